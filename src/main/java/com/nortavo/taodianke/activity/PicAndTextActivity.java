/*
 * Shows an HTML string from the intent extra "data" in a WebView and tears that WebView down when
 * the activity is destroyed. init loads the markup with about:blank as base URL and UTF-8 as
 * encoding. onDestroy passes the view to releaseWebView, which detaches it from its parent, stops
 * loading, turns off JavaScript, clears history and content, and then destroys it, ignoring any
 * exception along the way.
 */
package com.nortavo.taodianke.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;

public class PicAndTextActivity extends BaseActivity {
    private String htmlData = "";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_text);
        init();
    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        super.setToolbarTitle(toolbar, getString(R.string.picAndTextDetails));
    }

    private void init() {
        htmlData = getIntent().getStringExtra("data");
        webView = (WebView) findViewById(R.id.goods_details_web);
        webView.loadDataWithBaseURL("about:blank",htmlData,"text/html","utf-8","");
    }

    /**
     * Does nothing for a null view.
     */
    private void releaseWebView(WebView webView){
        if (null != webView) {
            try {
                ViewParent viewParent = webView.getParent();
                if (null != viewParent) {
                    ((ViewGroup) viewParent).removeView(webView);
                }
                webView.stopLoading();
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                try {
                    webView.destroy();

                }catch (Throwable e){

                }
            }catch (Exception e){

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWebView(webView);
    }
}
