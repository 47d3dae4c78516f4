/*
 * Tests VideoDetailDb's insert, update, row count and deletes, and checks that getAllVideos lists
 * only videos whose McuVideos file exists while removing rows for the rest.
 */
package com.veldenia.mcuvideoapp;

import static org.junit.Assert.*;

import android.database.Cursor;

import java.util.ArrayList;

import org.junit.Test;

public class VideoDetailDbTest extends AppTest {
	@Test
	public void recordsUpdatesAndDeletesDownloads() throws Exception {
		GlobalData.createDirectoryStructure(app);
		VideoDetailDb db = new VideoDetailDb(app);
		assertTrue(db.insertVideo("1", "Title", "Description", "2015-03-12", "seminar"));
		db.insertVideo("2", "Other", "Description", "2015-03-13", "others");
		assertEquals(2, db.numberOfRows());
		db.updateVideo("1", "New title", "New description", "2016-01-01", "conference");
		Cursor c = db.getVideo("1");
		assertTrue(c.moveToFirst());
		assertEquals("New title", c.getString(c.getColumnIndex(VideoDetailDb.VIDEO_TITLE)));
		assertEquals("conference", c.getString(c.getColumnIndex(VideoDetailDb.VIDEO_CATEGORY)));
		// deleteVideo and deleteAllVideo return the number of rows removed as an Integer.
		assertEquals(Integer.valueOf(1), db.deleteVideo("2"));
		assertEquals(1, db.numberOfRows());
		assertEquals(Integer.valueOf(1), db.deleteAllVideo());
		assertEquals(0, db.numberOfRows());
	}

	@Test
	public void getAllVideosReturnsOnlyVideosWhoseFileExistsAndDeletesTheRest() throws Exception {
		GlobalData.createDirectoryStructure(app);
		VideoDetailDb db = new VideoDetailDb(app);
		db.insertVideo("1", "Kept", "Description", "2015-03-12", "seminar");
		db.insertVideo("2", "Gone", "Description", "2015-03-13", "seminar");
		// Only video 1 has a file, so getAllVideos returns it alone, with its date as duration,
		// and deletes row 2.
		appFile("1.mp4").createNewFile();
		ArrayList<McuVideo> videos = db.getAllVideos();
		assertEquals(1, videos.size());
		assertEquals("Kept", videos.get(0).getTitle());
		assertEquals("2015-03-12", videos.get(0).getDuration());
		assertEquals(1, db.numberOfRows());
	}
}
