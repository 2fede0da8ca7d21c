/*
 * Click handler on AppLockActivity that opens BackGroundsActivity with "fromLock" set to true.
 * Request code 999 lets the result come back to AppLockActivity's onActivityResult.
 */
package com.dorletec.photolockerpro.applock;

import android.content.Intent;
import android.view.View;

class AppLockBackgroundsClickListener implements View.OnClickListener {

    final AppLockActivity activity;

    AppLockBackgroundsClickListener(AppLockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getApplicationContext(), BackGroundsActivity.class);
        intent.putExtra("fromLock", true);
        activity.startActivityForResult(intent, 999);
    }
}
