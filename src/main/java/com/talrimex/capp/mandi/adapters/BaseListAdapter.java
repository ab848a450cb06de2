/*
 * Base for list adapters backed by an ArrayList: it keeps the list, the context and an inflater
 * built from that context, answers count and item lookups straight from the list, and uses each
 * position as its item id. Subclasses read position and itemSize after the setters store them;
 * after clear the list is null, so getCount and getItem throw.
 */
package com.talrimex.capp.mandi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected ArrayList<T> items;
    protected Context context;
    protected LayoutInflater inflater;
    protected int position;
    /**
     * Side in pixels of a square grid cell, set by the screen through setItemSize.
     */
    protected int itemSize;

    public BaseListAdapter(Context context, ArrayList<T> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    public void clear() {
        items = null;
        context = null;
    }

}
