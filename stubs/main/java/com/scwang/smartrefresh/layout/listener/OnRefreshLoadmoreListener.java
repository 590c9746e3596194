// Stand-in for SmartRefreshLayout's OnRefreshLoadmoreListener, written from how the app calls it;
// replaces com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener, which no Maven
// registry serves.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadmoreListener extends OnRefreshListener {
    /** Pull-up-to-load-more was released past the threshold. */
    void onLoadmore(RefreshLayout refreshlayout);
}
