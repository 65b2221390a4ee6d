/*
 * Hosts three tabs, each running its own activity, and on every resume shows a dialog for the
 * first queued notification in EddApplication.messageInfos. Back is intercepted: a first press
 * shows a toast and arms isExit, a delayed handler message disarms it after two seconds, and a
 * second press within that window finishes and exits the process.
 */
package com.minolor.ccj.app;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.minolor.ccj.EddApplication;
import com.minolor.ccj.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面标签页
 * 
 */
public class MainTabActivity extends TabActivity {
	private boolean isExit = false;
	/**
	 * Receives the message posted two seconds after a first back press and disarms the exit, so
	 * presses further apart only show the toast again.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		setTabs();
	}

	/**
	 * 通知处理
	 * 
	 * @param notification
	 */
	private void initNotification(String notification) {
		// The notification must be a JSON object with title and url strings; bad JSON or a missing
		// key throws, is printed, and no dialog appears.
		try {

			JSONObject message = new JSONObject(notification);
			
			final String title = message.getString("title");
			
			final String url = message.getString("url");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(title);
			builder.setTitle("投资东城");
			// 设置忽略按钮
			builder.setPositiveButton("忽略",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							// 移除队列中的值
							EddApplication.messageInfos.clear();
						}
					});
			// All three ways of closing the dialog empty the whole queue, not only the entry
			// shown; View also opens PageActivity with the notification url.
			builder.setNegativeButton("查看",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
							// 移除队列中的值
							EddApplication.messageInfos.clear();
							Intent intent = new Intent(getApplicationContext(),
									PageActivity.class);
							intent.putExtra("url", url);
							MainTabActivity.this.startActivity(intent);
						}
					});
			
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					EddApplication.messageInfos.clear();
				}
			});
			
			AlertDialog alert = builder.create();
			alert.show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both down and up so the default finish never runs, and only the down
		// event counts toward exiting.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				exit();
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}

	private void setTabs() {
		addTab("投资东城", R.drawable.tab_index, IndexActivity.class);
		addTab("服务专区", R.drawable.tab_enterprise, EnterpriseActivity.class);
		addTab("个人中心", R.drawable.tab_user, UserActivity.class);
	}

	/**
	 * The label doubles as the tab tag, and the indicator is inflated without attaching it to the
	 * tab widget before its title and icon are set.
	 */
	private void addTab(String labelId, int drawableId, Class<?> c) {
		EddApplication.tabHost = this.getTabHost();

		Intent intent = new Intent(this, c);
		TabHost.TabSpec spec = EddApplication.tabHost.newTabSpec(labelId);

		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.main_tab_indicator, getTabWidget(), false);
		TextView tvTitle = (TextView) tabIndicator.findViewById(R.id.tab_title);
		tvTitle.setText(labelId);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.tab_icon);
		icon.setImageResource(drawableId);

		spec.setIndicator(tabIndicator);
		spec.setContent(intent);

		EddApplication.tabHost.addTab(spec);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 调用通知处理的方法
		String message = getIntent().getStringExtra("notification");
		if (message != null) {
			handleMessage();
		} else {
			handleMessage();
		}
	}

	/**
	 * 首先判断消息队列中是不是有数据，如果有，就取出第一个数据进行处理
	 */
	private void handleMessage() {
		if (EddApplication.messageInfos.size() != 0) {
			System.out.println("调用了onResume的size!=0");
			String message = EddApplication.messageInfos.get(0);
			this.initNotification(message);
		}
	}
}
