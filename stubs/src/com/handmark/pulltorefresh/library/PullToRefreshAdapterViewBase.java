// Stand-in for Android-PullToRefresh's PullToRefreshAdapterViewBase: only the members this app
// calls on its list and grid. Ready to pull when the last row is fully shown (or there are none);
// the last-item listener is called each time the last row comes into view while scrolling.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {
    private OnLastItemVisibleListener mLastItemListener;
    private boolean mLastItemShown;

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                boolean shown = totalCount > 0 && first + visibleCount >= totalCount;
                // Fires as the last row appears; the library waits until scrolling stops.
                if (shown && !mLastItemShown && mLastItemListener != null) mLastItemListener.onLastItemVisible();
                mLastItemShown = shown;
            }
        });
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mLastItemListener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setEmptyView(View emptyView) {
        getRefreshableView().setEmptyView(emptyView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T v = getRefreshableView();
        ListAdapter a = v.getAdapter();
        if (a == null || a.isEmpty()) return true;
        int last = a.getCount() - 1;
        if (v.getLastVisiblePosition() < last) return false;
        View lastChild = v.getChildAt(last - v.getFirstVisiblePosition());
        return lastChild != null && lastChild.getBottom() <= v.getHeight() - v.getPaddingBottom();
    }
}
