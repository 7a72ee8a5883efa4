// Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SHARE_MEDIA); not the real SDK.
// The app names no platform constant, so none is declared.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
}
