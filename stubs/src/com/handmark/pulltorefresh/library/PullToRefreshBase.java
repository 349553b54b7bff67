// Stand-in for Android-PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library 2.x):
// only the members this app calls. A vertical LinearLayout holding the refreshable view; it keeps
// the XML id (the inner view gets a generated one). In mode PULL_FROM_END, when the end of the
// content is reached, a drag upward whose length divided by the friction passes PULL_THRESHOLD_DP
// calls the refresh listener once; no further refresh until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { DISABLED, PULL_FROM_END }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /**
     * A fixed trigger length here; the library uses its loading footer's size.
     */
    static final int PULL_THRESHOLD_DP = 64;

    private final T mRefreshableView;
    private final int mTouchSlop;
    private final float mThreshold;
    private Mode mMode = Mode.PULL_FROM_END;
    private OnRefreshListener<T> mOnRefreshListener;
    private float mFriction = 2f;
    private int mScrollDuration = 200;
    private boolean mRefreshing;
    private boolean mPulling;
    private float mDownY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mThreshold = PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density;
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(generateViewId());
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Makes the wrapped view; attrs are the wrapper's XML attributes (e.g. numColumns). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the end of the content is showing, so a pull from the end may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setFriction(float friction) {
        mFriction = friction;
    }

    public void setSmoothScrollDuration(int durationMs) {
        mScrollDuration = durationMs;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
    }

    private boolean canPull() {
        return mMode == Mode.PULL_FROM_END && !mRefreshing && isEnabled();
    }

    private float pulled(MotionEvent ev) {
        return Math.max(0f, (mDownY - ev.getY()) / mFriction);
    }

    /** Follows a gesture; returns true while it is a pull that this view owns. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && mDownY - ev.getY() > mTouchSlop && canPull() && isReadyForPullEnd()) {
                    mPulling = true;
                }
                if (mPulling) scrollTo(0, Math.round(pulled(ev)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mPulling) break;
                mPulling = false;
                // Always springs back at once; the library keeps its footer shown until
                // onRefreshComplete().
                ObjectAnimator.ofInt(this, "scrollY", getScrollY(), 0).setDuration(mScrollDuration).start();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled(ev) >= mThreshold && canPull()) {
                    mRefreshing = true;
                    if (mOnRefreshListener != null) mOnRefreshListener.onRefresh(this);
                }
                return true;
        }
        return mPulling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // reached only by a touch no child took: keep it only if it may become a pull
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && !(canPull() && isReadyForPullEnd())) return false;
        track(ev);
        return true;
    }
}
