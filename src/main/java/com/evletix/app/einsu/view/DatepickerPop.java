/*
 * Attaches a DatePicker popup to an anchor view that must be a TextView. Constructing it with the
 * anchor writes today's date into the anchor and makes a click on the anchor open the popup below
 * it. Each date change is written into the anchor immediately, so OK only dismisses, while Cancel
 * writes today's date back before dismissing. Dates are written as year-month-day with no zero
 * padding, and the month is shifted by one from the zero-based Calendar value.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日历弹出框类
 */
public class DatepickerPop extends PopupWindow {

    Context mContext;
    View position;
    Button mOK;
    Button mCancel;
    DatePicker datePicker;

    /**
     * Builds no content and sets no anchor; only the anchor constructor wires the popup.
     */
    public DatepickerPop(Context context) {
        super(context);

    }

    /**
     * initPop casts the anchor to TextView without checking, so another view type fails with a
     * ClassCastException.
     */
    public DatepickerPop(View position) {
        this.mContext = position.getContext();
        this.position = position;
        initPop();
    }

    private void initPop() {
        // Being focusable lets the popup take key input such as back while it is showing.
        this.setFocusable(true);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.pop_datepicker, null);
        this.setContentView(inflate);
        datePicker = (DatePicker) inflate.findViewById(R.id.datepicker);
        mOK = (Button) inflate.findViewById(R.id.sure);
        // The date picker listener has already written the anchor's text, so OK only closes the
        // popup.
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                DatepickerPop.this.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mCancel = (Button) inflate.findViewById(R.id.cancel);
        //年月日
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        final int year = calendar.get(Calendar.YEAR);
        final int monthOfYear = calendar.get(Calendar.MONTH);
        final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        ((TextView) position).setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);

        // Cancel restores the date captured when the popup was built, not the text the anchor held
        // before it was opened.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                ((TextView) position).setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                DatepickerPop.this.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // The picker starts on today's date; Calendar months are zero-based, so +1 turns index 0
        // into month 1.
        datePicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {

            @Override

            public void onDateChanged(DatePicker view, int year, int monthOfYear,

                                      int dayOfMonth) {

                if (position instanceof TextView) {
                    ((TextView) position).setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }

            }

        });

        // Replaces any click listener already set on the anchor; each click shows the same popup
        // instance below it.
        position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                DatepickerPop.this.showAsDropDown(position);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

}
