/*
 * Draws a custom button as a rounded, shadowed rectangle with centered text and a circular ripple
 * that grows from the touch point. Touch events move a three-state machine (released, pressed,
 * ripple) and stamp a start time. onDraw reads the elapsed time to size the ripple and deepen the
 * shadow over 200 ms, and it keeps posting redraws until the ripple has faded back to released.
 * The bounds and the clip path are cached between draws and are dropped on resize or refresh.
 */
package com.dorletec.photolockerpro.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dorletec.photolockerpro.R;

public class PaperButton<T> extends View {
	/**
	 * These are the three values of state: onTouchEvent sets them, onDraw reads them, and onDraw
	 * turns RIPPLE back into RELEASED once 200 ms have passed.
	 */
	private static final int PRESSED = 2;
	private static final int RELEASED = 1;
	private static final int RIPPLE = 3;
	private RectF bounds;
	private int color;
	/**
	 * Ripple origin in view-local pixels; each ACTION_DOWN sets it to the touch point, and
	 * recenter sets it to the view midpoint.
	 */
	private Point center = new Point();
	private int cornerRadius;
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	T longTouchListener;
	/**
	 * Clock time in ms when the current press or ripple began; onDraw subtracts it from the
	 * current time to get the animation progress.
	 */
	private long pressStartTime;
	private int shadowColor;
	private float shadowDx;
	private float shadowDy;
	private float shadowRadius;
	private Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path roundPath;
	private int state = RELEASED;
	private CharSequence text;
	private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private int textColor;
	private int textSize;
	/**
	 * The view's rectangle in parent coordinates, taken at ACTION_DOWN and checked on each move to
	 * tell whether the finger has left the button.
	 */
	private Rect touchBounds;
	private boolean touchMoved;
	/**
	 * Inset that getRectF applies on each side of the drawn rectangle.
	 */
	private int padding = getResources().getDimensionPixelSize(R.dimen.paper_padding);
	
	public PaperButton(Context context) {
		this(context, null);
	}

