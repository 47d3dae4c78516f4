/*
 * Base for the Robolectric tests, run before each test to give the app a device. That device has
 * StubVideoServer listening, an emptied external-storage folder with 100 MiB free, and a network.
 * Subclasses use the inherited app context and the static helpers. The helpers can take the device
 * offline, wait on background work, read started activities and toasts, and drive a search through
 * SearchActivity's widgets. search returns only once the search screen has finished or shown a
 * toast.
 */
package com.veldenia.mcuvideoapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import videoserver.StubVideoServer;

/**
 * Plays the device: external storage in one folder for the whole run (VideoDetailDb fixes its
 * paths when it loads) with free space, a network, and the stub video server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "mcuvideoapp-storage");
	final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void device() throws IOException {
		try {
			// The server is never stopped, so after the first test the port stays bound and
			// BindException just means it is already running.
			StubVideoServer.start(StubVideoServer.PORT);
		} catch (BindException alreadyRunning) {
		}
		if (STORAGE.exists()) {
			// Reverse path order puts children before their parents, so each directory is already
			// empty when its delete runs.
			try (Stream<java.nio.file.Path> files = Files.walk(STORAGE.toPath())) {
				files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
		STORAGE.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
		// 100 << 20 is 104857600 bytes, that is 100 MiB.
		freeSpace(100 << 20);
	}

	static void freeSpace(int bytes) {
		// Free and available blocks are bytes over a 4096-byte block; 10 << 20 gives 2560 blocks
		// out of 100000.
		ShadowStatFs.registerStats(STORAGE, 100000, bytes / 4096, bytes / 4096);
	}

	static File appFile(String name) {
		return new File(STORAGE, "McuVideos/" + name);
	}

	void offline() {
		// A null active network makes NetworkConnection.isNetworkConnected return false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls every 20 ms for up to 10 seconds, idling the main looper each time so results
		// posted back from background threads arrive.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The class of the activity that a started last. */
	static String started(Activity a) {
		// Each call consumes the intent it reads, so repeated calls see successive starts.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** The text of the latest MyToast. */
	static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.video_detail)).getText().toString();
	}

	static SearchActivity search(int event, int category, String title) throws InterruptedException {
		return search(null, event, category, title);
	}

	/** Searches from SearchActivity's screen (at http_path, unless null) and waits for its end or a toast. */
	static SearchActivity search(String http_path, int event, int category, String title) throws InterruptedException {
		// Earlier toasts are cleared so the wait below reacts only to this search.
		ShadowToast.reset();
		SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
		if (http_path != null) {
			// Set after setup but before the click, so the request goes to this URL.
			s.http_path = http_path;
		}
		((Spinner) s.findViewById(R.id.spn_event)).setSelection(event);
		// Selection listeners are delivered through the main looper, so the event's listener runs
		// before the category is picked; the whc test expects it to disable the category spinner.
		shadowOf(Looper.getMainLooper()).idle();
		((Spinner) s.findViewById(R.id.spn_category)).setSelection(category);
		((TextView) s.findViewById(R.id.vtitle)).setText(title);
		s.findViewById(R.id.btn_search).performClick();
		// A search with results finishes the screen; no match or an error shows a toast instead.
		await(() -> s.isFinishing() || ShadowToast.getLatestToast() != null);
		return s;
	}

	/** Opens the MainActivity that a search started. */
	static MainActivity searchResults(int event, int category, String title) throws InterruptedException {
		Intent next = shadowOf(search(event, category, title)).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}
}
