/*
 * Callbacks a WebView host uses to report that a page started loading, finished, or failed.
 */
package com.prirator.android.studyfun.view.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface JsPageLoadListener {

    void onPageFinished(WebView view, String url);

    void onPageFailed(WebView view);

    void onPageStarted(WebView view, String url, Bitmap favicon);
}
