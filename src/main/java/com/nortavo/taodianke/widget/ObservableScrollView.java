/*
 * Forwards every scroll-position change of this ScrollView to at most one listener, after the
 * framework has handled the change. The listener gets the view itself with the new and old
 * offsets. It can be replaced at any time, and setting null stops the reports.
 */
package com.nortavo.taodianke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll change to its listener.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollListener scrollListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // The check is needed because no listener has to be set; until one is, scrolling works as
        // a plain ScrollView.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollListener {
        void onScrollChanged(ObservableScrollView v, int x, int y, int oldx, int oldy);
    }
}
