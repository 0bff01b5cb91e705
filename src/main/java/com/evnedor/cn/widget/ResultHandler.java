/*
 * Receives message 512 from LoadTask on the AppDetailView's thread, then shows either the empty
 * view or the grid of returned apps.
 */
package com.evnedor.cn.widget;

import android.os.Handler;
import android.os.Message;

import com.evnedor.cn.model.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;

/** Handles query result. */
class ResultHandler extends Handler {
  final AppDetailView owner;
    
  ResultHandler (AppDetailView view) {
    owner = view;
  }
    
  @SuppressWarnings("unchecked")
  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 512:
      AppInfo [] items = (AppInfo[]) msg.obj;
      // Cleared first, so reload works again whatever the result is. A null or empty array leaves
      // the previous items list in place.
      owner.loading = false;
      if (items == null || items.length == 0) {
        owner.showEmpty();
      } else {
        owner.items = new ArrayList();
        owner.items.addAll(Arrays.asList(items));
        owner.showItems(owner.items);
      }
      break; 
    }
  }
}
