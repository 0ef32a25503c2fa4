// Stand-in for the AdMob SDK, which cannot be had here: only what Setting calls, and no ad ever loads.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		/**
		 * deviceId is ignored, unlike AdMob.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
