/*
 * Builds a date picker by adding three WheelViews to a LinearLayout: years from startYear to
 * endYear, months 1 to 12, and the days of the picked month. One listener on the year and month
 * wheels rebuilds the day wheel whenever either changes, so the day count follows the month and
 * leap years. setPicker shows a given date, and getTime reads the three current indices back as a
 * yyyy-MM-dd string.
 */
package com.evletix.app.einsu.view.wheeltime;

import android.widget.LinearLayout;

import com.evletix.app.einsu.view.wheel.OnWheelChangedListener;
import com.evletix.app.einsu.view.wheel.StrericWheelAdapter;
import com.evletix.app.einsu.view.wheel.WheelView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 年月日滚轮: puts a year, a month and a day wheel into the given container.
 * getTime() gives the picked date in dateFormat; the day wheel always holds the days of the
 * picked year and month.
 */
public class WheelTime {

    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /** 显示哪些滚轮; YEAR_MONTH_DAY is the one kind */
    public enum Type {
        YEAR_MONTH_DAY
    }

    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final WheelView wvYear;
    private final WheelView wvMonth;
    private final WheelView wvDay;
    private int startYear = DEFAULT_START_YEAR;
    private int endYear = DEFAULT_END_YEAR;

    public WheelTime(LinearLayout view, Type type) {
        // The weights share out the container's width, giving the year wheel more room for its
        // four digits.
        wvYear = addWheel(view, "年", 1.4f);
        wvMonth = addWheel(view, "月", 1f);
        wvDay = addWheel(view, "日", 1f);

        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = String.valueOf(i + 1);
        }
        wvMonth.setAdapter(new StrericWheelAdapter(months));
        setYears();
        // Uses only the current indices, which start at 0, so the first days shown are those of
        // the first month of startYear.
        updateDays();

        OnWheelChangedListener daysListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        // The same listener serves both wheels and is added only after the first adapters are in
        // place.
        wvYear.addChangingListener(daysListener);
        wvMonth.addChangingListener(daysListener);
    }

    private WheelView addWheel(LinearLayout parent, String label, float weight) {
        WheelView wheel = new WheelView(parent.getContext());
        wheel.setLabel(label);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return wheel;
    }

    private void setYears() {
        // Keeps at least one year even when endYear is before startYear; the defaults give 201
        // years.
        String[] years = new String[Math.max(endYear - startYear + 1, 1)];
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(startYear + i);
        }
        wvYear.setAdapter(new StrericWheelAdapter(years));
    }

    /**
     * Gives the day wheel as many days as the picked month has; a picked day past the end
     * becomes the last day.
     */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // Cleared so that no fields of the current moment remain; the month is the zero-based
        // wheel index, as Calendar expects.
        calendar.clear();
        calendar.set(getYear(), wvMonth.getCurrentItem(), 1);
        // In a leap year, month index 1 gives 29; in other years it gives 28.
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // An unchanged count keeps the day wheel and its picked day as they are.
        if (wvDay.getAdapter() != null && wvDay.getAdapter().getItemsCount() == max) {
            return;
        }
        String[] days = new String[max];
        for (int i = 0; i < days.length; i++) {
            days[i] = String.valueOf(i + 1);
        }
        wvDay.setAdapter(new StrericWheelAdapter(days));
    }

    private int getYear() {
        return startYear + wvYear.getCurrentItem();
    }

    /**
     * 设置显示的日期
     *
     * @param month zero-based, as Calendar.MONTH gives it
     */
    public void setPicker(int year, int month, int day) {
        setYears();
        // Clamped into range: a year before startYear picks the first one, and a year after
        // endYear picks the last.
        int yearIndex = Math.max(0, Math.min(year - startYear, endYear - startYear));
        wvYear.setCurrentItem(yearIndex);
        wvMonth.setCurrentItem(month);
        // Needed even when neither index changed, since no listener fires then.
        updateDays();
        // day is one-based: day 31 in a 30-day month becomes index 29, the last day.
        wvDay.setCurrentItem(Math.min(day, wvDay.getAdapter().getItemsCount()) - 1);
    }

    /**
     * 可选的第一年; takes effect at the next setPicker.
     */
    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    /**
     * 可选的最后一年; takes effect at the next setPicker.
     */
    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public void setCyclic(boolean cyclic) {
        wvYear.setCyclic(cyclic);
        wvMonth.setCyclic(cyclic);
        wvDay.setCyclic(cyclic);
    }

    /**
     * 选中的日期, as dateFormat writes it (yyyy-MM-dd)
     */
    public String getTime() {
        // Turns the indices back into a one-based month and day, zero-padded: indices 0 and 4 give
        // 01 and 05.
        return String.format(Locale.US, "%04d-%02d-%02d",
                getYear(), wvMonth.getCurrentItem() + 1, wvDay.getCurrentItem() + 1);
    }
}
