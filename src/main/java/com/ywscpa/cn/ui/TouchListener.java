package com.ywscpa.cn.ui;

import android.view.MotionEvent;

public interface TouchListener {

	/** @param mode the mode of the SliderView touched */
	boolean onTouch(MotionEvent event, int mode);
}
