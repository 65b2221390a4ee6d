package com.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the push service (not served by any registry here). An app registers its device
 * under an account; a message sent to that account or device reaches the app as a push service
 * hands it over: the PUSH_NOTIFY_MESSAGE_RECEIVED broadcast with PUSH_NOTIFY_KEY_MESSAGE.
 */
public class PushManager {
	public static final String ACTION_MESSAGE = "PUSH_NOTIFY_MESSAGE_RECEIVED";
	public static final String KEY_MESSAGE = "PUSH_NOTIFY_KEY_MESSAGE";

	private static final Map<String, String> accounts = new HashMap<String, String>();
	private static final Map<String, Context> devices = new HashMap<String, Context>();

	public static void register(Context context, String account, String deviceId) {
		accounts.put(deviceId, account == null ? "" : account);
		devices.put(deviceId, context.getApplicationContext());
	}

	/** Delivers the message to every device registered under to, an account or a device id. */
	public static int send(String to, String message) {
		int delivered = 0;
		for (Map.Entry<String, String> entry : accounts.entrySet()) {
			if (to.equals(entry.getKey()) || to.equals(entry.getValue())) {
				Context context = devices.get(entry.getKey());
				Intent intent = new Intent(ACTION_MESSAGE).setPackage(context.getPackageName());
				intent.putExtra(KEY_MESSAGE, message);
				context.sendBroadcast(intent);
				delivered++;
			}
		}
		return delivered;
	}
}
