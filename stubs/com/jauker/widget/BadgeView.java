package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the BadgeView widget (not served by any registry here): a small count over the
 * corner of a target view, hidden while the count is 0.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		super(context);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.RED);
		setTextSize(10);
		setGravity(Gravity.CENTER);
		setBadgeCount(0);
	}

	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
		setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/** Puts the target in a frame of its own, in its place, with this badge at its top right. */
	public void setTargetView(View target) {
		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent == null || parent == getParent()) {
			return;
		}
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(target);
		frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		parent.addView(frame, index, params);
	}
}
