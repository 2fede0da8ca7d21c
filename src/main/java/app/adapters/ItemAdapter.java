package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.AppUtils;
import com.dorletec.photolockerpro.videolocker.SelectableItem;

import java.util.ArrayList;

/**
 * Rows of the vault browser (grid or list) and of the move picker. A row shows the item's display
 * name, a thumbnail of the file for images and videos or else the icon of its kind, and a check box
 * that shows only while the vault is in edit mode.
 */
public class ItemAdapter extends BaseAdapter {

	/**
	 * Row layout, R.layout.raw_item_grid or R.layout.raw_item_list. Static: callers set it right
	 * before building the adapter, and it is read each time a row is inflated.
	 */
	public static int layoutId = R.layout.raw_item_list;
	/**
	 * True while the row check boxes show (edit mode). Static, so a new adapter built while the
	 * vault is in edit mode keeps them.
	 */
	public static boolean selectionActive;

	Context context;
	LayoutInflater inflater;
	ArrayList<SelectableItem> items;
	/**
	 * The move picker's mode: rows only browse, and never show a check box.
	 */
	boolean pickMode;

	public ItemAdapter(Context ctx, ArrayList<SelectableItem> items, boolean pickMode) {
		this.context = ctx;
		this.items = items;
		this.pickMode = pickMode;
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * Any value other than View.VISIBLE ends edit mode. The flag is static, so this changes every
	 * ItemAdapter, and the list must be redrawn before the boxes follow.
	 */
	public void setCheckboxVisibility(int visibility) {
		selectionActive = (visibility == View.VISIBLE);
	}

	public void selectItem(int position) {
		items.get(position).setSelected(true);
	}

	/**
	 * This only clears the flags on the items. The check boxes on screen follow on the next
	 * getView.
	 */
	public void clearSelection() {
		for (SelectableItem item : items) {
			item.setSelected(false);
		}
	}

	/**
	 * Returns a new list in adapter order that holds the same item objects, not copies.
	 */
	public ArrayList<SelectableItem> getSelectedItems() {
		ArrayList<SelectableItem> selected = new ArrayList<SelectableItem>();
		for (SelectableItem item : items) {
			if (item.getSelected()) {
				selected.add(item);
			}
		}
		return selected;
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
		return index;
	}

	/**
	 * Drawable of an item kind: the kind codes are AppUtils' folderIcon, imageIcon, videoIcon and
	 * textIcon (SelectableItem.type).
	 */
	static int iconOf(int kind) {
		// imageIcon and any unknown kind both fall through to the image drawable.
		if (kind == AppUtils.folderIcon) {
			return R.drawable.vault_folder;
		} else if (kind == AppUtils.videoIcon) {
			return R.drawable.vault_video;
		} else if (kind == AppUtils.textIcon) {
			return R.drawable.vault_note;
		}
		return R.drawable.vault_image;
	}

	@Override
	public View getView(int index, View cv, ViewGroup parent) {
		if (cv == null) {
			cv = inflater.inflate(layoutId, parent, false);
		}
		final SelectableItem item = items.get(index);
		((TextView) cv.findViewById(R.id.tvName)).setText(item.name);

		ImageView icon = (ImageView) cv.findViewById(R.id.ivIcon);
		// hidden is the media flag: images and videos show a thumbnail of the file itself (title
		// is the full path), the other rows the icon of their kind.
		if (item.showThumbnail) {
			Glide.with(context).load(item.filePath).centerCrop()
					.placeholder(iconOf(item.type)).error(iconOf(item.type)).into(icon);
		} else {
			// Drops any Glide load still pending for this recycled row, so a late thumbnail cannot
			// land over the kind icon.
			Glide.clear(icon);
			icon.setImageResource(iconOf(item.type));
		}

		final CheckBox check = (CheckBox) cv.findViewById(R.id.cbSelect);
		// Pick mode hides the box even while edit mode is on.
		check.setVisibility(selectionActive && !pickMode ? View.VISIBLE : View.GONE);
		check.setChecked(item.getSelected());
		// A new listener on each bind, tied to this row's item, because the recycled view may have
		// shown another item before.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setSelected(((CheckBox) v).isChecked());
			}
		});
		// In edit mode a tap anywhere on the row flips its check box; otherwise the row leaves the
		// tap to the list's item click listener.
		if (selectionActive && !pickMode) {
			cv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					item.setSelected(!item.getSelected());
					check.setChecked(item.getSelected());
				}
			});
		} else {
			// Clears the listener left by edit mode on a recycled row and makes it non-clickable,
			// so the list's item click gets the tap.
			cv.setOnClickListener(null);
			cv.setClickable(false);
		}
		return cv;
	}
}
