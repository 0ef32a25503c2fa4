// Stand-in for the Heyzap SDK, which cannot be had here: only what Setting calls, and no video ever loads.
package com.heyzap.sdk.ads;

import android.app.Activity;

public final class HeyzapAds {

	public static void start(String publisherId, Activity activity, int flags) {
	}
}
