/*
 * Holds a list of AppInfo and binds each entry to an AppItemView, reusing the recycled view when
 * it is one.
 */
package com.evnedor.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.widget.AppItemView;

import java.util.ArrayList;
import java.util.List;

/** The recommended apps, one AppItemView each. */
public class AppGridAdapter extends BaseAdapter {
    private final Context context;
    /**
     * setItems swaps in the caller's list without copying it. Every element must be an AppInfo or
     * getItem throws ClassCastException, and a null list makes getCount throw.
     */
    private List items = new ArrayList();

    public AppGridAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return (AppInfo) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of another type is dropped and a new AppItemView is built.
        AppItemView view = convertView instanceof AppItemView ? (AppItemView) convertView : new AppItemView(context);
        view.bind(getItem(position));
        return view;
    }
}
