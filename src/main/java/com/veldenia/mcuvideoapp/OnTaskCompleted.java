/*
 * Callback through which a finished task hands back a list of videos.
 */
package com.veldenia.mcuvideoapp;

import java.util.ArrayList;

public interface OnTaskCompleted 
{
	public void onTaskCompleted(ArrayList<McuVideo> varr);
}
