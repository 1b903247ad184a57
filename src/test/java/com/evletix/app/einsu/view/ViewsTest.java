/*
 * Drives three custom widgets inside a bare Activity with synthetic touches and main-looper
 * idling, then reads the widgets' state and listener calls. touch builds and dispatches one event;
 * drag chains a press, moves of 20 px 16 ms apart, a 500 ms pause and a lift. Each test sets the
 * view as content and idles the looper before touching it, so that the view is laid out and has a
 * height to drag over.
 */
package com.evletix.app.einsu.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.dialog.DateBox;
import com.evletix.app.einsu.view.listview.XListView;
import com.evletix.app.einsu.view.wheel.OnWheelChangedListener;
import com.evletix.app.einsu.view.wheel.StrericWheelAdapter;
import com.evletix.app.einsu.view.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The custom views the screens rest on: the date picker gives back the date picked on its
 * wheels, a wheel selects by dragging, and the list calls its listener on pull.
 * The views need nothing of the app's Application, so a plain one runs them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewsTest {

    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the Activity through create, start and resume, so views set as content get
        // laid out.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void touch(View view, int action, long time, float y) {
        // x stays at 50, inside both view widths used here (300 and 400).
        MotionEvent event = MotionEvent.obtain(0, time, action, 50, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A drag from fromY to toY in steps of 20px, then a pause and the finger lifted. */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, t, fromY);
        // Example: from 100 to 40 the step is -20, and moves go to 80 and 60; the loop stops once
        // 20 or less is left, and the last move lands on 40.
        float step = Math.signum(toY - fromY) * 20;
        float y = fromY;
        while (Math.abs(toY - y) > 20) {
            y += step;
            t += 16;
            touch(view, MotionEvent.ACTION_MOVE, t, y);
        }
        // The pause before the last move and the lift keeps the finger's speed near zero at
        // release.
        t += 500;
        touch(view, MotionEvent.ACTION_MOVE, t, toY);
        touch(view, MotionEvent.ACTION_UP, t, toY);
    }

    @Test
    public void dateBoxGivesBackTheDatePickedOnTheWheels() {
        DateBox box = new DateBox(activity);
        TextView target = new TextView(activity);
        target.setText("2019-03-31");
        // show reads the date out of the target's text, which sets the starting wheel positions
        // checked below.
        box.show(target);

        LinearLayout picker = (LinearLayout) box.findViewById(R.id.timepicker);
        WheelView year = (WheelView) picker.getChildAt(0);
        WheelView month = (WheelView) picker.getChildAt(1);
        WheelView day = (WheelView) picker.getChildAt(2);
        assertEquals("2019", year.getTextItem(year.getCurrentItem()));
        // The month label has no leading zero.
        assertEquals("3", month.getTextItem(month.getCurrentItem()));
        assertEquals("31", day.getTextItem(day.getCurrentItem()));

        // February 2019 has 28 days: the 31st becomes the 28th
        month.setCurrentItem(1);
        // Changing the month rebuilds the day wheel at once, with no idling needed.
        assertEquals(28, day.getAdapter().getItemsCount());
        assertEquals("28", day.getTextItem(day.getCurrentItem()));

        // 2020 is a leap year
        for (int i = 0; i < year.getAdapter().getItemsCount(); i++) {
            // The year is found by its label, since the index of 2020 depends on the range of the
            // wheel.
            if ("2020".equals(year.getAdapter().getItem(i))) {
                year.setCurrentItem(i);
            }
        }
        assertEquals(29, day.getAdapter().getItemsCount());
        // Index 28 is the 29th day.
        day.setCurrentItem(28);

        final List<java.util.Date> picked = new ArrayList<java.util.Date>();
        box.setOnTimeSelectListener(new DateBox.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(java.util.Date date) {
                picked.add(date);
            }
        });
        // Confirm writes the date into the target and calls the listener exactly once.
        box.findViewById(R.id.btn_confirm).performClick();
        assertEquals("2020-02-29", target.getText().toString());
        assertEquals(1, picked.size());
    }

    @Test
    public void wheelSelectsTheItemDraggedToTheCentre() {
        WheelView wheel = new WheelView(activity);
        wheel.setAdapter(new StrericWheelAdapter(new String[]{"a", "b", "c", "d", "e", "f", "g"}));
        final List<Integer> changes = new ArrayList<Integer>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(newValue);
            }
        });
        activity.setContentView(wheel, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        // The test takes the wheel to be five rows high. Example: at 200 px a row is 40, so the
        // drag below goes from 160 to 67.
        int itemHeight = wheel.getHeight() / 5;

        // up by two rows and a bit less than half a row: it settles on the third item
        drag(wheel, 4 * itemHeight, 4 * itemHeight - 2 * itemHeight - itemHeight / 3);
        // Two seconds let the settling scroll finish before the selection is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, wheel.getCurrentItem());
        assertEquals("c", wheel.getTextItem(wheel.getCurrentItem()));
        assertEquals(Integer.valueOf(2), changes.get(changes.size() - 1));

        // not cyclic: a long drag down stops at the first item
        drag(wheel, 0, 4 * itemHeight);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, wheel.getCurrentItem());
    }

    @Test
    public void xListViewCallsItsListenerOnPull() {
        XListView list = new XListView(activity);
        // Refresh is on and load-more is off, so only pulling down should call the listener.
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(false);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[]{"one", "two"}));
        final int[] calls = new int[2];
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 800));
        shadowOf(Looper.getMainLooper()).idle();

        // A pull down from 10 to 400 calls onRefresh.
        drag(list, 10, 400);
        assertEquals(1, calls[0]);
        // still refreshing: a second pull does not ask again
        drag(list, 10, 400);
        assertEquals(1, calls[0]);
        // stopRefresh ends the refresh, and the idle lets the header settle before the next pull.
        list.stopRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(list, 10, 400);
        assertEquals(2, calls[0]);
        list.stopRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // load more is off: pulling up asks nothing
        drag(list, 400, 10);
        assertEquals(0, calls[1]);
        // Turning load-more on needs an idle before the next pull up can trigger it.
        list.setPullLoadEnable(true);
        shadowOf(Looper.getMainLooper()).idle();
        drag(list, 400, 10);
        assertEquals(1, calls[1]);
    }
}
