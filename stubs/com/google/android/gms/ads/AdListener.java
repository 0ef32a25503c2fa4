// Stand-in for the AdMob SDK, which cannot be had here: only what Setting calls, and no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
