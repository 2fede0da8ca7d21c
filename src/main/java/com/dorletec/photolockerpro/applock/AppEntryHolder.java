package com.dorletec.photolockerpro.applock;

import android.content.Context;

import core.common.app.base.shared.ResultCallback;
import core.common.app.base.shared.ResultItem;

import java.util.ArrayList;

/**
 * Holds a display name, a context and a callback, plus a list of ResultItem entries.
 */
public class AppEntryHolder {

    ArrayList<ResultItem> entries = new ArrayList<>();

    Context context;
    String name = "";
    ResultCallback callback;

    public AppEntryHolder(Context context, String name, ResultCallback callback) {
        this.context = context;
        this.name = name;
        this.callback = callback;
    }
}
