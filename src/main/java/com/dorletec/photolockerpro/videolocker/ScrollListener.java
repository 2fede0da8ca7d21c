/*
 * Scroll handler that hides MainActivity's add and app-lock buttons while the list moves down and
 * shows them again when it moves up. It compares the first visible position with the value
 * MainActivity keeps in lastFirstVisibleItem, then stores the new position there.
 */
package com.dorletec.photolockerpro.videolocker;

import android.view.View;
import android.widget.AbsListView;

class ScrollListener
        implements AbsListView.OnScrollListener {

    final MainActivity mainActivity;

    ScrollListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // Hide the buttons while scrolling down, show them again when scrolling up
        if (mainActivity.lastFirstVisibleItem < firstVisibleItem) {
            try {
                mainActivity.addButton.setVisibility(View.GONE);
                mainActivity.appLockButton.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mainActivity.lastFirstVisibleItem > firstVisibleItem) {
            try {
                mainActivity.addButton.setVisibility(View.VISIBLE);
                mainActivity.appLockButton.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Updated on every call; equal positions, such as 5 then 5, leave the buttons as they are.
        mainActivity.lastFirstVisibleItem = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
