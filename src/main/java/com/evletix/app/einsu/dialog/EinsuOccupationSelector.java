/*
 * Shows a modal dialog for picking an occupation, either by drilling through three linked lists or
 * by typing a search, and writes the pick into a caller-supplied TextView. The first list is
 * filled once from DataBaseLoader.getOccupationList(). Clicking a row there loads its child nodes
 * into the second list, and a click in the second list loads that row's children into the third.
 * Typing hides the three lists and shows a result list, queried by code or by name. A click in the
 * third list or in the result list sets the anchor's text and tag, closes the dialog and calls the
 * listener with the anchor.
 */
package com.evletix.app.einsu.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.model.OccupationBO;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class EinsuOccupationSelector extends Dialog {
	/**
	 * Receives the anchor passed to show(TextView); it is null if the dialog was opened through
	 * the inherited show() without one ever being set.
	 */
	public interface OnOccuptionSelectedListener {
		void onSelected(TextView view);
	}

	//选择器最上面的输入框
	EditText searchTextKeyword;
	//最顶部的查询标题
	TextView tvTitle;
	//左侧的职业选择列表
	LinearLayout occlistContainer;
	//搜索按钮
	Button searchBtn;
	//取消按钮
	Button cancelBtn;
	//爷爷职业列表
	ListView grandparList;
	//父亲职业列表
	ListView parendList;
	//子职业列表
	ListView childList;
	//查询结果职业列表
	ListView searchResultList;

	/** 父亲职业列表数据源 */
	List<OccupationBO> parentDataList = null;
	/** 子职业列表数据源 */
	List<OccupationBO> childDataList;

	/** 点击选择职业的触发事件 */
	OnOccuptionSelectedListener onOccuptionSelectedListener;

	/** 使用该对话框的调用者所在组件 */
	TextView anchor;

	/**
	 * Used to build adapters and inflate views; initSelector casts it to Activity, so it must be
	 * an Activity.
	 */
	Context context;

	/**
	 * Each of the four lists gets its own instance; clickTemp is the highlighted row position, and
	 * -1 means no row is highlighted.
	 */
	class OccuptionListAdapter extends AbsViewHolderAdapter<OccupationBO> {

		private int clickTemp = -1;

		public OccuptionListAdapter(Context context, List<OccupationBO> data,
				int layoutRes) {
			super(context, data, layoutRes);
		}

		// 标识选择的Item
		public void setClickTemp(int clickTemp) {
			this.clickTemp = clickTemp;
		}

		// 获取选择的Item
		public int getClickTemp() {
			return clickTemp;
		}

		@Override
		protected void bindData(int pos, OccupationBO itemData) {

			TextView item = (TextView) getViewFromHolder(R.id.occ_item);
			LinearLayout border = (LinearLayout) getViewFromHolder(R.id.border);

			String occupName = itemData.getName();
			item.setText(occupName);
			// The tag is only set when the code is non-empty; selected and selectedTwo copy this
			// tag onto the anchor.
			if (!TextUtils.isEmpty(itemData.getCode())) {
				item.setTag(itemData.getCode());
			}
			if (pos == clickTemp) {
				border.setBackgroundResource(R.drawable.occuption_left_menu_select);
			} else {
				border.setBackgroundResource(R.drawable.occuption_left_menu_normal);
			}
		}

	}

	/**
	 * initSelector runs first and sizes the window to 80% and makes it cancelable; the lines below
	 * then resize it to 90% and make it non-cancelable, so those are the values that hold. For
	 * example, on a 1080 px wide screen the width becomes 972.
	 */
	public EinsuOccupationSelector(final Context context) {
		super(context);
		this.context = context;
		initSelector();
		setCancelable(false);

		// 根据屏幕的宽高，设置对话框大小
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9);
		lp.height = (int) (ScreenUtils.getScreenHeight(context) * 0.9);

		window.setAttributes(lp);
	}

	private void initSelector() {
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);

		// The adapters start empty and are final so the click listeners below can capture them.
		final OccuptionListAdapter parentAdapter = new OccuptionListAdapter(context, new ArrayList<OccupationBO>(),
				R.layout.occupation_occitem_list_item);
		final OccuptionListAdapter childAdapter = new OccuptionListAdapter(context, new ArrayList<OccupationBO>(),
				R.layout.occupation_occitem_list_item);
		final OccuptionListAdapter searchAdapter = new OccuptionListAdapter(context, new ArrayList<OccupationBO>(),
				R.layout.occupation_occitem_list_item);

		//获取View
		final View view = LayoutInflater.from(context).inflate(
				R.layout.einsu_occuption_selector, null);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		searchTextKeyword = (EditText) view.findViewById(R.id.search_text_keyword);
		occlistContainer = (LinearLayout) view.findViewById(R.id.occlist_container);
		searchBtn = (Button) view.findViewById(R.id.search_btn);
		cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
		grandparList = (ListView) view.findViewById(R.id.grandpar_list);
		parendList = (ListView) view.findViewById(R.id.parent_list);
		childList = (ListView) view.findViewById(R.id.child_list);
		searchResultList = (ListView) view.findViewById(R.id.search_result_list);
		parendList.setAdapter(parentAdapter);
		childList.setAdapter(childAdapter);
		searchResultList.setAdapter(searchAdapter);

		
        // The first-level list is loaded once per dialog, and its positions are what the
        // first-level click listener indexes.
        final List<OccupationBO> occList = DataBaseLoader.getOccupationList();
		final OccuptionListAdapter grandParAdapter = new OccuptionListAdapter(context, occList,
				R.layout.occupation_occitem_list_item);
		grandparList.setAdapter(grandParAdapter);

		// 根据查询框里是否有字符，隐藏和显示左边的职业选择列表和查询结果列表
		searchTextKeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable edit) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 隐藏左边职业选择列表，显示查询结果列表
				if (TextUtils.isEmpty(searchTextKeyword.getText())) {
					tvTitle.setText("\u804c\u4e1a\u67e5\u8be2");
					searchResultList.setVisibility(View.GONE);
					occlistContainer.setVisibility(View.VISIBLE);
				} else {
					tvTitle.setText("\u67e5\u8be2\u7ed3\u679c");
					searchResultList.setVisibility(View.VISIBLE);
					occlistContainer.setVisibility(View.GONE);
					//根据输入的是字符串还是数字进行查询
					char str = s.charAt(0);
					if(str>='0'&&str<='9'){
						searchCode(s.toString());
					} else {
						searchText(s.toString());
					}
				}
			}
		});

		// 给爷爷职业列表添加单击响应事件
		grandparList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				// 如果点击的同一个Item
				if (position == grandParAdapter.getClickTemp() && parentAdapter.getCount() > 0) {
					NBSEventTraceEngine.onItemClickExit();
					return;
				}
				grandParAdapter.setClickTemp(position);
				grandParAdapter.notifyDataSetChanged();
				// Old highlight positions are reset so they don't mark rows in the newly loaded
				// data.
				parentAdapter.setClickTemp(-1);
				childAdapter.setClickTemp(-1);
				childAdapter.notifyDataSetChanged();

				// parentDataList keeps the second-level rows so the second-level listener can look
				// up a row by position.
				parentDataList = occList.get(position).getChildNodeList();
				parentAdapter.update(parentDataList);
				childAdapter.clear();
				NBSEventTraceEngine.onItemClickExit();
			}
		});

		// 给Dad职业列表添加单击响应事件
		parendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				// 如果点击的同一个Item
				if (position == parentAdapter.getClickTemp()) {
					NBSEventTraceEngine.onItemClickExit();
					return;
				}
				parentAdapter.setClickTemp(position);
				parentAdapter.notifyDataSetChanged();
				childAdapter.setClickTemp(-1);

				// This depends on parentDataList having been set by an earlier first-level click.
				childDataList = parentDataList.get(position).getChildNodeList();
				childAdapter.update(childDataList);
				NBSEventTraceEngine.onItemClickExit();
			}
		});

		// 给child职业列表添加单击响应事件
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				childAdapter.setClickTemp(position);
				childAdapter.notifyDataSetChanged();

				TextView tOccItem = (TextView) view.findViewById(R.id.occ_item);
				// Once selected has closed the dialog, both lower lists are emptied. The
				// first-level highlight stays, which is why its listener checks the second list's
				// count.
				selected(tOccItem);

				// 清除选中状态
				parentAdapter.clear();
				childAdapter.clear();
				NBSEventTraceEngine.onItemClickExit();
			}
		});

		// The search button always queries by name keyword, even when the text starts with a
		// digit, and fills searchAdapter. An empty box does nothing.
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				String keyword = searchTextKeyword.getText().toString();
				//如果内容为空则不能搜索
				if (TextUtils.isEmpty(keyword)) {
					NBSEventTraceEngine.onClickEventExit();
					return;
				}

				if (!searchResultList.isShown()) {
					searchResultList.setVisibility(View.VISIBLE);
					occlistContainer.setVisibility(View.GONE);
				}

				// 根据关键字获取数据
				List<OccupationBO> bList = DataBaseLoader.getOccuptionByKeyword(keyword);

				searchAdapter.update(bList);
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// 给取消按钮添加单击事件
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				dismiss();

				// 清除选中状态
				parentAdapter.clear();
				childAdapter.clear();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		// 给查询结果列表添加单击事件
		searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				TextView tOccItem = (TextView) view.findViewById(R.id.occ_item);

				// Clearing the text afterwards fires the TextWatcher, which restores the first
				// title and the three lists.
				selectedTwo(tOccItem);
				searchTextKeyword.setText("");

				// 清除选中状态
				parentAdapter.clear();
				childAdapter.clear();
				NBSEventTraceEngine.onItemClickExit();
			}
		});

		//对对话框的大小进行修改
		setContentView(view);
		DisplayMetrics metrics = new DisplayMetrics();
		// A ClassCastException is thrown here if the dialog was built with a non-Activity context.
		Activity activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// The constructor later overwrites this with 90% of the screen.
		lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);
		lp.height = (int) (ScreenUtils.getScreenHeight(context) * 0.8);
		this.getWindow().setAttributes(lp);
	}

	//根据编码查询
	protected void searchCode(String code) {
		// Each call puts a new adapter on the result list, replacing whatever adapter it held
		// before.
		List<OccupationBO> searchC = DataBaseLoader.getOccuptionByKeywordCode(code);
		final OccuptionListAdapter searchAdapter = new OccuptionListAdapter(context, searchC,
				R.layout.occupation_occitem_list_item);
		searchResultList.setAdapter(searchAdapter);
	}

	//根据名称查询
	protected void searchText(String text) {
		List<OccupationBO> searchN = DataBaseLoader.getOccuptionByKeyword(text);
		final OccuptionListAdapter searchAdapter = new OccuptionListAdapter(context, searchN,
				R.layout.occupation_occitem_list_item);
		searchResultList.setAdapter(searchAdapter);
	}

	// 给anchor设置文本与tag，给监听器发送触发信号
	private void selected(TextView view) {
		if (anchor != null) {
			String str = (String) view.getText();
			// The text after the last "--" is kept, so "A--B--C" becomes "C". Text without "--" is
			// kept whole.
			String[] strings = str.split("--");
			anchor.setText(strings[strings.length - 1]);
			anchor.setTag(view.getTag());
		}

		// The three-list view is restored here so the next opening starts from it.
		if (searchResultList.isShown()) {
			searchResultList.setVisibility(View.GONE);
			occlistContainer.setVisibility(View.VISIBLE);
		}

		// The anchor is already updated before the listener runs, and the listener gets that
		// anchor.
		this.cancel();

		if (onOccuptionSelectedListener != null) {
			onOccuptionSelectedListener.onSelected(anchor);
		}
	}

	// 在结果页面点击事件后，给anchor设置文本与tag，给监听器发送触发信号
	private void selectedTwo(TextView tOccItem) {
		if (anchor != null) {
			String str = (String) tOccItem.getText();
			// The last "----" segment is taken and cut at the first "(", so "X----Y(01)" gives
			// "Y".
			String[] strings = str.split("----");
			String str1 = strings[strings.length - 1];
			int index = str1.indexOf("(");

			anchor.setText(str1.substring(0, index));
			anchor.setTag(tOccItem.getTag());
		}

		if (searchResultList.isShown()) {
			searchResultList.setVisibility(View.GONE);
			occlistContainer.setVisibility(View.VISIBLE);
		}

		this.cancel();

		if (onOccuptionSelectedListener != null) {
			onOccuptionSelectedListener.onSelected(anchor);
		}
	}

	public void setOnOccuptionSelectedListener(
			OnOccuptionSelectedListener onOccuptionSelectedListener) {
		this.onOccuptionSelectedListener = onOccuptionSelectedListener;
	}

	/**
	 * The anchor must be stored before showing, because both selection paths write into it.
	 */
	public void show(TextView anchor) {
		this.anchor = anchor;
		super.show();
	}

}
