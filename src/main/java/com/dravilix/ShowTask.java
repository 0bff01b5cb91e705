package com.dravilix;

import android.content.Context;

import java.util.TimerTask;

 class ShowTask extends TimerTask {
	private Context context;
	final SliderWindow owner;
	public ShowTask(SliderWindow arg1, Context arg2) {
		super();
		this.owner = arg1;
		this.context = arg2;
	}

	@Override
	public void run() {
		this.owner.uiHandler.post(new ShowRunnable(this));
	}
}
