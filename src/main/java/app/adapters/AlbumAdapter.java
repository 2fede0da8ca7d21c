/*
 * Feeds a list view of album and media rows built from MediaItem entries. The constructor sizes
 * one shared thumbnail LayoutParams from screen size. getView then fills each row; for rows whose
 * item is not visible it queries MediaStore through countImages, which leaves the newest image's
 * path in coverPath for the Glide load that follows. Each row's toggle writes its checked state
 * back into the item through CheckedListener, which uses the list position stored as the button's
 * tag.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.AppUtils;
import com.dorletec.photolockerpro.videolocker.NewImageAlbumActivity;
import com.dorletec.photolockerpro.videolocker.MediaItem;

import java.util.List;

/********
 * 
 * This class provides the data to the albums list.
 * 
 ********/

@SuppressLint("NewApi")
public class AlbumAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	List<MediaItem> items;
	/**
	 * Copied from AppUtils when the adapter is built; the constructor replaces values below 1 with
	 * 720 wide by 1280 high.
	 */
	int screenHeight = AppUtils.screenHeight;
	int screenWidth = AppUtils.screenWidth;
	int toggleVisibility = View.GONE;// 0=visible, 8=gone
	boolean albumMode = false;
	/**
	 * These point at the views of the row most recently bound in getView, and each call overwrites
	 * them.
	 */
	ToggleButton selectBox;
	RelativeLayout.LayoutParams thumbParams;
	/**
	 * Written by countImages and read straight after it in getView, so those two calls must stay
	 * in that order.
	 */
	String coverPath;
	ImageView thumbView;

	@SuppressLint("WrongConstant")
	public AlbumAdapter(Context ctx, List<MediaItem> list,
			boolean albumMode) {
		this.items = list;
		this.albumMode = albumMode;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		context = ctx;

		// A zero or negative size falls back to 720 by 1280 so the ratios below have a usable
		// base.
		screenWidth = (screenWidth < 1) ? 720 : screenWidth;
		screenHeight = (screenHeight < 1) ? 1280 : screenHeight;

		// Large screens scale from height, so 1280 high gives 1280*150/1280 = 150 px square.
		// Otherwise width decides: 480 wide gives 480*40/720 = 26 px, and 1080 wide gives
		// 1080*120/720 = 180 px.
		if (NewImageAlbumActivity.largeScreen || NewImageAlbumActivity.extraLargeScreen) {
			thumbParams = new RelativeLayout.LayoutParams(screenHeight * 150
					/ 1280, screenHeight * 150 / 1280);
		} else {
			if (screenWidth < 330) {
				thumbParams = new RelativeLayout.LayoutParams(screenWidth * 40
						/ 720, screenWidth * 40 / 720);
			} else if (screenWidth < 490) {
				thumbParams = new RelativeLayout.LayoutParams(screenWidth * 40
						/ 720, screenWidth * 40 / 720);
			} else {
				thumbParams = new RelativeLayout.LayoutParams(screenWidth * 120
						/ 720, screenWidth * 120 / 720);
			}
		}

		// This one LayoutParams object is set on every row's thumbnail, so these margins apply to
		// all rows.
		thumbParams.setMargins(2, 2, 2, 2);
	}

	// counts the images of an album and keeps the newest one's file path as cover
	private int countImages(String album) {
		// The album name is bound through the ? placeholder rather than joined into the SQL text.
		// The descending DATE_TAKEN order puts the newest image in the first row.
		String where = MediaStore.Images.Media.BUCKET_DISPLAY_NAME
				+ " = ?";
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, where,
				new String[] { album }, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

		// The query result is used without a null check. An empty album has no cover.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			coverPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			int count = cursor.getCount();
			cursor.close();
			return count;
		}
		// Clearing the field keeps a previous row's cover from being shown for an empty album.
		coverPath = null;
		cursor.close();
		return 0;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Ids are just positions, so they change whenever the list changes.
		return index;
	}

	@SuppressLint("WrongConstant")
	@Override
	public View getView(int index, View cv, ViewGroup parent) {
		// Recycled rows are reused as they are, and since no holder is kept, the lookups below run
		// on every call.
		if (cv == null) {
			cv = inflater.inflate(R.layout.raw_item_album, null);
		}
		
		TextView txt1 = (TextView) cv.findViewById(R.id.textView1);
		txt1.setTypeface(AppUtils.typeface);
		TextView txt2 = (TextView) cv.findViewById(R.id.textView2);
		txt2.setTypeface(AppUtils.typeface);
		
		selectBox = (ToggleButton) cv.findViewById(R.id.toggleButton1);
		selectBox.setVisibility(toggleVisibility);
		// A fresh listener is attached on each bind; it finds its item through the button's tag,
		// not through index.
		selectBox.setOnCheckedChangeListener(new CheckedListener());

		String path = items.get(index).path;
		// Names over 12 characters are cut to 12 plus two dots, so Screenshots_folder becomes
		// Screenshots_..
		String label = (path.length() > 12) ? path.substring(0, 12) + ".."
				: path;
		txt1.setText(label);
		
		txt1.setTypeface(AppUtils.typeface);

		thumbView = (ImageView) cv.findViewById(R.id.imageButton1);
		thumbView.setLayoutParams(thumbParams);
		thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		DrawableTypeRequest<String> request ;
		// Items not marked visible are drawn as albums, and their path serves as the bucket name
		// for the count and cover. Visible items load the file named in title directly; hidden
		// ones drop the placeholder and add a crossfade.
		if (!items.get(index).visible) {
			txt1.setVisibility(View.VISIBLE);
			int count = countImages(items.get(index).path);
			txt2.setText("" + count + " Image(s)");
			request = Glide.with(context).load(coverPath);
			request.centerCrop();
			request.placeholder(R.drawable.error_image);
			request.diskCacheStrategy(DiskCacheStrategy.NONE);
			request.error(R.drawable.error_image);
		} else {
			if (items.get(index).hidden) {
				request = Glide.with(context).load(items.get(index).title);
				request.centerCrop();
				request.error(R.drawable.error_image);
				request.crossFade();
			} else {
				request = Glide.with(context).load(items.get(index).title);
				request.centerCrop();
				request.placeholder(R.drawable.error_image);
				request.error(R.drawable.error_image);
			}
		}
		request.into(thumbView);

		// The tag must be set before setChecked, because a state change fires CheckedListener,
		// which reads the tag as the position.
		selectBox.setTag(index);
		selectBox.setChecked(items.get(index).selected);

		return cv;
	}

	class CheckedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton cb, boolean flag) {
			// Unboxing assumes getView has already tagged this button with an Integer position.
			int pos = (Integer) cb.getTag();
			items.get(pos).setSelected(flag);
		}
	}
}
