/*
 * Abstract AlertDialog base that builds its content from the layout id returned by bindLayout.
 * onCreate calls the subclass hooks in a fixed order: initView, then initListener, then initData.
 * Clicks on views that use this dialog as their listener are sent to onWidgetClick, between the
 * click-trace enter and exit calls.
 */
package com.evletix.app.einsu.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.evletix.app.einsu.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public abstract class BaseDialog extends AlertDialog implements View.OnClickListener {

    protected BaseDialog(Context context) {
        // Every subclass gets the AlertDialogStyle theme, and the constructor takes no theme of
        // its own.
        super(context, R.style.AlertDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //加载布局
        View view = LayoutInflater.from(getContext()).inflate(bindLayout(), null);
        // The view is set as content before initView receives it, so subclasses can look up child
        // views either from contentView or from the dialog.
        setContentView(view);
        //初始化控件
        initView(savedInstanceState, view);
        //初始化监听器
        initListener();
        //初始化数据
        initData(savedInstanceState);
    }

    /**
     * 绑定布局
     *
     * @return 布局资源id
     */
    public abstract int bindLayout();


    /**
     * 初始化View
     *
     * @param savedInstanceState
     * @param contentView
     */
    public abstract void initView(Bundle savedInstanceState, View contentView);

    /**
     * 初始化监听器
     */
    public abstract void initListener();

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    public abstract void initData(Bundle savedInstanceState);


    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        // Subclasses handle clicks here rather than in onClick, so the trace enter and exit calls
        // stay around each click.
        onWidgetClick(v);
        NBSEventTraceEngine.onClickEventExit();
    }

    public abstract void onWidgetClick(View v);


    @Override
    public void show() {
        // 设置一个EditText作为View，使对话框中的输入框可以弹出软键盘
        View edittext = new EditText(getContext());
        setView(edittext);
        super.show();
    }
}
