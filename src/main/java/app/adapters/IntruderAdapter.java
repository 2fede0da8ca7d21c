/*
 * Shows captured intruder photos in a RecyclerView, optionally framed by a header row at the top
 * and a rating row at the end. While showHeader is set, adapter positions map to entry indexes by
 * subtracting one, and the same shift is used both when binding and when a row is clicked.
 * Clicking an entry opens ExpandIntruderActivity with that entry's fields, while the rating row's
 * button and layout both open the store page for this app's package. hideHeader drops both extra
 * rows and redraws.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.ExpandIntruderActivity;

import java.util.ArrayList;

public class IntruderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private ArrayList<IntruderEntry> entries;
	Context context;
	boolean showHeader;

	public IntruderAdapter(Context context, ArrayList<IntruderEntry> entries,
			boolean showHeader) {
		this.entries = entries;
		this.context = context;
		this.showHeader = showHeader;
	}

	/**
	 * This is only meaningful while showHeader is set; with 3 entries the footer sits at position
	 * 4.
	 */
	private boolean isFooterPosition(int position) {
		return position == entries.size() + 1;
	}

	private boolean isHeaderPosition(int position) {
		return position == 0;
	}

	@Override
	public int getItemCount() {
		// The header and footer add two rows, so 3 entries give 5 positions, numbered 0 to 4.
		return showHeader ? entries.size() + 2 : entries.size();
	}

	@Override
	public int getItemViewType(int position) {
		if (!showHeader)
			return 1;
		// View types are 0 for the header, 1 for an entry and 2 for the rating row, and
		// onCreateViewHolder picks its layout by the same numbers.
		return isHeaderPosition(position) ? 0 : isFooterPosition(position) ? 2 : 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0)
			return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.intruder_header, parent, false));
		if (viewType == 2)
			return new RateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.intruder_rate_item, parent, false));
		return new IntruderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.intr_rawitem, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
		if (holder instanceof HeaderViewHolder) {
			// the header has nothing to bind
		} else if (holder instanceof RateViewHolder) {
			RateViewHolder rateViewHolder = ((RateViewHolder) holder);
			// Listeners are reattached on each bind, and both lead to the same store page.
			rateViewHolder.rateButton.setOnClickListener(new StoreClickListener());
			rateViewHolder.rateLayout.setOnClickListener(new RateClickListener());
		} else if (holder instanceof IntruderViewHolder) {
			IntruderViewHolder iHolder = (IntruderViewHolder) holder;
			TextView title = iHolder.titleView;
			TextView time = iHolder.timeView;
			ImageView photo = iHolder.photoView;

			// When the header is shown, position 1 maps to entry 0.
			IntruderEntry e = entries.get(showHeader ? pos - 1 : pos);
			// The entry's appName is placed into a fixed sentence, and time is shown as stored.
			title.setText("This guy is trying to break in your " + e.appName
					+ " security. we catch him.");
			time.setText(e.time);
			DrawableTypeRequest<String> request = Glide.with(context).load(e.path);
			request.centerCrop();
			request.into(photo);
		}
	}

	// HEADER VIEW HOLDER
	class HeaderViewHolder extends RecyclerView.ViewHolder {

		TextView headerTitle;

		public HeaderViewHolder(View v) {
			super(v);
			// The header title is looked up here, but onBindViewHolder binds nothing to it.
			headerTitle = (TextView) v.findViewById(R.id.textView1);
		}
	}

	// RATE VIEW HOLDER
	class RateViewHolder extends RecyclerView.ViewHolder {

		TextView titleView;
		View rateLayout;
		Button rateButton;

		public RateViewHolder(View v) {
			super(v);
			titleView = (TextView) v.findViewById(R.id.textView1);
			rateButton = (Button) v.findViewById(R.id.button1);
			rateLayout = v.findViewById(R.id.llRate);
		}
	}

	class RateClickListener implements View.OnClickListener {
		@SuppressLint("WrongConstant")
		@Override
		public void onClick(View v) {
			Intent i = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ context.getPackageName()));
			// NEW_TASK lets startActivity run from a context that is not an Activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	class StoreClickListener implements View.OnClickListener {
		@SuppressLint("WrongConstant")
		@Override
		public void onClick(View v) {
			Intent i = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ context.getPackageName()));
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}

	// INTRUDER VIEW HOLDER
	public class IntruderViewHolder extends RecyclerView.ViewHolder {
		TextView titleView;
		TextView timeView;
		ImageView photoView;

		public IntruderViewHolder(View v) {
			super(v);
			titleView = (TextView) v.findViewById(R.id.tvTitle);
			timeView = (TextView) v.findViewById(R.id.tvTime);
			photoView = (ImageView) v.findViewById(R.id.imageView);
			// The listener is set once per holder and reads the current adapter position at click
			// time.
			v.setOnClickListener(new IntruderItemClickListener());
		}

		class IntruderItemClickListener implements View.OnClickListener {

			@SuppressLint("WrongConstant")
			@Override
			public void onClick(View v) {
				// This applies the same one-row header shift as onBindViewHolder.
				int pos = showHeader ? getAdapterPosition() - 1 : getAdapterPosition();
				IntruderEntry entry = entries.get(pos);
				Intent i = new Intent(context, ExpandIntruderActivity.class);
				i.putExtra("path", entry.path);
				i.putExtra("time", entry.time);
				i.putExtra("appName", entry.appName);
				// pos is the entry index, not the adapter position.
				i.putExtra("pos", pos);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}
	}

	public void hideHeader() {
		showHeader = false;
		// A full refresh is needed because removing the header shifts every position down by one
		// and the footer row disappears.
		notifyDataSetChanged();
	}
}
