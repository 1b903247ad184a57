/*
 * Shows a dialog with five wheels for year, month, day, hour and minute, and writes the chosen
 * value into a target TextView. The constructor must call initContent before initView, because the
 * adapters read the label arrays. initListener must come after initView, because it hooks the
 * month wheel that initView looks up. When the month changes, the listener rebuilds the day wheel
 * for that month and year. setValue formats the wheels' current labels as a zero-padded date-time
 * with seconds fixed at 00.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.dialog.LWindow;
import com.evletix.app.einsu.view.wheel.OnWheelChangedListener;
import com.evletix.app.einsu.view.wheel.StrericWheelAdapter;

import java.util.Calendar;

/**
 * 时间框选择框
 */
public class DateBoxTimes extends LWindow {

    private com.evletix.app.einsu.view.wheel.WheelView year;
    private com.evletix.app.einsu.view.wheel.WheelView month;
    private com.evletix.app.einsu.view.wheel.WheelView day;
    private com.evletix.app.einsu.view.wheel.WheelView hour;
    private com.evletix.app.einsu.view.wheel.WheelView minute;
    public Button cancel;
    public Button confirm;
    public Button clear;
    private TextView editText;
    private int currentYear = Integer.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    /**
     * Calendar.MONTH is zero-based, so this value is also the index of the current month's label
     * in months.
     */
    private int currentMonth = Integer.valueOf(Calendar.getInstance().get(Calendar.MONTH));
    private int currentday = Integer.valueOf(Calendar.getInstance().get(Calendar.DATE));
    private int currenthour = Integer.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    private int currentminute = Integer.valueOf(Calendar.getInstance().get(Calendar.MINUTE));

    private String[] years = null;
    private String[] months = null;
    private String[] days = null;
    private String[] hours = null;
    private String[] minutes = null;

    public DateBoxTimes(Context context, TextView editText) {
        super(context);
        this.editText = editText;
        setCanceledOnTouchOutside(true);  //点击外部可关闭

        initContent();
        initView();//设置每个滚动条
        initListener();
    }

    /**
     * Single-digit labels get a leading zero; for example, month 3, hour 9 and minute 5 become 03,
     * 09 and 05, giving year-03-dd 09:05:00.
     */
    public void setValue() {


        String m = month.getTextItem(month.getCurrentItem());
        if (m.length() == 1) m = "0" + m;
        String d = day.getTextItem(day.getCurrentItem());
        if (d.length() == 1) d = "0" + d;
        String h = hour.getTextItem(hour.getCurrentItem());
        if (h.length() == 1) h = "0" + h;
        String min = minute.getTextItem(minute.getCurrentItem());
        if (min.length() == 1) min = "0" + min;

        editText.setText(year.getTextItem(year.getCurrentItem()) + "-" + m + "-" + d + " " + h + ":" + min + ":" + "00");
    }

