/*
 * Robolectric setup for the tests. It provides a shadow that answers false to every sdk-sandbox
 * activity check, and shadows for TabHost, TabSpec and TabActivity that add nothing to their base
 * shadows. It also provides a runner that keeps classes under org.apache.http. out of
 * Robolectric's instrumented loading.
 */
package com.minolor.ccj;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/** Host settings for Robolectric (see ../shared/NOTES.md); the shadows are registered in robolectric.properties. */
public class HostShadows {

	/**
	 * The target is named by a string with isInAndroidSdk false, so this shadow compiles without
	 * that class on the classpath.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	/**
	 * An empty body: TabHost gets only what ShadowViewGroup provides.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	/** Loads Apache HttpClient from its own jar alone, not mixed with android-all's older part of it. */
	public static class HttpClientRunner extends RobolectricTestRunner {
		public HttpClientRunner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			// Starts from the superclass's configuration and adds only the org.apache.http.
			// exclusion.
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http.").build();
		}
	}
}
