/*
 * ListView subclass that handles touches in dispatchTouchEvent before the list sees them. It runs
 * two gestures: a horizontal drag that slides a SlideItemLayout row, and a downward drag at the
 * list's top that pulls out a header built in code. ACTION_DOWN records the start point and the
 * touched row. ACTION_MOVE decides which gesture takes over, if any, and cancels the list's own
 * handling. ACTION_UP or CANCEL settles the row open or closed, or starts the refresh. The header
 * state drives its text and spinner, and completeRefreshing returns it to done.
 */
package com.norraria.uitableview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 分段列表(配合UITableViewAdapter)，支持下拉刷新和列表项左滑
 *
 * <p>setRefreshable(true)后，在列表顶部下拉超过刷新头的高度再松开，即进入刷新状态并调用
 * OnRefreshListener.onRefresh；数据加载完后调用completeRefreshing收起刷新头。
 */
public class UITableView extends ListView {

	/**
	 * 下拉刷新的监听器
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * DONE means hidden, PULL means shown but not far enough, RELEASE means far enough to refresh
	 * on release, and REFRESHING holds the header open until completeRefreshing.
	 */
	private static final int STATE_DONE = 0;
	private static final int STATE_PULL_TO_REFRESH = 1;
	private static final int STATE_RELEASE_TO_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	/** 手指移动的距离与刷新头拉出的距离之比 */
	private static final float PULL_RATIO = 2f;
	/** 刷新头的高度(dp) */
	private static final int HEADER_HEIGHT_DP = 50;

	/**
	 * System touch slop in pixels; a move must exceed it before either gesture starts.
	 */
	private final int touchSlop;

	private boolean refreshable;
	private OnRefreshListener onRefreshListener;
	private LinearLayout headerView;
	private TextView headerText;
	private ProgressBar headerProgress;
	/**
	 * Pixel height of the header; it stays 0 until createHeaderView runs.
	 */
	private int headerHeight;
	private int state = STATE_DONE;

	private float downX;
	private float downY;
	/**
	 * Y from which the pull is measured. It follows the finger while the list is not at its top.
	 */
	private float pullStartY;
	/**
	 * True once a pull has taken over; later moves go to updatePull and not to the list.
	 */
	private boolean pulling;

	/**
	 * Row under the finger at ACTION_DOWN, or null when that row is not a SlideItemLayout.
	 */
	private UITableViewAdapter.SlideItemLayout touchedItem;
	/**
	 * The single row left slid open; the next touch on any other spot closes it.
	 */
	private UITableViewAdapter.SlideItemLayout openItem;
	private boolean sliding;
	/**
	 * Row offset when the slide began, so a drag on an already open row adds to its current
	 * position.
	 */
	private float slideStartOffset;

	public UITableView(Context context) {
		this(context, null);
	}

	public UITableView(Context context, AttributeSet attrs) {
		// Passing listViewStyle keeps the default list look when no style is given.
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public UITableView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 设置是否可以下拉刷新
	 */
	public void setRefreshable(boolean refreshable) {
		// A repeated call with the same value does nothing, so the header is never added twice.
		if (this.refreshable == refreshable) {
			return;
		}
		this.refreshable = refreshable;
		if (refreshable) {
			if (headerView == null) {
				createHeaderView();
			}
			// Added as a non-selectable header; the same view object is reused after a remove.
			addHeaderView(headerView, null, false);
		} else if (headerView != null) {
			removeHeaderView(headerView);
			// Disabling refresh mid-pull or mid-refresh resets the state, so a later enable starts
			// clean.
			state = STATE_DONE;
			pulling = false;
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.onRefreshListener = listener;
	}

	/**
	 * 刷新完成，收起刷新头
	 */
	public void completeRefreshing() {
		// Without a header only the state changes, so calling this before refresh is enabled does
		// no harm.
		state = STATE_DONE;
		if (headerView != null) {
			setHeaderPaddingTop(-headerHeight);
			updateHeader();
		}
	}

	private void createHeaderView() {
		Context context = getContext();
		float density = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels with rounding; for example, 50 dp is 100 px at density 2.0 and 75
		// px at 1.5.
		headerHeight = (int) (HEADER_HEIGHT_DP * density + 0.5f);

		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.HORIZONTAL);
		headerView.setGravity(Gravity.CENTER);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

		int progressSize = (int) (20 * density + 0.5f);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerView.addView(headerProgress, new LinearLayout.LayoutParams(progressSize, progressSize));

		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER_VERTICAL);
		headerText.setTextColor(Color.parseColor("#666666"));
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, headerHeight);
		textParams.leftMargin = (int) (8 * density + 0.5f);
		headerView.addView(headerText, textParams);

