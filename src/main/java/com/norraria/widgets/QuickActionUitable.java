/*
 * Shows a popup list of QuickAction items in a UITableView, each row with a title, a right-side
 * content text and a tappable right-hand view. populateQuickActions stores the list in a field
 * that the inner adapter reads, then builds the table: adapter, row click listener, a hidden
 * load-more footer and a refresh listener. A row tap goes to the inherited click listener and may
 * dismiss the popup. A tap on a row's right view goes to OnQuickActionRightClickListener with the
 * row index, then redraws the list. onMeasureAndLayout measures the content at a fixed width and
 * places it above or below the anchor, whichever side has more room.
 */
package com.norraria.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norraria.R;
import com.norraria.uitableview.UITableView;
import com.norraria.uitableview.UITableViewAdapter;
import com.norraria.uitableview.ViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 带收藏按钮的quickaction
 *
 */
public class QuickActionUitable extends QuickActionWidget {
	/**
	 * Kept for dip conversion and for inflating the footer.
	 */
	Context context;
	protected UITableView tableView;
	/**
	 * Read only in initTableView, so changing it after the list is built has no effect until the
	 * next populate.
	 */
	protected boolean needRefresh = false;
	protected UITableViewAdapter adapter;
	private LinearLayout footLayout;
	private LinearLayout loading;
	private TextView more;

	/**
	 * Shared with the adapter; while null, the table has zero rows.
	 */
	private List<QuickAction> quickActions;
	private OnQuickActionRightClickListener mRightClickListener;

