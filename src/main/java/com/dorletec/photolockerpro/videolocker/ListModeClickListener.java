/*
 * Switches MainActivity to list mode. It stores false under "isGrid", sets the shared ItemAdapter
 * row layout to the list layout and turns off selection before building a new adapter over
 * MainActivity.items. It then shows listView, hides gridView and swaps the style buttons so only
 * the grid button is offered. Caught exceptions and errors are printed and stop the remaining
 * steps.
 */
package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.view.View;

import com.dorletec.photolockerpro.R;

import app.adapters.ItemAdapter;

class ListModeClickListener implements View.OnClickListener {
	final MainActivity mainActivity;

	ListModeClickListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(View view) {
		try {
			mainActivity.isGridView = false;
			mainActivity.prefsEditor.putBoolean("isGrid",
					mainActivity.isGridView);
			mainActivity.prefsEditor.commit();
			// Set before the adapter is constructed because layoutId is static and shared by every
			// adapter.
			ItemAdapter.layoutId = R.layout.raw_item_list;
			ItemAdapter.selectionActive = false;
			mainActivity.listStyleButton.setVisibility(View.GONE);
			mainActivity.gridStyleButton.setVisibility(View.VISIBLE);
			mainActivity.adapter = new ItemAdapter(mainActivity,
					MainActivity.items, false);
			// Only listView gets the new adapter; gridView keeps its old one but is hidden.
			mainActivity.listView.setAdapter(mainActivity.adapter);
			mainActivity.listView.setVisibility(View.VISIBLE);
			mainActivity.gridView.setVisibility(View.GONE);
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
