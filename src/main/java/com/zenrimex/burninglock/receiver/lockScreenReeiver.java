/*
 * Opens LockScreenAppActivity in response to screen and boot broadcasts. When the screen turns off
 * and after boot it starts that activity in a new task. The static wasScreenOn records whether the
 * screen was last reported on.
 */
package com.zenrimex.burninglock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrimex.burninglock.LockScreenAppActivity;

public class lockScreenReeiver extends BroadcastReceiver {

	static public boolean wasScreenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

			// Set before the lock screen is started, so readers see the screen as off.
			wasScreenOn = false;

			Intent lockIntent = new Intent(context, LockScreenAppActivity.class);
			// A receiver's context is not an activity, so starting one needs a new task.
			lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(lockIntent);

		}

		else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

			wasScreenOn = true;
			Intent lockIntent = new Intent(context, LockScreenAppActivity.class);
			lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		}

		else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

			Intent lockIntent = new Intent(context, LockScreenAppActivity.class);
			lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(lockIntent);

		}

	}
}
