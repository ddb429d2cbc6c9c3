package com.daltevex.discolights;

import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.kapye.searchlight.R;

class BulbToggleListener implements View.OnClickListener {
	final MainActivity activity;
	final ImageView view;

	BulbToggleListener(MainActivity activity, ImageView view) {
		this.activity = activity;
		this.view = view;

	}

	@Override
	public void onClick(View v) {
		// Full brightness, the screen kept awake and a white overlay turn the display into the
		// light. Turning it off gives the brightness back to the system, clears keep-awake and
		// restores black.
		if (activity.bulbOn == false) {
			activity.setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			MainActivity.overlay.setBackgroundColor(Color.WHITE);
			view.setImageResource(R.drawable.bulb_on);
			activity.bulbOn = true;
		} else {
			activity.setScreenBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			MainActivity.overlay.setBackgroundColor(Color.BLACK);
			view.setImageResource(R.drawable.bulb_off);
			activity.bulbOn = false;
		}
	}
}
