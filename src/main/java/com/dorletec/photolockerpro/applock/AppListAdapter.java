/*
 * Builds the app-lock list once, during construction: two fixed connection rows, then the
 * launchable apps, each marked locked if AppLockManager lists its package. The section headers are
 * disabled and drawn with their own layout. loadApps can be called again to rebuild the list from
 * scratch, after which the list refreshes and the listener learns whether any system app is
 * present. A listener set later is given the current state at once, because loading has already
 * run by then.
 */
package com.dorletec.photolockerpro.applock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorletec.photolockerpro.R;

import common.core.app.lock.base.AppEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * Rows of the app-lock list: a header at 0, Wi-Fi at 1, Bluetooth at 2 (ListApplicationActivity
 * stores their prefs by position), a header at 3, then every launchable app except this one, sorted
 * by label. Lock states come from AppLockManager.
 */
public class AppListAdapter extends BaseAdapter {

    /**
     * Callbacks for the screen that shows the list; setListener fires both, and each loadApps ends
     * with onAppListChanged.
     */
    public interface AppListAdapterListener {
        void hideHint();

        void onAppListChanged(boolean hasSystemApps);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_APP = 1;

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The flat list of rows; headers are entries built with no package and no icon.
     */
    private final ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
    private AppListAdapterListener listener;
    private boolean hasSystemApps;

    public AppListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Loading runs before any listener can be set, so the first onAppListChanged call comes
        // from setListener.
        loadApps();
    }

    public void setListener(AppListAdapterListener listener) {
        this.listener = listener;
        if (listener != null) {
            // The list is loaded already: the "loading" hint can go.
            listener.onAppListChanged(hasSystemApps);
            listener.hideHint();
        }
    }

    void loadApps() {
        entries.clear();
        hasSystemApps = false;
        PackageManager pm = context.getPackageManager();
        // Lock states are read once per load, so a later change in AppLockManager shows only after
        // loadApps runs again.
        AppLockManager lockManager = new AppLockManager(context);
        List<String> locked = lockManager.getLockedPackages();
        entries.add(new AppEntry(context.getString(R.string.applock_header_connections), null, null, false));
        // com.wifi and com.bt are not real packages; they are the keys under which the Wi-Fi and
        // Bluetooth locks are stored.
        entries.add(new AppEntry(context.getString(R.string.applock_wifi), "com.wifi",
                context.getResources().getDrawable(R.drawable.wifi), locked.contains("com.wifi")));
        entries.add(new AppEntry(context.getString(R.string.applock_bluetooth), "com.bt",
                context.getResources().getDrawable(R.drawable.bluetooth), locked.contains("com.bt")));
        entries.add(new AppEntry(context.getString(R.string.applock_header_apps), null, null, false));

        Intent launcher = new Intent(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppEntry> apps = new ArrayList<AppEntry>();
        HashSet<String> seen = new HashSet<String>();
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            String pkg = info.activityInfo.packageName;
            // An app with several launcher activities yields several ResolveInfos. seen.add
            // returns false for a repeat, so each package appears once, with the label and icon of
            // the first activity found. This app's own package is left out of the list.
            if (pkg.equals(context.getPackageName()) || !seen.add(pkg)) {
                continue;
            }
            AppEntry entry = new AppEntry(String.valueOf(info.loadLabel(pm)), pkg, info.loadIcon(pm),
                    locked.contains(pkg));
            ApplicationInfo appInfo = info.activityInfo.applicationInfo;
            // A null applicationInfo counts as not a system app.
            entry.systemApp = appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            hasSystemApps |= entry.systemApp;
            apps.add(entry);
        }
        // Only the app rows are sorted, and they are appended after sorting, so the four fixed
        // rows stay in front; compareToIgnoreCase puts "apple" before "Banana".
        Collections.sort(apps, new Comparator<AppEntry>() {
            @Override
            public int compare(AppEntry a, AppEntry b) {
                return a.label.compareToIgnoreCase(b.label);
            }
        });
        entries.addAll(apps);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onAppListChanged(hasSystemApps);
        }
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types stop ListView from handing a header view to an app row or the reverse, which
     * matters because getView reuses convertView without checking its layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return entries.get(position).isHeader() ? TYPE_HEADER : TYPE_APP;
    }

    /**
     * Headers return false, so they cannot be tapped or selected.
     */
    @Override
    public boolean isEnabled(int position) {
        return !entries.get(position).isHeader();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppEntry entry = entries.get(position);
        if (entry.isHeader()) {
            View view = convertView != null ? convertView : inflater.inflate(R.layout.applist_header, parent, false);
            ((TextView) view.findViewById(R.id.applist_header_text)).setText(entry.label);
            return view;
        }
        // For app rows, the toggle image shows on_toggle when the entry is locked and off_toggle
        // when it is not.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.applist_item, parent, false);
        ((ImageView) view.findViewById(R.id.applist_item_icon)).setImageDrawable(entry.icon);
        ((TextView) view.findViewById(R.id.applist_item_name)).setText(entry.label);
        ((ImageView) view.findViewById(R.id.applist_item_image))
                .setImageResource(entry.locked ? R.mipmap.on_toggle : R.mipmap.off_toggle);
        return view;
    }
}
