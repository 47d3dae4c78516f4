/*
 * Plays one video, with standard media controls; its path, title, description and upload date
 * arrive as intent extras. A cancelable loading dialog covers the wait until the player is
 * prepared. An error replaces that dialog with an alert. The end of playback or any close button
 * goes through onBackPressed, which stops playback and finishes the activity.
 */
package com.veldenia.mcuvideoapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoPlayerActivity extends ActionBarActivity {
		private VideoView video;
		private String info="";
		
	    @Override 
	    protected void onCreate(Bundle savedInstanceState)
	     { 
	    	super.onCreate(savedInstanceState);
	    	
	    	setContentView(R.layout.activity_video_player);
	    	MediaController mc = new MediaController(this);
	    	video = (VideoView)findViewById(R.id.videoView1);
	    	mc.setMediaPlayer(video);
	        mc.setAnchorView(video);
	        video.setMediaController(mc);
	        // The starting intent must carry these extras, since the result of getExtras is used
	        // directly without a check.
	        String path=this.getIntent().getExtras().getString("path");
	        String upload_date=this.getIntent().getExtras().getString("upload_date");
	        String title=this.getIntent().getExtras().getString("title");
	        String description=this.getIntent().getExtras().getString("description");
	         info="Title:"+title+"\n";
	        info+="Description:"+description+"\n";
	        info+="Upload Date:"+upload_date+"\n";
	        Log.d("video path",path);
	        // The action bar title shows the description, not the title.
	        setTitle(description);
	        video.setVideoURI(Uri.parse(path));
	        video.requestFocus();
	        video.setZOrderMediaOverlay(true);
	        // Playback is requested before the dialog appears; VideoView starts playing once the
	        // media is prepared.
	        video.start();
	        video.requestFocus();
	       
	        final ProgressDialog progDialog = new ProgressDialog(this);
		    progDialog.setTitle(getResources().getString(R.string.wait));
		    progDialog.setMessage(getResources().getString(R.string.loading));
		    progDialog.setIndeterminate(true);
		    // The back key dismisses the dialog, but a touch outside does not.
		    progDialog.setCancelable(true);
		    progDialog.setCanceledOnTouchOutside(false);
		    progDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,getResources().getString(R.string.btn_close), new DialogInterface.OnClickListener() 

		    {
		        public void onClick(DialogInterface dialog, int which)
		        {
		           dialog.dismiss();
		           finish();
		           onBackPressed();
		        }
		    }
		    );
		    progDialog.show();
		    video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer arg0) {
					progDialog.dismiss();
				}
			});
		    
		    video.setOnErrorListener(new MediaPlayer.OnErrorListener()
		    {
				@Override
				public boolean onError(MediaPlayer player, int arg1, int arg2) {
					
					  if (progDialog.isShowing() ) {
						  progDialog.dismiss();
						    }
					  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VideoPlayerActivity.this);
						alertDialogBuilder.setMessage(getResources().getString(R.string.video_play_error));
						alertDialogBuilder.setTitle(R.string.app_name);
						alertDialogBuilder.setPositiveButton(getResources().getString(R.string.btn_close), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								onBackPressed();
								finish();
							}
						});
						AlertDialog ad= alertDialogBuilder.create();
						ad.show();
				
					return true;
				}
		    });
		    video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				
				@Override
				public void onCompletion(MediaPlayer arg0) {
					// Reaching the end closes the player the same way as the back key.
					onBackPressed();	
				}
			});
	    }

		@Override
		public void onBackPressed() {
			super.onBackPressed();
			// Playback is stopped only while it is still running, for example when back is pressed
			// mid-video.
			if(video.isPlaying()){
			video.stopPlayback();
			}
			finish();
		}
		
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
		}
		
	}
