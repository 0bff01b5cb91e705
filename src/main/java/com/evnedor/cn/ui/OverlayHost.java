package com.evnedor.cn.ui;

import android.view.View;
import android.view.ViewGroup;

/** The screen that an overlay such as the gallery is laid over. */
public interface OverlayHost {

    void addView(View view, ViewGroup.LayoutParams params);

    void removeView(View view);
}
