/*
 * Lists the products of an application and tracks which product's sales service confirmation has
 * been signed. The signed state is a map from product id to Boolean held in the application's
 * global data. The dialog reads it when it starts and reads it again whenever an EventBus String
 * event with the matching tip text arrives, then redraws the list. Tapping a product opens the
 * signing dialog, asking for confirmation first if that product is already signed. The confirm
 * button closes the dialog only when every listed product is marked signed, and each way out sets
 * the preview fragment's static backFromOtherSign flag.
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.fragment.apply.EinsuInsurePreviewFragment;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 人身保险产品销售服务确认书 主面板
 */
public class SellServiceSignBookProductListDialog extends Dialog {

    private Context context;

    private ListView lvProductList;
    /**
     * show sets this before super.show, so onCreate, which runs on the first show, can hand it to
     * the adapter.
     */
    private List<ApplyProductBO> prodList;

    private Button btExit;
    private Button btSure;

    /**
     * Passed unchanged to every signing dialog opened from this list.
     */
    private ApplyBO mApplyBO;

    /**
     * Maps product id to signed flag; an id with no entry counts as not signed, both in the row
     * icon and in the confirm check.
     */
    private HashMap<Long, Boolean> isSellBookHasSignedMap;

    private ProductListAdapter productListAdapter;

    public SellServiceSignBookProductListDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sell_sign_book_list);
        // The dialog cannot be cancelled, so the exit and confirm buttons are the only ways the
        // user can close it.
        setCancelable(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sized to 60% of the screen width and height before the views are looked up.
        params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.6);
        params.height = (int) (ScreenUtils.getScreenHeight(context) * 0.6);
        window.setAttributes(params);
        initView();
        initData();
    }

    private void initView() {
        btExit = (Button) SellServiceSignBookProductListDialog.this
                .findViewById(R.id.bt_exit);
        btExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Exit closes without checking signatures but still sets the flag, just as a
                // successful confirm does.
                EinsuInsurePreviewFragment.backFromOtherSign = true;
                SellServiceSignBookProductListDialog.this.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        lvProductList = (ListView) SellServiceSignBookProductListDialog.this.findViewById(R.id.lv_product_list);
        btSure = (Button) SellServiceSignBookProductListDialog.this.findViewById(R.id.bt_sure);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                LogUtils.e("zmlisSellBookHasSignedMaponClick", isSellBookHasSignedMap);
                boolean res = true;
                // The loop stops at the first product without a true entry, shows an alert and
                // keeps the dialog open. For example, with products A and B where only A maps to
                // true, the check fails on B and nothing is dismissed.
                for (int i = 0; i < prodList.size(); i++) {
                    Boolean isSigned = isSellBookHasSignedMap.get(prodList.get(i).getProductId());
                    if (isSigned == null || (isSigned != null && !isSigned)) {
                        new AlertDialog(context).builder().setCancelable(false).setMsg("请先完成所有人身保险产品销售服务确认书，谢谢！").setWidth((int) (ScreenUtils.getScreenWidth(context) * 0.25)).setPositiveButton("确定", null).show();
                        res = false;
                        break;
                    }
                }
                if (res) {
                    EinsuInsurePreviewFragment.backFromOtherSign = true;
                    SellServiceSignBookProductListDialog.this.dismiss();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initData() {
        productListAdapter = new ProductListAdapter(context, prodList, R.layout.dialog_sell_sign_book_item);
        lvProductList.setAdapter(productListAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The map is read on each start, so the rows reflect the global map as it is when the
        // dialog appears.
        isSellBookHasSignedMap = (HashMap<Long, Boolean>) BaseApplication.getInstance().getGlobalData("isSellBookHasSignedMap");
        // Registering here and unregistering in onStop means tip events are delivered only while
        // the dialog is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus调用函数
     *
     * @param tip ：必须为 isSellBookHasSignedMapTipStr
     */
    public void onEventMainThread(String tip) {
        // Every String event posted on the bus reaches this method; any other text is ignored.
        if (tip.equals("isSellBookHasSignedMapTipStr")) {
            isSellBookHasSignedMap = (HashMap<Long, Boolean>) BaseApplication.getInstance()
                    .getGlobalData("isSellBookHasSignedMap");
            LogUtils.e("zmlisSellBookHasSignedMap", isSellBookHasSignedMap);
            if (productListAdapter != null) {
                // Rows are rebound against the newly read map, so icons and colours change without
                // rebuilding the list.
                productListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 内部类.产品列表适配器
     */
    public class ProductListAdapter extends AbsViewHolderAdapter<ApplyProductBO> {

        public ProductListAdapter(Context context, List<ApplyProductBO> data,
                                  int layoutRes) {
            super(context, data, layoutRes);
        }

        @Override
        protected void bindData(int pos, final ApplyProductBO itemData) {
            TextView tvProductName = (TextView) getViewFromHolder(R.id.tv_product_name);
            // setFlags replaces the paint's flags with the underline flag alone rather than adding
            // it to the existing flags.
            tvProductName.getPaint().setFlags(
                    Paint.UNDERLINE_TEXT_FLAG);
            // 赋值
            tvProductName.setText(itemData.getProductCode() + " " + itemData.getProductName());
            LogUtils.e("zmlitemData.getProductId()", itemData.getProductId());
            ImageView ivSignIcon = (ImageView) getViewFromHolder(R.id.iv_sign_icon);
            // A true entry shows the success icon and the done colour; a missing or false entry
            // shows the other icon and the undone colour.
            if (isSellBookHasSignedMap.get(itemData.getProductId()) != null && isSellBookHasSignedMap.get(itemData.getProductId())) {
                ivSignIcon.setImageResource(R.drawable.icn_skysign_success);
                tvProductName.setTextColor(context.getResources().getColor(R.color.skysign_query_item_done));
            } else {
                ivSignIcon.setImageResource(R.drawable.icn_skysign_unsuccess);
                tvProductName.setTextColor(context.getResources().getColor(R.color.skysign_query_item_undone));
            }
            // 产品名称点击事件
            tvProductName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The map is checked at click time rather than bind time, so a product signed
                    // after its row was drawn still takes the confirmation path.
                    if (isSellBookHasSignedMap.get(itemData.getProductId()) != null && isSellBookHasSignedMap.get(itemData.getProductId())) {
                        showMakeSureDialog(itemData);
                    } else {
                        jumpToSellServiceSignBookPage(itemData);
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    private void showMakeSureDialog(final ApplyProductBO itemData) {
        // The warning says that re-entering means filling in the content and signature again;
        // answering 否 only closes the alert.
        new AlertDialog(context).builder()
                .setCancelable(false)
                .setMsg("人身保险产品销售服务确认书已完成，若重新进入，则需重新填写内容及签名，请确认是否继续？")
                .setWidth((int) (ScreenUtils.getScreenWidth(context) * 0.25))
                .setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        jumpToSellServiceSignBookPage(itemData);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }).setNegativeButton("否", null).show();
    }

    /**
     * 跳转到签名面板
     */
    protected void jumpToSellServiceSignBookPage(ApplyProductBO itemData) {
        // Each tap creates a new signing dialog for that product, using the application passed to
        // show.
        SellServiceSignBookDialog sellServiceSignBookDialog = new SellServiceSignBookDialog(context,
                itemData, mApplyBO);
        sellServiceSignBookDialog.show();
    }

    /**
     * The list and application must be stored before super.show, because the first show runs
     * onCreate, which builds the adapter from prodList.
     */
    public void show(List<ApplyProductBO> prodList, ApplyBO applyBo) {
        this.prodList = prodList;
        this.mApplyBO = applyBo;
        super.show();
    }
}
