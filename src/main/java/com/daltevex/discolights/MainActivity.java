/*
 * Runs a full-screen screen whose two image buttons switch the display light and the camera torch
 * through the two toggle listeners, which read and write this activity's flags and its static
 * overlay and camera fields. onCreate builds the views, wires the listeners and, when ads are
 * enabled, creates and loads a banner and an interstitial held in static fields. The first back
 * press while online may show a promo or an interstitial instead of simply leaving. onDestroy
 * releases a lit torch and clears the static view and ad fields, and the menu opens a store page,
 * a share chooser or a mail app.
 */
package com.daltevex.discolights;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kapye.searchlight.R;
import com.daltevex.promo.PromoHelper;

import java.util.Random;

public class MainActivity extends Activity {

	static View overlay = null;
	public static Camera camera = null;
	PromoHelper promoHelper;

	/**
	 * Both bounds are inclusive: randomInt(1, 100) asks nextInt for 0..99 and adds 1, giving
	 * 1..100. maxValue must not be below minValue, since a bound of zero or less, e.g. (5, 4),
	 * makes nextInt throw IllegalArgumentException.
	 */
	static final public int randomInt(int minValue, int maxValue) {

		Random rnd = new Random();
		return rnd.nextInt(maxValue - minValue + 1) + minValue;
	}

	// ----------------------------- Ads Start

	private boolean adsEnabled = true;

	public static AdView bannerAd;
	String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
	public static InterstitialAd interstitialAd;
	String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	boolean alive = true;
	boolean backPressShowsAd = true;

	/**
	 * Needs createBannerAd to have filled the static field first.
	 */
	public static void loadBannerAd() {
		Log.i("meeeInfo", "Start Request Banner Ads");
		AdRequest adRequest = new AdRequest.Builder().build();

		bannerAd.loadAd(adRequest);

	}

	/**
	 * Needs createInterstitialAd to have filled the static field first.
	 */
	public static void loadInterstitialAd() {
		Log.i("meeeInfo", "Start Request Interstitial Ads");
		AdRequest adRequest = new AdRequest.Builder().build();

		interstitialAd.loadAd(adRequest);
	}

