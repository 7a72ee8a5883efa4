// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb); not the real SDK.
// No one ever signs in, so it holds no token and no user name.
package cn.sharesdk.framework;

public class PlatformDb {
	public String getToken() {
		return null;
	}

	public String getUserName() {
		return null;
	}
}
