/*
 * Opens the ActionSelector dialog fragment from SettingActivity, passing the activity's current
 * selectedAction under the "position" key as its arguments. Any caught exception or error is only
 * printed, so a failed tap shows nothing.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

class RadioDialogClickListener implements View.OnClickListener {

	final SettingActivity settingActivity;

	RadioDialogClickListener(SettingActivity activity) {
		settingActivity = activity;
	}

	@Override
	public void onClick(View view) {
		try {
			FragmentManager fml = settingActivity.getFragmentManager();
			DialogFragment newFragment = new ActionSelector();
			Bundle bundle = new Bundle();
			bundle.putInt("position", settingActivity.selectedAction);
			// Arguments are attached before show because a fragment's arguments must be set before
			// it is added to the FragmentManager.
			newFragment.setArguments(bundle);
			// The tag "alert_dialog_radio" lets the FragmentManager look this dialog up again by
			// tag.
			newFragment.show(fml, "alert_dialog_radio");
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
