package com.solrolin.fajia.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.solrolin.fajia.model.Order;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付: builds the order from the intent and Keys, signs it with Keys.PRIVATE (SHA1withRSA),
 * hands it to PayTask off the main thread and calls suerString on the main thread only when the
 * answer is paid (resultStatus 9000). Otherwise the user is told the payment did not go through.
 */
public class AlipayUtil {
	private static AlipayUtil instance;
	private Activity activity;
	private sureInterface sinter;
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface sureInterface {
		void suerString(String suerkey);
	}

	public static AlipayUtil getInstance(Activity activity) {
		if (instance == null) {
			instance = new AlipayUtil();
		}
		instance.activity = activity;
		return instance;
	}

	public void setSinter(sureInterface sinter) {
		this.sinter = sinter;
	}

	public void pay(Intent intent) {
		final Activity payActivity = activity;
		final sureInterface payInterface = sinter;
		Order order = new Order();
		order.setSubject(intent.getStringExtra("subject"));
		order.setBody(intent.getStringExtra("body"));
		order.setTotal(intent.getFloatExtra("total", 0));
		String orderInfo = getOrderInfo(order);
		String sign = sign(orderInfo);
		if (sign == null) {
			showFailed(payActivity);
			return;
		}
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(payActivity).pay(payInfo);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if ("9000".equals(getResultStatus(result)) && payInterface != null) {
							payInterface.suerString(result);
						} else {
							showFailed(payActivity);
						}
					}
				});
			}
		}).start();
	}

	private String getOrderInfo(Order order) {
		String orderInfo = "partner=\"" + Keys.DEFAULT_PARTNER + "\"";
		orderInfo += "&seller_id=\"" + Keys.DEFAULT_SELLER + "\"";
		orderInfo += "&out_trade_no=\"" + System.currentTimeMillis() + "\"";
		orderInfo += "&subject=\"" + order.getSubject() + "\"";
		orderInfo += "&body=\"" + order.getBody() + "\"";
		orderInfo += "&total_fee=\"" + order.getTotal() + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		return orderInfo;
	}

	/**
	 * RSA signature (SHA1withRSA) of the content with the PKCS8 base64 key Keys.PRIVATE, base64 and
	 * URL encoded; null when the key is not a valid RSA private key.
	 */
	private String sign(String content) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(Keys.PRIVATE, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	// The value between the braces of resultStatus={...}
	private String getResultStatus(String result) {
		if (result == null) {
			return null;
		}
		int start = result.indexOf("resultStatus={");
		if (start == -1) {
			return null;
		}
		start += "resultStatus={".length();
		int end = result.indexOf("}", start);
		return end == -1 ? null : result.substring(start, end);
	}

	private void showFailed(Activity payActivity) {
		Toast.makeText(payActivity, "支付失败，充值未完成", Toast.LENGTH_SHORT).show();
	}
}
