/*
 * Shows a popup of sort options for a policy list and remembers the chosen sort field and a
 * direction flag of 1 or 2 for each field. changeSortType highlights one option and sets
 * mCurrSortType. The shared click listener either toggles the direction of the option already
 * selected or resets flags and switches to a new option. It then dismisses the popup and reports
 * the code and flag to the listener. setDisplayOption limits which options appear and selects the
 * first visible one. At start, create time is selected and every flag is 2.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @description 保单列表排序选项弹出菜单
 */
public class ApplyListSortOptionPopTool {

	
	/*
	 * 创建时间：SORT_CODE_CREATE_TIME
	 * 投保时间: SORT_CODE_APPLY_TIME
	 * 保费：SORT_CODE_PREMIUM
	 * 投保人姓名：SORT_CODE_APPLICANT
	 */
    /**
     * 创建时间排序标识
     */
    public static final int SORT_CODE_CREATE_TIME = 1;

    /**
     * 投保时间排序标识
     */
    public static final int SORT_CODE_APPLY_TIME = 2;

    /**
     * 保费
     */
    public static final int SORT_CODE_PREMIUM = 3;

    /**
     * 投保人姓名
     */
    public static final int SORT_CODE_APPLICANT = 4;

    
    private Context mContext;

    /**
     * 定制排序规则的弹出菜单对象
     */
    private PopupWindow mPop;

    /**
     * 当前选中的排序类型
     */
    private int mCurrSortType;

    /**
     * 排序方式
     */
    private Map<Integer, Integer> mDescFlagMap = new HashMap<Integer, Integer>();

    /**
     * This is the root of the inflated layout. setDisplayOption walks its direct children and
     * casts each one to TextView, so every child of the layout must be a TextView.
     */
    private View rootView;

    private TextView tvSortCreateTime;

    private TextView tvSortApplyTime;

    private TextView tvSortPremium;

    private TextView tvSortAppliName;

    /**
     * The highlighted option; the click listener compares it by identity to tell a repeat tap from
     * a new choice.
     */
    private TextView mCurrSelTv;
    
    
    /**
     * 排序选项选择后的监听器
     */
    private OnSortOptionSelectListener mListener;

    /**
     * 排序选项点击监听器
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
        	TextView clickTv = (TextView) v;
        	if(clickTv == mCurrSelTv) {
        		// 再次点击当前项时切换排序方式
        		Integer descFlag = mDescFlagMap.get(mCurrSortType);
                // Only the values 1 and 2 are toggled; any other stored value is left as it is.
                if (descFlag.intValue() == 1) {
                	mDescFlagMap.put(mCurrSortType, 2);
                } else if(descFlag.intValue() == 2) {
                	mDescFlagMap.put(mCurrSortType, 1);
                }
        	} else {
        		// This runs before changeSortType, so mCurrSortType still holds the previous
        		// field. Every flag except the previous field's goes back to 2, including the flag
        		// of the field just tapped. Example: create time is at 1 and premium is tapped;
        		// premium is reported with 2 and create time keeps 1.
        		resetOtherDescMap();
        	}
        	changeSortType(clickTv);

            mPop.dismiss();

            if (mListener != null) {
                // This is read after changeSortType, so it is the flag of the field just selected.
                Integer descFlag = mDescFlagMap.get(mCurrSortType);
                mListener.onSelected(mCurrSortType, descFlag.intValue());
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * @description 排序选项选择后的监听器
     */
    public interface OnSortOptionSelectListener {

        /**
         * 选定某项排序后，该监听器会被调用
         *
         * @param sortCode
         * @param descFlag 排序方式标识，取值为1或2。
         */
        public void onSelected(int sortCode, int descFlag);
    }

    /**
     * The flag map is filled before the popup is built, so every sort code has a flag by the time
     * a tap or getCurrDescFlag reads it.
     */
    public ApplyListSortOptionPopTool(Context context) {
        mContext = context;
        initDescMap();
        initPop();
    }

    /**
     * 获取当前的排序类型码
     *
     * @return
     */
    public int getCurrSortType() {
        return mCurrSortType;
    }

    /**
     * 设置外部的监听器
     *
     * @param listener
     */
    public void setListener(OnSortOptionSelectListener listener) {
        mListener = listener;
    }

    /**
     * 初始化所有排序的默认显示方式
     */
    private void initDescMap() {
        mDescFlagMap.put(SORT_CODE_CREATE_TIME, 2); //创建时间
        mDescFlagMap.put(SORT_CODE_APPLY_TIME, 2); //投保时间
        mDescFlagMap.put(SORT_CODE_PREMIUM, 2); //保费
        mDescFlagMap.put(SORT_CODE_APPLICANT, 2); //投保人姓名
    }

    /**
     * 将当前排序类型以外的排序方式重置为默认值
     */
	private void resetOtherDescMap() {
		Set<Integer> keySet = mDescFlagMap.keySet();
		for (Integer integer : keySet) {
			// Comparing an Integer key with the int field unboxes the key and compares numeric
			// values.
			if(integer != mCurrSortType)
			mDescFlagMap.put(integer, 2);
		}

	}

