/*
 * Lists the videos that the local database records as downloaded, and lets the user play, inspect
 * or delete each one from the SD card folder. onCreate loads the database rows into arrayvid and
 * binds them through VideoFileAdapter. The click and context-menu handlers index into arrayvid by
 * list position. A video's file path is sdcard_path, a separator, the video id and
 * video_extension; if that file is missing when the user tries to play it, its database row is
 * removed. Deleting a video removes the file, its thumbnail, its row and its list entry together.
 */
package com.veldenia.mcuvideoapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class SdCard_Videos extends ActionBarActivity implements AdapterView.OnItemClickListener
{
	ArrayList<McuVideo> arrayvid;
	VideoFileAdapter adapter;
	ListView listViewvid;
	String sdcard_path;
	McuVideo selectedvideo;
	TextView vcount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sd_card__videos);
		vcount = (TextView) findViewById(R.id.textViewError);
		// The loading dialog is dismissed in finally, so it closes whether loading succeeds or
		// throws.
		ProgressDialog pro_dialog = new ProgressDialog(this);
		try
		{
			pro_dialog.setTitle(R.string.app_name);
			pro_dialog.setMessage(getResources().getString(R.string.loading));
			pro_dialog.setIndeterminate(true);
			pro_dialog.show();
			
			sdcard_path = Environment.getExternalStorageDirectory()+File.separator+getResources().getString(R.string.sd_card_directory);

			arrayvid = new ArrayList<McuVideo>();
			VideoDetailDb vdb = new VideoDetailDb(this);
			// The database result replaces the empty list created just above.
			arrayvid = vdb.getAllVideos();

			// With no rows, the list gets no adapter, click listener or context menu, and vcount
			// keeps its layout text.
			if(vdb.numberOfRows()>0)
			{
				vcount.setText(arrayvid.size()+ " "+ getResources().getString(R.string.video_count));
				listViewvid = (ListView) findViewById(R.id.file_video_list);
				adapter = new VideoFileAdapter(this, arrayvid);
				listViewvid.setAdapter(adapter);
				listViewvid.setOnItemClickListener(this);
				registerForContextMenu(listViewvid);
			}
		}
		catch(Exception e)
		{
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
		finally
		{
			pro_dialog.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		selectedvideo=arrayvid.get(position);
		String path = sdcard_path+File.separator+ selectedvideo.getVid()+getResources().getString(R.string.video_extension);
		File file = new File(path);
		if(file.exists())
		{
		Intent i = new Intent(SdCard_Videos.this,VideoPlayerActivity.class);
		i.putExtra("path",path);
		i.putExtra("upload_date", selectedvideo.getDuration());
		i.putExtra("description", selectedvideo.getDescription());
		i.putExtra("path",path);
		i.putExtra("title",selectedvideo.getTitle());
		startActivity(i);
		}
		else
		{
			// Only the database row is removed here; arrayvid and the list keep showing the entry
			// until the activity loads again.
			MyToast.makeToast(this, getResources().getString(R.string.sd_video_not_found), MyToast.ERROR, MyToast.DURATION_LONG).show();
			VideoDetailDb vd = new VideoDetailDb(this);
			vd.deleteVideo(selectedvideo.getVid());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.sdcard_activity_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		
		// Every item returns true, including ids that no case handles.
		switch(item.getItemId())
		{
		case R.id.search:
			Intent i1 = new Intent(SdCard_Videos.this,SearchActivity.class);
			startActivity(i1);
			finish();
			break;
		case R.id.aboutus:
			Intent i2 = new Intent(SdCard_Videos.this,AboutActivity.class);
			startActivity(i2);
			break;
		case R.id.close:
			finish();
			break;
		}
		return true;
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
			inflater.inflate(R.menu.sdcard_context_menu, menu);
		}
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		boolean result = true;
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The long-pressed row selects the video; the menu comes from sdcard_context_menu,
		// registered only for file_video_list.
		selectedvideo=arrayvid.get(info.position);
		switch (item.getItemId()) 
		{
		case R.id.viewvideo:
			String path = sdcard_path+File.separator+ selectedvideo.getVid() + getResources().getString(R.string.video_extension);
			File file = new File(path);
			if(file.exists())
			{
			Intent i = new Intent(this,VideoPlayerActivity.class);
			i.putExtra("path", path);
			i.putExtra("upload_date", selectedvideo.getDuration());
			i.putExtra("description", selectedvideo.getDescription());
			i.putExtra("path",path);
			i.putExtra("title",selectedvideo.getTitle());
			startActivity(i);
			}
			else
			{
				MyToast.makeToast(this, getResources().getString(R.string.sd_video_not_found), MyToast.ERROR, MyToast.DURATION_LONG).show();
				VideoDetailDb vd = new VideoDetailDb(this);
				vd.deleteVideo(selectedvideo.getVid());
			}
			break;
		case R.id.viewdetail:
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
			detail.setIcon(R.drawable.new_mcu_logo);
			detail.setPositiveButton(getResources().getString(R.string.btn_close), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int id) 
			{
				dialog.dismiss();	
			}});
			AlertDialog det = detail.create();
			det.show();
			t1.setText(str);
			break;
		case R.id.delete:
			// path and file reuse the variables declared in the viewvideo case, because all cases
			// of a switch share one scope.
			path = sdcard_path+File.separator+ selectedvideo.getVid() +getString(R.string.video_extension);
			file = new File(path);
			// The thumbnail, database row and list entry are removed only when the file delete
			// succeeds; if the file is already gone, delete returns false and only the error toast
			// shows.
			if(file.delete())
			{
				// The thumbnail sits in the sd_card_thumbnails subfolder under the same id with
				// video_thumb_extension; the result of deleting it is ignored.
				String thumb_path = sdcard_path+File.separator+getString(R.string.sd_card_thumbnails)+File.separator+selectedvideo.getVid()+getString(R.string.video_thumb_extension);
				File thumb = new File(thumb_path);
				thumb.delete();
				VideoDetailDb vd = new VideoDetailDb(this);
				vd.deleteVideo(selectedvideo.getVid());
				MyToast.makeToast(this, getString(R.string.video_delete_success), MyToast.INFO, MyToast.DURATION_SHORT).show();
				// Removing by info.position keeps arrayvid and the adapter aligned, and
				// notifyDataSetChanged redraws the list. The count label is then recomputed; for
				// example, 5 videos become "4 " followed by video_count.
				arrayvid.remove(info.position);
				adapter.notifyDataSetChanged();
				vcount.setText(arrayvid.size()+ " "+ getResources().getString(R.string.video_count));
			}
			else 
				MyToast.makeToast(this, getString(R.string.delete_error), MyToast.ERROR, MyToast.DURATION_SHORT).show();
			break;
		}
		return result;
	}
}
