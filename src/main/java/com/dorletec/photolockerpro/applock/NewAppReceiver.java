package com.dorletec.photolockerpro.applock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

/**
 * Receives app installs (PACKAGE_ADDED): with the setting "lock new apps" (pref instaLock) on, it
 * asks through NewAppActivity whether to lock the new package. Updates of installed apps are
 * skipped.
 */
public class NewAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // EXTRA_REPLACING is true when an installed app is updated, and updates are not new apps.
        // Without data there is no package name to ask about.
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null
                || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        // Off until the setting has been stored once.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("instaLock", false)) {
            return;
        }
        Intent prompt = new Intent(context, NewAppActivity.class);
        // The data URI has the form package:<name>; its scheme-specific part is the package name.
        prompt.putExtra("packName", intent.getData().getSchemeSpecificPart());
        // A receiver has no task of its own, so starting an activity from its context needs
        // FLAG_ACTIVITY_NEW_TASK.
        prompt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(prompt);
    }
}
