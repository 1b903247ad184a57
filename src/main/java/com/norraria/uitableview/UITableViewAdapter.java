/*
 * Flattens sectioned data into ListView positions and maps each position back to a section and
 * row. getCount and indexPathForPosition walk the sections in the same order, so sectionCount,
 * hasSectionTitle and rowsInSection must give the same answers to both. getView reuses a recycled
 * view only when its RowTag has the same type and slide layout. Otherwise it builds the view,
 * wraps it in a SlideItemLayout when needed, and lets the subclass fill a fresh ViewHolder.
 * itemClickListener maps clicks back the same way after skipping the list's header views.
 */
package com.norraria.uitableview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * UITableView的适配器：数据分为若干段(section)，每段可有一个段头，段内若干行(row)
 *
 * <p>列表位置按段依次排列：段头(hasSectionTitle为true时)在前，接着是该段的行。段头的
 * IndexPath的row为-1。子类提供各段行数、按类型创建的项视图和数据绑定；
 * 项视图第一次创建时调用initViewHolder登记控件，之后每次显示调用
 * initViewForRowAtIndexPath(行)或initViewForHeaderInSection(段头)绑定数据。
 *
 * <p>isSlideToDoSuport返回一个布局id时，该项可以左滑，露出这个布局(放在项的右侧)。
 */
public abstract class UITableViewAdapter extends BaseAdapter {

	/**
	 * 列表项的位置：段和段内的行；段头的row为-1
	 */
	public static class IndexPath {
		public int section;
		public int row;

		public IndexPath(int section, int row) {
			this.section = section;
			this.row = row;
		}

		@Override
		public String toString() {
			return "IndexPath[section=" + section + ", row=" + row + "]";
		}
	}

	/**
	 * 设给UITableView的点击监听器：点击段头调用sectionHeaderSelected，点击行调用
	 * itemSelectedAtIndexPath(列表的头尾视图不算)
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracting the list's header views, such as UITableView's refresh header, turns a
			// list position into an adapter position.
			int index = position;
			if (parent instanceof ListView) {
				index -= ((ListView) parent).getHeaderViewsCount();
			}
			// Clicks on header or footer views fall outside 0 to getCount()-1 and are ignored.
			if (index < 0 || index >= getCount()) {
				return;
			}
			IndexPath indexPath = indexPathForPosition(index);
			if (indexPath.row < 0) {
				sectionHeaderSelected(indexPath.section);
			} else {
				itemSelectedAtIndexPath(indexPath);
			}
		}
	};

	/**
	 * Taken from the first getView parent, so it is null before the first row is built.
	 */
	private Context context;

	/**
	 * 列表所在的Context(第一次getView之后才有)
	 */
	public Context getContext() {
		return context;
	}

	/** 段数，默认1 */
	public int sectionCount() {
		return 1;
	}

	/** 段内的行数 */
	public abstract int rowsInSection(int section);

	/** 段是否有段头，默认没有 */
	public boolean hasSectionTitle(int section) {
		return false;
	}

	/** 项视图的类型数，默认1 */
	public int viewTypeCount() {
		return 1;
	}

	/** 项视图的类型(0到viewTypeCount()-1)；段头也按此取类型(row为-1)，默认0 */
	public int getItemViewType(IndexPath indexPath) {
		return 0;
	}

	/** 创建一个该类型的项视图 */
	public abstract View viewWithType(int type);

	/** 项视图创建后登记其中的控件 */
	public abstract void initViewHolder(int type, View convertView, ViewHolder holder);

	/** 绑定行的数据 */
	public abstract void initViewForRowAtIndexPath(IndexPath indexPath, int type, ViewHolder holder);

	/** 绑定段头的数据，默认不做事 */
	public void initViewForHeaderInSection(int section, int type, ViewHolder holder) {
	}

	/** 行被点击 */
	public abstract void itemSelectedAtIndexPath(IndexPath indexPath);

	/** 段头被点击，默认不做事 */
	public void sectionHeaderSelected(int section) {
	}

	/**
	 * 该项是否支持左滑
	 *
	 * @return 左滑露出的布局id；0表示不支持(默认)
	 */
	protected int isSlideToDoSuport(IndexPath indexPath) {
		return 0;
	}

	/**
	 * 支持左滑的项每次显示时调用，子类在此给露出的布局设置事件，并调用initSlideToDoEvent(View)
	 *
	 * @param itemRoot 项的根视图(含项视图和露出的布局)
	 */
	protected void initSlideToDoEvent(View itemRoot, IndexPath indexPath) {
		initSlideToDoEvent(itemRoot);
	}

	/**
	 * 项重新显示时先合上(复用的视图可能是滑开的)
	 */
	protected void initSlideToDoEvent(View itemRoot) {
		if (itemRoot instanceof SlideItemLayout) {
			((SlideItemLayout) itemRoot).slideTo(0);
		}
	}

