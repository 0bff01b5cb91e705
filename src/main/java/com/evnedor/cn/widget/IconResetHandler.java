/*
 * Whatever message it receives, it clears the owning AppItemView's icon bitmap and restores the
 * placeholder background that buildViews first sets.
 */
package com.evnedor.cn.widget;

import android.os.Handler;
import android.os.Message;

import com.evnedor.cn.util.ResourceStrings;

class IconResetHandler extends Handler {

	final AppItemView owner;

	IconResetHandler(AppItemView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		owner.iconView.setImageBitmap(null);
		owner.iconView.setBackgroundDrawable(ResourceStrings.getDrawable(
				owner.context, 16));
	}
}
