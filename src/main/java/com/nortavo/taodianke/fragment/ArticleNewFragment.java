/*
 * Keeps a WebView on the news page or on whatever url the host last passed to loadUrl. The url
 * field outlives the view, so setupView loads the latest address whenever the view is made or made
 * again.
 */
package com.nortavo.taodianke.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortavo.taodianke.R;
import com.nortavo.taodianke.constants.AppConstants;

/**
 * 文章 tab: a web page, the news list at first and later whatever url the host hands over.
 */
public class ArticleNewFragment extends BaseFragment {

    private WebView article_wv;
    /**
     * Starts as the news page and is overwritten by each loadUrl call, even before the view
     * exists.
     */
    private String url = AppConstants.NEWS_URL;

    /**
     * Implemented by the host; the home tab asks it to show a url here.
     */
    public interface UrlListener {
        void onUrlSelected(String url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_article;
    }

    @Override
    protected void setupView(View view, Bundle savedInstanceState) {
        article_wv = (WebView) view.findViewById(R.id.article_wv);
        article_wv.getSettings().setJavaScriptEnabled(true);
        // Links open inside the tab rather than in an outside browser.
        article_wv.setWebViewClient(new WebViewClient());
        article_wv.loadUrl(url);
    }

    /**
     * Shows url now, or when the view is made if it is not there yet.
     */
    public void loadUrl(String url) {
        this.url = url;
        if (article_wv != null) {
            article_wv.loadUrl(url);
        }
    }
}
