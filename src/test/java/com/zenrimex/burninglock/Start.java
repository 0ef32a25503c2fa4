package com.zenrimex.burninglock;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as a phone's launcher does and prints what its screen shows. Run
 * it with mvn -B test -Dtest=Start; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		// The launcher activity from the manifest; with none this is null and the next line
		// throws.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zenrimex.burninglock");
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// Assumes the launched screen has txt_header and btn_submit, as Setting does; any other
		// screen fails here.
		System.out.println("Started " + screen.getClass().getSimpleName() + ": "
				+ ((TextView) screen.findViewById(R.id.txt_header)).getText() + " | button: "
				+ ((TextView) screen.findViewById(R.id.btn_submit)).getText());
	}
}
