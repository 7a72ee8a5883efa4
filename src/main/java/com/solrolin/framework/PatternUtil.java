/*
 * The check accepts exactly eleven digits: a 1, then a digit from 3 to 9, then nine more; null is
 * rejected before matching.
 */
package com.solrolin.framework;

import java.util.regex.Pattern;

public class PatternUtil {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** An 11-digit mainland mobile number. */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}
}
