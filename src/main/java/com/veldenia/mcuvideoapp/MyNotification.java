/*
 * Posts a notification announcing a finished video download. Tapping it opens VideoPlayerActivity,
 * which streams that video from the address built from base_web_url, /uploaded_video/, the id and
 * video_extension. Every call uses notification id 10, so a newer notice replaces the previous one
 * instead of stacking.
 */
package com.veldenia.mcuvideoapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class MyNotification 
{
	private Context context;
	public MyNotification(Context context) 
	{
		this.context = context;
	}
	public void createNotification(McuVideo selectedvideo)
	{
		try
		{
			// Below Honeycomb nothing is posted; only a debug log line is written.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			{
				
				NotificationCompat.Builder builder = new  NotificationCompat.Builder(this.context.getApplicationContext());
				builder.setContentTitle(selectedvideo.getTitle());
				builder.setContentText(context.getResources().getString(R.string.download_success));
				builder.setSubText(selectedvideo.getDescription());
				builder.setSmallIcon(R.drawable.dialog_icon);
				builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.new_mcu_logo));
		       
				NotificationManager notificationManager =(NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		       Intent intent = new Intent(context,VideoPlayerActivity.class);
		       String path = context.getResources().getString(R.string.base_web_url)+ "/uploaded_video/"+selectedvideo.getVid()+context.getResources().getString(R.string.video_extension);
		       intent.putExtra("path", path);
		       intent.putExtra("upload_date", selectedvideo.getDuration());
		       intent.putExtra("title",selectedvideo.getTitle());
		       intent.putExtra("description", selectedvideo.getDescription());
		       // NEW_TASK lets the player start from the notification outside any existing task.
		       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		       // Request code 0 with FLAG_CANCEL_CURRENT drops any earlier pending intent, so a
		       // tap always carries this video's extras.
		       PendingIntent pi = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		       builder.setAutoCancel(true);
		       builder.setContentIntent(pi);
				Notification notification = builder.build();
				notificationManager.notify(10, notification);
			}
			else
			{
				Log.d("old","old");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
