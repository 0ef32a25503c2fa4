/*
 * Runs a full-screen lock screen showing a clock, date and battery level, which a background
 * thread refreshes once a second, over a background picked by the saved lock style. The user drags
 * the droid image up and down. change_image swaps the background frame by how far down the finger
 * is, and reaching the home icon's area releases the HomeKeyLocker and finishes. Volume, power and
 * home keys are consumed at dispatch, and back does nothing. The screen also closes when a call
 * goes off-hook, on a second pause with no start or stop between, on a "kill" extra, or when setup
 * throws.
 */
package com.zenrimex.burninglock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.github.dorrenex.lib.HomeKeyLocker;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LockScreenAppActivity extends Activity {
	
	/**
	 * Clock thread running CountDownRunner; onDestroy interrupts it.
	 */
	private Thread myThread = null;
	private TextView txt_time, txt_date, txt_bettery, txt_bettery_rem;
	private RelativeLayout ll_main;
	private Typeface font;
	private SimpleDateFormat sdf, sdfs;
	private Date dt;

	/**
	 * The home icon's on-screen position, captured on each ACTION_DOWN and compared with the
	 * finger in ACTION_MOVE and ACTION_UP.
	 */
	private int home_x, home_y;
	private int[] droidpos;
	/**
	 * Display size read in onCreate; the touch code splits it into 24 columns and 32 rows to get
	 * its edge margins and unlock zone.
	 */
	private int windowwidth, windowheight;
	private ImageView droid, home;
	private SharedPreferences prefs;
	/**
	 * Name of the preferences file that "selected_id" is read from.
	 */
	public static String MY_PREFS_NAME = "settings";
	boolean isTablet = false;
	boolean isActivity = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		droid = (ImageView) findViewById(R.id.droid);
		ll_main = (RelativeLayout) findViewById(R.id.ll_main);

		// An intent with "kill" set to 1 asks this screen to close at once, before the rest of
		// onCreate sets anything up.
		if (getIntent() != null && getIntent().hasExtra("kill")) {
			if (getIntent().getExtras().getInt("kill") == 1) {
				// the locker is not created yet at this point
				if (mHomeKeyLocker != null) {
					mHomeKeyLocker.unlock();
				}
				finish();
				return;
			}
		}

		try {
			startService(new Intent(this, MyService.class));

			phoneStateListener = new StateListener();
			telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneStateListener,
					PhoneStateListener.LISTEN_CALL_STATE);


			font = Typeface.createFromAsset(getResources().getAssets(),
					"fonts/fami_e_b.ttf");
			prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
			// Copied into the static SelectedLock field so that change_image and the ACTION_UP
			// reset use the same image family: 0 uses m, 1 uses a, 2 uses n. Any other value
			// leaves the layout's own background.
			SelectedLock.selected_id = prefs.getInt("selected_id",0);
			// A throw before this line, at the font or preferences step, leaves the locker null,
			// which is why the catch block checks it.
			mHomeKeyLocker = new HomeKeyLocker();
			if (SelectedLock.selected_id == 0)
			{
				ll_main.setBackgroundResource(R.drawable.m1);
			}
			if (SelectedLock.selected_id == 1)
			{
				ll_main.setBackgroundResource(R.drawable.a1);
			}
			if (SelectedLock.selected_id == 2)
			{
				ll_main.setBackgroundResource(R.drawable.n1);
			}
			
			// The thread calls doWork from the background, and doWork posts to the UI thread.
			// Those posts run only after onCreate returns, and by then the text views below have
			// been found.
			this.runnable = new CountDownRunner();
			myThread = new Thread(runnable);
			myThread.start();
			txt_time = (TextView) findViewById(R.id.text_time);
			txt_date = (TextView) findViewById(R.id.text_date);
			txt_bettery = (TextView) findViewById(R.id.text_bettery);
			txt_bettery_rem = (TextView) findViewById(R.id.text_remaining);
			txt_time.setTypeface(font);
			txt_date.setTypeface(font);
			txt_bettery.setTypeface(font);
			txt_bettery_rem.setTypeface(font);
			// From here the home key is held until one of the unlock paths calls unlock.
			mHomeKeyLocker.lock(this);
			isTablet = isTablet(this);
			windowwidth = getWindowManager().getDefaultDisplay().getWidth();
			windowheight = getWindowManager().getDefaultDisplay().getHeight();
			
			
				home = (ImageView) findViewById(R.id.home);
				droid.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						
							
							// Stored in the shared field, which onSlideTouch also writes through.
							layoutParams = (RelativeLayout.LayoutParams) v
									.getLayoutParams();
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN: {
								
								// Re-read on every touch, so the zone follows the icon wherever
								// the layout has placed it; droidpos gets a fresh array that
								// ACTION_MOVE fills.
								int[] hompos = new int[2];
								droidpos = new int[2];
								home.getLocationOnScreen(hompos);
								home_x = hompos[0];
								home_y = hompos[1];

								break;
							}
							case MotionEvent.ACTION_MOVE: {
								
								// Raw screen coordinates, clamped against the bottom and right
								// edges. With a 1080 x 1920 window, x above 1035 becomes 990 and y
								// above 1860 becomes 1800.
								int x_cord = (int) event.getRawX();
								int y_cord = (int) event.getRawY();
								
								// check out of boundaries

									if (x_cord > windowwidth
											- (windowwidth / 24))
										x_cord =windowwidth
												- ((windowwidth / 24) * 2);
									if (y_cord > windowheight
												- (windowheight / 32))
											y_cord = windowheight
													- ((windowheight / 32) * 2);															

								// Only the vertical margin follows the finger, so the droid stays
								// at the left edge.
								layoutParams.leftMargin = 0;
								layoutParams.topMargin = y_cord;
								droid.getLocationOnScreen(droidpos);
								v.setLayoutParams(layoutParams);
								
								// Passes the raw y, not the clamped y_cord.
								change_image((int) event.getRawY());

								
									// dragged onto the home icon: unlock
									if ((x_cord - home_x <= (windowwidth / 24) * 5)
											&& (home_x - x_cord <= (windowwidth / 24) * 4)
											&& (home_y - y_cord <= (windowheight / 32) * 5)) {

										// The zone covers x from 4 columns left of home_x to 5
										// columns right of it, and any y no more than 5 rows above
										// home_y. At 1080 x 1920 that is 180 px left, 225 px right
										// and 300 px up.
										v.setVisibility(View.GONE);
										mHomeKeyLocker.unlock();
										finish();
									}
								
								break;
							}
							case MotionEvent.ACTION_UP:
								
								// The negation of the unlock test. Releasing outside the zone
								// snaps the droid back to the top, shows the battery texts again
								// after change_image hid them, and restores the first frame of the
								// selected family.
								int x_cord = (int) event.getRawX();
								int y_cord = (int) event.getRawY();

								
									// released away from the home icon: reset
									if ((x_cord - home_x > (windowwidth / 24) * 5)
											|| (home_x - x_cord > (windowwidth / 24) * 4)
											|| (home_y - y_cord > (windowheight / 32) * 5)) {
										layoutParams.leftMargin = 0;
										layoutParams.topMargin = 0;
										txt_bettery.setVisibility(View.VISIBLE);
										txt_bettery_rem.setVisibility(View.VISIBLE);
										if (SelectedLock.selected_id == 0)
										{
											ll_main.setBackgroundResource(R.drawable.m1);
										}
										if (SelectedLock.selected_id == 1)
										{
											ll_main.setBackgroundResource(R.drawable.a1);
										}
										if (SelectedLock.selected_id == 2)
										{
											ll_main.setBackgroundResource(R.drawable.n1);
										}

										v.setLayoutParams(layoutParams);
									}
								
								break;
							}
							return true;
						}

					});
				

		} catch (Exception e) {
			// A lock screen that could not be set up may have no unlock gesture, so it closes.
			if (mHomeKeyLocker != null) {
				mHomeKeyLocker.unlock();
			}
			finish();
		}
	}

	/**
	 * Moves the given view to the raw touch point, clamped to the window size, and shows the
	 * battery texts. It writes through the layoutParams field, which is assigned only in the droid
	 * touch listener, so that listener must have run first.
	 */
	public void onSlideTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int x_cord = (int) event.getRawX();
			int y_cord = (int) event.getRawY();

			// check out of boundaries
			if (x_cord > windowwidth)
				x_cord = windowwidth;
			if (y_cord > windowheight)
				y_cord = windowheight;

			layoutParams.leftMargin = x_cord;
			layoutParams.topMargin = y_cord;
			view.setLayoutParams(layoutParams);
			txt_bettery.setVisibility(View.VISIBLE);
			txt_bettery_rem.setVisibility(View.VISIBLE);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes these keys; every other key returns false without calling super.
		if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				|| (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				|| (keyCode == KeyEvent.KEYCODE_CAMERA)
				|| (keyCode == KeyEvent.KEYCODE_POWER)
				|| (keyCode == KeyEvent.KEYCODE_HOME)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Runs before onKeyDown, so power, volume and home stop here. Of the keys onKeyDown lists,
		// only camera reaches it.
		if (( event.getKeyCode() == KeyEvent.KEYCODE_POWER)
				|| ( event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
				|| ( event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
				|| ( event.getKeyCode() == KeyEvent.KEYCODE_HOME)) { // Consume
																		// these
																		// keys
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Hides the battery texts during the drag, turns y into a whole percent of the real display
	 * height, and picks that frame of the selected family.
	 */
	private void change_image(int y) {
		txt_bettery.setVisibility(View.GONE);
		txt_bettery_rem.setVisibility(View.GONE);
		Display display = getWindowManager().getDefaultDisplay();
	    Point size = new Point();
	    display.getRealSize(size);
	    int height = size.y;
		// The integer division happens before the widening to double, so val is always whole: y =
		// 540 on a 1920-tall display gives 54000 / 1920 = 28, which is frame 6. Bounds are
		// exclusive, so 5 or less, 95 or more, and band edges such as 10, 65 or 75 match nothing
		// and keep the current background. 66 to 74 share frame 14.
		double val = (y*100)/height;

		

		if(SelectedLock.selected_id == 0){
				
		if (val > 5 && val < 10) {
			ll_main.setBackgroundResource(R.drawable.m2);
		} else if (val > 10 && val < 15) {
			ll_main.setBackgroundResource(R.drawable.m3);
		} else if (val > 15 && val < 20) {
			ll_main.setBackgroundResource(R.drawable.m4);
		} else if (val > 20 && val < 25) {
			ll_main.setBackgroundResource(R.drawable.m5);
		} else if (val > 25 && val < 30) {
			ll_main.setBackgroundResource(R.drawable.m6);
		} else if (val > 30 && val < 35) {
			ll_main.setBackgroundResource(R.drawable.m7);
		} else if (val > 35 && val < 40) {
			ll_main.setBackgroundResource(R.drawable.m8);
		} else if (val > 40 && val < 45) {
			ll_main.setBackgroundResource(R.drawable.m9);
		} else if (val > 45 && val < 50) {
			ll_main.setBackgroundResource(R.drawable.m10);
		} else if (val > 50 && val < 55) {
			ll_main.setBackgroundResource(R.drawable.m11);
		} else if (val > 55 && val < 60) {
			ll_main.setBackgroundResource(R.drawable.m12);
		} else if (val > 60 && val < 65) {
			ll_main.setBackgroundResource(R.drawable.m13);
		} else if (val > 65 && val < 75) {
			ll_main.setBackgroundResource(R.drawable.m14);
		} else if (val > 75 && val < 80) {
			ll_main.setBackgroundResource(R.drawable.m15);
		} else if (val > 80 && val < 85) {
			ll_main.setBackgroundResource(R.drawable.m16);
		} else if (val > 85 && val < 90) {
			ll_main.setBackgroundResource(R.drawable.m17);
		} else if (val > 90 && val < 95) {
			ll_main.setBackgroundResource(R.drawable.m18);
		}	
	}
	
	// Same bands, using the n frames.
	if(SelectedLock.selected_id == 2){
		
		if (val > 5 && val < 10) {
			ll_main.setBackgroundResource(R.drawable.n2);
		} else if (val > 10 && val < 15) {
			ll_main.setBackgroundResource(R.drawable.n3);
		} else if (val > 15 && val < 20) {
			ll_main.setBackgroundResource(R.drawable.n4);
		} else if (val > 20 && val < 25) {
			ll_main.setBackgroundResource(R.drawable.n5);
		} else if (val > 25 && val < 30) {
			ll_main.setBackgroundResource(R.drawable.n6);
		} else if (val > 30 && val < 35) {
			ll_main.setBackgroundResource(R.drawable.n7);
		} else if (val > 35 && val < 40) {
			ll_main.setBackgroundResource(R.drawable.n8);
		} else if (val > 40 && val < 45) {
			ll_main.setBackgroundResource(R.drawable.n9);
		} else if (val > 45 && val < 50) {
			ll_main.setBackgroundResource(R.drawable.n10);
		} else if (val > 50 && val < 55) {
			ll_main.setBackgroundResource(R.drawable.n11);
		} else if (val > 55 && val < 60) {
			ll_main.setBackgroundResource(R.drawable.n12);
		} else if (val > 60 && val < 65) {
			ll_main.setBackgroundResource(R.drawable.n13);
		} else if (val > 65 && val < 75) {
			ll_main.setBackgroundResource(R.drawable.n14);
		} else if (val > 75 && val < 80) {
			ll_main.setBackgroundResource(R.drawable.n15);
		} else if (val > 80 && val < 85) {
			ll_main.setBackgroundResource(R.drawable.n16);
		} else if (val > 85 && val < 90) {
			ll_main.setBackgroundResource(R.drawable.n17);
		} else if (val > 90 && val < 95) {
			ll_main.setBackgroundResource(R.drawable.n18);
		}	
	}
	
	// Same bands, using the a frames.
	if(SelectedLock.selected_id == 1){
	
	if (val > 5 && val < 10) {
		ll_main.setBackgroundResource(R.drawable.a2);
	} else if (val > 10 && val < 15) {
		ll_main.setBackgroundResource(R.drawable.a3);
	} else if (val > 15 && val < 20) {
		ll_main.setBackgroundResource(R.drawable.a4);
	} else if (val > 20 && val < 25) {
		ll_main.setBackgroundResource(R.drawable.a5);
	} else if (val > 25 && val < 30) {
		ll_main.setBackgroundResource(R.drawable.a6);
	} else if (val > 30 && val < 35) {
		ll_main.setBackgroundResource(R.drawable.a7);
	} else if (val > 35 && val < 40) {
		ll_main.setBackgroundResource(R.drawable.a8);
	} else if (val > 40 && val < 45) {
		ll_main.setBackgroundResource(R.drawable.a9);
	} else if (val > 45 && val < 50) {
		ll_main.setBackgroundResource(R.drawable.a10);
	} else if (val > 50 && val < 55) {
		ll_main.setBackgroundResource(R.drawable.a11);
	} else if (val > 55 && val < 60) {
		ll_main.setBackgroundResource(R.drawable.a12);
	} else if (val > 60 && val < 65) {
		ll_main.setBackgroundResource(R.drawable.a13);
	} else if (val > 65 && val < 75) {
		ll_main.setBackgroundResource(R.drawable.a14);
	} else if (val > 75 && val < 80) {
		ll_main.setBackgroundResource(R.drawable.a15);
	} else if (val > 80 && val < 85) {
		ll_main.setBackgroundResource(R.drawable.a16);
	} else if (val > 85 && val < 90) {
		ll_main.setBackgroundResource(R.drawable.a17);
	} else if (val > 90 && val < 95) {
		ll_main.setBackgroundResource(R.drawable.a18);
	}	
}
}

	/**
	 * Kept as a field only to hand the CountDownRunner to the thread.
	 */
	private Runnable runnable;

	/**
	 * Reads the clock and battery and sets the views on the UI thread. Any exception is swallowed,
	 * so the next tick simply tries again.
	 */
	public void doWork() {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					dt = new Date();
					// Gives 12-hour time with an AM/PM marker; the second pattern gives month
					// abbreviation, weekday, day and year.
					sdf = new SimpleDateFormat("hh:mm aa");
					final String time = sdf.format(dt);
					sdfs = new SimpleDateFormat("MMM, E dd, yyyy");
					final String date = sdfs.format(dt);
					// The cast truncates, so 87.9 shows as 87%.
					final int int_bettery = (int) getBatteryLevel();
					txt_time.setText(time);
					txt_date.setText(date);
					txt_bettery.setText(int_bettery + "%");

				} catch (Exception e) {
				}
			}
		});
	}

	public float getBatteryLevel() {
		// With a null receiver nothing is registered; the call only returns the last sticky
		// battery broadcast.
		Intent batteryIntent = registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Fall back to 50% when the level is unavailable.
		if (level == -1 || scale == -1) {
			return 50.0f;
		}
		// Scales to a percent: level 45 of scale 100 gives 45.0, and level 3 of scale 4 gives
		// 75.0.
		return ((float) level / (float) scale) * 100.0f;

	}

	class CountDownRunner implements Runnable {
		public void run() {
			// Ticks once a second until the thread is interrupted.
			while (!Thread.currentThread().isInterrupted()) {
				try {
					doWork();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// The interrupt that wakes sleep clears the flag, so setting it again is what
					// ends the loop. Other exceptions are ignored and the loop keeps running.
					Thread.currentThread().interrupt();
				} catch (Exception e) {
				}
			}
		}
	}
	
	
	/**
	 * Masks out the screen-size bits of screenLayout; true for large and extra-large layouts.
	 */
	public static boolean isTablet(Context context) {
	    return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	

	/**
	 * Not calling super keeps the back key from finishing the screen.
	 */
	@Override
	public void onBackPressed() {
		
		// do not do anything.
	}

	class StateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);

			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			// Off-hook means a call was answered or placed, and that releases the lock and closes
			// the screen. Ringing and idle change nothing.
			case TelephonyManager.CALL_STATE_OFFHOOK:
				mHomeKeyLocker.unlock();
				finish();
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				break;
			}
		}
		
		
	}	
	
	/**
	 * Created in onCreate. onPause, the call listener and the unlock paths call it without a null
	 * check, so they rely on onCreate having got that far.
	 */
	private  HomeKeyLocker mHomeKeyLocker;
	private StateListener phoneStateListener;
	private TelephonyManager telephonyManager;
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * Static, so the pause count is shared by every instance of this activity.
	 */
	public static int isDisplay = 0;


	@Override
	protected void onPause() {
		super.onPause();
		// The first pause after a start only arms the flag, and the second pause releases the
		// home key and finishes the activity. onStart and onStop reset it to 0, so a finish needs
		// two pauses with no start or stop between them.
		if(isDisplay == 0){
			isDisplay = 1;
		}else if(isDisplay == 1){
			isDisplay = 0;
			mHomeKeyLocker.unlock();
	         finish();
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		isDisplay = 0;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isDisplay = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the clock thread and stops call-state updates, so neither outlives the screen.
		if (myThread != null) {
			myThread.interrupt();
		}
		if (telephonyManager != null) {
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

}
