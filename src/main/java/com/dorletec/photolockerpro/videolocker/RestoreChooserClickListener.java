/*
 * Builds a dialog of restore locations on click. It first fills the shared AppUtils.storagePath
 * from external storage plus the app name when that path is still null. It then pairs display
 * labels with directory paths in two parallel lists. Both lists go to a FolderListAdapter and the
 * directories to MainActivity's RestoreDirClickListener, so rows and directories share one order.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Environment;

import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.adapters.FolderListAdapter;

import com.dorletec.photolockerpro.R;

import java.io.File;
import java.util.ArrayList;

class RestoreChooserClickListener implements View.OnClickListener {
    final MainActivity activity;

    RestoreChooserClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        // The computed path is kept in the static field, so later clicks reuse it; if the app_name
        // resource is missing, storagePath stays null and null becomes the only directory entry.
        if (AppUtils.storagePath == null) {
            try {
                AppUtils.storagePath = Environment.getExternalStorageDirectory() + "/" + activity.getResources().
                        getString(R.string.app_name);

            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        // Index i in arrLabels names the directory at index i in arrDirs, so the two lists must
        // always grow together.
        ArrayList<String> arrLabels = new ArrayList<String>();
        ArrayList<String> arrDirs = new ArrayList<String>();
        arrLabels.add("Calculator folder (internal memory)");
        arrDirs.add(AppUtils.storagePath);

        File[] arrFolders = ContextCompat.getExternalFilesDirs(activity.getApplicationContext(), "Calculator");
        if (arrFolders != null) {
            try {
                int length = arrFolders.length;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A new themed Dialog is built on each click; the listener below is given this instance.
        Dialog dialog = new Dialog(activity, R.style.ThemeAppCompatDialog);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_restore_chooser, null);
        ((TextView) view.findViewById(R.id.textView1)).setTypeface(AppUtils.typeface);
        ListView lvDirs = (ListView) view.findViewById(R.id.lvDirs);
        // The adapter uses the application context, not the activity, for its rows.
        lvDirs.setAdapter(new FolderListAdapter(arrLabels, arrDirs, activity.getApplicationContext()));
        // The listener receives the same arrDirs instance the adapter shows, so a row position
        // matches its directory.
        lvDirs.setOnItemClickListener(activity.new RestoreDirClickListener(dialog, arrDirs));
        dialog.setContentView(view);
        dialog.show();
    }
}
