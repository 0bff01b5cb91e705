/*
 * Extends Gallery so that one fling moves exactly one item, and paints a centred row of dots near
 * the bottom edge after the normal drawing, with one dot per adapter item and the selected one
 * shown differently. The dots appear only after setDotBitmaps has supplied both images. Touches
 * the gallery handles stop parent views from intercepting the rest of the gesture.
 */
package com.evnedor.cn.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery that draws a row of page indicator dots over its bottom edge.
 */
public class IndicatorGallery extends Gallery {

    /**
     * In pixels, used both as the gap between dots and as the space below the row.
     */
    private static final int DOT_SPACING = 10;

    private Bitmap normalDot;
    private Bitmap selectedDot;

    private int itemSpacing = -2;

    public IndicatorGallery(Context context, int spacing) {
        this(context, null);
        this.itemSpacing = spacing;
        init();
    }

    public IndicatorGallery(Context context,
            AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    /**
     * The dot size comes from normalDot alone. Example: width 480, 5 items, 12px dots gives x =
     * (480 - 60 - 40) / 2 = 190 for the first dot, and each later dot is 22px further right.
     */
    private void drawDots(Canvas canvas) {
        if (getAdapter() == null) {
            return;
        } else {
            int count = getAdapter().getCount();
            if (count > 0 && this.normalDot != null && this.selectedDot != null) {
                int dotWidth = this.normalDot.getWidth();
                int dotHeight = this.normalDot.getHeight();
                int selected = getSelectedItemPosition();
                int x = (getWidth() - count * dotWidth - DOT_SPACING * (count - 1)) / 2;
                int y = getHeight() - dotHeight - DOT_SPACING;

                for (int index = 0; index < count; index++) {

                    if (index != selected) {
                        canvas.drawBitmap(this.normalDot, x, y, null);
                    } else {
                        canvas.drawBitmap(this.selectedDot, x, y, null);
                    }
                    x += DOT_SPACING + dotWidth;
                }
            }
        }
    }

    /**
     * True when the finger ended further right than it started.
     */
    private boolean isForwardFling(MotionEvent start, MotionEvent end) {
        if (end.getX() > start.getX()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Neither argument may be null, since setDensity is called on both. Marking them high density
     * makes drawBitmap scale them relative to that density.
     */
    public void setDotBitmaps(Bitmap normalDot, Bitmap selectedDot) {
        this.normalDot = normalDot;
        this.selectedDot = selectedDot;
        this.normalDot.setDensity(DisplayMetrics.DENSITY_HIGH);
        this.selectedDot.setDensity(DisplayMetrics.DENSITY_HIGH);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = super.dispatchTouchEvent(event);
        if (result) {
            // Once the gallery has taken the event, parent scroll containers are told not to
            // intercept, so they can't take over the horizontal drag.
            requestDisallowInterceptTouchEvent(true);
        }
        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        // The dots are painted after the children so they sit on top of them.
        super.draw(canvas);
        drawDots(canvas);
    }

    // Moves a single item per fling instead of scrolling freely
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // A rightward swipe sends DPAD_LEFT and moves to the previous item, and a leftward one
        // moves to the next; velocity is ignored, and returning true keeps the gallery from
        // scrolling freely.
        onKeyDown(isForwardFling(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
                : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

}
