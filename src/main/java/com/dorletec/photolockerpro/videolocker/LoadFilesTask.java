/*
 * Fills a MainActivity with the contents of the current folder in three steps. onPreExecute shows
 * a loading message and resets a missing path to the locker root. doInBackground lists folders and
 * files into static item lists and the activity's cache. onPostExecute binds an ItemAdapter to the
 * grid or list view. The task writes many activity fields directly, including scratch fields
 * during listing, so the flags isNewFirst, foldersFirst, isGridView and isEnteringFolder must be
 * set before execute is called.
 */
package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.dorletec.photolockerpro.R;

import app.adapters.ItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Loads the entries of AppUtils.currentPath off the main thread, then binds them to the grid or list
 * view of the activity it was built with.
 */
class LoadFilesTask extends AsyncTask<Void, Void, Void> {
    /**
     * The activity whose fields this task reads and writes, from both the background thread and
     * the main thread.
     */
    final MainActivity activity;

    LoadFilesTask(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onPreExecute() {
        this.activity.emptyText.setVisibility(View.VISIBLE);
        this.activity.emptyText.setText("Loading data...");
        this.activity.emptyText.setTypeface(AppUtils.typeface);
        // A null path, or one under 5 characters such as "/sd", is replaced by the locker1762
        // folder inside the app's private files directory, so the listing has a root to read.
        if(AppUtils.currentPath == null || AppUtils.currentPath.length() < 5) {
            try {
                AppUtils.currentPath = this.activity.getFilesDir() + "/locker1762";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // isMain is true when the last path segment is exactly locker1762. For example,
        // .../locker1762/Trips gives Trips, so the app lock button is hidden there.
        boolean isMain = new File(AppUtils.currentPath).getName().equals("locker1762");
        try {
            if(isMain) {
                this.activity.appLockButton.setVisibility(View.VISIBLE);
            } else {
                this.activity.appLockButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // items and allItems end up pointing to the same list object. cachedItems is cleared and
        // refilled element by element instead of being replaced.
        MainActivity.items = loadFiles(AppUtils.currentPath);
        MainActivity.allItems = MainActivity.items;
        this.activity.cachedItems.clear();
        Iterator<SelectableItem> it = MainActivity.items.iterator();
        while (it.hasNext()) {
            this.activity.cachedItems.add(it.next());
        }
        return null;
    }

    private ArrayList<SelectableItem> loadFiles(String filePath) {
        // true for image and video files
        boolean isMedia = true;
        // pendingItems is recreated on every load and becomes the returned list. listedFile and
        // pendingPath are activity fields reused as scratch values for each entry.
        this.activity.pendingItems = new ArrayList();
        ArrayList<SelectableItem> folderObjects = new ArrayList();
        File[] listFiles = new File(filePath).listFiles();
        // The same listing is walked twice: this pass keeps only directories and the second keeps
        // only files, so the two groups never mix and can be ordered separately.
        for (File file : listFiles) {
            this.activity.listedFile = file;
            if (this.activity.listedFile.isDirectory()) {
                try {
                    this.activity.pendingPath = this.activity.listedFile.getAbsolutePath();
                    int icon = AppUtils.folderIcon;
                    // A folder's display name is the text after the last slash; for example,
                    // /x/locker1762/Trips gives Trips. The second constructor argument is false
                    // here and true for files.
                    folderObjects.add(new SelectableItem(this.activity.pendingPath, false, this.activity.pendingPath.substring(this.activity.pendingPath.lastIndexOf("/") + 1, this.activity.pendingPath.length()), false, icon));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // isNewFirst reverses each group on its own, in the order listFiles returned. For example,
        // folders A, B, C become C, B, A while still staying apart from the files.
        if (this.activity.isNewFirst) {
            try {
                if (!folderObjects.isEmpty()) {
                    Collections.reverse(folderObjects);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArrayList<SelectableItem> fileObjects = new ArrayList();
        for (File file : listFiles) {
            this.activity.listedFile = file;
            if (!this.activity.listedFile.isDirectory()) {
                // An exception for one file is printed and only that file is left out; the loop
                // goes on with the rest.
                try {
                    this.activity.pendingPath = this.activity.listedFile.getAbsolutePath();
                    String name = this.activity.listedFile.getName();
                    int icon = AppUtils.imageIcon;
                    // isMedia starts false for each file. It is also set true for images, so it
                    // marks any media file, not only video.
                    isMedia = false;
                    // The checks look at the end of the file name, its extension, so a folder or
                    // name that only contains "png" does not mark the file as an image. Only the
                    // lowercase and uppercase spellings listed here are matched.
                    if (name.endsWith("jpg")
                            || name.endsWith("jpeg")
                            || name.endsWith("JPG")
                            || name.endsWith("JPEG")
                            || name.endsWith("PNG")
                            || name.endsWith("png")
                            || name.endsWith("gif")) {
                        isMedia = true;
                    } else {
                        // Files that are neither images nor videos keep the image icon unless
                        // the name ends in "txt", and they stay non-media.
                        if (!name.endsWith("mp4")
                                && !name.endsWith("3gp")
                                && !name.endsWith("avi")
                                && !name.endsWith("wmv")
                                && !name.endsWith("mkv")) {
                            try {
                                if (name.endsWith("txt")) {
                                    icon = AppUtils.textIcon;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // The video checks match lowercase extensions only. So clip.mp4
                                // gets the video icon and counts as media, while clip.MP4 falls to
                                // the other branch and keeps the image icon.
                                icon = AppUtils.videoIcon;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            isMedia = true;
                        }
                    }
                    fileObjects.add(new SelectableItem(this.activity.pendingPath, true, name, isMedia, icon));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (this.activity.isNewFirst) {
            try {
                if (!fileObjects.isEmpty()) {
                    Collections.reverse(fileObjects);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // foldersFirst decides which group comes first in pendingItems. With it false, files come
        // before folders, for example a.jpg, b.mp4, Trips.
        boolean foldersFirst = this.activity.foldersFirst;
        try {
            if (foldersFirst) {
                this.activity.pendingItems.addAll(folderObjects);
                this.activity.pendingItems.addAll(fileObjects);
            } else {
                this.activity.pendingItems.addAll(fileObjects);
                this.activity.pendingItems.addAll(folderObjects);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.activity.pendingItems;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    protected void onPostExecute(Void result) {
        // isGridView chooses the grid or the list view. In both, the static ItemAdapter.layoutId
        // is set to the matching row layout before the adapter is built, and the activity receives
        // item clicks and long clicks.
        if (this.activity.isGridView) {
            try {
                ItemAdapter.layoutId = R.layout.raw_item_grid;
                this.activity.adapter = new ItemAdapter(this.activity, MainActivity.items, false);
                this.activity.gridView.setVisibility(View.VISIBLE);
                this.activity.gridView.setAdapter(this.activity.adapter);
                this.activity.gridView.setOnItemClickListener(this.activity);
                this.activity.gridView.setOnItemLongClickListener(this.activity);
                // The activitychange animation plays only when isEnteringFolder is set, and it is
                // loaded through the static MainActivity.instance.
                if (this.activity.isEnteringFolder) {
                    this.activity.gridView.startAnimation(AnimationUtils.loadAnimation(MainActivity.instance, R.anim.activitychange));
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                ItemAdapter.layoutId = R.layout.raw_item_list;
                this.activity.adapter = new ItemAdapter(this.activity, MainActivity.items, false);
                this.activity.listView.setVisibility(View.VISIBLE);
                this.activity.listView.setAdapter(this.activity.adapter);
                this.activity.listView.setOnItemClickListener(this.activity);
                this.activity.listView.setOnItemLongClickListener(this.activity);
                if (this.activity.isEnteringFolder) {
                    this.activity.listView.startAnimation(AnimationUtils.loadAnimation(MainActivity.instance, R.anim.activitychange));
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        // With no entries, the empty text stays visible and switches from the loading message to
        // the add_files_string resource; otherwise it is hidden.
        if (MainActivity.items.size() > 0) {
            try {
                this.activity.emptyText.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                this.activity.emptyText.setVisibility(View.VISIBLE);
                this.activity.emptyText.setText(this.activity.getResources().getString(R.string.add_files_string));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        super.onPostExecute(result);
    }
}
