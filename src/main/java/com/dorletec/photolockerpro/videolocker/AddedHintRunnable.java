package com.dorletec.photolockerpro.videolocker;

/**
 * Shows the files-added hint over the given MainActivity when run; the add is counted first.
 */
class AddedHintRunnable implements Runnable
{
    final MainActivity activity;

    AddedHintRunnable(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public void run() {
        // If the activity is finishing by then, only the count is stored.
        AppUtils.showAddedHint(activity,activity.prefsEditor);
    }
}
