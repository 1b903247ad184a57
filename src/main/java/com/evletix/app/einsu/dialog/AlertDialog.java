/*
 * Wraps a Dialog built from view_alertdialog in a chained builder. builder() must be called first,
 * because it inflates the view, hides every part and creates the Dialog, and all the setters
 * dereference those fields. The setters fill in text and record which parts were requested in the
 * show flags, then return this so calls can be chained. show() runs setLayout, which turns those
 * flags into visibility and button backgrounds just before displaying. Each button click runs the
 * caller's listener, if one was given, and then dismisses the dialog.
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_title,txt_wxts;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;
    private ImageView img_line;
    /**
     * These flags are read only by setLayout and are set by the title, message and button setters.
     * Nothing resets them, so an instance that is reused keeps earlier choices.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    /**
     * Every view starts as GONE so that only the parts a caller asks for appear. Calling this
     * again replaces the views and the Dialog, which discards anything set earlier.
     */
    public AlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.GONE);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        txt_wxts = (TextView) view.findViewById(R.id.txt_wxts);
        txt_wxts.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);
        img_line = (ImageView) view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        return this;
    }

    public AlertDialog setTitle(String title) {
        showTitle = true;
        // Only the exact empty string gets the default title. A null title is not equal to "" and
        // is passed to setText as it is.
        if ("".equals(title)) {
            txt_title.setText("提示信息");
        } else {
            txt_title.setText(title);
        }
        return this;
    }

    public AlertDialog setMsg(String msg) {
        showMsg = true;
        if ("".equals(msg)) {
            txt_msg.setText("内容");
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    public AlertDialog setGravity(int gravity){
        txt_msg.setGravity(gravity);
        return this;
    }

    /**
     * Unlike the title and message, this sets no flag and shows the view itself for non-empty
     * text. Empty text only clears the view and leaves its visibility as it was, which is GONE
     * unless an earlier call showed it.
     */
    public AlertDialog setWxts(String msg) {
        if ("".equals(msg)) {
            txt_wxts.setText("");
        } else {
            txt_wxts.setVisibility(View.VISIBLE);
            txt_wxts.setText(msg);
        }
        return this;
    }

    /**
     * Each size setter replaces the whole layout params. Calling setWidth(600) and then
     * setHeight(400) leaves the width at WRAP_CONTENT, so setWidthAndHeight is needed to fix both.
     */
    public AlertDialog setWidth(int width) {
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog setHeight(int height) {
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height));
        return this;
    }

    public AlertDialog setWidthAndHeight(int width, int height) {
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        if ("".equals(text)) {
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(text);
        }
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs while the dialog is still showing, and the dismiss
                // follows even when the listener is null.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if(listener!=null){
                    listener.onClick(v);
                }
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if(listener!=null){
                    listener.onClick(v);
                }
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return this;
    }
    
    /**
     * setLayout must run before dialog.show() so that visibility reflects every setter call made
     * so far.
     */
    public void show() {
        setLayout();
        dialog.show();
    }

    /**
     * 设置布局
     */
    private void setLayout() {
        // When neither a title nor a message was requested, a default title is shown so the dialog
        // is not empty.
        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        // When no button was requested, a single OK button that only dismisses is provided, using
        // the single-button background.
        if (!showPosBtn && !showNegBtn) {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    dialog.dismiss();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        // With both buttons, the left and right backgrounds and the divider line give a split
        // button row. The two single-button cases below use the full-width background instead.
        if (showPosBtn && showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
            img_line.setVisibility(View.VISIBLE);
        }

        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }
}
