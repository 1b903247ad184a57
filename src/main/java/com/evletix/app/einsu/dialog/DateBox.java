/*
 * Date-picker dialog built on a year-month-day WheelTime wheel. show(TextView) preloads the wheel
 * from the view's text when it is a valid yyyy-MM-dd date, and from today otherwise. Confirm
 * writes the chosen date to that view and notifies the listener. Clear either empties the view or
 * writes a placeholder, depending on type. The target view and type are fields that persist
 * between shows.
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.VerifyUtils;
import com.evletix.app.einsu.view.wheeltime.WheelTime;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

@NBSInstrumented
public class DateBox extends Dialog implements View.OnClickListener {
    /**
     * Clear mode: 0 sets null text and 1 writes a placeholder. Any other value leaves the text
     * unchanged. show(TextView) does not reset it, so a value set once sticks.
     */
    private int type = 0;
    private TextView view;
    private Context context;
    private WheelTime wheelTime;
    private OnTimeSelectListener timeSelectListener;

    public DateBox(Context context, int theme) {
        super(context, theme);
        this.context = context;
        init();
    }

    public DateBox(Context context) {
        this(context, R.style.DialogStyle);
    }

    /**
     * Builds the wheel from the layout and starts it at today, so it holds a date even before any
     * show() call.
     */
    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.date_dialog, null);

        LinearLayout mTimePicker = (LinearLayout) view.findViewById(R.id.timepicker);
        Button mBtnClear = (Button) view.findViewById(R.id.btn_clear);
        Button mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        mBtnClear.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        wheelTime = new WheelTime(mTimePicker, WheelTime.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based and is passed unchanged; for example, March is passed as 2.
        wheelTime.setPicker(year, month, day);

        setContentView(view);
    }

    /**
     * 将保存的时间进行回显
     *
     * @param view 目标TextView
     */
    public void show(TextView view) {
        // The target and preload are applied only when not already showing, so a repeated call
        // changes nothing.
        if (!isShowing()) {
            this.view = view;
            if (view != null) {
                String time = view.getText().toString();
                // The text must be non-empty and pass VerifyUtils.isDate(); otherwise the wheel
                // resets to today. A null view skips preloading, and the wheel keeps its last
                // date.
                if (!TextUtils.isEmpty(time) && VerifyUtils.isDate(time)) {
                    Date date = TimeUtils.string2Date(time, "yyyy-MM-dd");
                    setTime(date);
                } else {
                    setTime(new Date());
                }
            }
            super.show();

            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Width is 40% of screen width, set after super.show(); for example, 1080 px gives 432
            // px.
            params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.4);
            getWindow().setAttributes(params);
        }
    }

    /**
     * 显示并指定清除方式
     *
     * @param view 目标控件
     * @param type 清除方式(0为置空,1为显示"请选择")
     */
    public void show(TextView view, int type) {
        // The type is stored before showing and stays in effect for later calls to show(TextView).
        this.type = type;
        this.show(view);
    }

    /**
     * 设置可选年份范围
     *
     * @param startYear 开始显示年
     * @param endYear   结束显示年
     */
    public void setRange(int startYear, int endYear) {
        // Both bounds are handed straight to the wheel, which controls the years it offers.
        wheelTime.setStartYear(startYear);
        wheelTime.setEndYear(endYear);
    }

    /**
     * 设置显示时间
     *
     * @param date
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();

        // A null date sets the wheel to the current time.
        if (date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTime(date);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        wheelTime.setPicker(year, month, day);
    }

    /**
     * 日期是否循环
     *
     * @param cyclic
     */
    public void setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }

    /**
     * 设置时间回显示监听
     *
     * @param timeSelectListener
     */
    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.btn_confirm:
                try {
                    // The wheel's text is parsed with WheelTime.dateFormat. On ParseException the
                    // trace is printed and nothing is written, no listener is called, and the
                    // dialog stays open.
                    Date date = WheelTime.dateFormat.parse(wheelTime.getTime());
                    String time = TimeUtils.date2String(date, "yyyy-MM-dd");
                    if (view != null) {
                        view.setText(time);
                    }
                    if (timeSelectListener != null) {
                        timeSelectListener.onTimeSelect(date);
                    }
                    dismiss();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_clear:
                // Clearing needs no listener call. The view is updated according to type, and the
                // dialog always closes.
                if (view != null) {
                    if (type == 0) {
                        view.setText(null);
                    } else if (type == 1) {
                        view.setText("请选择");
                    }
                }
                dismiss();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

}
