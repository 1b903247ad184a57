/*
 * Offers one earlier customer record as a single-choice checkbox list in a non-cancelable dialog
 * and lets the user confirm or decline it. The list holds one ItemBean built from acBO, and
 * onItemClick keeps its selection flags so that at most one item is ticked. onClick reads those
 * flags: confirming with a ticked item posts that item's BO on EventBus and closes the dialog,
 * confirming with nothing ticked opens a warning, and the negative button just closes.
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import checkauto.camera.com.AppManager;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.ListViewWithCheckBoxAdapter;
import com.evletix.app.einsu.model.ItemBean;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class OldCusDialog extends Dialog implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Root layout resized by setWidth, setHeight and setWidthAndHeight; it stays null until
     * onCreate runs, so those setters work only after the dialog has been shown.
     */
    private LinearLayout lLayout_bg;

    private ListView listView;

    private Button btn_neg;

    private Button btn_pos;

    private ImageView img_line;

    private ListViewWithCheckBoxAdapter adapter;

    /**
     * Backing data for the adapter; its isSelect flags record the user's choice and are read on
     * confirm.
     */
    private List<ItemBean> list;

    private Context context;

    /**
     * Customer record offered for selection; the one-argument constructor leaves it null, and
     * initView still wraps it in the single list item.
     */
    private ApplyCustomerBO acBO;

    public OldCusDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public OldCusDialog(Context context, ApplyCustomerBO applyCustomerBO) {
        super(context, R.style.DialogStyle);
        this.context = context;
        this.acBO = applyCustomerBO;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_customer_dialog);
        initView();
        initListener();
        // Back key and outside touches cannot close the dialog, so the user must leave through one
        // of the two buttons.
        setCancelable(false);
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sizes the window to 90% of screen width and 70% of screen height, e.g. a 1080x1920
        // screen gives 972x1344 pixels.
        params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9);
        params.height = (int) (ScreenUtils.getScreenHeight(context) * 0.7);
        window.setAttributes(params);
        AppManager.getAppManager().finishAllActivity();
    }

    private void initView() {
        lLayout_bg = (LinearLayout) findViewById(R.id.lLayout_bg);
        btn_neg = (Button) findViewById(R.id.btn_neg);
        btn_pos = (Button) findViewById(R.id.btn_pos);
        img_line = (ImageView) findViewById(R.id.img_line);
        listView = (ListView) findViewById(R.id.listView);
        list = new ArrayList<>();
        list.add(new ItemBean(acBO));
        adapter = new ListViewWithCheckBoxAdapter(context, list);
        listView.setAdapter(adapter);
    }

    private void initListener() {
        listView.setOnItemClickListener(this);
        btn_neg.setOnClickListener(this);
        btn_pos.setOnClickListener(this);
    }

    /**
     * Replaces the root layout params with a fixed width and wrap-content height, returning this
     * so calls can be chained.
     */
    public OldCusDialog setWidth(int width) {
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public OldCusDialog setHeight(int height) {
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                height));
        return this;
    }

    public OldCusDialog setWidthAndHeight(int width, int height) {
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        return this;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_pos:
                // Concatenates the names of ticked items, so an empty string means nothing was
                // chosen; because onItemClick keeps at most one item ticked, poItemBean ends as
                // that item.
                String poItemIfm = "";
                ItemBean poItemBean = null;
                for (ItemBean ib : list) {
                    if (ib.isSelect()) {
                        poItemIfm = poItemIfm + ib.getName() + "\n";
                        poItemBean = ib;
                    }
                }
                if (poItemIfm.equals("")) {
                    // With nothing ticked the dialog stays open and tells the user to tick the
                    // matching record or press cancel and enter the data by hand.
                    showDialog("请勾选符合您信息的老客户数据，如未找到与您信息一致的老客户数据，请点击<取消>按钮后，在页面手动录入您的信息！");
                } else {
                    // Subscribers receive the chosen item's BO before the dialog closes.
                    EventBus.getDefault().post(poItemBean.getBo());
                    dismiss();
                }
                break;
            case R.id.btn_neg:
                dismiss();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void showDialog(String msg) {
        AlertDialog dialog = new AlertDialog(context);
        dialog.builder().setTitle("提示信息")
                .setMsg(msg)
                .setCancelable(false)
                .setWidth((int) (ScreenUtils.getScreenWidth(context) * 0.25))
                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        ListViewWithCheckBoxAdapter.ViewHolder holder = (ListViewWithCheckBoxAdapter.ViewHolder) view.getTag();
        // Clearing every flag before setting the clicked one gives single-choice behaviour;
        // notifyDataSetChanged then redraws the checkboxes.
        for (ItemBean ib : list) {
            ib.setIsSelect(false);
        }
        list.get(position).setIsSelect(true);
        adapter.notifyDataSetChanged();
        NBSEventTraceEngine.onItemClickExit();
    }
}
