/*
 * Runs on a ThreadPool thread. It requests apps for the current session and the detail view's id
 * list from AppRepository, then sends the returned array to the owner's resultHandler as message
 * 512.
 */
package com.evnedor.cn.widget;

import android.os.Message;

import com.evnedor.core.CoreManager;
import com.evnedor.cn.model.AppRequest;
import com.evnedor.cn.model.AppInfo;
import com.evnedor.cn.data.AppRepository;

/** Loads suggested game items. */
class LoadTask implements Runnable {
  final AppDetailView owner;
    
  LoadTask(AppDetailView view) {
    owner = view;
  }
    
  @Override
  public void run() {
    AppRequest query = new AppRequest();
    query.sessionId = CoreManager.database.getSessionId();
    query.appIds = owner.joinPackageNames();
        
    // A blocking query that runs off the view's thread, which is why the result goes back through
    // the handler.
    AppInfo[] items = AppRepository.getInstance(owner.context).query(query);
    Message msg = new Message();
    msg.what = 512;
    msg.obj = items;
    owner.resultHandler.sendMessage(msg);
  }
}
