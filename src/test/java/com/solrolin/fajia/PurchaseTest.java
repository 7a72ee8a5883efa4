/*
 * Tests buying courses: an ad's trial that ends in a purchase, the my-courses list and playback,
 * the balance and VIP-price checks of MyAccountFragment, and raw server replies read through
 * HttpUtil. Users are set up directly on the stub server with a balance and userLimit fields. Each
 * purchase is then checked both in the app and in the server's user record (money, ads).
 */
package com.solrolin.fajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.fragment.MyAccountFragment;
import com.solrolin.fajia.fragment.MyCourseFragment;
import com.solrolin.fajia.fragment.ParticularsFragment;
import com.solrolin.fajia.fragment.RechargeFragment;
import com.solrolin.fajia.model.Item;
import com.solrolin.fajia.model.Result;
import com.solrolin.fajia.ui.FajiaApplication;
import com.solrolin.fajia.view.BuyVideoDialog;
import com.solrolin.fajia.view.RemindBuyAdDialog;
import com.solrolin.framework.BaseFragment;
import com.solrolin.framework.HttpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import io.vov.vitamio.widget.VideoView;
import stubserver.StubServer;

public class PurchaseTest extends AppTestBase {

	/** A user with a balance and a VIP role ("1" none) whose VIP has or has not expired. */
	private StubServer.User user(String phone, int money, String role, boolean expired) {
		// The user is created first, then credited and given VIP fields, so the uid exists for
		// addMoney.
		StubServer.User u = server.addUser(phone, "abc123");
		server.addMoney(u.uid, money);
		setVip(u, role, expired);
		return u;
	}

	private void setVip(StubServer.User u, String role, boolean expired) {
		u.userLimit.role_id = role;
		// The VIP starts now and lasts 30 days in seconds (2592000); is_expired is set on its own,
		// independent of these times.
		u.userLimit.add_time = String.valueOf(System.currentTimeMillis() / 1000);
		u.userLimit.duration = String.valueOf(30 * 24 * 3600);
		u.userLimit.is_expired = expired ? "1" : "0";
	}

