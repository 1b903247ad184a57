/*
 * Wheel-picker dialog built on LWindow: a WheelView shows five visible rows from the fixed
 * twelve-entry moneyArray, starting at the first. Both buttons cancel the dialog, and so does a
 * touch outside. Callers read the chosen entry with getValue and can reach the buttons through
 * getOKbutton and getCancelButton.
 */
package com.evletix.app.einsu.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.view.wheel.ArrayWheelAdapter;
import com.evletix.app.einsu.view.wheel.OnWheelChangedListener;
import com.evletix.app.einsu.view.wheel.WheelView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class MoneyBox extends LWindow {
    private Button okButton;
    private WheelView moneyView;
    private Button cancelButton;
    String[] moneyArray = new String[]{"鼠", "牛", "虎", "兔", "蛇", "马", "羊", "猴", "鸡", "狗", "猪", "龙"};

    public MoneyBox(Context context) {
        super(context);
        this.setCanceledOnTouchOutside(true);
        this.getWindow().setBackgroundDrawableResource(R.drawable.blank);
        // initView must run first, because the listener and data steps both use the wheel view it
        // looks up.
        initView();
        initListener();
        initData();
        this.setSize(350, 300);
    }

    private void initData() {

        String[] contents = new String[moneyArray.length];
        for (int i = 0; i < moneyArray.length; i++) {
            contents[i] = moneyArray[i];
        }
        moneyView.setAdapter(new ArrayWheelAdapter<String>(contents));
        moneyView.setVisibleItems(5);
        moneyView.setCurrentItem(0);
    }

    private void initListener() {
        // The changing listener does nothing; getValue reads the wheel position only when it is
        // called.
        moneyView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });
    }

    private void initView() {
        this.setContentView(R.layout.er_animal);
        moneyView = (WheelView) findViewById(R.id.moneyView);
        okButton = (Button) findViewById(R.id.okBtn);
        cancelButton = (Button) findViewById(R.id.cancelBtn);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                MoneyBox.this.cancel();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                MoneyBox.this.cancel();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * A View holds a single click listener, so a caller that sets its own on this button replaces
     * the built-in cancel.
     */
    public Button getOKbutton() {
        return okButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public String getValue() {
        int i = moneyView.getCurrentItem();

        // The wheel adapter holds a copy of moneyArray in the same order, so the wheel's current
        // index maps straight back into moneyArray.
        String text = moneyArray[i];
        return text;
    }
}
