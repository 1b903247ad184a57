/*
 * Shows a customer's bank name, account name and account number in a non-cancelable dialog with
 * two buttons, each of which runs an optional callback and then closes the dialog. builder() must
 * be called first, because it inflates the view and creates the Dialog that setLeftButton,
 * setRightButton and show all use. A caller chains builder(), the button setters and then show().
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class OldCustomerPayDialog {

    private Context ctx;

    private RelativeLayout mRlAll;

    private Button mBtLeft;
    private Button mBtRight;
    private TextView mTvBank;
    private TextView mTvAccount;
    private TextView mTvBankNum;

    private Dialog dialog;
    private ApplyCustomerBO applyCustomerBO;

    public OldCustomerPayDialog(Context ctx, ApplyCustomerBO applyCustomerBO) {
        this.ctx = ctx;
        this.applyCustomerBO = applyCustomerBO;
    }

    /**
     * Inflates the layout, wraps it in a Dialog and fills the three text views from
     * applyCustomerBO, which must be non-null by this point.
     */
    public OldCustomerPayDialog builder() {
        View view = LayoutInflater.from(ctx).inflate(R.layout.view_old_customer_pay_dialog, null);
        mRlAll = (RelativeLayout) view.findViewById(R.id.rl_all);
        mBtLeft = (Button) view.findViewById(R.id.bt_left);
        mBtRight = (Button) view.findViewById(R.id.bt_right);
        mTvBank = (TextView) view.findViewById(R.id.tv_bank);
        mTvAccount = (TextView) view.findViewById(R.id.tv_account);
        mTvBankNum = (TextView) view.findViewById(R.id.tv_bank_num);

        dialog = new Dialog(ctx, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Both dimensions come from the screen width, 70% wide and 50% high, so a 1080-pixel-wide
        // screen gives a 756x540 panel.
        mRlAll.setLayoutParams(new FrameLayout.LayoutParams((int) (ScreenUtils.getScreenWidth(ctx) * 0.7), (int) (ScreenUtils.getScreenWidth(ctx) * 0.5)));

        dialog.setCancelable(false);

        // The stored bank code is turned into a display name through the DictTool map; a code that
        // is not in the map gives a null lookup.
        mTvBank.setText(DictTool.getBankCodeNameMap().get(applyCustomerBO.getAccBank()));
        mTvAccount.setText(applyCustomerBO.getAccName());
        mTvBankNum.setText(applyCustomerBO.getAccCode());
        return this;
    }

    /**
     * The listener may be null; either way the click closes the dialog after any listener has run.
     */
    public OldCustomerPayDialog setLeftButton(final View.OnClickListener listener) {
        mBtLeft.setOnClickListener(new View.OnClickListener() {
            @Override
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
     * Same contract as setLeftButton, applied to the right button.
     */
    public OldCustomerPayDialog setRightButton(final View.OnClickListener listener) {
        mBtRight.setOnClickListener(new View.OnClickListener() {
            @Override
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

    public void show() {
        dialog.show();
    }

}
