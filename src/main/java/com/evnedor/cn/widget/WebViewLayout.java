/*
 * Holds one full-width WebView with JavaScript enabled and horizontal scroll bars hidden. loadPage
 * sends a URL to it, and the attached client keeps links that are followed from there loading
 * inside the same view.
 */
package com.evnedor.cn.widget;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Wraps a WebView that keeps followed links inside itself.
 */
public class WebViewLayout extends LinearLayout {

	private Context context;
	private WebView webView;

	public WebViewLayout(Context context) {
		super(context);
		this.context = context;

		initWebView();
	}

	private void initWebView() {
		webView = new WebView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(webView, params);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		// Pages loaded later through loadPage, and the links clicked in them, all pass through
		// this client.
		webView.setWebViewClient(new UrlOverrideClient(this));
	}

	public void loadPage(String url) {
		webView.loadUrl(url);
	}

}
