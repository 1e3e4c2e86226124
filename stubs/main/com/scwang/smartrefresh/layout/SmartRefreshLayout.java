// Stand-in for the SmartRefreshLayout library; not its code.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Pulls show SwipeRefreshLayout's spinner here, unlike the library, whose layout draws its own
 * header.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private com.scwang.smartrefresh.layout.listener.OnRefreshListener listener;

    // Qualified: here the simple name means SwipeRefreshLayout's.
    public RefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * A pull released past the spinner's distance starts the refresh at once.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean refreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        if (!refreshing && isRefreshing() && listener != null) {
            listener.onRefresh(this);
        }
        return handled;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        // No load-more footer in this stand-in, so there is nothing to enable.
        return this;
    }

    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }
}
