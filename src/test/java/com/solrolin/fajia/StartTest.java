package com.solrolin.fajia;

import static org.junit.Assert.assertSame;

import com.solrolin.fajia.fragment.HomeFragment;
import com.solrolin.fajia.fragment.LoginFragment;
import com.solrolin.fajia.fragment.WelcomeFragment;

import org.junit.Test;

public class StartTest extends AppTestBase {

	@Test
	public void welcomeThenLogin() {
		launch();
		waitForScreen(WelcomeFragment.class);
		waitForScreen(LoginFragment.class);
	}

	@Test
	public void signInReachesHome() {
		signIn("13800000001", "abc123");
	}
}
