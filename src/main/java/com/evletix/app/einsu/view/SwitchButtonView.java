/*
 * A two-button toggle that inflates a switch_button layout and reads its two titles and text size
 * from styled attributes. Clicking a button records it as selected, notifies the listener and
 * swaps the two button backgrounds so only the chosen one looks focused.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evletix.app.einsu.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class SwitchButtonView extends LinearLayout {
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    /**
     * 0 means neither button, LEFT is 1 and RIGHT is 2.
     */
    private Integer selected = 0;
    private Button mSwithLeft;
    private Button mSwithRight;
    private onSelectListener mOnSeelctListener;

    public SwitchButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.switch_button, this);
        mSwithLeft = (Button) findViewById(R.id.swith_left);
        mSwithRight = (Button) findViewById(R.id.swith_right);
        // The attributes are read by index from the SwitchButtonView styleable.
        TypedArray ta_left = context.obtainStyledAttributes(attrs, R.styleable.SwitchButtonView);
        // 属性顺序：左标题、右标题、字体大小
        CharSequence lefttitle = ta_left.getString(0);
        CharSequence righttitle = ta_left.getString(1);
        // The size defaults to 18, and setTextSize with a float uses scaled pixels.
        float textSize = ta_left.getFloat(2, 18);
        mSwithLeft.setText(lefttitle);
        mSwithRight.setText(righttitle);
        mSwithLeft.setTextSize(textSize);
        mSwithRight.setTextSize(textSize);
        // The selection is stored and the listener is called before the backgrounds change, so a
        // listener that calls getSelected already sees the new value.
        mSwithLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                SwitchButtonView.this.selected = LEFT;
                if (SwitchButtonView.this.mOnSeelctListener != null) SwitchButtonView.this.mOnSeelctListener.left();
                SwitchButtonView.this.mSwithLeft.setBackgroundResource(R.drawable.left_while_borde_rounded_focused);
                SwitchButtonView.this.mSwithRight.setBackgroundResource(R.drawable.right_while_borde_rounded);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mSwithRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                SwitchButtonView.this.selected = RIGHT;
                if (SwitchButtonView.this.mOnSeelctListener != null) SwitchButtonView.this.mOnSeelctListener.right();
                SwitchButtonView.this.mSwithLeft.setBackgroundResource(R.drawable.left_while_borde_rounded);
                SwitchButtonView.this.mSwithRight.setBackgroundResource(R.drawable.right_while_borde_rounded_focused);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        // Recycled only after all three values are read.
        ta_left.recycle();
    }

    /**
     * Only the two buttons are enabled or disabled; the layout's own enabled state is left as it
     * was.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mSwithLeft.setEnabled(enabled);
        mSwithRight.setEnabled(enabled);
    }
    public Integer getSelected() {
        return selected;
    }

    /**
     * Clears both highlights without calling the listener.
     */
    public void clearSelected() {
        this.selected = 0;
        mSwithLeft.setBackgroundResource(R.drawable.left_while_borde_rounded);
        mSwithRight.setBackgroundResource(R.drawable.right_while_borde_rounded);
    }

    public void setLeftButtonColor(int color) {
        mSwithLeft.setTextColor(color);
    }

    public void setRightButtonColor(int color) {
        mSwithRight.setTextColor(color);
    }

    /**
     * Stores any value, but only LEFT and RIGHT change the backgrounds, and unlike a click it does
     * not notify the listener.
     */
    public void setSelected(int select) {
        selected = select;
        switch (select) {
            case LEFT:
                mSwithLeft.setBackgroundResource(R.drawable.left_while_borde_rounded_focused);
                mSwithRight.setBackgroundResource(R.drawable.right_while_borde_rounded);
                break;
            case RIGHT:
                mSwithLeft.setBackgroundResource(R.drawable.left_while_borde_rounded);
                mSwithRight.setBackgroundResource(R.drawable.right_while_borde_rounded_focused);
                break;
            default:
                break;
        }
    }

    public void setOnSelectListener(onSelectListener onListener) {
        mOnSeelctListener = onListener;
    }

    public interface onSelectListener {
        void left();

        void right();
    }
}
