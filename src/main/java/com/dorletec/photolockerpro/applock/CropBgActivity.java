/*
 * Loads the image named by the path extra into a cropping view, scaled to the screen size with 100
 * pixels taken off the height, and saves a given bitmap as the lock background. Loading and saving
 * each run in an AsyncTask: decoding or writing happens off the UI thread, while the dialog,
 * toasts, result and finish happen on it. A failed load closes the screen; a save also closes it,
 * with RESULT_OK only when the JPEG was written.
 */
package com.dorletec.photolockerpro.applock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CropBgActivity extends Activity {
	CropImageView cropView;

	class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
		/**
		 * Built with the activity as its context so it appears over this screen; it is shown in
		 * onPreExecute and dismissed once decoding returns.
		 */
		ProgressDialog progressDialog = new ProgressDialog(CropBgActivity.this);

		protected Bitmap doInBackground(Void[] params) {
			// Uses the static screen dimensions held in AppUtils as the target decode size.
			return AppUtils.decodeSampledBitmap(getIntent().getStringExtra("path"), AppUtils.screenWidth, AppUtils.screenHeight - 100);
		}

		@SuppressLint("WrongConstant")
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			
			// A null bitmap ends the screen without setting any result.
			if(result == null){
				Toast.makeText(getApplicationContext(), "could not find image", Toast.LENGTH_SHORT).show();
				CropBgActivity.this.finish();
				return;
			}
			
			cropView.setImageBitmap(result);
		}

		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("please wait..");
			progressDialog.show();
		}
	}

	class SaveBitmapTask extends AsyncTask<Void, Void, Void> {
		private final Bitmap bitmap;
		private boolean saved;

		SaveBitmapTask(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		protected Void doInBackground(Void[] params) {
			// Always overwrites the same lock_bg.jpg in app-private storage; try-with-resources
			// closes the stream even when compression fails.
			try (FileOutputStream out = new FileOutputStream(new File(CropBgActivity.this.getFilesDir() + "/lock_bg.jpg"))) {
				// Quality 100 keeps the most detail; saved stays false if the file cannot be
				// opened or compress reports failure.
				saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			// -1 equals RESULT_OK; it is set only when the picture was written.
			if (saved)
				CropBgActivity.this.setResult(RESULT_OK);
			else
				Toast.makeText(getApplicationContext(), "could not save image", Toast.LENGTH_SHORT).show();
			CropBgActivity.this.finish();
		}

		@SuppressLint("WrongConstant")
		protected void onPreExecute() {
			Toast.makeText(CropBgActivity.this, "Saving..", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void saveBitmap(Bitmap bitmap) {
		// Each call starts a new save task, and the screen finishes when that task completes.
		new SaveBitmapTask(bitmap).execute(new Void[0]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_bg);
		ImageView homeButton = (ImageView) findViewById(R.id.back);
		ImageView crop = (ImageView) findViewById(R.id.arrow);
		cropView = (CropImageView) findViewById(R.id.CropImageView);

		homeButton.setOnClickListener(new CropBackClickListener(this));
		crop.setOnClickListener(new ArrowClickListener(this));
		new LoadImageTask().execute();
	}


	@Override
	public View onCreateView(View parent, String name, Context context,
			AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}


	protected void onResume() {
		super.onResume();
	}
}
