/*
 * Builds the ad wall in code: a refresh button sits above a list whose rows are the ads' package
 * names. A tap on the button goes to the RefreshListener, which must be set before the first tap.
 */
package com.ywscpa.cn.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ywscpa.cn.device.TaskRecord;

/**
 * The ad wall: a refresh control over the list of ads.
 */
public class PanelView extends LinearLayout implements View.OnClickListener {
	private final ArrayAdapter<String> adapter;
	private RefreshListener listener;

	public PanelView(Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		ImageButton refresh = new ImageButton(activity);
		refresh.setImageResource(android.R.drawable.ic_popup_sync);
		refresh.setOnClickListener(this);
		addView(refresh);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		addView(list);
	}

	public void setListener(RefreshListener listener) {
		this.listener = listener;
	}

	/** lists the ads by their app; null lists none */
	public void setAds(TaskRecord[] ads) {
		// Clearing first makes each call replace the list instead of adding to it.
		adapter.clear();
		for (int i = 0; ads != null && i < ads.length; i++) {
			adapter.add(ads[i].packageName);
		}
	}

	@Override
	public void onClick(View v) {
		listener.onRefresh();
	}
}
