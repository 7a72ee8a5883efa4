/*
 * Drives the login screens under Robolectric against a stub server and checks two things: what the
 * user sees (toasts, the screen on top) and what is left behind in the "fajia" preferences,
 * Constants.account and the server's user records. Each test reaches its first screen through
 * loginScreen or registerScreen, then types into fields by id and clicks. Refusals shown right
 * after a click are checked with assertToast. Answers that need a server round trip are awaited
 * with waitForToast or waitForScreen.
 */
package com.solrolin.fajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.fragment.ForgetPasswordFragment;
import com.solrolin.fajia.fragment.HomeFragment;
import com.solrolin.fajia.fragment.LoginFragment;
import com.solrolin.fajia.fragment.RegistFragment;
import com.solrolin.fajia.fragment.SetPasswordFragment;
import com.solrolin.fajia.fragment.TermOfUseFragment;
import com.solrolin.framework.BaseFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Auto-login, phone login, third-party login, register, terms of use, forgotten password. */
public class LoginTest extends AppTestBase {
	/**
	 * Eleven digits starting with 1; the refusal tests type shortened numbers instead to trigger
	 * the format checks.
	 */
	private static final String PHONE = "13800000002";

	/**
	 * Mode 0 is the private mode; this is the file the app keeps the remembered login in, as the
	 * first two tests show.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("fajia", 0);
	}

	/** Starts the app and waits until the welcome page has handed over to the login screen. */
	private void loginScreen() {
		launch();
		waitForScreen(LoginFragment.class);
	}

	/**
	 * The register page is reached here only through the login screen's regist button, so this
	 * builds on loginScreen.
	 */
	private void registerScreen() {
		loginScreen();
		click(R.id.regist);
		waitForScreen(RegistFragment.class);
	}

	@Test
	public void rememberedLoginSignsInAtStart() {
		server.addUser(PHONE, "abc123");
		// commit writes synchronously, so the three keys are on disk before launch reads them.
		prefs().edit().putBoolean("is_remenber_pwd", true).putString("user", PHONE).putString("pwd", "abc123").commit();
		launch();
		waitForScreen(HomeFragment.class);
		// Reaching the home screen does not by itself prove the account is set, so
		// Constants.account is awaited on its own before it is read.
		waitFor("the account", () -> Constants.account != null);
		assertEquals(PHONE, Constants.account.getPhone());
	}

	@Test
	public void phoneLoginRemembersTheLogin() {
		loginScreen();
		signIn(PHONE, "abc123");
		assertEquals(PHONE, Constants.account.getPhone());
		// After a phone login, the same three keys the previous test seeds are set, which is what
		// lets the next launch sign in by itself.
		assertTrue(prefs().getBoolean("is_remenber_pwd", false));
		assertEquals(PHONE, prefs().getString("user", null));
		assertEquals("abc123", prefs().getString("pwd", null));
	}

	@Test
	public void phoneLoginRefusals() {
		server.addUser(PHONE, "abc123");
		loginScreen();
		// "1380000" has only seven digits and the next password contains a dash, so both are
		// refused at once; only the third case, well formed but wrong, reaches the server, hence
		// waitForToast.
		type(R.id.login_user, "1380000");
		type(R.id.login_password, "abc123");
		click(R.id.phone_login);
		assertToast("手机格式输入有误");
		type(R.id.login_user, PHONE);
		type(R.id.login_password, "ab-12");
		click(R.id.phone_login);
		assertToast("密码格式有误");
		type(R.id.login_password, "abc999");
		click(R.id.phone_login);
		waitForToast("密码错误");
		// After all three refusals the login screen is still on top and no account was set.
		assertTrue(activity.getOldFragment() instanceof LoginFragment);
		assertNull(Constants.account);
	}

	@Test
	public void thirdPartyLoginIsRefused() {
		loginScreen();
		// Both third-party buttons are tapped, then idle runs any posted work before checking that
		// neither one signed anyone in.
		click(R.id.wechat_login);
		click(R.id.qq_login);
		idle();
		assertTrue(activity.getOldFragment() instanceof LoginFragment);
		assertNull(Constants.account);
	}

