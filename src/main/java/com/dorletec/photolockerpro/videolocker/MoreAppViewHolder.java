/*
 * Row holder for the app list that opens the clicked entry's URL with an ACTION_VIEW intent. Each
 * row finds its item in the shared list by adapter position. If no app can handle the URL, a toast
 * appears instead of a crash.
 */
package com.dorletec.photolockerpro.videolocker;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dorletec.photolockerpro.R;

import java.util.List;

public class MoreAppViewHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {

	public TextView nameView;
	public ImageView iconView;
	/**
	 * Static field, so each new holder overwrites it with its own view's context, and all holders
	 * then launch through the latest one.
	 */
	public static Context context;
	List<MoreAppItem> items;

	public MoreAppViewHolder(View itemView, List<MoreAppItem> items) {
		super(itemView);
		itemView.setOnClickListener(this);
		context = itemView.getContext();
		this.items = items;
		nameView = (TextView) itemView.findViewById(R.id.country_name);
		iconView = (ImageView) itemView.findViewById(R.id.imageView1);
	}

	@Override
	public void onClick(View v) {
		// The position is read at click time, so it follows a row that was recycled to show a
		// different item.
		Uri ref = Uri.parse(items.get(this.getAdapterPosition()).getUrl());
		Intent launchNewIntent = new Intent(Intent.ACTION_VIEW, ref);
		try {
			context.startActivity(launchNewIntent);
		} catch (ActivityNotFoundException e) {
			// ActivityNotFoundException means no installed app can handle the URL.
			Toast.makeText(context, " unable to find market app",
					Toast.LENGTH_LONG).show();
		}

	}

}
