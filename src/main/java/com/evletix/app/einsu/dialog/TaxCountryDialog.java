/*
 * Lets the user pick a country from a grid and writes it into an AddressView. addressType selects
 * one of three modes. The first shows English names from the database. The second shows a single
 * fixed China entry with the search bar hidden. The third shows tax residence countries as
 * Chinese/English pairs and leaves out the first entry whose Chinese name contains 中国. initData
 * builds the list and filterData rebuilds it from the database using the search text; both pass it
 * to setData, which sorts by English name and puts a 请选择 placeholder first. Picking the
 * placeholder resets the AddressView, and picking anything else writes the cell's text into it.
 */
package com.evletix.app.einsu.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.BaseDialog;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.model.CommonBO;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.view.AddressView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * <p>
 * desc  : 选择国家
 */
public class TaxCountryDialog extends BaseDialog {
    /**
     * 使用前先打开数据库
     */
    static {
        // The database is opened when the class is first loaded, before any instance calls
        // getTaxCountryList.
        DataBaseLoader.openDBC(BaseApplication.getInstance());
    }

    private AddressView addressView;

    private GridView mTaxGridView;

    private EditText mEtxInput;

    private Button mBtnTaxCountrySearch;

    private TaxCountryAdapter adapter;

    private static final int ADDRESS_COUNTRY_EN = 1;    //地址选择中的国家
    private static final int ADDRESS_COUNTRY_CN = 2;    //地址选择中的省
    private static final int TAX_COUNTRY_EN_CN = 3;     //税收居民国籍

    /**
     * Fixed at construction; it decides the list source, the filter rule and the label each cell
     * shows.
     */
    private int addressType;

    public TaxCountryDialog(Context context, AddressView addressView, int addressType) {
        super(context);
        this.addressView = addressView;
        this.addressType = addressType;
    }

    @Override
    public int bindLayout() {
        return R.layout.dialog_tax_country;
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        mTaxGridView = (GridView) findViewById(R.id.tax_grid_view);
        LinearLayout mLlSearch = (LinearLayout) findViewById(R.id.ll_search);
        mBtnTaxCountrySearch = (Button) findViewById(R.id.btn_tax_country_search);
        mEtxInput = (EditText) findViewById(R.id.etx_input);

        if (addressType == ADDRESS_COUNTRY_CN) {
            // The China-only mode has a single entry, so the search bar is hidden.
            mLlSearch.setVisibility(View.GONE);
        }

        LinearLayout mLlTaxCountry = (LinearLayout) findViewById(R.id.ll_tax_country);
        // The panel is sized to 70% of the screen width and 90% of its height.
        int wigth = (int) (ScreenUtils.getScreenWidth() * 0.7);
        int height = (int) (ScreenUtils.getScreenHeight() * 0.9);
        mLlTaxCountry.setLayoutParams(new FrameLayout.LayoutParams(wigth, height));

    }

