/*
 * Tests the downloads screen over three VideoDetailDb rows, where videos 1 and 2 have files and 3
 * has none. It covers listing, playing, deleting, details and the menu. The screen is rebuilt in
 * the setup before each test, so every test starts from that same state.
 */
package com.veldenia.mcuvideoapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SdCard_VideosTest extends AppTest {
	SdCard_Videos screen;

	/** Videos 1 and 2 are downloaded; 3 is recorded but its file is gone. */
	@Before
	public void downloads() throws Exception {
		GlobalData.createDirectoryStructure(app);
		VideoDetailDb db = new VideoDetailDb(app);
		for (String vid : new String[] { "1", "2", "3" }) {
			// Dates come out as 2015-01 to 2015-03, so each video's date matches its id.
			db.insertVideo(vid, "Title " + vid, "Description " + vid, "2015-0" + vid, "seminar");
		}
		appFile("1.mp4").createNewFile();
		appFile("2.mp4").createNewFile();
		appFile("thumbnails/1.jpg").createNewFile();
		screen = Robolectric.buildActivity(SdCard_Videos.class).setup().get();
	}

	String count() {
		return ((TextView) screen.findViewById(R.id.textViewError)).getText().toString();
	}

	@Test
	public void listsTheRecordedVideosWhoseFilesExistAndPlaysThem() {
		// Opening the screen drops video 3, whose file is missing, from both the list and the
		// table, leaving two.
		assertEquals(2, screen.arrayvid.size());
		assertEquals("2 " + app.getString(R.string.video_count), count());
		assertEquals(2, new VideoDetailDb(app).numberOfRows());
		((ListView) screen.findViewById(R.id.file_video_list)).performItemClick(null, 1, 0);
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(appFile("2.mp4").getPath(), play.getStringExtra("path"));
	}

	@Test
	public void withNoRowsTheLoadingDialogGoesToo() {
		new VideoDetailDb(app).deleteAllVideo();
		screen = Robolectric.buildActivity(SdCard_Videos.class).setup().get();
		// With an empty table the loading dialog is expected to be dismissed rather than left
		// showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aVideoWhoseFileIsGoneIsToldAndItsRowDeleted() {
		// The file goes after the list was built, so only the click discovers it; no player starts
		// and the row is removed.
		appFile("2.mp4").delete();
		((ListView) screen.findViewById(R.id.file_video_list)).performItemClick(null, 1, 0);
		assertEquals(app.getString(R.string.sd_video_not_found), toastText());
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(0, new VideoDetailDb(app).getVideo("2").getCount());
	}

	@Test
	public void deleteRemovesFileThumbnailAndRowOrTellsItCannot() {
		// Deleting position 0 removes video 1's clip, thumbnail and row, and the list shifts so
		// Title 2 is now at position 0.
		screen.onContextItemSelected(MainActivityTest.contextItem(R.id.delete, 0));
		assertFalse(appFile("1.mp4").exists());
		assertFalse(appFile("thumbnails/1.jpg").exists());
		assertEquals(0, new VideoDetailDb(app).getVideo("1").getCount());
		assertEquals("Title 2", screen.arrayvid.get(0).getTitle());
		assertEquals("1 " + app.getString(R.string.video_count), count());
		assertEquals(app.getString(R.string.video_delete_success), toastText());
		// Once 2.mp4 is gone the delete is expected to fail with delete_error and leave the list
		// entry in place.
		appFile("2.mp4").delete();
		screen.onContextItemSelected(MainActivityTest.contextItem(R.id.delete, 0));
		assertEquals(app.getString(R.string.delete_error), toastText());
		assertEquals(1, screen.arrayvid.size());
	}

	@Test
	public void viewDetailShowsTitleDescriptionAndDuration() {
		// Position 1 is video 2, whose duration field holds the inserted date 2015-02.
		screen.onContextItemSelected(MainActivityTest.contextItem(R.id.viewdetail, 1));
		assertEquals("Title 2\nDescription 2\n2015-02\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void menuSearchesOpensAboutOrCloses() {
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.aboutus));
		assertEquals(AboutActivity.class.getName(), started(screen));
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.search));
		// Search also finishes this screen, so a new one is built to try Close.
		assertEquals(SearchActivity.class.getName(), started(screen));
		assertTrue(screen.isFinishing());
		screen = Robolectric.buildActivity(SdCard_Videos.class).setup().get();
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.close));
		assertTrue(screen.isFinishing());
	}
}
