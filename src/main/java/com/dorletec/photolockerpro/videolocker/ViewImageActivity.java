/*
 * Shows a swipeable, full-screen pager of the image entries taken from MainActivity.items,
 * starting at the entry whose name came in the launch intent. ImagePagerAdapter builds each page
 * with Glide, and FadeTransformer fades pages as they slide. A java.util.Timer drives the
 * slideshow: SlideshowTask hands each tick to SlideshowRunnable on the UI thread, which either
 * steps forward or jumps to a random index. Delete, export and share each run as an AsyncTask that
 * works from currentPosition, a field that paging callbacks keep rewriting. onStop schedules
 * SecurityCheckTask one second ahead and onResume cancels it, and an optional accelerometer
 * listener runs a stored action when the phone is laid face down.
 */
package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.GifTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.calculatorvault.PhotoView.PhotoView;
import com.dorletec.photolockerpro.calculatorvault.PhotoView.TrickyViewPager;
import com.dorletec.photolockerpro.calculatorvault.Service.ClearCacheService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to its own pager, so every swipe and every programmatic page change updates
 * currentPosition and the name label.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ViewImageActivity extends Activity implements ViewPager.OnPageChangeListener {
    ImagePagerAdapter pagerAdapter;
    ArrayList<SelectableItem> images;
    /**
     * currentPosition starts from MainActivity.selectedPosition and is replaced in onCreate only
     * when a name matches. intervalMs is the stored interval times 500 ms. imageCount is the image
     * count taken once in onCreate and is not lowered when items are removed later.
     */
    int currentPosition = MainActivity.selectedPosition, intervalMs, screenWidth, screenHeight, shuffleDelayMs = 0,
            imageCount;
    TelephonyManager telephonyManager;
    Timer exitTimer;
    File exportedFile;
    Random random;
    ToggleButton shuffleToggle;
    /**
     * faceDownTriggered is set by the first face-down reading and nothing in this class clears it,
     * so the face-down action runs at most once per activity instance.
     */
    boolean shuffleEnabled, faceDownTriggered;
    TimerTask slideshowTask;
    FrameLayout rlExport, rlDelete, btnPause, btnSlideshow, flRight, flLeft, flShuffle, flShare, rlBack, btnNext,
            btnPrevious;
    TrickyViewPager viewPager;
    TextView nameLabel;
    /**
     * Static handle set in onCreate; toggleBars uses it as the Context for loading its animations.
     */
    public static ViewImageActivity instance;
    /**
     * Shared slideshow timer, cancelled when the slideshow reaches the end and in onDestroy. A
     * cancelled java.util.Timer throws IllegalStateException on any new schedule call, so starting
     * another run needs a fresh Timer.
     */
    Timer timer = new Timer();
    String url;
    SensorManager sensorManager;
    Sensor faceSensor;
    public int faceDownAction;
    /**
     * Angle of the page now shown, reloaded in onPageSelected from that page's view rotation.
     */
    int rotationAngle = 0;
    PowerManager powerManager;
    private SensorEventListener sensorListener = new FaceDownListener();
    RelativeLayout rlTop, rlBottom;
    SharedPreferences prefs;
    ImageView currentImageView;
    View overlayView;
    Window window;
    int rotation = -90;
    ViewPager.PageTransformer pageTransformer = new FadeTransformer();

    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while images or a slideshow are on screen; onDestroy clears the
        // flag.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_pager);
        instance = this;
        random = new Random();

        prefs = PreferenceManager.getDefaultSharedPreferences(this
                .getApplicationContext());
        // The stored interval is scaled by 500 ms, so the default 2 gives 1000 ms and a stored 4
        // gives 2000 ms.
        intervalMs = prefs.getInt("interval", 2) * 500;

        AppUtils.applyNightMode(ViewImageActivity.this.findViewById(
                R.id.viewNightMode));

        shuffleToggle = (ToggleButton) findViewById(R.id.toggleshuffle);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        String name = getIntent().getStringExtra("name");

        rlBack = (FrameLayout) findViewById(R.id.rlBack);
        btnNext = (FrameLayout) findViewById(R.id.btnNext);
        btnPrevious = (FrameLayout) findViewById(R.id.btnPrevious);
        rlExport = (FrameLayout) findViewById(R.id.rlExport);
        rlDelete = (FrameLayout) findViewById(R.id.rlDelete);
        btnSlideshow = (FrameLayout) findViewById(R.id.btn_slideshow);
        btnPause = (FrameLayout) findViewById(R.id.btn_pause);
        overlayView = findViewById(R.id.viewOverlay);

        shuffleToggle.setOnCheckedChangeListener(new ShuffleCheckListener(this));

        images = new ArrayList<SelectableItem>();
        // Only entries whose type is AppUtils.imageIcon go into the pager, so the indices here
        // differ from the positions in MainActivity.items.
        for (SelectableItem item : MainActivity.items) {
            if (item.type == AppUtils.imageIcon) {
                try {
                    images.add(item);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The name test runs for every entry after the image filter, so it yields the index of
            // the last image collected so far. With items [image a, video b, image c] and name
            // "c", images holds two entries and currentPosition becomes 1.
            if (item.name.equals(name)) {
                try {
                    currentPosition = images.size() - 1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        pageOffsets = new ArrayList<Float>();
        for (int i = 0; i <= images.size(); i++) {
            pageOffsets.add(0f);
        }
        // Captured once; SlideshowRunnable compares against this number, not against
        // images.size().
        imageCount = images.size();

        viewPager = (TrickyViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(this);

        // Passing true makes the pager draw pages in reverse order while FadeTransformer sets
        // their alpha.
        viewPager.setPageTransformer(true, pageTransformer);

        pagerAdapter = new ImagePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // After recreation, the pager's swipe lock is read back from the saved bundle under
        // "isLocked", defaulting to unlocked.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
            viewPager.setLocked(isLocked);
        }

        // The adapter must be set before this call, or the pager has no pages to move to.
        viewPager.setCurrentItem(currentPosition);

        nameLabel = (TextView) findViewById(R.id.tv_imagename);

        rlTop = (RelativeLayout) findViewById(R.id.rlTop);
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);

        // Names longer than 10 characters are cut to 10 plus "..", so "holiday_photo" becomes
        // "holiday_ph..". Any failure, such as an out-of-range index on an empty list, leaves the
        // label blank.
        try {
            String title = images.get(currentPosition).name;
            if (title.length() > 10) {
                title = title.substring(0, 10) + "..";
            }
            nameLabel.setText(title);
        } catch (Exception ex) {
            nameLabel.setText("");
        }

        try {
            // The face-down feature is opt-in. A device with no accelerometer makes get(0) throw,
            // and that exception is swallowed here.
            if (prefs.getBoolean("faceDown", false)) {
                // The stored choice selects the action in FaceDownListener: 0 goes to the home
                // screen, 1 launches a stored package and 2 opens a stored URL.
                faceDownAction = prefs.getInt("selectedPos", 0);
                sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                faceSensor = sensorManager
                        .getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
                sensorManager.registerListener(sensorListener, faceSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        } catch (Exception ex) {

        }

        flLeft = (FrameLayout) findViewById(R.id.flRLeft);
        flRight = (FrameLayout) findViewById(R.id.flRRight);
        flShare = (FrameLayout) findViewById(R.id.flShare);
        flShuffle = (FrameLayout) findViewById(R.id.flShuffle);

        rlBack.setOnClickListener(new ViewImageBackListener(this));
        flLeft.setOnClickListener(new RotateRightClickListener(this));
        flRight.setOnClickListener(new RotateLeftClickListener(this));

        btnNext.setOnClickListener(new NextImageClickListener(this));
        btnPrevious.setOnClickListener(new PrevImageClickListener(this));

        rlExport.setOnClickListener(new RestoreFolderChooserListener(this));
        rlDelete.setOnClickListener(new DeleteDialogListener(this));
        flShare.setOnClickListener(new ShareClickListener(this));

        btnPause.setOnClickListener(new PauseClickListener(this));

        btnSlideshow.setOnClickListener(new ViewImageSlideshowListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A slideshow still running would keep posting page changes to this closed screen.
        timer.cancel();
    }

    /**
     * Reads the outer images list directly, so after a removal and notifyDataSetChanged the page
     * count follows the list.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * The context argument is not kept; the adapter uses the enclosing activity instead.
         */
        public ImagePagerAdapter(Context context) {

        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(View view, int position) {
            // filePath is the Glide source. The endsWith test is case-sensitive, so a name ending
            // in "GIF" takes the PhotoView path.
            String title = images.get(position).filePath;
            // animated GIFs are shown in a plain ImageView, everything else in a zoomable PhotoView
            if (title.endsWith("gif")) {
                // If any step of the GIF setup throws, control falls through and the same position
                // is built as a PhotoView below.
                try {
                    // ViewPager also creates neighbouring pages, so this field holds the most
                    // recently created page, which is not always the visible one.
                    currentImageView = new ImageView(getApplicationContext());
                    currentImageView.setLayoutParams(new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
                    currentImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                    GifTypeRequest<String> glide = Glide
                            .with(getApplicationContext())
                            .load(title)
                            .asGif();
                    // SOURCE caches the original file data, which an animated GIF needs in order
                    // to replay its frames.
                    glide.diskCacheStrategy(DiskCacheStrategy.SOURCE);
                    glide.crossFade();

                    glide.into(currentImageView);

                    ((ViewPager) view).addView(currentImageView);

                    // The "iv" + position tag is how onPageSelected finds this page again through
                    // findViewWithTag.
                    currentImageView.setTag("iv" + position);
                    return currentImageView;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            currentImageView = new PhotoView(ViewImageActivity.this);
            currentImageView.setLayoutParams(new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            currentImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            Glide.with(getApplicationContext()).load(title).into(currentImageView);

            ((ViewPager) view).addView(currentImageView);

            currentImageView.setTag("iv" + position);
            return currentImageView;
        }

        /**
         * The object cast here is the view returned by instantiateItem; both branches produce an
         * ImageView or a PhotoView in that role.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no adapter state is kept across recreation; the pages are
            // rebuilt from images.
            return null;
        }
    }

    @Override
    protected void onPause() {
        // Sets the exit animation for leaving this screen.
        overridePendingTransition(0, R.anim.exit);
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            // Re-registers the listener that onStop removed. sensorManager is non-null only when
            // the face-down preference was on in onCreate.
            if (sensorManager != null)
                sensorManager.registerListener(sensorListener, faceSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception ex) {

        }
        // The check still pending from the last onStop is not needed once the screen is back.
        if (exitTimer != null) {
            exitTimer.cancel();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    ArrayList<Float> pageOffsets = new ArrayList<Float>();

    @Override
    protected void onStop() {
        try {
            if (sensorManager != null)
                sensorManager.unregisterListener(sensorListener);
        } catch (Exception ex) {

        }
        // Each onStop creates a new Timer whose check fires after 1000 ms; only the latest one is
        // the one onResume can cancel.
        if (telephonyManager != null) {
            exitTimer = new Timer();
            exitTimer.schedule(new SecurityCheckTask(), 1000);
        }
        super.onStop();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                       int positionOffsetPixels) {
        // During a swipe, position is the page on the left, so the label and currentPosition
        // follow that page until the scroll settles. Delete, export and the slideshow all read the
        // value written here.
        currentPosition = position;
        try {
            String title = images.get(currentPosition).name;
            if (title.length() > 10) {
                title = title.substring(0, 10) + "..";
            }
            nameLabel.setText(title);
        } catch (Exception ex) {
            nameLabel.setText("");
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Rotation goes on from the angle of the page now shown, not from the previous page's.
        View page = viewPager.findViewWithTag("iv" + position);
        // A page the pager has not created yet gives null and resets the angle to 0.
        rotationAngle = page == null ? 0 : (int) page.getRotation();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * The fade-out keeps its end state through fillAfter, but only GONE takes the bars out of
     * layout and touch handling.
     */
    class HideBarsListener implements Animation.AnimationListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onAnimationEnd(Animation animation) {
            rlTop.setVisibility(View.GONE);
            rlBottom.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }

    /**
     * Uses rlTop's visibility as the toggle state. Visible bars fade out and the status bar turns
     * black; otherwise the status bar gets its themed colour back and both bars fade in.
     */
    @SuppressLint("WrongConstant")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void toggleBars() {
        Animation animationFadeOut = AnimationUtils.loadAnimation(instance, android.R.anim.fade_out);
        Animation animationFadeIn = AnimationUtils.loadAnimation(instance, android.R.anim.fade_in);

        // fillAfter keeps the final alpha after the animation ends, so the bars do not jump back
        // to full opacity.
        animationFadeOut.setFillAfter(true);
        animationFadeIn.setFillAfter(true);

        animationFadeOut.setAnimationListener(new HideBarsListener());
        animationFadeIn.setAnimationListener(new ViewImageAnimationListener(this));
        if (rlTop.getVisibility() == View.VISIBLE) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        window = ViewImageActivity.this.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(Color.BLACK);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                rlTop.startAnimation(animationFadeOut);
                rlBottom.startAnimation(animationFadeOut);
                // The early return stops the fade-in below from running. If anything before it
                // throws, control falls through to the showing branch.
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                window = ViewImageActivity.this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ViewImageActivity.this.getResources().getColor(R.color.status_bar_color));
            } catch (Resources.NotFoundException ex) {
                ex.printStackTrace();
            }
        }

        rlTop.startAnimation(animationFadeIn);
        rlBottom.startAnimation(animationFadeIn);

    }

    // Closes the vault when a call is active, another app is in front or the screen is off
    class SecurityCheckTask extends TimerTask {

        @Override
        public void run() {
            try {
                // Runs on the Timer's own thread. A call in progress, or another package in the
                // foreground, closes both this screen and MainActivity.
                if (AppUtils.isCallActive(telephonyManager)) {
                    MainActivity.instance.finish();
                    ViewImageActivity.this.finish();
                } else if (!AppUtils.getForegroundPackage(getApplicationContext()).equals(getPackageName())) {
                    MainActivity.instance.finish();
                    ViewImageActivity.this.finish();
                }
                // Checked on its own after the first test, so a screen that is off also opens
                // Calculator_Activity before both screens are closed.
                if (!AppUtils.isScreenOn(powerManager)) {
                    startActivity(new Intent(getApplicationContext(), Calculator_Activity.class));
                    MainActivity.instance.finish();
                    ViewImageActivity.this.finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }



    /**
     * Shows a blocking progress dialog, deletes the file off the UI thread, then removes the item
     * from this list and from MainActivity before closing this screen.
     */
    public class DeleteFileTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;
        SelectableItem item;

        public DeleteFileTask(SelectableItem item) {
            this.item = item;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The result of delete is not checked.
            File file = new File(item.filePath);
            file.delete();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (progress != null && progress.isShowing())
                    progress.dismiss();
            } catch (Exception ex) {
            }
            // The item leaves both lists whether or not the file was actually removed from disk.
            images.remove(item);
            pagerAdapter.notifyDataSetChanged();
            MainActivity.instance.removeDeletedItem(item);
            ViewImageActivity.this.finish();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(ViewImageActivity.this);
            progress.setTitle("Please wait...");
            progress.setMessage("It takes a while, depending on file size");
            progress.setCancelable(false);
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.show();
            super.onPreExecute();
        }
    }

    class ConfirmDeleteListener implements View.OnClickListener {
        private final Dialog delDialog;

        ConfirmDeleteListener(Dialog delDialog) {
            this.delDialog = delDialog;
        }

        @Override
        public void onClick(View v) {
            // Deletes the entry at currentPosition as last set by paging or the slideshow, so the
            // target is whatever page that value names when the user confirms.
            new DeleteFileTask(images.get(currentPosition)).execute();
            delDialog.dismiss();
        }
    }

    /**
     * Runs on the UI thread once per slideshow tick. Once currentPosition reaches imageCount, it
     * steps back one, stops the task and the timer, shows the bars if they are hidden and swaps
     * the pause button back to the slideshow button. With 5 images, a counter of 5 becomes 4 and
     * the run ends.
     */
    class SlideshowRunnable implements Runnable {
        @SuppressLint("WrongConstant")
        @Override
        public void run() {
            if (currentPosition >= imageCount) {
                try {
                    currentPosition = currentPosition - 1;

                    slideshowTask.cancel();
                    timer.cancel();
                    if (rlTop.getVisibility() != View.VISIBLE) {
                        try {
                            toggleBars();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    btnSlideshow.setVisibility(View.VISIBLE);
                    btnPause.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            // nextInt(imageCount) returns 0 to imageCount - 1. With 5 images, it picks an
            // index from 0 to 4.
            if (shuffleEnabled) {
                try {
                    currentPosition = random.nextInt(imageCount);

                    viewPager.setCurrentItem(currentPosition, true);
                } catch (Exception ex) {
                    return;
                }
            } else {
                try {
                    // The post-increment shows the current index and then advances the counter;
                    // with currentPosition 2 the pager goes to page 2 and the counter becomes 3.
                    viewPager.setCurrentItem(currentPosition++, true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    class CancelDeleteListener implements View.OnClickListener {
        private final Dialog delDialog;

        CancelDeleteListener(Dialog delDialog) {
            this.delDialog = delDialog;
        }

        @Override
        public void onClick(View v) {
            delDialog.dismiss();
        }
    }

    /**
     * Moves a vault file into the export folder and then passes the destination to
     * AppUtils.scanFile with an image MIME type. Both AppUtils paths are static, get defaults only
     * when null, and stay set for later calls.
     */
    private void exportAndOpen(File file) {
        if (AppUtils.restorePath == null) {
            try {
                AppUtils.restorePath = Environment.getExternalStorageDirectory()
                        + "/" + getResources().getString(R.string.app_name);
            } catch (Resources.NotFoundException e) {

                e.printStackTrace();
            }
        }
        File destDir = new File(AppUtils.restorePath);
        if (!destDir.exists()) {
            try {
                destDir.mkdirs();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (AppUtils.lockerPath == null) {
            try {
                AppUtils.lockerPath = getFilesDir()
                        .getAbsolutePath() + "/locker1762";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The destination mirrors the path under the export folder, so lockerPath/x/a.jpg becomes
        // restorePath/x/a.jpg.
        File dest = new File(
                file.getAbsolutePath().replace(AppUtils.lockerPath,
                        AppUtils.restorePath));
        // Records the last export destination on the activity.
        exportedFile = dest;
        boolean moved = file.renameTo(dest);

        // rename fails across storage volumes, so fall back to moving the data
        if (!moved) {
            try {
                // An IOException from the fallback move is dropped; MoveToGalleryTask later
                // decides success by whether the source still exists.
                AppUtils.moveFile(file, dest);
            } catch (IOException ex) {

            }
        }

        AppUtils.scanFile(ViewImageActivity.this.getApplicationContext(),
                dest, "image/*");
    }

    /**
     * Runs the export off the UI thread, then updates the lists only when the source file is gone,
     * and closes the screen in either case.
     */
    class MoveToGalleryTask extends AsyncTask<Void, Void, Void> {
        SelectableItem item;

        public MoveToGalleryTask(SelectableItem item) {
            this.item = item;
        }

        @Override
        protected Void doInBackground(Void... params) {
            File file = new File(item.filePath);
            exportAndOpen(file);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A file that could not be moved stays in the vault and in its lists.
            if (!new File(item.filePath).exists()) {
                images.remove(item);
                pagerAdapter.notifyDataSetChanged();
                MainActivity.instance.removeExportedItem(item);
            }
            ViewImageActivity.this.finish();
            super.onPostExecute(result);
        }
    }

    /**
     * Handles a tap in the folder list: the chosen entry becomes the static export folder, and the
     * current image is then exported into it.
     */
    class FolderPickListener implements AdapterView.OnItemClickListener {
        private final Dialog dialog;
        private final ArrayList folders;

        FolderPickListener(Dialog dialog, ArrayList folders) {
            this.dialog = dialog;
            this.folders = folders;
        }

        @Override
        public void onItemClick(AdapterView<?> adapter, final View view,
                                 int position, long id) {
            dialog.dismiss();
            // folders is expected to hold path strings; a null entry falls back to the default
            // folder under external storage.
            AppUtils.restorePath = (String) folders.get(position);
            if (AppUtils.restorePath == null) {
                try {
                    AppUtils.restorePath = Environment.getExternalStorageDirectory()
                            + "/" + getResources().getString(R.string.app_name);
                } catch (Resources.NotFoundException e) {

                    e.printStackTrace();
                }
            }
            File destDir = new File(AppUtils.restorePath);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            try {
                // A failure to read the current index, for example on an emptied list, is ignored
                // and nothing is exported.
                new MoveToGalleryTask(images.get(currentPosition)).execute();
            } catch (Exception ex) {

            }
        }


    }

    /**
     * Fades pages as they slide: alpha runs from 1 at the centre down to MIN_ALPHA one page away,
     * and pages further out are hidden. Position 0 gives 1.0, ±0.5 gives 0.3 + 0.7 × 0.5 = 0.65,
     * and ±1 gives 0.3.
     */
    class FadeTransformer implements ViewPager.PageTransformer {
        private float MIN_ALPHA = 0.3f;

        @Override
        public void transformPage(View page, float position) {
            try {
                if (position < -1 || position > 1) {
                    page.setAlpha(0);
                } else {
                    page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA)
                            * (1 - Math.abs(position)));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Timer callbacks run off the main thread, so each tick is posted to the UI thread, where the
     * pager may be changed.
     */
    class SlideshowTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new SlideshowRunnable());
        }
    }

    /**
     * Copies the file into a ".noMedia" folder under the app's Android/data directory on external
     * storage, keeping its file name, and then shares that copy instead of the vault file.
     */
    void copyForSharing(String title) {
        File dest = new File(Environment.getExternalStorageDirectory()
                + "/Android/data/" + getPackageName() + "/.noMedia");

        if (!dest.exists()) {
            dest.mkdirs();
        }
        File source = new File(title);

        new CopyAndShareTask(title, dest.getAbsolutePath() + "/" + source.getName()).execute();
    }

    class CopyAndShareTask extends AsyncTask<Void, Void, Void> {
        private final String sourceFileName, destName;
        ProgressDialog progressBar;

        CopyAndShareTask(String sourceFileName, String destName) {
            this.sourceFileName = sourceFileName;
            this.destName = destName;
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                File src = new File(sourceFileName);
                File dest = new File(destName);

                AppUtils.copyFile(src, dest);
            } catch (IOException ex) {
                ex.printStackTrace();
                // a partial copy is not shared
                new File(destName).delete();
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(Void result) {
            try {
                // the shared copy is removed again by ClearCacheService after five minutes
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                // Five minutes is 300000 ms. Request code 520 with FLAG_UPDATE_CURRENT reuses the
                // same PendingIntent, and setting an alarm for an existing PendingIntent replaces
                // the old one, so repeated shares push the cleanup to five minutes after the
                // latest share.
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                        + (1000 * 60 * 5), PendingIntent.getService(
                        ViewImageActivity.this.getApplicationContext(), 520, new Intent(
                                ViewImageActivity.this.getApplicationContext(), ClearCacheService.class),
                        PendingIntent.FLAG_UPDATE_CURRENT));

                // The dialog is dismissed before the existence check, so it closes whether or not
                // there is anything to share.
                progressBar.dismiss();
                // the copy failed and was deleted in doInBackground: nothing to share
                if (!new File(destName).exists()) {
                    return;
                }

                Intent sharingIntent = new Intent(
                        android.content.Intent.ACTION_SEND);
                sharingIntent.setType("image/*");
                // The stream is a file Uri pointing at the copy, not at the vault original.
                sharingIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(new File(destName)));
                startActivity(Intent.createChooser(sharingIntent,
                        "Share image using"));
            } catch (Exception ex) {

            }
        }

        @Override
        protected void onPreExecute() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar = new ProgressDialog(
                        ViewImageActivity.this);
            } else {
                progressBar = new ProgressDialog(
                        ViewImageActivity.this);
            }

            // Non-cancelable, so the user waits for the copy to finish before the share chooser
            // appears.
            progressBar.setCancelable(false);
            progressBar.setMessage("preparing...");
            progressBar.show();
        }
    }

    /**
     * Treats the phone as face down when the z-axis acceleration lies strictly between -10 and -9
     * m/s², near the -9.8 of gravity pointing away from the screen. A reading of -9.6 triggers it,
     * while -8.5 or -10.2 does not.
     */
    class FaceDownListener implements SensorEventListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onSensorChanged(SensorEvent event) {
            try {

                float z = event.values[2];

                // FACE-DOWN
                if (z > -10 && z < -9) {
                    // Only the first qualifying reading gets past this point; every later
                    // face-down reading returns here.
                    if (!faceDownTriggered) {
                        faceDownTriggered = true;
                    } else {
                        return;
                    }
                } else {
                    return;
                }

                if (faceDownAction == 1) {
                    try {
                        // Launches the package name stored under "Package_Name"; the listed
                        // errors, including a missing activity or a null name, are printed and the
                        // listener carries on.
                        AppUtils.launchApp(getApplicationContext(), getPackageManager(),
                                prefs.getString("Package_Name", null));
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (Resources.NotFoundException ex) {
                        ex.printStackTrace();
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    } catch (StackOverflowError ex) {
                        ex.printStackTrace();
                    }
                }

                if (faceDownAction == 2) {
                    try {
                        // Opens the address stored under "URL_Name" with the system's view
                        // handler; a missing value or a missing handler is caught by the clauses
                        // below.
                        url = prefs.getString("URL_Name", null);

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse(url)));

                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (Resources.NotFoundException ex) {
                        ex.printStackTrace();
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    } catch (StackOverflowError ex) {
                        ex.printStackTrace();
                    }
                }
                if (faceDownAction == 0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        // NEW_TASK makes the home screen start in its own task rather than on top
                        // of this one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (Resources.NotFoundException ex) {
                        ex.printStackTrace();
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    } catch (StackOverflowError ex) {
                        ex.printStackTrace();
                    }
                }

            } catch (Exception ex) {

            }
        }

        /**
         * Accuracy changes are ignored; only the z value of each event is used.
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }
}
