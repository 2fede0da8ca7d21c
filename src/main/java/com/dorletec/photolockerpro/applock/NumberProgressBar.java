package com.dorletec.photolockerpro.applock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that also writes its progress as a percentage in the middle of the bar.
 * Used by the restore and import progress dialogs (layout progress_dialog, id progressBar1).
 */
public class NumberProgressBar extends ProgressBar {

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		// The horizontal style is the default, so this is a bar and not a spinner when the layout
		// gives no style.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// 12sp: scaledDensity also follows the user's font size setting.
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// The bar is drawn first so the text lies on top of it.
		super.onDraw(canvas);
		// Rounded down, e.g. 3 of 8 gives 37. A max of 0 shows 0% instead of dividing by zero.
		int percent = getMax() > 0 ? getProgress() * 100 / getMax() : 0;
		// ascent is negative, so this baseline centres the text vertically; e.g. height 40, ascent
		// -11, descent 3 gives 20 + 4 = 24.
		float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(percent + "%", getWidth() / 2f, y, textPaint);
	}
}
