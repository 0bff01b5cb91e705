/*
 * Builds a fixed horizontal strip on a light grey background that holds three pairs, each an 18dp
 * square icon followed by a black label. Every child is centred vertically with 10dp above and
 * below. All children are added in the constructor through buildItems, and nothing in the class
 * changes them afterwards.
 */
package com.evnedor.cn.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnedor.cn.util.DensityUtil;
import com.evnedor.cn.util.ResourceStrings;

/**
 * Horizontal bar of three icon and label pairs.
 */
public class FeatureBar extends LinearLayout {

    /**
     * Kept only so buildItems can convert dp values and create the child views.
     */
    private Context context;
    /**
     * Reassigned to a fresh LayoutParams before every child, so no two children share one object
     * and a margin set for one never shifts another.
     */
    private LinearLayout.LayoutParams params;

    public FeatureBar(Context context) {
        super(context);
        this.context = context;
        buildItems();
    }

    /**
     * Appends icon and label three times in that order; calling it again would add three more
     * pairs after the existing ones.
     */
    public void buildItems() {
        setBackgroundColor(0xffdee2e5);
        setOrientation(LinearLayout.HORIZONTAL);
        params = new LayoutParams(DensityUtil.dpToPx(context, 18),
                DensityUtil.dpToPx(context, 18));
        params.gravity = Gravity.CENTER_VERTICAL;
        // Only the first icon gets a 20dp left margin; each later icon and label uses 10dp, so the
        // strip's left inset is wider than the gaps inside it.
        params.leftMargin = DensityUtil.dpToPx(context, 20);
        params.topMargin = params.bottomMargin = DensityUtil.dpToPx(context, 10);
        ImageView image = new ImageView(context);
        image.setImageDrawable(ResourceStrings.getDrawable(context, 36));
        addView(image, params);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = DensityUtil.dpToPx(context, 10);
        params.topMargin = params.bottomMargin = DensityUtil.dpToPx(context, 10);
        TextView text = new TextView(context);
        // The label ids run 430, 432, 431 across the three pairs; what shows on screen follows the
        // order of the addView calls, not the ids.
        text.setText(ResourceStrings.getString(context, 430));
        text.setTextColor(Color.BLACK);
        addView(text, params);

        params = new LayoutParams(DensityUtil.dpToPx(context, 18),
                DensityUtil.dpToPx(context, 18));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = DensityUtil.dpToPx(context, 10);
        params.topMargin = params.bottomMargin = DensityUtil.dpToPx(context, 10);
        image = new ImageView(context);
        image.setImageDrawable(ResourceStrings.getDrawable(context, 37));
        addView(image, params);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.topMargin = params.bottomMargin = DensityUtil.dpToPx(context, 10);
        params.leftMargin = DensityUtil.dpToPx(context, 10);
        text = new TextView(context);
        text.setTextColor(Color.BLACK);
        text.setText(ResourceStrings.getString(context, 432));
        addView(text, params);
        params = new LayoutParams(DensityUtil.dpToPx(context, 18),
                DensityUtil.dpToPx(context, 18));
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = DensityUtil.dpToPx(context, 10);
        params.topMargin = params.bottomMargin = DensityUtil.dpToPx(context, 10);
        image = new ImageView(context);
        image.setImageDrawable(ResourceStrings.getDrawable(context, 38));
        addView(image, params);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.topMargin = params.bottomMargin = DensityUtil.dpToPx(context, 10);
        params.leftMargin = DensityUtil.dpToPx(context, 10);
        text = new TextView(context);
        text.setText(ResourceStrings.getString(context, 431));
        text.setTextColor(Color.BLACK);
        addView(text, params);
    }
}
