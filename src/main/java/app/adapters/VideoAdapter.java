/*
 * Backs a selectable grid of video thumbnails, using the same selection model as the image
 * adapter. Each MediaItem's selected flag is kept alongside a running selectedCount and
 * allSelected, and every change is reported to a SelectionListener. Bulk methods rewrite all flags
 * and redraw, while a row click flips one item and moves the count by one. Thumbnails come from
 * each visible item's title through Glide and share one LayoutParams sized from screen width.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.AppUtils;
import com.dorletec.photolockerpro.videolocker.MediaItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class VideoAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	List<MediaItem> items;
	int screenHeight;
	int screenWidth;
	int toggleVisibility = View.GONE;// 0=visible, 8=gone
	SelectionListener listener;
	/**
	 * itemCount is refreshed only by getCount, and toggleSelectAll and the click listener use it
	 * as the total.
	 */
	int itemCount, selectedCount;
	boolean allSelected;
	LinearLayout.LayoutParams thumbParams;

	@SuppressLint("WrongConstant")
	public VideoAdapter(Context ctx, List<MediaItem> list,
			SelectionListener l) {
		items = list;
		listener = l;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = ctx;

		screenWidth = AppUtils.screenWidth;
		screenHeight = AppUtils.screenHeight;

		// Width alone decides the square size: 320 gives 320*140/480 = 93, 480 gives 140, and 720
		// gives 720*150/480 = 225 px.
		if (screenWidth < 330) {
			thumbParams = new LinearLayout.LayoutParams(screenWidth * 140 / 480,
					screenWidth * 140 / 480);
		} else if (screenWidth < 490) {
			thumbParams = new LinearLayout.LayoutParams(screenWidth * 140 / 480,
					screenWidth * 140 / 480);
		} else {
			thumbParams = new LinearLayout.LayoutParams(screenWidth * 150 / 480,
					screenWidth * 150 / 480);
		}
		// The margins apply to every row, since all thumbnails share this object.
		thumbParams.setMargins(2, 2, 2, 2);
	}

	public void clearSelection() {
		for (MediaItem item : items) {
			item.selected = false;
		}
		allSelected = false;
		selectedCount = 0;
		// The listener receives 0 before the rows redraw.
		listener.onSelectionChanged(selectedCount);
		notifyDataSetChanged();
	}

	public void setToggleVisibility(int vis) {
		toggleVisibility = vis;
	}

	/**
	 * Returns an ArrayList of paths of the selected elements in the Adapter.
	 * 
	 * @return The ArrayList of paths
	 */
	public ArrayList<String> getSelectedPaths() {
		ArrayList<String> sel = new ArrayList<String>();
		for (MediaItem item : items) {
			if (item.getSelected()) {
				// Collects the title of each selected item in list order, and the result is empty
				// when none are selected.
				sel.add(item.title);
			}
		}
		return sel;
	}

	public void toggleSelectAll() {
		allSelected = !allSelected;
		for (MediaItem item : items) {
			item.selected = allSelected;
		}
		// When selecting all, this reports itemCount from the last getCount; otherwise it reports
		// 0.
		selectedCount = allSelected ? itemCount : 0;
		listener.onSelectionChanged(selectedCount);
		notifyDataSetChanged();
	}

	/**
	 * Checks every item, reports the item count to the listener, then redraws the rows.
	 */
	public void selectAll() {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).selected = true;
		}
		allSelected = true;
		selectedCount = items.size();
		listener.onSelectionChanged(selectedCount);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		itemCount = items.size();
		return itemCount;
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@SuppressLint("WrongConstant")
	@Override
	public View getView(int index, View cv, ViewGroup parent) {
		VideoViewHolder holder;
		if (cv == null) {
			// This uses the same row layout as the image adapter, with its toggle and thumbnail
			// ids.
			cv = inflater.inflate(R.layout.raw_item_image, null);
			holder = new VideoViewHolder();

			holder.check = (ToggleButton) cv.findViewById(R.id.toggleButton1);
			// The listener is attached once per row view, and the tag set on each bind tells it
			// which item to flip.
			holder.check.setOnClickListener(new VideoSelectListener());
			holder.thumb = (ImageView) cv.findViewById(R.id.imageButton1);
			holder.thumb.setLayoutParams(thumbParams);
			holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cv.setTag(holder);
		} else
			holder = (VideoViewHolder) cv.getTag();

		holder.check.setVisibility(toggleVisibility);

		// Only items flagged visible get a Glide load, which shows the error_video drawable both
		// as placeholder and on failure.
		if (items.get(index).visible) {
			DrawableTypeRequest<String> request = Glide.with(context).load(items.get(index).title);
			request.placeholder(R.drawable.error_video);
			request.error(R.drawable.error_video);
			request.into(holder.thumb);
		}

		// Stores the position that the click listener reads back.
		holder.check.setTag(index);
		holder.check.setChecked(items.get(index).selected);
		return cv;
	}

	private class VideoViewHolder {
		ImageView thumb;
		ToggleButton check;
	}

	class VideoSelectListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			int p = (Integer) view.getTag();

			boolean flag = items.get(p).selected;
			flag = !flag;
			items.get(p).setSelected(flag);
			// This relies on selectedCount matching the flags: from 2 selected, checking a third
			// gives 3 and unchecking one gives 1.
			selectedCount = (flag) ? selectedCount + 1 : selectedCount - 1;
			listener.onSelectionChanged(selectedCount);
			// allSelected becomes true only when the count reaches itemCount, as in 4 of 4.
			allSelected = (selectedCount == itemCount);
		}
	}
}
