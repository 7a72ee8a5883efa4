/*
 * Checks the activity's navigation: the back key and the home-key broadcast, log out, how add and
 * back keep a stack of fragments, and how getData hands a reply to a fragment's getResult. Screen
 * and its subclasses are bare fragments that count onShow calls and keep copies of the Messages
 * they get. This lets the tests count visits and inspect replies without real app screens.
 */
package com.solrolin.fajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.solrolin.fajia.fragment.FajiaBaseFragment;
import com.solrolin.fajia.fragment.LoginFragment;
import com.solrolin.fajia.fragment.RegistFragment;
import com.solrolin.fajia.model.Agreement;
import com.solrolin.fajia.model.Result;
import com.solrolin.fajia.util.HttpUrl;
import com.solrolin.fajia.view.ExitDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Back and home keys and log out; the rules of the fragment stack and of the request path. */
public class NavigationTest extends AppTestBase {

	/** A plain screen that counts its onShow calls and keeps what reaches getResult. */
	public static class Screen extends FajiaBaseFragment {
		/**
		 * Counted per onShow, so fragmentStack can tell a re-shown instance from a fresh one.
		 */
		int shows;
		final List<Message> results = new ArrayList<Message>();

		protected void initView() {
		}

		protected int getViewLayoutId() {
			return R.layout.fragment_welcome;
		}

		public void onShow() {
			shows++;
		}

		public void getResult(Message msg) {
			// The message is copied because a Handler recycles the original once handleMessage
			// returns.
			results.add(Message.obtain(msg));
		}
	}

	/**
	 * Second and Third differ from Screen only by class, so the stack can hold three distinct
	 * fragment types.
	 */
	public static class Second extends Screen {
	}

	public static class Third extends Screen {
	}

	private void loginScreen() {
		launch();
		waitForScreen(LoginFragment.class);
	}

	private void pressBack() {
		// Only ACTION_DOWN is dispatched; idle then runs whatever the activity posted in response.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void backAndHomeKeys() {
		loginScreen();
		click(R.id.regist);
		waitForScreen(RegistFragment.class);
		int[] stops = { 0 };
		// Leaving RegistFragment by back calls the stop-play callback exactly once.
		activity.setStopPlay(() -> stops[0]++);
		pressBack();
		assertTrue(activity.getOldFragment() instanceof LoginFragment);
		assertEquals(1, stops[0]);

		int[] closes = { 0 };
		activity.setClosePlay(() -> closes[0]++);
		// A "recentapps" reason must not call the close-play callback; only "homekey" does, once.
		activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		idle();
		assertEquals(0, closes[0]);
		activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		idle();
		assertEquals(1, closes[0]);

		// On the login screen the first back only shows the toast, and the second back finishes
		// the activity.
		pressBack();
		assertToast("再按一次退出程序");
		assertFalse(activity.isFinishing());
		pressBack();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void logOutForgetsTheLogin() {
		loginScreen();
		signIn("13800000004", "abc123");
		click(R.id.exit);
		shownDialog(ExitDialog.class).findViewById(R.id.exit_sure).performClick();
		waitForScreen(LoginFragment.class);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("fajia", 0);
		// The default true proves the flag was written as false; the null defaults prove user and
		// pwd were set to empty strings rather than removed.
		assertFalse(prefs.getBoolean("is_remenber_pwd", true));
		assertEquals("", prefs.getString("user", null));
		assertEquals("", prefs.getString("pwd", null));
	}

	@Test
	public void fragmentStack() {
		loginScreen();
		Screen first = open(Screen.class);
		Screen second = open(Second.class);
		open(Third.class);
		// With Third on top, first is hidden and has been shown once.
		assertTrue(first.isHidden());
		assertEquals(1, first.shows);

		Bundle bundle = new Bundle();
		bundle.putString("vid", "7");
		// Adding Screen's class again brings the existing first instance back instead of making a
		// new one: it is on top, visible, shown a second time and given the new bundle, and
		// Second, which was above it, is no longer added.
		activity.add(Screen.class, bundle);
		idle();
		assertSame(first, activity.getOldFragment());
		assertFalse(first.isHidden());
		assertEquals(2, first.shows);
		assertEquals("7", first.getBundle().getString("vid"));
		assertFalse(second.isAdded());

		// Opening Second again gives a new instance; back from it re-shows first (third onShow),
		// and one more back reaches the login screen.
		assertNotSame(second, open(Second.class));
		activity.back();
		idle();
		assertSame(first, activity.getOldFragment());
		assertFalse(first.isHidden());
		assertEquals(3, first.shows);
		activity.back();
		idle();
		assertTrue(activity.getOldFragment() instanceof LoginFragment);
	}

	@Test
	public void requestPath() {
		loginScreen();
		Screen screen = open(Screen.class);
		List<Message> results = screen.results;

		screen.getData(HttpUrl.userAgreement, null, true);
		waitFor("the agreement", () -> results.size() == 1);
		// For a successful request the message's what is the request code, and obj holds the
		// parsed Result with code 10000.
		assertEquals(HttpUrl.userAgreement, results.get(0).what);
		Result<?> agreement = (Result<?>) results.get(0).obj;
		assertEquals(10000, agreement.getCode());
		assertTrue(((Agreement) agreement.getResult()).getAgreement().startsWith("发加用户协议"));

		screen.getData(HttpUrl.login, new ArrayList<Object>(Arrays.asList("13900000009", "abc123", "sn")), true);
		waitFor("the refusal", () -> results.size() == 2);
		assertToast("用户不存在");
		// A refused request still reaches getResult, but with what 0, isSu false and no result,
		// and the server's message is shown as a toast.
		assertEquals(0, results.get(1).what);
		Result<?> refused = (Result<?>) results.get(1).obj;
		assertFalse(refused.isSu());
		assertNull(refused.getResult());

		// With the server stopped, the failure is delivered the same way, with what 0, plus the
		// network toast.
		server.stop();
		screen.getData(HttpUrl.login, new ArrayList<Object>(Arrays.asList("13800000005", "abc123", "sn")), true);
		waitFor("the failure", () -> results.size() == 3);
		assertEquals(0, results.get(2).what);
		assertFalse(((Result<?>) results.get(2).obj).isSu());
		assertToast("网络不给力");
	}
}
