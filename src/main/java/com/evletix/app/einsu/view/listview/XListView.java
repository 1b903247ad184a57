/*
 * Turns a ListView into a pull-to-refresh, pull-to-load list by adding two rows: a header whose
 * visible height follows the finger, and a footer lifted by a growing bottom margin. onTouchEvent
 * turns finger movement into header height or footer margin. On release it decides whether to
 * start a refresh or a load, then rolls the row back through one shared Scroller that
 * mScrollBackTask steps each animation frame. mPullRefreshing and mPullLoading are the in-progress
 * flags: the start methods set them and the stop methods clear them, and while they are set the
 * header or footer keeps its loading state.
 */
package com.evletix.app.einsu.view.listview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新, 上拉加载更多的 ListView.
 * Pulling the top down past the header's height and letting go calls onRefresh; pulling the
 * bottom up past PULL_LOAD_MORE_DELTA (or tapping the footer) calls onLoadMore. Each stays in
 * progress, and is not called again, until stopRefresh/stopLoadMore.
 * The header is the list's first row, so item positions count it.
 */
public class XListView extends ListView {

    /** 回弹时间 */
    private static final int SCROLL_DURATION = 400;
    /** 上拉超过此距离(dp)松手即加载更多 */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /** 手指移动距离与头尾拉开距离之比 */
    private static final float OFFSET_RADIO = 1.8f;

    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /**
     * -1 means no touch is being tracked; onTouchEvent takes the first raw Y it sees as the base
     * and goes back to -1 on release.
     */
    private float mLastY = -1;
    /**
     * Shared by header and footer roll backs; mScrollBack tells mScrollBackTask which one the
     * current run drives.
     */
    private Scroller mScroller;
    private int mScrollBack;
    private IXListViewListener mListViewListener;

