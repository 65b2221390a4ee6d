/*
 * Drives a web page's file input through the app's chooser dialog and checks what the page's
 * callback gets: a compressed JPEG from the album or the camera, or null. MediaStoreHost is
 * registered under the media store authority and plays the system gallery, so the app's lookups of
 * content Uris find real files. Every call of choose feeds the same answers list, so a test can
 * count answers across several choices.
 */
package com.minolor.ccj.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import com.minolor.ccj.R;
import com.xn.util.image.ImagePick;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: a page's file input, from the chooser to the page's callback. */
public class PhotoTest extends Support {
	/**
	 * Every value the page's callback received, in order. A null entry is a choice that handed
	 * over no file.
	 */
	final List<Uri[]> answers = new ArrayList<Uri[]>();
	PageActivity page;
	MediaStoreHost media;

	/** The system's media store as the host plays it: a scanned file gets a content Uri. */
	public static class MediaStoreHost extends ContentProvider {
		final List<String> files = new ArrayList<String>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the method and the extras, records the path and returns an images Uri whose id
		 * is the path's index. For example, the first call gets id 0.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			files.add(path);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1));
			return out;
		}

		/**
		 * Returns one row whose DATA column holds the path for the Uri's id. An id that was never
		 * scanned fails in the list lookup.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.ImageColumns.DATA });
			cursor.addRow(new Object[] { files.get((int) ContentUris.parseId(uri)) });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void openPage() {
		// Registered before the page opens, so every media query the page makes during the test
		// reaches this provider.
		media = Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
		page = open(PageActivity.class, "http://p.test/upload");
	}

	/** The page's file input asks for a file, and the user picks a button of the chooser. */
	Intent choose(int button) {
		ValueCallback<Uri[]> callback = answers::add;
		// The client must return true, which takes over the request and owes the callback an
		// answer.
		assertTrue(shadowOf(page.webview).getWebChromeClient().onShowFileChooser(page.webview, callback, null));
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// Runs the work posted by the click before the started intent is read.
		idle();
		// Cancelling starts no activity, so there is no intent to return.
		return button == R.id.cancel ? null : shadowOf(page).getNextStartedActivityForResult().intent;
	}

	static void photo(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// A 3000 by 2000 picture, so the 750-pixel width checked later shows that it was scaled
		// down.
		Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	void assertCompressedPhoto() throws Exception {
		assertEquals(Uri.fromFile(ImagePick.imgFile), answers.get(answers.size() - 1)[0]);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(ImagePick.imgFile.getPath(), bounds);
		assertEquals(750, bounds.outWidth);
		byte[] jpeg = Files.readAllBytes(ImagePick.imgFile.toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG that went in came back as a
		// JPEG.
		assertEquals(0xFFD8, ((jpeg[0] & 255) << 8) | (jpeg[1] & 255));
	}

	@Test
	public void anAlbumPhotoIsCompressedAndHandedToThePage() throws Exception {
		Intent pick = choose(R.id.album_photo);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picked = new File(page.getCacheDir(), "picked.png");
		photo(picked);
		// Scanning gives a content Uri, as a gallery pick would.
		Uri inAlbum = media.call("scan_file", picked.getPath(), null).getParcelable(Intent.EXTRA_STREAM);
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(inAlbum));
		assertEquals(1, answers.size());
		assertCompressedPhoto();
	}

	@Test
	public void cancelOrNoPhotoHandsThePageNothingThenTheCameraWorks() throws Exception {
		choose(R.id.cancel);
		// Cancel answers null at once. A cancelled album pick then adds a second null.
		assertNull(answers.get(0));
		shadowOf(page).receiveResult(choose(R.id.album_photo), Activity.RESULT_CANCELED, null);
		assertEquals(2, answers.size());
		assertNull(answers.get(1));

		Intent capture = choose(R.id.take_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera's output Uri resolves through the provider to the app's image file, so the
		// app scanned that file before starting the camera.
		File behind = new File(media.files.get((int) ContentUris.parseId(output)));
		assertEquals(ImagePick.imgFile, behind);
		photo(behind);
		// The camera result carries no data, so the app must read the photo from the file it
		// named.
		shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(3, answers.size());
		assertCompressedPhoto();
	}
}
