/*
 * Draws one hollow dot per adapter page and a filled dot at currentPage plus pageOffset. It keeps
 * in step with a ViewPager by registering itself as that pager's page-change listener. Until
 * setViewPager is called getCount is 0, so the view measures to its padding plus one pixel and
 * draws nothing. Every scroll callback updates the stored position first and is then forwarded to
 * the optional listener set through setOnPageChangeListener.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页面指示器: one hollow dot per page of the ViewPager, and a filled dot that follows the
 * page shown, sliding while the pages are dragged.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	/**
	 * The dot radius is 4 dp, converted to pixels once at construction.
	 */
	private final float radius;
	private final Paint paintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private float pageOffset;
	private int scrollState;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 4 * density;
		paintPageFill.setStyle(Paint.Style.FILL);
		paintPageFill.setColor(Color.parseColor("#CFD8DC"));
		paintStroke.setStyle(Paint.Style.STROKE);
		paintStroke.setStrokeWidth(density);
		paintStroke.setColor(Color.parseColor("#90A4AE"));
		paintFill.setStyle(Paint.Style.FILL);
		paintFill.setColor(Color.parseColor("#1E88E5"));
	}

	private int getCount() {
		if (viewPager == null) {
			return 0;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Attaching the same pager again returns early, so this view is never added to the pager
		// as a listener twice.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		// view must not be null, because addOnPageChangeListener is called on it.
		viewPager.addOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
		}
		// currentPage is set even when no pager is attached; the dot moves, but the page count
		// stays 0 until a pager arrives.
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Example: while dragging from page 2 toward page 3, position stays 2 and positionOffset
		// runs from 0 to 1, so the filled dot slides between the two hollow dots.
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Mid-scroll, onPageScrolled is already moving the dot, and snapping it here would make it
		// jump. A selection that arrives while idle gets no scroll callbacks, so the dot is moved
		// here instead.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			pageOffset = 0;
			invalidate();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Example: 3 pages with radius 8 px give 3 dots of 16 px plus 2 gaps of 8 px, which is 64
		// px before padding and the extra pixel. The one-radius gap puts dot centres 3 radii
		// apart, matching spacing in onDraw.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(count - 1, 0) * radius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float spacing = 3 * radius;
		float total = (count - 1) * spacing;
		// The row of centres spans (count - 1) * spacing and is centred in the padded width;
		// startX is the first dot's centre, not its left edge.
		float startX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float cx = startX + i * spacing;
			canvas.drawCircle(cx, cy, radius, paintPageFill);
			canvas.drawCircle(cx, cy, radius, paintStroke);
		}
		// The filled dot is drawn last so that it covers the hollow dot beneath it.
		canvas.drawCircle(startX + (currentPage + pageOffset) * spacing, cy, radius, paintFill);
	}
}
