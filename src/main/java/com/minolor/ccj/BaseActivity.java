package com.minolor.ccj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A screen in the main_tab_frame layout: a banner above the page, the page's container, and over
 * the container a progress view and a load error with a reload button.
 */
public class BaseActivity extends Activity {
	protected EddApplication application;
	protected ViewGroup mainTabBanner;
	protected ViewGroup mainTabContainer;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (EddApplication) getApplication();
	}

	/**
	 * Shows the page layout under the banner layout (none when null). The views of the first call
	 * stay: a later call changes nothing.
	 */
	public void setMainTabFrameLayout(int layout, Integer bannerLayout) {
		if (mainTabContainer != null) {
			return;
		}
		setContentView(R.layout.main_tab_frame);
		mainTabBanner = (ViewGroup) findViewById(R.id.main_tab_banner);
		mainTabContainer = (ViewGroup) findViewById(R.id.main_tab_container);
		LayoutInflater inflater = LayoutInflater.from(this);
		inflater.inflate(layout, mainTabContainer);
		if (bannerLayout != null) {
			inflater.inflate(bannerLayout, mainTabBanner);
		}
		if (!hasBanner()) {
			mainTabBanner.setVisibility(View.GONE);
		}
		findViewById(R.id.main_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reloadData();
			}
		});
	}

	protected boolean hasBanner() {
		return true;
	}

	public void reloadData() {
	}

	public void dismissContainerProgress() {
		findViewById(R.id.main_tab_progress_layout).setVisibility(View.GONE);
		findViewById(R.id.main_error_layout).setVisibility(View.GONE);
	}

	public void showContainerLoadError() {
		findViewById(R.id.main_tab_progress_layout).setVisibility(View.GONE);
		findViewById(R.id.main_error_layout).setVisibility(View.VISIBLE);
	}

	public void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.Progress_Dialog_Content));
		}
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
