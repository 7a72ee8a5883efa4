/*
 * Hosts the app's fragments in content_frame and runs start-up: it keeps the launching intent's
 * extras, logs in again from saved preferences, and shows WelcomeFragment. Server replies arrive
 * in getResult, keyed by the HttpUrl request codes passed to getData. A login reply stores the
 * account and then either opens the details fragment with the kept extras or dismisses
 * HomeFragment. Fragments register ClosePlay and StopPlay hooks here. Those hooks are fired by a
 * Home-key broadcast, by leaving the foreground, or by Back. The bundle field is shared by
 * onCreate, getResult, onRestart and showParticulars, and is cleared once shown.
 */
package com.solrolin.fajia.ui;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.solrolin.fajia.R;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.fragment.ClosePlay;
import com.solrolin.fajia.fragment.HomeFragment;
import com.solrolin.fajia.fragment.LoginFragment;
import com.solrolin.fajia.fragment.ParticularsFragment;
import com.solrolin.fajia.fragment.WelcomeFragment;
import com.solrolin.fajia.model.Account;
import com.solrolin.fajia.model.PushMsg;
import com.solrolin.fajia.model.Result;
import com.solrolin.fajia.util.HttpUrl;
import com.solrolin.fajia.util.StopPlay;
import com.solrolin.framework.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener,HttpUrl {
	private long mExitTime;
	/**
	 * Non-null whenever the launching intent carries extras; showParticulars consumes it and sets
	 * it back to null, so the details open only once.
	 */
	private Bundle bundle;
	private SharedPreferences preferences;
	private String type;
	
	public Bundle getBundle() {
		return bundle;
	}
	
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	private ClosePlay closePlay;
	public ClosePlay getPlay() {
		return closePlay;
	}

	public void setClosePlay(ClosePlay closePlay) {
		this.closePlay = closePlay;
	}

	@Override
	public void onClick(View v) {
		
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((FajiaApplication)getApplicationContext()).setActivity(this);
		bundle = getIntent().getExtras();
		if (null != bundle) {
			PushMsg msg = (PushMsg) bundle.getSerializable("PushMsg");
			Log.i("fajia", msg.getVid() + "-*-*-*-");
		}
		setTitleBg(R.color.title_bg);
		setDispose(new Dispose() {
			@Override
			public void dispose() {
				add(LoginFragment.class);
			}
		});
		setPost(true);
		ShareSDK.initSDK(this);
		// 监听Home键
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		preferences = getSharedPreferences("fajia", MODE_PRIVATE);
		boolean isRemenberPWE = preferences.getBoolean("is_remenber_pwd", false);
		// Auto-login runs only when the remember-password flag was saved as true, and its request
		// is issued before WelcomeFragment is added.
		if (isRemenberPWE) {
			login();
		}
		add(WelcomeFragment.class);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate, so the receiver is removed before the
		// activity is destroyed.
		unregisterReceiver(mHomeKeyEventReceiver);
		super.onDestroy();
	}

	/**
	 * Picks one login route from saved preferences. A non-empty phone sends phone and password
	 * under the login code. Otherwise a non-null QQ_OPEN_ID, or else WC_OPEN_ID, is sent with type
	 * "1" or "2" under tp_login. Both codes are handled by the same getResult case.
	 */
	private void login() {
		String phone = preferences.getString("user", null);
		String pwd = preferences.getString("pwd", null);
		String qq_openId = preferences.getString("QQ_OPEN_ID", null);
		String wc_openId = preferences.getString("WC_OPEN_ID", null);
		List<Object> list = new ArrayList<Object>();
		if (phone != null && !phone.equals("")) {
			list.add(phone);
			list.add(pwd);
			getData(HttpUrl.login, list, true);
		} else if (qq_openId != null){
			list.add(qq_openId);
			type = "1";
			list.add(type);
			getData(HttpUrl.tp_login, list, true);
		} else {
			list.add(wc_openId);
			type = "2";
			list.add(type);
			getData(HttpUrl.tp_login, list, true);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void getResult(Message msg) {
		// The switch works because interface fields are implicitly static final, so the HttpUrl
		// values are compile-time constants usable as case labels.
		switch (msg.what) {
		case HttpUrl.login:
		case HttpUrl.tp_login:
			Result<Account> results = (Result<Account>) msg.obj;
			Account account = results.getResult();
			Constants.account = account;
			if (bundle != null) {
				showParticulars();
			} else {
				// Without kept extras, a login reply only dismisses HomeFragment, and only when it
				// is the current fragment.
				if (getOldFragment() instanceof HomeFragment) {
					((HomeFragment)getOldFragment()).dismiss();
				}
			}
			break;

		// Any other request code reaching this activity shows the login screen.
		default:
			add(LoginFragment.class);
			break;
		}
	}

	@Override
	public int getParentId() {
		return R.id.content_frame;
	}

	/**
	 * Always returns true; the getOldFragment result is discarded.
	 */
	public boolean isLeftBack() {
		getOldFragment();
		return true;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		Log.i("info",keyCode + "*-*-*-");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On these three fragments Back needs two presses within 2000 ms to exit. mExitTime
			// starts at 0, so the first press always shows the toast. For example, a press at
			// 10000 ms stores 10000; a press at 11500 ms gives 1500, which is not above 2000, so
			// the app exits.
			if(getOldFragment() instanceof HomeFragment || getOldFragment() instanceof LoginFragment || getOldFragment() instanceof WelcomeFragment ){
				if((System.currentTimeMillis() - mExitTime) > 2000){
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				} else {
					getBaseApplication().exitApp();
				}
				return flag;
			} else {
				// On any other fragment, Back stops and drops the active player before going back.
				if (stopPlay != null) {
					stopPlay.stop();
					stopPlay = null;
				}
				back();
			}
	    } else if (keyCode == KeyEvent.KEYCODE_HOME) {
	    	if (stopPlay != null) {
				stopPlay.stop();
				stopPlay = null;
				back();
			}
		} else {
			// Keys other than Back and Home go to the base handling, and its return value is
			// passed on.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	private StopPlay stopPlay;
	public StopPlay getStopPlay() {
		return stopPlay;
	}

	public void setStopPlay(StopPlay stopPlay) {
		this.stopPlay = stopPlay;
	}

	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey"; // home
		String SYSTEM_HOME_KEY_LONG = "recentapps"; // long home

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				// The system sets the "reason" extra on this broadcast; only "homekey" closes
				// playback, and "recentapps" is matched but ignored.
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					if (closePlay != null) {
						closePlay.closePlay();
					}
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
				}
			}
		}
	};

	/**
	 * 判断App是否位于前台
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list is treated as not in the foreground.
		if (appProcesses == null)
			return false;

		// Foreground means a process named after the package reports IMPORTANCE_FOREGROUND.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}

		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Playback is closed only when the whole app has left the foreground, not when this
		// activity is merely covered by another of its screens.
		if (!isAppOnForeground()) {
			if (closePlay != null) {
				closePlay.closePlay();
			}
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Opens kept extras that no login reply has shown yet.
		if (bundle != null) {
			showParticulars();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// JPush is told of resume here and of pause in onPause, so the two calls stay paired.
		JPushInterface.onResume(this);
	}
	
	public void showParticulars() {
		// HomeFragment is added first, then ParticularsFragment with the bundle. The field is
		// cleared so that neither onRestart nor a later login reply opens the details again.
		add(HomeFragment.class);
		add(ParticularsFragment.class, bundle);
		bundle = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
	
}
