/*
 * Loads typefaces from the app's assets once per file name and keeps them in a static map for
 * reuse.
 */
package com.dorletec.photolockerpro.videolocker;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

	private static HashMap<String, Typeface> cache = new HashMap<>();

	public static Typeface loadTypeface(String filename, Context context) {
		Typeface tf = cache.get(filename);
		if (tf == null) {

			try {
				tf = Typeface.createFromAsset(context.getAssets(), filename);
			} catch (Exception e) {
				// A failed load returns null and is not cached, so the next call tries again.
				return null;
			}
			cache.put(filename, tf);
		}
		return tf;
	}

}
