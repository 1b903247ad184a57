/*
 * Turns a TextView into a drop-down picker: a click or gaining focus opens a PopupWindow with a
 * ListView, and tapping a row dismisses the popup, stores the chosen CertificateBO as the view's
 * tag and passes it to the registered callback. The option list mCertificatesData is built in
 * initPop with seven default entries, and the inner adapter is given that same list reference.
 * Several public methods (setRelationData, hideItem, addCard, clear) change that shared list in
 * place, while update swaps in a new list for both the view and the adapter. The current choice
 * lives in the view tag; select, setRelaItem and setItem(name, code) also set the text, but
 * setItem(int) and a row click set only the tag.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.model.CertificateBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class OCRCertificatesSelector extends TextView implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Built once by initPop from the constructor; showPop rebuilds it only if it is null.
     */
    PopupWindow mCertificatesContainer;
    ListView mCertificatesList;

    /**
     * Ordered options shown in the popup; row positions index straight into this list, and the
     * adapter holds the same reference.
     */
    List<CertificateBO> mCertificatesData;

    Context mContext;

    CertificatesSelectorAdapter certificatesSelectorAdapter;
    public OnCertificatesItemClickCallback mCallback;

    /**
     * Index of the row picked most recently in the popup; -1 until a row is picked.
     */
    private int tempPosition = -1; // 上一次选择的框体位置

    /**
     * The view listens to its own clicks and focus changes, and builds the popup at once. At that
     * point it has not been measured, so getMeasuredWidth() returns 0 and the popup width falls
     * back to 250.
     */
    public OCRCertificatesSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.setOnClickListener(this);
        this.setOnFocusChangeListener(this);
        initPop();
    }
    public OCRCertificatesSelector(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public OCRCertificatesSelector(Context context) {
        this(context, null);
    }

    /**
     * Opens the popup below the view if there is more than the popup height (300) of screen below
     * it, otherwise above it. Example: screen height 1920, view top 1500, view height 100 gives
     * 320 below, which is more than 300, so it drops down; with top 1600 there is 220 below, so
     * the popup is placed at y = 1600 - 300 = 1300.
     */
    public void showPop() {
        if (this.mCertificatesContainer == null) {
            initPop();
        }
        boolean popPosition = true;// true下，false上
        int[] location = new int[2];
        this.getLocationOnScreen(location);
        // The comparison is strict, so exactly 300 pixels of room below still opens the popup
        // above.
        if ((getWindowHeight() - (location[1] + this.getMeasuredHeight())) > this.mCertificatesContainer.getHeight()) {
            popPosition = true;
        } else {
            popPosition = false;
        }
        if (popPosition) {
            this.mCertificatesContainer.showAsDropDown(this);
        } else {
            this.mCertificatesContainer.showAtLocation(this, Gravity.NO_GRAVITY,
                    location[0],
                    location[1] - this.mCertificatesContainer.getHeight());
        }
    }

    private void initPop() {
        initCertificatesData();
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.certificates_selector, null);
        this.mCertificatesContainer = new PopupWindow(this.mContext);
        this.mCertificatesContainer.setContentView(view);
        // Width is the larger of 250 and the measured width, and it is applied to both the popup
        // and the list.
        int popWidth = 250 < this.getMeasuredWidth() ? this.getMeasuredWidth() : 250;
        this.mCertificatesContainer.setWidth(popWidth);
        // This fixed height is also the value showPop compares against and subtracts when it
        // places the popup above.
        this.mCertificatesContainer.setHeight(300);
        // With a background drawable set, even a transparent one, a touch outside the popup
        // dismisses it.
        this.mCertificatesContainer.setBackgroundDrawable(new ColorDrawable(0));
        this.mCertificatesContainer.setFocusable(true);

        mCertificatesList = (ListView) view.findViewById(R.id.certificates_list);
        ViewGroup.LayoutParams lp = mCertificatesList.getLayoutParams();
        lp.width = popWidth;
        mCertificatesList.setLayoutParams(lp);
        certificatesSelectorAdapter = new CertificatesSelectorAdapter(mCertificatesData);
        mCertificatesList.setAdapter(certificatesSelectorAdapter);


        this.mCertificatesList.setOnItemClickListener(new OnCertificatesItemClick());
    }

    /**
     * 根据类别ID设置selector的默认值
     * 如果类别在selector的证件列表中，则将selector的值设置为该类别
     *
     * @param pos
     */
    public void setItem(int pos) {
        // Maps only codes 1, 2, 3, 4, 6, 9 and 12 to list entries. Any other value, or a code that
        // is no longer in the list (after hideItem or setRelationData), leaves the tag null. The
        // text is not changed.
        CertificateBO c = null;
        switch (pos) {
            case 1://身份证
                c = this.getType("1");
                break;
            case 2://军人证
                c = this.getType("2");
                break;
            case 3://护照
                c = this.getType("3");
                break;
            case 4://出生证
                c = this.getType("4");
                break;
            case 6://港澳台通行证
                c = this.getType("6");
                break;
            case 9://其他证件
                c = this.getType("9");
                break;
            case 12://居民户口簿
                c = this.getType("12");
                break;
            default:
                break;
        }
        this.setTag(c);
    }


    /**
     * 根据关联人类型代码（1、2、3、5、6）选中对应项并显示
     *
     * @param pos 根据传入的参数去选择复选框生效的值
     */
    public void setRelaItem(int pos) {
        // Expects one of the relation codes 1, 2, 3, 5 or 6 that setRelationData puts in the list,
        // because the result's name is read straight away for the text.
        CertificateBO c = null;
        switch (pos) {
            case 1:
                c = this.getType("1");//配偶
                break;
            case 2:
                c = this.getType("2");//子女
                break;
            case 3:
                c = this.getType("3");//父母
                break;
            case 5:
                c = this.getType("5");//本人
                break;
            case 6:
                c = this.getType("6");//其他
                break;
            default:
        }
        this.setText(c.getName());
        this.setTag(c);
    }

    /**
     * Linear search by code. Returns the first entry whose code equals the argument, or null if
     * there is none. Each entry's code must be non-null because equals is called on it.
     */
    public CertificateBO getType(String code) {
        CertificateBO cer = null;
        for (CertificateBO c : mCertificatesData) {
            if (c.getCode().equals(code)) {
                cer = c;
                break;
            }
        }
        return cer;
    }


    /**
     * 下拉菜单点击事件
     */
    public void onCertificatesItemClick(View view, int position, long id) {
        // The popup closes before the tag and callback are updated. The position indexes
        // mCertificatesData, the list the adapter was given. The view's text is not set here.
        this.mCertificatesContainer.dismiss();
        CertificateBO c = mCertificatesData.get(position);
        this.setTag(c);
        if (mCallback != null) {
            this.mCallback.callback(c);
        }

        tempPosition = position;
    }

    /**
     * 初始化下拉菜单内容
     */
    private void initCertificatesData() {
        // The null check means a repeated call keeps an existing list instead of resetting it to
        // the seven defaults.
        if (this.mCertificatesData == null) {
            this.mCertificatesData = new ArrayList<CertificateBO>();

            mCertificatesData.add(new CertificateBO().setName("身份证").setCode("1"));
            mCertificatesData.add(new CertificateBO().setName("军人证").setCode("2"));
            mCertificatesData.add(new CertificateBO().setName("护照").setCode("3"));
            mCertificatesData.add(new CertificateBO().setName("出生证").setCode("4"));
            mCertificatesData.add(new CertificateBO().setName("港澳台通行证").setCode("6"));
            mCertificatesData.add(new CertificateBO().setName("其他证件").setCode("9"));
            mCertificatesData.add(new CertificateBO().setName("居民户口簿").setCode("12"));
        }
    }

    /**
     * The adapter clears the old list when a different one is passed, then points both itself and
     * this view at the new list and refreshes the rows.
     */
    public void update(List<CertificateBO> certificatesData) {
        this.certificatesSelectorAdapter.update(certificatesData);

    }

    /**
     * 关联人复选框堆数据
     */
    public void setRelationData() {
        // Replaces the contents of the shared list in place with five relation entries, in code
        // order 5, 1, 2, 3, 6.
        this.certificatesSelectorAdapter.setRelationData();
    }

    /**
     * Removes every entry whose name equals any of the given names. After a removal, i-- keeps the
     * following entry from being skipped: with [A, B, C] and hiding B, index 1 is removed, i goes
     * back to 0, then the loop checks C at index 1. The adapter is not notified here.
     */
    public void hideItem(String... name) {
        List<CertificateBO> data = this.getCertificatesData();
        for (int i = 0; i < data.size(); i++) {
            String typeName = data.get(i).getName();
            for (int j = 0; j < name.length; j++) {
                if (typeName.equals(name[j])) {
                    data.remove(i);
                    i--;
                    break;
                }
            }
        }
        this.setCertificatesData(data);
    }

    /**
     * 改证件类型是否存在，通过cardName判断
     *
     * @param name
     * @return
     */
    public boolean isShow(String name) {
        // True only if some entry's name equals the argument exactly.
        boolean flag = false;

        List<CertificateBO> data = this.getCertificatesData();
        for (int i = 0; i < data.size(); i++) {
            String typeName = data.get(i).getName();
            if (typeName.equals(name)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 添加证件类型
     *
     * @param name
     * @param code
     */
    public void addCard(String name, String code) {
        // Entries are deduplicated by name only, so a new name with a code already in use is still
        // added.
        List<CertificateBO> data = this.getCertificatesData();
        // 是否已经存在，存在则不添加
        for (int i = 0; i < data.size(); i++) {
            String typeName = data.get(i).getName();
            if (typeName.equals(name)) {
                return;
            }
        }
        // Appends to the list the adapter also displays.
        mCertificatesData.add(new CertificateBO().setName(name).setCode(code));
        this.setCertificatesData(data);
    }

    /**
     * @param mCertificatesData the mCertificatesData to set
     */
    public void setCertificatesData(List<CertificateBO> mCertificatesData) {
        this.mCertificatesData = mCertificatesData;
    }

    public List<CertificateBO> getCertificatesData() {
        return mCertificatesData;
    }

    public interface OnCertificatesItemClickCallback {
        public void callback(CertificateBO car);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Trace hooks wrap the click; the click itself only opens the popup.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        this.showPop();
        NBSEventTraceEngine.onClickEventExit();
    }


    /* (non-Javadoc)
     * @see android.view.View.OnFocusChangeListener#onFocusChange(android.view.View, boolean)
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus also opens the popup, so it can show without a click.
        if (hasFocus)
            this.showPop();

    }

    /**
     * Full height in pixels of the default display, not of this view's window. showPop uses it to
     * work out the space below the view.
     */
    public int getWindowHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int screenHeigh = dm.heightPixels;
        return screenHeigh;
    }

    public void setShowDropIcon(boolean isShow) {
        // setCompoundDrawables draws using the drawable's bounds, so they are fixed at 15 by 15
        // pixels before the drawable is attached.
        Drawable drawable = this.getResources().getDrawable(R.drawable.tree_ex);
        drawable.setBounds(0, 0, 15, 15);
        if (isShow)
            this.setCompoundDrawables(null, null, drawable, null);
        else {
            this.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Row adapter over a list reference that it shares with the outer view; item ids are just the
     * row positions.
     */
    class CertificatesSelectorAdapter extends BaseAdapter {
        class Holder {
            TextView mCertificateName;
        }

        private List<CertificateBO> mCertificatesList;

        public CertificatesSelectorAdapter(List<CertificateBO> certificatesList) {
            this.mCertificatesList = certificatesList;
        }

        @Override
        public int getCount() {
            return mCertificatesList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.mCertificatesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 更新数据
         *
         * @param certificatesList
         */
        public void update(List<CertificateBO> certificatesList) {
            // The old list is cleared only when it is a different object from the new one.
            // Clearing the same object would also empty the incoming data.
            if (this.mCertificatesList != certificatesList) {
                this.mCertificatesList.clear();
            }
            this.mCertificatesList = certificatesList;
            if (mCertificatesData != certificatesList) {
                mCertificatesData.clear();
            }
            mCertificatesData = certificatesList;
            this.notifyDataSetChanged();
        }

        /**
         * 关联人数据
         */
        public void setRelationData() {
            // Normally both fields point to the same list, so the second clear has nothing left to
            // remove.
            mCertificatesData.clear();
            this.mCertificatesList.clear();
            mCertificatesData.add(new CertificateBO().setName("本人").setCode("5"));
            mCertificatesData.add(new CertificateBO().setName("配偶").setCode("1"));
            mCertificatesData.add(new CertificateBO().setName("子女").setCode("2"));
            mCertificatesData.add(new CertificateBO().setName("父母").setCode("3"));
            mCertificatesData.add(new CertificateBO().setName("其他").setCode("6"));
            this.notifyDataSetChanged();
        }


        public void clear() {
            this.mCertificatesList.clear();
            this.notifyDataSetChanged();

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: a row is inflated and its TextView looked up only when no recycled
            // view is passed in; recycled rows reuse the cached TextView from their tag.
            Holder holer = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.certificates_list_item, null);
                holer = new Holder();
                holer.mCertificateName = (TextView) convertView.findViewById(R.id.certificate_name);
                convertView.setTag(holer);
            } else {
                holer = (Holder) convertView.getTag();
            }

            holer.mCertificateName.setText(this.mCertificatesList.get(position).getName());

            return convertView;
        }

    }

    /**
     * Forwards list row clicks, wrapped in trace hooks, to the outer view's
     * onCertificatesItemClick.
     */
    @NBSInstrumented
    class OnCertificatesItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSEventTraceEngine.onItemClickEnter(view,position,this);
            onCertificatesItemClick(view, position, id);
            NBSEventTraceEngine.onItemClickExit();
        }

    }

    public void select(int position) {
        // Only the upper bound is checked here. A negative position is passed on to the list's
        // get.
        if (position > this.mCertificatesData.size() - 1) {
            throw new IndexOutOfBoundsException("下拉框：索引越界");
        } else {
            CertificateBO c = this.mCertificatesData.get(position);
            this.setText(c.getName());
            this.setTag(c);
        }
    }

    /**
     * @param name
     * @param code
     */
    public void setItem(String name, String code) {
        // Builds a fresh CertificateBO that is not taken from the option list, so any name and
        // code pair can be shown.
        this.setText(name);
        this.setTag(new CertificateBO().setName(name).setCode(code));
    }

    /**
     * Maps six fixed names to two-digit codes that differ from the list codes; for example, the
     * first name maps to "01" here but to "1" in initCertificatesData. An unmatched name changes
     * nothing. name must be non-null.
     */
    public void setItem(String name) {
        if (name.equals("身份证")) {
            this.setItem(name, "01");
        } else if (name.equals("军人证")) {
            this.setItem(name, "04");
        } else if (name.equals("护照")) {
            this.setItem(name, "51");
        } else if (name.equals("出生证")) {
            this.setItem(name, "12");
        } else if (name.equals("港澳台通行证")) {
            this.setItem(name, "11");
        } else if (name.equals("其他证件")) {
            this.setItem(name, "99");
        }
    }

    /**
     * Empties the shared list through both references, then clears the shown text and the stored
     * choice.
     */
    public void clear() {
        this.mCertificatesData.clear();
        this.certificatesSelectorAdapter.clear();
        this.setText("");
        this.setTag(null);
    }

    /**
     * @param mCallback the mCallback to set
     */
    public void setCallback(OnCertificatesItemClickCallback mCallback) {
        this.mCallback = mCallback;
    }

}
