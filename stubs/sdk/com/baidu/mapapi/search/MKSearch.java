/*
 * Stand-in for the Baidu map SDK's MKSearch (com.baidu.mapapi.search), a location service that
 * can't be had here. It does only what the app asks of it, reverse geocoding: the answer is a
 * made-up address in Shanghai picked from the point (so each point gives the same address every
 * time), passed to the listener later on the main thread, as the real service answers.
 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

	private static final String[] DISTRICTS = { "徐汇区", "黄浦区", "静安区", "长宁区", "浦东新区" };
	private static final String[] STREETS = { "漕溪北路", "南京东路", "南京西路", "延安西路", "世纪大道" };

	private MKSearchListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * Takes the listener for the answers. The manager may be null: the map engine can't be
	 * loaded here and this stand-in needs none.
	 */
	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return listener != null;
	}

	/** Looks up the address of the point; 0 when the search was started, -1 without a point. */
	public int reverseGeocode(final GeoPoint point) {
		if (point == null || listener == null) {
			return -1;
		}
		final MKSearchListener l = listener;
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onGetAddrResult(addressOf(point), 0);
			}
		});
		return 0;
	}

	/** The made-up address of the point. */
	static MKAddrInfo addressOf(GeoPoint point) {
		long lat = point.getLatitudeE6();
		long lon = point.getLongitudeE6();
		int i = (int) (Math.abs(lat / 1000 + lon / 1000) % DISTRICTS.length);
		MKGeocoderAddressComponent c = new MKGeocoderAddressComponent();
		c.province = "上海市";
		c.city = "上海市";
		c.district = DISTRICTS[i];
		c.street = STREETS[i];
		c.streetNumber = (1 + Math.abs(lat + lon) % 200) + "号";
		MKAddrInfo info = new MKAddrInfo();
		info.addressComponents = c;
		return info;
	}
}
