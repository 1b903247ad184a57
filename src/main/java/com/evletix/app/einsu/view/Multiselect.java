/*
 * Popup that shows a scrolling vertical list of MultiselectItemBO names below an anchor view and
 * writes the chosen name and code into that anchor. The view constructors keep the anchor and the
 * items, using one default item when the list is null. initView then builds one TextView per item,
 * replaces the anchor's click and focus listeners so either one opens the popup, and preselects
 * the first item. The Context constructor sets neither anchor nor list and builds nothing.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.model.MultiselectItemBO;

import java.util.ArrayList;

public class Multiselect extends PopupWindow {
    View position;
    ArrayList<MultiselectItemBO> cardTypeList;
    /**
     * Optional; it is notified with the chosen name only when the anchor is a TextView.
     */
    private OnItemClickAccountListener mListener;
    public void setmListener(OnItemClickAccountListener mListener) {
        this.mListener = mListener;
    }

    public Multiselect(Context context) {
        super(context);
    }
    public Multiselect(View pos ) {
        this(pos, null);
    }
    public Multiselect(View view, ArrayList<MultiselectItemBO> cardTypeList) {
        position = view;
        this.cardTypeList=cardTypeList;
        if (cardTypeList==null){
            setDate();
        }
        initView();
    }
    private void initView() {
        setFocusable(true);
        // Width and height are in pixels, fixed at 200 by 100 whatever the item count; the
        // ScrollView lets longer lists scroll.
        setWidth(200);
        setHeight(100);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout layout = new LinearLayout(position.getContext());
        layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Multiselect.this.dismiss();
            }
        });

        for (int i = 0; i < cardTypeList.size(); i++) {
            final TextView child = new TextView(position.getContext());
            child.setText(cardTypeList.get(i).name);
            child.setTag(cardTypeList.get(i).code);
            child.setTextAppearance(position.getContext(), R.style.problem_common_txt);
            child.setHeight(40);
            // Adding the two flags gives the same bits as Gravity.CENTER, since the flags do not
            // overlap.
            child.setGravity(Gravity.CENTER_VERTICAL + Gravity.CENTER_HORIZONTAL);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView chile = (TextView) v;
                    // For an anchor that is not a TextView, the choice is not stored and the
                    // listener is not called, but the popup still closes.
                    if (position instanceof TextView) {
                        if (mListener!=null)
                            mListener.onItemClick(chile.getText().toString());
                        ((TextView) position).setText(chile.getText());
                        ((TextView) position).setTag(chile.getTag());
                    }
                    Multiselect.this.dismiss();
                }
            });
            layout.addView(child);
        }
        layout.setLayoutParams(lp);
        ScrollView scroll = new ScrollView(position.getContext());
        scroll.setFillViewport(true);
        scroll.addView(layout);
        setContentView(scroll);

        // These calls replace any click or focus listeners the anchor already had.
        position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Multiselect.this.showAsDropDown(position);
            }
        });
        position.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Multiselect.this.showAsDropDown(position);
                }
            }
        });
        initDefault();
    }
    void initDefault() {
        // Runs at construction, so the anchor shows the first item's name and code before any
        // choice is made; an empty list leaves the anchor unchanged.
        if (cardTypeList.size() > 0&&position instanceof TextView) {
            ((TextView) position).setText(cardTypeList.get(0).name);
            ((TextView) position).setTag(cardTypeList.get(0).code);
        }
    }
    /**
     * Used only when no list is passed; it supplies a single item with code "7".
     */
    private void setDate(){
        cardTypeList=new ArrayList<MultiselectItemBO>();
        cardTypeList.add(new MultiselectItemBO().setName("借记卡").setCode("7"));
    }
    public interface OnItemClickAccountListener {
        public void onItemClick(String summary);
    }
}
