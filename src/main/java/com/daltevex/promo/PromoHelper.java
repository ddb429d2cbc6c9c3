/*
 * Shows a one-time dialog that advertises another app and, on OK, opens that app's store page.
 * load reads the saved flag from the private "promo" preferences into shown, and shouldShow only
 * returns its negation. So load must run before shouldShow, or the default false makes the promo
 * look unseen. show sets the flag in memory and in preferences before the dialog appears, so a
 * cancelled or dismissed dialog still counts as shown.
 */
package com.daltevex.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.kapye.searchlight.R;

/** Promotes one other app of the maker, once: whether it was shown is kept in the preferences. */
public class PromoHelper {
	static final String PREFERENCES = "promo";
	static final String SHOWN = "shown";
	final Activity activity;
	boolean shown = false;

	public PromoHelper(Activity activity) {
		this.activity = activity;

	}

	public void load(Context context) {
		shown = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(SHOWN, false);
	}

	public boolean shouldShow() {
		return !shown;
	}

	/**
	 * apply writes the flag asynchronously, but the in-memory field already makes shouldShow false
	 * in this process.
	 */
	public void show() {
		shown = true;
		activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(SHOWN, true).apply();
		new AlertDialog.Builder(activity).setTitle(R.string.promo_title).setMessage(R.string.promo_message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						openStorePage();
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	void openStorePage() {
		String app_package_name = activity.getString(R.string.promo_package);
		// The market: link needs an installed store app. Without one, startActivity throws
		// ActivityNotFoundException and the same package is opened through the web store URL
		// instead.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package_name)));
		} catch (ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_package_name)));
		}
	}
}
