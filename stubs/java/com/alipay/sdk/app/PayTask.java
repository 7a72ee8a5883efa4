// Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask); not the real SDK.
// Billing is not rebuilt: pay answers unpaid (resultStatus 6001). Only a test's own call to
// setAnswerPaid(true) makes it answer paid (resultStatus 9000); nothing in the app calls it.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean answerPaid;

	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={not paid};result={}";
	}
}