	@Test
	public void registerCreatesTheAccount() {
		registerScreen();
		type(R.id.regist_phone, PHONE);
		click(R.id.regist_code_tv);
		waitForToast("验证码已发出,请注意查看");
		// The stub server hands out the code it issued for this phone, so the test types it as a
		// user reading the message would.
		type(R.id.regist_verification, server.validCode(PHONE));
		type(R.id.regist_password, "abc123");
		type(R.id.regist_password_repeat, "abc123");
		// The title bar's right-hand view submits the form on this page.
		click(BaseFragment.RIGHT_VIEW_ID);
		waitForToast("注册成功,请牢记账号密码");
		waitForScreen(LoginFragment.class);
		// The server side is checked too: the new user's stored password is exactly what was
		// typed.
		assertEquals("abc123", server.user(PHONE).password);
	}

	@Test
	public void registerRefusals() {
		registerScreen();
		click(R.id.regist_code_tv);
		assertToast("请输入手机号");
		type(R.id.regist_phone, "12345");
		click(R.id.regist_code_tv);
		assertToast("请输入正确的手机号");
		type(R.id.regist_phone, PHONE);
		click(R.id.regist_code_tv);
		waitForToast("验证码已发出,请注意查看");
		String code = server.validCode(PHONE);
		// Appending "9" makes the otherwise valid code wrong, so only the code check can fail at
		// this step.
		type(R.id.regist_verification, code + "9");
		type(R.id.regist_password, "abc123");
		type(R.id.regist_password_repeat, "abc123");
		click(BaseFragment.RIGHT_VIEW_ID);
		assertToast("验证码输入错误");
		// The correct code is restored before the phone is broken again, so each submit fails on
		// one rule only.
		type(R.id.regist_verification, code);
		type(R.id.regist_phone, "12345");
		click(BaseFragment.RIGHT_VIEW_ID);
		assertToast("请输入正确的手机号");
		type(R.id.regist_phone, PHONE);
		type(R.id.regist_password, "ab");
		click(BaseFragment.RIGHT_VIEW_ID);
		assertToast("密码格式有误");
		type(R.id.regist_password, "abc123");
		type(R.id.regist_password_repeat, "abc124");
		click(BaseFragment.RIGHT_VIEW_ID);
		assertToast("密码不一致，请重新输入");
		// None of the refused submits created the user on the server.
		assertNull(server.user(PHONE));
	}

	@Test
	public void termsOfUseShowTheServersAgreement() {
		registerScreen();
		click(R.id.TOF);
		waitForScreen(TermOfUseFragment.class);
		// The agreement text comes from the server, so the test waits until the view's text starts
		// with the expected heading.
		waitFor("the agreement", () -> ((TextView) find(R.id.term)).getText().toString().startsWith("发加用户协议\n1. "));
	}

	@Test
	public void forgottenPasswordIsReset() {
		server.addUser(PHONE, "abc123");
		loginScreen();
		click(R.id.forgot_tv);
		waitForScreen(ForgetPasswordFragment.class);
		// No user exists for this number, so the server refuses to send a code.
		type(R.id.forget_phone, "13900000009");
		click(R.id.code_tv);
		waitForToast("该手机号未注册");
		type(R.id.forget_phone, PHONE);
		click(R.id.code_tv);
		waitForToast("验证码已发出,请注意查看");
		type(R.id.forget_verification, server.validCode(PHONE));
		click(BaseFragment.RIGHT_VIEW_ID);
		waitForScreen(SetPasswordFragment.class);
		type(R.id.first_password, "xyz789");
		// The repeat differs only in its last digit and is refused without a server answer.
		type(R.id.second_password, "xyz780");
		click(BaseFragment.RIGHT_VIEW_ID);
		assertToast("两次密码输入不相同");
		type(R.id.second_password, "xyz789");
		click(BaseFragment.RIGHT_VIEW_ID);
		waitForToast("密码修改完成");
		waitForScreen(LoginFragment.class);
		// The reset reaches the server: the user's stored password is now the new one.
		assertEquals("xyz789", server.user(PHONE).password);
	}
}
