/*
 * Device-admin callback receiver that tells the user about admin state changes with short toasts.
 * The system calls each handler. None of them changes app state; they only show a message.
 * onDisableRequested returns the warning text the system shows before the user confirms turning
 * the admin off.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class AdminReceiver extends DeviceAdminReceiver {

	/**
	 * Every callback below uses this helper, with Toast.LENGTH_SHORT so messages disappear
	 * quickly.
	 */
	void showToast(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public CharSequence onDisableRequested(Context context, Intent intent) {
		// The system shows this returned text in the confirmation prompt for disabling the admin.
		return "Disabling uninstall protection cause less secure calculator.";
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		showToast(context, "Uninstall Protection : disabled");
	}

	@Override
	public void onEnabled(Context context, Intent intent) {
		showToast(context, "Uninstall Protection : enabled");
	}

	@Override
	public void onPasswordChanged(Context context, Intent intent) {
		showToast(context, "Sample Device Admin: pw changed");
	}

	@Override
	public void onPasswordFailed(Context context, Intent intent) {
		showToast(context, "Sample Device Admin: pw failed");
	}

	@Override
	public void onPasswordSucceeded(Context context, Intent intent) {
		showToast(context, "Sample Device Admin: pw succeeded");
	}

}