    private HeaderView mHeaderView;
    /**
     * The full header height, 60dp in pixels. The header must be pulled past it to be ready, and a
     * running refresh holds the header at it.
     */
    private int mHeaderViewHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    private FooterView mFooterView;
    /**
     * False by default, so loading more stays off, with the footer hidden, until
     * setPullLoadEnable(true).
     */
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    /**
     * Guards addFooterView so that repeated setAdapter calls add the footer row only once.
     */
    private boolean mIsFooterReady = false;
    /**
     * PULL_LOAD_MORE_DELTA in pixels; the footer margin must pass it for a release to load more.
     */
    private int mPullLoadMoreDelta;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Decelerating, so roll backs start fast and ease into place.
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mHeaderViewHeight = dp(context, 60);
        mPullLoadMoreDelta = dp(context, PULL_LOAD_MORE_DELTA);
        mHeaderView = new HeaderView(context, mHeaderViewHeight);
        addHeaderView(mHeaderView);
        mFooterView = new FooterView(context);
        mFooterView.hide();
    }

    private static int dp(Context context, int value) {
        // Converts dp to pixels by the screen density: at density 3, 60dp becomes 180 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes in once, before the first adapter
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        // Later calls skip the block above and only replace the adapter.
        super.setAdapter(adapter);
    }

    /**
     * 是否可下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE rather than GONE keeps the content's size in the layout; with refresh off,
        // onTouchEvent no longer opens the header.
        mHeaderView.mContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 是否可上拉加载更多; the footer shows only while it is.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Enabling drops any load in progress, so the footer shows its normal hint and a new
            // load can start.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(STATE_NORMAL);
            // A tap starts a load just as a pull past the threshold does; startLoadMore ignores it
            // while a load is running.
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 停止刷新, 收起头部
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            // Cleared before resetHeaderHeight so the header rolls fully out of sight instead of
            // stopping at full height.
            mPullRefreshing = false;
            mHeaderView.setState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /**
     * 停止加载更多
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // Only the hint changes; the footer margin was already rolled back when the finger
            // lifted.
            mFooterView.setState(STATE_NORMAL);
        }
    }

    /**
     * 设置头部显示的上次刷新时间
     */
    public void setRefreshTime(String time) {
        mHeaderView.mTime.setText(time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private void updateHeaderHeight(float delta) {
        // delta may be negative; setVisibleHeight clamps the result at 0, so pushing up closes the
        // header without going below zero.
        mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
        if (!mPullRefreshing) {
            // During a refresh the loading hint stays; otherwise the hint flips to ready once the
            // header is taller than full height.
            mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list at its first row, the header, so the list does not scroll away under the
        // finger while the header grows.
        setSelection(0);
    }

    /**
     * Rolls the header back: to its full height while refreshing, else out of sight.
     */
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisibleHeight();
        // While refreshing, a header at or under full height is left where it is; only an
        // over-pulled header rolls back, and only to full height.
        if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
        mScrollBack = SCROLLBACK_HEADER;
        // Animates from the current height to the target: at 250 pixels, with a refresh running
        // and a full height of 180, the scroller runs from 250 by -70.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // Removing the task first leaves only one task stepping the scroller each frame.
        removeCallbacks(mScrollBackTask);
        postOnAnimation(mScrollBackTask);
    }

    private void updateFooterHeight(float delta) {
        // The margin grows as the finger goes up: a margin of 100 pixels and a delta of 20 give
        // 120.
        int height = mFooterView.getBottomMargin() + (int) delta;
        if (!mPullLoading) {
            // Ready once the margin passes mPullLoadMoreDelta, which is 150 pixels at density 3.
            mFooterView.setState(height > mPullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
        }
        mFooterView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        // The footer always rolls back to no margin, loading or not; there is nothing to do when
        // it is already at 0.
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            removeCallbacks(mScrollBackTask);
            postOnAnimation(mScrollBackTask);
        }
    }

    private void startRefresh() {
        // A second release while refreshing neither repeats the state change nor calls onRefresh
        // again.
        if (mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        mHeaderView.setState(STATE_LOADING);
        // The listener is optional; without one, the header still shows loading until stopRefresh.
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A gesture whose ACTION_DOWN this method never saw still gets a base for its first move.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                // a new touch takes over from a roll back under way
                mScroller.forceFinished(true);
                removeCallbacks(mScrollBackTask);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw Y is measured on the screen, so it holds steady while the list moves under
                // the finger; a positive deltaY means the finger moved down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header comes first. It follows the finger when its row is the first visible
                // one and it is already open or the finger moves down, so once open it also
                // shrinks when pushed back up.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // OFFSET_RADIO damps the pull: a 90-pixel move changes the header by 50
                    // pixels.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // The footer row is last when the last visible position is getCount() - 1,
                    // since getCount counts the header and footer. An upward move of 90 pixels
                    // (deltaY -90) adds 50 to the margin.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // ACTION_UP, ACTION_CANCEL
                mLastY = -1;
                // On release, a refresh starts only when the header was pulled past full height.
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
                        startRefresh();
                    }
                    // Runs after startRefresh so that, with the flag already set, the header
                    // settles at full height instead of 0.
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    if (mEnablePullLoad && mFooterView.getBottomMargin() > mPullLoadMoreDelta) {
                        startLoadMore();
                    }
                    // The footer rolls back whether or not a load started, while its hint shows
                    // loading.
                    resetFooterHeight();
                }
                break;
        }
        // The list still scrolls and handles clicks as usual; the pull only adds to that.
        return super.onTouchEvent(ev);
    }

    /**
     * 回弹: one step of the header's or the footer's roll back a frame.
     */
    private final Runnable mScrollBackTask = new Runnable() {
        @Override
        public void run() {
            // Returns false once the roll back has finished, which ends the chain of frames.
            if (mScroller.computeScrollOffset()) {
                if (mScrollBack == SCROLLBACK_HEADER) {
                    mHeaderView.setVisibleHeight(mScroller.getCurrY());
                } else {
                    mFooterView.setBottomMargin(mScroller.getCurrY());
                }
                if (!mScroller.isFinished()) {
                    // Posted again each animation frame until the scroller finishes.
                    postOnAnimation(this);
                }
            }
        }
    };

    /**
     * 下拉刷新与加载更多的回调
     */
    public interface IXListViewListener {
        /**
         * Called once per refresh, when the header is released past full height; the refresh then
         * lasts until stopRefresh.
         */
        void onRefresh();

        /**
         * Called when the footer is released past mPullLoadMoreDelta or tapped, and only while no
         * load is running.
         */
        void onLoadMore();
    }

    /**
     * 列表头: a hint and the last refresh time, seen as far as the list is pulled down.
     */
    private static class HeaderView extends LinearLayout {
        /**
         * Its height is the header's visible height. It starts at 0, so the header row takes no
         * space, and pulling changes only this height.
         */
        private final FrameLayout mContainer;
        private final LinearLayout mContent;
        private final ProgressBar mProgressBar;
        private final TextView mHint;
        private final TextView mTime;

        HeaderView(Context context, int contentHeight) {
            super(context);
            setOrientation(VERTICAL);
            mContainer = new FrameLayout(context);
            addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

            mContent = new LinearLayout(context);
            mContent.setOrientation(HORIZONTAL);
            mContent.setGravity(Gravity.CENTER);
            // The content is fixed at full height and pinned to the container's bottom, so a short
            // container shows the content's lower part first.
            mContainer.addView(mContent, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, contentHeight, Gravity.BOTTOM));

            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setVisibility(GONE);
            LinearLayout.LayoutParams pbLp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            pbLp.rightMargin = dp(context, 10);
            mContent.addView(mProgressBar, pbLp);

            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setGravity(Gravity.CENTER_HORIZONTAL);
            mContent.addView(texts);
            mHint = new TextView(context);
            mHint.setTextColor(Color.parseColor("#424242"));
            mHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            texts.addView(mHint);
            LinearLayout timeRow = new LinearLayout(context);
            timeRow.setOrientation(HORIZONTAL);
            texts.addView(timeRow);
            TextView timeLabel = new TextView(context);
            timeLabel.setTextColor(Color.parseColor("#757575"));
            timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            timeLabel.setText("上次更新时间:");
            timeRow.addView(timeLabel);
            mTime = new TextView(context);
            mTime.setTextColor(Color.parseColor("#757575"));
            mTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            timeRow.addView(mTime);
            setState(STATE_NORMAL);
        }

        void setState(int state) {
            mProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
            if (state == STATE_READY) {
                mHint.setText("松开刷新数据");
            } else if (state == STATE_LOADING) {
                mHint.setText("正在加载...");
            } else {
                mHint.setText("下拉刷新");
            }
        }

        void setVisibleHeight(int height) {
            LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
            // Negative heights are clamped, so a header pushed past closed stays at 0.
            lp.height = Math.max(height, 0);
            mContainer.setLayoutParams(lp);
        }

        int getVisibleHeight() {
            // Reads back the height set by setVisibleHeight, or the 0 set in the constructor.
            return mContainer.getLayoutParams().height;
        }
    }

    /**
     * 列表尾: "查看更多", lifted by a bottom margin while the list is pulled up.
     */
    private static class FooterView extends LinearLayout {
        /**
         * Its bottom margin is the pull distance, and the footer grows with it, lifting the hint.
         */
        private final LinearLayout mContent;
        private final ProgressBar mProgressBar;
        private final TextView mHint;

        FooterView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            mContent = new LinearLayout(context);
            mContent.setOrientation(HORIZONTAL);
            mContent.setGravity(Gravity.CENTER);
            int padding = dp(context, 10);
            mContent.setPadding(padding, padding, padding, padding);
            addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setVisibility(GONE);
            mContent.addView(mProgressBar);
            mHint = new TextView(context);
            mHint.setTextColor(Color.parseColor("#424242"));
            mHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mHint.setPadding(padding, 0, 0, 0);
            mContent.addView(mHint);
            setState(STATE_NORMAL);
        }

        void setState(int state) {
            mProgressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
            if (state == STATE_READY) {
                mHint.setText("松开载入更多");
            } else if (state == STATE_LOADING) {
                mHint.setText("正在加载...");
            } else {
                mHint.setText("查看更多");
            }
        }

        void setBottomMargin(int height) {
            LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
            lp.bottomMargin = Math.max(height, 0);
            mContent.setLayoutParams(lp);
        }

        int getBottomMargin() {
            return ((LayoutParams) mContent.getLayoutParams()).bottomMargin;
        }

        void hide() {
            LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
            // Height 0 and GONE make the footer row take no space while loading more is off.
            lp.height = 0;
            mContent.setLayoutParams(lp);
            mContent.setVisibility(GONE);
        }

        void show() {
            LayoutParams lp = (LayoutParams) mContent.getLayoutParams();
            lp.height = LayoutParams.WRAP_CONTENT;
            mContent.setLayoutParams(lp);
            mContent.setVisibility(VISIBLE);
        }
    }
}
