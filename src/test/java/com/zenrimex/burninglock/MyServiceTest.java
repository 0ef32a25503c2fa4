/*
 * Tests the path from the settings toggle to the lock screen. Turning the lock on records a start
 * of MyService, whose onCreate registers the screen receiver, and a screen-off broadcast then
 * starts LockScreenAppActivity. Robolectric only records started services, so lockOn() builds and
 * creates the service from that intent itself.
 */
package com.zenrimex.burninglock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenrimex.burninglock.receiver.lockScreenReeiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Turns the lock on from the settings screen and creates the service it starts, as Android would. */
	private ServiceController<MyService> lockOn(Setting setting) {
		setting.findViewById(R.id.btn_toggle).performClick();
		// create() runs onCreate, which registers the receiver; later broadcasts depend on it.
		return Robolectric.buildService(MyService.class, shadowOf(app).getNextStartedService()).create();
	}

	private Intent broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Broadcasts are delivered on the main looper, so it is run before asking what was
		// started.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when nothing was started, which the assertNull checks rely on.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void screenOffStartsTheLockScreenWhileTheLockIsOn() {
		lockOn(Robolectric.buildActivity(Setting.class).setup().get());

		Intent lock = broadcast(Intent.ACTION_SCREEN_OFF);
		assertEquals(LockScreenAppActivity.class.getName(), lock.getComponent().getClassName());
		// A receiver is not an activity, so the start needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertFalse(lockScreenReeiver.wasScreenOn);

		// Screen on starts nothing and only records that the screen is on.
		assertNull(broadcast(Intent.ACTION_SCREEN_ON));
		assertTrue(lockScreenReeiver.wasScreenOn);
	}

	@Test
	public void screenOffStartsNothingOnceTheLockIsOff() {
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		ServiceController<MyService> service = lockOn(setting);
		setting.findViewById(R.id.btn_toggle).performClick();
		// onDestroy unregisters the receiver, so the screen-off broadcast below finds no listener.
		service.destroy();

		assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
	}

	@Test
	public void bootStartsTheLockScreen() {
		// No service is created in this test, yet this broadcast still starts the lock screen.
		Intent lock = broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(LockScreenAppActivity.class.getName(), lock.getComponent().getClassName());
	}
}
