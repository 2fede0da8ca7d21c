package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The edit bar's move button: opens MoveFileActivity for a result (9510) with the full paths of the
 * selected items in "filePaths" and the first of them in "filePath".
 */
class MoveFilesListener implements View.OnClickListener {
    final MainActivity activity;

    MoveFilesListener(MainActivity a) {
        activity = a;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onClick(View v) {
        ArrayList<SelectableItem> selected = activity.adapter.getSelectedItems();
        if (selected.size() < 1) {
            // 2000 is passed where Toast expects a LENGTH_ constant, which is why WrongConstant is
            // suppressed on onClick.
            Toast.makeText(activity.getApplicationContext(), "No items selected to move", 2000).show();
            return;
        }
        ArrayList<String> paths = new ArrayList<String>();
        for (SelectableItem item : selected) {
            paths.add(item.filePath);
        }
        Intent intent = new Intent(activity.getApplicationContext(), MoveFileActivity.class);
        // There is one path per selected item, in the order getSelectedItems returns them.
        intent.putStringArrayListExtra("filePaths", paths);
        // The empty check above guarantees that paths has at least one entry here.
        intent.putExtra("filePath", paths.get(0));
        try {
            // The result comes back under 9510, so the handling in onActivityResult must use the
            // same number.
            activity.startActivityForResult(intent, 9510);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
