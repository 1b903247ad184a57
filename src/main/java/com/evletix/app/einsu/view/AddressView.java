/*
 * Shows an address line inflated from a layout and passes its text and a string tag through to the
 * inner text view; initialize empties the text and shows a "请选择" hint.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;

/**
 * 地址框
 */
public class AddressView extends RelativeLayout {

    private TextView mTvText;

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.view_address, this);
        mTvText = (TextView) this.findViewById(R.id.tv_text);
    }

    public void setText(CharSequence text) {
        mTvText.setText(text);
    }

    public String getText() {
        return mTvText.getText().toString();
    }

    public void setTag(String tag) {
        mTvText.setTag(tag);
    }

    /**
     * Reads the tag from the inner text view, not from this container, so a value stored through
     * setTag(String) comes back here; a tag that is not a String would fail the cast.
     */
    public String getTag() {
        return (String) mTvText.getTag();
    }

    public void initialize() {
        mTvText.setText("");
        mTvText.setHint("请选择");
    }
}
