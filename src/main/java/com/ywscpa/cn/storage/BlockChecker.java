package com.ywscpa.cn.storage;

import com.evnedor.cn.util.DensityUtil;

/**
 * An ad whose app is already installed is blocked.
 */
public class BlockChecker {

	public boolean isBlocked(String packageName) {
		return DensityUtil.isPackageInstalled(DisplayUtils.context, packageName);
	}
}
