// Stand-in for SmartRefreshLayout's OnRefreshListener, written from how the app calls it;
// replaces com.scwang.smartrefresh.layout.listener.OnRefreshListener, which no Maven registry serves.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    /** Pull-to-refresh was released past the threshold. */
    void onRefresh(RefreshLayout refreshlayout);
}
