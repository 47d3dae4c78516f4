/*
 * A toast with a custom layout that shows a message and an icon: the error icon for ERROR and the
 * tick for any other type. makeToast only wraps the constructor, so callers still call show().
 * DURATION_SHORT and DURATION_LONG have the same values as Toast's short and long lengths.
 */
package com.veldenia.mcuvideoapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class MyToast  extends Toast
{
	private Context context;
	public static final int ERROR = 1;
	public static final int INFO = 0;
	public static final int DURATION_SHORT = 0;
	public static final int DURATION_LONG = 1;
	public MyToast(Context context,CharSequence message,int type,int duration) 
	{
		super(context);
		this.context = context;
		setDuration(duration);
		LayoutInflater inflater= (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customToastroot = inflater.inflate(R.layout.mytoast_layout, null);
		setView(customToastroot);
		ImageView icon = (ImageView)customToastroot.findViewById(R.id.imageView1);
		TextView txtmsg = (TextView) customToastroot.findViewById(R.id.video_detail);
		txtmsg.setText(message);
		if(type==ERROR)
			icon.setImageResource(R.drawable.icon_error);
		else
			icon.setImageResource(R.drawable.write_tick);
	}
	
	public static MyToast makeToast(Context context,CharSequence text,int type,int duration)
	{
		return new MyToast(context, text,type, duration);
	}
}
