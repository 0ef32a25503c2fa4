/*
 * Robolectric tests that drive LockScreenAppActivity through its lifecycle and check what it shows
 * and how it answers touches, keys, phone calls and pauses. Each test first puts a design number
 * in the "settings" preferences and a sticky battery broadcast in place, because the activity is
 * built right after and reads both. The clock text fills in from a separate thread, so text() runs
 * the main looper until the first tick lands. The latest dialog Robolectric saw stands for the
 * home-key overlay, and a finished unlock shows up as isFinishing() plus that dialog no longer
 * showing.
 */
package com.zenrimex.burninglock;

import static com.zenrimex.burninglock.SettingTest.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LockScreenAppActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Saves the design and the battery state as a phone holds them, then starts the lock screen. */
	private ActivityController<LockScreenAppActivity> start(int design, Intent battery) {
		// commit() writes at once, so the value is stored before setup() creates the activity.
		app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
				.putInt("selected_id", design).commit();
		// Being sticky, this battery intent still reaches a receiver that is registered later,
		// during setup().
		app.sendStickyBroadcast(battery);
		return Robolectric.buildActivity(LockScreenAppActivity.class).setup();
	}

	private LockScreenAppActivity start() {
		// This battery intent carries no level or scale, and the test below expects "50%" for it.
		return start(0, new Intent(Intent.ACTION_BATTERY_CHANGED)).get();
	}

	/** Lets the clock thread post its first tick to the main looper. */
	private static String text(LockScreenAppActivity lock, int id) throws InterruptedException {
		TextView time = (TextView) lock.findViewById(R.id.text_time);
		// Waits on the time text, not on the asked view, since an empty time means no tick has
		// landed yet; at most 50 rounds of 100 ms, about 5 seconds.
		for (int i = 0; i < 50 && time.getText().length() == 0; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ((TextView) lock.findViewById(id)).getText().toString();
	}

	private static boolean overlayShowing() {
		return ShadowDialog.getLatestDialog().isShowing();
	}

	private static void touch(View view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void showsTheSavedDesignTheClockAndTheBattery() throws InterruptedException {
		// First background frame of designs 0, 1 and 2, in that order.
		int[] firstFrames = { R.drawable.m1, R.drawable.a1, R.drawable.n1 };
		for (int design = 0; design < 3; design++) {
			LockScreenAppActivity lock = start(design, new Intent(Intent.ACTION_BATTERY_CHANGED)
					.putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)).get();
			assertEquals(firstFrames[design], resId(lock.findViewById(R.id.ll_main).getBackground()));
			// Level 45 on a scale of 100 is shown as "45%".
			assertEquals("45%", text(lock, R.id.text_bettery));
		}
		LockScreenAppActivity lock = start();
		assertEquals("50%", text(lock, R.id.text_bettery));
		// A 12-hour clock, for example "07:05 PM".
		assertTrue(text(lock, R.id.text_time).matches("\\d\\d:\\d\\d (AM|PM)"));
		// Compared with today's date in the same pattern, for example "Mar, Tue 05, 2024".
		assertEquals(new SimpleDateFormat("MMM, E dd, yyyy").format(new Date()), text(lock, R.id.text_date));
		assertTrue(overlayShowing());
	}

	@Test
	public void slidingTheDroidOntoTheHomeIconUnlocks() {
		LockScreenAppActivity lock = start();
		View droid = lock.findViewById(R.id.droid);
		View main = lock.findViewById(R.id.ll_main);
		View battery = lock.findViewById(R.id.text_bettery);
		View remaining = lock.findViewById(R.id.text_remaining);
		// The activity moves the droid by changing these margins, so the asserts read them back
		// after each event.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) droid.getLayoutParams();
		int[] home = new int[2];
		lock.findViewById(R.id.home).getLocationOnScreen(home);
		Point size = new Point();
		lock.getWindowManager().getDefaultDisplay().getRealSize(size);
		// Kept to check the clamp: a move to x = width + 50 leaves leftMargin at width.
		int width = lock.getWindowManager().getDefaultDisplay().getWidth();

		touch(droid, MotionEvent.ACTION_DOWN, home[0], 0);
		long now = SystemClock.uptimeMillis();
		// Calls the slide handler directly; x is clamped to width while y = 100 is taken as it is.
		lock.onSlideTouch(droid, MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, width + 50, 100, 0));
		assertEquals(width, params.leftMargin);
		assertEquals(100, params.topMargin);

		// At 42% of the real screen height (336 on an 800-pixel screen) the last frame m9 shows
		// and both battery texts are hidden.
		touch(droid, MotionEvent.ACTION_MOVE, home[0], size.y * 42 / 100);
		assertEquals(R.drawable.m9, resId(main.getBackground()));
		assertEquals(View.GONE, battery.getVisibility());
		assertEquals(View.GONE, remaining.getVisibility());

		// Letting go away from the home icon puts the droid back at the top, the first frame back
		// and the texts shown again, without unlocking.
		touch(droid, MotionEvent.ACTION_UP, home[0], size.y * 42 / 100);
		assertEquals(0, params.topMargin);
		assertEquals(R.drawable.m1, resId(main.getBackground()));
		assertEquals(View.VISIBLE, battery.getVisibility());
		assertEquals(View.VISIBLE, remaining.getVisibility());
		assertFalse(lock.isFinishing());

		// Reaching the home icon's screen position unlocks: the droid hides, the overlay goes and
		// the activity finishes.
		touch(droid, MotionEvent.ACTION_MOVE, home[0], home[1]);
		assertEquals(View.GONE, droid.getVisibility());
		assertFalse(overlayShowing());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void lockKeysAreConsumedAndBackStays() {
		LockScreenAppActivity lock = start();
		// All five of these keys are consumed; any other key, such as A, returns false.
		for (int key : new int[] { KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN,
				KeyEvent.KEYCODE_CAMERA, KeyEvent.KEYCODE_POWER, KeyEvent.KEYCODE_HOME }) {
			assertTrue(lock.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
		}
		assertFalse(lock.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		// Back is swallowed, so the lock screen stays.
		lock.onBackPressed();
		assertFalse(lock.isFinishing());
	}

	@Test
	public void answeredCallUnlocksAndRingingDoesNot() {
		LockScreenAppActivity lock = start();
		TelephonyManager phone = (TelephonyManager) lock.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow passes the new call state to the activity's phone listener; ringing alone
		// leaves the lock in place.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(lock.isFinishing());
		// Off-hook (a call taken) unlocks just as the slide does.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(overlayShowing());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void killExtraFailedSetupOrSecondPauseFinishesAndReleasesAll() throws Exception {
		// With "kill" set to 1 the activity finishes during setup and never makes the overlay, so
		// no dialog exists.
		Intent kill = new Intent(app, LockScreenAppActivity.class).putExtra("kill", 1);
		assertTrue(Robolectric.buildActivity(LockScreenAppActivity.class, kill).setup().get().isFinishing());
		assertNull(ShadowDialog.getLatestDialog());

		ActivityController<LockScreenAppActivity> lock = start(0, new Intent(Intent.ACTION_BATTERY_CHANGED));
		// A single pause is not enough to finish; a pause after a resume is.
		lock.pause();
		assertFalse(lock.get().isFinishing());
		lock.resume().pause();
		assertTrue(lock.get().isFinishing());
		assertFalse(overlayShowing());

		// myThread is private, so reflection is the only way to reach the clock thread.
		Field clockField = LockScreenAppActivity.class.getDeclaredField("myThread");
		clockField.setAccessible(true);
		Thread clock = (Thread) clockField.get(lock.get());
		lock.stop().destroy();
		// Waits at most 3 seconds; the clock thread must have ended once the activity is
		// destroyed.
		clock.join(3000);
		assertFalse(clock.isAlive());
		TelephonyManager phone = (TelephonyManager) lock.get().getSystemService(Context.TELEPHONY_SERVICE);
		// LISTEN_NONE means the phone listener was taken off.
		assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());

		// The telephony service is removed before create(), and the activity must then finish
		// during create.
		ActivityController<LockScreenAppActivity> noPhone = Robolectric.buildActivity(LockScreenAppActivity.class);
		((ShadowContextImpl) Shadow.extract(noPhone.get().getBaseContext()))
				.removeSystemService(Context.TELEPHONY_SERVICE);
		assertTrue(noPhone.create().get().isFinishing());
	}
}
