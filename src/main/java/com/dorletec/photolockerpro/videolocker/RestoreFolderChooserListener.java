/*
 * Builds and shows a folder picker for restoring a file from ViewImageActivity. It first makes
 * sure AppUtils.storagePath is set. It then lists internal storage and, when present, a removable
 * card path. Both parallel lists go to FolderListAdapter, and the activity's FolderPickListener
 * receives the dialog and the paths.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dorletec.photolockerpro.R;

import app.adapters.FolderListAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows a dialog to choose the folder to restore to
 */
 class  RestoreFolderChooserListener implements OnClickListener {
			final ViewImageActivity activity;

	RestoreFolderChooserListener(ViewImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// The shared path is worked out once. For example, an app name of "Calculator" gives the
		// external storage root plus "/Calculator". If the resource lookup fails, the path stays
		// null and that null is still added as the first path.
		if (AppUtils.storagePath == null) {
			try {
				String appName = activity
						.getResources().getString(R.string.app_name);
				AppUtils.storagePath = Environment.getExternalStorageDirectory()
						+ "/" + appName;
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}

		ArrayList<String> itemList = new ArrayList<String>();
		ArrayList<String> pathList = new ArrayList<String>();
		// itemList and pathList are parallel: index i of one labels index i of the other, so every
		// add must go to both lists.
		itemList.add("Calculator folder (internal memory)");
		pathList.add(AppUtils.storagePath);
		// Entry 0 is the primary external files directory and entry 1 the first secondary volume.
		File[] dirs = ContextCompat.getExternalFilesDirs(activity.getApplicationContext(),
				"Calculator");
		// the second entry, if present, is on the removable sdcard
		if (dirs != null && dirs.length > 1) {
			try {
				// For example, "/storage/CARD/Android/data/pkg/files/Calculator" loses the
				// app-specific segment and becomes "/storage/CARD/Calculator".
				String extPath = new File(dirs[1], "").getAbsolutePath();
				extPath = extPath.replace(
						"/Android/data/" + activity.getPackageName() + "/files",
						"");
				// If the package name is still in the path, the strip did not match, so the card
				// entry is left out.
				if (!extPath.contains(activity.getPackageName())) {
					try {
						itemList.add("Calculator folder (external sdcard)");
						pathList.add(extPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		final Dialog dialog = new Dialog(activity, R.style.ThemeAppCompatDialog);
		View contentView = activity.getLayoutInflater().inflate(
				R.layout.dialog_restore_chooser, null);
		dialog.setContentView(contentView);

		TextView tv1 = (TextView) contentView.findViewById(R.id.textView1);
		tv1.setTypeface(AppUtils.typeface);
		ListView lv = (ListView) contentView.findViewById(R.id.lvDirs);
		FolderListAdapter adapter = new FolderListAdapter(itemList,
				pathList, activity.getApplicationContext());
		lv.setAdapter(adapter);
		// The listener gets pathList, not itemList, so it resolves the clicked position to a path.
		lv.setOnItemClickListener(activity.new FolderPickListener(dialog, pathList));
		dialog.show();
	}

}
