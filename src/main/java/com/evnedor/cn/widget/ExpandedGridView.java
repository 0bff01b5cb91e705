package com.evnedor.cn.widget;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that measures to the full height of its content, for use inside
 * scrolling containers.
 */
public class ExpandedGridView extends GridView {

	public ExpandedGridView(Context context) {
		super(context);
	}

	/**
	 * The height spec is always replaced with a very large AT_MOST bound, so all rows are measured
	 * and none scroll.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The shift by 2 keeps the size clear of the top two bits, which MeasureSpec uses for the
		// mode.
		heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}
}
