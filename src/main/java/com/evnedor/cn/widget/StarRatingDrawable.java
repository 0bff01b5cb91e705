/*
 * Draws five star slots left to right using full, half and empty star drawables chosen from a
 * float value. Each slot is as wide as the full star, and the intrinsic size reports five such
 * slots at the full star's height.
 */
package com.evnedor.cn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.evnedor.cn.util.ResourceStrings;

/**
 * A specialized {@link Drawable} that draws the rating stars corresponding to
 * the current star value.
 * 
 */
public class StarRatingDrawable extends Drawable {

	private Drawable emptyStar;
	private Drawable fullStar;
	private Drawable halfStar;
	private int starHeight;
	private float starValue;
	private int starWidth;

	public StarRatingDrawable(float value, Context context) {
		this.starValue = value;
		this.emptyStar = ResourceStrings.getDrawable(context, 46);

		this.halfStar = ResourceStrings.getDrawable(context, 45);

		this.fullStar = ResourceStrings.getDrawable(context, 44);

		this.starWidth = this.fullStar.getIntrinsicWidth();
		this.starHeight = this.fullStar.getIntrinsicHeight();
	}

	@Override
	public void draw(Canvas canvas) {
		int i = 0;
		// Full stars are the rounded value, and a half star follows only when the value was
		// rounded down: 4.3 gives 4 full and 1 half, 4.6 gives 5 full, and 4.0 gives 4 full and 1
		// empty.
		int drawn = Math.round(this.starValue);
		Rect bounds = getBounds();
		int left = bounds.left;
		for (int n = 0; n < drawn; n++) {
			this.fullStar.setBounds(left, bounds.top, left + this.starWidth,
					bounds.bottom);
			this.fullStar.draw(canvas);
			left += this.starWidth;
		}
		if (this.starValue > drawn) {
			this.halfStar.setBounds(left, bounds.top, left + this.starWidth,
					bounds.bottom);
			this.halfStar.draw(canvas);
			left += this.starWidth;
			drawn++;
		}
		// drawn already counts any half star. For 5.4 it reaches 6, so n is -1, no empty stars are
		// drawn, and six slots are painted.
		for (int n = 5 - drawn; i < n; i++) {
			// Empty stars take their own intrinsic height, not the bottom of the bounds used by
			// full and half stars.
			this.emptyStar.setBounds(left, bounds.top, left + this.starWidth,
					bounds.top + this.emptyStar.getIntrinsicHeight());
			this.emptyStar.draw(canvas);
			left += this.starWidth;
		}
	}

	@Override
	public int getIntrinsicHeight() {
		return this.starHeight;
	}

	@Override
	public int getIntrinsicWidth() {
		return 5 * this.starWidth;
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

}
