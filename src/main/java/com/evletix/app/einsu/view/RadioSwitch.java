/*
 * Two-option switch built in code: a FrameLayout holds a horizontal LinearLayout, which holds a
 * RadioGroup with a true button and a false button. Each button's click goes to changeChecked,
 * which updates isChecked and calls the listener only when the value actually changes. setDefault
 * sets the state and checks a button without notifying the listener, and initView calls it so the
 * switch starts on the true option. The text setters update both the stored string and the button
 * label.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evletix.app.einsu.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class RadioSwitch extends FrameLayout {
    private RadioButton falseItem;
    private RadioButton trueItem;
    private String trueItemText = "立即缴费";
    private String falseItemText = "批量转账";
    private int textSize = 18;
    /**
     * Which option is selected; changed only by changeChecked and setDefault.
     */
    private boolean isChecked = false;
    private LinearLayout mTextContainer;
    private RadioSwitch.OnCheckedChangeListener onCheckedChangeListener;

    public RadioSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    public RadioSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadioSwitch(Context context) {
        this(context, (AttributeSet) null);
    }


    // 初始化界面
    private void initView() {
        // -1 is MATCH_PARENT, so the container fills this layout in both directions.
        ViewGroup.LayoutParams containerLp = new ViewGroup.LayoutParams(-1, -1);
        this.mTextContainer = new LinearLayout(this.getContext());
        this.mTextContainer.setLayoutParams(containerLp);
        // 0 is HORIZONTAL, so the group lies in a row.
        this.mTextContainer.setOrientation(0);
        this.mTextContainer.setBackgroundResource(R.drawable.simple_switch_style);

        // Each button is a fixed 200 pixels wide and as tall as its parent; both buttons share
        // this one params object.
        LinearLayout.LayoutParams switchItemLp = new LinearLayout.LayoutParams(200, -1);
        LinearLayout.LayoutParams rgLp = new LinearLayout.LayoutParams(-1, -1);
        RadioGroup rg = new RadioGroup(this.getContext());
        rg.setLayoutParams(rgLp);
        rg.setOrientation(LinearLayout.HORIZONTAL);

        this.trueItem = new RadioButton(this.getContext());
        // A transparent button drawable hides the radio circle, so only the background and text
        // show.
        this.trueItem.setButtonDrawable(android.R.color.transparent);
        this.trueItem.setLayoutParams(switchItemLp);
        this.trueItem.setText(this.trueItemText);
        // 17 is Gravity.CENTER.
        this.trueItem.setGravity(17);
        this.trueItem.setTextColor(Color.parseColor("#BEBEC1"));
        // Unit 2 is scaled pixels, so the label is 18sp.
        this.trueItem.setTextSize(2, (float) this.textSize);
        this.trueItem.setBackgroundResource(R.drawable.radio_group);
        this.trueItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	NBSEventTraceEngine.onClickEventEnter(view, this);
            	// The RadioGroup handles the visual exclusive check; this call only keeps
            	// isChecked in step and notifies the listener.
            	RadioSwitch.this.changeChecked(true);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        this.falseItem = new RadioButton(this.getContext());
        this.falseItem.setButtonDrawable(android.R.color.transparent);
        this.falseItem.setLayoutParams(switchItemLp);
        this.falseItem.setText(this.falseItemText);
        this.falseItem.setGravity(17);
        this.falseItem.setTextColor(Color.parseColor("#BEBEC1"));
        this.falseItem.setTextSize(2, (float) this.textSize);
        this.falseItem.setBackgroundResource(R.drawable.radio_group);
        this.falseItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	NBSEventTraceEngine.onClickEventEnter(view, this);
                RadioSwitch.this.changeChecked(false);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        rg.addView(trueItem);
        rg.addView(falseItem);
        this.mTextContainer.addView(rg);
        this.addView(this.mTextContainer);
        // Runs before any listener can be set, so the starting state produces no callback.
        this.setDefault(true);
    }

    /**
     * 控制可点击
     * @param flag
     */
    public void setEnAvailable(boolean flag) {
    	// With clicks disabled, touches on the buttons no longer reach changeChecked.
    	this.trueItem.setClickable(flag);
    	this.falseItem.setClickable(flag);
    }
    
    // 选择不同选项的时候，调用接口，判断点击的状态
    private void changeChecked(boolean flag) {
        // Example: with the state true, tapping the true button again does nothing; tapping the
        // false button sets isChecked to false and calls onCheckedChanged(false).
        if (this.isChecked != flag) {
            this.isChecked = flag;
            if (this.onCheckedChangeListener != null) {
                this.onCheckedChangeListener.onCheckedChanged(flag);
            }
        }
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    /**
     * Checking one button inside the RadioGroup unchecks the other. The listener is not called.
     */
    public void setDefault(boolean flag) {
        this.isChecked = flag;
        if (flag) {
            this.trueItem.setChecked(true);
        } else {
            this.falseItem.setChecked(true);
        }

    }

    /**
     * Shows only one button and hides the other with GONE; the checked state is left unchanged.
     */
    public void setDefaultVisibility(boolean flag) {
        if (flag) {
            this.trueItem.setVisibility(View.VISIBLE);
            this.falseItem.setVisibility(GONE);
        } else {
            this.trueItem.setVisibility(GONE);
            this.falseItem.setVisibility(View.VISIBLE);
        }
    }

    // 接口的回调
    public void setOnRadioCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }

    public String getTrueItemText() {
        return this.trueItemText;
    }

    /**
     * Updates the stored text and the live button label together.
     */
    public void setTrueItemText(String trueItemText) {
        this.trueItemText = trueItemText;
        this.trueItem.setText(trueItemText);
    }

    public String getFalseItemText() {
        return this.falseItemText;
    }

    public void setFalseItemText(String falseItemText) {
        this.falseItemText = falseItemText;
        this.falseItem.setText(falseItemText);
    }

}
