package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the restore folder chooser: row i shows labels[i] over paths[i], so a clicked row index
 * picks the matching path from the caller's list.
 */
public class FolderListAdapter extends BaseAdapter {

	ArrayList<String> labels;
	ArrayList<String> paths;

	/**
	 * labels and paths must match in length and order. getCount follows labels, so a shorter paths
	 * list throws for its missing rows. ctx is not kept.
	 */
	public FolderListAdapter(ArrayList<String> labels, ArrayList<String> paths, Context ctx) {
		this.labels = labels;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return labels.size();
	}

	@Override
	public Object getItem(int index) {
		// The item is the path, not the label, so getItem of the clicked row gives the folder to
		// use.
		return paths.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View cv, ViewGroup parent) {
		if (cv == null) {
			// The list's own context, so the rows take the dialog's theme.
			cv = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) cv.findViewById(android.R.id.text1)).setText(labels.get(index));
		((TextView) cv.findViewById(android.R.id.text2)).setText(paths.get(index));
		return cv;
	}
}
