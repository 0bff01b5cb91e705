/*
 * Receives the index of the screenshot tapped in a CarouselView.
 */
package com.evnedor.cn.ui;

public interface PageSelectListener {

    void onPageSelected(int position);
}