	public PaperButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint({ "NewApi" })
	public PaperButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by index within the PaperButton styleable; unset ones fall back to
		// resource defaults, or for the shadow to radius 8, dx 0 and dy 4.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PaperButton);
		this.color = a.getColor(0, getResources().getColor(R.color.paper_button_color));
		this.shadowColor = a.getColor(3, getResources().getColor(R.color.paper_button_shadow_color));
		this.cornerRadius = a.getDimensionPixelSize(1, getResources()
				.getDimensionPixelSize(R.dimen.paper_button_corner_radius));
		this.text = a.getText(7);
		this.textSize = a.getDimensionPixelSize(9, getResources().getDimensionPixelSize(
				R.dimen.paper_text_size));
		this.textColor = a.getColor(8, getResources().getColor(R.color.paper_text_color));
		String typefaceAssetPath = a.getString(2);
		if (typefaceAssetPath != null) {
			this.textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), typefaceAssetPath));
		}
		this.shadowRadius = a.getFloat(6, 8.0f);
		this.shadowDx = a.getFloat(4, 0.0f);
		this.shadowDy = a.getFloat(5, 4.0f);
		a.recycle();
		this.fillPaint.setColor(this.color);
		this.fillPaint.setStyle(Paint.Style.FILL);
		// The resting shadow uses a tenth of the shadow color's alpha; for an opaque shadow that
		// is round(255 × 0.1) = 26.
		this.fillPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, withAlpha(this.shadowColor, 0.1f));
		this.textPaint.setColor(this.textColor);
		this.textPaint.setTextSize(this.textSize);
		this.textPaint.setTextAlign(Paint.Align.CENTER);
		this.ripplePaint.setColor(darken(this.color));
		setWillNotDraw(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// software layer so the shadow layer is drawn
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * Scales the HSV value by 0.9 and keeps hue and saturation, so a value of 1.0 becomes 0.9.
	 */
	private int darken(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] = hsv[2] * 0.9f;
		return Color.HSVToColor(hsv);
	}

	/**
	 * Keeps the RGB channels and multiplies only the alpha by ratio, rounded; onDraw passes ratios
	 * between 0.1 and 0.4.
	 */
	private int withAlpha(int color, float ratio) {
		return Color.argb(Math.round(Color.alpha(color) * ratio), Color.red(color), Color.green(color),
				Color.blue(color));
	}

	private RectF getRectF() {
		// Bounds are built from the size at the first call and reused until the size changes.
		if (this.bounds == null) {
			this.bounds = new RectF();
			this.bounds.left = this.padding;
			this.bounds.top = this.padding;
			this.bounds.right = getWidth() - this.padding;
			this.bounds.bottom = getHeight() - this.padding;
		}
		return this.bounds;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size drops the cached bounds and clip path, so the next draw rebuilds them.
		this.bounds = null;
		this.roundPath = null;
	}

	/**
	 * The runnable runs later on the UI thread and reads width and height at that point; the next
	 * ACTION_DOWN replaces this center with the touch point.
	 */
	public void recenter() {
		post(new RecenterRunnable());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int shadow = withAlpha(this.shadowColor, 0.1f);
		int radius = 0;
		long duration = System.currentTimeMillis() - this.pressStartTime;
		switch (this.state) {
			// While the finger is held, the ripple grows from 0 to half the width over 200 ms and
			// the shadow ratio rises from 0.1 to 0.4; at width 200 and 100 ms, radius =
			// 200·100/2/200 = 50 and the ratio is 0.25.
			case PRESSED:
				this.ripplePaint.setAlpha(255);
				if (duration < 200) {
					radius = Math.round(getWidth() * duration / 2L / 200L);
					shadow = withAlpha(this.shadowColor, 0.1f + ((0.3f * duration) / 200.0f));
				} else {
					radius = getWidth() / 2;
					shadow = withAlpha(this.shadowColor, 0.4f);
				}
				// Keeps redrawing frame after frame for as long as the finger stays down.
				postInvalidate();
				break;
			// After release the ripple keeps growing past half the width while it fades; at width
			// 200 and 100 ms, alpha = 255·100/200 = 127, radius = 100 + 50 = 150 and the shadow
			// ratio is 0.25.
			case RIPPLE:
				if (duration < 200) {
					long remaining = 200 - duration;
					this.ripplePaint.setAlpha(Math.round((255 * remaining) / 200));
					radius = (getWidth() / 2) + Math.round(getWidth() * duration / 2L / 200L);
					shadow = withAlpha(this.shadowColor, 0.1f + ((remaining * 0.3f) / 200.0f));
				} else {
					// The animation ends here: this frame draws the resting look, and the next
					// frame, being RELEASED, requests no further redraws.
					this.state = RELEASED;
					this.ripplePaint.setAlpha(0);
					shadow = withAlpha(this.shadowColor, 0.1f);
				}
				postInvalidate();
				break;
			case RELEASED:
				shadow = withAlpha(this.shadowColor, 0.1f);
				break;
		}
		// The shadow is reapplied on every draw so that its strength follows the state.
		this.fillPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, shadow);
		canvas.drawRoundRect(getRectF(), this.cornerRadius, this.cornerRadius, this.fillPaint);
		// save and restore keep the clip limited to the ripple, so the text drawn afterwards is
		// not clipped.
		canvas.save();
		if (this.state == PRESSED || this.state == RIPPLE) {
			if (this.roundPath == null) {
				this.roundPath = new Path();
				this.roundPath.addRoundRect(getRectF(), this.cornerRadius, this.cornerRadius, Path.Direction.CW);
			}
			canvas.clipPath(this.roundPath);
		}
		// In RELEASED the radius stays at 0.
		canvas.drawCircle(this.center.x, this.center.y, radius, this.ripplePaint);
		canvas.restore();
		if (this.text != null && this.text.length() > 0) {
			int x = getWidth() / 2;
			// Centers the text vertically. Because ascent is negative, subtracting half of descent
			// + ascent moves the baseline down; for height 100, ascent -30 and descent 10, y = 50
			// + 10 = 60.
			int y = (int) ((getHeight() / 2) - ((this.textPaint.descent() + this.textPaint.ascent()) / 2.0f));
			canvas.drawText(this.text.toString(), x, y, this.textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Event coordinates are view-local, so adding getLeft and getTop puts them in the
				// parent coordinates that touchBounds uses.
				int x = getLeft() + ((int) event.getX());
				int y = getTop() + ((int) event.getY());
				// Leaving the button ends the press for the rest of the gesture, and touchMoved
				// keeps the later ACTION_UP from clicking.
				if (!this.touchBounds.contains(x, y)) {
					this.touchMoved = true;
					this.state = RELEASED;
					break;
				}
				// Moves that stay inside return without requesting a redraw, because the pressed
				// animation already redraws itself.
				return true;
			case MotionEvent.ACTION_UP:
				// A release that never left the button starts the fading ripple from the same
				// center and reports the click.
				if (!this.touchMoved) {
					this.state = RIPPLE;
					this.pressStartTime = System.currentTimeMillis();
					invalidate();
					performClick();
				}
				return true;
			case MotionEvent.ACTION_DOWN:
				this.touchMoved = false;
				// touchBounds is set only here, so a move handler relies on a preceding down.
				this.touchBounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
				this.center.set(Math.round(event.getX()), Math.round(event.getY()));
				this.state = PRESSED;
				this.pressStartTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_CANCEL:
				this.state = RELEASED;
				break;
			// Any other action is consumed with no change of state.
			default:
				return true;
		}
		invalidate();
		return true;
	}

	/**
	 * Drops the cached bounds and clip path and the touch state, so the next draw rebuilds them
	 * from the current size.
	 */
	public void refresh() {
		this.bounds = null;
		this.roundPath = null;
		this.state = RELEASED;
		invalidate();
	}

	/**
	 * Only the fill changes; the ripple paint keeps the darker shade computed from the color given
	 * at construction.
	 */
	public void setColor(int color) {
		this.color = color;
		this.fillPaint.setColor(this.color);
		invalidate();
	}

	public void setOnLongTouchListener(T listener) {
		this.longTouchListener = listener;
	}

	public void setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
		// The full shadow color set here lasts only until the next onDraw, which reapplies it with
		// a state-based alpha ratio.
		this.fillPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, this.shadowColor);
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		this.textPaint.setColor(this.textColor);
		invalidate();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		// The size is in pixels, which is the unit Paint.setTextSize takes.
		this.textPaint.setTextSize(this.textSize);
		invalidate();
	}

	class RecenterRunnable implements Runnable {
		RecenterRunnable() {
		}

		@Override
		public void run() {
			Log.d("main", "w/2: " + (getWidth() / 2) + " h/2: "
					+ (getHeight() / 2));
			// Sets the ripple origin to the view midpoint, for example (100, 50) for a 200 × 100
			// view.
			PaperButton.this.center.set(getWidth() / 2, getHeight() / 2);
		}
	}
}
