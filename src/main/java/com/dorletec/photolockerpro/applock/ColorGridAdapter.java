/*
 * Adapter for a grid of color swatches, one position per int in the colors array. getView builds a
 * fresh circle tinted with that color and lays an arrow image over it only at the position equal
 * to AppUtils.selectedColorIndex. The convertView argument is ignored, so every call allocates new
 * views. The container, circleView, arrowView and circleDrawable fields hold only the most
 * recently built item.
 */
package com.dorletec.photolockerpro.applock;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorletec.photolockerpro.R;
import com.dorletec.photolockerpro.videolocker.AppUtils;

import java.util.ArrayList;

public class ColorGridAdapter extends BaseAdapter {
    static ArrayList<ImageView> imageViewCache = new ArrayList();
    GradientDrawable circleDrawable;
    RelativeLayout container;
    ImageView circleView;
    ImageView arrowView;
    Context context;
    int[] colors;

    public ColorGridAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    public int getCount() {
        return this.colors.length;
    }

    public Object getItem(int i) {
        // Boxes the color to fit the Object return type; getView unboxes it again to tint the
        // circle.
        return Integer.valueOf(this.colors[i]);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int pos, View view, ViewGroup viewGroup) {
        this.container = new RelativeLayout(this.context);
        this.container.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        this.container.setPadding(10, 10, 10, 10);
        this.circleView = new ImageView(this.context);
        this.arrowView = new ImageView(this.context);
        // mutate() so each item keeps its own color instead of sharing the drawable state
        this.circleDrawable = (GradientDrawable) this.context.getResources().getDrawable(R.drawable.circle_shape).mutate();
        // For example, with selectedColorIndex 2 only the third item gets the arrow background,
        // and every other item hides its arrow with GONE so it takes no space.
        if (AppUtils.selectedColorIndex == pos) {
            this.arrowView.setBackgroundResource(R.drawable.select_arrow);
        } else {
            this.arrowView.setVisibility(View.GONE);
        }
        this.circleDrawable.setColor(((Integer) getItem(pos)).intValue());
        this.circleView.setBackgroundDrawable(this.circleDrawable);
        // Both views share one centered 100x100 pixel LayoutParams, so the arrow sits exactly over
        // the circle and draws on top because it is added second.
        RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(100,100);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.arrowView.setLayoutParams(lp);
        this.circleView.setLayoutParams(lp);
        this.container.addView(this.circleView);
        this.container.addView(this.arrowView);
        return this.container;
    }
}
