/*
 * Signs a user in either with a locally validated phone number and password, or with a WeChat or
 * QQ identity fetched through ShareSDK, and ends by opening HomeFragment. A phone login runs
 * onClick, then checkData, then login(), which sends the login request code through getData. A
 * WeChat login runs onComplete, which sends tp_login with the openid and nickname. A QQ login
 * first sends getopenId with the platform token, and getResult then resends as tp_login. The
 * fields type, sn and userName carry state between these callbacks, and authorize must set type
 * before onComplete reads it.
 */
package com.solrolin.fajia.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.solrolin.fajia.R;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.Account;
import com.solrolin.fajia.model.Result;
import com.solrolin.framework.PatternUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;

public class LoginFragment extends FajiaBaseFragment implements View.OnClickListener, PlatformActionListener {

	private EditText login_user, login_password;
	private TextView forgot_tv, regist, wechat, qq, phoneTV;
	/**
	 * UMeng social service; only login(SHARE_MEDIA) uses it.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Set to true in initView and not assigned anywhere else in this class, so getResult takes its
	 * remember branch.
	 */
	private boolean remenber_cb;
	private String phone, password;
	private SharedPreferences preferences;
	private HttpEntity entity;
	private ProgressDialog dialog;
	private Handler handle;
	private ProgressBar seek;
	/**
	 * onCancel and onError reset qq_openid to an empty string; login() tests qq_openid and
	 * wc_openid against null to choose its branch.
	 */
	private String qq_openid, wc_openid;
	/**
	 * "1" marks QQ and "2" marks WeChat; it is sent as the platform flag in tp_login requests.
	 */
	private String type;
	private String my_phone = "";
	private String sn;

