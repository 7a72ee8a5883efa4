/*
 * Tests the settings screen opened from my balance: the version check and update download,
 * feedback, about, the password change, and the update prompt shown after sign-in when the server
 * has a newer version. The stub server's version and seed data are changed before the steps that
 * read them.
 */
package com.solrolin.fajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.fragment.AboutFragment;
import com.solrolin.fajia.fragment.EditCodeFragment;
import com.solrolin.fajia.fragment.FeedbackFragment;
import com.solrolin.fajia.fragment.HomeFragment;
import com.solrolin.fajia.fragment.MyAccountFragment;
import com.solrolin.fajia.fragment.SettingFragment;
import com.solrolin.fajia.view.UpDialog;
import com.solrolin.fajia.view.UpdataDialog;
import com.solrolin.framework.BaseFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** Settings (version check, update), feedback, about, change password, update prompt. */
public class SettingsTest extends AppTestBase {
	private static final String PHONE = "13800000003";

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Home → my balance → the settings button of its title bar. */
	private SettingFragment openSettings() {
		click(R.id.myBalance);
		waitForScreen(MyAccountFragment.class);
		click(BaseFragment.RIGHT_VIEW_ID);
		return waitForScreen(SettingFragment.class);
	}

	@Test
	public void versionCheckAndRefusedUpdate() {
		signIn(PHONE, "abc123");
		openSettings();
		// The server's version equals the app's 1.0, so the check reports it is up to date.
		waitForToast("当前已经是最新版本");
		assertEquals("当前已经是最新版本:", text(R.id.tv_msg));
		assertEquals("1.0", text(R.id.version));
		server.setVersion("1.1");
		activity.back();
		synchronized (server) { // the version check has not answered yet: nothing to tap
			click(BaseFragment.RIGHT_VIEW_ID);
			waitForScreen(SettingFragment.class);
			assertFalse(find(R.id.setting_check_version).isClickable());
		}
		// Once the block ends, the reply naming 1.1 arrives and makes the item clickable.
		waitForToast("点击马上更新，升级到最新版本");
		assertTrue(find(R.id.setting_check_version).isClickable());
		assertEquals("马上更新", text(R.id.tv_msg));
		click(R.id.setting_check_version);
		Dialog dialog = shownDialog(UpdataDialog.class);
		assertNotNull(dialog);
		assertEquals("当前版本为1.0，最新版本为1.1，是否更新", text(dialog, R.id.content));
		// the download runs, but the server's file is no package of this app
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dialog.findViewById(R.id.enter).performClick();
		waitForToast("下载apk失败");
		// After the failed download the dialog stays open with its content shown.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.content_layout).getVisibility());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void feedbackSentWithUidAndPhone() {
		StubServer.User user = signIn(PHONE, "abc123");
		openSettings();
		click(R.id.setting_feedback);
		waitForScreen(FeedbackFragment.class);
		assertEquals(PHONE, text(R.id.freeback_phone));
		StringBuilder longText = new StringBuilder();
		// 501 characters are refused before anything is sent.
		for (int i = 0; i < 501; i++) {
			longText.append('x');
		}
		type(R.id.feedback_content, longText.toString());
		click(BaseFragment.RIGHT_VIEW_ID);
		assertToast("反馈内容过长!");
		type(R.id.feedback_content, "希望增加更多烫发课程");
		click(BaseFragment.RIGHT_VIEW_ID);
		waitForToast("反馈成功,感谢您的建议!");
		assertEquals(1, server.feedback().size());
		StubServer.Feedback fb = server.feedback().get(0);
		assertEquals("希望增加更多烫发课程", fb.content);
		// The feedback reaches the server with the signed-in user's uid and phone.
		assertEquals(user.uid, fb.uid);
		assertEquals(PHONE, fb.phone);
	}

	@Test
	public void aboutShowsServerDescription() {
		signIn(PHONE, "abc123");
		openSettings();
		click(R.id.setting_about);
		waitForScreen(AboutFragment.class);
		waitFor("description", () -> text(R.id.description).startsWith("发加是为美发人打造的学习平台"));
	}

	@Test
	public void changePassword() {
		signIn(PHONE, "abc123");
		click(R.id.changePassword);
		waitForScreen(EditCodeFragment.class);
		type(R.id.editcode_old, "abc123");
		// Each submit breaks one rule: a three-letter new password, then a wrong old password,
		// then a mismatched repeat.
		type(R.id.editcode_password, "abc");
		type(R.id.editcode_password_repeat, "abc");
		click(R.id.editcode_commit);
		assertToast("密码格式错误");
		type(R.id.editcode_old, "wrong1");
		type(R.id.editcode_password, "newpass7");
		type(R.id.editcode_password_repeat, "newpass7");
		click(R.id.editcode_commit);
		assertToast("旧密码输入错误");
		type(R.id.editcode_old, "abc123");
		type(R.id.editcode_password_repeat, "newpass8");
		click(R.id.editcode_commit);
		assertToast("两次密码不相同");
		type(R.id.editcode_password_repeat, "newpass7");
		click(R.id.editcode_commit);
		waitForScreen(HomeFragment.class);
		assertToast("密码修改成功,请牢记密码!");
		assertEquals("newpass7", server.user(PHONE).password);
		// The new password is updated on the server, in Constants.account and in the remembered
		// login, with the phone kept.
		assertEquals("newpass7", Constants.account.getPassword());
		assertEquals("newpass7", activity.getSharedPreferences("fajia", 0).getString("pwd", null));
		assertEquals(PHONE, activity.getSharedPreferences("fajia", 0).getString("user", null));
	}

	@Test
	public void newerVersionPromptsUpdate() {
		server.setVersion("1.1");
		signIn(PHONE, "abc123");
		waitFor("update prompt", () -> shownDialog(UpDialog.class) != null);
		Dialog prompt = shownDialog(UpDialog.class);
		// The update notes come from the server's remark, one numbered line each.
		assertEquals("1.修复已知问题\n2.优化视频播放\n", text(prompt, R.id.update_date));
		prompt.findViewById(R.id.update_sure).performClick();
		idle();
		// Confirming closes the prompt and opens the update dialog with both versions.
		assertTrue(!prompt.isShowing());
		Dialog update = shownDialog(UpdataDialog.class);
		assertNotNull(update);
		assertEquals("当前版本为1.0，最新版本为1.1，是否更新", text(update, R.id.content));
	}

	@Test
	public void updatePromptWithoutNotes() {
		server.setVersion("1.1");
		// With the remark removed from the seed's first version entry, the prompt's notes text is
		// empty.
		server.seed().getAsJsonArray("versions").get(0).getAsJsonObject().remove("remark");
		signIn(PHONE, "abc123");
		waitFor("update prompt", () -> shownDialog(UpDialog.class) != null);
		assertEquals("", text(shownDialog(UpDialog.class), R.id.update_date));
	}
}
