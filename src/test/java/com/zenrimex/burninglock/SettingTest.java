/*
 * Tests the settings screen, which shares the "settings" preferences with the lock screen. The
 * toggle writes "toggle" as "on" or "off" and starts or stops MyService; the arrows page through
 * three designs; the submit button saves the design on screen as "selected_id". The button reads
 * "Selected" only when the design on screen equals the saved one, and "Select" otherwise.
 */
package com.zenrimex.burninglock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same file and keys that the lock screen reads.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE);

	private Setting open(int savedDesign) {
		// commit() stores the value before setup() creates the activity.
		prefs.edit().putInt("selected_id", savedDesign).commit();
		return Robolectric.buildActivity(Setting.class).setup().get();
	}

	/**
	 * Package-private and static so LockScreenAppActivityTest can use it by static import.
	 */
	static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static String label(Setting setting) {
		return ((TextView) setting.findViewById(R.id.btn_submit)).getText().toString();
	}

	@Test
	public void toggleSwitchesTheLockServiceOnAndOff() {
		Setting setting = open(2);
		ImageView toggle = (ImageView) setting.findViewById(R.id.btn_toggle);
		// A fresh install has no "toggle" value and shows the off image.
		assertEquals(R.drawable.off, resId(toggle.getDrawable()));

		toggle.performClick();
		assertEquals("on", prefs.getString("toggle", null));
		// Turning the lock on resets the saved design to 0 even though 2 was saved; design 0 is on
		// screen, so the label becomes "Selected".
		assertEquals(0, prefs.getInt("selected_id", -1));
		assertEquals(R.drawable.on, resId(toggle.getDrawable()));
		assertEquals("Selected", label(setting));
		assertEquals(MyService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		toggle.performClick();
		assertEquals("off", prefs.getString("toggle", null));
		assertEquals(R.drawable.off, resId(toggle.getDrawable()));
		assertEquals(MyService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void arrowsWalkTheDesignsAndStopAtTheEnds() {
		// Design 1 is saved, but the screen still opens on design 0 (frame m1).
		Setting setting = open(1);
		ImageView back = (ImageView) setting.findViewById(R.id.left_arrow);
		ImageView next = (ImageView) setting.findViewById(R.id.right_arrow);
		ImageView screen = (ImageView) setting.findViewById(R.id.image_screen);
		assertEquals(R.drawable.m1, resId(screen.getBackground()));

		// Next shows design 1, equal to the saved 1, so "Selected"; the next step reaches design
		// 2, the last one, and disables the right arrow.
		next.performClick();
		assertEquals(R.drawable.a1, resId(screen.getBackground()));
		assertEquals("Selected", label(setting));
		next.performClick();
		assertEquals(R.drawable.n1, resId(screen.getBackground()));
		assertEquals("Select", label(setting));
		assertFalse(next.isEnabled());

		back.performClick();
		assertEquals(R.drawable.a1, resId(screen.getBackground()));
		assertEquals("Selected", label(setting));
		// Back at design 0, the first one, the left arrow is disabled.
		back.performClick();
		assertEquals(R.drawable.m1, resId(screen.getBackground()));
		assertEquals("Select", label(setting));
		assertFalse(back.isEnabled());
	}

	@Test
	public void selectSavesTheDesignOnScreen() {
		Setting setting = open(0);
		setting.findViewById(R.id.right_arrow).performClick();
		assertEquals("Select", label(setting));
		// Saves the index on screen, 1, and the label turns to "Selected".
		setting.findViewById(R.id.btn_submit).performClick();
		assertEquals(1, prefs.getInt("selected_id", -1));
		assertEquals("Selected", label(setting));

		// Saved design 1 and toggle "on": the reopened screen shows design 0, so the label is
		// "Select" and the toggle shows the on image.
		prefs.edit().putString("toggle", "on").commit();
		Setting reopened = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals("Select", label(reopened));
		assertEquals(R.drawable.on,
				resId(((ImageView) reopened.findViewById(R.id.btn_toggle)).getDrawable()));
	}
}
