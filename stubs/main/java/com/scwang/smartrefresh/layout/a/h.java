// Stand-in for SmartRefreshLayout's RefreshLayout interface (obfuscated name "h"), written from
// how the app calls it; replaces com.scwang.smartrefresh.layout.a.h,
// which no Maven registry serves.
package com.scwang.smartrefresh.layout.a;

public interface h {
    /** Ends a load-more; the flag tells whether it succeeded. */
    void Z(boolean success);

    /** Enables or disables load-more. */
    void V(boolean enabled);

    /** Ends a load-more that was refused or is already finished elsewhere. */
    void nc();
}
