// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient); not the real SDK.
// The device is not rebuilt: once started, and each time it is asked, the client posts one BDLocation
// to its listeners on the main looper, with the province and city of the system properties
// "fajia.province" and "fajia.city" (null when unset). Stopping drops the fixes not yet delivered.
// There is never an offline fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean started;
	private Runnable deliver = new Runnable() {
		@Override
		public void run() {
			BDLocation location = new BDLocation(System.getProperty("fajia.province"), System.getProperty("fajia.city"));
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		handler.post(deliver);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	/** 0: a fix will be delivered; 1: the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(deliver);
		return 0;
	}

	/** Non-zero: no offline fix exists. */
	public int requestOfflineLocation() {
		return 1;
	}
}
