/*
 * Click handler that closes its dialog and stores 2 under "addCount" through the editor it was
 * given, committing synchronously before returning.
 */
package com.dorletec.photolockerpro.videolocker;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class AddCountDialogListener
        implements DialogInterface.OnClickListener {

    final SharedPreferences.Editor editor;

    AddCountDialogListener(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        editor.putInt("addCount", 2);
        editor.commit();
    }
}
