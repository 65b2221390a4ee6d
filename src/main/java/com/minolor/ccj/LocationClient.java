/*
 * Turns LocationManager fixes into a JSON string of latitude and longitude kept in
 * EddApplication.jsonLoc, then announces each fix with a broadcast_location_notify broadcast
 * limited to the app's own package. start() subscribes the listener once to every provider enabled
 * at that moment. requestLocation() replays the newest cached fix through the same
 * onLocationChanged path, so both routes write and notify alike.
 */
package com.minolor.ccj;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Location on Android's LocationManager: each fix becomes EddApplication.jsonLoc and the
 * broadcast_location_notify broadcast within the app.
 */
public class LocationClient implements LocationListener {
	private EddApplication app;
	private LocationManager manager;
	/**
	 * Guards start() so that a second call does not register the listener with each provider
	 * again.
	 */
	private boolean started = false;

	public LocationClient(EddApplication app) {
		this.app = app;
		manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	public void start() {
		if (!started) {
			for (String provider : manager.getProviders(true)) {
				// Asks for updates at most every 60000 ms, with no minimum distance; a provider
				// enabled after start() is not subscribed.
				manager.requestLocationUpdates(provider, 60000, 0, this);
			}
			started = true;
		}
	}

	/**
	 * Hands on the newest fix the providers already have; later fixes come through start().
	 */
	public void requestLocation() {
		Location last = null;
		for (String provider : manager.getProviders(true)) {
			Location l = manager.getLastKnownLocation(provider);
			// Keeps the fix with the greatest time, so a fix at time 200 beats one at 150; nothing
			// is sent when no provider has a cached fix.
			if (l != null && (last == null || l.getTime() > last.getTime())) {
				last = l;
			}
		}
		if (last != null) {
			onLocationChanged(last);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		JSONObject json = new JSONObject();
		try {
			json.put("latitude", location.getLatitude());
			json.put("longitude", location.getLongitude());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Set before the broadcast, so a receiver that reads jsonLoc sees the new fix.
		app.jsonLoc = json.toString();
		Intent intent = new Intent("broadcast_location_notify");
		intent.setPackage(app.getPackageName());
		app.sendBroadcast(intent);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
