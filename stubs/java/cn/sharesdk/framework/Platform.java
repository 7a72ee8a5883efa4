// Stand-in for ShareSDK (cn.sharesdk.framework.Platform); not the real SDK.
// The sign-in service is not rebuilt: asked for a user, a platform refuses through the listener's
// onError, called synchronously, and never makes up a user.
package cn.sharesdk.framework;

import android.content.Context;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;

	private PlatformActionListener listener;
	private PlatformDb db = new PlatformDb();

	public Platform(Context context) {
	}

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disable) {
	}

	public void showUser(String account) {
		if (listener != null) {
			listener.onError(this, ACTION_USER_INFOR, new Throwable(getName() + " sign-in is not available"));
		}
	}
}
