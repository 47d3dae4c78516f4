/*
 * A dialog without the system title bar that shows a title, a message and an icon from
 * my_dialog_layout, with the icon chosen by type. It has two buttons whose text and click
 * listeners callers set after construction.
 */
package com.veldenia.mcuvideoapp;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class MyDialog  extends Dialog
{
	private ImageView messageIcon;
	private String dialogMessage;
	private String dialogTitle;
	private Button positive;
	private Button negative;
	public final static int INFO = 0;
	public final static int ERROR = 1;

	public MyDialog(Context context,String title,String message,int type)
	{
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_dialog_layout);
		dialogMessage = message;
		dialogTitle = title;
		messageIcon = (ImageView)findViewById(R.id.imageViewmessage);
		positive = (Button)findViewById(R.id.btn_positive2);
		negative = (Button)findViewById(R.id.btn_negative);
		// INFO shows the tick icon and ERROR the error icon; any other type leaves the layout's
		// own icon.
		if(type == INFO)
		{
			messageIcon.setImageResource(R.drawable.write_tick);
				
		}
		else if(type==ERROR)
		{
			messageIcon.setImageResource(R.drawable.icon_error);
			
		}
		TextView msg = (TextView)findViewById(R.id.textViewmsg);
		TextView dialogtitle = (TextView)findViewById(R.id.textViewTitle);
		dialogtitle.setText(dialogTitle);
		msg.setText(dialogMessage);
	}

	/**
	 * The buttons are looked up in the constructor, so these setters work any time after
	 * construction; only the positive button is made focusable.
	 */
	public void setPositiveButton(CharSequence text, View.OnClickListener listener)
	{
	    positive.setText(text);
	    positive.setOnClickListener(listener);
	    positive.setFocusable(true);
	}
	public void setNegativeButton(CharSequence text, View.OnClickListener listener)
	{
		negative.setText(text);
		negative.setOnClickListener(listener);

	}
	
}
