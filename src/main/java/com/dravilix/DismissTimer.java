package com.dravilix;

import android.os.CountDownTimer;

class DismissTimer extends CountDownTimer {
	final SliderWindow owner;

	DismissTimer(SliderWindow arg1, long arg2, long arg4) {
		super(arg2, arg4);
		this.owner = arg1;
	}

	@Override
	public void onFinish() {
		this.owner.dismiss();
	}

	@Override
	public void onTick(long arg1) {
	}
}
