package com.solrolin.fajia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.fragment.HomeFragment;
import com.solrolin.fajia.fragment.LoginFragment;
import com.solrolin.fajia.fragment.VideoPlayFragment;
import com.solrolin.fajia.fragment.WelcomeFragment;
import com.solrolin.fajia.ui.MainActivity;
import com.solrolin.framework.BaseFragment;

import io.vov.vitamio.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Starts the stub server, points the app at it and drives MainActivity's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	protected MainActivity activity;
	protected ActivityController<MainActivity> controller;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(0);
		server.start();
		Constants.path = server.getBaseUrl();
		Constants.account = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the app and waits until the welcome page hands over (to login, or home after an auto-login). */
	protected MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		waitFor("the welcome page to hand over", new Condition() {
			public boolean holds() {
				return !(activity.getOldFragment() instanceof WelcomeFragment);
			}
		});
		return activity;
	}

	/**
	 * A registered user signs in on the login screen as a user does; returns on the home screen.
	 */
	protected StubServer.User signIn(String phone, String password) {
		return signIn(server.addUser(phone, password), password);
	}

	protected StubServer.User signIn(StubServer.User user, String password) {
		open(LoginFragment.class);
		type(R.id.login_user, user.phone);
		type(R.id.login_password, password);
		click(R.id.phone_login);
		waitForScreen(HomeFragment.class);
		return user;
	}

	/** A user (password abc123) whose membership has that role, valid for 30 days or expired an hour ago. */
	protected StubServer.User member(String phone, String role, boolean valid) {
		StubServer.User user = server.addUser(phone, "abc123");
		user.userLimit.role_id = role;
		user.userLimit.add_time = String.valueOf(System.currentTimeMillis() / 1000 - (valid ? 0 : 7200));
		user.userLimit.duration = valid ? "2592000" : "3600";
		user.userLimit.is_expired = valid ? "0" : "1";
		return user;
	}

	/** Waits for the player screen and its video to play; returns the player stand-in. */
	protected VideoView playback() {
		waitForScreen(VideoPlayFragment.class);
		final VideoView player = (VideoView) find(R.id.mVideoView);
		waitFor("playback", new Condition() {
			public boolean holds() {
				return player.isPlaying();
			}
		});
		return player;
	}

	/** Runs the main looper until the condition holds (requests and timers run on real threads). */
	protected void waitFor(String what, Condition condition) {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a screen as the app does and waits until it is shown. */
	protected <T extends BaseFragment> T open(final Class<T> screen) {
		if (activity == null) {
			launch();
		}
		activity.add(screen);
		waitFor(screen.getSimpleName(), new Condition() {
			public boolean holds() {
				return screen.isInstance(activity.getOldFragment()) && activity.getOldFragment().getView() != null;
			}
		});
		return screen.cast(activity.getOldFragment());
	}

	protected <T extends BaseFragment> T waitForScreen(final Class<T> screen) {
		waitFor(screen.getSimpleName(), new Condition() {
			public boolean holds() {
				return screen.isInstance(activity.getOldFragment()) && activity.getOldFragment().getView() != null;
			}
		});
		return screen.cast(activity.getOldFragment());
	}

	protected View find(int id) {
		return activity.getOldFragment().getView().findViewById(id);
	}

	/** Taps a view; toasts shown before the tap are forgotten, so the toast checks see only new ones. */
	protected void click(int id) {
		ShadowToast.reset();
		find(id).performClick();
		idle();
	}

	protected void type(int id, String text) {
		((EditText) find(id)).setText(text);
	}

	/** Fails unless a toast with the text was shown since the tap; a later toast of another reply doesn't hide it. */
	protected void assertToast(String text) {
		assertTrue("toast " + text, ShadowToast.showedToast(text));
	}

	protected void waitForToast(final String text) {
		waitFor("toast " + text, new Condition() {
			public boolean holds() {
				return ShadowToast.showedToast(text);
			}
		});
	}

	/** The newest dialog of that kind still showing, or null; a dialog shown later for another reply doesn't hide it. */
	protected <T extends Dialog> T shownDialog(Class<T> kind) {
		T found = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (kind.isInstance(dialog) && dialog.isShowing()) {
				found = kind.cast(dialog);
			}
		}
		return found;
	}

	public interface Condition {
		boolean holds();
	}
}
