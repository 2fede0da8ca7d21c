/*
 * Asks the user whether to lock the app named by the "packName" extra, showing its installed
 * label. Cancel only closes the screen. Lock stores lock state 1 for the package through
 * AppLockManager. It then notifies the lock side by one of two routes, chosen by the
 * default-preferences flag "isAccess": a broadcast when the flag is false, or appending to the
 * accessibility service's static package list when it is true. Either way the screen then closes.
 */
package com.dorletec.photolockerpro.applock;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;
import core.common.app.lock.broadcast.BroadcastActions;

import java.util.ArrayList;

@TargetApi(21)
public class NewAppActivity extends Activity {
    TextView appNameView;

    class CancelClickListener implements View.OnClickListener {
        CancelClickListener() {
        }

        public void onClick(View v) {
            NewAppActivity.this.finish();
        }
    }

    class PackLockClickListener implements View.OnClickListener {
        private final String packName;

        PackLockClickListener(String packageName) {
            this.packName = packageName;
        }

        public void onClick(View v) {
            new AppLockManager(NewAppActivity.this.getApplicationContext()).setLockState(this.packName, 1);
            // Without accessibility access the lock service is told by broadcast; otherwise the
            // accessibility service's package list is updated directly.
            if (!PreferenceManager.getDefaultSharedPreferences(NewAppActivity.this.getApplicationContext()).getBoolean("isAccess", false)) {
                try {
                    NewAppActivity.this.sendBroadcast(new Intent(BroadcastActions.APP_LOCKED));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The static list can be null, in which case nothing is appended and only the
                // stored lock state records the package.
                ArrayList<String> lockedPackages = WindowChangeDetectingService.lockedPackages;
                if (lockedPackages != null) {
                    try {
                        // ArrayList.add does not check for duplicates, so locking a package that
                        // is already listed adds it a second time.
                        lockedPackages.add(this.packName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // This runs after either branch, including when the broadcast or add threw, because
            // those exceptions are caught above.
            NewAppActivity.this.finish();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_app);
        // The class targets API 21, and this check keeps the status-bar calls off older devices,
        // where setStatusBarColor does not exist.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        }
        String packName = getIntent().getStringExtra("packName");
        PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        // If the package is not installed, the catch leaves ai null and the title reads "Lock
        // (unknown)?" instead of failing.
        try {
            ai = pm.getApplicationInfo(packName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            ai = null;
        }
        this.appNameView = (TextView) findViewById(R.id.tvandroidName);
        this.appNameView.setText("Lock " + (ai != null ? pm.getApplicationLabel(ai) : "(unknown)") + "?");
        findViewById(R.id.rlCancel11).setOnClickListener(new CancelClickListener());
        // The package name is captured at creation, so a later change to the intent does not
        // affect which package gets locked.
        findViewById(R.id.rlLock11).setOnClickListener(new PackLockClickListener(packName));
    }

    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    protected void onDestroy() {
        // Passing zero for both animations here, and in onPause and onResume, suppresses
        // transition animations, so the screen appears and disappears without one.
        overridePendingTransition(0, 0);
        super.onDestroy();
    }

    protected void onPause() {
        overridePendingTransition(0, 0);
        super.onPause();
    }

    protected void onResume() {
        overridePendingTransition(0, 0);
        super.onResume();
    }
}
