/*
 * Builds a new help dialog on each tap, giving its title and text the shared app font and wiring
 * the OK button and the title's fade-in to listeners that are inner classes of the owning settings
 * activity.
 */
package com.dorletec.photolockerpro.videolocker;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;

/**
 * Shows the intruder detector help: the title fades in first, then the text; OK closes it.
 */
class HelpClickListener implements View.OnClickListener {

	final IntruderSettingActivity activity;

	HelpClickListener(IntruderSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Dialog dialog = new Dialog(activity, R.style.ThemeAppCompatDialog);
		dialog.setContentView(R.layout.intruder_help_dialog);
		TextView title = (TextView) dialog.findViewById(R.id.textView1);
		title.setTypeface(AppUtils.typeface);
		TextView helpText = (TextView) dialog.findViewById(R.id.tvHelp);
		helpText.setTypeface(AppUtils.typeface);
		// The activity.new form is needed because DismissClickListener is an inner class of
		// IntruderSettingActivity, so each instance is bound to this activity.
		dialog.findViewById(R.id.rlOk).setOnClickListener(activity.new DismissClickListener(dialog));
		Animation fadeIn = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.abc_fade_in);
		// The help text view goes to this listener, so the title animation's callbacks can act on
		// it.
		fadeIn.setAnimationListener(activity.new FadeInAnimationListener(helpText));
		title.startAnimation(fadeIn);
		dialog.show();
	}
}
