/*
 * Lets the user pick a country from a grid filled from the local database. A pick either writes
 * the country name into a target TextView or reports both name and code to a listener, and then
 * closes the dialog. The country list is loaded once, in the constructor. Once shown, the window
 * height is set to 70% of the screen height.
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.model.CommonBO;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class CountryBox extends Dialog {

    private OnCountrySelectedListener mListener;
    private Context context;
    private TextView text;

    public CountryBox(Context context) {
        this(context, R.style.DialogStyle);
    }

    public CountryBox(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    /**
     * Opens the database and reads the country list once. The click handler and the adapter share
     * that list, so a grid position indexes the same entry in both.
     */
    private void initView() {
        setCancelable(true);

        // 初始化数据
        DataBaseLoader.openDBC(context);

        final List<CommonBO> mCountryList = DataBaseLoader.getCountryList();

        setContentView(R.layout.select_country_dialog);

        CountryAdapter adapter = new CountryAdapter(context, mCountryList, R.layout.item_select_country_dialog);
        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                // A target TextView takes precedence and receives only the name. The listener,
                // with name and code, is called only when no TextView was given.
                if (text != null) {
                    text.setText(mCountryList.get(position).getName());
                } else {
                    if (mListener != null) {
                        mListener.onSelected(mCountryList.get(position).getName(), mCountryList.get(position).getCode());
                    }
                }
                CountryBox.this.dismiss();
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    /**
     * Passes null as the target, which forces the listener path on selection.
     */
    public void showAsListener(OnCountrySelectedListener l) {
        mListener = l;
        show(null);
    }

    /**
     * 将选中的国家名称显示到目标控件
     *
     * @param textView 目标控件
     */
    public void show(TextView textView) {
        // The target is replaced only when the dialog is not already showing, so a repeated call
        // keeps the first target.
        if (!isShowing()) {
            text = textView;
            super.show();

            // Height is set after super.show(). For example, a 1920 px screen gives 1344 px.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.height = (int) (ScreenUtils.getScreenHeight(context) * 0.7);
            getWindow().setAttributes(params);
        }
    }

    class CountryAdapter extends AbsViewHolderAdapter<CommonBO> {

        public CountryAdapter(Context context, List<CommonBO> data, int layoutRes) {
            super(context, data, layoutRes);
        }

        @Override
        protected void bindData(int pos, CommonBO itemData) {
            TextView mTvCountry = (TextView) getViewFromHolder(R.id.tv_country);
            if (itemData != null){
                mTvCountry.setText(itemData.getName());
            }
        }
    }

    public interface OnCountrySelectedListener {
        void onSelected(String name, String code);
    }

}
