/*
 * Tests SplashScreen as the manifest's launcher activity. On start it shows the version and font
 * and runs the logo animation. It also prepares storage and opens SearchActivity after five
 * seconds. With no free space it shows the space-error alert instead.
 */
package com.veldenia.mcuvideoapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashScreenTest extends AppTest {
	/** The launcher activity, found through the manifest's MAIN/LAUNCHER intent. */
	static SplashScreen launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.veldenia.mcuvideoapp");
		// Asks the package manager which activity answers the launcher intent, so the manifest
		// itself must name SplashScreen.
		String name = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
		assertEquals(SplashScreen.class.getName(), name);
		return Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
	}

	@Test
	public void startShowsTheVersionPreparesStorageAndOpensTheSearchAfterFiveSeconds() throws Exception {
		// appFile("") is the McuVideos folder; video 9 is recorded there without a file, and
		// startup is expected to remove that row.
		appFile("").mkdirs();
		new VideoDetailDb(app).insertVideo("9", "gone", "d", "2015", "seminar");
		SplashScreen splash = launch();
		assertEquals("Version 1.0", ((TextView) splash.findViewById(R.id.textTitle)).getText().toString());
		assertEquals(Typeface.createFromAsset(app.getAssets(), "fonts/17.ttf"), ((TextView) splash.findViewById(R.id.TextView01)).getTypeface());
		// The logo animation is only running once the main looper has been idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((AnimationDrawable) ((ImageView) splash.findViewById(R.id.logo_img)).getBackground()).isRunning());
		assertTrue(appFile("thumbnails/.nomedia").exists());
		assertEquals(0, new VideoDetailDb(app).numberOfRows());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Nothing starts until five seconds of looper time pass; then SearchActivity starts and
		// the splash finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(SearchActivity.class.getName(), started(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutStorageTheSpaceErrorDialogShows() {
		// Zero free bytes are expected to stop the start with the sd_space_error alert.
		freeSpace(0);
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.sd_space_error), shadowOf(dialog).getMessage().toString());
	}
}
