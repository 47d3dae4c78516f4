/*
 * Shows a list of videos loaded from serialized storage when the device has a network connection,
 * and lets the user stream, download or inspect each one. onCreate fills arrayvid and binds it to
 * the list through ListVideoAdapter. The click and context-menu handlers later index into that
 * same list by position, so the adapter and arrayvid must stay in the same order. Streaming and
 * downloading both build the remote address from base_web_url, the folder /uploaded_video/, the
 * video id and video_extension. Without a network connection, a dialog offers to close the
 * activity or to open the SD card list instead.
 */
package com.veldenia.mcuvideoapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class MainActivity  extends ActionBarActivity implements AdapterView.OnItemClickListener 
{
	/**
	 * Videos backing the list view; a row position from the list is used directly as an index
	 * here.
	 */
	ArrayList<McuVideo> arrayvid;
	ListVideoAdapter adapter;
	ListView listViewvid;
	TextView vcount;
	String query;
	String path;
	/**
	 * Local target of the current download, kept in a field so the progress dialog's close button
	 * can delete the partly written file.
	 */
	String fname;
	/**
	 * Download folder on external storage: the storage root, a separator, then the
	 * sd_card_directory string.
	 */
	String sdcard_path;
	ProgressDialog mProgressDialog;
	McuVideo selectedvideo;
	/**
	 * Assigned just before execute in the download case and cancelled by the progress dialog's
	 * close button.
	 */
	DownloadTask downloadTask;
	Bundle bdl;
	



	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		listViewvid = (ListView) findViewById(R.id.file_video_list);
		Intent ii = getIntent();
		// The video_cat string from the launching intent's extras is handed to ListVideoAdapter
		// below.
		String video_cat = ii.getExtras().getString("video_cat");
		vcount = (TextView) findViewById(R.id.textViewError);
		Log.d("size", "main start");
		try
		{
			sdcard_path = Environment.getExternalStorageDirectory()+File.separator+getResources().getString(R.string.sd_card_directory);


			if(NetworkConnection.isNetworkConnected(this)) 
			{
				SerializDeserializVideo ser_deser = new SerializDeserializVideo(this);
				arrayvid = ser_deser.loadSerializedObject();
				// Count label; for example, 12 loaded videos gives "12 " followed by the
				// video_count string.
				vcount.setText(arrayvid.size()+ " "+ getResources().getString(R.string.video_count));
				try
				{
					// Registering the list lets a long press open main_context_menu through
					// onCreateContextMenu.
					registerForContextMenu(listViewvid);
					adapter = new ListVideoAdapter(this,arrayvid,video_cat);
					listViewvid.setAdapter(adapter);
					listViewvid.setOnItemClickListener(this);
				}
				catch(Exception e)
				{
					MyToast.makeToast(this,e.toString(), MyToast.ERROR, MyToast.DURATION_LONG).show();
				}
			}
			else
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setMessage(R.string.internet_not_found);
				alertDialogBuilder.setTitle(R.string.app_name);
				alertDialogBuilder.setPositiveButton(getResources().getString(R.string.btn_close), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int id) 
				{
					dialog.dismiss();
					// Close finishes the activity, since there is no list to show without a
					// network connection.
					finish();
				}});
				// This button opens the downloaded-videos screen and leaves this activity in the
				// back stack.
				alertDialogBuilder.setNegativeButton(getResources().getString(R.string.sd_videos), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int id) 
				{

					Intent i = new Intent(MainActivity.this, SdCard_Videos.class);
					startActivity(i);
				}});
				AlertDialog ad = alertDialogBuilder.create();
				ad.show();
			}

		}
		catch(Exception e)
		{
			MyToast.makeToast(this,e.toString(), MyToast.ERROR, MyToast.DURATION_LONG).show();
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		// The position maps straight into arrayvid because the adapter was built from the same
		// list.
		selectedvideo=arrayvid.get(position);
		String path = getResources().getString(R.string.base_web_url)+ "/uploaded_video/"+ selectedvideo.getVid()+getResources().getString(R.string.video_extension);
		Intent i = new Intent(MainActivity.this,VideoPlayerActivity.class);
		i.putExtra("path", path);
		// The upload_date extra carries getDuration() of the selected video.
		i.putExtra("upload_date", selectedvideo.getDuration());
		i.putExtra("title",selectedvideo.getTitle());
		i.putExtra("description", selectedvideo.getDescription());
		startActivity(i);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		boolean res;
		// Search and downloads finish this activity after starting the next one, while About opens
		// on top of it. Each handled id returns true, and any other id goes to the superclass.
		switch(item.getItemId())
		{
		case R.id.search:
			Intent i1 = new Intent(MainActivity.this,SearchActivity.class);
			startActivity(i1);
			finish();
			res = true;
			break;
		case R.id.download:
			VideoDetailDb vd = new VideoDetailDb(MainActivity.this);
			// The downloads screen opens only when the local database has at least one row;
			// otherwise a toast shows and this activity stays.
			if(vd.numberOfRows()>0)
			{
				Intent i = new Intent(MainActivity.this,SdCard_Videos.class);
				startActivity(i);
				finish();
				res = true;
			}
			else
			{
				MyToast.makeToast(this,getResources().getString(R.string.downloaded_video_not_found), MyToast.ERROR, MyToast.DURATION_SHORT).show();
				res = true;
			}
			break;
		case R.id.aboutus:
			Intent i2 = new Intent(MainActivity.this,AboutActivity.class);
			startActivity(i2);
			res=true;
			break;
		case R.id.close:
			finish();
			res = true;
			break;
		default:
			res = super.onOptionsItemSelected(item);
		}
		return res;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) 
	{

		super.onCreateContextMenu(menu, v, menuInfo);
		if (v.getId()==R.id.file_video_list) 
		{

			MenuInflater inflater = getMenuInflater();
			menu.setHeaderTitle(R.string.app_name);
			menu.setHeaderIcon(R.drawable.dialog_icon);
			inflater.inflate(R.menu.main_context_menu, menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{


		boolean result = true;
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// info.position is the long-pressed row; the menu exists only for file_video_list, as
		// onCreateContextMenu shows.
		selectedvideo=arrayvid.get(info.position);
		switch (item.getItemId()) 
		{
		case R.id.downvideo:
			fname = sdcard_path+File.separator+ selectedvideo.getVid() + getResources().getString(R.string.video_extension);
			File file = new File(fname);
			VideoDetailDb vd = new VideoDetailDb(MainActivity.this);
			Cursor res = vd.getVideo(selectedvideo.getVid());

			// A download starts only when the file is absent from disk and the database has no row
			// for the id; if either one is present, the already-downloaded toast shows.
			if(!file.exists() && res.getCount()==0)
			{
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage(getResources().getString(R.string.video_download));
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.setCancelable(false);
				// Closing the progress dialog cancels the task and deletes fname, so no partial
				// file is left behind.
				mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.btn_close), new DialogInterface.OnClickListener() 
				{  
					@Override 
					public void onClick(DialogInterface dialog, int which) 
					{ 
						downloadTask.cancel(true);
						File file = new File(fname);
						file.delete();
						dialog.dismiss();    
					} 
				});
				String path = getResources().getString(R.string.base_web_url)+ "/uploaded_video/"+selectedvideo.getVid()+getResources().getString(R.string.video_extension);
				downloadTask=new DownloadTask(this,selectedvideo);
				downloadTask.execute(path);
			}
			else
			{	
				MyToast.makeToast(this,getResources().getString(R.string.video_already_downloaded), MyToast.ERROR, MyToast.DURATION_SHORT).show();
			}
			// The cursor and the database are closed on both branches, after the row count has
			// been read.
			res.close();
			vd.close();
			break;
		case R.id.viewvideo:
			Intent i = new Intent(MainActivity.this,VideoPlayerActivity.class);
			String videoPath = getResources().getString(R.string.base_web_url)+ "/uploaded_video/"+ selectedvideo.getVid()+getResources().getString(R.string.video_extension);
			i.putExtra("path", videoPath);
			i.putExtra("title",selectedvideo.getTitle());
			startActivity(i);
			break;
		case R.id.viewdetail:
			// The AlertDialog shows the title, description and duration, one per line; the same
			// text is also set on the layout's video_detail view.
			final Dialog detail_dialog = new Dialog(this);
			detail_dialog.setContentView(R.layout.video_detail_layout);
			detail_dialog.setTitle(R.string.app_name);
			detail_dialog.setCanceledOnTouchOutside(true);
			detail_dialog.setCancelable(true);
			AlertDialog.Builder detail = new AlertDialog.Builder(this);
			TextView t1 = (TextView)detail_dialog.findViewById(R.id.video_detail);
			String str = selectedvideo.getTitle()+"\n";
			str += selectedvideo.getDescription()+"\n";
			str += selectedvideo.getDuration()+"\n";
			detail.setMessage(str);
			detail.setTitle(selectedvideo.getTitle());
			detail.setIcon(R.drawable.dialog_icon);
			detail.setPositiveButton(getResources().getString(R.string.btn_close), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int id) 
			{
				dialog.dismiss();	
			}});
			AlertDialog det = detail.create();
			det.show();
			t1.setText(str);
			break;
		default:
			break;
		}
		return result;
	}
}
