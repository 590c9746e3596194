// Small stand-in for SmartRefreshLayout (pull to refresh / pull up to load more around one
// content view), written from how the app calls it; replaces
// com.scwang.smartrefresh.layout.SmartRefreshLayout (not served by any Maven registry). Members keep the obfuscated names the app uses.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.c;
import com.scwang.smartrefresh.layout.c.d;

public class SmartRefreshLayout extends FrameLayout implements h {

    private final int touchSlop;
    private final float threshold;
    private c refreshListener;
    private d loadmoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    /** 1 while pulling down (refresh), -1 while pulling up (load more), 0 otherwise. */
    private int dragDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    /** setOnRefreshListener */
    public void a(c listener) {
        refreshListener = listener;
    }

    /** setOnRefreshLoadmoreListener */
    public void a(d listener) {
        refreshListener = listener;
        loadmoreListener = listener;
    }

    /** setEnableLoadmore */
    @Override
    public void V(boolean enabled) {
        enableLoadmore = enabled;
    }

    /** setEnableRefresh */
    public void W(boolean enabled) {
        enableRefresh = enabled;
    }

    /** isEnableRefresh */
    public boolean na() {
        return enableRefresh;
    }

    /** finishRefresh */
    public void mY() {
        refreshing = false;
    }

    /** finishLoadmore */
    public void mZ() {
        loading = false;
    }

    @Override
    public void Z(boolean success) {
        loading = false;
    }

    @Override
    public void nc() {
        loading = false;
    }

    private boolean canRefresh() {
        return enableRefresh && refreshListener != null && !refreshing && !loading;
    }

    private boolean canLoadmore() {
        return enableLoadmore && loadmoreListener != null && !loading && !refreshing;
    }

    /** Starts a drag when the content is at the matching edge and the move passes the slop. */
    private void checkDragStart(float dy) {
        View content = getChildAt(0);
        if (dy > touchSlop && canRefresh() && !content.canScrollVertically(-1)) {
            dragDirection = 1;
        } else if (dy < -touchSlop && canLoadmore() && !content.canScrollVertically(1)) {
            dragDirection = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getChildCount() == 0) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragDirection == 0) {
            checkDragStart(ev.getY() - downY);
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getChildCount() == 0) {
            return false;
        }
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0) {
                    checkDragStart(dy);
                }
                if (dragDirection != 0) {
                    // The content follows the finger at half speed, only in the drag direction.
                    getChildAt(0).setTranslationY((dragDirection > 0 ? Math.max(0, dy) : Math.min(0, dy)) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getChildAt(0).setTranslationY(0);
                int direction = dragDirection;
                dragDirection = 0;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (direction > 0 && dy > threshold && canRefresh()) {
                        refreshing = true;
                        refreshListener.a(this);
                    } else if (direction < 0 && -dy > threshold && canLoadmore()) {
                        loading = true;
                        loadmoreListener.b(this);
                    }
                }
                return true;
        }
        return false;
    }
}
