package com.dravilix;

import android.os.Handler;
import android.os.Message;

class LoaderHandler extends Handler {
	final AdLoader host;

	LoaderHandler(AdLoader arg1) {
		super();
		this.host = arg1;
	}

	@Override
	public void handleMessage(Message arg3) {
		switch(arg3.what) {
		case 0: {
			if(this.host.lastShowTime > 0) {
				this.host.onAdShown();
			}

			break;
		}
		case 1: {
			this.host.showPending();
			break;
		}
		}
	}
}
