/*
 * Requests the next interstitial from MainActivity whenever the current one closes, so a loaded ad
 * stays ready for later use.
 */
package com.daltevex.discolights;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
	final MainActivity activity;

	InterstitialAdListener(MainActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onAdClosed() {
		// The next interstitial is requested only while the activity is alive; onDestroy clears
		// the flag.
		if (activity.alive) {
			MainActivity.loadInterstitialAd();
		}
	}
}
