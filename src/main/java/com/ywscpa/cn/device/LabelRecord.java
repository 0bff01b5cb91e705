package com.ywscpa.cn.device;

/**
 * The ad query: how many ads, which kind (0 the ad shown in the app, 1 the exit ad) and the ids to
 * leave out ("12,").
 */
public class LabelRecord {
	public int count;
	public int type;
	public String excludedIds;
}
