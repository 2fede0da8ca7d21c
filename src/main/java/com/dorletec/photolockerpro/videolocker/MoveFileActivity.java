/*
 * Lets the user browse folders below a root folder and move one file, or several, into the folder
 * being shown. DirectoryLoadTask lists currentDir in the background into the shared static
 * fileItems, which the adapter and onItemClick both use by position. Tapping a folder or pressing
 * back changes currentDir and reloads the list, and back at the root cancels. The move button
 * renames each source into currentDir and returns RESULT_OK. After each pause, a timer check one
 * second later can close this screen and MainActivity.
 */
package com.dorletec.photolockerpro.videolocker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapters.ItemAdapter;

import com.dorletec.photolockerpro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MoveFileActivity extends Activity implements AdapterView.OnItemClickListener
{
	PowerManager powerManager;
	TelephonyManager telephonyManager;
	Timer timer;

	/**
	 * Last path segment at which back stops climbing; also names the fallback folder under the
	 * app's files dir.
	 */
	private String rootFolderName = "locker1762";

	/**
	 * currentDir is both the folder shown and the move target; tempPath is scratch space for the
	 * background listing; filePath is the single source from the intent.
	 */
	String tempPath, currentDir = AppUtils.lockerPath,filePath;
	TextView  statusText;
	ListView listView;
	ItemAdapter adapter;
	/**
	 * Replaced as a whole on each load; onItemClick uses the list position directly as an index
	 * into it.
	 */
	public static ArrayList<SelectableItem> fileItems = new ArrayList<>();
	File selectedFile;
	
	/**
	 * Replaced from the intent in onCreate and never null after that.
	 */
	ArrayList<String> selectedPaths = new ArrayList<>();
	
	/**
	 * A new task is needed for each load; its result reaches the list on the UI thread in
	 * onPostExecute.
	 */
	private void loadFileList(){
		new DirectoryLoadTask().execute();
	}
	
	@Override
	@SuppressLint("WrongConstant")
	public void onBackPressed()
	{
		if(currentDir != null)
		{
			File f=new File(currentDir);
			// Only the folder's own name is compared, ignoring case, so a path like
			// ".../files/locker1762" ends the screen with RESULT_CANCELED.
			if (f.getName().toString().trim().equalsIgnoreCase(rootFolderName))
			{
				setResult(RESULT_CANCELED);
				finish();
			}
			else
			{
				// Steps up one level: ".../locker1762/Trips" becomes ".../locker1762". If there is
				// no parent, currentDir becomes null and the next back press takes the error
				// branch.
				currentDir = f.getParent();
				loadFileList();
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Error. try again", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}
	
	@Override
	@SuppressLint("WrongConstant")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_move_file);

		AppUtils.applyNightMode(findViewById(R.id.viewNightMode));
		statusText = (TextView) findViewById(R.id.textView2);
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// statusText must be found first because onPreExecute runs inside execute(); listView is
		// only used in onPostExecute, which cannot run until onCreate returns.
		loadFileList();
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);
		findViewById(R.id.rlCancel).setOnClickListener(new CancelClickListener());
		findViewById(R.id.rlMove).setOnClickListener(new MoveClickListener());
		filePath = getIntent().getStringExtra("filePath");
		// The extra is absent for a single-file move, which gives null, hence the check below.
		selectedPaths = getIntent().getStringArrayListExtra("filePaths");

		if (selectedPaths == null)
		{
			selectedPaths = new ArrayList<>();
		}
		((TextView) findViewById(R.id.textView1)).setTypeface(AppUtils.typeface);
		((TextView) findViewById(R.id.textView2)).setTypeface(AppUtils.typeface);
	}
	
	
	@Override
	protected void onPause()
	{
		if (telephonyManager != null)
		{
			// A fresh Timer on each pause; onResume cancels only the latest one.
			timer = new Timer();
			timer.schedule(new SecurityCheckTask(), 1000);
		}
		overridePendingTransition(android.R.anim.fade_in, R.anim.slidedown);
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		// The check still pending from the last onPause is not needed once the screen is back.
		if (timer != null) {
			timer.cancel();
		}
		overridePendingTransition(R.anim.slideup, android.R.anim.fade_out);
		super.onResume();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	class DirectoryLoadTask extends AsyncTask<Void, Void, Void>
	{
		// Lists folders first, then files with an icon chosen by extension
		private ArrayList<SelectableItem> listDirectory(String path){
			ArrayList<SelectableItem> temp = new ArrayList<>();
			File f = new File(path);			
			File[] files = f.listFiles();
			// Two passes over the same array put every folder ahead of every file.
			for(File inFile : files)
			{
                if(inFile.isDirectory())
                {
                    tempPath = inFile.getAbsolutePath();
                    // Display name is the text after the last "/", e.g. "/x/locker1762/Trips"
                    // gives "Trips".
                    temp.add(new SelectableItem(tempPath, false, tempPath.substring(tempPath.lastIndexOf("/")+1, tempPath.length()),false,AppUtils.folderIcon));
                }
			}
			for(File inFile : files)
			{
                if(!inFile.isDirectory())
                {
                    tempPath = inFile.getAbsolutePath();
                    String tmp=tempPath.substring(tempPath.lastIndexOf("/")+1, tempPath.length());
                    // Only the listed spellings match below; any other file keeps this default
                    // icon with no thumbnail.
                    int ico= AppUtils.imageIcon;
                    boolean shouldShowThumb=false;
                    // Matches the end of the file name, its extension, so a folder name containing
                    // "jpg" does not mark a file as an image.
                    if (tmp.endsWith("jpg") ||  tmp.endsWith("jpeg") || tmp.endsWith("JPG") || tmp.endsWith("JPEG") || tmp.endsWith("PNG") || tmp.endsWith("png") ||  tmp.endsWith("gif") ){
                        ico= AppUtils.imageIcon;shouldShowThumb=true;
                    }
                    else if (tmp.endsWith("mp4") ||  tmp.endsWith("3gp") || tmp.endsWith("avi") || tmp.endsWith("mkv")){
                        ico= AppUtils.videoIcon;shouldShowThumb=true;
                    }
                    else if (tmp.endsWith("txt") ){
                        ico= AppUtils.textIcon;
                    }

                    temp.add(new SelectableItem(tempPath, true,tmp, shouldShowThumb, ico));
                }
			}
			return temp;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
            // Falls back to getFilesDir()+"/locker1762" when currentDir is null or one character
            // or shorter, such as "/".
            String path=currentDir!=null && currentDir.length()>1 ? currentDir : getFilesDir()+"/"+rootFolderName;
			// Written on the background thread and read by onPostExecute on the UI thread.
			fileItems = listDirectory(path);
			return null;
		}
		
		@Override
		@SuppressLint("WrongConstant")
		protected void onPostExecute(Void result) {
            // Static layout setting, so it must be set before the adapter is built.
            ItemAdapter.layoutId= R.layout.raw_item_list;
            adapter = new ItemAdapter(MoveFileActivity.this,fileItems,true);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(MoveFileActivity.this);
			statusText.setVisibility(View.GONE);
			// An empty folder is a valid target, so the status text invites a move rather than
			// reporting an error.
			if (adapter.getCount() < 1){
				Log.d("sure", "list empty");
				statusText.setVisibility(View.VISIBLE);
				statusText.setText("Move Here...");
			}			
			super.onPostExecute(result);
		}
		
		@Override
		@SuppressLint("WrongConstant")
		protected void onPreExecute() {
			statusText.setVisibility(View.VISIBLE);
			statusText.setText("Loading Directories...");
			super.onPreExecute();
		}
	}
	
	@Override
	@SuppressLint("WrongConstant")
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		SelectableItem item = fileItems.get(position);
		// Files cannot be entered, so only a toast is shown; folders become currentDir and reload.
		if(item.isFile)
		{
			try{
				Toast.makeText(getApplicationContext(), "Select Directory or Paste here", Toast.LENGTH_LONG).show();
			}catch(Exception e){}
			
		}
		else{
			currentDir = item.filePath;
			loadFileList();
		}
	}

	class CancelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			MoveFileActivity.this.setResult(RESULT_CANCELED);
			finish();
		}
	}

	class MoveClickListener implements View.OnClickListener {
		@Override
		@SuppressLint("WrongConstant")
		public void onClick(View v)
		{
			if(selectedPaths.size()>0)
			{
				try{
					// A name already in the target stays, as renameTo would replace that file; a
					// move that fails is told before the screen reports the others.
					boolean allMoved = true;
					for(String path : selectedPaths)
					{
						selectedFile = new File(path);
						// For example, "/a/photo.jpg" moved while at ".../Trips" targets
						// ".../Trips/photo.jpg".
						File target = new File(currentDir + "/" + selectedFile.getName());
						// Because of short-circuiting, renameTo is never tried when the target
						// exists, and the source stays in place.
						if (target.exists() || !selectedFile.renameTo(target)) {
							allMoved = false;
						}
					}
					if (!allMoved) {
						Toast.makeText(getApplicationContext(), "Some files could not be moved", Toast.LENGTH_LONG).show();
					}
					// RESULT_OK is returned even when some moves failed.
					setResult(RESULT_OK);
					finish();
					// Returning here keeps a finished multi-move from falling through to the
					// single-file path.
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
			// Reached only when no multi-selection was given or the loop threw; a target that
			// already exists, as in a move into the same folder, is not replaced.
			selectedFile = new File(filePath);
			File target = new File(currentDir + "/" + selectedFile.getName());
			if (!target.exists() && selectedFile.renameTo(target))
			{
				try {
					setResult(RESULT_OK);
					finish();
					return;
				} catch (OutOfMemoryError | ArrayIndexOutOfBoundsException | ActivityNotFoundException | Resources.NotFoundException | NullPointerException | StackOverflowError e) {
					e.printStackTrace();
				} 
			}
			// Shown whenever the single rename did not happen; 2000 is passed where a LENGTH_
			// constant is expected, which the WrongConstant suppression allows.
			Toast.makeText(getApplicationContext(), "Source and Destination is same.Please select another folder.",
					2000).show();	
		}
	}
	
	/**
	 * Runs on the Timer's own thread, one second after onPause.
	 */
	class SecurityCheckTask extends TimerTask
	{
		@Override
		public void run()
		{
			try{
				// An active call, or another app in front, closes both MainActivity.instance and
				// this screen; exceptions such as a null instance are swallowed.
				if (AppUtils.isCallActive(telephonyManager) || !AppUtils.getForegroundPackage(getApplicationContext()).equals(getPackageName()))
				{
					MainActivity.instance.finish();
					MoveFileActivity.this.finish();
				}
				// Checked separately from the block above, so a screen that is off also opens
				// Calculator_Activity before closing both screens.
				if (!AppUtils.isScreenOn(powerManager))
				{
					startActivity(new Intent(getApplicationContext(), Calculator_Activity.class));
					MainActivity.instance.finish();
					MoveFileActivity.this.finish();
				}
			} catch (Exception e) {}
		}
	}
}
