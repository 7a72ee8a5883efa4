package com.solrolin.fajia;

import static org.junit.Assert.assertTrue;

import com.solrolin.fajia.fragment.LoginFragment;
import com.solrolin.fajia.fragment.WelcomeFragment;
import com.solrolin.fajia.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void welcomeThenLogin() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		assertTrue(activity.getOldFragment() instanceof WelcomeFragment);
		waitForScreen(LoginFragment.class);
	}
}
