package com.dorletec.photolockerpro.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import keystore.AndroidKeyStoreProvider;

/**
 * Plays the host's part, as Android does on a device: starts the launcher activity that the manifest names
 * (created, started, resumed), with the stand-in key store registered as a device holds its own, and saves a screenshot of its window to target/start.png. Not a test: it runs
 * only when asked for by name (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
	@Test
	public void start() throws Exception {
		// The key store provider is registered before the launcher activity is created, so
		// anything it does with the key store during setup finds it.
		AndroidKeyStoreProvider.install();
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry. It is null if there is none,
		// and getComponent would then throw.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View window = activity.getWindow().getDecorView();
		// setup() has laid out the window, so its size is known here; createBitmap throws on a
		// zero width or height.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// The path is relative to the working directory, and the target directory must exist or
		// the stream fails to open.
		File out = new File("target/start.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Started " + launcher.getName() + "; screenshot: " + out.getAbsolutePath());
	}
}
