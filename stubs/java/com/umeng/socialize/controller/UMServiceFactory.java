// Stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMServiceFactory); not the real SDK.
// The sign-in service is not rebuilt: an authorization request is refused through the listener's
// onError, called synchronously.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService() {
			@Override
			public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
				listener.onError(new SocializeException("sign-in is not available"), platform);
			}
		};
	}
}
