/*
 * Splits the app's imageNames on the list separator into one gallery item per image URL. Each
 * position gets a new ImageView that ImageLoader fills from that image's cache file, downloading
 * the image first when it is not cached.
 */
package com.evnedor.cn.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.evnedor.cn.download2.DownloadFiles;
import com.evnedor.cn.image.ImageLoader;
import com.evnedor.cn.image.ImageType;
import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.model.Constants;

/** An app's screenshots, for the gallery. */
public class AppGalleryAdapter extends BaseAdapter {
    private final AppInfo app;
    private final Context context;
    private final String[] names;

    public AppGalleryAdapter(AppInfo app, Context context) {
        this.app = app;
        this.context = context;
        // An empty imageNames still yields one item, since "".split gives an array holding one
        // empty string.
        this.names = app.imageNames.split(Constants.listSeparator);
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public String getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused, so each call makes a fresh view and starts a fresh display.
        ImageView view = new ImageView(context);
        // -2 wraps the width to the image and -1 matches the gallery's height.
        view.setLayoutParams(new Gallery.LayoutParams(-2, -1));
        view.setAdjustViewBounds(true);
        ImageLoader.getInstance(context).display(view, names[position],
                DownloadFiles.getDownloadFile(app.id, names[position]), null, ImageType.Type_icon);
        return view;
    }
}
