/*
 * Shows a product page in a WebView under a toolbar whose title follows the page title and whose
 * right button shares the page URL. onCreate inflates the layout and calls setupWebView, which
 * reads the "url" and "title" extras, turns on JavaScript, zoom and DOM storage, and loads the
 * URL. It also installs clients that update the title, run a page script when loading finishes,
 * log errors and drop navigations to non-http schemes. The share button reads the goodsUrl and
 * title fields, which setupWebView and setToolbarTitle keep current. The WebView is reloaded on
 * every pause and torn down on destroy.
 */
package com.nortavo.taodianke.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;

import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.util.Logger;

import java.lang.reflect.Field;

public class GoodsDetailsWebViewActivity extends BaseActivity {

    /**
     * Null until onCreate runs; onDestroy checks for null before tearing it down.
     */
    private WebView webHelp;
    /**
     * Taken from the "url" extra and used both as the page to load and as the link in the share.
     */
    private String goodsUrl;
    /**
     * Overwritten by every setToolbarTitle call, so after a page reports its title the share uses
     * that title rather than the one from the extra.
     */
    private String title;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_web_view);
        webHelp = (WebView) findViewById(R.id.web_view);
        setupWebView();

    }

    @Override
    public void setToolbarTitle(Toolbar toolbar, String title) {
        super.setToolbarTitle(toolbar, title);
        this.toolbar = toolbar;
        this.title = title;
    }

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar, boolean showLeft, boolean showRight) {
        // The left button is always shown and the right one only when the "needShare" extra is
        // true; the passed-in flags are ignored.
        super.onCreateCustomToolBar(toolbar, true, getIntent().getBooleanExtra("needShare", false));
        //修改 右菜单图标
        toolbar.showOverflowMenu();

        ImageView mMenuBtn = (ImageView) toolbar.findViewById(R.id.toolbar_right_iv);
        mMenuBtn.setImageResource(R.mipmap.ic_share_white_36dp);
        RelativeLayout menuRl = (RelativeLayout) toolbar.findViewById(R.id.toolbar_right_menu_rl);
        // The listener reads the fields at click time, so it shares the current title and URL, not
        // the values from when the toolbar was built.
        menuRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShare(title, goodsUrl, "", goodsUrl, null);
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setupWebView() {
        findViewById(R.id.tip_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        Intent detailIntent = getIntent();
        // getStringExtra returns null for an extra the caller did not set, so both fields can be
        // null at this point.
        goodsUrl = detailIntent.getStringExtra("url");
        title = detailIntent.getStringExtra("title");
        setToolbarTitle(toolbar, title);

        webHelp.getSettings().setJavaScriptEnabled(true); // 设置使用够执行JS脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 低于4.2的系统上页面脚本可经反射调用任意Java代码，只在4.2及以上添加
            webHelp.addJavascriptInterface(this, "android"); // 添加一个对象给JavaScript
        }
        webHelp.getSettings().setSupportZoom(true);
        webHelp.getSettings().setUseWideViewPort(true);
        webHelp.getSettings().setBuiltInZoomControls(true);
        webHelp.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webHelp.getSettings().setDomStorageEnabled(true);
        webHelp.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // From Honeycomb on, a setting hides the on-screen zoom buttons while pinch zoom stays
        // enabled; older releases need the reflective workaround below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webHelp.getSettings().setDisplayZoomControls(false);
        } else {
            setZoomControlGone(webHelp);
        }

        // Below 4.2 the platform itself exposes a "searchBoxJavaBridge_" object to page scripts,
        // and it is removed here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webHelp.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        Logger.logError("urlStrurlStrurlStr == " + goodsUrl);
        webHelp.loadUrl(goodsUrl);
        webHelp.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title replaces the one from the intent, both in the toolbar and
                // in the title the share button sends.
                setToolbarTitle(toolbar, title);
            }
        });
        webHelp.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page finishes, calls the page-side function app_hide_header_footer; a
                // page that does not define it only gets a script error inside the page.
                view.loadUrl("javascript:app_hide_header_footer()");
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.logError("onReceivedError == " + description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.logError("resourceRequest == " + url);
                // Returning true cancels the navigation, so a tel: link is dropped, while an http
                // or https URL falls through to the default handling.
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger.logError("resourceRequest == " + request);
                String url = request.getUrl().toString();
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                Logger.logError("onReceivedSslError");
                // the default handling cancels the load
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }
        });
    }

    /**
     * Replaces WebView's private mZoomButtonsController with a new controller whose zoom controls
     * are GONE; any reflection failure is printed and the default controls stay.
     */
    public void setZoomControlGone(View view) {
        Field field;
        try {
            field = WebView.class.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Reloads the page on every pause, before the base class handles the pause.
        webHelp.reload();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Teardown order is stop loading, hide, detach child views, then destroy; webHelp must not
        // be used after destroy.
        super.onDestroy();
        if (webHelp != null) {
            webHelp.stopLoading();
            webHelp.setVisibility(View.GONE);
            webHelp.removeAllViews();
            webHelp.getSettings().setBuiltInZoomControls(true);
            webHelp.destroy();
        }
    }
}
