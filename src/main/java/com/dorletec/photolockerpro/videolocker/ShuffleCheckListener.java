package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.widget.CompoundButton;
import android.widget.Toast;

/**
 * Shows the shuffle state as a toast and mirrors it onto shuffleToggle. The flag and shuffleDelayMs
 * are set after the try, so they change even if the toast fails.
 */
class ShuffleCheckListener implements CompoundButton.OnCheckedChangeListener{
    final ViewImageActivity activity;

    ShuffleCheckListener(ViewImageActivity a){
        activity = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {

        try {
            if (isChecked) {
                // show a toast for shuffle status
                Toast.makeText(activity.getApplicationContext(),
                        "Shuffle Images ON", 2000).show();
                activity.shuffleToggle.setChecked(isChecked);
            } else {
                Toast.makeText(activity.getApplicationContext(),
                        "Shuffle Images OFF", 2000).show();
                activity.shuffleToggle.setChecked(isChecked);

            }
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

        activity.shuffleEnabled = isChecked;
        // shuffleDelayMs is 2000 when shuffle is on and 0 when it is off.
        activity.shuffleDelayMs = (isChecked) ? 2000 : 0;
    }
}