	@Override
	public int getCount() {
		// For example, two titled sections with 3 and 2 rows give 1 + 3 + 1 + 2 = 7 positions.
		int count = 0;
		int sections = sectionCount();
		for (int s = 0; s < sections; s++) {
			if (hasSectionTitle(s)) {
				count++;
			}
			count += rowsInSection(s);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return indexPathForPosition(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// ListView needs at least one view type, so 0 or less becomes 1; every getItemViewType
		// result must stay below this count.
		return Math.max(1, viewTypeCount());
	}

	@Override
	public int getItemViewType(int position) {
		// Recycling depends on this type, because ListView offers only a convertView of the same
		// type.
		return getItemViewType(indexPathForPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (context == null && parent != null) {
			context = parent.getContext();
		}
		IndexPath indexPath = indexPathForPosition(position);
		int type = getItemViewType(indexPath);
		int slideLayout = isSlideToDoSuport(indexPath);

		View root = convertView;
		// convertView must be a view this adapter built, because its tag is cast to RowTag.
		RowTag tag = root == null ? null : (RowTag) root.getTag();
		// A recycled view is rebuilt when its type or slide layout differs, for example a row that
		// has gained a slide layout since it was built.
		if (tag == null || tag.type != type || tag.slideLayout != slideLayout) {
			View content = viewWithType(type);
			root = content;
			if (slideLayout != 0) {
				// Inflated without a parent, so the layout's own root params are dropped and
				// SlideItemLayout's FrameLayout params apply instead.
				View back = LayoutInflater.from(context).inflate(slideLayout, null);
				root = new SlideItemLayout(context, back, content);
			}
			tag = new RowTag(type, slideLayout);
			// When sliding is on, initViewHolder receives the wrapper, not the content view.
			initViewHolder(type, root, tag.holder);
			root.setTag(tag);
		}

		// Row -1 marks a section header.
		if (indexPath.row < 0) {
			initViewForHeaderInSection(indexPath.section, type, tag.holder);
		} else {
			initViewForRowAtIndexPath(indexPath, type, tag.holder);
		}
		if (slideLayout != 0) {
			// Runs on every display, so the default implementation closes a recycled row that was
			// left open.
			initSlideToDoEvent(root, indexPath);
		}
		return root;
	}

	/**
	 * 列表位置(不含列表的头视图)对应的IndexPath
	 */
	IndexPath indexPathForPosition(int position) {
		// Example with two titled sections of 3 and 2 rows: position 4 uses the first title (4 to
		// 3) and its 3 rows (3 to 0), then hits the second title, giving (1, -1); position 5 gives
		// (1, 0).
		int remaining = position;
		int sections = sectionCount();
		for (int s = 0; s < sections; s++) {
			if (hasSectionTitle(s)) {
				if (remaining == 0) {
					return new IndexPath(s, -1);
				}
				remaining--;
			}
			int rows = rowsInSection(s);
			if (remaining < rows) {
				return new IndexPath(s, remaining);
			}
			remaining -= rows;
		}
		// A position at or past the total falls through every section and throws.
		throw new IndexOutOfBoundsException("position " + position + " of " + getCount());
	}

	/**
	 * Stored as the root view's tag, so its holder lives as long as the view and is filled once,
	 * when the view is created.
	 */
	private static final class RowTag {
		final int type;
		final int slideLayout;
		final ViewHolder holder = new ViewHolder();

		RowTag(int type, int slideLayout) {
			this.type = type;
			this.slideLayout = slideLayout;
		}
	}

	/**
	 * 支持左滑的项：露出的布局在右侧，项视图盖在上面；左滑时项视图左移露出它。
	 * 合上时露出的布局不可见，不会接到点击。
	 */
	static final class SlideItemLayout extends FrameLayout {

		private final View back;
		private final View front;

		SlideItemLayout(Context context, View back, View front) {
			super(context);
			this.back = back;
			this.front = front;
			// The slide layout sits at the right edge, and the content is added after it, so the
			// content is drawn on top.
			addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
			addView(front, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			back.setVisibility(View.INVISIBLE);
		}

		/** 可滑开的宽度，即露出布局的宽度 */
		int getSlideWidth() {
			// Width is 0 before the first layout pass, so the measured width is used instead. If
			// both are 0, the row cannot slide.
			return back.getWidth() > 0 ? back.getWidth() : back.getMeasuredWidth();
		}

		/** 当前位置，0为合上，负数为左移的距离 */
		float getOffset() {
			// Sliding changes only the content's translation, so layout positions never move.
			return front.getTranslationX();
		}

		/** 移到指定位置(限定在合上与全开之间) */
		void slideTo(float offset) {
			// Clamps the offset to between -width and 0; for example, with width 200, -250 becomes
			// -200 and 30 becomes 0.
			float x = Math.max(-getSlideWidth(), Math.min(0f, offset));
			front.setTranslationX(x);
			// The slide layout is visible only while part of it is uncovered.
			back.setVisibility(x != 0f ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
