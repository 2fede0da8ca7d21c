/*
 * Switches MainActivity's item display to grid mode. It stores true under the "isGrid" preference,
 * points the shared ItemAdapter row layout at the grid layout and clears selection mode. It then
 * swaps which style button is visible, builds a new adapter over MainActivity.items and shows
 * gridView in place of listView. Any of the caught exceptions or errors is printed, and the steps
 * after it are skipped.
 */
package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.res.Resources;
import android.view.View;

import com.dorletec.photolockerpro.R;

import app.adapters.ItemAdapter;

class GridModeClickListener implements View.OnClickListener {
	final MainActivity mainActivity;

	GridModeClickListener(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void onClick(View view) {
		try {
			mainActivity.isGridView = true;
			mainActivity.prefsEditor.putBoolean("isGrid",
					mainActivity.isGridView);
			// commit writes synchronously, so the grid choice is stored before any view changes.
			mainActivity.prefsEditor.commit();
			// ItemAdapter.layoutId and selectionActive are static, so they must be set before the new
			// adapter is built; all adapters share them.
			ItemAdapter.layoutId = R.layout.raw_item_grid;
			ItemAdapter.selectionActive = false;
			mainActivity.listStyleButton.setVisibility(View.VISIBLE);
			mainActivity.gridStyleButton.setVisibility(View.GONE);
			mainActivity.adapter = new ItemAdapter(
					mainActivity, MainActivity.items, false);
			// Only gridView receives the new adapter; listView keeps its old adapter but is hidden
			// below.
			mainActivity.gridView.setAdapter(mainActivity.adapter);
			mainActivity.gridView.setVisibility(View.VISIBLE);
			mainActivity.listView.setVisibility(View.GONE);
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
