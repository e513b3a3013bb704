package com.lanmetro.common.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;

/**
 * Facts about the device the app runs on: its Android ID, whether it is a tablet and whether the
 * screen has a software navigation bar.
 */
public class QCL_AndroidDevice {

	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Never returns null: a missing ID reads as "".
		return (androidId != null) ? androidId : "";
	}

	/**
	 * A tablet is a device whose screen size class is large or extra large.
	 */
	public static boolean isTable(Activity activity) {
		// The mask keeps only the size bits. The size constants rise from small to extra large, so
		// >= LARGE covers both large and extra large.
		int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The navigation bar takes part of the real display, so the area given to apps is smaller than
	 * the real display when there is one.
	 */
	public static boolean hasNavigationBar(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics realMetrics = new DisplayMetrics();
		display.getRealMetrics(realMetrics);
		DisplayMetrics appMetrics = new DisplayMetrics();
		display.getMetrics(appMetrics);
		// A shortfall in either direction counts, so a bar on the side in landscape is found as
		// well as one at the bottom.
		return (realMetrics.widthPixels - appMetrics.widthPixels) > 0
				|| (realMetrics.heightPixels - appMetrics.heightPixels) > 0;
	}
}
