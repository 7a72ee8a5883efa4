// Stand-in for the JPush SDK (cn.jpush.android.api.BasicPushNotificationBuilder); not the real SDK.
// It only holds the settings PushReceiver gives it.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public int statusBarDrawable;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
