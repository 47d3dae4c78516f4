/*
 * Shows an animated logo and the app version for five seconds, then opens the search screen and
 * closes itself. During the delay it prepares storage. If the app directory can be set up, it
 * loads the stored video records and removes any whose video file is no longer on external
 * storage. If not, it shows a dialog whose Close button ends the activity.
 */
package com.veldenia.mcuvideoapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class SplashScreen extends Activity {
	private ProgressBar progressbar;
	private String sdcard_path="";
	public ArrayList<McuVideo> arrayvid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash_screen);	
		TextView app_title=(TextView)findViewById(R.id.TextView01);
		String language=Locale.getDefault().getDisplayLanguage();
		// The asset font is applied only when the default locale's display language reads exactly
		// English; any other language keeps the default font at text size 28.
		if (language.equals("English"))
		 {
		    Typeface custom_font=Typeface.createFromAsset(getAssets(), "fonts/17.ttf");
		    app_title.setTypeface(custom_font);
		   
		  }else {
			  app_title.setTextSize(28);
		  }
		PackageInfo pInfo;
		try {
			
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		 String version = pInfo.versionName;
		 TextView txt_version=(TextView)findViewById(R.id.textTitle);
		 txt_version.setText(getString(R.string.app_version)+" "+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		final Intent intent = new Intent(this,SearchActivity.class); 

		// The switch to SearchActivity is posted once with a 5000 ms delay and runs regardless of
		// the storage check below.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(intent);
				finish();
			}
		}, 5000);

		final ImageView logo = (ImageView) findViewById(R.id.logo_img);
		logo.setBackgroundResource(R.drawable.logo_spin_animation);
		// Starting the frame animation is posted to the view's queue so it runs after the view is
		// attached, when AnimationDrawable.start takes effect.
		logo.post(new Runnable()
		{
			public void run() {
				AnimationDrawable animation = (AnimationDrawable) logo.getBackground();
				animation.start();
			}
		});	
		 
      if(GlobalData.createDirectoryStructure(SplashScreen.this))
      {
    	  
    	  sdcard_path=Environment.getExternalStorageDirectory()+File.separator+getResources().getString(R.string.sd_card_directory);
  		
    	  VideoDetailDb vd=new VideoDetailDb(this);
  		   arrayvid=vd.getAllVideos();
  		   
  		   Log.d("array size",""+arrayvid.size());
  		 for(int i=0;i<arrayvid.size();i++){
  			 McuVideo video=arrayvid.get(i);
  			  // A record's file is expected at the app directory plus the video id plus the video
  			  // extension string; a missing file removes that id from the table.
  			  String fname=sdcard_path+File.separator+video.getVid()+ getResources().getString(R.string.video_extension);
  			  		File f=new File(fname);
  			  		if(!f.exists()){
  			  			//delete file from db
  			  			vd.deleteVideo(video.getVid());
  			  		}
  		 }
      }
      else
      {
    		
    	    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashScreen.this); 	 
    		alertDialogBuilder.setMessage(R.string.sd_space_error);
    		alertDialogBuilder.setTitle(getResources().getString(R.string.app_name)); 
    		alertDialogBuilder.setCancelable(false);
    		alertDialogBuilder.setIcon(R.drawable.icon_error);
    		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.btn_close),
    				new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog, int which) 
    					{
    						
    						finish();
    					}
    		          });
    		alertDialogBuilder.show();
      }
	

		
	}	
}
