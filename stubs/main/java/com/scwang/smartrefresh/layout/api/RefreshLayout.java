// Stand-in for SmartRefreshLayout's RefreshLayout interface, written from how the app calls it;
// replaces com.scwang.smartrefresh.layout.api.RefreshLayout, which no Maven registry serves.
package com.scwang.smartrefresh.layout.api;

/**
 * Declares three of the library interface's many methods.
 */
public interface RefreshLayout {
    /** Ends a load-more; the flag tells whether it succeeded. */
    void finishLoadmore(boolean success);

    /** Ends a load-more that was refused or is already finished elsewhere. */
    void finishLoadmore();

    /** Enables or disables load-more. */
    void setEnableLoadmore(boolean enabled);
}
