/*
 * Builds a custom alert dialog in fluent steps, and builder() must run first because it inflates
 * the layout and creates the Dialog that every setter and show() use. Setters fill texts,
 * replacing empty strings with defaults, and raise flags for the parts the caller asked for.
 * show() turns those flags into visibility through setLayout() and then displays the dialog. The
 * card is 70% of the screen width, and its content area's height is capped once layout has run.
 * Each button runs the caller's listener, if any, and then dismisses.
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class BigAlertDialog {

    private Context ctx;
    private Dialog dialog;
    private RelativeLayout mRlAll;
    private LinearLayout mLlHeightChage;
    private TextView mTvMsg, mTvTitle, mTvHelp, mTvHelpTitle;
    private ScrollView mSvMsg;
    private Button mBtLeft, mBtRight;
    private RelativeLayout mRlHelp;
    private LinearLayout mLlHelp;

    /**
     * All flags start false, so optional parts stay hidden unless a setter ran. Only setLayout()
     * reads them.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;
    private boolean showHelp = false;

    public BigAlertDialog(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Assigns every view and the dialog that the other methods read, so it must be called before
     * any setter or show().
     */
    public BigAlertDialog builder() {

        View view = LayoutInflater.from(ctx).inflate(R.layout.view_bigalertdialog, null);

        mRlAll = (RelativeLayout) view.findViewById(R.id.rl_all);
        mLlHeightChage = (LinearLayout) view.findViewById(R.id.ll_height_chage);
        mSvMsg = (ScrollView) view.findViewById(R.id.sv_msg);
        mTvMsg = (TextView) view.findViewById(R.id.tv_msg);
        // Title, message, buttons and help start hidden. setLayout() makes visible only the ones
        // whose flags are set.
        mTvMsg.setVisibility(View.GONE);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvTitle.setVisibility(View.GONE);
        mBtLeft = (Button) view.findViewById(R.id.bt_left);
        mBtLeft.setVisibility(View.GONE);
        mBtRight = (Button) view.findViewById(R.id.bt_right);
        mBtRight.setVisibility(View.GONE);
        mRlHelp = (RelativeLayout) view.findViewById(R.id.rl_help);
        mRlHelp.setVisibility(View.GONE);
        mLlHelp = (LinearLayout) view.findViewById(R.id.ll_help);
        mTvHelp = (TextView) view.findViewById(R.id.tv_help);
        mTvHelpTitle = (TextView) view.findViewById(R.id.tv_help_title);

        // Tapping the help header flips the help body between VISIBLE and GONE, so the body
        // expands and collapses on alternate taps.
        mRlHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (mLlHelp.getVisibility() == View.VISIBLE) {
                    mLlHelp.setVisibility(View.GONE);
                } else {
                    mLlHelp.setVisibility(View.VISIBLE);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        dialog = new Dialog(ctx, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Width is 70% of screen width, truncated to int; for example, 1080 px gives 756 px.
        // Height wraps the content.
        mRlAll.setLayoutParams(new FrameLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(ctx) * 0.7), ViewGroup.LayoutParams.WRAP_CONTENT));

        // 内容区域高度不超过屏幕宽度的30%
        mLlHeightChage.post(new Runnable() {
            @Override
            public void run() {
                // Runs from post() so that getHeight() returns the measured height after layout.
                // With a 1080 px wide screen the cap is 324: a measured 500 becomes 324, while 200
                // stays 200.
                int h = mLlHeightChage.getHeight() > (int) (ScreenUtils.getScreenWidth(ctx) * 0.3) ? (int) (ScreenUtils.getScreenWidth(ctx) * 0.3) : mLlHeightChage.getHeight();
                mLlHeightChage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
            }
        });

        return this;
    }

    /**
     * An empty string shows a default title. A null title is passed straight to setText, because
     * "".equals(null) is false.
     */
    public BigAlertDialog setTitle(String title) {
        showTitle = true;
        if ("".equals(title)) {
            mTvTitle.setText("提示信息");
        } else {
            mTvTitle.setText(title);
        }
        return this;
    }

    public BigAlertDialog setMsg(String msg) {
        showMsg = true;

        if ("".equals(msg)) {
            mTvMsg.setText("内容");
        } else {
            mTvMsg.setText(msg);
        }
        return this;
    }

    /**
     * Sets the same showHelp flag as setHelpText, so calling either one makes the help section
     * visible.
     */
    public BigAlertDialog setHelpTextTitle(String helpTextTitle) {
        showHelp = true;
        if ("".equals(helpTextTitle)) {
            mTvHelpTitle.setText("帮助");
        } else {
            mTvHelpTitle.setText(helpTextTitle);
        }

        return this;
    }

    public BigAlertDialog setHelpText(String helpText) {
        showHelp = true;
        if ("".equals(helpText)) {
            mTvHelp.setText("帮助");
        } else {
            mTvHelp.setText(helpText);
        }
        return this;
    }

    public BigAlertDialog setWidth(int width) {
        return this;
    }

    public BigAlertDialog setHeight(int height) {
        return this;
    }

    public BigAlertDialog setWidthAndHeight(int width, int height) {
        return this;
    }

    /**
     * Delegates to the Dialog created in builder(), so it must be called after builder().
     */
    public BigAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Fills the right-hand button. On tap, the caller's listener runs first and the dialog is
     * dismissed after it, so a null listener just closes the dialog.
     */
    public BigAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        if ("".equals(text)) {
            mBtRight.setText("确定");
        } else {
            mBtRight.setText(text);
        }
        mBtRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return this;
    }

    /**
     * Fills the left-hand button, with the same listener-then-dismiss order as the positive
     * button.
     */
    public BigAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            mBtLeft.setText("取消");
        } else {
            mBtLeft.setText(text);
        }
        mBtLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        return this;
    }

    /**
     * setLayout() runs before dialog.show(), so the visibility reflects every setter called up to
     * this point.
     */
    public void show() {
        setLayout();
        dialog.show();
    }

    private void setLayout() {
        // With neither title nor message requested, a default title is shown so the dialog is not
        // empty.
        if (!showTitle && !showMsg) {
            mTvTitle.setText("提示");
            mTvTitle.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            mTvTitle.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            mTvMsg.setVisibility(View.VISIBLE);
        }

        // With no button requested, the right button is shown with default text and zero margins,
        // and it gets a listener that only dismisses.
        if (!showPosBtn && !showNegBtn) {
            mBtRight.setText("确定");
            mBtRight.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBtRight.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            mBtRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    dialog.dismiss();
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        // When both buttons are requested, both are shown with their layout margins unchanged.
        if (showPosBtn && showNegBtn) {
            mBtRight.setVisibility(View.VISIBLE);
            mBtLeft.setVisibility(View.VISIBLE);
        }

        // A lone positive button has its margins zeroed and reapplied so that it fills the row on
        // its own.
        if (showPosBtn && !showNegBtn) {
            mBtRight.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBtRight.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            mBtRight.setLayoutParams(lp);
        }

        if (!showPosBtn && showNegBtn) {
            mBtLeft.setVisibility(View.VISIBLE);
        }

        // Shows only the collapsible help header. The body under it opens on tap through the
        // toggle set in builder().
        if (showHelp) {
            mRlHelp.setVisibility(View.VISIBLE);
        }
    }
}
