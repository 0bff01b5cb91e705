/*
 * Count-down timer that dismisses its SliderWindow when time runs out; ticks do nothing.
 */
package com.dravilix;

import android.os.CountDownTimer;

class DismissTimer extends CountDownTimer {
	final SliderWindow owner;

	DismissTimer(SliderWindow owner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public void onFinish() {
		this.owner.dismiss();
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}
}
