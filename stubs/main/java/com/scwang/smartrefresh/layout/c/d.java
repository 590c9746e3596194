// Stand-in for SmartRefreshLayout's OnRefreshLoadmoreListener (obfuscated name "d"), written
// from how the app calls it; replaces com.scwang.smartrefresh.layout.c.d,
// which no Maven registry serves.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.h;

public interface d extends c {
    /** Pull-up-to-load-more was released past the threshold. */
    void b(h refreshLayout);
}
