/*
 * Filesystem helpers: one makes sure a directory exists, and one turns a Uri into a file path.
 */
package com.xn.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtil {

	public static boolean makesureDirExist(String path) {
		File dir = new File(path);
		// True when the path is already a directory or when mkdirs creates it along with its
		// parents; false when a plain file is there or creation fails.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * The file behind a file: or content: Uri (the media store's data column); null when there is
	 * none.
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		// A Uri with no scheme, such as "/sdcard/a.jpg", is treated as a bare path.
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		// Any other scheme, such as http, falls through and returns null.
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					// Only the first row is read.
					path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				}
				cursor.close();
			}
		}
		return path;
	}
}
