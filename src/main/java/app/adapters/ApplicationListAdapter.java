/*
 * Binds each ApplicationInfo in the given list to an app_list_item row, showing the app's icon and
 * label as loaded through the PackageManager the caller supplies.
 */
package app.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;

import java.util.List;

/**
 * Rows of the face-down app picker: each installed app's icon and label. getItem returns the
 * ApplicationInfo of the row.
 */
public class ApplicationListAdapter extends ArrayAdapter<ApplicationInfo> {

	/**
	 * Used only to load each row's icon and label.
	 */
	private final PackageManager packageManager;

	public ApplicationListAdapter(Context context, List<ApplicationInfo> apps, PackageManager packageManager) {
		super(context, R.layout.app_list_item, apps);
		this.packageManager = packageManager;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled row is reused as it is, and only a null convertView inflates a new one;
		// attachToRoot is false because the list attaches the row itself.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.app_list_item, parent, false);
		}
		// The icon and label are set again on every bind, so a recycled row never keeps the
		// previous app's values.
		ApplicationInfo info = getItem(position);
		((ImageView) view.findViewById(R.id.ivAppIcon)).setImageDrawable(info.loadIcon(packageManager));
		((TextView) view.findViewById(R.id.tvAppName)).setText(info.loadLabel(packageManager));
		return view;
	}
}
