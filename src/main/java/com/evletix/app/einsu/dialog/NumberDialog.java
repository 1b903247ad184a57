/*
 * Dialog for picking a four-digit code on four cyclic wheels of the digits 0 to 9. The constructor
 * sets up the layout and the wheels. OK calls the registered listener and then dismisses, while
 * Cancel cancels without calling it. The listener reads the choice with getSelectValue.
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.view.wheel.ArrayWheelAdapter;
import com.evletix.app.einsu.view.wheel.WheelView;

/**
 * 四位数字选择框：四个0-9的滚轮，确定后通过MyOkOnclickListener通知，getSelectValue取得所选的四位数字
 */
public class NumberDialog extends Dialog {

    private static final String[] DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    private WheelView[] wheels;
    private MyOkOnclickListener myOkOnclickListener;

    public NumberDialog(Context context, int theme) {
        super(context, theme);
        // requestWindowFeature has to come before setContentView; Android throws if the feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wheel_password);
        wheels = new WheelView[]{
                (WheelView) findViewById(R.id.wheel1),
                (WheelView) findViewById(R.id.wheel2),
                (WheelView) findViewById(R.id.wheel3),
                (WheelView) findViewById(R.id.wheel4)};
        for (WheelView wheel : wheels) {
            wheel.setAdapter(new ArrayWheelAdapter<String>(DIGITS));
            wheel.setCyclic(true);
            // Five rows are visible and every wheel starts at 0, so a dialog nobody touched gives
            // "0000".
            wheel.setVisibleItems(5);
            wheel.setCurrentItem(0);
        }
        findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myOkOnclickListener != null) {
                    // The listener runs before dismiss, while the wheels still hold the choice for
                    // getSelectValue.
                    myOkOnclickListener.onclick();
                }
                dismiss();
            }
        });
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public void setMyOKClickListener(MyOkOnclickListener listener) {
        this.myOkOnclickListener = listener;
    }

    /**
     * 所选的四位数字，如"0386"
     */
    public String getSelectValue() {
        StringBuilder value = new StringBuilder();
        for (WheelView wheel : wheels) {
            // getCurrentItem is an index into DIGITS, and the index equals the digit, so wheels at
            // 1, 0, 2 and 9 give "1029".
            value.append(DIGITS[wheel.getCurrentItem()]);
        }
        return value.toString();
    }

    public interface MyOkOnclickListener {
        void onclick();
    }
}
