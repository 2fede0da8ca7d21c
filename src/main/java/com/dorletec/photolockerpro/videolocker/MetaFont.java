/*
 * TextView that applies the Vera.ttf font from the app's assets whenever it is built with XML
 * attributes; when created in code without an attribute set, it keeps the default typeface.
 */
package com.dorletec.photolockerpro.videolocker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class MetaFont extends androidx.appcompat.widget.AppCompatTextView {

	private static final int[] ATTRS = new int[] { android.R.attr.textSize,
			android.R.attr.text, android.R.attr.textColor, };

	public MetaFont(final Context context, final AttributeSet attrs,
			final int style) {
		super(context, attrs, style);
		applyAttributes(attrs);
	}

	public MetaFont(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
	}

	public MetaFont(final Context context) {
		super(context);
		applyAttributes(null);
	}

	private void applyAttributes(final AttributeSet attrs) {
		if (attrs == null) {
			return;
		}

		final TypedArray a = getContext().obtainStyledAttributes(attrs, ATTRS);

		// A new Typeface is loaded from assets on each construction of a view.
		final Typeface meta = Typeface.createFromAsset(getContext().getAssets(),
				"Vera.ttf");
		setTypeface(meta);

		// recycle returns the TypedArray to the framework's pool; it must not be used after this
		// call.
		a.recycle();
	}

}
