/*
 * Hosts one web page in a WebView inside a pull-to-refresh layout. onCreate reads the extras, sets
 * up refresh, turns on JavaScript and DOM storage, and loads url. A finished page ends any
 * refresh, and the page's own title fills the toolbar only when no title extra was passed.
 * onCreateCustomToolBar keeps the toolbar that setToolbarTitle and the share click use. Back steps
 * through the page history before closing the screen.
 */
package com.nortavo.taodianke.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A web page: extras "url", "title", "needShare" (the toolbar's share menu) and "refresh"
 * (pull to reload, on by default).
 */
public class WebViewActivity extends BaseActivity {

    private WebView web_view;
    private SmartRefreshLayout refresh_srl;
    private Toolbar toolbar;
    private String url;
    private String title;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        web_view = (WebView) findViewById(R.id.web_view);
        refresh_srl = (SmartRefreshLayout) findViewById(R.id.refresh_srl);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        setToolbarTitle(toolbar, title);

        refresh_srl.setEnableLoadmore(false);
        // Pull to reload is off only when the caller passes refresh as false; loading more at the
        // bottom is never offered.
        refresh_srl.setEnableRefresh(intent.getBooleanExtra("refresh", true));
        refresh_srl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                web_view.reload();
            }
        });

        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setDomStorageEnabled(true);
        // onPageFinished fires for every load, the first included, so the refresh indicator stops
        // whether the load came from a pull or from a link.
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                refresh_srl.finishRefresh();
            }
        });
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The page's own title is shown only when none was passed.
                if (TextUtils.isEmpty(title)) {
                    setToolbarTitle(toolbar, pageTitle);
                }
            }
        });
        web_view.loadUrl(url);
    }

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar, boolean showBack, boolean showRight) {
        // The back arrow always shows, whatever the caller asked; the right menu shows only when
        // needShare is true.
        super.onCreateCustomToolBar(toolbar, true, getIntent().getBooleanExtra("needShare", false));
        this.toolbar = toolbar;
        // The share click uses title and url as read in onCreate, so it shares the first address
        // even after the user has followed links.
        toolbar.findViewById(R.id.toolbar_right_menu_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare(title, url, "", url, null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and closes the screen only from the first
        // page.
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
