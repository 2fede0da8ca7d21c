/*
 * Backs a grid of image thumbnails with multi-selection. Each MediaItem's selected flag is the
 * source of truth, and the adapter keeps a running selectedCount and allSelected alongside it,
 * reporting each change to the SelectionListener. The bulk methods rewrite every flag and redraw
 * through notifyDataSetChanged, while a single row's click only flips that item and moves the
 * count by one. Thumbnails are loaded from each item's title with Glide, and all rows share one
 * LayoutParams sized in the constructor.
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
import com.dorletec.photolockerpro.videolocker.NewImageAlbumActivity;
import com.dorletec.photolockerpro.videolocker.MediaItem;

import java.util.ArrayList;
import java.util.List;

/*******
 * 
 * This class provides views to list of images
 * 
 ******/

@SuppressLint("NewApi")
public class ImageAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	List<MediaItem> items;
	int screenHeight = AppUtils.screenHeight;
	int screenWidth = AppUtils.screenWidth;
	/**
	 * Set by setToggleVisibility; getView gives it to each row's check button.
	 */
	int toggleVisibility = View.GONE;// 0=visible, 8=gone
	SelectionListener listener;
	/**
	 * count is the size seen at the last getCount call; toggleSelectAll and the click listener
	 * compare against it.
	 */
	int count, selectedCount;
	boolean allSelected;
	boolean selectionMode = false;
	LinearLayout.LayoutParams thumbParams;

	@SuppressLint("WrongConstant")
	public ImageAdapter(Context ctx, List<MediaItem> list,
			boolean selectionMode, SelectionListener l) {
		this.items = list;
		listener = l;
		this.selectionMode = selectionMode;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = ctx;

		// Large screens size from height, so 800 high gives 800*180/480 = 300 px. Otherwise width
		// decides: 320 gives 320*160/480 = 106, 480 gives 480*150/480 = 150, and 720 gives
		// 720*160/480 = 240.
		if (NewImageAlbumActivity.largeScreen || NewImageAlbumActivity.extraLargeScreen) {
			thumbParams = new LinearLayout.LayoutParams(screenHeight * 180 / 480,
					screenHeight * 180 / 480);
		} else {
			if (screenWidth < 330) {
				thumbParams = new LinearLayout.LayoutParams(screenWidth * 160 / 480,
						screenWidth * 160 / 480);
			} else if (screenWidth < 490) {
				thumbParams = new LinearLayout.LayoutParams(screenWidth * 150 / 480,
						screenWidth * 150 / 480);
			} else {
				thumbParams = new LinearLayout.LayoutParams(screenWidth * 160 / 480,
						screenWidth * 160 / 480);
			}
		}
	}

	public void clearSelection() {
		for (MediaItem item : items) {
			item.selected = false;
		}
		allSelected = false;
		selectedCount = 0;
		// The listener hears the zero count before the rows are redrawn.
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
				// The title field is what gets collected, in list order, and with nothing selected
				// the result is empty.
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
		// Selecting all reports count, the size recorded by the last getCount, rather than
		// items.size() read now.
		selectedCount = allSelected ? count : 0;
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
		count = items.size();
		return count;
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
		ImageViewHolder holder;
		if (cv == null) {
			cv = inflater.inflate(R.layout.raw_item_image, null);
			holder = new ImageViewHolder();

			holder.check = (ToggleButton) cv.findViewById(R.id.toggleButton1);
			// There is one listener per row view, and it reads the tag at click time, so a
			// recycled row acts on its current position.
			holder.check.setOnClickListener(new SelectClickListener());
			holder.thumb = (ImageView) cv.findViewById(R.id.imageButton1);
			holder.mask = (ImageView) cv.findViewById(R.id.iv_mask);
			// The mask is hidden once when the row is created, and this adapter never shows it
			// again.
			holder.mask.setVisibility(View.GONE);
			holder.thumb.setLayoutParams(thumbParams);
			holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cv.setTag(holder);
		} else
			holder = (ImageViewHolder) cv.getTag();

		holder.check.setVisibility(toggleVisibility);
		DrawableTypeRequest<String> request = Glide.with(context).load(items.get(index).title);
		request.centerCrop();
		request.placeholder(R.drawable.error_image);
		request.error(R.drawable.error_image);
		// With disk caching off, nothing is written to Glide's disk cache for these thumbnails.
		request.diskCacheStrategy(DiskCacheStrategy.NONE);
		request.into(holder.thumb);

		// The tag records the position that the click listener will read back.
		holder.check.setTag(index);
		holder.check.setChecked(items.get(index).selected);
		return cv;
	}

	private class ImageViewHolder {
		ToggleButton check;
		ImageView thumb, mask;
	}

	class SelectClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The button has already toggled its own checked state; this mirrors the flip into the
			// item. It then adjusts the count by one instead of recounting, so it relies on
			// selectedCount staying in step with the flags.
			int p = (Integer) view.getTag();

			boolean flag = items.get(p).selected;
			flag = !flag;

			items.get(p).setSelected(flag);
			selectedCount = (flag) ? selectedCount + 1 : selectedCount - 1;
			listener.onSelectionChanged(selectedCount);
			// With count 5, the fifth selecting click gives selectedCount 5 and sets allSelected
			// to true.
			allSelected = (selectedCount == count);
		}
	}
}
