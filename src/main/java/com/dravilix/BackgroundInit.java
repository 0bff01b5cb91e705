package com.dravilix;

import com.ywscpa.cn.service.LoadLauncher;

/**
 * Reports what an earlier run left in the RecordStore.
 */
class BackgroundInit extends Thread {
	final SliderSdk owner;

	BackgroundInit(SliderSdk owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		new LoadLauncher().startLoad(SliderSdk.appContext, 0);
	}
}
