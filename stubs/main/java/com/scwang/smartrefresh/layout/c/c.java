// Stand-in for SmartRefreshLayout's OnRefreshListener (obfuscated name "c"), written from how
// the app calls it; replaces com.scwang.smartrefresh.layout.c.c,
// which no Maven registry serves.
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.h;

public interface c {
    /** Pull-to-refresh was released past the threshold. */
    void a(h refreshLayout);
}
