/*
 * Exercises MainActivity on results from a real search against StubVideoServer. Covered are the
 * list and its thumbnails, playing, details, downloading, the menu, the offline alert and
 * filtering. Context-menu actions are driven through contextItem, which supplies the row position.
 * Downloads are awaited through the activity's downloadTask and checked against the served bytes,
 * the VideoDetailDb record, the toast and the notification.
 */
package com.veldenia.mcuvideoapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

public class MainActivityTest extends AppTest {
	/**
	 * The clip URL for video 1, checked in the row-click intent and in the download notification's
	 * tap intent.
	 */
	static final String STREAM = "http://localhost:8089/uploaded_video/1.mp4";

	/** A context-menu item chosen on the list's row at position. */
	static RoboMenuItem contextItem(int id, int position) {
		// The handlers read the row from getMenuInfo, so the override supplies the position with a
		// null target view and id 0.
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		};
	}

	static byte[] served(String name) throws Exception {
		// Paths are relative to the working directory, so the tests must run from the project root
		// to compare downloads byte for byte.
		return Files.readAllBytes(Paths.get("stubs/videoserver/media", name));
	}

	@Test
	public void listShowsTheCountAndEachRowWithItsThumbnailFromTheServer() throws Exception {
		// Event 0, category 1 and an empty title match two server videos; the count text is the
		// number, a space, then the video_count string.
		MainActivity m = searchResults(0, 1, "");
		assertEquals("2 " + app.getString(R.string.video_count), ((TextView) m.findViewById(R.id.textViewError)).getText().toString());
		ListView list = (ListView) m.findViewById(R.id.file_video_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Annual Conference 2015", ((TextView) row.findViewById(R.id.txt_video_title)).getText().toString());
		assertEquals("2015-03-12", ((TextView) row.findViewById(R.id.txt_video_duration)).getText().toString());
		assertEquals("Opening talks of the annual conference", ((TextView) row.findViewById(R.id.txt_video_description)).getText().toString());
		String thumb = "http://localhost:8089/thumbnails/1.jpg";
		// The thumbnail reaches the image loader's disk cache on a background thread, so the test
		// waits for the entry before comparing bytes.
		await(() -> DiskCacheUtils.findInCache(thumb, ImageLoader.getInstance().getDiskCache()) != null);
		assertArrayEquals(served("1.jpg"), Files.readAllBytes(DiskCacheUtils.findInCache(thumb, ImageLoader.getInstance().getDiskCache()).toPath()));
	}

	@Test
	public void offlineAlertClosesOrOpensTheSavedVideos() throws Exception {
		offline();
		// Opened straight from an intent while offline, MainActivity shows an alert instead of
		// loading.
		Intent intent = new Intent(app, MainActivity.class).putExtra("video_cat", "mcu");
		MainActivity m = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Dialog button clicks are handled through the main looper, so it is idled before checking
		// their effect.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SdCard_Videos.class.getName(), started(m));
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(m.isFinishing());
	}

	@Test
	public void aListThatCannotBeLoadedIsToldInAToast() {
		// No search ran in this test, so there is no saved list to read, and the toast is expected
		// to name a FileNotFoundException.
		Intent intent = new Intent(app, MainActivity.class).putExtra("video_cat", "mcu");
		Robolectric.buildActivity(MainActivity.class, intent).setup();
		assertTrue(toastText().contains("FileNotFoundException"));
	}

	@Test
	public void rowClickAndViewVideoStreamTheVideoFromTheServer() throws Exception {
		MainActivity m = searchResults(0, 1, "");
		ListView list = (ListView) m.findViewById(R.id.file_video_list);
		// Position 0 is video 1; the context menu's View video on position 1 plays video 6, the
		// second result.
		list.performItemClick(null, 0, 0);
		Intent play = shadowOf(m).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(STREAM, play.getStringExtra("path"));
		assertEquals("2015-03-12", play.getStringExtra("upload_date"));
		m.onContextItemSelected(contextItem(R.id.viewvideo, 1));
		assertEquals("http://localhost:8089/uploaded_video/6.mp4", shadowOf(m).getNextStartedActivity().getStringExtra("path"));
	}

	@Test
	public void viewDetailShowsTitleDescriptionAndDuration() throws Exception {
		MainActivity m = searchResults(0, 1, "");
		m.onContextItemSelected(contextItem(R.id.viewdetail, 0));
		// The detail message is title, description and upload date, each followed by a newline.
		assertEquals("Annual Conference 2015\nOpening talks of the annual conference\n2015-03-12\n",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void downloadSavesRecordsAndNotifiesOnceOnly() throws Exception {
		MainActivity m = searchResults(0, 1, "");
		m.onContextItemSelected(contextItem(R.id.downvideo, 0));
		// The download runs as an AsyncTask, so the test waits until its status is FINISHED before
		// reading the file.
		await(() -> m.downloadTask.getStatus() == AsyncTask.Status.FINISHED);
		assertArrayEquals(served("1.mp4"), Files.readAllBytes(appFile("1.mp4").toPath()));
		assertEquals(1, new VideoDetailDb(app).getVideo("1").getCount());
		assertEquals(app.getString(R.string.download_success), toastText());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// 10 is the notification id the download posts; its tap intent plays the streamed URL, not
		// the saved file.
		Notification n = shadowOf(nm).getNotification(10);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(VideoPlayerActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(STREAM, tap.getStringExtra("path"));

		// The video now has a row, so a second download is refused with a toast instead of
		// running.
		m.onContextItemSelected(contextItem(R.id.downvideo, 0));
		assertEquals(app.getString(R.string.video_already_downloaded), toastText());
	}

	@Test
	public void closingADownloadReleasesTheWakeLock() throws Exception {
		MainActivity m = searchResults(0, 1, "");
		CountDownLatch busy = new CountDownLatch(1);
		// The latch holds AsyncTask's default serial executor busy, so the cancel is clicked
		// before the download's background work can run.
		AsyncTask.execute(() -> {
			try {
				busy.await();
			} catch (InterruptedException e) {
			}
		});
		m.onContextItemSelected(contextItem(R.id.downvideo, 0));
		// The wake lock is already held once the download is started, before its work runs.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		m.downloadTask.mProgressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Releasing the latch lets the queued work run and the task finish, after which no lock,
		// file or row may remain.
		busy.countDown();
		await(() -> m.downloadTask.getStatus() == AsyncTask.Status.FINISHED);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(appFile("1.mp4").exists());
		assertEquals(0, new VideoDetailDb(app).getVideo("1").getCount());
	}

	@Test
	public void downloadNeedsTwentyMegabytesFree() throws Exception {
		MainActivity m = searchResults(0, 1, "");
		// 10 << 20 is 10 MiB, expected to be too little, so the download ends in the space-error
		// toast and writes no file.
		freeSpace(10 << 20);
		m.onContextItemSelected(contextItem(R.id.downvideo, 0));
		await(() -> m.downloadTask.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(app.getString(R.string.sd_space_error), toastText());
		assertFalse(appFile("1.mp4").exists());
	}

	@Test
	public void menuSearchesOpensDownloadsAboutOrCloses() throws Exception {
		MainActivity m = searchResults(0, 1, "");
		m.onOptionsItemSelected(new RoboMenuItem(R.id.download));
		// With no downloaded video recorded, Downloads only shows a toast.
		assertEquals(app.getString(R.string.downloaded_video_not_found), toastText());
		m.onOptionsItemSelected(new RoboMenuItem(R.id.aboutus));
		assertEquals(AboutActivity.class.getName(), started(m));
		new VideoDetailDb(app).insertVideo("1", "t", "d", "2015", "conference");
		m.onOptionsItemSelected(new RoboMenuItem(R.id.download));
		assertEquals(SdCard_Videos.class.getName(), started(m));
		// Search starts SearchActivity and also finishes this screen, so a fresh results screen is
		// opened to try Close.
		m.onOptionsItemSelected(new RoboMenuItem(R.id.search));
		assertEquals(SearchActivity.class.getName(), started(m));
		assertTrue(m.isFinishing());
		m = searchResults(0, 1, "");
		m.onOptionsItemSelected(new RoboMenuItem(R.id.close));
		assertTrue(m.isFinishing());
	}

	@Test
	public void filterNarrowsToTitlesContainingTheTextIgnoringCase() throws Exception {
		// Category 0 returns all five catalogue videos; filtering keeps titles containing the text
		// in any case, in server order, and an empty filter restores all five.
		MainActivity m = searchResults(0, 0, "");
		m.adapter.filter("CONFERENCE");
		assertEquals(2, m.adapter.getCount());
		assertEquals("Alumni Conference", ((McuVideo) m.adapter.getItem(1)).getTitle());
		m.adapter.filter("");
		assertEquals(5, m.adapter.getCount());
	}
}
