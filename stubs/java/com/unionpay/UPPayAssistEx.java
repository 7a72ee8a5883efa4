// Stand-in for the UnionPay payment plugin (com.unionpay.UPPayAssistEx); not the real SDK.
// Billing is not rebuilt: starting a payment returns at once, pays nothing and starts no screen,
// so no pay_result ever comes back.
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {
	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String orderInfo, String mode) {
	}
}
