/*
 * Splash screen that pauses three seconds, initializes the Vitamio video library, then moves on to
 * the home screen or the login screen. A background thread sleeps, initializes and posts an empty
 * message. handler then picks the next screen on the main thread from the is_remenber_pwd
 * preference. Meanwhile a location client fills Constants.province and Constants.city from the
 * device location. getUdid builds a device UUID from telephony and settings values.
 */
package com.solrolin.fajia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solrolin.fajia.R;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.ui.MainActivity;

import io.vov.vitamio.Vitamio;

import java.util.UUID;

/**
 * @ 文件描述 欢迎界面
 */
public class WelcomeFragment extends FajiaBaseFragment {
	private SharedPreferences preferences;
	private Handler handler;
	private String phone, password, sn, type, wc_openid, qq_openid;
	private Thread thread;
	private LocationClient mLocationClient;

	@Override
	protected void initView() {
		preferences = baseactivity.getSharedPreferences("fajia", Context.MODE_PRIVATE);
		setTitleViewHidden(true);
		// sn holds the UUID built by getUdid from the device identifiers.
		sn = getUdid();
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
					// the screen was left or its activity destroyed during the pause
					if (getActivity() == null) {
						return;
					}
					boolean isRemenberPWE = preferences.getBoolean("is_remenber_pwd", false);
					if (isRemenberPWE) {// 以后自动登录
						// HomeFragment is added only when MainActivity holds no bundle and
						// getOldFragment is still this welcome screen.
						if (((MainActivity) baseactivity).getBundle() == null && baseactivity.getOldFragment() instanceof WelcomeFragment) {
							baseactivity.add(HomeFragment.class);
						}
					} else {
						baseactivity.add(LoginFragment.class);
					}
			}
		};
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000); // 让程序等3000毫秒
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Initialization runs on this background thread before the message is posted, so
				// navigation waits for it to finish.
				Vitamio.initialize(baseactivity.getApplicationContext());
				handler.sendMessage(new Message());
			}
		});
		thread.start();
		mLocationClient = new LocationClient(baseactivity.getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				Log.i("info", location + "location");
				if (location != null) {
					// The last character of each name is cut, so a 3-character name is stored as
					// its first 2; a missing name is stored as "外国".
					if (location.getProvince() != null)
						Constants.province = location.getProvince().substring(0, location.getProvince().length() - 1);
					else
						Constants.province = "外国";
					if (location.getCity() != null)
						Constants.city = location.getCity().substring(0, location.getCity().length() - 1);
					else
						Constants.city = "外国";
					// Updates stop after the first non-null location.
					mLocationClient.stop();
				}
			}
		});
		// Continuous location updates are set up only when requestOfflineLocation returns a
		// non-zero code.
		if (mLocationClient.requestOfflineLocation() != 0) {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");
			// Scan interval in milliseconds: a new fix every 5 seconds until stop is called.
			int span = 5000;
			option.setScanSpan(span);
			option.setIsNeedAddress(true);
			option.setNeedDeviceDirect(true);
			mLocationClient.setLocOption(option);
			mLocationClient.start();
			mLocationClient.requestLocation();
		}
	}
	

	protected String getUdid() {
		final TelephonyManager tm = (TelephonyManager) baseactivity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Prefixing "" turns a null value into the text "null" instead of throwing.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(baseactivity.getContentResolver(), Settings.Secure.ANDROID_ID);

		// The UUID's high 64 bits come from the ANDROID_ID hash, and its low 64 bits combine the
		// device id hash shifted up 32 bits with the SIM serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		return uniqueId;
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_welcome;
	}

	/**
	 * This screen sends no requests, so it has no results to handle.
	 */
	@Override
	public void getResult(Message msg) {
	}

}
