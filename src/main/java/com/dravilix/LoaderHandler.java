/*
 * Runs AdLoader work on the handler's thread. Message 0 shows the current ad only while a
 * startShow is waiting; message 1 calls showPending.
 */
package com.dravilix;

import android.os.Handler;
import android.os.Message;

class LoaderHandler extends Handler {
	final AdLoader host;

	LoaderHandler(AdLoader host) {
		super();
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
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
