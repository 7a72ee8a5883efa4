// Stand-in for the Vitamio player SDK (io.vov.vitamio.Vitamio); not the real SDK.
// There are no native decoders to unpack, so initializing always succeeds.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
	public static boolean initialize(Context context) {
		return true;
	}
}
