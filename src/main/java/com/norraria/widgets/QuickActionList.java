/*
 * Shows QuickAction entries as a list inside a QuickActionWidget popup. populateQuickActions
 * copies the actions into the adapter. onMeasureAndLayout measures the list against the space
 * around the anchor, picks above or below, and passes the height and y to the widget. A click
 * reports its position to the widget's listener and may dismiss the popup.
 */
package com.norraria.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉列表式的弹出框：每项显示图标和标题，点击一项回调OnQuickActionClickListener后关闭
 */
public class QuickActionList extends QuickActionWidget {

	private final Context mContext;
	private final ListView mListView;
	private final ActionAdapter mAdapter = new ActionAdapter();

	public QuickActionList(Context context) {
		super(context);
		mContext = context;
		mListView = new ListView(context);
		mListView.setBackgroundColor(Color.WHITE);
		// A transparent cache hint stops the default dark fill from showing over the white
		// background while scrolling.
		mListView.setCacheColorHint(Color.TRANSPARENT);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OnQuickActionClickListener listener = getOnQuickActionClickListener();
				if (listener != null) {
					// The reported index is the list position, which equals the index into the
					// actions last populated.
					listener.onQuickActionClicked(QuickActionList.this, position);
				}
				if (getDismissOnClick()) {
					dismiss();
				}
			}
		});
		setContentView(mListView);
	}

	@Override
	protected void populateQuickActions(List<QuickAction> quickActions) {
		mAdapter.setActions(quickActions);
	}

	@Override
	protected void onMeasureAndLayout(Rect anchorRect, View contentView) {
		int offsetY = getArrowOffsetY();
		int spaceAbove = anchorRect.top;
		// Space above is the anchor's top; space below is the screen height minus the anchor's
		// bottom.
		int spaceBelow = getScreenHeight() - anchorRect.bottom;
		// The popup's width is used exactly when set; otherwise the list picks its own width.
		int widthSpec = getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// The measured height is capped at the larger of the two spaces.
		contentView.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(
				Math.max(spaceAbove, spaceBelow), View.MeasureSpec.AT_MOST));
		int height = contentView.getMeasuredHeight();

		// Below the anchor when the list fits there or there is more room below; the list is
		// cut to the room it has and scrolls.
		boolean onTop = height > spaceBelow && spaceAbove > spaceBelow;
		// Example on a 1000 px screen with the anchor from 600 to 650: below is 350, so a 500 px
		// list goes on top (500 > 350 and 600 > 350) with height 500 and y = 100 plus the offset.
		int room = onTop ? spaceAbove : spaceBelow;
		if (height > room) {
			height = room;
		}
		setHeight(height);
		// Above the anchor, the popup ends at the anchor's top; below it, the popup starts at the
		// anchor's bottom. In both cases the getArrowOffsetY amount shifts it toward the anchor.
		int y = onTop ? anchorRect.top - height + offsetY : anchorRect.bottom - offsetY;
		setWidgetSpecs(y, onTop);
	}

	private class ActionAdapter extends BaseAdapter {

		private final List<QuickAction> actions = new ArrayList<QuickAction>();

		/**
		 * Copies the given list, so later changes to the caller's list show only after the next
		 * populate; a null list throws.
		 */
		void setActions(List<QuickAction> list) {
			actions.clear();
			actions.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return actions.size();
		}

		@Override
		public Object getItem(int position) {
			return actions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is always a TextView made here, since this adapter has a single view
			// type.
			TextView tv = (TextView) convertView;
			if (tv == null) {
				float density = mContext.getResources().getDisplayMetrics().density;
				int padding = (int) (12 * density + 0.5f);
				tv = new TextView(mContext);
				tv.setPadding(padding, padding, padding, padding);
				tv.setTextColor(Color.parseColor("#333333"));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				tv.setCompoundDrawablePadding(padding / 2);
			}
			QuickAction action = actions.get(position);
			// A null title shows as empty text.
			tv.setText(action.mTitle == null ? "" : action.mTitle);
			// Draws the icon on the left at its intrinsic size; null clears any icon left over
			// from a recycled row.
			tv.setCompoundDrawablesWithIntrinsicBounds(action.mDrawable, null, null, null);
			return tv;
		}
	}
}
