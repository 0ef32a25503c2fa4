// Stand-in for the AdMob SDK, which cannot be had here: only what Setting calls, and no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		// Always false; AdMob's turns true once an ad loads.
		return false;
	}

	public void show() {
	}
}
