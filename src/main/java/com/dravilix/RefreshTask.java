package com.dravilix;

import com.ywscpa.cn.device.LabelRecord;
import com.ywscpa.cn.device.TaskRecord;
import com.ywscpa.cn.service.DataService;

/**
 * Fetches the ads for the wall on the pool and hands them to the panel on the UI thread.
 */
class RefreshTask implements Runnable {
	final SliderPanel panel;

	RefreshTask(SliderPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		LabelRecord query = new LabelRecord();
		query.count = 10;
		final TaskRecord[] ads = DataService.getInstance(panel.activity).fetchRecords(query);
		panel.handler.post(new Runnable() {
			@Override
			public void run() {
				panel.sliderView.setAds(ads);
			}
		});
	}
}
