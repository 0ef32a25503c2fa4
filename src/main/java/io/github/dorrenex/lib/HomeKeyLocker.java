package io.github.dorrenex.lib;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

/**
 * Keeps the home key from taking the user away from a lock screen: lock() lays a transparent,
 * full-screen overlay over the activity, and unlock() takes it away. The overlay takes neither
 * focus nor touches, so keys and drags still reach the activity beneath it.
 */
public class HomeKeyLocker {

	private Dialog mOverlayDialog;

	public void lock(Activity activity) {
		// The activity passed is used only when no dialog exists; later calls reuse that dialog
		// until unlock().
		if (mOverlayDialog == null) {
			mOverlayDialog = new Dialog(activity, R.style.OverlayDialog);
			mOverlayDialog.setCancelable(false);
			mOverlayDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			mOverlayDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}
		mOverlayDialog.show();
	}

	public void unlock() {
		if (mOverlayDialog != null) {
			mOverlayDialog.dismiss();
			// Dropping it lets the next lock() build a dialog for the activity then passed.
			mOverlayDialog = null;
		}
	}
}
