package com.evnedor.cn.widget;

import android.view.View;
import android.widget.AdapterView;

/** Dismiss the gallery when user picks a screen shot. */
class GalleryDismissListener implements AdapterView.OnItemClickListener {
    final AppDetailView owner;
    
    GalleryDismissListener (AppDetailView view) {
        owner = view;
    }
    
    @Override
    public void onItemClick (AdapterView av, View v, int position, long id) {
        // A tap on any screenshot closes the whole gallery, whatever the position.
        owner.removeGallery();
    }
}
