package com.minolor.ccj.wxapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTools {

	/** Reads the stream to its end as UTF-8 text and closes it. */
	public static String streamToStr(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		is.close();
		return out.toString("UTF-8");
	}
}
