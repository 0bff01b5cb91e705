/*
 * Wraps a PanelView for an Activity and runs refreshTask on ThreadPool at construction and each
 * time the view calls onRefresh. getView returns the view for the caller to place in its layout.
 */
package com.dravilix;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.evnedor.cn.async.ThreadPool;
import com.ywscpa.cn.ui.PanelView;
import com.ywscpa.cn.ui.RefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SliderPanel implements RefreshListener{
	int count = 0;
	/**
	 * Created with the looper of the thread that constructs the panel.
	 */
	Handler handler = new Handler();
	List views = new ArrayList();
	private Runnable refreshTask = new RefreshTask(this);
	PanelView sliderView;
	Activity activity;

	public SliderPanel(Activity activity) {
		super();
		this.activity = activity;
		this.sliderView = new PanelView(activity);
		this.sliderView.setListener(this);
		this.scheduleRefresh();
	}

	private void scheduleRefresh() {
		ThreadPool.getInstance().execute(this.refreshTask);
	}

	@Override
	public void onRefresh() {
		this.scheduleRefresh();
	}
	
	
	public View getView(){
        return sliderView;
    }

}
