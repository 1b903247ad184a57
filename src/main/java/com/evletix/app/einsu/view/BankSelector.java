/*
 * Pops up a five-column grid of bank names below an anchor view, sized to the anchor's width.
 * Tapping a cell records its position as the highlighted one, redraws the grid so only that cell
 * carries the border background, and then hands the tapped bank to the registered callback. The
 * grid reads the same list object the caller passed in, and update refills that list in place.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.model.BankBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 银行列表
 */
public class BankSelector extends PopupWindow {

    private Context mContext;

    private GridView mBankList;

    private BankListAdapter mBankAdapter;

    /**
     * Held by reference: the adapter reads it for count and items, and update clears and refills
     * this same object, so the caller's list changes too.
     */
    List<BankBO> mBankData;

	private ItemClickCallback callback;

    public BankSelector(Context context, List<BankBO> data) {
        super(context);
        this.mContext = context;
        this.mBankData = data;
        initPop();
    }

    private void initPop() {

        this.setFocusable(true);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mBankAdapter = new BankListAdapter();

        FrameLayout.LayoutParams listLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        mBankList = new GridView(mContext);
        mBankList.setLayoutParams(listLp);
		mBankList.setAdapter(mBankAdapter);
		mBankList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mBankList.setNumColumns(5);
		mBankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				// The highlight is stored and the grid redrawn before the callback runs; the
				// callback gets the item at the tapped position of the current list.
				mBankAdapter.setClickTemp(position);
				mBankAdapter.notifyDataSetChanged();
				if(callback != null){
					callback.onClick((BankBO) mBankAdapter.getItem(position));
				}
				NBSEventTraceEngine.onItemClickExit();
			}
		});

        this.setContentView(mBankList);

    }

    @Override
    public void showAsDropDown(View anchor) {
        // The width is matched to the anchor's measured width on every show, replacing the
        // MATCH_PARENT set at construction; an anchor that has not been measured yet gives a width
        // of 0.
        this.setWidth(anchor.getMeasuredWidth());
        super.showAsDropDown(anchor);
    }


	public void update(List<BankBO> list) {
		mBankAdapter.update(list);
	}

    class BankListAdapter extends BaseAdapter {

		/**
		 * Position of the highlighted cell; -1 means none, since no position equals it.
		 */
		private int clickTemp = -1;

	    public void setClickTemp(int i)
	    {
	        clickTemp = i;
	    }

		class Holder {
			TextView 		mBankItem;
			ImageView mIcon;
			LinearLayout mBackground;
		}

        @Override
        public int getCount() {
            return mBankData.size();
        }

        @Override
        public Object getItem(int position) {
            return mBankData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

		public void update(List<BankBO> list){
			mBankData.clear();
			mBankData.addAll(list);
			notifyDataSetChanged();
		}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder;
			BankBO bank = mBankData.get(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.bank_list_item, null);
                holder = new Holder();
                holder.mBankItem = (TextView) convertView.findViewById(R.id.bank_item);
                holder.mBankItem.setTextColor(Color.WHITE);
                holder.mIcon = (ImageView) convertView.findViewById(R.id.bank_icon);
                holder.mBackground = (LinearLayout) convertView.findViewById(R.id.item_background);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            holder.mBankItem.setText(bank.name);
			// Views are recycled, so the icon is cleared and hidden and the background set or
			// reset on every bind; otherwise a reused cell would keep the border of the position
			// it last showed.
			holder.mIcon.setImageResource(-1);
			holder.mIcon.setVisibility(View.GONE);
			if(position == clickTemp)
			{
				holder.mBackground.setBackgroundResource(R.drawable.group_border);
			}
			else
			{
				// Resource id 0 removes the background.
				holder.mBackground.setBackgroundResource(0);
			}

            return convertView;
        }
    }

	/**
	 * 定义点击事件的回调接口
	 */
	public interface ItemClickCallback {
		/**
		 * Called after each tap with the bank at the tapped position.
		 */
		void onClick(BankBO bank);
	}

	/**
	 * 设置点击事件的回调
	 */
	public void setCallback(ItemClickCallback callback) {
		this.callback = callback;
	}
}
