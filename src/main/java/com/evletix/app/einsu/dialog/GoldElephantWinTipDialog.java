/*
 * Non-cancelable tip dialog that wraps its content: an image and a close button. initDialog, run
 * from the constructor, inflates the layout and wires the button, which dismisses the dialog and
 * then calls any listener given through setCloseBtnListener. When the dialog is created, onCreate
 * places the button vertically from the image's measured height.
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class GoldElephantWinTipDialog extends Dialog {
    private ImageView iv;
    private Button btnClose;

    private Context mContext;

    private View.OnClickListener mOutterCloseBtnListener;

    public GoldElephantWinTipDialog(Context context) {
        super(context, R.style.DialogStyle);
        mContext = context;

        initDialog();
    }

    private void initDialog() {
        setContentView(R.layout.dialog_elephant_win_tip);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        iv = (ImageView) findViewById(R.id.iv_gold_elephant);
        btnClose = (Button) findViewById(R.id.btn_close);

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Dismisses before the outside listener runs, so that listener sees the dialog
                // already closed.
                dismiss();

                if (mOutterCloseBtnListener != null) mOutterCloseBtnListener.onClick(v);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    public void setCloseBtnListener(View.OnClickListener listener) {
        mOutterCloseBtnListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posting defers the work until after layout, when the image has a measured size; read
        // directly in onCreate, both values would still be 0.
        btnClose.post(new Runnable() {
            @Override
            public void run() {
                int width = iv.getWidth();
                int height = iv.getHeight();

                LogUtils.i("TTT", "ge_iv--" + "width:" + width + "  height: " + height);

                // This cast needs the button's parent to be a FrameLayout. The top margin is half
                // the image height plus a ninth of it, each part truncated: a height of 900 gives
                // 450 + 100 = 550 pixels.
                FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) btnClose.getLayoutParams();
                llp.topMargin = height / 2 + height / 9;
                btnClose.setLayoutParams(llp);
            }
        });
    }
}
