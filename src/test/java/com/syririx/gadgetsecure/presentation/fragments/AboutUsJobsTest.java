/*
 * Opens the about-us screen for a registered user and checks its header and version text. It then
 * clicks each contact row and reads the intent that row starts: a send for the mail address
 * wrapped in a chooser, a view for the web link and a dial for the number. All three are built
 * from the app's string resources. The back icon must finish the screen.
 */
package com.syririx.gadgetsecure.presentation.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.syririx.gadgetsecure.AppTestSupport;
import com.syririx.gadgetsecure.R;
import com.syririx.gadgetsecure.presentation.activities.SyririxAboutUsActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** About us: the version, the contact rows' intents and back. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AboutUsJobsTest {

	@Test
	public void aboutUsShowsTheVersionAndOpensEmailWebAndDialer() throws Exception {
		AppTestSupport.registeredUser("full");
		Activity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), SyririxAboutUsActivity.class));
		assertEquals("About Us", ((TextView) screen.findViewById(R.id.tv_coupon_header)).getText().toString());
		assertEquals("Version: 1.0", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());

		screen.findViewById(R.id.tv_email).performClick();
		// The email row starts a chooser, so the send intent is read from the chooser's
		// EXTRA_INTENT and not from the started intent itself.
		Intent email = Host.nextStarted(1000).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] {screen.getString(R.string.about_email_link)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

		screen.findViewById(R.id.tv_web).performClick();
		Intent web = Host.nextStarted(1000);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The web intent's data is compared as a parsed Uri, so the resource must hold the full
		// link exactly as the screen uses it.
		assertEquals(Uri.parse(screen.getString(R.string.about_web_link)), web.getData());

		screen.findViewById(R.id.tv_number).performClick();
		Intent dial = Host.nextStarted(1000);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial URI is tel: followed by the about_number_link string, so that resource holds
		// only the number.
		assertEquals(Uri.parse("tel:" + screen.getString(R.string.about_number_link)), dial.getData());

		screen.findViewById(R.id.ivAboutUsBack).performClick();
		assertTrue(screen.isFinishing());
	}
}
