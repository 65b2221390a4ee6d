package com.minolor.ccj;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host settings that let TabActivity and ActivityGroup start their activities under Robolectric
 * (see ../shared/NOTES.md), registered for all tests in robolectric.properties.
 */
public class HostShadows {

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}
}
