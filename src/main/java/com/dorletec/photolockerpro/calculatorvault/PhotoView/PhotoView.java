package com.dorletec.photolockerpro.calculatorvault.PhotoView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view of one viewer page.
 */
public class PhotoView extends ImageView {

    /**
     * Only passes the constructors on; it behaves as a plain ImageView.
     */
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
