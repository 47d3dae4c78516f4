/*
 * Static helpers for external storage: one prepares the app's thumbnail folder, a .nomedia marker
 * and the database, and the other reports free bytes, or -1 on failure.
 */
package com.veldenia.mcuvideoapp;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;

public class GlobalData {
 private Context context;
 public static boolean createDirectoryStructure(Context context)
	{
		boolean b_result = false;
		// Nothing is created when free space is zero or unknown (-1), and the result stays false.
		if(getStorageSpace()>0){
		String sdcard_path = Environment.getExternalStorageDirectory()
				+ File.separator
				+ context.getResources().getString(R.string.sd_card_directory)
				+ File.separator
				+ context.getResources().getString(R.string.sd_card_thumbnails);
		File directory = new File(sdcard_path);
		File nomedia = new File(directory, ".nomedia");
		if (!directory.exists())
			directory.mkdirs();
		new VideoDetailDb(context);
		try {
		    if(!nomedia.exists()){
		        nomedia.createNewFile();
		    }
		    // True only once the .nomedia file exists or was created without an IOException.
		    b_result = true;
		}
		catch (IOException e) {
		    e.printStackTrace();
		}
		}
		return b_result;
	}
 public static long getStorageSpace() {
		long l_result = -1;
		try {
			StatFs stats_sd = new StatFs(Environment
					.getExternalStorageDirectory().getPath());
			stats_sd.restat(Environment.getExternalStorageDirectory().getPath());
			// Casting to long before multiplying avoids int overflow: 1,000,000 blocks of 4,096
			// bytes is 4,096,000,000.
			l_result = (long) stats_sd.getAvailableBlocks()
					* stats_sd.getBlockSize();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return l_result;
	}
}
