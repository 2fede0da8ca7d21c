package com.dorletec.photolockerpro.videolocker;

/**
 * Posts the stored settings to the given MainActivity and its prefsEditor when run.
 */
class MainActivityRunnable implements Runnable
{
    final MainActivity activity;

    MainActivityRunnable(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    @Override
    public void run() {
        AppUtils.applySettings(activity,activity.prefsEditor);
    }
}
