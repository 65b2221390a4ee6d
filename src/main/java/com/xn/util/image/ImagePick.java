/*
 * Shows the select_img dialog and turns the user's choice into an image Uri. show() creates the
 * temp directory and a fresh timestamped imgFile before the dialog appears. The take-photo button
 * asks the camera to write into that file under request code TAKE_PHOTO, and the album button
 * opens the image picker under ALBUM. The host activity must pass its results to onActivityResult,
 * which answers the MyUri callback with imgFile or with the picked Uri. Cancelling, by button or
 * by back key, calls the MyDismiss given to setCancel.
 */
package com.xn.util.image;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.minolor.ccj.R;
import com.xn.app.XnApplication;
import com.xn.util.FileUtil;

import java.io.File;

/**
 * The select_img dialog: take a photo with the camera into imgFile, pick one from the album, or
 * cancel. The activity hands its result to onActivityResult, which gives back the image's Uri.
 */
public class ImagePick {
	public static final int TAKE_PHOTO = 1;
	public static final int ALBUM = 2;
	/** Where the camera writes, and where the chosen image is compressed to. */
	public static File imgFile;

	private Activity activity;
	private Dialog dialog;
	private MyDismiss cancel;

	public ImagePick(Activity activity) {
		this.activity = activity;
		dialog = new Dialog(activity, R.style.DialogStyle);
		dialog.setContentView(R.layout.select_img);
		dialog.findViewById(R.id.take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss() rather than cancel(), so making a choice does not fire the MyDismiss
				// callback.
				dialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// imgFile is static and is set by show(), so the camera writes to the file of the
				// latest show() call.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
				ImagePick.this.activity.startActivityForResult(intent, TAKE_PHOTO);
			}
		});
		dialog.findViewById(R.id.album_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				ImagePick.this.activity.startActivityForResult(intent, ALBUM);
			}
		});
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() runs the OnCancelListener below, which dismiss() would not.
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				if (cancel != null) {
					cancel.dismiss();
				}
			}
		});
	}

	public void setCancel(MyDismiss cancel) {
		this.cancel = cancel;
	}

	public void show() {
		String dir = XnApplication.getInstance().SD_TMP_PATH;
		FileUtil.makesureDirExist(dir);
		imgFile = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
		dialog.show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, MyUri myUri) {
		if (requestCode == TAKE_PHOTO) {
			// resultCode is not checked here: any TAKE_PHOTO result answers with imgFile's Uri.
			myUri.getUri(Uri.fromFile(imgFile));
		} else if (requestCode == ALBUM && data != null && data.getData() != null) {
			myUri.getUri(data.getData());
		}
	}

	public interface MyDismiss {
		void dismiss();
	}

	public interface MyUri {
		void getUri(Uri uri);
	}
}
