/*
 * Keeps the items in the adapter's own list and feeds them to a list view: setData replaces the
 * items, addData appends them and clear empties the list, and each ends with notifyDataSetChanged.
 * Subclasses build a row's ViewHolder once, when the list has no row to recycle, and bind an item
 * to it every time a row is shown.
 */
package com.zd.myd.app;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items: subclasses create a row's ViewHolder once and bind an item
 * to it each time the row shows.
 */
public abstract class BaseListAdapter<T> extends android.widget.BaseAdapter {
    /** A row's views; view is the row itself. */
    public class ViewHolder {
        public View view;
    }

    protected final Context context;
    /**
     * setData and addData copy the given items in here, but getData hands out this live list, so
     * edits made through it show only after notifyDataSetChanged.
     */
    private final List<T> data = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    protected abstract ViewHolder createViewHolder(int position, View convertView, ViewGroup parent);

    protected abstract void bindView(int position, T item, ViewHolder holder);

    public void setData(List<T> items) {
        data.clear();
        // A null list leaves the adapter empty, and the adapter is still notified.
        addData(items);
    }

    public void addData(List<T> items) {
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row takes holder.view as its view and keeps the holder in its tag; a recycled row
        // gets the same holder back from that tag, so createViewHolder runs only for new rows.
        if (convertView == null) {
            holder = createViewHolder(position, convertView, parent);
            convertView = holder.view;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, getItem(position), holder);
        return convertView;
    }
}
