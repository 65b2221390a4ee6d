/*
 * Shows a swipeable guide without a banner, then the start button opens the main tab screen and
 * closes this one. The slide group comes from the start_help layout; its first four pages get
 * guide_step_1 to guide_step_4 as backgrounds, and the container progress is hidden once setup
 * ends.
 */
package com.minolor.ccj.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.minolor.ccj.BaseActivity;
import com.minolor.ccj.R;
import com.xn.util.widget.MultiViewSlideGroup;

public class SplashActivity extends BaseActivity {
	MultiViewSlideGroup view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainTabFrameLayout(R.layout.start_help, null);
		view = (MultiViewSlideGroup) mainTabContainer
				.findViewById(R.id.start_help_layout);
		// Pages past the fourth get no step image, and the start button appears only on the last
		// page, e.g. index 3 when there are four pages.
		for (int i = 0; i < view.getChildCount(); i++) {
			ImageView ChildImageView = (ImageView) view.getChildAt(i)
					.findViewById(R.id.start_help_child_step_image);
			if (i == 0) {
				ChildImageView.setBackgroundResource(R.drawable.guide_step_1);
			} else if (i == 1) {
				ChildImageView.setBackgroundResource(R.drawable.guide_step_2);
			} else if (i == 2) {
				ChildImageView.setBackgroundResource(R.drawable.guide_step_3);
			} else if (i == 3) {
				ChildImageView.setBackgroundResource(R.drawable.guide_step_4);
			}

			if (i == view.getChildCount() - 1) {
				Button startbButton = (Button) view.getChildAt(i)
						.findViewById(R.id.start_help_child_start_button);
				startbButton.setVisibility(View.VISIBLE);
				startbButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(SplashActivity.this,
								MainTabActivity.class));
						// Finishing takes the guide off the back stack, so back from the tab
						// screen does not return here.
						finish();
					}
				});
			}

		}
		dismissContainerProgress();

	}

	@Override
	protected boolean hasBanner() {
		return false;
	}

}
