/*
 * Keeps link navigation inside the given WebView, logs each page that starts loading, and makes
 * the WebView visible when a page finishes.
 */
package com.solrovex.jurassic.craft.myUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class MyWebViewClient extends WebViewClient {

        Activity activity;
        WebView webView;
        View progressView;
        Button button;

        public MyWebViewClient(Activity act, WebView wView, View progressView, Button button)
        {
            activity=act;
            webView=wView;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation in this WebView instead of
            // passing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Acts on the WebView given to the constructor, not on the view passed in.
            webView.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("GoogleApps", "loading " + url);
            super.onPageStarted(view, url, favicon);
        }
}
