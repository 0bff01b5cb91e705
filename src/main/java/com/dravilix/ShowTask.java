/*
 * TimerTask that only posts a ShowRunnable to the owner's uiHandler, so view work happens on that
 * handler's thread rather than the Timer thread.
 */
package com.dravilix;

import android.content.Context;

import java.util.TimerTask;

 class ShowTask extends TimerTask {
	private Context context;
	final SliderWindow owner;
	public ShowTask(SliderWindow owner, Context context) {
		super();
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void run() {
		this.owner.uiHandler.post(new ShowRunnable(this));
	}
}
