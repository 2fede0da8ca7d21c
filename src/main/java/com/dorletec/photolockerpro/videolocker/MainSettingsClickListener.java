/*
 * Click handler that opens SettingActivity from the main screen with a custom enter animation and
 * a fade-out exit.
 */
package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.dorletec.photolockerpro.R;

class MainSettingsClickListener implements View.OnClickListener{
    final MainActivity activity;

    MainSettingsClickListener(MainActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // Every exception and error caught below is only printed, including OutOfMemoryError and
        // StackOverflowError, so a failed launch leaves the user on the main screen with no
        // message.
        try {
            activity.startActivity(new Intent(activity.getApplicationContext(), SettingActivity.class));
            // overridePendingTransition has to come right after startActivity to apply to that
            // transition.
            activity.overridePendingTransition(R.anim.activitychange,
                    android.R.anim.fade_out);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();

        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();

        }

        catch(NullPointerException ex)
        {
            ex.printStackTrace();
        }

        catch(StackOverflowError e)
        {
            e.printStackTrace();
        }
    }
}
