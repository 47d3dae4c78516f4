/*
 * Tests VideoPlayerActivity by firing the VideoView's listeners through its Robolectric shadow. A
 * waiting dialog shows until the video is prepared. Completion finishes the player, and an error
 * swaps the waiting dialog for the play-error alert.
 */
package com.veldenia.mcuvideoapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

public class VideoPlayerActivityTest extends AppTest {
	VideoPlayerActivity player;
	ShadowVideoView video;

	void play() {
		Intent intent = new Intent(app, VideoPlayerActivity.class).putExtra("path", MainActivityTest.STREAM).putExtra("title", "t");
		player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		// The shadow exposes the listeners the activity registered, so the tests can fire them by
		// hand.
		video = shadowOf((VideoView) player.findViewById(R.id.videoView1));
	}

	@Test
	public void playsThePathAndWaitsUntilPreparedThenLeavesOnCompletion() {
		play();
		assertEquals(MainActivityTest.STREAM, video.getVideoURIString());
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// Preparation dismisses the waiting dialog, and completion then finishes the player.
		video.getOnPreparedListener().onPrepared(null);
		assertFalse(wait.isShowing());
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(player.isFinishing());
	}

	@Test
	public void anErrorShowsThePlayErrorDialog() {
		play();
		// onError returns true, marking the error handled; the waiting dialog, shown first, is
		// dismissed and the play-error alert appears.
		assertTrue(video.getOnErrorListener().onError(null, 1, 0));
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		assertEquals(app.getString(R.string.video_play_error),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
