/*
 * addHttp takes the app's ParseImpl, queues a task on the instance's cached thread pool and
 * returns at once with a call count. The task builds the form fields with InitObject, URL-encodes
 * them as UTF-8, sends them by GET or POST to the address from getHttpUrl and parses the reply
 * with ParseObject. An exception anywhere in those steps makes it parse the fixed NO_CONNECTION
 * reply instead.
 */
package com.solrolin.framework;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.NameValuePair;

/**
 * Runs each request off the main thread and sends its Result to the caller's handler, with the request code as
 * Message.what.
 */
public class HttpUtil {
	/** The reply handed on when the server can't be reached. */
	private static final String NO_CONNECTION = "{\"errorMsg\":\"网络不给力\"}";
	private static HttpUtil instance;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final AtomicLong taskIds = new AtomicLong();

	public static synchronized HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	public long addHttp(FrameworkApplication<?> application, final int urlFlag, final List<Object> list, final boolean isPost, final Handler handler) {
		final ParseImpl parse = application.getParseImpl();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Result<?> result;
				try {
					String form = encode(parse.InitObject(urlFlag, list));
					result = parse.ParseObject(urlFlag, request(parse.getHttpUrl(urlFlag), form, isPost));
				} catch (Exception e) {
					result = parse.ParseObject(urlFlag, NO_CONNECTION);
				}
				handler.sendMessage(handler.obtainMessage(urlFlag, result));
			}
		});
		// This is only a count of calls, starting at 1; nothing links it to the queued task.
		return taskIds.incrementAndGet();
	}

	private static String encode(List<NameValuePair> pairs) throws Exception {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : pairs) {
			// '&' goes only between pairs, so (a, 1) then (b, null) gives a=1&b=.
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
			if (pair.getValue() != null) {
				form.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		}
		return form.toString();
	}

	private static String request(String url, String form, boolean isPost) throws Exception {
		if (!isPost && form.length() > 0) {
			// For GET the form joins the query string, so path?x=1 with a=1 becomes path?x=1&a=1.
			url += (url.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Timeouts are in milliseconds; when one expires the call throws and the task falls back
		// to NO_CONNECTION.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		if (isPost) {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		// For a status of 400 or above this throws, so server errors also end in the NO_CONNECTION
		// reply.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		in.close();
		connection.disconnect();
		return body.toString("UTF-8");
	}
}