	public static void showInterstitialAd() {
		Log.i("meeeInfo", "Show interstitial Ads");
		// When the ad has not finished loading or failed to load, nothing is shown.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	// ----------------------------- Ads End

	// ----------------------------- Set Activity properties Start

	public void setScreenBrightness(float brightness) {
		// Editing the returned attributes has no effect until they are passed back through
		// setAttributes.
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.screenBrightness = brightness;
		getWindow().setAttributes(layout);
	}

	public boolean isFlashMissing() {
		return !getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	/**
	 * The opened camera is kept in the static field, which is left null when there is no camera, it
	 * is in use or it has no torch. Each call that opens it must be paired with turnOffFlash before
	 * the next one.
	 */
	public void turnOnFlash() {
		// Cleared first so a failure before open returns cannot leave an earlier camera in the
		// field.
		camera = null;
		try {
			camera = Camera.open();
			// When open returns null, this call throws a NullPointerException, which the catch
			// handles like any other failure.
			Parameters p = camera.getParameters();
			p.setFlashMode(Parameters.FLASH_MODE_TORCH);
			camera.setParameters(p);
			camera.startPreview();
		} catch (RuntimeException e) {
			// Camera.open gives null without a back camera and throws when the camera is in use.
			if (camera != null) {
				camera.release();
			}
			camera = null;
		}
	}

	/**
	 * Needs an open camera; it is only reached while flashOn is true, which the toggle sets only
	 * after turnOnFlash left a camera in the field.
	 */
	public void turnOffFlash() {
		camera.stopPreview();
		camera.release();
	}

	// ----------------------------- Set Activity properties End

	public void createBannerAd() {
		bannerAd = new AdView(this);
		bannerAd.setAdSize(AdSize.SMART_BANNER);
		bannerAd.setAdUnitId(bannerAdUnitId);

	}

	public void createInterstitialAd() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(interstitialAdUnitId);

		interstitialAd.setAdListener(new InterstitialAdListener(this));

	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// There is no active network info when the device is offline, which counts as unavailable.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	@Override
	public void onBackPressed() {
		// Only the first back press after onCreate can show a promo or an ad, because the flag is
		// cleared after every press.
		if (isNetworkAvailable() && backPressShowsAd) {

			if (promoHelper.shouldShow()) {
				// No super call on this path, so the activity stays open and the next press, with
				// the flag now false, finishes it.
				promoHelper.show();
			} else {

				int randomNumber = MainActivity.randomInt(1, 100);
				if (randomNumber <= 100) {
					Log.i("meeeInfo", "Show interstitial");
					showInterstitialAd();
					super.onBackPressed();
				} else {
					super.onBackPressed();
				}
			}

		} else {
			super.onBackPressed();
		}
		backPressShowsAd = false;
	}

	/**
	 * Read and flipped by the toggle listeners, never reset here except in onDestroy's check.
	 */
	boolean flashOn = false;
	boolean bulbOn = false;
	boolean exitPromptEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		backPressShowsAd = true;
		promoHelper = new PromoHelper(this);
		promoHelper.load(getApplicationContext());

		// Must come before setContentView, which fixes the window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // set full screen mode

		// Kept static so the bulb listener can recolor it without a view reference.
		overlay = findViewById(R.id.my_view);
		overlay.setBackgroundColor(Color.BLACK);

		final ImageView flashLightView = findViewById(R.id.flashlight);
		final ImageView bulbView = findViewById(R.id.bulblight);

		// Only the icon changes; taps still reach turnOnFlash, which then leaves the camera null
		// so flashOn stays false.
		if (isFlashMissing()) {

			flashLightView.setImageResource(R.drawable.flash_off);

		}
		bulbView.setImageResource(R.drawable.bulb_off);

		flashLightView.setOnClickListener(new FlashToggleListener(this, flashLightView));
		bulbView.setOnClickListener(new BulbToggleListener(this, bulbView));

		if (adsEnabled) {
			// Each create must come before its load, since the loads use the static fields these
			// calls set.
			createBannerAd();
			loadBannerAd();

			createInterstitialAd();
			loadInterstitialAd();

			// A full-size vertical layout with bottom gravity is laid over the content so the
			// banner sits centered at the bottom, above the light views.
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.BOTTOM | Gravity.CENTER);
			getWindow().addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			layout.addView(bannerAd, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// Only a lit torch holds an open camera to release.
		if (flashOn) {
			turnOffFlash();
		}

		alive = false;
		if (bannerAd != null && adsEnabled) {
			bannerAd.destroy();
		}
		// The static fields would otherwise keep this activity and its views after it is gone.
		overlay = null;
		bannerAd = null;
		interstitialAd = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.rate: {
			String app_package_name = getPackageName();
			Log.i("meeeInfo", "Package Name: " + app_package_name);
			try {
				// The store app scheme is tried first; when nothing handles it, the web page opens
				// instead.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package_name)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_package_name)));
			}
			break;
		}
		case R.id.share: {
			try {
				String app_package_name = getPackageName();
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject_share));
				sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.text_share) + "https://play.google.com/store/apps/details?id=" + app_package_name + "\n\n");
				startActivity(Intent.createChooser(sharingIntent, getString(R.string.chose_share)));
			} catch (Exception ignored) {
			}
			break;
		}
		case R.id.feedback: {
			// SENDTO with a mailto URI limits the choice to apps that handle mail.
			Intent intent = new Intent(Intent.ACTION_SENDTO); // it's not ACTION_SEND
			intent.setData(Uri.parse("mailto:feedback" + "@" + "mail.example?subject=" + Uri.encode(getString(R.string.subject_yes_no)) + "&body=" + Uri.encode("")));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException ignored) {
			}
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		if (bannerAd != null && adsEnabled) {
			// The banner is paused and resumed in step with the activity so it does not keep
			// working in the background.
			bannerAd.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (bannerAd != null && adsEnabled) {
			bannerAd.resume();
		}
		super.onResume();
	}
}
