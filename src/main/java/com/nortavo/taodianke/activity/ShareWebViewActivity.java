/*
 * Shows a web page named in the intent extras inside a WebView that has pull-to-refresh and a
 * four-platform share grid. onCreate finds the views and calls setupWebView. That method reads
 * url, title, text and refresh from the intent, configures JavaScript, zoom and storage, registers
 * two JavaScript bridges, loads the page, and installs the chrome client, the page client and the
 * refresh callbacks. Page titles and the bridge's description update the fields that onItemClick
 * passes to showShareTopic. File uploads requested by the page go through openFileChooser with
 * request code 15 and return in onActivityResult, which hands the picked URIs to the pending
 * ValueCallback and then clears it.
 */
package com.nortavo.taodianke.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ZoomButtonsController;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.analytics.sdk.Analytics;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.nortavo.taodianke.BaseActivity;
import com.nortavo.taodianke.R;
import com.nortavo.taodianke.adapter.SharePlatformAdapter;
import com.nortavo.taodianke.listener.ItemClickListener;
import com.nortavo.taodianke.model.SharePlatform;
import com.nortavo.taodianke.util.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ShareWebViewActivity extends BaseActivity implements ItemClickListener<SharePlatform> {

  private WebView webHelp;
  private String url;
  private String title;
  private String description;
  private String text;
  private Toolbar toolbar;

  private SmartRefreshLayout refresh_srl;
  private RecyclerView share_platform_rv;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_share_web_view);

    webHelp = (WebView) findViewById(R.id.web_view);
    refresh_srl = (SmartRefreshLayout) findViewById(R.id.refresh_srl);
    share_platform_rv = (RecyclerView) findViewById(R.id.share_platform_rv);

    setupWebView();
  }

  /**
   * These hold the page's pending file request until the chooser returns. Each is set to null
   * after it receives a value, so the page can ask again.
   */
  private ValueCallback<Uri> uploadMessage;
  private ValueCallback<Uri[]> uploadMessageArray;

  /**
   * Also stores the toolbar and title. Once onReceivedTitle calls this, the page's own title
   * replaces the intent title, and that page title is what onItemClick shares.
   */
  @Override public void setToolbarTitle(Toolbar toolbar, String title) {
    super.setToolbarTitle(toolbar, title);
    this.toolbar = toolbar;
    this.title = title;
  }

  @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface" })
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private void setupWebView() {
    Intent intent = getIntent();

    url = intent.getStringExtra("url");
    title = intent.getStringExtra("title");

    text = intent.getStringExtra("text");

    // The extra defaults to true, so pull-to-refresh is disabled only when a caller passes false
    // explicitly.
    if (!intent.getBooleanExtra("refresh", true)) {
      refresh_srl.setEnableRefresh(false);
    }

    setToolbarTitle(toolbar, title);

    share_platform_rv.setLayoutManager(new GridLayoutManager(this, 4));
    // The activity itself is the item listener, so taps on the grid arrive in onItemClick.
    share_platform_rv.setAdapter(new SharePlatformAdapter(buildPlatformList(), ShareWebViewActivity.this));

    webHelp.getSettings().setJavaScriptEnabled(true);
    // The bridges are registered only from API 17 on, where the page can call only methods marked
    // @JavascriptInterface. Below that level the page gets neither "android" nor "java_obj".
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // 17 以下页面脚本可经注入对象反射调用任意方法
      webHelp.addJavascriptInterface(this, "android");
      webHelp.addJavascriptInterface(new JsBridge(), "java_obj");
    }
    webHelp.getSettings().setSupportZoom(true);
    webHelp.getSettings().setUseWideViewPort(true);
    webHelp.getSettings().setBuiltInZoomControls(true);
    webHelp.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //解决无法打开window.open("")问题
    webHelp.getSettings().setDomStorageEnabled(true);//本地存储
    webHelp.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

    // From API 11 the on-screen zoom buttons are hidden through settings; older devices go through
    // the reflection in setZoomControlGone.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      webHelp.getSettings().setDisplayZoomControls(false);
    } else {
      setZoomControlGone(webHelp);
    }

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
      webHelp.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    Logger.logError("urlStrurlStrurlStr == " + url);

    webHelp.loadUrl(url);

    webHelp.setWebChromeClient(new WebChromeClient() {

      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        // Keeps the toolbar and the title used for sharing in step with the current page.
        setToolbarTitle(toolbar, title);
      }

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        // The refresh spinner ends at 90 percent instead of waiting for a full load.
        if (newProgress >= 90) refresh_srl.finishRefresh();
        super.onProgressChanged(view, newProgress);
      }

      // for Lollipop, all in one
      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        // Returning true means the activity must call this callback itself, which happens in
        // handleFileChooserResult, even with null when the user cancels.
        uploadMessageArray = filePathCallback;
        ShareWebViewActivity.this.openFileChooser();
        return true;
      }
    });

    webHelp.setWebViewClient(new WebViewClient() {
      @Override public void onPageStarted(WebView view, String s, Bitmap favicon) {
        super.onPageStarted(view, s, favicon);
      }

      @Override public void onPageFinished(WebView view, String url) {
        // Runs after every page load. It calls the page's own app_hide_header_footer, sends the
        // page HTML to showSource, and sends the meta description to showDescription. If the page
        // has no description meta tag, querySelector returns null, the script throws, and
        // description keeps its previous value.
        view.loadUrl("javascript:app_hide_header_footer()");
        view.loadUrl(
            "javascript:window.java_obj.showSource(document.getElementsByTagName('html')[0].innerHTML);");
        view.loadUrl(
            "javascript:window.java_obj.showDescription(document.querySelector('meta[name=\"description\"]').getAttribute('content'));");
        super.onPageFinished(view, url);
      }

      @Override public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        // Ends the refresh spinner on a load error.
        refresh_srl.finishRefresh();
        Logger.logError("onReceivedError == " + description);
      }

      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.logError("resourceRequest == " + url);
        return super.shouldOverrideUrlLoading(view, url);
      }

      // Returns true in every case, so the WebView never navigates by itself. http and https links
      // are loaded again through loadUrl. Any other scheme is handed to an app via ACTION_VIEW
      // when queryIntentActivities finds one, and is dropped otherwise.
      @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          Logger.logError("resourceRequest == " + request.getUrl());
          Logger.logError("resourceRequest.getUrl().getScheme() = " + request.getUrl().getScheme());
          if (!request.getUrl().getScheme().startsWith("http") && !request.getUrl()
                  .getScheme()
                  .startsWith("https")) {
            PackageManager pm = getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());

            // Checking for a matching activity first keeps startActivity from throwing
            // ActivityNotFoundException for a scheme that no installed app handles.
            boolean appInstalled = !(pm.queryIntentActivities(intent, 0).isEmpty());

            if (appInstalled) {
              startActivity(intent);
            }
          } else {
            view.loadUrl(request.getUrl().toString());
          }
        }

        return true;
      }

      @Override public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);

      }

      @Override
      public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        Logger.logError("onReceivedSslError");
        // Keeps the default WebViewClient handling, which cancels the load after an SSL error.
        super.onReceivedSslError(webView, handler, error);

      }
    });

    // Only pull-to-refresh is active, and it reloads the current page; onLoadmore does nothing.
    refresh_srl.setEnableLoadmore(false);
    refresh_srl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
      @Override public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {

      }

      @Override public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
        webHelp.reload();
      }
    });
  }

  /**
   * Used only below API 11. It replaces WebView's private mZoomButtonsController field with a
   * controller whose zoom controls are hidden. Any reflection failure is printed and ignored,
   * which leaves the default controls in place.
   */
  public void setZoomControlGone(View view) {

    Class classType;

    Field field;

    try {
      classType = WebView.class;

      field = classType.getDeclaredField("mZoomButtonsController");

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

  /**
   * The methods are exposed to page scripts as window.java_obj. The WebView calls them on its own
   * background thread, not on the UI thread.
   */
  public final class JsBridge {
    @JavascriptInterface
    public void showSource(String html) {
      System.out.println("====>html=" + html);
    }

    @JavascriptInterface
    public void showDescription(String str) {
      // Stores the page's meta description, which arrives after every finished page load.
      description = str;
      Logger.logError("descStrdescStr == " + description);
      System.out.println("====>html=" + str);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The WebView is stopped, detached from its child views and destroyed, so its content and
    // memory are released along with the activity.
    if (webHelp != null) {
      webHelp.stopLoading();// 去除WebView加载的内容
      webHelp.setVisibility(View.GONE);
      webHelp.removeAllViews();// 去除WebView内的视图
      webHelp.getSettings().setBuiltInZoomControls(true);
      webHelp.destroy();// 去除WebView内的内容,释放内存
    }
  }

  /**
   * Maps the tapped alias to a ShareSDK platform name and records an analytics event. WeChat also
   * shows a "content copied" toast. The share always sends the current title, the intent text, the
   * app topic URL string and the page URL; an unknown alias leaves the platform name empty.
   */
  @Override public void onItemClick(SharePlatform platform, int position) {
    String platformTarget = "";
    Logger.logError("platform.getAlias() == " + platform.getAlias());
    switch (platform.getAlias()) {
      case "wechat":
        Analytics.trackEvent(this, "31");
        platformTarget = Wechat.NAME;
        showToastShort(getString(R.string.contentCopied));
        break;
      case "wechat_moments":
        Analytics.trackEvent(this, "32");
        platformTarget = WechatMoments.NAME;
        break;
      case "sina":
        platformTarget = SinaWeibo.NAME;
        Analytics.trackEvent(this, "34");
        break;
      case "qq":
        Analytics.trackEvent(this, "33");
        platformTarget = QQ.NAME;
        break;
    }

    showShareTopic(title, text, getString(R.string.app_topic_url), url, platformTarget);
  }

  /**
   * The aliases must match the case labels in onItemClick.
   */
  private ArrayList<SharePlatform> buildPlatformList() {
    ArrayList<SharePlatform> sharePlatforms = new ArrayList<>();

    sharePlatforms.add(new SharePlatform(
        R.drawable.ssdk_oks_classic_wechat,
        getString(R.string.share_platform_wechat),
        "wechat"
    ));

    sharePlatforms.add(new SharePlatform(
        R.drawable.ssdk_oks_classic_wechatmoments,
        getString(R.string.share_platform_wechat_moments),
        "wechat_moments"
    ));

    sharePlatforms.add(new SharePlatform(
        R.drawable.ssdk_oks_classic_sinaweibo,
        getString(R.string.share_platform_sina),
        "sina"
    ));

    sharePlatforms.add(new SharePlatform(
        R.drawable.ssdk_oks_classic_qq,
        getString(R.string.share_platform_qq),
        "qq"
    ));

    return sharePlatforms;
  }

  /**
   * Limits the chooser to openable images. Request code 15 must match the checks in
   * onActivityResult and handleFileChooserResult.
   */
  private void openFileChooser() {
    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    i.addCategory(Intent.CATEGORY_OPENABLE);
    i.setType("image/*");
    startActivityForResult(Intent.createChooser(i, "Image Chooser"), 15);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // Results are handled only for this request code and only while a callback is waiting. The
    // single uri is computed for the older one-URI callback.
    if (15 == requestCode && (uploadMessage != null || uploadMessageArray != null)) {
      Uri uri = null;
      if (intent != null && resultCode == Activity.RESULT_OK) uri = intent.getData();

      // The array callback takes priority when both callbacks are set.
      if (uploadMessageArray != null) {
        handleFileChooserResult(requestCode, resultCode, intent);
      } else if (uploadMessage != null) {
        uploadMessage.onReceiveValue(uri);
        uploadMessage = null;
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 15 && uploadMessageArray != null) {
      Uri[] results = null;
      String dataString;

      if (resultCode == Activity.RESULT_OK && data != null) {
        dataString = data.getDataString();
        ClipData clipData = data.getClipData();

        if (clipData != null) {
          results = new Uri[clipData.getItemCount()];
          for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            results[i] = item.getUri();
          }
        }

        if (dataString != null) results = new Uri[] { Uri.parse(dataString) };
      }

      uploadMessageArray.onReceiveValue(results);
      // Clearing the callback lets the next onShowFileChooser call store a new one.
      uploadMessageArray = null;
    }
  }
}
