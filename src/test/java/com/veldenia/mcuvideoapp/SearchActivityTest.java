/*
 * Tests SearchActivity against StubVideoServer. A match finishes the screen and starts
 * MainActivity with video_cat set, and the saved results are then read back by opening that
 * activity. No match or a failure shows toasts and leaves the screen open. Offline, a MyDialog
 * offers the saved downloads or closing. The menu tests show that Downloads opens SdCard_Videos
 * only once VideoDetailDb holds a row.
 */
package com.veldenia.mcuvideoapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import java.io.IOException;
import java.net.ServerSocket;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import videoserver.StubVideoServer;

public class SearchActivityTest extends AppTest {
	@Test
	public void mcuSearchOpensMainActivityWithTheMatchingVideos() throws Exception {
		// The server matches titles containing the text in any case, so CONF finds the two
		// conference videos in catalogue order.
		SearchActivity s = search(0, 1, "CONF");
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("mcu", next.getStringExtra("video_cat"));
		MainActivity m = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("Annual Conference 2015", m.arrayvid.get(0).getTitle());
		assertEquals("Alumni Conference", m.arrayvid.get(1).getTitle());
		assertEquals(2, m.arrayvid.size());
	}

	@Test
	public void whcEventDisablesTheCategoryAndSearchesWhc() throws Exception {
		// Event 1 is expected to disable the category spinner and send whc, whatever category was
		// picked.
		SearchActivity s = search(1, 2, "");
		assertFalse(((Spinner) s.findViewById(R.id.spn_category)).isEnabled());
		Intent next = shadowOf(s).getNextStartedActivity();
		assertEquals("whc", next.getStringExtra("video_cat"));
		MainActivity m = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertEquals("Heritage Walk", m.arrayvid.get(0).getTitle());
		assertEquals(1, m.arrayvid.size());
	}

	@Test
	public void aTitleThatMatchesNothingIsToldAndTheScreenStays() throws Exception {
		// No title matches, so the not-found toast shows, nothing is started and the screen stays.
		SearchActivity s = search(0, 0, "no such video");
		assertEquals(app.getString(R.string.search_video_not_found), toastText());
		assertFalse(s.isFinishing());
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void aServerErrorOrNoServerIsToldByAToast() throws Exception {
		// An unknown path gets the server's 404 text reply, expected to show as the fail_loading
		// toast.
		search("http://localhost:" + StubVideoServer.PORT + "/nothing", 0, 1, "");
		assertEquals(app.getString(R.string.fail_loading), toastText());

		int port;
		// Binding port 0 and then closing the socket leaves a port with nothing listening, so
		// connections to it are refused.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		String nowhere = "http://localhost:" + port + "/search";
		String refused = null;
		try {
			// The same request is made once directly to capture the exact exception text that the
			// app's toast is expected to carry.
			new DefaultHttpClient().execute(new HttpGet(nowhere + "?category=all&vtitle="));
		} catch (IOException e) {
			refused = e.toString();
		}
		search(nowhere, 0, 1, "");
		// Two toasts come, the exception text then not-found; search returns after the first, so
		// the test waits for the second.
		await(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.showedToast(refused));
		assertEquals(app.getString(R.string.search_video_not_found), toastText());
	}

	@Test
	public void offlineDialogClosesOrOpensTheSavedVideosOnlyWhenThereAreAny() throws Exception {
		offline();
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Offline, the screen shows a MyDialog whose negative button opens downloads only when a
		// video is recorded, and toasts otherwise.
		MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_negative).performClick();
		assertEquals(app.getString(R.string.downloaded_video_not_found), toastText());
		assertNull(shadowOf(s).getNextStartedActivity());

		// The McuVideos folders are created first, then one row is recorded, so the same button
		// now opens SdCard_Videos.
		GlobalData.createDirectoryStructure(app);
		new VideoDetailDb(app).insertVideo("1", "t", "d", "2015", "conference");
		dialog.findViewById(R.id.btn_negative).performClick();
		assertEquals(SdCard_Videos.class.getName(), started(s));
		assertTrue(s.isFinishing());

		s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// btn_positive2 closes the screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive2).performClick();
		assertTrue(s.isFinishing());
	}

	@Test
	public void menuOpensDownloadsAboutOrCloses() throws Exception {
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// With no download recorded, the Downloads item only toasts.
		s.onOptionsItemSelected(new RoboMenuItem(R.id.download));
		assertEquals(app.getString(R.string.downloaded_video_not_found), toastText());
		s.onOptionsItemSelected(new RoboMenuItem(R.id.aboutus));
		assertEquals(AboutActivity.class.getName(), started(s));
		GlobalData.createDirectoryStructure(app);
		new VideoDetailDb(app).insertVideo("1", "t", "d", "2015", "conference");
		s.onOptionsItemSelected(new RoboMenuItem(R.id.download));
		assertEquals(SdCard_Videos.class.getName(), started(s));
		assertTrue(s.isFinishing());
		// Opening downloads finished the previous screen, so a fresh one is built to try Close.
		s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		s.onOptionsItemSelected(new RoboMenuItem(R.id.close));
		assertTrue(s.isFinishing());
	}
}
