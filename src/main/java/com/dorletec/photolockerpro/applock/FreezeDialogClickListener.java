/*
 * Builds a dialog from the freeze layout and gives each of its six rows its own click listener,
 * each created with this listener and the dialog. The rows lv1 to lv6 map, in order, to enabling
 * the app lock, the thirty-minute, one-hour, three-hour and six-hour freeze listeners, and a
 * confirm listener. The settings activity is kept in a field that those listeners can read.
 */
package com.dorletec.photolockerpro.applock;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorletec.photolockerpro.R;

class FreezeDialogClickListener implements View.OnClickListener {
	final ApplockSettingActivity activity;

	FreezeDialogClickListener(ApplockSettingActivity applockSettingActivity) {
		activity = applockSettingActivity;
	}

	@Override
	public void onClick(View view) {
		Dialog dialog = new Dialog(activity, R.style.ThemeAppCompatDialog);
		View inflate = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.freeze, null);
		LinearLayout layout1 = (LinearLayout) inflate.findViewById(R.id.lv1);
		LinearLayout layout2 = (LinearLayout) inflate.findViewById(R.id.lv2);
		LinearLayout layout3 = (LinearLayout) inflate.findViewById(R.id.lv3);
		LinearLayout layout4 = (LinearLayout) inflate.findViewById(R.id.lv4);
		LinearLayout layout5 = (LinearLayout) inflate.findViewById(R.id.lv5);
		LinearLayout layout6 = (LinearLayout) inflate.findViewById(R.id.lv6);
		// The row views come from the inflated layout, so the listeners can be attached after show
		// without looking anything up again.
		dialog.setContentView(inflate);
		dialog.show();
		layout1.setOnClickListener(new EnableAppLockListener(this, dialog));
		layout2.setOnClickListener(new FreezeThirtyMinutesListener(this, dialog));
		layout3.setOnClickListener(new FreezeOneHourListener(this, dialog));
		layout4.setOnClickListener(new FreezeThreeHoursListener(this, dialog));
		layout5.setOnClickListener(new FreezeSixHoursListener(this, dialog));
		layout6.setOnClickListener(new FreezeConfirmListener(this, dialog));
	}
}
