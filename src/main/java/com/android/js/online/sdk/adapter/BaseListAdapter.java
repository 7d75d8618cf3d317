/*
 * Base adapter over a caller-owned list; count, item and id all come from that list, and
 * subclasses only supply getView.
 */
package com.android.js.online.sdk.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over the list it is given; subclasses supply getView.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    protected Context context;
    private List<?> list;

    /**
     * The list is kept by reference, so later changes to it show in getCount and getItem once the
     * adapter is notified.
     */
    public BaseListAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift when items before it are removed.
        return position;
    }
}