	private AdapterView.OnItemClickListener mInternalItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			NBSEventTraceEngine.onItemClickEnter(view, position, this);
			// The listener runs before the optional dismiss, so it sees the popup still showing.
			if (getOnQuickActionClickListener() != null) {
				getOnQuickActionClickListener().onQuickActionClicked(QuickActionUitable.this, position);
			}
			if (getDismissOnClick()) {
				dismiss();
			}
			NBSEventTraceEngine.onItemClickExit();
		}
	};
	
	public QuickActionUitable(Context context) {
		super(context);
		this.context = context;
		setContentView(R.layout.gd_quick_action_uitable);
		// The popup width is 120dp, while measuring below uses 150dp from getScreenWidth.
		setWidth(dip2px(context, 120));
		View v = getContentView();
		tableView = (UITableView) v.findViewById(R.id.gdi_list);
	}

	/**
	 * Returns a fixed 150dp used as an EXACTLY width spec, not the real screen width.
	 */
	protected int getScreenWidth() {
		return dip2px(context,150);
	}
	public int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 120dp at density 1.33 gives
		// 159.6 + 0.5 = 160.1, so 160px.
		return (int) (dipValue * scale + 0.5f);
	}
	@Override
	protected void populateQuickActions(List<QuickAction> quickActions) {//列表初始化
		// Without a table view, the list is not stored and nothing is built.
		if (tableView == null) {
			return;
		} else {
			this.quickActions = quickActions;
		}

		// Runs on every populate, creating a new adapter each time.
		initTableView();
	}

	@Override
	protected void onMeasureAndLayout(Rect anchorRect, View contentView) {
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The height spec is AT_MOST the screen height, so the measured height can't exceed it.
		contentView.measure(View.MeasureSpec.makeMeasureSpec(getScreenWidth(),
				View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(getScreenHeight(), View.MeasureSpec.AT_MOST));
		int rootHeight = contentView.getMeasuredHeight();

		int offsetY = getArrowOffsetY();
		int dyTop = anchorRect.top;
		int dyBottom = getScreenHeight() - anchorRect.bottom;
		// Picks the side with more room, and a tie goes below. Example: screen 1280, anchor 900 to
		// 960 gives dyTop 900 and dyBottom 320, so the popup goes above at y = 900 - rootHeight +
		// offsetY.
		boolean onTop = (dyTop > dyBottom);
		// In both cases the arrow offset shifts the popup toward the anchor.
		int yPos = onTop ? anchorRect.top - rootHeight + offsetY : anchorRect.bottom
				- offsetY;
		setWidgetSpecs(yPos, onTop);
	}

	protected OnQuickActionRightClickListener getOnQuickActionRightClickListener() {
		return mRightClickListener;
	}

	private void initTableView() {
		tableView.setRefreshable(needRefresh);
		adapter = new UitableAdapter();
		tableView.setAdapter(adapter);
		tableView.setOnItemClickListener(mInternalItemClickListener);
		tableView.setCacheColorHint(0);
		tableView.setFastScrollEnabled(true);
		tableView.setFooterDividersEnabled(true);
		tableView.setHeaderDividersEnabled(true);
		LayoutInflater inflater = LayoutInflater.from(context);
		// The footer is inflated without a parent and starts GONE. It is wrapped in a LinearLayout
		// that carries AbsListView layout params, which list footers need.
		footLayout = (LinearLayout) inflater.inflate(R.layout.refreshable_list_loadmore, null);
		footLayout.setVisibility(View.GONE);
		LinearLayout footerParent = new LinearLayout(context);
		footerParent.addView(footLayout);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
		footerParent.setLayoutParams(param);
		footerParent.setGravity(android.view.Gravity.CENTER);
		tableView.addFooterView(footerParent);
		loading = (LinearLayout) footLayout.findViewById(R.id.loading);
		more = (TextView) footLayout.findViewById(R.id.more);
		// Swaps the "more" text for the loading view before calling the hook; nothing here swaps
		// them back.
		footerParent.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				NBSEventTraceEngine.onClickEventEnter(arg0, this);
				more.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				onTableViewLoadMore();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		tableView.setOnRefreshListener(new UITableView.OnRefreshListener() {//给tableview设置刷新监听器
			public void onRefresh() {
				onTableViewRefresh();
			}
		});
	}

	/**
	 * A hook for subclasses; here it only logs.
	 */
	protected void onTableViewLoadMore() {
		Log.i("-----","----onTableViewLoadMore---");
	}

	/**
	 * A hook for subclasses, called by the table's refresh listener; here it only logs.
	 */
	protected void onTableViewRefresh() {
		Log.i("-----","----onTableViewRefresh---");
	}

	public void setOnQuickActionRightClickListener(OnQuickActionRightClickListener listener) {
		mRightClickListener = listener;
	}

	/**
	 * 定义item中收藏按钮点击的事件监听器
	 */
	public interface OnQuickActionRightClickListener {//TODO 接口 收藏按钮点击事件侦听器
		/**
		 * pos is the tapped row's index within the adapter rows.
		 */
		void onQuickActionRightClicked(QuickActionWidget source, int pos);
	}

	private class UitableAdapter extends UITableViewAdapter {

		@Override
		public int rowsInSection(int section) {
			// The section is ignored, so every section reports the full list size.
			if (quickActions != null) {
				return quickActions.size();
			}
			return 0;
		}

		@Override
		public int viewTypeCount() {
			// A single view type, so every row uses the same item layout.
			return 1;
		}

		@Override
		public int getItemViewType(IndexPath indexPath) {
			return 0;
		}

		@Override
		public View viewWithType(int viewType) {
			return LayoutInflater.from(getContext()).inflate(
					R.layout.gd_quick_action_uitable_item, null);
		}

		@Override
		public void initViewHolder(int type, View convertView, com.norraria.uitableview.ViewHolder holder) {
			// Registers the root and the three child views so initViewForRowAtIndexPath can find
			// them by id.
			holder.holderView(convertView);
			View view = convertView.findViewById(R.id.tvContent);
			holder.holderView(view);
			view = convertView.findViewById(R.id.tvTitle);
			holder.holderView(view);
			view = convertView.findViewById(R.id.tvQuickAction);
			holder.holderView(view);
		}

		@Override
		public void initViewForRowAtIndexPath(IndexPath indexPath, int viewType,
				ViewHolder holder) {
			TextView tvTitle = (TextView) holder.findViewById(R.id.tvTitle);
			TextView tvContent = (TextView) holder.findViewById(R.id.tvContent);
			TextView btnCollectRight = (TextView) holder
					.findViewById(R.id.tvQuickAction);
			// An empty list returns before binding, leaving the row's existing text unchanged.
			if (quickActions == null || quickActions.size() <= 0) {
				return;
			}

			btnCollectRight.setTag(indexPath);
			QuickAction item = quickActions.get(indexPath.row);//TODO item 数据绑定 获得一个 QuickAction 对象
			// A null title or null content shows as an empty string; the item drawable sits above
			// the title and the right drawable to the right of the content.
			tvTitle.setText(item.mTitle == null ? "" : item.mTitle);
			tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, item.mDrawable, null, null);
			tvContent.setText(item.mRightContent == null ? "" : item.mRightContent);
			tvContent.setCompoundDrawablesWithIntrinsicBounds(null, null, item.mRightDrawable, null);

		}

		@Override
		public void itemSelectedAtIndexPath(IndexPath indexPath) {
		}

		@Override
		protected int isSlideToDoSuport(IndexPath indexPath) {
			// Real rows have row >= 0, so each row gets the right-item layout; the superclass is
			// consulted only for negative rows.
			if (indexPath.row >= 0) {
				return R.layout.gd_quick_action_right_item;
			} else {
				return super.isSlideToDoSuport(indexPath);
			}
		}

		@Override
		protected void initSlideToDoEvent(View itemRoot, final IndexPath indexPath) {
			super.initSlideToDoEvent(itemRoot);
			TextView btnCollectRight = (TextView) itemRoot.findViewById(R.id.tvQuickAction);
			// indexPath is final and captured by the listener, so each button reports its own row.
			// notifyDataSetChanged then rebinds the rows so changes made by the listener show.
			btnCollectRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {//TODO item 监听器 收藏按钮 点击事件
					NBSEventTraceEngine.onClickEventEnter(v, this);
					if (getOnQuickActionRightClickListener() != null) {
						getOnQuickActionRightClickListener().onQuickActionRightClicked(
								QuickActionUitable.this, indexPath.row);
					}
					adapter.notifyDataSetChanged();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}

	}
}
