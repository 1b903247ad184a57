/*
 * Makes a TextView act as a drop-down list. addItem fills two index-aligned lists, objects in
 * objList and labels in stringList. A click opens a SelectWindow popup, and every showAsDropDown
 * rebuilds its rows from the current lists. Tapping a row sets the text and the selected object,
 * dismisses the popup and then calls the listener's onSuccess. The row array arr, the selection
 * obj and the optional width and height overrides are shared between the outer view and its inner
 * classes.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.p2p.WifiP2pManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉框类
 */
public class Cselect extends TextView {

    public static final int HEIGHT = 24;

    /**
     * Kept parallel to stringList: index i in one list matches index i in the other, and setSelect
     * and SelectAction rely on that.
     */
    List<Object> objList = new ArrayList<Object>();
    List<String> stringList = new ArrayList<String>();

    Object obj;
    SelectItem[] arr;
    WifiP2pManager.ActionListener selectListener;

    SelectWindow window;

    Context context;

    /**
     * Zero means no override: the popup then takes this view's width and a height computed from
     * the item count.
     */
    int width = 0;
    int height = 0;
    int lr = 0;
    int tb = 0;

    public Cselect(Context context, AttributeSet as) {
        super(context, as);

        this.context = context;

        setTextColor(Color.BLACK);
        setTextSize(18);
        setGravity(Gravity.CENTER);
        setText("请选择");
        setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        setSingleLine(true);
        // A 32 px right padding keeps the single-line, end-ellipsized text clear of the right
        // edge.
        setPadding(0, 0, 32, 0);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The popup is created once and reused; both branches end in showAsDropDown, which
                // rebuilds the rows each time.
                if (window == null) {
                    window = new SelectWindow(Cselect.this.context);
                    window.showAsDropDown(Cselect.this);
                } else {
                    window.showAsDropDown(Cselect.this);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });

    }

    public Cselect(Context context) {
        this(context, null);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    //添加选项
    public void addItem(Object object, String str) {
        objList.add(object);
        stringList.add(str);
    }

    //获取当前选中对象
    public Object getSelected() {
        return obj;
    }

    //设置要选中的对象
    public void setSelect(Object obj) {

        if (obj == null) {
            deselect();
        } else {
            // Matching uses equals; an object that is not in the list leaves the text and the
            // selection unchanged.
            int index = objList.indexOf(obj);
            if (index >= 0) {
                String str = stringList.get(index);
                setText(str);
                this.obj = obj;
            }
        }


    }

    public void deselect() {
        obj = null;
        setText("");
    }

    public void removeAll() {
        stringList.clear();
        objList.clear();
        obj = null;
    }

    /**
     * Clears the lists and selection exactly as removeAll does; the shown text is left as it was.
     */
    public void remove() {
        stringList.clear();
        objList.clear();
        obj = null;
    }

    public void setOnSelectListener(WifiP2pManager.ActionListener selectListener) {
        this.selectListener = selectListener;
    }

    public List<Object> getObjList() {
        return objList;
    }

    public List<String> getStringList() {
        return stringList;
    }

    public String getValue() {
        return getText().toString();
    }

    class OnTouchAction implements OnTouchListener {
        SelectItem item;

        public OnTouchAction(SelectItem item) {
            this.item = item;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {

                // On touch-down the pressed row gets a translucent dark background and every other
                // row is cleared, so only one row looks highlighted.
                for (int i = 0; i < arr.length; i++) {
                    if (arr[i].equals(item)) {
                        item.setBackgroundColor(0x30000000);
                    } else {
                        arr[i].setBackgroundColor(0X00000000);
                    }
                }

            }

            // Returning false leaves the event unconsumed, so the row's click listener still runs.
            return false;
        }

    }

    @NBSInstrumented
    class SelectAction implements OnClickListener {
        String description;

        public SelectAction(String description) {
            this.description = description;
        }

        @Override
        public void onClick(View arg0) {
            NBSEventTraceEngine.onClickEventEnter(arg0, this);
            setText(description);
            // The object is found by label, so if two items share a label the first matching
            // object is selected.
            obj = objList.get(stringList.indexOf(description));
            window.dismiss();
            if (selectListener != null) {
                selectListener.onSuccess();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }

    class SelectWindow extends PopupWindow {

        RelativeLayout contentLayout;
        ScrollView scrollView;
        LinearLayout itemLayout;

        public SelectWindow(Context context) {
            super(context);
            init();
        }

        /**
         * Shadows the outer lr; it is the 3 px inset used for the scroll view's top margin and
         * height, and for the row width.
         */
        int lr = 3;

        public synchronized void init() {
            contentLayout = new RelativeLayout(context);
            contentLayout.setBackgroundColor(Color.WHITE);
            setContentView(contentLayout);

            itemLayout = new LinearLayout(context);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            int num = stringList.size();

            // Height starts at 60 px per item, is capped at 500 and at twice the popup width, then
            // floored at half the width. For example, 5 items give 300 px and 10 items give 600,
            // capped to 500. The floor runs last, so it wins over the caps.
            int len = num * 60;

            if (len > 500) len = 500;
            if (len > this.getWidth() * 2) len = this.getWidth() * 2;
            if (len < this.getWidth() / 2) len = this.getWidth() / 2;

            setWidth(width == 0 ? Cselect.this.getWidth() : width);
            setHeight(height == 0 ? len : height);

            setOutsideTouchable(true);

            scrollView = new ScrollView(context);

            // The scroll view is 6 px shorter than the popup and is pushed down 3 px.
            RelativeLayout.LayoutParams scLp = new RelativeLayout.LayoutParams(-1, getHeight() - lr * 2);
            scLp.setMargins(0, lr, 0, 0);
            scrollView.setSmoothScrollingEnabled(true);
            contentLayout.addView(scrollView, scLp);

            // arr is replaced on every rebuild, so OnTouchAction always walks the rows of the
            // popup currently shown.
            itemLayout.removeAllViews();
            arr = new SelectItem[num];
            for (int i = 0; i < num; i++) {

                String description = stringList.get(i);

                arr[i] = new SelectItem(context, objList.get(i), description);
                arr[i].setGravity(Gravity.CENTER);

                // The scroll to the selected row is posted, so it runs after the rows are added
                // rather than while they are being built.
                if (arr[i].getValue().equals(obj)) {
                    scrollView.post(new Run(i));
                }

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(getWidth() - lr - lr, -2);
                arr[i].setPadding(0, 10, 0, 10);
                arr[i].setOnClickListener(new SelectAction(description));
                arr[i].setOnTouchListener(new OnTouchAction(arr[i]));
                itemLayout.addView(arr[i], lp);

            }

            scrollView.addView(itemLayout, new RelativeLayout.LayoutParams(-1, -2));
        }


        @Override
        public void showAsDropDown(View anchor) {
            // Rebuilding before each show makes items added or removed since the last opening
            // appear.
            init();
            super.showAsDropDown(anchor);
        }

        class Run implements Runnable {

            int len;

            public Run(int len) {
                this.len = len;
            }

            @Override
            public void run() {
                // Scrolls (index - 1) × 40 + 30 px; for example, index 3 scrolls 2 × 40 + 30 = 110
                // px, and index 0 does not scroll.
                scrollView.scrollBy(0, len == 0 ? 0 : (len - 1) * (40) + 30);

            }
        }
    }

}
