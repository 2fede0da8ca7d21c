package com.dorletec.photolockerpro.videolocker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.applock.PhotoRecordStore;

import java.util.ArrayList;

import app.adapters.IntruderAdapter;
import app.adapters.IntruderEntry;

/**
 * The intruder list: every selfie the lock screen recorded (photo, time, app), newest first. A row
 * opens ExpandIntruderActivity; the settings button opens IntruderSettingActivity.
 */
public class AppIntruderActivity extends Activity {

	/**
	 * Set while the list is alive; only the same instance clears it in onDestroy.
	 */
	public static AppIntruderActivity instance;
	RecyclerView recyclerView;
	View emptyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_intruder);
		instance = this;
		AppUtils.applyNightMode(findViewById(R.id.viewNightMode));
		// The list is being seen, so the "new intruder" flag that opened it is cleared.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.edit().putBoolean("isNew", false).commit();
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		emptyText = findViewById(R.id.tvEmpty);
		findViewById(R.id.rlBack).setOnClickListener(new AppIntruderBackListener(this));
		findViewById(R.id.rlSetting).setOnClickListener(new OpenIntruderSettingListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every return, so a selfie deleted on its own page is gone from the list.
		ArrayList<IntruderEntry> entries = new ArrayList<IntruderEntry>();
		for (String[] record : new PhotoRecordStore(this).getRecords()) {
			// Adding at index 0 reverses the store's order, giving the newest-first list.
			entries.add(0, new IntruderEntry(record[0], record[1], record[2]));
		}
		// An empty store shows the empty text in place of the list.
		emptyText.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
		recyclerView.setVisibility(entries.isEmpty() ? View.GONE : View.VISIBLE);
		// A new adapter on each resume, so no entry from an earlier load survives.
		recyclerView.setAdapter(new IntruderAdapter(getApplicationContext(), entries, true));
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced this one; only its own reference is cleared.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	class OpenIntruderSettingListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(getApplicationContext(), IntruderSettingActivity.class));
		}
	}
}
