/*
 * Pairs a floating, mode 1 SliderView with an AlertDialog, and handles both of the dialog's
 * buttons itself.
 */
package com.ywscpa.cn.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ywscpa.cn.device.TaskRecord;
import com.ywscpa.cn.service.LoadLauncher;

/**
 * The exit ad: its image, a button that downloads its app and one that leaves the activity.
 */
public class PromoDialog implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final TaskRecord ad;
	private final AlertDialog dialog;

	public PromoDialog(Activity activity, TaskRecord ad) {
		this.activity = activity;
		this.ad = ad;
		SliderView image = new SliderView(activity, ad, 1);
		// setup must run before the dialog shows, so that the first image is already loaded.
		image.setup();
		dialog = new AlertDialog.Builder(activity).setView(image).setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, this).create();
	}

	public void show() {
		dialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button other than the positive one finishes the activity; the positive one leaves
		// the activity open.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			LoadLauncher.download(activity, ad);
		} else {
			activity.finish();
		}
	}
}
