/*
 * Screen listing the apps from AppConstants.getPromoApps() in a three-column RecyclerView grid,
 * with the back image and the "More" label wired to their own listeners. Back opens the caller's
 * settings screen with CLEAR_TOP and then finishes this one.
 */
package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.applock.ApplockSettingActivity;

import java.util.List;

/**
 * Grid of promoted apps; back returns to the settings screen selected by AppConstants.moreAppsCaller.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MoreAppActivity extends Activity {
	private GridLayoutManager layoutManager;
	List<MoreAppItem> apps;
	ImageView backImage;
	TextView moreText;

	@Override
	public void onBackPressed() {
		Intent intent;
		if (AppConstants.moreAppsCaller ==1) {
			intent=new Intent(getApplicationContext(), SettingActivity.class);
		}else if (AppConstants.moreAppsCaller==2) {
			intent=new Intent(getApplicationContext(), ApplockSettingActivity.class);
		}else {
			// Returning here skips super.onBackPressed, so for any caller value other than 1 or 2
			// the back key does nothing and this screen stays open.
			return;
		}
		// CLEAR_TOP reuses an existing instance of the target and finishes the activities above it
		// in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	};

	@Override
	@SuppressLint("WrongConstant")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreappactivity);
		backImage = (ImageView) findViewById(R.id.imag);
		backImage.setOnClickListener(new OpenSettingsListener(this));
		apps = AppConstants.getPromoApps();
		moreText = (TextView) findViewById(R.id.More);
		moreText.setOnClickListener(new OpenMarketListener(this));
		// A span count of 3 lays the items out in rows of three.
		layoutManager = new GridLayoutManager(this, 3);
		// Reloaded into the static AppConstants.fontTypeface on each creation, replacing any
		// earlier value.
		AppConstants.fontTypeface = Typeface.createFromAsset(
				getApplicationContext().getAssets(), AppConstants.fontFileName);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		// Declares that item changes do not alter the RecyclerView's own size, so it can skip
		// relaying out its container.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(new MoreAppAdapter(this, apps));
	}
}
