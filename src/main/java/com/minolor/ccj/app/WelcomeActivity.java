/*
 * Shows the welcome layout for about 1.5 seconds, then records whether this build is the action
 * version and routes to the guide on first start or to the main tabs otherwise. The version mark
 * is the first line of ygdc_version_type.txt, read from the SD card path when that file exists and
 * from the bundled asset otherwise. The first-start flag in the guide_check_first preferences is
 * read and cleared in the same call.
 */
package com.minolor.ccj.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.minolor.ccj.EddApplication;
import com.minolor.ccj.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;

public class WelcomeActivity extends Activity {
	EddApplication app = null;
	private Handler gotoHomeHander=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			// Routing is skipped if the activity is already finishing, e.g. when the user left
			// during the delay.
			if (!WelcomeActivity.this.isFinishing()) {
				boolean isav=isActionVersion();
				app.setAppValue(screenVersion, isav ? 1 : 0);
				intent.setClass(WelcomeActivity.this, isFirstStart() ? SplashActivity.class : MainTabActivity.class);
				WelcomeActivity.this.startActivity(intent);
				WelcomeActivity.this.finish();
			}
		}
	};
	
	public boolean isActionVersion() {
		boolean flag = false;
		String mark = null;
		String sp = app.SYS_SDCARD_PATH + File.separator + "ygdc_version_type.txt";
		BufferedReader bfr = null;
		File f = new File(sp);
		try {
			if (f.exists()) {
				bfr = new BufferedReader(new FileReader(f));
			} else {
				bfr = new BufferedReader(new InputStreamReader(getAssets().open("ygdc_version_type.txt", AssetManager.ACCESS_UNKNOWN)));
			}
			// Only the first line counts, and a failed read leaves mark null, which yields false.
			mark = bfr.readLine();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (bfr != null) {
			try {
				bfr.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The match trims and ignores case, so " Action " counts as the action version.
		if (mark != null && mark.trim().equalsIgnoreCase("action")) {
			flag = true;
		}
		return flag;
	}
	
	public static final String screenVersion="is_action_version";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		app = (EddApplication) EddApplication.getInstance();
		// The delayed message goes to a handler made on the main thread, so routing runs there.
		new Thread(new Runnable() {
			public void run() {
				if (gotoHomeHander != null) {
					gotoHomeHander.sendEmptyMessageDelayed(0, 1500);
				}
			}
		}).start();
	}

	public void saveFirstStartStatus(boolean isFrist, int versionNumber) {
		SharedPreferences prefereces = WelcomeActivity.this
				.getSharedPreferences("guide_check_first", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefereces.edit();
		edit.putBoolean("start_guide", isFrist);
		edit.putInt("version", versionNumber);
		edit.commit();
	}

	/**
	 * Returns true only until the first call, because each call stores false and resets the stored
	 * version to 0.
	 */
	public boolean isFirstStart() {
		SharedPreferences prefereces = this.getSharedPreferences(
				"guide_check_first", Context.MODE_PRIVATE);
		boolean isFrist = prefereces.getBoolean("start_guide", true);
		prefereces.getInt("version", 0);
		saveFirstStartStatus(false, 0);
		return isFrist;
	}

}
