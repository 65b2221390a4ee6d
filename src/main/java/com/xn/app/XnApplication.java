/*
 * Holds application-wide state. onCreate records a static instance and context, the screen size in
 * pixels and in density-independent units, a device id and a session id, and the app's internal
 * and external-storage directories. It then reads the current network and storage state and
 * registers two receivers that refresh that state on connectivity and media broadcasts. Other code
 * reads this state through the static accessors and three key-value stores: a strong in-memory
 * map, a weak-keyed cache map, and the private SharedPreferences file named by SYS_SETTING.
 * onTerminate unregisters the receivers.
 */
package com.xn.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Log;
import android.view.Display;

import com.xn.util.AppUtil;
import com.xn.util.FileUtil;
import com.xn.util.MobileUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class XnApplication extends Application {
	
	public static final String SYS_SETTING = "XN_SYS_SETTTING";
	public static final String TAG = "xn";
	
	/**
	 * Set in onCreate; getInstance and getAppContext return null before that.
	 */
	protected static XnApplication instance = null;
    private static Context context = null;

    public String SYS_SDCARD_PATH = "";
    public String APP_PACKAGE_NAME = "";
    /**
     * Replaced by the last segment of the package name once initAppPaths runs.
     */
    public String APP_SUB_NAME = TAG;
    
    public String APP_FILES_PATH = "";
	public String APP_DATA_PATH = "";
	public String APP_CACHE_PATH = "";
	
	public String SD_DATA_PATH = "";
	/** 文件缓存目录 */
	public String SD_CACHE_PATH = "";
	/** 临时文件目录 */
	public String SD_TMP_PATH = "";
    
    public int mScreenWidth = 0;
    public int mScreenHeight = 0;
    public float mScreenScale = 1.0f;

    /**
     * Screen size divided by density, in dp. Both stay 0 if density is not positive, which also
     * avoids dividing by zero.
     */
    public int mLogicalWidth = 0;
    public int mLogicalHeight = 0;

    public String uuid = "";
    public String sid = "";
    public int uid = 0;
    public String mUid = "";
    public String mUsername = "";
    public String mSessionId = "";
    
    private Map<String, Object> mAppStatus = null;
    /**
     * Keys are held weakly: an entry may be dropped by garbage collection once nothing else
     * references its key, so getCacheValue can return null for a value that was set.
     */
    private Map<String, Object> mCacheStatus = null;
    
	@Override
	public void onCreate() {
		context = getApplicationContext();
		mAppStatus = new HashMap<String, Object>();
		mCacheStatus = new WeakHashMap<String, Object>();
		
		instance = this;
		Display d = MobileUtil.getDisplay();
		mScreenWidth = d.getWidth();
		mScreenHeight = d.getHeight();
    	
    	mScreenScale = getResources().getDisplayMetrics().density;
    	
    	if (mScreenScale > 0) {
    		// Example: 1080 x 1920 pixels at density 3.0 gives 360 x 640.
    		mLogicalWidth = (int)(mScreenWidth/mScreenScale);
    		mLogicalHeight = (int)(mScreenHeight/mScreenScale);
    	}
    	
		uuid = AppUtil.getDeviceId();
		// The session id is "xn_" plus the start time in milliseconds, so it changes on every
		// process start.
		sid = TAG+"_"+System.currentTimeMillis();
		APP_PACKAGE_NAME = getPackageName();
        SYS_SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        // initAppPaths needs APP_PACKAGE_NAME and SYS_SDCARD_PATH, which are set just above. A
        // failure there is only printed, so the receiver setup below still runs, leaving the later
        // path fields empty.
        try {
            initAppPaths();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
		// State is read once before registering, so it is valid before the first broadcast
		// arrives.
		checkNetwork();
		mReceiver = new NetworkReceiver();
		IntentFilter mfilter = new IntentFilter();
		mfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mfilter);
		checkSdcard();
		sReceiver = new MediaReceiver();
		IntentFilter sfilter = new IntentFilter();
		sfilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		sfilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		sfilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file: data URI, and a filter without a data scheme would not
		// match them.
		sfilter.addDataScheme("file");
		registerReceiver(sReceiver, sfilter);
	}
	
	public void initAppPaths() {
		APP_FILES_PATH = getFilesDir().getAbsolutePath();
		APP_DATA_PATH = getDir("data", MODE_PRIVATE).getAbsolutePath();
		APP_CACHE_PATH = getCacheDir().getAbsolutePath();
		
		Log.d(TAG, "package: "+APP_PACKAGE_NAME);
        Log.d(TAG, "sd: "+SYS_SDCARD_PATH);
		Log.d(TAG, "app files: "+APP_FILES_PATH);
		Log.d(TAG, "app data: "+APP_DATA_PATH);
		Log.d(TAG, "app cache: "+APP_CACHE_PATH);
		
		APP_SUB_NAME = APP_PACKAGE_NAME;
		// Example: "com.xn.app" splits into three parts and APP_SUB_NAME becomes "app", giving
		// <sdcard>/app/data, /cache and /tmp below.
		String[] ss = APP_PACKAGE_NAME.split("\\.");
		if (ss.length > 0) {
		    APP_SUB_NAME = ss[ss.length-1];
		}
		
		SD_DATA_PATH = SYS_SDCARD_PATH+File.separator+APP_SUB_NAME+File.separator+"data";
		SD_CACHE_PATH = SYS_SDCARD_PATH+File.separator+APP_SUB_NAME+File.separator+"cache";
		SD_TMP_PATH = SYS_SDCARD_PATH+File.separator+APP_SUB_NAME+File.separator+"tmp";
		
		// The directories are created only when MobileUtil.hasSDCard() is true; otherwise the path
		// strings are still set, but the directories may not exist.
		if (MobileUtil.hasSDCard()) {
		    FileUtil.makesureDirExist(SD_DATA_PATH);
	        FileUtil.makesureDirExist(SD_CACHE_PATH);
	        FileUtil.makesureDirExist(SD_TMP_PATH);
		}
		
        Log.d(TAG, "sd data: "+SD_DATA_PATH);
        Log.d(TAG, "sd cache: "+SD_CACHE_PATH);
        Log.d(TAG, "sd tmp: "+SD_TMP_PATH);
	}
    
    @Override
    public void onTerminate() {
        super.onTerminate();
        // Pairs with the two registerReceiver calls in onCreate.
        unregisterReceiver(mReceiver);
        unregisterReceiver(sReceiver);
        Log.d(TAG, "app terminate...");
    }
    
    public static Context getAppContext() {
        return context;
    }
    
    public static XnApplication getInstance() {
    	return instance;
    }
    
    public Object getCacheValue(String key) {
    	return mCacheStatus.get(key);
    }
    
    public String getCacheString(String key) {
    	Object v = mCacheStatus.get(key);
    	return v != null ? v.toString() : null;
    }
    
    public void setCacheValue(String key, Object v) {
    	mCacheStatus.put(key, v);
    }
    
    public void removeCacheValue(String key) {
    	mCacheStatus.remove(key);
    }
    
    public void clearCacheValues() {
    	mCacheStatus.clear();
    }
    
    /**
     * Returns the live map, so changes made by callers alter the store directly.
     */
    public Map<String, Object> getAppStatus() {
        return mAppStatus;
    }
    
    public Object getAppValue(String key) {
        return mAppStatus.get(key);
    }
    
    public String getAppString(String key) {
        Object v = mAppStatus.get(key);
        return v != null ? v.toString() : null;
    }
    
    public void setAppValue(String key, Object v) {
        mAppStatus.put(key, v);
    }
    
    public void removeAppValue(String key) {
        mAppStatus.remove(key);
    }
    
    public void clearAppValues() {
        mAppStatus.clear();
    }
    
    /**
     * Every preference accessor uses the same private SYS_SETTING file. The setters write with
     * commit, which blocks until the write is done and returns whether it succeeded.
     */
    public SharedPreferences getPreferences() {
    	return getSharedPreferences(SYS_SETTING, MODE_PRIVATE);
    }
    
	/**
	 * This is an unchecked cast of getAll; the values keep the types they were stored with, such
	 * as Integer, String or Boolean.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getPrefStatus() {
		SharedPreferences settings = getSharedPreferences(SYS_SETTING, MODE_PRIVATE);
		return (Map<String, Object>)settings.getAll();
	}
	
	public int getPrefInt(String key, int defv) {
		SharedPreferences settings = getSharedPreferences(SYS_SETTING, MODE_PRIVATE);
		return settings.getInt(key, defv);
	}
	
	public String getPrefString(String key, String defv) {
		SharedPreferences settings = getSharedPreferences(SYS_SETTING, MODE_PRIVATE);
		return settings.getString(key, defv);
	}
	
	public boolean setPrefInt(String key, int v) {
		SharedPreferences settings = getSharedPreferences(SYS_SETTING, MODE_PRIVATE);
		return settings.edit().putInt(key, v).commit();
	}
	
	public boolean setPrefString(String key, String v) {
		SharedPreferences settings = getSharedPreferences(SYS_SETTING, MODE_PRIVATE);
		return settings.edit().putString(key, v).commit();
	}
	
	public boolean setPrefBoolean(String key, boolean v) {
		SharedPreferences settings = getSharedPreferences(SYS_SETTING, MODE_PRIVATE);
		return settings.edit().putBoolean(key, v).commit();
	}
	
	public boolean getPrefBoolean(String key, boolean defv) {
		SharedPreferences settings = getSharedPreferences(SYS_SETTING, MODE_PRIVATE);
		return settings.getBoolean(key, defv);
	}
	
	public boolean removePrefValue(String key) {
		SharedPreferences settings = getSharedPreferences(SYS_SETTING, MODE_PRIVATE);
		return settings.edit().remove(key).commit();
	}
    
	NetworkReceiver mReceiver = null;
	MediaReceiver sReceiver = null;
	/**
	 * These defaults hold only until checkNetwork and checkSdcard run in onCreate.
	 */
	private boolean mHasNetwork = true;
	private String mNetworkStatus = "mobile";
	private boolean mHasSdcard = true;
	private String mSdcardStatus = "mounted";
	
	public boolean hasNetwork() {
	    return mHasNetwork;
	}
	
	public String getNetworkStatus() {
	    return mNetworkStatus;
	}
	
	/**
	 * Sets one of "none", "wifi", "cmwap" or "mobile", tested in that order, so wifi takes
	 * precedence over the cmwap test.
	 */
	public void checkNetwork() {
		mHasNetwork = MobileUtil.hasNetwork();
		if (!mHasNetwork) {
			mNetworkStatus = "none";
		}
		else {
			boolean net = MobileUtil.isWIFI();
			if (net) {
				mNetworkStatus = "wifi";
			}
			else {
				if (MobileUtil.isCMWAP()) {
					mNetworkStatus = "cmwap";
				}
				else {
					mNetworkStatus = "mobile";
				}
			}
		}
	}
	
	public boolean hasSdcard() {
	    return mHasSdcard;
	}
	
	public String getSdcardStatus() {
	    return mSdcardStatus;
	}
	
	public void checkSdcard() {
		// Only MEDIA_MOUNTED counts as available: read-only storage sets mHasSdcard false with the
		// status "readonly".
		mHasSdcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (mHasSdcard) {
			mSdcardStatus = "mounted";
		}
		else {
			boolean sd = Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED);
			if (sd) {
				mSdcardStatus = "removed";
			}
			else {
				sd = Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED);
				if (sd) {
					mSdcardStatus = "unmounted";
				}
				else {
					// Any state not matched here leaves mSdcardStatus at its previous value while
					// mHasSdcard is false.
					sd = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
					if (sd) {
						mSdcardStatus = "readonly";
					}
				}
			}
		}
	}
	
	/**
	 * Inner and non-static, so it refreshes the enclosing application's fields. Broadcasts reach
	 * it on the main thread.
	 */
	class NetworkReceiver extends BroadcastReceiver {
	    
		@Override
		public void onReceive(Context context, Intent intent) {
			checkNetwork();
			Log.d(TAG, "network receiver>>> hasNetwork:"+mHasNetwork+" , net status:"+mNetworkStatus);
		}
	}
	
	/**
	 * Re-reads storage state on mount, removal and unmount broadcasts, which keeps hasSdcard
	 * current for other code.
	 */
	class MediaReceiver extends BroadcastReceiver {
	    
		@Override
		public void onReceive(Context context, Intent intent) {
		    checkSdcard();
			Log.d(TAG, "media receiver>>> hasSdcard:"+mHasSdcard+" , sd status:"+mSdcardStatus);
		}
	}
}
