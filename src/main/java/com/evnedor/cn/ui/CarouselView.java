/*
 * Lays out one ImageView per screenshot URL in the app's imageNames in a horizontal row, each
 * tagged with its index. refresh, and update which only calls it, fills the views through
 * ImageLoader from their cache files and downloads those not cached yet. A tap passes the index of
 * the tapped image to the listener.
 */
package com.evnedor.cn.ui;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnedor.cn.download2.DownloadFiles;
import com.evnedor.cn.image.ImageLoader;
import com.evnedor.cn.image.ImageType;
import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.model.Constants;
import com.evnedor.cn.util.DensityUtil;

/**
 * An app's screenshots in a row; a tap on one selects its page.
 */
public class CarouselView extends HorizontalScrollView implements View.OnClickListener {
    private final AppInfo app;
    private final String[] names;
    private final LinearLayout row;
    private PageSelectListener listener;

    public CarouselView(Context context, AppInfo app) {
        super(context);
        this.app = app;
        this.names = app.imageNames.split(Constants.listSeparator);
        row = new LinearLayout(context);
        addView(row);
        for (int i = 0; i < names.length; i++) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            // The index is boxed as an Integer and cast back in onClick.
            image.setTag(i);
            image.setOnClickListener(this);
            int padding = DensityUtil.dip(context, 5);
            image.setPadding(padding, padding, padding, padding);
            // Wraps the width and sets the height to 160 dp, which is 480 px at density 3.0.
            row.addView(image, -2, DensityUtil.dip(context, 160));
        }
    }

    public void setPageSelectListener(PageSelectListener listener) {
        this.listener = listener;
    }

    /** shows each screenshot, downloading those not cached yet */
    public void refresh() {
        for (int i = 0; i < names.length; i++) {
            // Child i matches names[i] because the row holds only these images, added in the same
            // order.
            ImageLoader.getInstance(getContext()).display((ImageView) row.getChildAt(i), names[i],
                    DownloadFiles.getDownloadFile(app.id, names[i]), null, ImageType.Type_icon);
        }
    }

    public void update() {
        refresh();
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until a listener is set.
        if (listener != null) {
            listener.onPageSelected((Integer) v.getTag());
        }
    }
}
