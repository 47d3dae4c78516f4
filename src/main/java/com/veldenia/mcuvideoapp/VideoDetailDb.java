/*
 * Keeps one SQLite table of downloaded video details, keyed by video id, in a database file inside
 * the app directory on external storage rather than in the app's private storage. Callers create
 * an instance, then insert, update, delete, count or list rows, and each call opens the database
 * through the helper. Listing checks each row against its video file in the same directory and
 * deletes rows whose file is gone, so reading the list can change the table.
 */
package com.veldenia.mcuvideoapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class VideoDetailDb extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "VideosDetail.db";
	public static final String VIDEO_TABLE_NAME = "videos";
	public static final String VIDEO_ID = "vid";
	public static final String VIDEO_TITLE = "title";
	public static final String VIDEO_DURATION="duration";
	public static final String VIDEO_DESCRIPTION="description";
	public static final String VIDEO_CATEGORY="category";
    /**
     * Resolved when the class is first loaded, through McuVideoApp's context, so that context must
     * already exist before any use of this class.
     */
    public static final String DIRECTORY=McuVideoApp.getContext().getString(R.string.sd_card_directory);
    private static String DB_PATH =Environment.getExternalStorageDirectory()+File.separator+DIRECTORY+ File.separator+DATABASE_NAME;  
    private final Context context; 
    private static String sdcard_path =Environment.getExternalStorageDirectory()+File.separator+DIRECTORY;
	
	
	public VideoDetailDb(Context context) 
	{

		// Passing an absolute path as the name makes SQLiteOpenHelper open that file instead of
		// one in the app's databases folder; the schema version is 1.
		super(context, DB_PATH, null, 1);
		this.context=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	
		db.execSQL("create table videos (vid text primary key, title text ,description text,duration text ,category text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		 
		// An upgrade drops every stored row and recreates an empty table.
		db.execSQL("DROP TABLE IF EXISTS videos");
		onCreate(db);
	}

	public boolean insertVideo(String vid,String title,String description,String duration,String category)   throws SQLException
	{
		boolean b;
		try
		{ 
	      SQLiteDatabase db = this.getWritableDatabase();
	      ContentValues contentValues = new ContentValues();
	      contentValues.put("vid", vid);
	      contentValues.put("title", title);
	      contentValues.put("description", description);
	      contentValues.put("duration", duration);
	      contentValues.put("category", category);
	      // A duplicate vid makes db.insert return -1 rather than throw, so the method still
	      // reports true; false comes only from an exception, such as the database failing to
	      // open.
	      db.insert("videos", null, contentValues);

	      Log.d("insert data","true");
	      b=true;
			
	    }
		catch(Exception e)
		{
			Log.e("insert data",e.toString());
			b=false;
		}
		
		return b;
	}

	/**
	 * Returns an open cursor over zero or one row, since vid is the primary key; the caller must
	 * close it.
	 */
	public Cursor getVideo(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor res = db.rawQuery("select * from videos where vid=?", new String[] { String.valueOf(id) });
		return res;
	}


	public int numberOfRows()
	{
		SQLiteDatabase db = this.getReadableDatabase();
		int numRows = (int) DatabaseUtils.queryNumEntries(db, VIDEO_TABLE_NAME);
		return numRows;
	}

	public boolean updateVideo(String vid,String title,String description,String duration,String category)
	{
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("vid", vid);
	      contentValues.put("title", title);
	      contentValues.put("description", description);
	      contentValues.put("duration", duration);
	      contentValues.put("category", category);
	      // Rows are matched on vid, and the result is true even when no row matched.
	      db.update("videos", contentValues,VIDEO_ID+" = ? ", new String[] { String.valueOf(vid) } );
		return true;
	}

	public Integer deleteVideo(String id) 
	{
		SQLiteDatabase db = this.getWritableDatabase();
		// Returns the number of rows removed, which is 0 when the id is not stored.
		return db.delete("videos",VIDEO_ID+" = ? ",new String[] { String.valueOf(id) });
	}
	
	public Integer deleteAllVideo(){
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause removes every row; the count of removed rows is returned.
		return db.delete("videos", null , null);
	}
	
	public ArrayList<McuVideo> getAllVideos(){
		
        ArrayList<McuVideo> array_list = new ArrayList<McuVideo>();
        try{
        SQLiteDatabase db = getReadableDatabase();
		Cursor res=db.rawQuery("select * from videos",null);
		// The count check guards the do-while loop, which would otherwise read from an empty
		// cursor.
		if(res.getCount() != 0){
			res.moveToFirst();
	
           do
           {
	          	
	        	String vid=res.getString(res.getColumnIndex(VIDEO_ID)); 
	    		Log.d("video id",vid);
	    		String fname=sdcard_path+File.separator+vid+context.getResources().getString(R.string.video_extension);
	    		File f=new File(fname);
	    		// Only rows whose video file exists are returned; the others are deleted while the
	    		// cursor is still being read.
	    		if(f.exists()){ 
	    		String title=res.getString(res.getColumnIndex(VIDEO_TITLE));
	    		String path="aa ";
	    		String description=res.getString(res.getColumnIndex(VIDEO_DESCRIPTION));
	    		String duration=res.getString(res.getColumnIndex(VIDEO_DURATION));
	    		String category=res.getString(res.getColumnIndex(VIDEO_CATEGORY));
	    		
	    		array_list.add(new McuVideo(vid, path, duration, title, description, category, null));
	    		}
	    		else{
	    			//delete file from db
	    			deleteVideo(vid);
	    		}
           }
	        	while (res.moveToNext());
        }
		res.close();
        }
        catch(Exception e){
        	// On any failure a toast shows the exception and the rows gathered so far are
        	// returned.
        	Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }
		return array_list;
	}
	
	
}
