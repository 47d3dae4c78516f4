/*
 * Shows the about screen and fills its two text views with the email and website from string
 * resources, each prefixed by a fixed label.
 */
package com.veldenia.mcuvideoapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		TextView txt = (TextView)findViewById(R.id.txtview_email);
		txt.setText("Email:-"+this.getString(R.string.email));
		txt = (TextView)findViewById(R.id.txtwebsite);
		txt.setText("Website:-"+this.getString(R.string.website));
		
	}

}
