/*
 * getView reuses the ImageView the grid hands back, or else builds one sized to the column. It
 * then decodes the item's thumbnail once and caches it on the ResultItem, so later draws of the
 * same item only set the stored bitmap. An item not yet downloaded, or whose decode failed, keeps
 * a null thumbnail and shows an empty cell.
 */
package core.common.app.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.dorletec.photolockerpro.videolocker.AppUtils;

import core.common.app.base.shared.ResultItem;

import java.util.ArrayList;

/**
 * Grid of background choices. Each cell shows the item's thumbnail, decoded from its file or asset
 * path the first time it is drawn (or again after the path changed and the thumbnail was cleared).
 */
public class ImageAdapter extends BaseAdapter {
    /**
     * Paths starting with this are read from assets, with the prefix cut off first.
     */
    private static final String ASSET_PREFIX = "file:///android_asset/";
    /**
     * Decode target width; the height is 3/2 of it, so 240 by 360.
     */
    private static final int THUMB_SIZE = 240;

    private final Context context;
    private final ArrayList<ResultItem> items;
    final String assetDir;

    public ImageAdapter(Context context, ArrayList<ResultItem> items, String assetDir) {
        this.context = context;
        this.items = items;
        this.assetDir = assetDir;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // instanceof is false for null, so a missing view also leads to building a new one.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            // The cell fills its grid column and keeps the thumbnail's 2:3 shape.
            int width = ((GridView) parent).getColumnWidth();
            // Example: a 200 pixel column gives a 200 by 300 cell; the division is integer.
            imageView.setLayoutParams(new AbsListView.LayoutParams(width, width * 3 / 2));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(4, 4, 4, 4);
        }
        ResultItem item = items.get(position);
        // Decoding is tried only with no cached thumbnail and the file on the device; a failure
        // leaves it null, so the next draw tries again.
        if (item.thumbnail == null && item.downloaded) {
            try {
                if (item.path.startsWith(ASSET_PREFIX)) {
                    item.thumbnail = AppUtils.decodeAssetBitmap(context, item.path.substring(ASSET_PREFIX.length()),
                            THUMB_SIZE, THUMB_SIZE * 3 / 2);
                } else {
                    item.thumbnail = AppUtils.decodeSampledBitmap(item.path, THUMB_SIZE, THUMB_SIZE * 3 / 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        // A null bitmap clears a reused view, so it doesn't keep showing the previous item's
        // picture.
        imageView.setImageBitmap(item.thumbnail);
        return imageView;
    }
}
