/*
 * The callback PanelView runs when its refresh button is tapped.
 */
package com.ywscpa.cn.ui;

public interface RefreshListener {

	void onRefresh();
}
