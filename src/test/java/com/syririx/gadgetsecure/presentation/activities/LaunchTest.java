/*
 * Launches from the splash screen with the test backend set up and runs until a screen waits for
 * input. A new user must land on the flow-check screen, which shows the app name along with both
 * the registration and existing-user buttons.
 */
package com.syririx.gadgetsecure.presentation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.syririx.gadgetsecure.AppTestSupport;

import host.Host;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void newUserMeetsTheFlowCheckScreenAfterTheSplash() throws Exception {
		AppTestSupport.backend();
		Activity screen = Host.runToWaitingScreen(Host.launch(SplashScreenActivity.class), 1000);

		assertEquals(FlowCheckActivity.class, screen.getClass());
		// The screen's texts also serve as the failure message, so a wrong screen shows what it
		// displayed.
		List<String> texts = Host.texts(screen);
		assertTrue(texts.toString(), texts.contains(screen.getString(com.syririx.gadgetsecure.R.string.app_name)));
		assertTrue(screen.findViewById(com.syririx.gadgetsecure.R.id.btnregistration).isShown());
		assertTrue(screen.findViewById(com.syririx.gadgetsecure.R.id.btnexistingUser).isShown());
	}
}
