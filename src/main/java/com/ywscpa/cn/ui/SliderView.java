/*
 * Shows an ad's images one at a time in a single ImageView. setup decodes each downloaded file
 * named in imageUrls, and each refresh moves to the next image, going back to the first after the
 * last. When a TouchListener is set, touches go to it together with the view's mode.
 */
package com.ywscpa.cn.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ywscpa.cn.device.StringTable;
import com.ywscpa.cn.device.TaskRecord;
import com.ywscpa.cn.storage.AdFiles;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An ad on screen: its downloaded images in turn. Mode 0 fills the screen, 1 floats.
 */
public class SliderView extends FrameLayout {
	private final ImageView image;
	private final TaskRecord ad;
	private final int mode;
	private final List<Bitmap> images = new ArrayList<Bitmap>();
	private int index;
	private TouchListener touchListener;

	public SliderView(Context context, TaskRecord ad, int mode) {
		super(context);
		this.ad = ad;
		this.mode = mode;
		image = new ImageView(context);
		addView(image);
		if (mode == 0) {
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setBackgroundColor(Color.BLACK);
		}
	}

	/** loads the ad's images and shows the first */
	public void setup() {
		// split takes a regex, and ";" has no special meaning in one. Images whose files are
		// missing or can't be decoded are skipped, and so are all of them when storage isn't
		// mounted.
		for (String url : ad.imageUrls.split(StringTable.ITEM_SEPARATOR)) {
			File file = AdFiles.getFile(ad.id, url);
			Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null) {
				images.add(bitmap);
			}
		}
		refresh();
	}

	/** shows the next image */
	public void refresh() {
		if (!images.isEmpty()) {
			// index only grows, and the modulo picks the image: with 3 images, calls show 0, 1, 2,
			// 0. With no images the view is left as it is.
			image.setImageBitmap(images.get(index++ % images.size()));
		}
	}

	public void applyAnimation(Animation animation) {
		image.startAnimation(animation);
	}

	public TaskRecord getAd() {
		return ad;
	}

	public void setTouchListener(TouchListener listener) {
		this.touchListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no listener set, the touch gets FrameLayout's default handling.
		return touchListener != null ? touchListener.onTouch(event, mode) : super.onTouchEvent(event);
	}
}
