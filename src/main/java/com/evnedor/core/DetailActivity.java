/*
 * Builds the detail screen in code: a vertical column holds the feature bar, a scrolling
 * AppDetailView and a DownloadStatusView, all inside a Root layout. The AppInfo arrives as a
 * serialized extra under its class's simple name, which is how ActivityHelper sends it. Back
 * closes an open gallery before it leaves the screen.
 */
package com.evnedor.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.ui.OverlayHost;
import com.evnedor.cn.widget.AppDetailView;
import com.evnedor.cn.widget.DownloadStatusView;
import com.evnedor.cn.widget.FeatureBar;

/**
 * An app's detail screen: the feature bar, the app's details and its download status.
 */
public class DetailActivity extends Activity {
    private AppDetailView detail;

    /** the screen's root, which the gallery is laid over */
    static class Root extends RelativeLayout implements OverlayHost {
        Root(Context context) {
            super(context);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInfo app = (AppInfo) getIntent().getSerializableExtra(AppInfo.class.getSimpleName());
        Root root = new Root(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(new FeatureBar(this));
        detail = new AppDetailView(this, app);
        // Root is the detail view's callback because it implements OverlayHost.
        detail.setCallback(root);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(detail);
        // Height 0 with weight 1 gives the scroll view whatever height the bar and the status view
        // leave, so the status view stays on screen.
        column.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
        DownloadStatusView status = new DownloadStatusView(this);
        status.setApp(app);
        column.addView(status);
        // -1 is MATCH_PARENT for both width and height.
        root.addView(column, -1, -1);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        if (detail.isGalleryShown()) {
            detail.dismissGallery();
        } else {
            super.onBackPressed();
        }
    }
}
