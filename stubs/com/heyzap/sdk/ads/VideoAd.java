// Stand-in for the Heyzap SDK, which cannot be had here: only what Setting calls, and no video ever loads.
package com.heyzap.sdk.ads;

import android.app.Activity;

public final class VideoAd {

	public static void fetch() {
	}

	public static boolean isAvailable() {
		return false;
	}

	public static void display(Activity activity) {
	}
}
