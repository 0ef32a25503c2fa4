/*
 * Lets the user switch the lock on or off and pick one of three lock designs (0, 1, 2) by paging
 * with arrow images, saving both choices in the "settings" preferences. onCreate restores the
 * toggle state and the chosen design into the shared static SelectedLock.selected_id, loads a
 * banner ad and prepares an interstitial. After that, onClick drives every change. Turning the
 * lock on starts MyService and turning it off stops it. Interstitial and video ads are shown on
 * some of these steps, only when one is already loaded.
 */
package com.zenrimex.burninglock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.VideoAd;

public class Setting extends Activity implements OnClickListener {
	ImageView toggle_button, image_next, image_back, image_screen;
	/**
	 * Lock state: 0 is off and 1 is on, matching the "off"/"on" string saved under "toggle".
	 */
	int int_toggle = 0;
	/**
	 * int_value is the design shown (0 to 2). int_selection_value is the design the select button
	 * will save. onClick always sets the two together.
	 */
	private int int_value = 0, int_selection_value = 0;
	private InterstitialAd interstitial_admob;
	private AdView adView;
	/**
	 * Name of the preferences file that holds both "toggle" and "selected_id".
	 */
	public static String MY_PREFS_NAME = "settings";
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	String text_on_off;
	TextView text_header;
	private Typeface font;
	private Button btn_select;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_screen);

		/* initialize font */
		font = Typeface.createFromAsset(this.getResources().getAssets(),
				"fonts/fami_e_b.ttf");

		/* initialize id */
		text_header = (TextView) findViewById(R.id.txt_header);
		text_header.setTypeface(font);
		toggle_button = (ImageView) findViewById(R.id.btn_toggle);
		toggle_button.setOnClickListener(this);
		btn_select = (Button) findViewById(R.id.btn_submit);
		btn_select.setOnClickListener(this);
		btn_select.setTypeface(font);

		// heyzap for ads
		HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", this, 1);
		VideoAd.fetch();

		// for ads
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		interstitial_admob = new InterstitialAd(this);
		interstitial_admob.setAdUnitId(getResources().getString(
				R.string.ad_full_id));
		// The first interstitial is requested here, and the listener below requests a new one
		// after each close, so a later load_admob_ads call can find an ad ready.
		requestNewInterstitial();

		interstitial_admob.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		/* initialize image view */
		image_back = (ImageView) findViewById(R.id.left_arrow);
		image_next = (ImageView) findViewById(R.id.right_arrow);
		image_screen = (ImageView) findViewById(R.id.image_screen);
		image_back.setOnClickListener(this);
		image_next.setOnClickListener(this);

		prefs = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);

		editor = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE)
				.edit();

		// Null until the toggle has been saved once, and null is treated as off.
		text_on_off = prefs.getString("toggle", null);

		// Copied into a static field so other classes read the same choice. It defaults to design
		// 0.
		SelectedLock.selected_id = prefs.getInt("selected_id", 0);

		// A stored value other than "on" or "off" (any case) leaves int_toggle at 0 and keeps the
		// image set by the layout.
		if (text_on_off != null) {
			if (text_on_off.equalsIgnoreCase("off")) {
				int_toggle = 0;
				toggle_button.setImageResource(R.drawable.off);
			} else if (text_on_off.equalsIgnoreCase("on")) {
				int_toggle = 1;
				toggle_button.setImageResource(R.drawable.on);
			}
		} else {
			int_toggle = 0;
			toggle_button.setImageResource(R.drawable.off);
		}

		// The screen always opens on design 0, so the label compares the saved choice with 0.
		if (SelectedLock.selected_id == 0)
			btn_select.setText("Selected");
		else
			btn_select.setText("Select");

	}

	@Override
	public void onClick(View v) {

		/* checking which button is clicked */
		if (v == image_back) {

			// Stepping back means the last design is no longer shown, so next is enabled again.
			image_next.setClickable(true);
			image_next.setEnabled(true);
			// Example: on design 2, back shows a1 (design 1). A second back shows m1 (design 0)
			// and disables back. At design 0 nothing else changes.
			if (int_value == 2) {
				int_value = 1;
				int_selection_value = 1;
				image_screen.setBackgroundResource(R.drawable.a1);
				if (SelectedLock.selected_id == 1)
					btn_select.setText("Selected");
				else
					btn_select.setText("Select");

			}

			else if (int_value == 1) {
				// The interstitial appears only if loaded. The video is fetched again for a later
				// display.
				load_admob_ads();
				VideoAd.fetch();
				int_value = 0;
				int_selection_value = 0;
				image_screen.setBackgroundResource(R.drawable.m1);
				if (SelectedLock.selected_id == 0)
					btn_select.setText("Selected");
				else
					btn_select.setText("Select");

				image_back.setClickable(false);
				image_back.setEnabled(false);
			}

		}

		else if (v == image_next) {
			image_back.setClickable(true);
			image_back.setEnabled(true);
			if (int_value == 0) {
				int_value = 1;
				int_selection_value = 1;
				image_screen.setBackgroundResource(R.drawable.a1);
				if (SelectedLock.selected_id == 1)
					btn_select.setText("Selected");
				else
					btn_select.setText("Select");

			}

			else if (int_value == 1) {
				// Reaching the last design shows a video ad if one is available.
				onLoadAdz();
				int_value = 2;
				int_selection_value = 2;
				image_screen.setBackgroundResource(R.drawable.n1);
				if (SelectedLock.selected_id == 2)
					btn_select.setText("Selected");
				else
					btn_select.setText("Select");

				image_next.setClickable(false);
				image_next.setEnabled(false);
			}
		}

		else if (v == toggle_button) {
			if (int_toggle == 0) {

				int_toggle = 1;
				load_admob_ads();
				toggle_button.setImageResource(R.drawable.on);
				editor.putString("toggle", "on");
				editor.commit();

				// Turning the lock on resets the choice to design 0 and saves it, whatever design
				// was on screen; the label follows the design on screen.
				SelectedLock.selected_id = 0;
				editor.putInt("selected_id", SelectedLock.selected_id);
				editor.commit();

				// selected_id is now 0, so the label reads "Selected" only while design 0 is on
				// screen.
				if (SelectedLock.selected_id == int_value)
					btn_select.setText("Selected");
				else
					btn_select.setText("Select");
				// The service starts only after both preferences are committed.
				Intent intent = new Intent(this, MyService.class);
				startService(intent);

			} else if (int_toggle == 1) {
				// Turning the lock off leaves selected_id as it is. Only the toggle string and the
				// service change.
				int_toggle = 0;
				load_admob_ads();
				toggle_button.setImageResource(R.drawable.off);

				editor.putString("toggle", "off");
				editor.commit();

				Intent intent = new Intent(this, MyService.class);
				stopService(intent);
			}
		}

		else if (v == btn_select) {
			// Saves whichever design is on screen, so the label becomes "Selected" at once.
			SelectedLock.selected_id = int_selection_value;
			editor.putInt("selected_id", SelectedLock.selected_id);
			editor.commit();

			btn_select.setText("Selected");
		}
	}

	/* on load heyzap */
	private void onLoadAdz() {
		// When no video is ready nothing is shown and no retry is made here.
		if (VideoAd.isAvailable()) {
			VideoAd.display(this);
		}
	}

	/* on load admob */
	private void load_admob_ads() {
		// When no ad is loaded this does nothing. A new ad comes from the close listener or the
		// first request.
		if (interstitial_admob.isLoaded()) {
			interstitial_admob.show();
		}

	}

	/* for ad request */
	private void requestNewInterstitial() {

		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("").build();

		interstitial_admob.loadAd(adRequest);
	}

}
