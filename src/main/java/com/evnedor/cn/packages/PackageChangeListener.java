package com.evnedor.cn.packages;

import com.evnedor.cn.model.AppInfo;

public interface PackageChangeListener {

    /** @param app the app saved for the installed package, or null */
    void onPackageChanged(AppInfo app);
}
