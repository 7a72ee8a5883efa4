package com.solrolin.fajia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Display forms of the server's times: a video's length in whole seconds, and a news item's date
 * in epoch seconds. Both arrive as strings.
 */
public class TimeUtil {

	/**
	 * A length in seconds as "mm:ss", or "h:mm:ss" from one hour on: "75" gives "01:15", "3725"
	 * gives "1:02:05".
	 */
	public static String getTime(String duration) {
		int seconds = Integer.parseInt(duration.trim());
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}

	/**
	 * Epoch seconds as "yyyy-MM-dd".
	 */
	public static String getDate(String time) {
		return format(time, "yyyy-MM-dd");
	}

	/**
	 * Epoch seconds as "yyyy-MM-dd HH:mm".
	 */
	public static String getDateT(String time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	private static String format(String time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(Long.parseLong(time.trim()) * 1000));
	}
}
