package com.veldenia.mcuvideoapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start, for the README's start command (not one of the tests): Android's launcher intent on
 * a device with free storage, a network and the stub video server, and what each screen shows.
 */
public class Launch extends AppTest {
	@Test
	public void start() {
		SplashScreen splash = SplashScreenTest.launch();
		show(splash);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		System.out.println("-- 5 s later the splash has finished: " + splash.isFinishing());
		show(Robolectric.buildActivity(SearchActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get());
	}

	static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	static void print(View view) {
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
