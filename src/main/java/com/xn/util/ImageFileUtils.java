package com.xn.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageFileUtils {
	/** Longest side of a compressed image, in pixels. */
	public static final int MAX_SIDE = 1024;

	/**
	 * Writes the image at path to the file to as a JPEG, scaled down by powers of two until its
	 * longest side is at most MAX_SIDE; returns to, or null when path holds no image.
	 */
	public static File compressFile(String path, File to) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		try {
			FileOutputStream out = new FileOutputStream(to);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		bitmap.recycle();
		return to;
	}
}
