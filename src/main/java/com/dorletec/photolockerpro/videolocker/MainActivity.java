/*
 * Shows the contents of a private folder under the app's files directory as a grid or a list, lets
 * the user walk into subfolders, and in an edit mode select entries to delete or to move out to a
 * restore folder on external storage. The static list items is what is shown. loadFiles starts a
 * LoadFilesTask for AppUtils.currentPath, which onItemClick and onBackPressed change before
 * reloading. Background AsyncTasks change files on disk and then, in onPostExecute on the UI
 * thread, remove the affected entries from items and call notifyDataSetChanged. onStop schedules a
 * timer check that can finish the activity and onResume cancels it, while an optional
 * accelerometer listener reacts once when the device lies face down.
 */
package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.applock.NumberProgressBar;
import app.adapters.ItemAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own item click listener for both views and its own long-click listener for
 * the grid only, so edit mode starts from a long press only in grid mode; it also serves as a
 * no-op listener for the four animations loaded in onCreate.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements OnItemClickListener, OnItemLongClickListener, AnimationListener {

	/**
	 * Index in items of the last file the user opened; written only in onItemClick, before the
	 * viewer is started.
	 */
	static int selectedPosition;
	ArrayList<SelectableItem> pendingItems;
	/**
	 * True between enterEditMode and exitEditMode; onBackPressed checks it first, so Back leaves
	 * edit mode instead of leaving the folder.
	 */
	boolean inEditMode;
	/**
	 * Default shared preferences, read in onCreate and created again in onResume if still null.
	 */
	SharedPreferences prefs;
	File listedFile;
	/**
	 * Set in onCreate to the live instance; the rate dialog and the back animation take it as
	 * their context.
	 */
	public static MainActivity instance;
	ImageButton addButton, appLockButton;
	FrameLayout gridStyleButton, listStyleButton, calcButton;
	FrameLayout settingsButton, sortButton, cancelButton, restoreButton,
			moveButton, deleteButton, infoButton;
	GridView gridView;
	ListView listView;
	/**
	 * Read from the "isGrid" preference; decides which style button is shown and which view plays
	 * the reload and sort animations.
	 */
	boolean isGridView;
	/**
	 * One editor kept for the activity's lifetime; every write through it is followed by commit.
	 */
	Editor prefsEditor;
	RelativeLayout addButtonLayout, headerLayout, headerEditLayout;
	/**
	 * Each add or remove on this list is followed by notifyDataSetChanged on the UI thread; the
	 * background tasks leave it alone until onPostExecute.
	 */
	public static ArrayList<SelectableItem> items = new ArrayList<SelectableItem>();
	/** The listing of the open folder, read by the image viewer; LoadFilesTask points it at items. */
	public static ArrayList<SelectableItem> allItems = items;
	ItemAdapter adapter;
	ToggleButton hintToggle;
	/**
	 * The "appUse" value read in onCreate; onDestroy stores it plus one, and onCreate shows the
	 * hint dialog when it equals 10.
	 */
	int appUseCount;
	TextView emptyText;
	/**
	 * Registered in onCreate only when the "faceDown" preference is set, unregistered in onStop
	 * and registered again in onResume whenever sensorManager has been assigned.
	 */
	private SensorEventListener sensorListener = new FaceDownListener();
	SensorManager sensorManager;
	Sensor sensor;
	/**
	 * Taken from the "selectedPos" preference; FaceDownListener goes home for 0, launches the
	 * saved package for 1 and opens the saved URL for 2.
	 */
	public int faceDownAction;
	String urlName;
	/**
	 * onItemClick sets isEnteringFolder and onBackPressed sets isNavigatingBack, each clearing the
	 * other, before the listing is reloaded.
	 */
	boolean isEnteringFolder, isNavigatingBack;
	View nightModeView;
	private AdView adView;
	int counter;
	SharedPreferences defaultPrefs;
	Editor editor;
	String label;
	/** Absolute path of the entry LoadFilesTask is reading. */
	String pendingPath;
	/** First visible row at the last scroll event; the scroll listeners compare against it. */
	int lastFirstVisibleItem;
	/**
	 * Empties a directory depth-first: each subdirectory is emptied before its own delete is
	 * attempted. The directory passed in is not deleted here, so callers delete it afterwards;
	 * delete results are not checked.
	 */
	private void deleteRecursive(File file) {
       for (File childFile : file.listFiles()) {
           if (childFile.isDirectory()) {
               deleteRecursive(childFile);
           }
           childFile.delete();
       }
   }

	/**
	 * Moves one hidden file into the restore tree by replacing AppUtils.currentPath with
	 * AppUtils.restorePath in its absolute path. With currentPath "/d/locker/sub" and restorePath
	 * "/sdcard/Vault", "/d/locker/sub/inner/a.mp4" becomes "/sdcard/Vault/inner/a.mp4", so the
	 * subfolder layout is kept. IOException from the final copy attempt reaches the caller.
	 */
	private void moveFile(File f) throws IOException {
		String srcPath = f.getAbsolutePath();
		// The extension is the lowercased text after the last dot; a name without a dot gives
		// lastIndexOf -1, so the whole name is used.
		String ext, fileName = f.getName().toLowerCase();
		ext = fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length());
		String type = "";
		if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png")
				|| ext.equals("gif")) {
			type = "image/*";
		} else if (ext.equals("mp4") || ext.equals("3gp") || ext.equals("avi")
				|| ext.equals("mkv") || ext.equals("wmv")) {
			type = "video/*";
		} else if (ext.equals("txt")) {
			type = "";
		}
		File destFile = new File(srcPath.replace(AppUtils.currentPath,
				AppUtils.restorePath));
		// Missing parent folders are created first, because both renameTo and the FileOutputStream
		// need the destination directory to exist.
		if (!destFile.getParentFile().exists()) {
			destFile.getParentFile().mkdirs();
		}
		// A rename is tried first because it moves the file without copying; it fails between
		// different filesystems, such as internal app storage and external storage, and then the
		// bytes are copied instead.
		boolean moved = f.renameTo(destFile);
		if (!moved) {
			FileInputStream inStream = null;
			FileOutputStream outStream = null;
			try {
				inStream = new FileInputStream(f);
				outStream = new FileOutputStream(destFile);
				byte[] buffer = new byte[1024];
				int length;
				inStream.available();
				// Copies 1024 bytes at a time until read returns -1 at end of file.
				while ((length = inStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, length);
				}
				outStream.flush();
				outStream.close();
				inStream.close();
				// Both streams are closed before the source is deleted; AppUtils.forceDelete is
				// the second attempt when File.delete returns false.
				if (!f.delete()) {
					AppUtils.forceDelete(f);
				}
				if (type.length() > 2) {
					AppUtils.scanFile(getApplicationContext(), destFile, type);
				}

			} catch (Exception e) {
				// If the streamed copy throws, copyFile is tried once more. An IOException from
				// that second try goes to the caller and the source is left in place.
				AppUtils.copyFile(f, destFile);
				if (type.length() > 2) {
					AppUtils.scanFile(getApplicationContext(), destFile,
							type);
				}
			} finally {
				// The finally block closes whatever streams were opened, covering the case where
				// an exception is thrown before the explicit close calls.
				AppUtils.closeQuietly(inStream);
				AppUtils.closeQuietly(outStream);
			}
		}
	}

	/**
	 * Only makes the empty message visible when the adapter has no rows; it does not hide the
	 * message when rows exist.
	 */
	@SuppressLint("NewApi")
	private void updateEmptyState() {
		if (adapter.getCount() < 1) {
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(getResources()
					.getString(R.string.add_files_string));
		}
	}

	/**
	 * Switches to selection mode: tints the status bar, animates the add and app-lock buttons
	 * away, swaps the normal header for the edit header and shows row checkboxes. A negative
	 * position enters the mode without selecting anything.
	 */
	@SuppressLint("NewApi")
	private void enterEditMode(int position) {
		// setStatusBarColor exists only from API 21 (Lollipop), so older devices keep their status
		// bar colour.
		if (Build.VERSION.SDK_INT >= 21) {
			try {
				getWindow().setStatusBarColor(
						getResources().getColor(
								R.color.toolbar_color_selected_dark));
			} catch (NotFoundException e) {

				e.printStackTrace();
			}
		}

		// The edit header must be visible before its slide-in starts, or the animation would run
		// on a hidden view.
		headerEditLayout.setVisibility(View.VISIBLE);

		Animation addButtonAnim = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.btn_scaledown_and_go);

		Animation appLockAnim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.btn_scaledown_and_go);

		addButton.startAnimation(addButtonAnim);
		// The app-lock button is animated only when currently shown, so a hidden button is not
		// made to play an exit animation.
		if (appLockButton.getVisibility() == View.VISIBLE) {
			try {
				appLockButton.startAnimation(appLockAnim);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Animation slide = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.header_animation);
		slide.setAnimationListener(new HideViewsAnimationListener(this));

		headerLayout.startAnimation(slide);

		Animation slideDown = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.header_edit_animation);

		headerEditLayout.startAnimation(slideDown);

		// Checkboxes are turned on before the long-pressed row is selected, and
		// notifyDataSetChanged redraws every row with both changes.
		adapter.setCheckboxVisibility(View.VISIBLE);

		if (position >= 0) {
			try {
				adapter.selectItem(position);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		adapter.notifyDataSetChanged();
		// Set last, after the views have switched, so the flag only reads true once the edit UI is
		// in place.
		inEditMode = true;
	}

	/**
	 * Each call starts a new LoadFilesTask for whatever AppUtils.currentPath holds at that moment,
	 * so callers must set the path before calling.
	 */
	private void loadFiles() {
		LoadFilesTask task = new LoadFilesTask(this);
		task.execute();
	}

	/**
	 * Undoes enterEditMode: restores the status bar colour, hides checkboxes and clears the
	 * selection so a later delete or restore starts with nothing selected, then brings back the
	 * buttons and the normal header.
	 */
	@SuppressLint("NewApi")
	final void exitEditMode() {
		if (Build.VERSION.SDK_INT >= 21) {
			try {
				getWindow().setStatusBarColor(
						getResources().getColor(R.color.status_bar_color));
			} catch (NotFoundException e) {

				e.printStackTrace();
			}
		}

		inEditMode = false;
		adapter.setCheckboxVisibility(View.GONE);
		adapter.clearSelection();
		adapter.notifyDataSetChanged();
		addButtonLayout.setVisibility(View.VISIBLE);

		addButton.startAnimation(AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.btn_scaleup_and_come));

		if (appLockButton.getVisibility() == View.VISIBLE) {
			appLockButton.startAnimation(AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.btn_scaleup_and_come));
		}

		Animation slideUp = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rev_header_animation);
		slideUp.setAnimationListener(new HideViewAnimationListener(this));
		headerEditLayout.startAnimation(slideUp);
		// The normal header is made visible before its reverse slide starts, while the edit
		// header's slide-out carries a listener that acts when it ends.
		headerLayout.setVisibility(View.VISIBLE);

		Animation revslideDown = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.rev_header_edit_animation);

		headerLayout.startAnimation(revslideDown);

	}

	/**
	 * Implements double Back to leave the root folder: a press while exitPending is false only
	 * sets the flag, shows a toast and posts ClearFlagRunnable for 2000 ms later. A press while
	 * the flag is still true opens Calculator_Activity and finishes through super.onBackPressed;
	 * if starting it throws, control falls through and the flag and toast are set again.
	 */
	@SuppressLint("NewApi")
	private void handleBackExit() {
		if (exitPending) {
			try {
				startActivity(new Intent(getApplicationContext(),
						Calculator_Activity.class));
				super.onBackPressed();
				return;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (NotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (StackOverflowError e) {
				e.printStackTrace();
			}
		}
		exitPending = true;
		Toast.makeText(this, "back twice to exit", Toast.LENGTH_SHORT).show();
		new Handler().postDelayed(new ClearFlagRunnable(this), 2000);
	}

	boolean exitPending;
	/**
	 * Cleared together with items each time an activity result triggers a reload.
	 */
	ArrayList<SelectableItem> cachedItems = new ArrayList<SelectableItem>();

	/**
	 * Builds a new sort popup on every call, with its radios preset from isNewFirst and
	 * foldersFirst. The presets are applied before the listeners are attached, so presetting does
	 * not run SortChangeListener.
	 */
	final void showSortPopup() {
		sortPopup = new PopupWindow(this);
		LayoutInflater inflater = getLayoutInflater();
		View popupView = inflater.inflate(R.layout.sort_popup, null);
		RadioButton radioNew, radioOld, radioFolders, radioFiles;
		radioNew = (RadioButton) popupView.findViewById(R.id.radioNew);
		radioOld = (RadioButton) popupView.findViewById(R.id.radioOld);
		radioFolders = (RadioButton) popupView.findViewById(R.id.radioFolders);
		radioFiles = (RadioButton) popupView.findViewById(R.id.radioFiles);
		try {
			if (isNewFirst) {
				radioNew.setChecked(true);
			} else {
				radioOld.setChecked(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (foldersFirst) {
				radioFolders.setChecked(true);
			} else {
				radioFiles.setChecked(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		RadioGroup folderGroup, dateGroup;
		// folderGroup holds the folder/file radios, dateGroup the newest/oldest ones. Both share one
		// listener, which tells them apart by checkedId.
		folderGroup = (RadioGroup) popupView.findViewById(R.id.radioGroup2);
		dateGroup = (RadioGroup) popupView.findViewById(R.id.radioGroup1);
		dateGroup.setOnCheckedChangeListener(sortChangeListener);
		folderGroup.setOnCheckedChangeListener(sortChangeListener);

		sortPopup.setContentView(popupView);
		sortPopup.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that outside touches can dismiss the popup; without one,
		// setOutsideTouchable has no effect on older platform versions.
		sortPopup.setBackgroundDrawable(new BitmapDrawable());
		sortPopup.setOutsideTouchable(true);
		sortPopup.setFocusable(true);
		// Popup width is 150 dp; it drops from the sort button shifted 10 px right and 50 dp up.
		sortPopup.setWidth((int) (AppUtils.dpToPx(150, this)));
		sortPopup.showAsDropDown(findViewById(R.id.rlSort), 10,
				-(int) AppUtils.dpToPx(50, this));
	}

	/**
	 * Reacts only to RESULT_OK. One request code marks files added (rate counter, optional hint,
	 * "File Added" toast, reload), another marks files moved (leave edit mode, toast, reload), and
	 * 423 is the code onItemClick uses for ViewNoteActivity (plain reload).
	 */
	@Override
	@SuppressLint("ResourceAsColor")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) { // -1
			if (requestCode == 98794) {
				try {
					// While "addCount" is below 2, scheduleDelayedTask posts AddedHintRunnable two
					// seconds later; "addCount" is not written in this class.
					if (prefs.getInt("addCount", 0) < 2) {
						try {
							scheduleDelayedTask();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// rateCount is compared before it is incremented: the first add reads 0 and
					// stores 1, so the rate dialog shows on the sixth add (reads 5) and the ninth
					// (reads 8), unless "neverRate" is set.
					int rateCount = prefs.getInt("rateCount", 0);
					boolean neverRate = prefs.getBoolean("neverRate", false);
					if (((rateCount == 5) || (prefs.getInt("rateCount", 0) == 8))
							&& !neverRate) {
						try {
							AppUtils.showRateDialog(instance, prefs);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					rateCount++;
					prefsEditor.putInt("rateCount", rateCount);
					prefsEditor.commit();
					// Both lists are emptied before loadFiles, so the reload rebuilds the listing
					// from disk rather than adding to old entries.
					items.clear();
					cachedItems.clear();
					showToastDelayed("File Added");
					loadFiles();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				} catch (NotFoundException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (StackOverflowError e) {
					e.printStackTrace();
				}
			} else if (requestCode == 9510) {
				try {
					// The moved entries were selected in edit mode, so edit mode is left first and
					// the selection cleared before the listing is rebuilt.
					exitEditMode();
					items.clear();
					cachedItems.clear();
					showToastDelayed("File(s) Moved");
					loadFiles();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (StackOverflowError e) {
					e.printStackTrace();
				}
			} else if (requestCode == 423) {
				try {
					items.clear();
					cachedItems.clear();
					loadFiles();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				} catch (StackOverflowError e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * position indexes the shown list items; the task then moves that entry out to
	 * AppUtils.restorePath.
	 */
	public  void exportItem(int position) {
		ExportItemTask task = new ExportItemTask(items.get(position));
		task.execute();
	}

	public  void removeExportedItem(SelectableItem item) {
		items.remove(item);
		adapter.notifyDataSetChanged();
		showToastDelayed("File Exported");
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this must be called from the UI
	 * thread; the toast appears one second later.
	 */
	public  void showToastDelayed(String string) {
		new Handler().postDelayed(new ToastRunnable(string), 1000);
	}

	public  boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network gives null and therefore false; otherwise the result is whether that
		// network is connected or connecting.
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	/**
	 * The four animations loaded in onCreate report to the activity, but none of their callbacks
	 * needs a reaction.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Posts AddedHintRunnable two seconds later on the UI thread's Looper.
	 */
	void scheduleDelayedTask() {
		new Handler().postDelayed(new AddedHintRunnable(this), 2000);
	}

	/**
	 * Name of the top hidden folder; onBackPressed compares the current folder's name with it,
	 * ignoring case, to choose between the exit routine and moving to the parent.
	 */
	private String rootFolderName = "locker1762";

	/**
	 * Order of checks: edit mode is left first; at the root folder handleBackExit runs; otherwise
	 * the path moves to its parent. The parent path is set before the exit animation, and
	 * ReloadAfterAnimation loads it once the animation ends. An empty listing has nothing to
	 * animate, so it reloads at once; if handleBackExit throws, the code falls through to moving
	 * up.
	 */
	@Override
	public void onBackPressed() {
		if (inEditMode) {
			exitEditMode();
		} else {
			File f = new File(AppUtils.currentPath);
			if (f.getName().toString().trim()
					.equalsIgnoreCase(rootFolderName)) {
				try {
					handleBackExit();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			AppUtils.currentPath = f.getParent();
			isEnteringFolder = false;
			isNavigatingBack = true;
			Animation anim = AnimationUtils.loadAnimation(instance, R.anim.exit);
			anim.setAnimationListener(new ReloadAfterAnimation());
			try {
				if (items.size() > 0) {
					if(isGridView){
						gridView.startAnimation(anim);
					}else{
					listView.startAnimation(anim);
					}
				} else {
					loadFiles();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Setup order matters: preferences are read before the views are configured, and
	 * AppUtils.currentPath is defaulted and its folder created before the first loadFiles. The
	 * keep-screen-on flag added here is cleared again in onDestroy.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_main);
		fabScaleUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_scale_up);
		fabScaleDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_scale_down);
		fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_in);
		fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.abc_fade_out);
		fabScaleUp.setAnimationListener(this);
		fadeOut.setAnimationListener(this);
		fabScaleDown.setAnimationListener(this);
		fadeIn.setAnimationListener(this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		isGridView = prefs.getBoolean("isGrid", false);
		isNewFirst = prefs.getBoolean("isNewFirst", false);
		foldersFirst = prefs.getBoolean("foldersFirst", true);
		prefsEditor = prefs.edit();

		instance = this;
		nightModeView = findViewById(R.id.viewNightMode);
		AppUtils.applyNightMode(nightModeView);
		emptyText = (TextView) findViewById(R.id.textView2);
		emptyText.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.textView1))
				.setTypeface(AppUtils.typeface);
		((TextView) findViewById(R.id.textView3))
				.setTypeface(AppUtils.typeface);
		appUseCount = prefs.getInt("appUse", 0);
		// The hint shows while "showHinttNew" is true (its default), or when "forgetHintNew" is
		// false and this is launch count 10; appUse counts earlier onDestroy calls.
		if (prefs.getBoolean("showHinttNew", true) || (!prefs.getBoolean("forgetHintNew", false) && appUseCount == 10)) {
			new Handler().postDelayed(new HintDialogRunnable(), 1000);
		}

		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		// A new instance starts with no selection active in the adapter.
		ItemAdapter.selectionActive = false;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		AppUtils.screenHeight = dm.heightPixels;
		AppUtils.screenWidth = dm.widthPixels;
		headerLayout = (RelativeLayout) findViewById(R.id.header);
		addButtonLayout = (RelativeLayout) findViewById(R.id.rl_addBtn);

		headerEditLayout = (RelativeLayout) findViewById(R.id.header_edit);
		// AppUtils.currentPath is static and survives activity recreation, so the root path, the
		// files directory plus "/" plus rootFolderName, is only used when nothing is set yet.
		if (AppUtils.currentPath == null) {
			try {
				AppUtils.currentPath = getFilesDir() + "/" + rootFolderName;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The folder is created when missing, so the first listing reads an existing directory.
		File file = new File(AppUtils.currentPath);
		if (!file.exists()) {
			try {
				file.mkdirs();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		addButton = (ImageButton) findViewById(R.id.add_btn);
		gridStyleButton = (FrameLayout) findViewById(R.id.grid_style);
		listStyleButton = (FrameLayout) findViewById(R.id.list_style);
		calcButton = (FrameLayout) findViewById(R.id.rlCalc);
		settingsButton = (FrameLayout) findViewById(R.id.rlSetting);
		sortButton = (FrameLayout) findViewById(R.id.rlSort);
		cancelButton = (FrameLayout) findViewById(R.id.rlCancel);
		restoreButton = (FrameLayout) findViewById(R.id.rlRestore);
		moveButton = (FrameLayout) findViewById(R.id.rlMove);
		deleteButton = (FrameLayout) findViewById(R.id.rlDelete);
		infoButton = (FrameLayout) findViewById(R.id.rlInfo);
		appLockButton = (ImageButton) findViewById(R.id.btn_applock);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new ScrollListener(this));
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(new ScrollVisibilityListener(this));
		gridView.setOnItemLongClickListener(this);
		try {
			// Only the button for the other style is shown: grid mode offers the list button, and
			// list mode the grid button.
			if (isGridView) {
				listStyleButton.setVisibility(View.VISIBLE);
				gridStyleButton.setVisibility(View.GONE);
			} else {
				gridStyleButton.setVisibility(View.VISIBLE);
				listStyleButton.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		loadFiles();

		// When the "isNew" preference is true, AppIntruderActivity is opened on top of this screen
		// right after loading starts.
		if (prefs.getBoolean("isNew", false)) {
			try {
				startActivity(new Intent(getApplicationContext(),
						AppIntruderActivity.class));
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (NotFoundException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (StackOverflowError e) {
				e.printStackTrace();
			}
		}
		try {
			// The first accelerometer listed is used. If none is listed, get(0) throws inside this
			// try and the empty catch leaves the listener unregistered.
			if (prefs.getBoolean("faceDown", false)) {
				faceDownAction = prefs.getInt("selectedPos", 0);
				sensorManager = (SensorManager) this
						.getSystemService(SENSOR_SERVICE);
				sensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER)
						.get(0);
				sensorManager.registerListener(
						sensorListener,
						sensor, SensorManager.SENSOR_DELAY_NORMAL);
			}
		} catch (Exception e) {
		}
		addButton.setOnClickListener(new AddClickListener(this));
		sortButton.setOnClickListener(new SortClickListener(this));
		settingsButton
				.setOnClickListener(new MainSettingsClickListener(this));
		cancelButton.setOnClickListener(new CancelEditClickListener(this));
		deleteButton.setOnClickListener(new DeleteDialogClickListener(this));
		restoreButton
				.setOnClickListener(new RestoreChooserClickListener(this));
		appLockButton.setOnClickListener(new AppLockClickListener(this));
		calcButton.setOnClickListener(new OpenCalculatorListener(this));
		moveButton.setOnClickListener(new MoveFilesListener(this));
		infoButton.setOnClickListener(new InfoClickListener(this));
		gridStyleButton.setOnClickListener(new GridModeClickListener(this));
		listStyleButton.setOnClickListener(new ListModeClickListener(this));
		adView = (AdView) findViewById(R.id.banner_AdView);
		// The ad request is always sent; the banner is shown only while isOnline reports a
		// connection.
		AdRequest ad = new AdRequest.Builder().build();
		adView.loadAd(ad);
		if (isOnline()) {
			adView.setVisibility(View.VISIBLE);
		} else {
			adView.setVisibility(View.GONE);
		}

	}

	/**
	 * Stores the launch count read in onCreate plus one, then drops the keep-screen-on flag.
	 */
	@Override
	protected void onDestroy() {

		if (prefsEditor != null) {
			prefsEditor.putInt("appUse", appUseCount + 1);
			prefsEditor.commit();
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	/**
	 * A file opens a viewer chosen by item.type: notes open for result 423 so returning reloads,
	 * images pass only the name, videos pass the path, and any other type returns without action.
	 * A folder becomes the current path and is loaded. A position outside items throws inside the
	 * outer try, whose empty catch ignores it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			SelectableItem item = items.get(position);
			if (item.isFile) {
				selectedPosition = position;
				// type is compared with == against the AppUtils icon values, so only those exact
				// values select a viewer.
				if (item.type == AppUtils.textIcon) {
					try {
						Intent intent = new Intent(getApplicationContext(),
								ViewNoteActivity.class);
						intent.putExtra("filePath", item.filePath);
						startActivityForResult(intent, 423);
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (item.type == AppUtils.imageIcon) {
					try {
						Intent intent = new Intent(getApplicationContext(),
								ViewImageActivity.class);
						intent.putExtra("name", item.name);
						startActivity(intent);
						return;
					} catch (OutOfMemoryError e) {
						
						e.printStackTrace();
					} catch (ArrayIndexOutOfBoundsException e) {
						
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						
						e.printStackTrace();
					} catch (NotFoundException e) {
						
						e.printStackTrace();
					} catch (NullPointerException e) {
						
						e.printStackTrace();
					} catch (StackOverflowError e) {
						
						e.printStackTrace();
					}
				} else if (item.type == AppUtils.videoIcon) {
					try {
						Intent intent = new Intent(getApplicationContext(),
								VideoViewNEWActivity.class);
						intent.putExtra("videoPath", item.filePath);
						startActivity(intent);
						return;
					} catch (OutOfMemoryError e) {
						
						e.printStackTrace();
					} catch (ArrayIndexOutOfBoundsException e) {
						
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						
						e.printStackTrace();
					} catch (NotFoundException e) {
						
						e.printStackTrace();
					} catch (NullPointerException e) {
						
						e.printStackTrace();
					} catch (StackOverflowError e) {
						
						e.printStackTrace();
					}
				} else {
					return;
				}
			}
			// folders, and files whose viewer failed to start, are opened as the current path
			ItemAdapter.selectionActive = false;
			// The old listing is cleared before the new path is set and loaded.
			items.clear();
			AppUtils.currentPath = item.filePath;
			isNavigatingBack = false;
			isEnteringFolder = true;
			loadFiles();
		} catch (Exception e) {
		}

	}

	/**
	 * Returning true consumes the long press, so no item click follows it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		enterEditMode(position);
		return true;
	}

	/**
	 * position indexes items; the task deletes that entry's file or folder in the background.
	 */
	public void deleteItem(int position) {
		DeleteItemTask task = new DeleteItemTask(items.get(position));
		task.execute();
	}

	public  void removeDeletedItem(SelectableItem item) {
		items.remove(item);
		adapter.notifyDataSetChanged();
		showToastDelayed("File Deleted");
	}

	/**
	 * The new entry goes in at index 0, so it becomes the first row, and the view is refreshed
	 * right away.
	 */
	public  void addIntruderItem(String path) {
		items.add(0, new SelectableItem(path, true, "IntruderSelfie", false,
				AppUtils.intruderType));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Reapplies night mode each time the screen returns, rebuilds prefs if missing, registers
	 * again the sensor listener that onStop removed, and cancels the pending check; super.onResume
	 * runs last.
	 */
	@Override
	protected void onResume() {
		if (nightModeView != null) {
			try {
				AppUtils.applyNightMode(nightModeView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (prefs == null) {
			try {
				prefs = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		 try {
		 if(sensorManager!=null)
		 sensorManager.registerListener(sensorListener, sensor,
		 SensorManager.SENSOR_DELAY_NORMAL);
		 }catch (Exception e) {
		 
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

	@Override
	public void onStop() {
		// Unregistering here stops face-down reactions while the activity is not visible.
		super.onStop();
		 try {
		 if(sensorManager!=null)
		 sensorManager.unregisterListener(sensorListener);
		 } catch (Exception e) {
		 }
		// SecurityCheckTask runs once, one second later, on the Timer's own thread; each onStop
		// makes a new Timer, and onResume cancels only the one in exitTimer.
		if (telephonyManager != null) {
			exitTimer = new Timer();
			exitTimer.schedule(new SecurityCheckTask(), 1000);
		}

	}

	/**
	 * Set the first time the face-down reading is seen; nothing in this class resets it, so the
	 * face-down action runs once per activity instance.
	 */
	boolean faceDownTriggered;
	
	boolean foldersFirst;
	boolean isNewFirst;
	/**
	 * One listener serves both radio groups of the sort popup and tells them apart by checkedId.
	 */
	RadioGroup.OnCheckedChangeListener sortChangeListener = new SortChangeListener();
	PowerManager powerManager;
	TelephonyManager telephonyManager;
	Timer exitTimer;
	/**
	 * Replaced on each showSortPopup call; SortChangeListener dismisses it after applying a
	 * choice.
	 */
	PopupWindow sortPopup;
	/**
	 * Deletes one entry on a background thread behind a non-cancellable progress dialog. deleted
	 * stays false only when an exception escapes the delete calls; the boolean result of
	 * File.delete is not checked.
	 */
	public class DeleteItemTask extends AsyncTask<Void, Void, Void> {
		SelectableItem item;
		ProgressDialog progressDialog;
		boolean deleted;

		public DeleteItemTask(SelectableItem item) {
			this.item = item;
		}

		@Override
		protected Void doInBackground(Void... params) {
			File file = new File(item.filePath);
			// isDirectory is read once, before anything is deleted.
			boolean isDirectory = file.isDirectory();
			try {
				if (isDirectory) {
					deleteRecursive(file);
					file.delete();
					deleted = true;
				} else {
					file.delete();
					deleted = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {

			}
			// The shown list changes on the UI thread only, together with the adapter's refresh.
			if (deleted) {
				items.remove(item);
			}
			adapter.notifyDataSetChanged();
			updateEmptyState();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(MainActivity.this);
			progressDialog.setTitle("Please wait...");
			progressDialog.setMessage("It takes a while, depending on file size");
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();
			super.onPreExecute();
		}
	}

	/**
	 * Used by onBackPressed so the listing reloads after the exit animation ends, not while it
	 * plays.
	 */
	class ReloadAfterAnimation implements AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			loadFiles();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

	}

	/**
	 * Moves one entry, a file or a folder tree, out to AppUtils.restorePath on a background
	 * thread, then drops it from the listing when no exception occurred.
	 */
	class ExportItemTask extends AsyncTask<Void, String, File> {
		ProgressDialog progressDialog;
		SelectableItem item;
		int fileCount;
		boolean exported;

		public ExportItemTask(SelectableItem item) {
			this.item = item;
			// The count runs in the constructor, on the calling thread, before the task starts.
			countFiles(new File(item.filePath));
		}

		/**
		 * Counts every descendant, folders included: a folder holding 2 files and 1 subfolder with
		 * 3 files gives 2 + 1 + 3 = 6.
		 */
		private void countFiles(File f) {
			File[] children = f.listFiles();
			if (children != null) {
				for (File ff : children) {
					fileCount++;
					if (ff.isDirectory()) {
						countFiles(ff);
					}
				}
			}
		}

		/**
		 * Moves files with moveFile and deletes each subfolder once it has been emptied; an
		 * IOException stops the walk and reaches doInBackground.
		 */
		private void moveContents(File dir) throws IOException {
			for (File ff : dir.listFiles()) {
				if (ff.isDirectory()) {
					moveContents(ff);
					ff.delete();
				} else {
					moveFile(ff);
				}
			}
		}

		@Override
		protected File doInBackground(Void... params) {
			File file = new File(item.filePath);
			if (!file.isDirectory()) {
				try {
					moveFile(file);
					exported = true;

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// An empty folder has nothing to move, so it is only deleted.
				int count = file.list().length;

				if (count > 0) {
					try {
						moveContents(file);
						file.delete();
						exported = true;

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						file.delete();
						exported = true;

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return file;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(File result) {
			// restorePath is set back to the default external folder named after the app, so a
			// destination chosen in the restore chooser applies only to one run.
			try {
				AppUtils.restorePath = Environment.getExternalStorageDirectory()
						+ "/" + getResources().getString(R.string.app_name);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {

			}
			// The shown list changes on the UI thread only, together with the adapter's refresh.
			if (exported) {
				items.remove(item);
			}
			adapter.notifyDataSetChanged();
			updateEmptyState();
			// The item is still listed when its move failed.
			Toast.makeText(MainActivity.this, exported ? "Files are restored" : "Exception,File Export Failed..",
					Toast.LENGTH_LONG).show();
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// The value arrives as a String and is parsed to a percentage.
			progressDialog.setProgress(Integer.parseInt(values[0]));
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			try {
				// From Lollipop on, the dialog uses the platform Material light alert theme.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					progressDialog = new ProgressDialog(MainActivity.this,
							android.R.style.Theme_Material_Light_Dialog_Alert);
				} else {
					progressDialog = new ProgressDialog(MainActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			progressDialog.setCancelable(false);
			progressDialog.setTitle("Restoring ...");
			progressDialog
					.setMessage("please do not press home button or Lock the screen.");
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();
			super.onPreExecute();
		}

	}

	/**
	 * Closes the delete confirmation dialog without deleting anything.
	 */
	class DeleteCancelListener implements OnClickListener {
		private final Dialog dialog;

		DeleteCancelListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}

	}

	/**
	 * Reads the adapter's selection, closes the dialog, and starts DeleteSelectedTask only when at
	 * least one entry is selected; otherwise it shows a toast.
	 */
	class DeleteConfirmListener implements OnClickListener {
		private final Dialog dialog;

		DeleteConfirmListener(Dialog dialog) {
			this.dialog = dialog;
		}

		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			ArrayList<SelectableItem> selected = adapter.getSelectedItems();
			dialog.dismiss();
			int count = selected.size();
			try {
				if (count < 1) {
					Toast.makeText(getApplicationContext(),
							"No items selected to delete", 2000).show();
				} else {
					DeleteSelectedTask task = new DeleteSelectedTask(selected);
					task.execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Each row of the restore chooser maps by position to a destination folder in pathOptions,
	 * which becomes AppUtils.restorePath for the following UnhideTask.
	 */
	class RestoreDirClickListener implements OnItemClickListener {
		private final Dialog dialog;
		private final ArrayList pathOptions;

		RestoreDirClickListener(Dialog dialog, ArrayList pathOptions) {
			this.dialog = dialog;
			this.pathOptions = pathOptions;
		}

		@SuppressLint("NewApi")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			dialog.dismiss();
			AppUtils.restorePath = (String) pathOptions.get(position);
			ArrayList<SelectableItem> selected = adapter.getSelectedItems();
			int count = selected.size();
			// With nothing selected, the toast is shown and the method returns before any folder
			// is created or task started.
			if (count < 1) {
				try {
					Toast.makeText(getApplicationContext(),
							"No items selected to restore", 2000).show();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A null entry falls back to the default external folder named after the app.
			if (AppUtils.restorePath == null) {
				try {
					AppUtils.restorePath = Environment
							.getExternalStorageDirectory()
							+ "/"
							+ getResources().getString(R.string.app_name);

				} catch (NotFoundException e) {

					e.printStackTrace();
				}
			}
			// The destination folder is created before the task so the moves have somewhere to go.
			File f = new File(AppUtils.restorePath);
			if (!f.exists()) {
				try {
					f.mkdirs();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			UnhideTask task = new UnhideTask(selected);
			task.execute();
		}

	}

	/**
	 * Moves every selected entry to AppUtils.restorePath, showing "current/total" and a per-file
	 * percentage in a custom progress dialog. currentIndex starts at 1 so the first item shows as
	 * "1/N", and restored collects the entries whose move did not throw.
	 */
	class UnhideTask extends AsyncTask<Void, Integer, Void> {
		String mimeType;
		ArrayList<SelectableItem> items;
		NumberProgressBar progressBar;
		ProgressDialog progressDialog;
		int currentIndex = 1;
		int totalCount;
		TextView countText;
		int lastProgress = -1;
		ArrayList<SelectableItem> restored = new ArrayList<SelectableItem>();

		public UnhideTask(ArrayList<SelectableItem> items) {
			this.items = items;
		}

		/**
		 * Same path mapping as moveFile, replacing currentPath with restorePath, but it reports
		 * copy progress and, after a copy, always broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE. A
		 * successful rename returns without any scan.
		 */
		private void unhideFile(File f) throws IOException {
			String srcPath = f.getAbsolutePath();
			String ext, fileName = f.getName().toLowerCase();
			ext = fileName.substring(fileName.lastIndexOf(".") + 1,
					fileName.length());
			try {
				if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png")
						|| ext.equals("gif")) {
					mimeType = "image/*";
				} else if (ext.equals("mp4") || ext.equals("3gp")
						|| ext.equals("avi") || ext.equals("mkv")
						|| ext.equals("wmv")) {
					mimeType = "video/*";
				} else if (ext.equals("txt")) {
					// Text and every other extension get an empty type, so only images and videos
					// are also passed to AppUtils.scanFile.
					mimeType = "";
				} else {
					mimeType = "";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			File destFile = new File(srcPath.replace(AppUtils.currentPath,
					AppUtils.restorePath));
			if (!destFile.getParentFile().exists()) {
				try {
					destFile.getParentFile().mkdirs();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			boolean moved = f.renameTo(destFile);
			if (!moved) {
				FileInputStream inStream = null;
				FileOutputStream outStream = null;
				try {
					long totalRead = 0;
					inStream = new FileInputStream(f);
					outStream = new FileOutputStream(destFile);
					byte[] buffer = new byte[1024];
					int length;
					int totalLength = inStream.available();
					while ((length = inStream.read(buffer)) != -1) {
						totalRead += length;

						// The percentage is bytes read so far over the size reported by
						// available() at the start: for 2048 bytes, the first 1024-byte chunk
						// gives 1024*100/2048 = 50 and the second gives 100.
						int progress = (int) (totalRead * 100 / totalLength);
						publishProgress(progress);
						outStream.write(buffer, 0, length);
					}
					outStream.flush();
					outStream.close();
					inStream.close();
					if (!f.delete()) {
						AppUtils.forceDelete(f);
					}
					if (mimeType.length() > 2) {
						AppUtils.scanFile(getApplicationContext(), destFile,
								mimeType);
					}
					Intent mediaScanIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.fromFile(destFile);
					mediaScanIntent.setData(contentUri);
					sendBroadcast(mediaScanIntent);
				} catch (Exception e) {
					try {
						AppUtils.copyFile(f, destFile);
						if (mimeType.length() > 2) {
							AppUtils.scanFile(getApplicationContext(),
									destFile, mimeType);
						}
						Intent mediaScanIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri contentUri = Uri.fromFile(destFile);
						mediaScanIntent.setData(contentUri);
						sendBroadcast(mediaScanIntent);

					} catch (IOException ex) {
						// Reached only when both the streamed copy and copyFile fail. The toast
						// must run on the UI thread because this code runs in doInBackground; the
						// caller keeps the item listed.
						runOnUiThread(new FailureToastRunnable());
						throw ex;
					}
				} finally {
					AppUtils.closeQuietly(inStream);
					AppUtils.closeQuietly(outStream);
				}
			}
		}

		/**
		 * Files are restored one by one and each subfolder is deleted after it is emptied;
		 * progress goes back to 0 before each file so the bar restarts.
		 */
		private void unhideDirectory(File f) throws IOException {
			for (File ff : f.listFiles()) {
				if (ff.isDirectory()) {
					unhideDirectory(ff);
					ff.delete();
				} else {
					// lastProgress is set to -1 so onProgressUpdate accepts the 0 published next.
					lastProgress = -1;
					publishProgress(0);
					unhideFile(ff);
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// This loops over the selected items. Each item whose move succeeded without throwing is
			// noted; onPostExecute removes those from the shown list, MainActivity.items.
			for (SelectableItem item : items) {
				File file = new File(item.filePath);
				// The count text is posted to the UI thread before the move begins; the views may
				// only be touched there.
				runOnUiThread(new ProgressTextRunnable(file));
				if (!file.isDirectory()) {
					try {
						unhideFile(file);
						restored.add(item);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// An empty folder is just deleted and still counts as restored.
					int count = file.list().length;

					try {
						if (count > 0) {
							unhideDirectory(file);
							file.delete();
							restored.add(item);
						} else {
							file.delete();
							restored.add(item);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Reset after every item so the next item's bar starts from 0.
				lastProgress = -1;
				publishProgress(0);
				currentIndex++;
			}
			return null;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			try {
				// The chosen destination is set back to the default once the run ends.
				AppUtils.restorePath = Environment.getExternalStorageDirectory()
						+ "/" + getResources().getString(R.string.app_name);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {

			}
			MainActivity.items.removeAll(restored);
			adapter.notifyDataSetChanged();
			updateEmptyState();
			// Called while in edit mode, this leaves edit mode; outside edit mode it would move up
			// a folder or start the exit routine.
			onBackPressed();
			Toast.makeText(MainActivity.this, "Files are restored",
					Toast.LENGTH_LONG).show();
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Only increases are shown: with lastProgress 50, a value of 40 is ignored until
			// lastProgress is reset to -1.
			int progress = values[0];
			if ((progress - lastProgress) > 0) {
				progressBar.setProgress(values[0]);
				lastProgress = progress;
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(MainActivity.this);
			LayoutInflater inflater = getLayoutInflater();
			View defaultDialogView = inflater.inflate(
					R.layout.progress_dialog, null);
			// The dialog is shown first and its content replaced with the inflated layout
			// afterwards; progressBar and countText come from that layout.
			progressDialog.show();
			progressDialog.setContentView(defaultDialogView);
			progressDialog.setCancelable(false);
			progressBar = (NumberProgressBar) defaultDialogView
					.findViewById(R.id.progressBar1);
			TextView text = (TextView) defaultDialogView
					.findViewById(R.id.textView2);
			TextView titleText = (TextView) defaultDialogView
					.findViewById(R.id.tvTitle);
			titleText.setText("Unhiding..");
			countText = (TextView) defaultDialogView
					.findViewById(R.id.tvCount);
			totalCount = items.size();
			// Starts at "1/N", matching currentIndex's starting value.
			countText.setText(1 + "/" + totalCount);
			countText.setTypeface(AppUtils.typeface);

			text.setTypeface(AppUtils.typeface);
			text.startAnimation(AnimationUtils.loadAnimation(
					MainActivity.this, R.anim.textslidedown));

			super.onPreExecute();
		}

		/**
		 * Posted with runOnUiThread from doInBackground when both copy attempts for a file fail.
		 */
		class FailureToastRunnable implements Runnable {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(),
						"Exception,File Export Failed..", Toast.LENGTH_LONG)
						.show();
			}

		}

		/**
		 * Shows currentIndex as it is when the UI thread runs this, adding "(directory)" for
		 * folders.
		 */
		class ProgressTextRunnable implements Runnable {
			private final File file;

			ProgressTextRunnable(File file) {
				this.file = file;
			}

			@Override
			public void run() {
				boolean isDirectory = file.isDirectory();
				try {
					if (isDirectory)
						countText.setText(currentIndex + "/" + totalCount
								+ "\n" + "(directory)");
					else
						countText.setText(currentIndex + "/" + totalCount);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Deletes all selected entries in the background, advancing a horizontal progress bar whose
	 * maximum is the number of entries: three entries publish 1, 2 and 3.
	 */
	class DeleteSelectedTask extends AsyncTask<Void, Integer, Void> {
		ArrayList<SelectableItem> items;
		ProgressDialog progressDialog;

		public DeleteSelectedTask(ArrayList<SelectableItem> items) {
			this.items = items;

		}

		@Override
		protected Void doInBackground(Void... params) {
			int deletedCount = 0;
			for (SelectableItem item : items) {
				File file = new File(item.filePath);
				boolean isDirectory = file.isDirectory();
				try {
					if (isDirectory) {
						deleteRecursive(file);
						file.delete();
					} else {
						file.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The count advances for every entry, including one whose delete threw.
				deletedCount++;
				publishProgress(deletedCount);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {

			}
			// Every selected item leaves the shown list, here on the UI thread, even if deleting
			// threw, so the list can drop an entry whose file remains.
			MainActivity.items.removeAll(items);
			// Edit mode is left after the list changes, which clears the selection of entries that
			// are now gone.
			exitEditMode();
			adapter.notifyDataSetChanged();
			updateEmptyState();
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressDialog.setProgress(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(MainActivity.this);
			progressDialog.setTitle("Please wait...");
			progressDialog.setMessage("It takes a while, depending on file size");
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.show();
			progressDialog.setMax(items.size());
			super.onPreExecute();
		}
	}

	/**
	 * Builds and shows the hint dialog on the UI thread; hintToggle is stored in the activity
	 * field rather than a local, and the two click listeners receive this runnable.
	 */
	class HintDialogRunnable implements Runnable {
		final MainActivity mainActivity = MainActivity.this;

		@SuppressLint("NewApi")
		@Override
		public void run() {
			Dialog d = new Dialog(MainActivity.this,
					R.style.ThemeAppCompatDialog);
			LayoutInflater inflater = getLayoutInflater();
			View defaultDialogView = inflater.inflate(
					R.layout.hint_forgetpwd_dialog, null);
			d.setContentView(defaultDialogView);
			hintToggle = (ToggleButton) defaultDialogView
					.findViewById(R.id.toggleButton1);
			hintToggle.setVisibility(View.VISIBLE);
			hintToggle.setChecked(false);
			defaultDialogView.findViewById(R.id.textView2).setVisibility(
					View.VISIBLE);
			defaultDialogView.findViewById(R.id.textView2).setOnClickListener(
					new HintSaveListener(this));
			defaultDialogView.findViewById(R.id.button1).setOnClickListener(
					new HintSaveDismissListener(this, d));
			d.show();
		}

	}

	/**
	 * Shows the given text as a long toast; posted by showToastDelayed.
	 */
	class ToastRunnable implements Runnable {
		private final String string;

		ToastRunnable(String string) {
			this.string = string;
		}

		@SuppressLint("NewApi")
		@Override
		public void run() {
			Toast.makeText(MainActivity.this, string, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Loaded in onCreate with the activity as their listener.
	 */
	Animation fabScaleUp;
	Animation fabScaleDown;
	Animation fadeOut;
	Animation fadeIn;

	/**
	 * Applies a sort choice to items and saves it. Entries are split into folders and files
	 * keeping their current order; a newest/oldest choice reverses both groups, so it flips the
	 * present order rather than sorting by date. Example: files [a, b, c] become [c, b, a]. The
	 * groups are then joined, folders first or files first as foldersFirst says.
	 */
	class SortChangeListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radioNew:
				
				isNewFirst = true;
				break;
			case R.id.radioOld:
				
				isNewFirst = false;
				break;
			case R.id.radioFolders:
				
				foldersFirst = true;
				break;
			case R.id.radioFiles:
				
				foldersFirst = false;
				break;
			}

			ArrayList<SelectableItem> dirs = new ArrayList<SelectableItem>();
			ArrayList<SelectableItem> files = new ArrayList<SelectableItem>();
			for (SelectableItem item : items) {
				try {
					if (item.isFile) {
						files.add(item);
					} else {
						dirs.add(item);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
			// A folders/files choice only changes which group comes first; the order within each
			// group is kept.
			if (checkedId == R.id.radioNew || checkedId == R.id.radioOld) {
				try {
					if (!dirs.isEmpty()) {
						try {
							Collections.reverse(dirs);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (!files.isEmpty()) {
						try {
							Collections.reverse(files);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			items.clear();
			try {
				if (foldersFirst) {
					items.addAll(dirs);
					items.addAll(files);
				} else {
					items.addAll(files);
					items.addAll(dirs);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (isGridView) {
					gridView.startAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.fade_in));
				} else {
					listView.startAnimation(AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.fade_in));
				}
			} catch (NotFoundException e) {
				e.printStackTrace();
			}
			adapter.notifyDataSetChanged();
			// Both flags are saved so onCreate restores the same sort next time, and the popup
			// closes after one choice.
			prefsEditor.putBoolean("isNewFirst", isNewFirst);
			prefsEditor.putBoolean("foldersFirst", foldersFirst);

			prefsEditor.commit();
			sortPopup.dismiss();

		}

	}

	/**
	 * Runs once on the Timer thread about a second after onStop. It finishes the activity when a
	 * call is active or another package is in front, and when the screen is off it also opens
	 * Calculator_Activity with CLEAR_TOP. If the foreground package comes back null, the outer
	 * catch ends the check.
	 */
	class SecurityCheckTask extends TimerTask {

		@SuppressLint("NewApi")
		@Override
		public void run() {
			try {

				if (AppUtils.isCallActive(telephonyManager)
						|| !AppUtils.getForegroundPackage(
								getApplicationContext()).equals(getPackageName())) {
					try {
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				if (!AppUtils.isScreenOn(powerManager)) {
					try {
						finish();
						Intent intent = new Intent(getApplicationContext(),
								Calculator_Activity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(intent);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					} catch (NotFoundException e) {
						e.printStackTrace();
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (StackOverflowError e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Reads the z axis of the accelerometer; a value between -10 and -9 m/s² means gravity points
	 * out through the screen side, that is, the device lies face down. The first such reading runs
	 * the action chosen by faceDownAction.
	 */
	class FaceDownListener implements SensorEventListener {

		@SuppressLint("NewApi")
		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				float accValue = event.values[2];
				// device lying face down, handled once
				if (accValue > -10 && accValue < -9 && !faceDownTriggered) {
					faceDownTriggered = true;
					if (faceDownAction == 1) {
						try {
							// Launches the package stored under "Package_Name"; the errors listed
							// below are caught and only logged.
							AppUtils.launchApp(getApplicationContext(),
									getPackageManager(),
									prefs.getString("Package_Name", null));
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						} catch (NotFoundException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (StackOverflowError e) {
							e.printStackTrace();
						}
					}
					if (faceDownAction == 2) {
						try {
							// The URL stored under "URL_Name" is opened with ACTION_VIEW by
							// whatever app handles it.
							urlName = prefs.getString("URL_Name", null);
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(urlName)));
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						} catch (NotFoundException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (StackOverflowError e) {
							e.printStackTrace();
						}
					}
					if (faceDownAction == 0) {
						try {
							// A MAIN intent in the HOME category, started as a new task, brings up
							// the launcher and hides this screen.
							Intent homeIntent = new Intent(Intent.ACTION_MAIN);
							homeIntent.addCategory(Intent.CATEGORY_HOME);
							homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(homeIntent);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						} catch (ArrayIndexOutOfBoundsException e) {
							e.printStackTrace();
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						} catch (NotFoundException e) {
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (StackOverflowError e) {
							e.printStackTrace();
						}
					}
				}

			} catch (Exception e) {

			}

		}

		/**
		 * Accuracy changes need no handling; only the z value in onSensorChanged matters.
		 */
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	}
}
