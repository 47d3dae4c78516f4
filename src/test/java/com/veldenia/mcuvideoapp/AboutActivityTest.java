/*
 * Checks that AboutActivity shows the email and website strings, each behind its label.
 */
package com.veldenia.mcuvideoapp;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppTest {
	@Test
	public void showsTheEmailAndTheWebsite() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// Label and resource text are joined with no space between them, so the expected text is
		// built the same way.
		assertEquals("Email:-" + app.getString(R.string.email), ((TextView) about.findViewById(R.id.txtview_email)).getText().toString());
		assertEquals("Website:-" + app.getString(R.string.website), ((TextView) about.findViewById(R.id.txtwebsite)).getText().toString());
	}
}
