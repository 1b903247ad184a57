/*
 * Shows a fixed, non-cancelable tip dialog before face capture and calls a listener when its
 * confirm button is pressed. The dialog is built once in the constructor, and each showTipDialog
 * call replaces the stored listener and shows the same dialog again.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

/**
 * 人脸识别前弹窗提示工具类
 */

public class FaceShootTipDialogTool {

    private Context mContext;
    private Dialog mDialog;

    private TipDialogListener mListener;

    public FaceShootTipDialogTool(Context context) {
        mContext = context;
        initDialog();
    }

    private void initDialog() {
        mDialog = new Dialog(mContext, R.style.DialogStyle);
        mDialog.setContentView(R.layout.dialog_face_shoot_tip);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // Multiplying before dividing keeps integer precision: a 1080x1920 screen gives 10800/15 =
        // 720 wide and 19200/11 = 1745 high.
        mDialog.getWindow().setLayout(ScreenUtils.getScreenWidth(mContext) * 10 / 15, ScreenUtils.getScreenHeight(mContext) * 10 / 11);
        Button btnConfirm = (Button) mDialog.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(mBtnConfirmListener);
    }

    /**
     * 显示对话框
     */
    public void showTipDialog(TipDialogListener listener) {
        mListener = listener;
        mDialog.show();
    }

    private View.OnClickListener mBtnConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            // The dialog closes before the callback, and the null check lets a show call with a
            // null listener simply close the dialog.
            mDialog.dismiss();
            if (mListener != null) {
                mListener.onConfirmClick();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    public interface TipDialogListener {
        public void onConfirmClick();
    }

}