    private void initContent() {
        // init each WheelView's content
        years = new String[50];
        // Fifty entries starting at the current year, so no earlier year can be picked.
        for (int i = 0; i < years.length; ++i) {
            years[i] = String.valueOf(currentYear + i);//设置年月日时分的滚轮上显示内容
        }
        months = new String[12];
        for (int i = 0; i < months.length; ++i) {
            months[i] = String.valueOf(i + 1);
        }
        // Starts with the current month's day count. The month listener replaces this array with
        // one sized for the chosen month.
        days = new String[Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (int i = 0; i < days.length; ++i) {
            days[i] = String.valueOf(i + 1);
        }
        hours = new String[24];
        for (int i = 0; i < hours.length; ++i) {
            hours[i] = String.valueOf(i);
        }
        // Minutes go in 5-minute steps, 12 labels; initView picks the step at or below the current
        // minute.
        minutes = new String[]{"0", "5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55"};


    }

    private void initListener() {

        // add listener
        month.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(com.evletix.app.einsu.view.wheel.WheelView wheel, int oldValue, int newValue) {
                // The day count is recomputed only when the month wheel changes; the year is read
                // at that moment.
                int currentm = month.getCurrentItem();
                int currenty = year.getCurrentItem();//得到的值从0开始
                String yearsitem = year.getAdapter().getItem(currenty);
                String monthitem = month.getAdapter().getItem(currentm);

                // && binds tighter than ||: a year is leap when divisible by 4 but not by 100, or
                // when divisible by 400. For example, 2000 is leap, and 1900 is not, giving
                // February 28 days.
                if (Integer.valueOf(yearsitem) % 4 == 0 && Integer.valueOf(yearsitem) % 100 != 0 || Integer.valueOf(yearsitem) % 400 == 0) {
                    //判断是否是闰年 100的倍数不是闰年 400的倍数是

                    if (monthitem.equals("2")) {
                        System.out.print("\n" + yearsitem + "年是闰年");
                        days = new String[29];
                        for (int i = 0; i < days.length; i++) {
                            days[i] = String.valueOf(i + 1);

                        }
                        // A new adapter replaces the day labels; the days field is also replaced,
                        // so a later initView binds the adjusted array.
                        day.setAdapter(new StrericWheelAdapter(days));
                    } else if (monthitem.equals("1") || monthitem.equals("3") || monthitem.equals("5") || monthitem.equals("7") || monthitem.equals("8") || monthitem.equals("10") || monthitem.equals("12")) {
                        days = new String[31];
                        for (int i = 0; i < days.length; i++) {
                            days[i] = String.valueOf(i + 1);
                        }
                        day.setAdapter(new StrericWheelAdapter(days));
                    } else {
                        days = new String[30];
                        for (int i = 0; i < days.length; i++) {
                            days[i] = String.valueOf(i + 1);
                        }
                        day.setAdapter(new StrericWheelAdapter(days));
                    }
                } else {
                    if (monthitem.equals("2")) {
                        System.out.print("\n" + yearsitem + "年是平年");
                        days = new String[28];
                        for (int i = 0; i < days.length; i++) {
                            days[i] = String.valueOf(i + 1);

                        }
                        day.setAdapter(new StrericWheelAdapter(days));
                    } else if (monthitem.equals("1") || monthitem.equals("3") || monthitem.equals("5") || monthitem.equals("7") || monthitem.equals("8") || monthitem.equals("10") || monthitem.equals("12")) {
                        days = new String[31];
                        for (int i = 0; i < days.length; i++) {
                            days[i] = String.valueOf(i + 1);
                        }
                        day.setAdapter(new StrericWheelAdapter(days));
                    } else {
                        days = new String[30];
                        for (int i = 0; i < days.length; i++) {
                            days[i] = String.valueOf(i + 1);
                        }
                        day.setAdapter(new StrericWheelAdapter(days));

                    }
                }
            }
        });
    }

    private void initView() {
        setContentView(R.layout.datetime);
        this.setSize(580, 270);
        confirm = (Button) findViewById(R.id.time_confirm);

        year = (com.evletix.app.einsu.view.wheel.WheelView) findViewById(R.id.year);
        year.setAdapter(new StrericWheelAdapter(years));
        year.setLabel("年");
        year.setCyclic(false);
        year.setCurrentItem(currentYear);

        month = (com.evletix.app.einsu.view.wheel.WheelView) findViewById(R.id.month);
        month.setAdapter(new StrericWheelAdapter(months));
        month.setLabel("月");
        month.setCyclic(true);
        month.setCurrentItem(currentMonth);

        day = (com.evletix.app.einsu.view.wheel.WheelView) findViewById(R.id.day);
        day.setAdapter(new StrericWheelAdapter(days));
        day.setLabel("日");
        day.setCyclic(true);
        // Day labels start at 1, so day n sits at index n - 1.
        day.setCurrentItem(currentday - 1);

        hour = (com.evletix.app.einsu.view.wheel.WheelView) findViewById(R.id.hour);
        hour.setAdapter(new StrericWheelAdapter(hours));
        hour.setLabel("时");
        hour.setCyclic(true);
        hour.setCurrentItem(currenthour);

        minute = (com.evletix.app.einsu.view.wheel.WheelView) findViewById(R.id.minute);
        minute.setAdapter(new StrericWheelAdapter(minutes));
        minute.setLabel("分");
        minute.setCyclic(true);
        // Integer division maps a minute to its 5-minute slot; for example, 37 / 5 = 7, which
        // selects the label 35.
        minute.setCurrentItem(currentminute / 5);
        this.setSize(580, 270);

    }

    /**
     * Re-inflates the content and rebinds every wheel to the current arrays, which moves the
     * selections back to the current date and time. It then adds the month listener to the newly
     * found month wheel.
     */
    public void setYearTo() {
        initView();
        initListener();
    }

    public String getValue() {
        return editText.getText().toString();
    }


}
