// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK); not the real SDK.
// The sign-in service is not rebuilt, so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
