/*
 * Lets the user pick an event and, for one event, a category, type a title, and send these as a
 * query string to the web URL through GetOnlineData. When the result list comes back non-empty, it
 * opens MainActivity with the chosen event in the video_cat extra and closes itself. onCreate
 * wires the spinners and the button only when the network is up. Otherwise it shows a blocking
 * dialog that either closes the activity or, if the local video table has rows, opens the
 * downloaded-videos screen. onClick sets video_cat before the request and onTaskCompleted reads it
 * afterwards, so the two share that field.
 */
package com.veldenia.mcuvideoapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchActivity extends ActionBarActivity implements OnClickListener,OnTaskCompleted {
	Button btn_search;
	EditText vtitle;
	/**
	 * Base web URL, read from resources in onCreate; onClick appends the query string to it.
	 */
	String http_path="";
	ArrayList<McuVideo> arrayvid;
	Spinner spn_cat,spn_event;
	/**
	 * Set to mcu or whc by onClick just before the request and forwarded to MainActivity when
	 * results arrive.
	 */
	String video_cat="";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activitty_search_dialog);
		try{
			arrayvid=new ArrayList<McuVideo>();
		if (NetworkConnection.isNetworkConnected(SearchActivity.this)) 
		{
			btn_search = (Button) findViewById(R.id.btn_search);
			vtitle=(EditText) findViewById(R.id.vtitle);
			http_path=getResources().getString(R.string.web_url);
			spn_cat=(Spinner) findViewById(R.id.spn_category);
			spn_event=(Spinner) findViewById(R.id.spn_event);
			
			spn_event.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Event position 1 disables the category spinner. onClick uses that enabled
					// state to pick the query, so choosing the second event sends category=whc
					// instead of a category name.
					if(position == 1){
						spn_cat.setEnabled(false);
					}
					else{
						spn_cat.setEnabled(true);
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
			btn_search.setOnClickListener(this);
		}
		else
		{
			
			// With no connection the search views are never looked up, so this dialog is the only
			// way forward; neither back nor a touch outside can cancel it.
			final  MyDialog alertDialog= new MyDialog(this, getResources().getString(R.string.app_name), getResources().getString(R.string.internet_not_found), MyDialog.ERROR);
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setPositiveButton(getResources().getString(R.string.btn_close), new OnClickListener(){
				public void onClick(View v) {
					alertDialog.dismiss();
					finish();
				}
			});
			alertDialog.setNegativeButton(getResources().getString(R.string.sd_videos), new OnClickListener(){
				public void onClick(View v) {
					
					VideoDetailDb vd=new VideoDetailDb(SearchActivity.this);
					// The downloaded-videos screen opens only when the local table has at least
					// one row; otherwise an error toast is shown and this activity stays open.
					if(vd.numberOfRows()!=0){
					Intent i=new Intent(SearchActivity.this, SdCard_Videos.class);
					startActivity(i);
					finish();}else{
					MyToast.makeToast(SearchActivity.this, getResources().getString(R.string.downloaded_video_not_found), MyToast.ERROR, MyToast.DURATION_LONG).show();	
					}
				}
			});
			alertDialog.show();
		}}
		catch(Exception e){
			Log.e("error", e.toString());
		}
		
	
}
	public boolean onCreateOptionsMenu(Menu menu) {
		  MenuInflater inflater = getMenuInflater();
		  inflater.inflate(R.menu.search_activity_menu, menu);
		  return super.onCreateOptionsMenu(menu);
		 }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  switch (item.getItemId()) {
	  case R.id.download:
		  VideoDetailDb vd=new VideoDetailDb(this);
		  if(vd.numberOfRows()!=0){
		  Intent i=new Intent(SearchActivity.this, SdCard_Videos.class);
			startActivity(i);
			finish();}else{
			MyToast.makeToast(SearchActivity.this, getResources().getString(R.string.downloaded_video_not_found), MyToast.ERROR, MyToast.DURATION_LONG).show();	
			} 
	    break;
	  case R.id.aboutus:
	    Intent i1 = new Intent(SearchActivity.this, AboutActivity.class);
		  startActivity(i1);
	    break;
	  case R.id.close:
		  finish();
		  break;
	  }
	  return true;
	} 
	public void onClick(View view) 
	{

           try
           {
            
        	if (NetworkConnection.isNetworkConnected(SearchActivity.this)) 
        	{ 
        		String []cat_arr={"all","conference","orientation","seminar","others"};
        		String []event_arr={"mcu","whc"};
        		String query="";
        		if(spn_cat.isEnabled()){
        			video_cat="mcu";
        			// Position 0 is refused only when its text equals the prompt string, so a
        			// spinner whose first entry is a real choice still searches with category all.
        			if(spn_cat.getSelectedItemPosition()==0 && getResources().getString(R.string.spn_prompt_text).equals(spn_cat.getSelectedItem().toString())){
        				MyToast.makeToast(SearchActivity.this, getResources().getString(R.string.please_select_category), MyToast.ERROR, MyToast.DURATION_LONG).show();	
        				return;
        			}
    			 // Spinner position indexes cat_arr directly: position 2 with title open day gives
    			 // ?category=orientation&vtitle=open+day, since URLEncoder turns spaces into plus
    			 // signs.
    			 query="?category="+cat_arr[spn_cat.getSelectedItemPosition()]+"&vtitle="+URLEncoder.encode(vtitle.getText().toString(), "utf-8");
        		}else{
        			video_cat="whc";
        			query="?category="+event_arr[spn_event.getSelectedItemPosition()]+"&vtitle="+URLEncoder.encode(vtitle.getText().toString(), "utf-8");	
        		}
        		Log.d("query", ""+query);
        		// This activity is passed as the completion listener, so the results come back
        		// through onTaskCompleted.
        		GetOnlineData gd=new GetOnlineData(this,this);
        		gd.execute(http_path+query);
        		
        	} 
        	else 
        	{
        		
        		MyToast.makeToast(SearchActivity.this, getResources().getString(R.string.internet_not_found), MyToast.ERROR, MyToast.DURATION_LONG).show();
            }
          }            
          catch(Exception e)
		  { 
        	  // Any failure while building or starting the request, such as an encoding error, is
        	  // shown to the user as a toast with the exception text.
        	  Toast.makeText(SearchActivity.this, e.toString(), Toast.LENGTH_LONG).show();  
		  }
        
	}

	@Override
	public void onTaskCompleted(ArrayList<McuVideo> arrayvid) {
		this.arrayvid=arrayvid;
		//data found
		
		if(this.arrayvid.size()>0){
			Log.d("search finished", "main activity start");
			Intent i=new Intent(SearchActivity.this,MainActivity.class);
			i.putExtra("video_cat", video_cat);
			startActivity(i);
			finish();
		}
		else{
			//data not found.
			MyToast.makeToast(SearchActivity.this, getResources().getString(R.string.search_video_not_found), MyToast.ERROR, MyToast.DURATION_SHORT).show();
		}	
	}	 
}
