/*
 * Each test seeds a user with a balance on the stub server, signs in through the login screen and
 * clicks through the account screens. It then checks the text shown and the state left on the
 * server and in Constants.account. The tests cover buying a VIP package from the balance, the two
 * low-balance paths to recharge, how the balance is shown and formatted, and recharging by card
 * and by Alipay.
 */
package com.solrolin.fajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solrolin.fajia.alipay.Keys;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.fragment.BuyVIPFragment;
import com.solrolin.fajia.fragment.EmployeesFragment;
import com.solrolin.fajia.fragment.HomeFragment;
import com.solrolin.fajia.fragment.MyAccountFragment;
import com.solrolin.fajia.fragment.RechargeFragment;
import com.solrolin.fajia.model.MemberPackage;
import com.solrolin.fajia.view.BuyVipDialog;
import com.alipay.sdk.app.PayTask;

import java.lang.reflect.Method;

import org.junit.Test;

import stubserver.StubServer;

/** Buying VIP, the balance, recharge and the balance rules they rest on. */
public class AccountTest extends AppTestBase {
	private static final String PHONE = "13800000002";

	/** A user with that balance on the server signs in through the login screen. */
	private StubServer.User signInWith(int money) {
		// The user is created and funded before login, so the account the app loads already holds
		// the balance.
		StubServer.User user = server.addUser(PHONE, "abc123");
		server.addMoney(user.uid, money);
		return signIn(user, "abc123");
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	private void clickInDialog(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	@Test
	public void buyVipFromBalanceRaisesRole() {
		StubServer.User user = signInWith(30);
		click(R.id.vipApply);
		waitForScreen(BuyVIPFragment.class);
		waitFor("packages", () -> "30元/1个月".equals(text(R.id.basevip_halfyear)));
		assertEquals("员工会员", text(R.id.basevip_name));
		assertEquals("60元/1个月", text(R.id.stylistvip_halfyear));
		// The period tabs relabel the shared price views, and after the year tab the first one
		// shows the six-month package. The month tab is therefore clicked again before that view
		// is clicked, so the 30 package is the one bought.
		click(R.id.basevip_year);
		assertEquals("150元/6个月", text(R.id.basevip_halfyear));
		click(R.id.basevip_month);
		click(R.id.basevip_halfyear);
		waitForScreen(MyAccountFragment.class);
		// A balance of 30 covers the price of 30, so the pay entry shows.
		assertEquals(View.VISIBLE, find(R.id.myBalance_pay_tv).getVisibility());
		click(R.id.myBalance_pay_tv);
		BuyVipDialog dialog = shownDialog(BuyVipDialog.class);
		assertNotNull(dialog);
		assertEquals("30元", ((TextView) dialog.findViewById(R.id.buy_vip_price)).getText().toString());
		clickInDialog(dialog, R.id.buy_vip_sure);
		waitForScreen(EmployeesFragment.class);
		assertToast("恭喜您成功购买会员");
		assertEquals("2", server.user(PHONE).userLimit.role_id);
		// 30 - 30 leaves 0, and the new role reaches both the server and the app's own account.
		assertEquals("0", server.user(PHONE).money);
		assertEquals("2", Constants.account.getUserLimit().getRole_id());
	}

	@Test
	public void vipBalanceCheckLeadsToRecharge() {
		signInWith(30);
		click(R.id.vipApply);
		waitForScreen(BuyVIPFragment.class);
		waitFor("packages", () -> "60元/1个月".equals(text(R.id.stylistvip_halfyear)));
		// too little on the account screen: only the recharge entry
		click(R.id.stylistvip_halfyear);
		waitForScreen(MyAccountFragment.class);
		assertEquals(View.GONE, find(R.id.myBalance_pay_tv).getVisibility());
		assertEquals(View.VISIBLE, find(R.id.myBalance_recharge).getVisibility());
		assertEquals("余额不足，请先充值", text(R.id.myBalance_recharge_tv));
		click(R.id.myBalance_recharge);
		waitForScreen(RechargeFragment.class);
		// too little when the dialog confirms: told, sent to recharge, nothing bought
		activity.back();
		activity.back();
		waitForScreen(BuyVIPFragment.class);
		// The dialog is built directly with a package priced 60, so its own balance check runs
		// rather than the account screen's.
		BuyVipDialog dialog = new BuyVipDialog(activity, 0);
		Bundle bundle = new Bundle();
		bundle.putSerializable("vip", new Gson().fromJson("{\"id\":\"3\",\"price\":\"60\"}", MemberPackage.class));
		dialog.setBundle(bundle);
		dialog.show();
		idle();
		clickInDialog(dialog, R.id.buy_vip_sure);
		assertToast("您的余额不足,请充值!");
		waitForScreen(RechargeFragment.class);
		assertEquals("1", server.user(PHONE).userLimit.role_id);
		assertEquals("30", server.user(PHONE).money);
	}

	@Test
	public void balanceShownWithRechargeEntry() {
		signInWith(1234);
		click(R.id.myBalance);
		waitForScreen(MyAccountFragment.class);
		waitFor("balance", () -> "1,234.00".equals(text(R.id.myBalance_pay_tv_balance)));
		assertEquals(View.GONE, find(R.id.myBalance_pay_tv).getVisibility());
		assertEquals("去充值", text(R.id.myBalance_recharge_tv));
		click(R.id.myBalance_recharge);
		waitForScreen(RechargeFragment.class);
	}

	@Test
	public void balanceFormatting() throws Exception {
		signInWith(0);
		click(R.id.myBalance);
		MyAccountFragment screen = waitForScreen(MyAccountFragment.class);
		// showMoney is private, so reflection calls it with fixed inputs and no server round trip.
		Method show = MyAccountFragment.class.getDeclaredMethod("showMoney", String.class);
		show.setAccessible(true);
		// Whole numbers gain .00 and one decimal stays as given (12.5, not 12.50). Longer
		// fractions are cut, not rounded (1234.5678 gives 1,234.56), and thousands are grouped by
		// commas.
		String[][] cases = { { "0", "0.00" }, { "12.5", "12.5" }, { "999", "999.00" }, { "1234.5678", "1,234.56" },
				{ "123456", "123,456.00" }, { "1234567", "1,234,567.00" }, { "12345678.9", "12,345,678.9" } };
		for (String[] c : cases) {
			show.invoke(screen, c[0]);
			assertEquals(c[0], c[1], text(R.id.myBalance_pay_tv_balance));
		}
	}

	@Test
	public void rechargeByCardAndAlipay() {
		signInWith(0);
		open(RechargeFragment.class);
		// Each of the three buttons is tried with both fields empty, and each is checked for its
		// toast.
		click(R.id.cardpay);
		assertToast("密码不能为空");
		click(R.id.alipay);
		assertToast("请输入充值金额");
		click(R.id.bankpay);
		assertToast("此功能暂未开通");
		// a stored-value card adds its value once
		server.issueCard("8866123", 50);
		type(R.id.recharge_block_password, "8866123");
		click(R.id.cardpay);
		waitForToast("成功充值50.0元");
		waitForScreen(HomeFragment.class);
		assertEquals("50", server.user(PHONE).money);
		// The app's copy of the balance may be written as 50 or 50.0, so it is compared as a
		// double with no tolerance.
		assertEquals(50.0, Double.parseDouble(Constants.account.getMoney()), 0);
		// Alipay: the keys come from the server, the billing stand-in answers unpaid
		Keys.DEFAULT_PARTNER = "";
		PayTask.setAnswerPaid(false);
		open(RechargeFragment.class);
		type(R.id.recharge_key, "20");
		click(R.id.alipay);
		waitForToast("支付失败，充值未完成");
		assertEquals("2088000000000000", Keys.DEFAULT_PARTNER);
		// An unpaid answer leaves the recharge screen on top and the balance at 50 on both sides.
		assertTrue(activity.getOldFragment() instanceof RechargeFragment);
		assertEquals("50", server.user(PHONE).money);
		assertEquals(50.0, Double.parseDouble(Constants.account.getMoney()), 0);
	}
}
