/*
 * A PopupWindow base that keeps a list of QuickAction items and shows them beside an anchor view.
 * Adding or clearing items only marks the list dirty. show(anchor) then does three things. It
 * hands the list to populateQuickActions once per change. It calls onMeasureAndLayout so the
 * subclass measures the content and reports a y through setWidgetSpecs. It places the popup at a
 * clamped x and that y. setContentView must have run before show, or show throws.
 */
package com.norraria.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出的操作列表的基类：保存QuickAction，在锚点控件的上方或下方弹出
 *
 * <p>子类用populateQuickActions把QuickAction放进内容视图，用onMeasureAndLayout测量内容并
 * 通过setWidgetSpecs给出弹出的纵坐标。点外部或按返回键关闭。
 */
public abstract class QuickActionWidget extends PopupWindow {

	/**
	 * 点击某一项的监听器
	 */
	public interface OnQuickActionClickListener {
		/**
		 * @param widget   弹出的控件
		 * @param position 被点击项的位置
		 */
		void onQuickActionClicked(QuickActionWidget widget, int position);
	}

	private final Context mContext;
	private final List<QuickAction> mQuickActions = new ArrayList<QuickAction>();
	/**
	 * Set by any add or clear that changes the list and reset in show, so populateQuickActions
	 * runs once per change, not on every show.
	 */
	private boolean mIsDirty;
	private OnQuickActionClickListener mOnQuickActionClickListener;
	private final boolean mDismissOnClick = true;
	/**
	 * Read once in the constructor and final, so they keep the display size from that moment.
	 */
	private final int mScreenWidth;
	private final int mScreenHeight;
	/**
	 * Stays 0 until a subclass calls setWidgetSpecs, so without that call the popup is shown at
	 * the top edge of the screen.
	 */
	private int mPopupY;

	public QuickActionWidget(Context context) {
		super(context);
		mContext = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives key events, which lets the back key dismiss it; outside
		// touches dismiss it together with the background set below.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		// A background is what lets a touch outside the popup dismiss it.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * 用布局设置内容视图
	 */
	public void setContentView(int layoutId) {
		// Inflated with no parent, so the root's XML layout params are not applied and the popup's
		// WRAP_CONTENT size governs.
		setContentView(LayoutInflater.from(mContext).inflate(layoutId, null));
	}

	public void setOnQuickActionClickListener(OnQuickActionClickListener listener) {
		mOnQuickActionClickListener = listener;
	}

	public OnQuickActionClickListener getOnQuickActionClickListener() {
		return mOnQuickActionClickListener;
	}

	/**
	 * 点击一项后是否关闭(总是关闭)
	 */
	public boolean getDismissOnClick() {
		return mDismissOnClick;
	}

	public void addQuickAction(QuickAction action) {
		// Null actions are ignored and leave the dirty flag as it was.
		if (action != null) {
			mQuickActions.add(action);
			mIsDirty = true;
		}
	}

	public void clearAllQuickActions() {
		// Clearing an already empty list does nothing, so it does not force a repopulate.
		if (!mQuickActions.isEmpty()) {
			mQuickActions.clear();
			mIsDirty = true;
		}
	}

	public QuickAction getQuickAction(int position) {
		// Positions follow insertion order; an index outside the list throws
		// IndexOutOfBoundsException from the list.
		return mQuickActions.get(position);
	}

	/**
	 * 在锚点控件旁弹出，与锚点左对齐(不超出屏幕)
	 */
	public void show(View anchor) {
		View contentView = getContentView();
		if (contentView == null) {
			throw new IllegalStateException("setContentView was not called");
		}
		int[] location = new int[2];
		// Anchor bounds in screen coordinates, the same space showAtLocation uses for x and y.
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1],
				location[0] + anchor.getWidth(), location[1] + anchor.getHeight());

		if (mIsDirty) {
			mIsDirty = false;
			// Populate before measuring, so the measured size includes the current items.
			populateQuickActions(mQuickActions);
		}
		onMeasureAndLayout(anchorRect, contentView);

		// getWidth() stays WRAP_CONTENT, a negative constant, unless a fixed width was set, so
		// normally the width measured in onMeasureAndLayout is used.
		int width = getWidth() > 0 ? getWidth() : contentView.getMeasuredWidth();
		// Left-aligns with the anchor but keeps the popup on screen: on a 1080 px screen, a 300 px
		// popup under an anchor at left 900 gets x = max(0, min(900, 780)) = 780; a popup wider
		// than the screen gets x = 0.
		int x = Math.max(0, Math.min(anchorRect.left, mScreenWidth - width));
		showAtLocation(anchor, Gravity.NO_GRAVITY, x, mPopupY);
	}

	/**
	 * 把QuickAction放进内容视图(QuickAction有变化后，弹出前调用)
	 */
	protected abstract void populateQuickActions(List<QuickAction> quickActions);

	/**
	 * 测量内容视图，并调用setWidgetSpecs给出弹出位置
	 *
	 * @param anchorRect  锚点在屏幕上的位置
	 * @param contentView 内容视图
	 */
	protected abstract void onMeasureAndLayout(Rect anchorRect, View contentView);

	/**
	 * 弹出框与锚点重叠的高度；这些弹出框没有箭头，为0
	 */
	protected int getArrowOffsetY() {
		return 0;
	}

	protected int getScreenHeight() {
		return mScreenHeight;
	}

	/**
	 * @param y     弹出框在屏幕上的纵坐标
	 * @param onTop 是否在锚点上方(弹出框没有箭头和动画，不区分上下)
	 */
	protected void setWidgetSpecs(int y, boolean onTop) {
		// Only y is kept; show reads it as the popup's screen y.
		mPopupY = y;
	}
}