		// The header is hidden by a negative top padding equal to its height.
		setHeaderPaddingTop(-headerHeight);
		updateHeader();
	}

	private void setHeaderPaddingTop(int top) {
		headerView.setPadding(0, top, 0, 0);
	}

	/**
	 * Only the text and spinner change; DONE and PULL share the pull-down label.
	 */
	private void updateHeader() {
		switch (state) {
			case STATE_RELEASE_TO_REFRESH:
				headerText.setText("松开刷新");
				headerProgress.setVisibility(View.GONE);
				break;
			case STATE_REFRESHING:
				headerText.setText("正在刷新...");
				headerProgress.setVisibility(View.VISIBLE);
				break;
			default:
				headerText.setText("下拉刷新");
				headerProgress.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
			// Every new touch resets both gesture flags, so no gesture carries over from a
			// previous touch.
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				pullStartY = y;
				sliding = false;
				pulling = false;
				touchedItem = slideItemAt(x, y);
				// Touching anywhere else closes a row that was slid open.
				if (openItem != null && openItem != touchedItem) {
					openItem.slideTo(0);
					openItem = null;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// While sliding, the row follows the finger from its starting offset, clamped by
				// slideTo, and the list gets no more moves.
				if (sliding) {
					touchedItem.slideTo(slideStartOffset + (x - downX));
					return true;
				}
				if (pulling) {
					updatePull(y);
					return true;
				}
				float dx = x - downX;
				float dy = y - downY;
				// A slide starts when the move passes the slop and is more sideways than vertical.
				// downX is reset so the slide counts from here, not from the touch-down point.
				if (touchedItem != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
					sliding = true;
					slideStartOffset = touchedItem.getOffset();
					downX = x;
					takeOverGesture(ev);
					return true;
				}
				// No new pull can start while a refresh is running.
				if (refreshable && state != STATE_REFRESHING) {
					if (!isAtTop()) {
						// The pull is measured from where the list reached its top.
						pullStartY = y;
					} else if (y - pullStartY > touchSlop && Math.abs(dy) > Math.abs(dx)) {
						pulling = true;
						// The start is re-based so the header opens from zero pull instead of
						// jumping by the slop.
						pullStartY = y;
						takeOverGesture(ev);
						updatePull(y);
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Ending a takeover consumes the up or cancel event, so the list never turns it
				// into a click.
				if (sliding) {
					sliding = false;
					finishSlide();
					return true;
				}
				if (pulling) {
					pulling = false;
					finishPull();
					return true;
				}
				break;
			default:
				break;
		}
		// Other events, and moves that start no gesture, go through normal ListView handling.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The list and its rows get a cancel, so no press or click is left behind, and the parent
	 * (e.g. a sliding menu) stops intercepting.
	 */
	private void takeOverGesture(MotionEvent ev) {
		// The event is copied and turned into a cancel, and the copy is recycled after dispatch
		// because it came from obtain.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		// The list is at its top when item 0 is shown and its top is not above the list padding;
		// an empty list also counts as at top.
		return getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop();
	}

	private void updatePull(float y) {
		// The pull is half of the finger travel. For example, 260 px down gives 130 px of pull;
		// with a 100 px header the padding becomes 30 and the state becomes RELEASE.
		int pull = (int) ((y - pullStartY) / PULL_RATIO);
		// Moving back above the start clamps the pull to 0, so the header stays fully hidden.
		if (pull < 0) {
			pull = 0;
		}
		setHeaderPaddingTop(pull - headerHeight);
		int newState = pull >= headerHeight ? STATE_RELEASE_TO_REFRESH : STATE_PULL_TO_REFRESH;
		// The header is updated only when the state changes, not on every move.
		if (newState != state) {
			state = newState;
			updateHeader();
		}
	}

	private void finishPull() {
		// Releasing short of the header height just collapses the header.
		if (state == STATE_RELEASE_TO_REFRESH) {
			state = STATE_REFRESHING;
			// Zero padding shows the whole header while the refresh runs.
			setHeaderPaddingTop(0);
			updateHeader();
			if (onRefreshListener != null) {
				onRefreshListener.onRefresh();
			} else {
				// With no listener, nothing would ever call completeRefreshing, so the header
				// collapses at once.
				completeRefreshing();
			}
		} else {
			completeRefreshing();
		}
	}

	private void finishSlide() {
		// A row slid past half its width opens fully; otherwise it closes.
		if (-touchedItem.getOffset() > touchedItem.getSlideWidth() / 2f) {
			touchedItem.slideTo(-touchedItem.getSlideWidth());
			openItem = touchedItem;
		} else {
			touchedItem.slideTo(0);
			if (openItem == touchedItem) {
				openItem = null;
			}
		}
	}

	private UITableViewAdapter.SlideItemLayout slideItemAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		// pointToPosition counts from the first adapter position, so subtracting the first visible
		// position gives the child index.
		View child = getChildAt(position - getFirstVisiblePosition());
		// Header rows and rows without a slide layout give null, which disables sliding for this
		// touch.
		return child instanceof UITableViewAdapter.SlideItemLayout
				? (UITableViewAdapter.SlideItemLayout) child : null;
	}
}
