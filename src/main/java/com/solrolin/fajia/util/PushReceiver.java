/*
 * Reacts to JPush broadcasts, chosen by the intent action. A registration clears the app's
 * notifications. A received notification vibrates, plays the default notification tone, and passes
 * the parsed PushMsg bundle to the current activity. An opened notification either moves the
 * running activity to the home and particulars screens or starts MainActivity with the bundle.
 * Whatever the action, each call then registers notification builder 1 with the launcher icon and
 * default sound, vibration and lights.
 */
package com.solrolin.fajia.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolin.fajia.R;
import com.solrolin.fajia.fragment.HomeFragment;
import com.solrolin.fajia.fragment.ParticularsFragment;
import com.solrolin.fajia.model.PushMsg;
import com.solrolin.fajia.ui.FajiaApplication;
import com.solrolin.fajia.ui.MainActivity;

import java.util.List;

/**
 * 自定义接收器
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private NotificationManager nm = null;
	/**
	 * Set on the first lookup in viberateAndPlayTone; while it is non-null that method skips the
	 * lookup and playback, so later notifications on this instance only vibrate.
	 */
	Ringtone ringtone = null;
	/**
	 * Created lazily on the first onReceive and reused by later calls on the same instance.
	 */
	private BasicPushNotificationBuilder builder;
	private FajiaApplication application;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored before dispatching because viberateAndPlayTone reads its system services through
		// this field.
		application = (FajiaApplication) context.getApplicationContext();
		nm = (NotificationManager) context
				.getSystemService(context.NOTIFICATION_SERVICE);
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			// 把旧的消息清除了
			nm.cancelAll();
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			// Runs before parsing, so a malformed payload still produces vibration and sound.
			viberateAndPlayTone();
			// EXTRA_EXTRA holds the push's custom JSON; Gson maps it to PushMsg, which is then
			// stored under "PushMsg" in the same bundle so that whoever receives the bundle can
			// read it.
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Gson gson = new Gson();
			PushMsg pushMsg = gson.fromJson(json,
					new TypeToken<PushMsg>() {
					}.getType());
			bundle.putSerializable("PushMsg", pushMsg);
			// With no current activity the parsed message is not delivered anywhere.
			if(application!=null&&application.getActivity()!=null){
				application.getActivity().setBundle(bundle);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// with no main activity yet the app is opened as from the background
			if (!isBackground(context) && application.getActivity() != null) {
				String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
				Gson gson = new Gson();
				PushMsg pushMsg = gson.fromJson(json,
						new TypeToken<PushMsg>() {
						}.getType());
				bundle.putSerializable("PushMsg", pushMsg);
				application.getActivity().setBundle(bundle);
				// Home is added first and particulars second, with the bundle carrying "PushMsg".
				application.getActivity().add(HomeFragment.class);
				application.getActivity().add(
						ParticularsFragment.class, bundle);
			} else {
				// Reports the open to JPush using the message ID, and only on this path.
				JPushInterface.reportNotificationOpened(context, bundle
						.getString(JPushInterface.EXTRA_MSG_ID));
				// 打开自定义的Activity
				String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
				Gson gson = new Gson();
				PushMsg pushMsg = gson.fromJson(json,
						new TypeToken<PushMsg>() {
						}.getType());
				bundle.putSerializable("PushMsg", pushMsg);
				// NEW_TASK is required when starting an activity from a non-activity context; the
				// MAIN/LAUNCHER pair with RESET_TASK_IF_NEEDED brings an existing task forward the
				// way a launcher tap does.
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setClass(application, MainActivity.class);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				i.putExtras(bundle);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				application.startActivity(i);
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
		}
		// Reached for every action, including registration and ones that do nothing else.
		if (builder == null) {
			builder = new BasicPushNotificationBuilder(context);
		}
		builder.statusBarDrawable = R.drawable.icc_launcher;

		// 设置通知时是否双跳铃声震动
		builder.notificationDefaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	/**
	 * Does nothing in silent mode. In vibrate or normal mode the pattern waits 0 ms, vibrates 180
	 * ms, pauses 80 ms, then vibrates 120 ms, and -1 means it does not repeat.
	 */
	private void viberateAndPlayTone() {
		AudioManager audio = (AudioManager) application
				.getSystemService(Context.AUDIO_SERVICE);
		Vibrator vibrator = (Vibrator) application
				.getSystemService(Context.VIBRATOR_SERVICE);
		try {
			if (audio.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
				long[] pattern = { 0, 180, 80, 120 };
				vibrator.vibrate(pattern, -1);
				if (ringtone == null) {
					Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					ringtone = RingtoneManager.getRingtone(application, uri);
					if(ringtone!=null){
						if (!ringtone.isPlaying()) {
							String vendor = Build.MANUFACTURER;
							ringtone.play();
							// On Samsung devices the tone is stopped after 3000 ms if it is still
							// playing.
							if(vendor!=null&&vendor.toLowerCase().contains("samsung")){
								Thread ctlThread = new Thread() {
									public void run() {
										try {
											Thread.sleep(3000);
											if (ringtone.isPlaying()) {
												ringtone.stop();
											}
										} catch (Exception e) {
											Log.i("event","viberateAndPlayTone7");
										}
									}
								};
								ctlThread.run();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.i("event","viberateAndPlayTone6");
			e.printStackTrace();
		}
	}

	/**
	 * 判断程序是否在后台运行的方法2 可判断当前的APP是否在前台
	 */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = "com.solrolin.fajia";
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
		boolean result = false;
		if (tasksInfo.size() > 0) {
			// 应用程序位于堆栈的顶层
			ComponentName topConponent = tasksInfo.get(0).topActivity;
			if (packageName.equals(topConponent.getPackageName())) {
				Log.i("fajia", "当前的APP在前台运行");
			} else {
				Log.i("fajia", "当前的APP在后台运行");
				result = true;
			}
		}
		return result;
	}
}
