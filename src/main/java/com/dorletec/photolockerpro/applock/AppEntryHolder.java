package com.dorletec.photolockerpro.applock;

import android.content.Context;

import c.c.a.a.b.b_2;
import c.c.a.a.b.e;

import java.util.ArrayList;

/**
 * Holds a display name, a context and a callback, plus a list of b_2 entries.
 */
public class AppEntryHolder {

    ArrayList<b_2> entries = new ArrayList<>();

    Context context;
    String name = "";
    e callback;

    public AppEntryHolder(Context context, String name, e callback) {
        this.context = context;
        this.name = name;
        this.callback = callback;
    }
}
