/*
 * Robolectric tests of app start: MainActivity first shows WelcomeFragment and then reaches
 * LoginFragment. If the activity is destroyed while the welcome screen is still up, it leaves no
 * receiver registered and stays on WelcomeFragment even after the pause.
 */
package com.solrolin.fajia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solrolin.fajia.fragment.LoginFragment;
import com.solrolin.fajia.fragment.WelcomeFragment;
import com.solrolin.fajia.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {

	@Test
	public void welcomeThenLogin() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertTrue(activity.getOldFragment() instanceof WelcomeFragment);
		waitForScreen(LoginFragment.class);
	}

	@Test
	public void closingDuringTheWelcomePauseOpensNothingAndDropsTheHomeKeyReceiver() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		controller.pause().stop().destroy();
		// The home-key receiver is found by the close-system-dialogs intent it listens for, so an
		// empty list means destroy unregistered it.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).isEmpty());
		Thread.sleep(3500);
		idle();
		assertTrue(activity.getOldFragment() instanceof WelcomeFragment);
	}
}
