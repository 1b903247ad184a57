/*
 * Shows a dropdown popup window of options below an anchor view. The caller sets the data and
 * listener, then calls `showPop`, which builds a fresh adapter from the current data each time.
 * Tapping a row hands that row's `ItemOptionData`, stored on the row's view under tag key -10, to
 * the listener and dismisses the popup.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 某一个项目选择属性的弹窗
 */
public class ItemOptionPopTool {

	/**
	 * Both constants serve only as mode flags. FIX (equal to WRAP_CONTENT) gives the list half the
	 * screen height, while WRAP (-1) lets the list wrap its content.
	 */
	public static final int HEIGHT_MODE_FIX = ViewGroup.LayoutParams.WRAP_CONTENT;
	public static final int HEIGHT_MODE_WRAP = -1;
	/**
	 * Used only inside `initPop`, so the mode must be passed to the constructor; it cannot be
	 * changed afterwards.
	 */
	private int mHeightMode = HEIGHT_MODE_WRAP;
	
	private Context mContext;
	private ListView lv;
	private PopupWindow mPop;
	
	private OnOptiemItemSelListener mListener;
	
	/**
	 * Null until `setItemOptionData` is called; `showPop` passes whatever is stored here to the
	 * adapter.
	 */
	private List<ItemOptionData> mDatas;
	
	/** 各项选项 条目数据类*/
	public static class ItemOptionData {
		// 条目属性 代码
		private Integer code;
		// 条目属性 文本
		private String text;
		/**
		 * 构造
		 * @param code 选项_条目属性 代码
		 * @param text 文本
		 */
		public ItemOptionData(Integer code, String text) {
			this.code = code;
			this.text = text;
		}
		public Integer getCode() {
			return code;
		}
		public void setCode(Integer code) {
			this.code = code;
		}
		public String getText() {
			return text;
		}
		public void setText(String text) {
			this.text = text;
		}
	
	}
	
	/** 选择某一个条目的接口反馈 */
	public interface OnOptiemItemSelListener {
		public void onSelected(ItemOptionData mod);
	}
	
	/**
	 * 构造
	 * @param context
	 */
	public ItemOptionPopTool(Context context) {
		this.mContext = context;
		initPop();
	}
	
	public ItemOptionPopTool(Context context, int heightMode) {
		this.mContext = context;
		this.mHeightMode = heightMode;
		initPop();
	}
	
	public List<ItemOptionData> getDatas() {
		return mDatas;
	}

	private void initPop() {
		View parent = LayoutInflater.from(mContext).inflate(R.layout.pop_item_option, null);
		
		mPop = new PopupWindow(mContext);
		mPop.setContentView(parent);
		// A transparent background drawable is set together with `setFocusable(true)`, so the
		// popup takes focus and draws no frame of its own.
		mPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPop.setFocusable(true);

		// The width is fixed at a quarter of the screen width, whatever the option texts are.
		mPop.setWidth(ScreenUtils.getScreenWidth(mContext) / 4);
		mPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); 
		
		lv = (ListView) parent.findViewById(R.id.lv);

		// 设置 其长宽
		ViewGroup.LayoutParams lvLp = lv.getLayoutParams();
		// A mode matching neither constant leaves the list's layout height as inflated.
		if(mHeightMode == HEIGHT_MODE_WRAP) {
			lvLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else if(mHeightMode == HEIGHT_MODE_FIX) {
			lvLp.height = ScreenUtils.getScreenHeight(mContext) / 2;
		}
		lv.setLayoutParams(lvLp);
	}

	/** 选中时的接口回调*/
	public void setSelectListener(OnOptiemItemSelListener listener) {
		this.mListener = listener;
	}

	/**
	 * 设置 条目选项数据
	 * @param datas
	 */
	public void setItemOptionData(List<ItemOptionData> datas) {
		this.mDatas = datas;
	}
	
	/** 显示 */
	public void showPop(View anchor) {
		// The adapter is rebuilt on every show, so data replaced since the last show is displayed.
		ItemOptionAdapter adapter = new ItemOptionAdapter(mContext, mDatas, R.layout.item_option_item);
		lv.setAdapter(adapter);
		
		mPop.showAsDropDown(anchor);
	}
	
	/************************************** 内部类 *********************************************/
	/** 专门用于 当前类 的 选项条目 列表 适配器 */
	private class ItemOptionAdapter extends AbsViewHolderAdapter<ItemOptionData>{

		public ItemOptionAdapter(Context context,
				List<ItemOptionData> mDats, int layout) {
			super(context, mDats, layout);

		}

		@Override
		protected void bindData(int pos, ItemOptionData itemData) {
				TextView tv = getViewFromHolder(R.id.tv);
				tv.setText(itemData.getText());
				// Key -10 links the view to its data item for `mClickListener`; both places must
				// use the same key.
				tv.setTag(-10, itemData);
				tv.setOnClickListener(mClickListener);
		}

	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// With no listener set, a tap does nothing and the popup stays open.
			if(mListener != null) {
				ItemOptionData data = (ItemOptionData) v.getTag(-10);
				mListener.onSelected(data);
				mPop.dismiss();
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};
	
}