    @Override
    public void initListener() {
        mTaxGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                TextView mTvTaxCountry = (TextView) view.findViewById(R.id.tv_tax_country);
                // The value is read back from the cell's text, so it is whatever bindData
                // displayed: the English name, the name/English pair or the Chinese name,
                // depending on the mode.
                String country = mTvTaxCountry.getText().toString();
                if (addressView != null) {
                    // The placeholder displays 请选择 in every mode, because both of its names are
                    // 请选择.
                    if (country.equals("请选择")) {
                        addressView.initialize();
                    } else {
                        addressView.setText(country);
                    }
                }
                dismiss();
                NBSEventTraceEngine.onItemClickExit();
            }
        });

        mEtxInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String txt = arg0.toString();
                // Clearing the input restores the initial list. Typed text filters only when the
                // search button is pressed.
                if (StringUtils.isEmpty(txt)) {
                    // Reloads the unfiltered list; the bundle argument is not read by initData.
                    initData(null);
                }
            }
        });

        mBtnTaxCountrySearch.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle bundle) {
        List<CommonBO> taxCountryList = new ArrayList<>();
        //address类型 默认中国
        if (addressType == ADDRESS_COUNTRY_CN) {
            CommonBO commonBO = new CommonBO();
            commonBO.setName("中国");
            commonBO.setReserveName("China");
            taxCountryList.add(commonBO);
        } else {
            taxCountryList = DataBaseLoader.getTaxCountryList();
        }
        // tax country增加请选择，并且去掉中国／中国
        if (addressType == TAX_COUNTRY_EN_CN) {
            // Only the first match is removed, and the loop breaks right after the removal, so the
            // shifted indices and the stale length are never used.
            for (int i = 0, length = taxCountryList.size(); i < length; i++) {
                CommonBO commonBO = taxCountryList.get(i);
                if (commonBO.getName().contains("中国")) {
                    taxCountryList.remove(commonBO);
                    break;
                }
            }
        }
        setData(taxCountryList);
    }

    private void setData(List<CommonBO> taxCountryList) {

        // The China-only list has one entry, so it is not sorted. Other lists are ordered by
        // English name with String.compareTo, which is case-sensitive; for example, Albania sorts
        // before China.
        if (addressType != ADDRESS_COUNTRY_CN) {
            Collections.sort(taxCountryList, new Comparator<CommonBO>() {
                @Override
                public int compare(CommonBO lhs, CommonBO rhs) {
                    CommonBO o1 = lhs;
                    CommonBO o2 = rhs;
                    return o1.getReserveName().compareTo(o2.getReserveName());
                }
            });
        }

        CommonBO selectBO = new CommonBO();
        selectBO.setName("请选择");
        selectBO.setReserveName("请选择");
        // The placeholder is inserted after sorting so that it stays at position 0.
        taxCountryList.add(0, selectBO);

        // The adapter is built once and updated afterwards; setAdapter is called each time to
        // rebind the grid.
        if (adapter != null) {
            adapter.update(taxCountryList);
        } else {
            adapter = new TaxCountryAdapter(getContext(), taxCountryList, R.layout.item_dialog_tax_country);
        }

        mTaxGridView.setAdapter(adapter);
    }

    /**
     * 根据输入信息过滤层级数据
     */
    @SuppressLint("DefaultLocale")
    private void filterData(String input) {
        // The list is fetched from the database on every search, so successive searches do not
        // narrow one another.
        List<CommonBO> taxCountryList = DataBaseLoader.getTaxCountryList();
        List<CommonBO> newCountryList = new ArrayList<>();
        boolean chinaSkipped = false;
        for (int i = 0, length = taxCountryList.size(); i < length; i++) {
            CommonBO commonBO = taxCountryList.get(i);
            String reserveName = commonBO.getReserveName();
            String name = commonBO.getName();

            // Both sides are lowercased, so the input chi matches the English name China. In the
            // China-only mode no branch adds entries, and the search bar is hidden there.
            if (addressType == ADDRESS_COUNTRY_EN) {
                if (reserveName.toLowerCase().contains(input.toLowerCase())) {
                    newCountryList.add(commonBO);
                }
            } else if (addressType == TAX_COUNTRY_EN_CN) {
                // As in initData, the first name containing "中国" is left out.
                if (!chinaSkipped && name.contains("中国")) {
                    chinaSkipped = true;
                    continue;
                }
                //将数据库的中文&英文名字+'/'+进行语句搜索
                String newName = name.concat("/").concat(reserveName);
                if (newName.toLowerCase().contains(input.toLowerCase())) {
                    newCountryList.add(commonBO);
                }
            }
        }

        //筛选完成之后再次设置数据
        setData(newCountryList);
    }

    @Override
    public void onWidgetClick(View view) {
        switch (view.getId()) {
            case R.id.btn_tax_country_search:
                String input = mEtxInput.getText().toString();
                // The input is trimmed so surrounding spaces do not block a match; a blank input
                // is contained in every name, so it shows the full list, still without the 中国
                // entry in tax mode.
                filterData(input.trim());
                break;
        }
    }

    /**
     * 国家GridView适配器
     */
    class TaxCountryAdapter extends AbsViewHolderAdapter<CommonBO> {
        public TaxCountryAdapter(Context context, List<CommonBO> data, int layoutRes) {
            super(context, data, layoutRes);
        }

        @Override
        protected void bindData(int pos, CommonBO item) {
            TextView mTvCountry = (TextView) getViewFromHolder(R.id.tv_tax_country);

            if (item != null) {
                if (addressType == ADDRESS_COUNTRY_EN) {
                    mTvCountry.setText(item.getReserveName());

                } else if (addressType == TAX_COUNTRY_EN_CN) {
                    // The placeholder has no real English name, so it shows only 请选择 instead of a
                    // name/English pair.
                    if (item.getName().equals("请选择")) {
                        mTvCountry.setText("请选择");
                    } else {
                        mTvCountry.setText(item.getName() + "/" + item.getReserveName());
                    }

                } else if (addressType == ADDRESS_COUNTRY_CN) {
                    mTvCountry.setText(item.getName());
                }
            }
        }
    }
}
