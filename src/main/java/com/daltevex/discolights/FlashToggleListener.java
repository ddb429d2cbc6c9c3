/*
 * Toggles the camera torch on each tap through the activity's turnOnFlash and turnOffFlash, and
 * keeps the activity's flashOn flag and the icon in step with whether the torch really came on.
 */
package com.daltevex.discolights;

import android.view.View;
import android.widget.ImageView;

import com.kapye.searchlight.R;

class FlashToggleListener implements View.OnClickListener {
	final MainActivity activity;
	final ImageView view;

	FlashToggleListener(MainActivity activity, ImageView view) {
		this.activity = activity;
		this.view = view;

	}

	@Override
	public void onClick(View v) {
		if (activity.flashOn == false) {
			activity.turnOnFlash();
			// The camera is left null when the torch could not be turned on.
			if (MainActivity.camera != null) {
				view.setImageResource(R.drawable.flash_on);
				activity.flashOn = true;
			}
		} else {
			view.setImageResource(R.drawable.flash_off);
			activity.turnOffFlash();
			activity.flashOn = false;
		}
	}
}
