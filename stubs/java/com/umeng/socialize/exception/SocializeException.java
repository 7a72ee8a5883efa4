// Stand-in for the Umeng social SDK (com.umeng.socialize.exception.SocializeException); not the real SDK.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	public SocializeException(String message) {
		super(message);
	}
}
