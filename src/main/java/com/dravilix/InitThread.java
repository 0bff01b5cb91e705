/*
 * Thread that schedules a ShowTask on the owner's shared Timer, first after one second and then
 * every second, creating the Timer if none exists.
 */
package com.dravilix;

import android.content.Context;

import java.util.Timer;

public class InitThread extends Thread {
	private Context context;
	final SliderWindow owner;

	public InitThread(SliderWindow owner, Context context) {
		super();
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void run() {
		super.run();
		ShowTask task = new ShowTask(this.owner, this.context);
		if(this.owner.timer == null) {
			this.owner.timer = new Timer();
		}

		this.owner.timer.schedule(task, 1000, 1000);
	}
}
