/*
 * Starts the note screen for a new text file in the current folder and waits for a result under
 * request code 147, so the answer comes back to ImportActivity's onActivityResult tagged with that
 * code. Errors raised while building or launching the intent are printed and swallowed.
 */
package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class ImportNewNoteListener implements View.OnClickListener {
    final ImportActivity activity;

    ImportNewNoteListener(ImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        try {

            // The month part is the device locale's short month name, since SimpleDateFormat is
            // built without a Locale, and two clicks within the same second yield the same path.
            Intent i = new Intent(activity.getApplicationContext(), ViewNoteActivity.class);

            // new note file named after the current time, year and 24-hour clock included
            i.putExtra("filePath", AppUtils.currentPath + "/"
                    + new SimpleDateFormat("yyyy_MMM_d_HH_mm_ss").format(Calendar.getInstance().getTime()) + ".txt");
            i.putExtra("isnew", true);

            activity.startActivityForResult(i, 147);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }

    }
}
