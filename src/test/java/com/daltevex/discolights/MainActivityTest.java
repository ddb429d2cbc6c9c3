/*
 * Drives MainActivity under Robolectric and checks its effects through its static overlay, camera,
 * bannerAd and interstitialAd fields, through Android shadows, and through the state that the
 * stubbed ad classes record. The stubs load ads at once and close an interstitial as soon as it is
 * shown, so the ad paths run synchronously. Which way back presses take depends on the network
 * state and on the promo flag that is saved to preferences within a test.
 */
package com.daltevex.discolights;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kapye.searchlight.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * JUnit makes a new instance per test, so each test has its own controller, and start() and
	 * later pause, stop and destroy calls act on the same activity.
	 */
	final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

	MainActivity start() {
		return controller.setup().get();
	}

	/**
	 * Reads the resource id that the ImageView's drawable was created from; this works only when
	 * the drawable was set from a resource.
	 */
	static int imageOf(MainActivity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Throws ClassCastException if the overlay background is anything but a ColorDrawable.
	 */
	static int overlayColor() {
		return ((ColorDrawable) MainActivity.overlay.getBackground()).getColor();
	}

	/**
	 * Each call removes the intent it returns and gives null when none is left, so calls must
	 * match the starts one to one.
	 */
	static Intent nextStarted(MainActivity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startScreenShowsTheLightsAndRequestsTheAds() {
		MainActivity activity = start();
		assertEquals(Color.BLACK, overlayColor());
		assertEquals(R.drawable.flash_off, imageOf(activity, R.id.flashlight));
		assertEquals(R.drawable.bulb_off, imageOf(activity, R.id.bulblight));
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertNull(activity.getActionBar());
		assertNotNull(MainActivity.bannerAd.request);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER, ((LinearLayout) MainActivity.bannerAd.getParent()).getGravity());
		// With the stub, isLoaded is true as soon as loadAd was called.
		assertTrue(MainActivity.interstitialAd.isLoaded());
	}

	@Test
	public void flashIconTogglesTheTorch() {
		MainActivity activity = start();
		activity.findViewById(R.id.flashlight).performClick();
		Camera camera = MainActivity.camera;
		assertEquals(R.drawable.flash_on, imageOf(activity, R.id.flashlight));
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertTrue(shadowOf(camera).isPreviewing());
		activity.findViewById(R.id.flashlight).performClick();
		assertEquals(R.drawable.flash_off, imageOf(activity, R.id.flashlight));
		assertFalse(shadowOf(camera).isPreviewing());
		// The second click both stops the preview and releases the camera, so turning the torch
		// off holds nothing open.
		assertTrue(shadowOf(camera).isReleased());
	}

	/**
	 * Makes every setParameters throw and records which camera it was called on, so the test can
	 * check that a failed torch still releases that camera.
	 */
	@Implements(Camera.class)
	public static class ShadowTorchlessCamera extends ShadowCamera {
		static ShadowTorchlessCamera opened;

		@Implementation
		@Override
		protected void setParameters(Camera.Parameters parameters) {
			opened = this;
			throw new RuntimeException("setParameters failed");
		}
	}

	@Test
	@Config(shadows = ShadowTorchlessCamera.class)
	public void flashIconStaysOffWhenTheTorchCannotBeTurnedOn() {
		MainActivity activity = start();
		activity.findViewById(R.id.flashlight).performClick();
		assertEquals(R.drawable.flash_off, imageOf(activity, R.id.flashlight));
		assertTrue(ShadowTorchlessCamera.opened.isReleased());
		// The failed camera must also be cleared from the static field, or a later click would
		// reuse a released camera.
		assertNull(MainActivity.camera);
	}

	@Test
	public void bulbIconTogglesTheScreenLight() {
		MainActivity activity = start();
		activity.findViewById(R.id.bulblight).performClick();
		assertEquals(Color.WHITE, overlayColor());
		// The delta is 0 because the brightness must equal BRIGHTNESS_OVERRIDE_FULL exactly.
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, activity.getWindow().getAttributes().screenBrightness, 0);
		assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertEquals(R.drawable.bulb_on, imageOf(activity, R.id.bulblight));
		activity.findViewById(R.id.bulblight).performClick();
		assertEquals(Color.BLACK, overlayColor());
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertEquals(R.drawable.bulb_off, imageOf(activity, R.id.bulblight));
	}

	@Test
	public void firstBackPressShowsThePromoOnceAndTheSecondFinishes() {
		MainActivity activity = start();
		activity.onBackPressed();
		AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(promo.isShowing());
		assertFalse(activity.isFinishing());
		promo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's button listener runs through a posted message, so the looper has to run
		// before the store intent is recorded.
		ShadowLooper.idleMainLooper();
		// The id comes from the promo_package string resource, which PromoHelper appends to the
		// market: URL.
		assertEquals("market://details?id=com.example.promoted", nextStarted(activity).getDataString());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// The next start takes the interstitial way and finishes.
		MainActivity next = Robolectric.setupActivity(MainActivity.class);
		// A one-element array, because the anonymous listener can only capture effectively final
		// locals.
		final boolean[] closed = { false };
		// This replaces MainActivity's own listener, so no reload follows; it only records the
		// close that the stub's show fires synchronously.
		MainActivity.interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				closed[0] = true;
			}
		});
		next.onBackPressed();
		assertTrue(closed[0]);
		assertTrue(next.isFinishing());
	}

	@Test
	public void backPressWithNoNetworkJustFinishes() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network counts as offline, so neither the promo nor the interstitial
		// appears.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		MainActivity activity = start();
		activity.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The stub's show clears loaded, so a true value here proves the interstitial was never
		// shown.
		assertTrue(MainActivity.interstitialAd.isLoaded());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closedInterstitialIsReplacedWhileTheActivityLives() {
		start();
		InterstitialAd ad = MainActivity.interstitialAd;
		ad.show();
		assertTrue(ad.isLoaded());
		// After destroy, the activity's listener no longer reloads, so the second show leaves the
		// ad unloaded. While alive, the reload had set it back to loaded.
		controller.pause().stop().destroy();
		ad.show();
		assertFalse(ad.isLoaded());
	}

	@Test
	public void randomIntStaysWithinBothEnds() {
		// 200 draws only check that no value falls outside 1 to 3 inclusive; they do not assert
		// that both ends occur.
		for (int i = 0; i < 200; i++) {
			int value = MainActivity.randomInt(1, 3);
			assertTrue(value >= 1 && value <= 3);
		}
	}

	@Test
	public void menuRatesSharesAndAsksForFeedback() {
		MainActivity activity = start();
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		String store = "https://play.google.com/store/apps/details?id=com.kapye.searchlight";

		activity.onOptionsItemSelected(menu.findItem(R.id.rate));
		assertEquals("market://details?id=com.kapye.searchlight", nextStarted(activity).getDataString());
		// With checking on, an intent that no activity resolves throws ActivityNotFoundException.
		// Only the https URL is given a resolver, so the market: link fails and the fallback is
		// started.
		shadowOf(activity.getApplication()).checkActivities(true);
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), new ResolveInfo());
		activity.onOptionsItemSelected(menu.findItem(R.id.rate));
		assertEquals(store, nextStarted(activity).getDataString());
		// Turned off so that the share and feedback intents start without any registered resolver.
		shadowOf(activity.getApplication()).checkActivities(false);

		activity.onOptionsItemSelected(menu.findItem(R.id.share));
		// The share intent travels inside the chooser as its EXTRA_INTENT.
		Intent chooser = nextStarted(activity), share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals("Searchlight", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(store + "\n\n"));

		activity.onOptionsItemSelected(menu.findItem(R.id.feedback));
		Intent feedback = nextStarted(activity);
		assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
		// A regex leaves the address unchecked; the space in the subject must be encoded as %20.
		assertTrue(feedback.getDataString().matches("mailto:.*subject=Searchlight%20feedback.*"));
		// With no email app the menu item does nothing.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.onOptionsItemSelected(menu.findItem(R.id.feedback));
		// Null here also shows that the earlier feedback intent was consumed at once.
		assertNull(nextStarted(activity));
	}

	@Test
	public void lifecycleFollowsTheBannerAndReleasesTheCamera() {
		MainActivity activity = start();
		AdView banner = MainActivity.bannerAd;
		// Turns the torch on so that a camera is open when the activity is destroyed.
		activity.findViewById(R.id.flashlight).performClick();
		controller.pause();
		assertTrue(banner.paused);
		controller.resume();
		assertFalse(banner.paused);
		controller.pause().stop().destroy();
		// Reads the static camera after destroy, so the field must still hold the released camera
		// rather than null.
		assertTrue(shadowOf(MainActivity.camera).isReleased());
		assertTrue(banner.destroyed);
	}
}
