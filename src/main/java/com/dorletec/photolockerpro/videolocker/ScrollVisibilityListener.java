/*
 * Hides the activity's add and app-lock buttons while the list scrolls toward later items and
 * shows them again when it scrolls back. It does this by comparing each reported first visible
 * position with the previous one, which is stored on the activity.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;
import android.widget.AbsListView;

class ScrollVisibilityListener implements AbsListView.OnScrollListener {

    final MainActivity activity;

    ScrollVisibilityListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A larger first position means scrolling toward later items. Going from 3 to 5 hides both
        // buttons, going from 5 back to 3 shows them, and an equal value leaves them as they are.
        if (this.activity.lastFirstVisibleItem < firstVisibleItem) {
            try {
                this.activity.addButton.setVisibility(View.GONE);
                this.activity.appLockButton.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.activity.lastFirstVisibleItem > firstVisibleItem) {
            try {
                this.activity.addButton.setVisibility(View.VISIBLE);
                this.activity.appLockButton.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.activity.lastFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
};
