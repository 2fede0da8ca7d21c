package com.dorletec.photolockerpro.calculatorvault.PhotoView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the image viewer. When locked it does not page; the IllegalArgumentException a
 * zoomable page can raise while intercepting a touch is swallowed.
 */
public class TrickyViewPager extends ViewPager {
    private boolean locked;

    public TrickyViewPager(Context context) {
        super(context);
    }

    public TrickyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked the pager never takes the gesture, so the page itself keeps every touch.
        if (locked) {
            return false;
        }
        try {
            // When super throws IllegalArgumentException, the touch is left to the page instead of
            // crashing the viewer.
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Locked: super is not called at all, so no drag can start and the touch is refused.
        return !locked && super.onTouchEvent(ev);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
