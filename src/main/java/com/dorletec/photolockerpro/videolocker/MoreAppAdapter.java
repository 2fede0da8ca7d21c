/*
 * RecyclerView adapter that shows a list of app entries, each as a name in the shared font plus an
 * icon. It creates holders from icon_moreapp and gives each one the same list. A holder uses that
 * list to look up its clicked entry by adapter position.
 */
package com.dorletec.photolockerpro.videolocker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorletec.photolockerpro.R;

import java.util.List;

public class MoreAppAdapter extends RecyclerView.Adapter<MoreAppViewHolder> {

	private List<MoreAppItem> items;
	private Context context;

	public MoreAppAdapter(Context context, List<MoreAppItem> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getItemCount() {
		// Reads the stored list reference directly, so later changes to that list appear only
		// after a notify call.
		return items.size();
	}

	@Override
	public void onBindViewHolder(MoreAppViewHolder viewHolder, int position) {
		viewHolder.nameView.setText(items.get(position).getName());
		viewHolder.nameView.setTypeface(AppConstants.fontTypeface);
		viewHolder.iconView.setImageResource(items.get(position).getIconResId());
	}

	@Override
	public MoreAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View itemView = LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.icon_moreapp, null);
		return new MoreAppViewHolder(itemView, items);
	}

}
