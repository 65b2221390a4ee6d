package com.minolor.ccj;

public class Constants {
	/** The query that the tab pages' URLs end with: the app's version. */
	public static final String appv = "?appv=1.0";
}