	/** The rows MyCourseFragment shows, by the title each row displays. */
	private String courseRow(int position) {
		// Waits for the screen, then for the adapter's first item; only item 0 is awaited, and
		// getView builds the requested row to read its title.
		final ListView list = (ListView) waitForScreen(MyCourseFragment.class).getView().findViewById(R.id.my_course_listview);
		waitFor("my courses", new Condition() {
			public boolean holds() {
				return list.getAdapter() != null && list.getAdapter().getItem(0) != null;
			}
		});
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.item_title)).getText().toString();
	}

	private void tapDialog(Class<? extends Dialog> kind, int id) {
		shownDialog(kind).findViewById(id).performClick();
		idle();
	}

	@Test
	public void trialEndBuysTheAd() {
		StubServer.User u = user("13800000021", 100, "1", true);
		signIn(u, "abc123");
		Item item = new Item();
		item.setId("1");
		Bundle bundle = new Bundle();
		bundle.putSerializable("course", item);
		bundle.putString("isAD", "true");
		activity.add(ParticularsFragment.class, bundle);
		waitForScreen(ParticularsFragment.class);
		waitFor("the trial button", new Condition() {
			public boolean holds() {
				return "免费试看".equals(((TextView) find(BaseFragment.RIGHT_VIEW_ID)).getText().toString());
			}
		});
		click(BaseFragment.RIGHT_VIEW_ID);
		VideoView player = playback();
		// Seeks 31 seconds into the trial and then waits for the buy reminder to appear.
		player.seekTo(31000);
		waitFor("the buy reminder", new Condition() {
			public boolean holds() {
				return shownDialog(RemindBuyAdDialog.class) != null;
			}
		});
		tapDialog(RemindBuyAdDialog.class, R.id.buy_ad_sure);
		waitForScreen(MyAccountFragment.class);
		click(R.id.myBalance_pay_tv);
		tapDialog(BuyVideoDialog.class, R.id.buy_video_sure);
		waitForToast("成功购买视频");
		assertEquals("新娘盘发全解", courseRow(0));
		// The user is non-VIP (role "1", expired) and pays the full 30: 100 - 30 = 70, and ad "1"
		// is recorded as bought.
		assertEquals("70", u.money);
		assertEquals(Arrays.asList("1"), u.ads);
	}

	@Test
	public void myCoursesListAndPlay() {
		signIn("13800000022", "abc123");
		// The ad is added straight to the server record, not bought through the app.
		server.user("13800000022").ads.add("2");
		click(R.id.my_order);
		assertEquals("韩式烫发", courseRow(0));
		ListView list = (ListView) find(R.id.my_course_listview);
		list.performItemClick(null, 0, 0);
		idle();
		playback();
		// Playing the course counts one play of ad 2 on the server.
		assertEquals(1, server.playTimes("ad", "2"));
	}

	/** MyAccountFragment for buying the ad 1 (price 30, VIP price 20), as the trial's reminder opens it. */
	private void buyAdOne() {
		Item item = new Item();
		item.setId("1");
		item.setPrice("30");
		item.setV_price("20");
		Bundle bundle = new Bundle();
		bundle.putSerializable("video", item);
		bundle.putBoolean("isBuyVideo", true);
		activity.add(MyAccountFragment.class, bundle);
		waitForScreen(MyAccountFragment.class);
	}

	@Test
	public void videoPurchaseChecksBalanceAndVipPrice() {
		StubServer.User u = user("13800000023", 25, "2", true);
		signIn(u, "abc123");
		buyAdOne();
		// With the VIP expired, 25 does not cover the price: the pay button is hidden and the
		// recharge text is shown instead.
		assertEquals(View.GONE, find(R.id.myBalance_pay_tv).getVisibility());
		assertEquals("余额不足，请先充值", ((TextView) find(R.id.myBalance_recharge_tv)).getText().toString());
		click(R.id.myBalance_recharge);
		waitForScreen(RechargeFragment.class);

		setVip(u, "2", false);
		server.addMoney(u.uid, -5);
		// Signing in again lets the app pick up the changed VIP state and the balance of 25 - 5 =
		// 20.
		signIn(u, "abc123");
		buyAdOne();
		assertEquals(View.VISIBLE, find(R.id.myBalance_pay_tv).getVisibility());
		click(R.id.myBalance_pay_tv);
		tapDialog(BuyVideoDialog.class, R.id.buy_video_sure);
		waitForToast("成功购买视频");
		waitForScreen(MyCourseFragment.class);
		// The VIP price of 20 uses the whole balance, leaving 0 on the server and in the app's
		// account.
		assertEquals("0", u.money);
		assertEquals(0, Double.parseDouble(Constants.account.getMoney()), 0);
	}

	/** Sends one request through the app's request path and returns its parsed reply. */
	private Result<?> ask(int code, Object... params) {
		// A one-element array lets the anonymous handler hand the copied message back to this
		// method.
		final Message[] got = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				got[0] = Message.obtain(msg);
			}
		};
		HttpUtil.getInstance().addHttp((FajiaApplication) RuntimeEnvironment.getApplication(), code, Arrays.asList(params), true, handler);
		waitFor("reply " + code, new Condition() {
			public boolean holds() {
				return got[0] != null;
			}
		});
		return (Result<?>) got[0].obj;
	}

	@Test
	public void buyAdAndVideoIsBuyReadTheServersReplies() {
		StubServer.User u = user("13800000024", 30, "1", true);
		// Code 27 takes the uid first and answers "false" or "true"; code 23 takes the ad id first
		// and buys. After ad 4 is bought, a second purchase of it and a purchase of ad 1 are both
		// refused, and only "4" ends up in u.ads.
		assertEquals("false", ask(27, u.uid, "4").getResult());
		Result<?> bought = ask(23, "4", u.uid);
		assertTrue(bought.isSu());
		assertEquals("购买成功", bought.getResult());
		assertEquals("true", ask(27, u.uid, "4").getResult());
		assertFalse(ask(23, "4", u.uid).isSu());
		assertFalse(ask(23, "1", u.uid).isSu());
		assertEquals(Arrays.asList("4"), u.ads);
	}
}