    /**
     * 初始化排序弹出菜单对象
     */
    private void initPop() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.pop_apply_list_sort_option, null);
        mPop = new PopupWindow(mContext);
        mPop.setContentView(rootView);
        mPop.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        mPop.setFocusable(true);
        mPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        tvSortCreateTime = (TextView) rootView.findViewById(R.id.tv_sort_create_time);
        tvSortCreateTime.setOnClickListener(mClickListener);

        tvSortApplyTime = (TextView) rootView.findViewById(R.id.tv_sort_apply_time);
        tvSortApplyTime.setOnClickListener(mClickListener);

        tvSortPremium = (TextView) rootView.findViewById(R.id.tv_sort_baofei);
        tvSortPremium.setOnClickListener(mClickListener);

        tvSortAppliName = (TextView) rootView.findViewById(R.id.tv_sort_applicant_name);
        tvSortAppliName.setOnClickListener(mClickListener);

        // This sets the default selection, so mCurrSelTv and mCurrSortType are never unset
        // afterwards.
        changeSortType(tvSortCreateTime);
    }

    /**
     * 控制弹出菜单中排序项的显示选项
     * <p>
     * 每个列表页面都有相对应的排序选项，所以需要提供该方法可动态的设置该弹出菜单中的选项是否需要显示
     * </p>
     *
     * @param shouldDisply 需要显示的项集合VarArgs
     */
    public void setDisplayOption(int ... shouldDisply) {
        tvSortCreateTime.setVisibility(View.GONE);
        tvSortApplyTime.setVisibility(View.GONE);
        tvSortPremium.setVisibility(View.GONE);
        tvSortAppliName.setVisibility(View.GONE);

        // Codes other than the four constants are ignored, and a repeated code has no extra
        // effect.
        for (int code : shouldDisply) {
            if (code == SORT_CODE_CREATE_TIME) {
                tvSortCreateTime.setVisibility(View.VISIBLE);
            }

            if (code == SORT_CODE_APPLY_TIME) {
                tvSortApplyTime.setVisibility(View.VISIBLE);
            }

            if (code == SORT_CODE_PREMIUM) {
                tvSortPremium.setVisibility(View.VISIBLE);
            }

            if (code == SORT_CODE_APPLICANT) {
                tvSortAppliName.setVisibility(View.VISIBLE);
            }
        }

        ViewGroup rootGroup = (ViewGroup) rootView;
        // This selects the first visible option in layout order. If none is visible, the previous
        // selection stays even though it is hidden. Flags are not reset here.
        for (int i = 0; i < rootGroup.getChildCount(); i++) {
            TextView tv = (TextView) rootGroup.getChildAt(i);
            if (tv.getVisibility() == TextView.VISIBLE) {
                changeSortType(tv);
                break;
            }
        }
    }

    /**
     * 仅更改当前选中的排序类型信息，但此时排序方式（升序与降序）并没有更改
     *
     * @param sortCode 被排序的类型
     */
    public void changeSortTypeBySortCode(int sortCode) {
    	// A code that matches none of the four constants changes nothing.
    	if(sortCode==SORT_CODE_APPLICANT) {
    		changeSortType(tvSortAppliName);
    	}else if(sortCode == SORT_CODE_APPLY_TIME) {
			changeSortType(tvSortApplyTime);
		} else if(sortCode == SORT_CODE_CREATE_TIME) {
			changeSortType(tvSortCreateTime);
		} else if(sortCode== SORT_CODE_PREMIUM) {
			changeSortType(tvSortPremium);
		}
    }
    
    /**
     * 仅更改当前选中的排序类型信息，但此时排序方式（升序与降序）并没有更改
     *
     * @param shouldChangeTv 被选中的排序实体
     */
    private void changeSortType(TextView shouldChangeTv) {
    	// All four options are reset to black first, so only one option is highlighted at a time.
    	tvSortCreateTime.setTextColor(Color.BLACK);
    	tvSortApplyTime.setTextColor(Color.BLACK);
    	tvSortPremium.setTextColor(Color.BLACK);
    	tvSortAppliName.setTextColor(Color.BLACK);

    	shouldChangeTv.setTextColor(mContext.getResources().getColor(R.color.apply_list_order_btn_selected_color));
    	
    	mCurrSelTv = shouldChangeTv;
    	
        // This maps the view id to a sort code; the four ids match the four option views found in
        // initPop.
        switch (shouldChangeTv.getId()) {
            case R.id.tv_sort_create_time:
                mCurrSortType = SORT_CODE_CREATE_TIME;
                break;

            case R.id.tv_sort_apply_time:
                mCurrSortType = SORT_CODE_APPLY_TIME;
                break;

            case R.id.tv_sort_baofei:
                mCurrSortType = SORT_CODE_PREMIUM;
                break;

            case R.id.tv_sort_applicant_name:
                mCurrSortType = SORT_CODE_APPLICANT;
                break;
        }
    }

    /**
     * 获取当前的排序显示方式
     *
     * @return 排序方式标识，取值为1或2。
     */
    public int getCurrDescFlag() {
        // Returns the flag for the current field, which stays 2 until that field is tapped again
        // while already selected.
        return mDescFlagMap.get(mCurrSortType).intValue();
    }

    /**
     * 弹出排序菜单
     *
     * @param anchor
     */
    public void showPop(View anchor) {
        // Opens below the anchor with no offset; the popup wraps its content in both directions.
        mPop.showAsDropDown(anchor);
    }
}
