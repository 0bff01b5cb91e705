/*
 * Loads every link the page follows back into the same WebView, returning true so no other app is
 * asked to open it.
 */
package com.evnedor.cn.widget;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlOverrideClient extends WebViewClient {

	final WebViewLayout owner;

	UrlOverrideClient(WebViewLayout owner) {
		this.owner = owner;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url){
		view.loadUrl(url);
		return true;
	}

}
