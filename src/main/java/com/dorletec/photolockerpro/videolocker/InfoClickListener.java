/*
 * Builds one text block from the items selected in the main screen's adapter and shows it in a
 * dialog with a single OK button that only closes it. With nothing selected it shows a toast
 * instead.
 */
package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * The edit bar's info button: shows the name, folder, size and date of each selected item.
 */
class InfoClickListener implements View.OnClickListener {
    final MainActivity activity;

    InfoClickListener(MainActivity a) {
        activity = a;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        // An empty selection ends the click here, before any File is made.
        ArrayList<SelectableItem> selected = activity.adapter.getSelectedItems();
        if (selected.size() < 1) {
            Toast.makeText(activity.getApplicationContext(), "No items selected", 2000).show();
            return;
        }
        StringBuilder text = new StringBuilder();
        for (SelectableItem item : selected) {
            File f = new File(item.filePath);
            // The blank line goes only before the second and later entries, so the message neither
            // starts nor ends with a gap.
            if (text.length() > 0) {
                text.append("\n\n");
            }
            text.append("Name: ").append(item.name);
            text.append("\nFolder: ").append(f.getParentFile().getName());
            // A folder shows how many entries it holds instead of a size; f.list() gives null when
            // the folder can't be read, which prints as 0.
            if (f.isDirectory()) {
                String[] children = f.list();
                text.append("\nItems: ").append(children == null ? 0 : children.length);
            } else {
                // The byte length is turned into a short readable figure with a unit such as kB or
                // MB.
                text.append("\nSize: ").append(Formatter.formatFileSize(activity, f.length()));
            }
            // The last-modified time in milliseconds is printed as day, short month name, year and
            // 24-hour time.
            text.append("\nModified: ").append(DateFormat.format("dd MMM yyyy, HH:mm", f.lastModified()));
        }
        new AlertDialog.Builder(activity).setTitle("Info").setMessage(text.toString())
                .setPositiveButton("OK", null).show();
    }
}
