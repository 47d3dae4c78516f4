/*
 * Groups the title, duration and description text views and the image view of one video list row.
 */
package com.veldenia.mcuvideoapp;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	TextView vtitle;
	TextView vduration;
	TextView vdescription;
	ImageView imgvid;
}
