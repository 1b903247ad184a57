/*
 * Shows province entries in a grid dialog and writes the chosen one back to a caller. Picking an
 * item puts its name and code into the TextView passed to show. When the dialog was opened through
 * showAsListener, the pick instead looks up a city and area for that province name and hands them
 * to the listener once. The dialog closes after every pick, and updateData swaps the list used by
 * both the grid and the click handler.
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
import com.evletix.app.einsu.model.CertificateBO;
import com.evletix.app.einsu.utils.dedicated.ProvinceCityAreaTool;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 省市自选模态窗
 * TextView填写省市选择时，与国籍选择是一样的交互
 * 由于存在以下区别：
 * 当像国籍选择那样，展示所有国家信息时，对于省份展示全部省份数据方式不适用（数据太多了，我们不能按照国籍的子栏位那种方式展示）
 * 因此传入省份数据，调用启用控件，根据不同的选择结果，对应返回相应的代码说明
 *
 */
public class ProvinceCityAreaBox extends Dialog {
    private Context context;
    private TextView mTvTitle;

    /**
     * The click handler reads this list by position, so it must stay in the same order as the
     * adapter's list; updateData changes both together.
     */
    private List<CertificateBO> data = null;

    private MyAdapter adapter;
    private TextView text;
    /**
     * Created in the constructor with the dialog's context; the click handler uses it to look up a
     * city and area from a province name.
     */
    private ProvinceCityAreaTool tool;

    private MySelectedListener mListener;


    public ProvinceCityAreaBox(Context context, List<CertificateBO> data) {
        this(context, R.style.DialogStyle, data);
    }


    public ProvinceCityAreaBox(Context context, int theme, List<CertificateBO> data) {
        super(context, theme);
        this.context = context;
        this.data = data;
        tool = new ProvinceCityAreaTool(context);
        // initView runs in the constructor, so the grid, adapter and click listener exist before
        // the first show.
        initView();
    }

    private void initView() {
        setCancelable(true);
        setContentView(R.layout.select_country_dialog);
        mTvTitle = ((TextView) findViewById(R.id.main_text));
        mTvTitle.setText("请选择");
        adapter = new MyAdapter(context, data, R.layout.item_select_country_dialog);
        GridView gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSEventTraceEngine.onItemClickEnter(view, position, this);
                CertificateBO bo = data.get(position);
                // The target view is null when the dialog was opened via showAsListener, which
                // passes null to show.
                if (text != null) {
                    text.setText(bo.getName());
                    // The code is kept in the view's tag so the caller can read it back next to
                    // the displayed name.
                    text.setTag(bo.getCode());
                }
                // 回调额外设置
                if (mListener != null) {
                    String[] cityAreas = tool.getTheFirstCityAreaByProName(bo.getName());
                    // The first entry of the looked-up array is passed as the city name and the
                    // second as the area name.
                    mListener.onSetCityAreaByProName(cityAreas[0], cityAreas[1]);
                    // 回调函数内部还有界面上的数据设置工作，使用完毕后，再将回传引用置空。
                    mListener = null;
                }
                dismiss();
                NBSEventTraceEngine.onItemClickExit();
            }
        });
    }

    public void updateData(List<CertificateBO> datas) {
        this.data = datas;
        adapter.update(datas);
    }

    public void showAsListener(MySelectedListener listener) {
        this.mListener = listener;
        // Passing null means a pick only reaches the listener and writes into no view.
        this.show(null);
    }

    public void show(TextView text) {
        // A call while the dialog is visible is ignored, so the first call's target view stays in
        // effect.
        if(!this.isShowing()) {
            this.text = text;
            super.show();
            // The size is set after super.show() and is 70% of the screen each way; for example, a
            // 1080-pixel-wide screen gives a width of 756.
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.7);
            params.height = (int) (ScreenUtils.getScreenHeight(context) * 0.7);
            this.getWindow().setAttributes(params);
        }
    }

    class MyAdapter extends AbsViewHolderAdapter<CertificateBO> {

        public MyAdapter(Context context, List<CertificateBO> data, int layoutRes) {
            super(context, data, layoutRes);
        }

        @Override
        protected void bindData(int pos, CertificateBO item) {
            // Only the name is shown; the code reaches the caller through the click handler.
            TextView tv_country = (TextView) getViewFromHolder(R.id.tv_country);
            if (item != null) {
                tv_country.setText(item.getName());
            }
        }
    }

    /**
     * 城市区域选择监听器
     */
    public interface MySelectedListener {
        /**
         * 快捷设置城市区域地址数据
         *
         * @param cityName 所选市名称
         * @param areaName 所选区县名称
         */
        void onSetCityAreaByProName(String cityName, String areaName);
    }
}