	@Override
	protected void initView() {
		preferences = baseactivity.getSharedPreferences("fajia", Context.MODE_PRIVATE);
		login_user = (EditText) getView(R.id.login_user);
		login_password = (EditText) getView(R.id.login_password);
		forgot_tv = (TextView) getView(R.id.forgot_tv);
		regist = (TextView) getView(R.id.regist);
		wechat = (TextView) getView(R.id.wechat_login);
		qq = (TextView) getView(R.id.qq_login);
		phoneTV = (TextView) getView(R.id.phone_login);
		forgot_tv.setOnClickListener(this);
		regist.setOnClickListener(this);
		phoneTV.setOnClickListener(this);
		wechat.setOnClickListener(this);
		qq.setOnClickListener(this);
		seek = (ProgressBar) getView(R.id.progressBar1);
		setTitleViewHidden(true);
		// Any message posted here opens the progress dialog on this handler's looper; onComplete
		// posts an empty message from a worker thread to reach it.
		handle = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				dialog = ProgressDialog.show(baseactivity, "正在登陆...", "请您稍候");
			};
		};
		remenber_cb = true;

		// Computed once per view creation and reused by every login request and by the saved
		// "UUID" entry.
		sn = getUdid();
		Log.i("info", "sn=" + sn); 
	}

	/**
	 * Builds a UUID from three hash codes: the ANDROID_ID hash becomes the high 64 bits, and the
	 * device id hash shifted left 32 ORed with the SIM serial hash becomes the low 64 bits. The ""
	 * + prefix turns a null value into the text "null", so hashCode is never called on null.
	 */
	protected String getUdid() {
		final TelephonyManager tm = (TelephonyManager) baseactivity
				.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(baseactivity
						.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		return deviceId;
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_login;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgot_tv:
			baseactivity.add(ForgetPasswordFragment.class);
			break;
		case R.id.phone_login:
			// The phone login goes ahead only when both the phone and password checks pass.
			if (checkData()) {
				login();
			}
			break;
		case R.id.regist:
			baseactivity.add(RegistFragment.class);
			break;
		case R.id.wechat_login:
			authorize(new Wechat(baseactivity), true);
			break;
		case R.id.qq_login:
			authorize(new QZone(baseactivity), true);
			break;
		}
	}

	/**
	 * Returns the type followed by the current milliseconds, or only the milliseconds when type is
	 * null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Both input fields are cleared each time the fragment is shown again.
	 */
	@Override
	public void onShow() {
		super.onShow();
		login_user.setText("");
		login_password.setText("");
	}

	/**
	 * Starts a UMeng OAuth flow; only onComplete acts, logging the uid when it is non-empty.
	 */
	private void login(SHARE_MEDIA platform) {

		mController.doOauthVerify(getActivity(), platform,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {

					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {

					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						String uid = value.getString("uid");
						if (!TextUtils.isEmpty(uid)) {
							Log.i("info", uid + "=uid");
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {

					}
				});
	}

	/**
	 * Opens the progress dialog first, because getResult dismisses it. The request is then picked
	 * by which credential is set: a phone sends [phone, password, sn] as login; otherwise a QQ
	 * openid sends [openid, "1"] and a WeChat openid sends [openid, "2"], both as tp_login.
	 */
	private void login() {

		List<Object> list = new ArrayList<Object>();
		dialog = ProgressDialog.show(baseactivity, "正在登陆...", "请您稍候");
		if (phone != null) {
			list.add(phone);
			list.add(password);
			list.add(sn);
			getData(login, list, true);
		} else if (qq_openid != null) {
			list.add(qq_openid);
			type = "1";
			list.add(type);
			getData(tp_login, list, true);
		} else {
			list.add(wc_openid);
			type = "2";
			list.add(type);
			getData(tp_login, list, true);
		}

	}

	/**
	 * Trims both inputs and stores them in the fields even when they fail. Shows a toast only for
	 * the first failing check, phone before password. The password must be 6 to 8 ASCII letters or
	 * digits: "abc123" passes, while "abc12" and "abc_123" fail.
	 */
	private boolean checkData() {
		boolean valid = false;
		phone = login_user.getText().toString().trim();
		password = login_password.getText().toString().trim();
		if (!PatternUtil.isMobileNO(phone)) {
			baseactivity.showToast("手机格式输入有误");
		} else {
			String str = "[a-zA-Z0-9]{6,8}";
			Pattern p = Pattern.compile(str);
			Matcher m = p.matcher(password);
			if (!m.matches()) {
				baseactivity.showToast("密码格式有误");
			} else {
				valid = true;
			}
		}
		return valid;
	}

	private void checkUser() {

	}

	/**
	 * Derives type from the platform name and sends only the user id under the login request code.
	 */
	private void login(String plat, String userId) {
		type = plat.equals(Wechat.NAME) ? "2" : "1";
		List<Object> list = new ArrayList<Object>();
		list.add(userId);
		getData(login, list, true);
	}

	private void authorize(Platform plat, boolean isRemove) {
		if (plat == null) {
			return;
		}
		// type must be set before showUser, since onComplete branches on it.
		type = plat.getName().equals(Wechat.NAME) ? "2" : "1";
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		// 获取用户资料
		plat.showUser(null);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		qq_openid = "";

	}

	private String userName;

	/**
	 * ShareSDK reports the fetched profile here. For QQ, the token and nickname are read from the
	 * platform db and the token is exchanged through getopenId. For WeChat, openid and nickname
	 * are read from res and sent at once as tp_login [openid, type, sn, nickname].
	 */
	@Override
	public void onComplete(final Platform platform, int action,
			final HashMap<String, Object> res) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				handle.sendMessage(msg);
			}
		}).start();
		if (action == Platform.ACTION_USER_INFOR) {
			if (type.equals("1")) {
				String token = platform.getDb().getToken();
				userName = platform.getDb().getUserName();
				List<Object> list = new ArrayList<Object>();
				list.add(token);
				// Posting is switched off only for the getopenId request; getResult switches it
				// back on before sending tp_login.
				baseactivity.setPost(false);
				getData(getopenId, list, true);
			} else {
				String openId = res.get("openid").toString();
				String userN = res.get("nickname").toString();
				List<Object> wcList = new ArrayList<Object>();
				wcList.add(openId);
				wcList.add(type);
				wcList.add(sn);
				wcList.add(userN);
				getData(tp_login, wcList, true);
			}
		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		qq_openid = "";
	}

	/**
	 * Handles responses by request code. login and tp_login complete the sign-in. getopenId
	 * continues the QQ flow. Any other code only dismisses the dialog.
	 */
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		if (msg.what == login || msg.what == tp_login) {
			Result<Account> result = (Result<Account>) msg.obj;
			Account account = result.getResult();
			// The account is published both to the shared Constants field and to the application
			// object.
			Constants.account = account;
			getBaseApplication().setAccount(account);

			// When the stored user differs from the new account's phone, the "clients" entry in
			// the separate HairClub preferences is removed. After a QQ or WeChat login "user" is
			// saved as "", so the next login with an account that has a non-empty phone also
			// clears it.
			my_phone = preferences.getString("user", null);
			if (my_phone != null && !my_phone.equals(account.getPhone())) {
				preferences = null;
				preferences = baseactivity.getSharedPreferences("HairClub", Context.MODE_PRIVATE);
				preferences.edit().remove("clients").commit();
				preferences = null;
			}
			// The preferences are reopened here because the branch above may have set the field to
			// null.
			preferences = baseactivity.getSharedPreferences("fajia", Context.MODE_PRIVATE);
			preferences.edit().putString("my_account", account.getUid()).commit();
			// A QQ openid takes priority over a WeChat openid; a phone account is assumed only
			// when both are null. Only the WeChat and phone branches save "UUID".
			if (remenber_cb) {
				if (account.getQq_open_id() != null) {
					preferences.edit().putString("user", "").commit();
					preferences.edit().putString("pwd", "").commit();
					preferences.edit()
							.putString("QQ_OPEN_ID", account.getQq_open_id())
							.commit();
					preferences.edit().putBoolean("is_remenber_pwd", true)
							.commit();
				} else if (account.getWc_open_id() != null) {
					preferences.edit().putString("user", "").commit();
					preferences.edit().putString("pwd", "").commit();
					preferences.edit()
							.putString("WC_OPEN_ID", account.getWc_open_id())
							.commit();
					preferences.edit().putBoolean("is_remenber_pwd", true)
							.commit();
					preferences.edit().putString("UUID", sn).commit();
				} else {
					preferences.edit()
							.putString("user", account.getPhone())
							.commit();
					preferences.edit().putString("pwd", password).commit();
					preferences.edit().putBoolean("is_remenber_pwd", true)
							.commit();
					preferences.edit().putString("UUID", sn).commit();
				}
			} else {
				preferences.edit().putString("user", "").commit();
				preferences.edit().putString("pwd", "").commit();
				preferences.edit().putBoolean("is_remenber_pwd", false)
						.commit();
				preferences.edit().putString("WC_OPEN_ID", "").commit();
				preferences.edit().putString("QQ_OPEN_ID", "").commit();
			}
			// HomeFragment is opened when the dialog was showing and has just been dismissed, or
			// when it was already null. A dialog that exists but is hidden blocks the navigation.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			if (dialog == null) {
				baseactivity.add(HomeFragment.class);
			}
		} else if (msg.what == getopenId) {
			Result<String> result = (Result<String>) msg.obj;
			String openid = result.getResult();
			List<Object> list = new ArrayList<Object>();
			list.add(openid);
			list.add(type);
			list.add(sn);
			list.add(userName);
			baseactivity.setPost(true);
			getData(tp_login, list, true);
		} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}
}
