// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads, not served by Maven Central).
// A plain empty view usable in layouts: it shows and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Unlike the real AdView, fetches nothing.
     */
    public void loadAd(AdRequest request) {
    }
}
