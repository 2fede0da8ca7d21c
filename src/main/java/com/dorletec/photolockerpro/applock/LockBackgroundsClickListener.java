/*
 * Click handler on LockPatternActivity that opens BackGroundsActivity with "fromLock" set. Request
 * code 999 routes the result back to LockPatternActivity's onActivityResult.
 */
package com.dorletec.photolockerpro.applock;

import android.content.Intent;
import android.view.View;

class LockBackgroundsClickListener implements View.OnClickListener {

    final LockPatternActivity activity;

    LockBackgroundsClickListener(LockPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity.getApplicationContext(), BackGroundsActivity.class);
        intent.putExtra("fromLock", true);
        activity.startActivityForResult(intent, 999);
    }
}
