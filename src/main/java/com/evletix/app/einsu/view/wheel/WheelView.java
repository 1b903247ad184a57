/*
 * A vertical picker that draws the adapter's items as rows around a highlighted centre row and
 * moves them with drags and flings. Touches go to a GestureDetector: drags feed doScroll directly,
 * while flings and snapping run a Scroller through the animation task, which hands doScroll the
 * change in Y each frame. doScroll keeps scrollingOffset within one row by turning whole rows into
 * changes of currentItem. justify snaps the leftover away once the finger lifts or a fling stops.
 */
package com.evletix.app.einsu.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: 上下拖动或甩动选择一项, 松手后停在最近的一项上.
 * The centre row is the current item; every change of it, by hand or by setCurrentItem,
 * reaches the changing listeners.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/** 松手后对齐到一项所用的时间 */
	private static final int JUSTIFY_DURATION = 300;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private String label;
	private boolean isCyclic = false;
	/**
	 * Notified on every change of currentItem, including when setAdapter clamps it.
	 */
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();
	/**
	 * The height of every row: 2.2 times the centre text size.
	 */
	private int itemHeight;

	/** 拖动中的像素偏移, 正值表示内容向下移动 */
	private int scrollingOffset;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * The last scroller Y already applied; reset to 0 before each fling or snap, since both start
	 * at Y 0.
	 */
	private int lastScrollY;
	/**
	 * Set while the scroller runs a snap rather than a fling, so the animation ends instead of
	 * snapping again.
	 */
	private boolean justifying;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Text sizes follow scaledDensity and so the user's font scale: at 3, the centre text is
		// 60 pixels and rows are 132.
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		itemPaint.setTextSize(18 * density);
		itemPaint.setColor(Color.parseColor("#9E9E9E"));
		itemPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setTextSize(20 * density);
		centerPaint.setColor(Color.parseColor("#212121"));
		centerPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(Color.parseColor("#E3F2FD"));
		itemHeight = (int) (centerPaint.getTextSize() * 2.2f);

		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * The current item is kept, but brought within the new adapter's items.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// An adapter with fewer items moves the current item to the last one: from index 30 to 29
		// with 30 items, and listeners hear 30 to 29.
		if (count > 0 && currentItem >= count) {
			int old = currentItem;
			currentItem = count - 1;
			notifyChangingListeners(old, currentItem);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * 显示在当前项右侧的单位文字, 如"年"
	 */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	/**
	 * 循环滚动: the first item follows the last.
	 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the items wraps round on a cyclic wheel and is ignored on any other.
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Wraps both ways: with 12 items, -1 becomes 11 and 13 becomes 1.
			index = ((index % count) + count) % count;
		}
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	/**
	 * The text of the item at index (wrapped round on a cyclic wheel), or null where there is none.
	 */
	public String getTextItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		// Iterates over a copy, so a listener may add listeners during the call.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/*----------------------------- 测量与绘制 --------------------------*/

	private float labelWidth() {
		// The label's own width plus a gap of a third of the text size before it.
		return label == null ? 0 : centerPaint.measureText(label) + centerPaint.getTextSize() / 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : Math.max(adapter.getMaximumLength(), 1);
		// Width is measured in widths of the digit 0, the longest item plus two: four-character
		// items give six of them, plus the label.
		int width = (int) (centerPaint.measureText("0") * (maxLength + 2) + labelWidth())
				+ getPaddingLeft() + getPaddingRight();
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		float textX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - labelWidth()) / 2f;
		// One extra row on each side, so a row sliding in during a drag is already drawn: 5
		// visible items draw rows -3 to 3.
		int rows = visibleItems / 2 + 1;
		for (int i = -rows; i <= rows; i++) {
			String text = getTextItem(currentItem + i);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? centerPaint : itemPaint;
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Each row moves with the drag offset; subtracting half of ascent plus descent centres
			// the text on the row instead of putting the baseline there.
			float y = centerY + i * itemHeight + scrollingOffset - (fm.ascent + fm.descent) / 2;
			canvas.drawText(text, textX, y, paint);
			if (i == 0 && label != null) {
				// Both texts are centre aligned, so the label's centre sits half the item text
				// plus half the label width to the right of the text's centre.
				float labelX = textX + paint.measureText(text) / 2 + labelWidth() / 2;
				canvas.drawText(label, labelX, y, centerPaint);
			}
		}
	}

	/*----------------------------- 拖动与甩动 --------------------------*/

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		if (!gestureDetector.onTouchEvent(event)) {
			int action = event.getActionMasked();
			// The detector returns false for a release without a fling, which snaps here; after a
			// fling, the animation snaps once it stops.
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				justify();
			}
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scroller.forceFinished(true);
			removeCallbacks(animation);
			justifying = false;
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is the last Y minus the current one, so negating it makes downward
			// movement positive, like scrollingOffset.
			doScroll((int) -distanceY);
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			justifying = false;
			// Starts at Y 0 with the release velocity and wide bounds, so friction alone ends the
			// fling.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
			removeCallbacks(animation);
			postOnAnimation(animation);
			return true;
		}
	};

	/**
	 * Moves the items by delta pixels: each whole row passed makes the next item current.
	 */
	private void doScroll(int delta) {
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		// Division truncates toward zero, so only whole rows passed count, in either direction.
		int steps = scrollingOffset / itemHeight;
		// Moving content down shows earlier items: with rows of 132, current item 3 and an offset
		// of 150, steps is 1, pos is 2 and 18 is left over.
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// At the first item, only the rows down to it are used; what is left stays in the
			// offset and is cleared below.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - (count - 1);
			pos = count - 1;
		}
		int rest = scrollingOffset - steps * itemHeight;
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChangingListeners(old, currentItem);
		}
		scrollingOffset = rest;
		// A wheel that is not cyclic cannot be dragged past its first or last item.
		if (!isCyclic && ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
		}
		invalidate();
	}

	/**
	 * 对齐: rolls to the nearest whole item.
	 */
	private void justify() {
		if (scrollingOffset == 0) {
			return;
		}
		int distance = -scrollingOffset;
		// Snaps onward when more than half a row has been dragged. With rows of 132, an offset of
		// 80 moves 52 further, which doScroll turns into the previous item; 40 moves back by 40;
		// -80 moves by -52.
		if (scrollingOffset > itemHeight / 2) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			distance = -itemHeight - scrollingOffset;
		}
		lastScrollY = 0;
		justifying = true;
		scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		removeCallbacks(animation);
		postOnAnimation(animation);
	}

	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			if (adapter == null || adapter.getItemsCount() == 0) {
				return;
			}
			scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			if (!scroller.isFinished()) {
				postOnAnimation(this);
			} else if (justifying) {
				justifying = false;
				// Clears any rounding left once the snap ends.
				scrollingOffset = 0;
				invalidate();
			} else {
				// A finished fling snaps to the nearest item.
				justify();
			}
		}
	};
}
