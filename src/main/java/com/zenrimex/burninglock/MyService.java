package com.zenrimex.burninglock;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.zenrimex.burninglock.receiver.lockScreenReeiver;

/**
 * Runs while the lock is on. Android hands screen on and off only to receivers registered at run
 * time, so this service holds the one that starts the lock screen.
 */
public class MyService extends Service {

	private BroadcastReceiver mReceiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Only started, never bound, so binding gets no interface.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new lockScreenReeiver();
		registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroy() {
		// Without this the receiver outlives the service, and screen off would still start the
		// lock screen after the lock is turned off.
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
