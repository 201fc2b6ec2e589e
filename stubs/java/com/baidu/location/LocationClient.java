// Stand-in for the Baidu location SDK's client: from start() until stop() it hands its listener, on the main thread,
// the device's last known location (GPS when opened, else network), once or every scan span of at least 1000 ms.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private BDLocationListener listener;
	private boolean started;
	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location fix = option.openGps ? lm.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
			if (fix == null)
				fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (fix != null && listener != null)
				listener.onReceiveLocation(new BDLocation(fix));
			if (option.scanSpan < 1000)
				started = false;
			else if (started)
				main.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			main.post(locate);
		}
	}

	public void stop() {
		started = false;
		main.removeCallbacks(locate);
	}
}
