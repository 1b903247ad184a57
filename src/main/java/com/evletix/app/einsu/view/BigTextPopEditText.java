/*
 * An edit field that, whenever its content changes to something non-empty, shows a small popup
 * beneath itself with the text split into dash-separated groups of four. Each change cancels the
 * pending auto-hide and schedules a new one two seconds later, so the popup stays up while the
 * user keeps typing; its confirm button or dismiss closes it at once.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class BigTextPopEditText extends EditText {

    private Context mContext;

    private PopupWindow mPopup;

    private TextView bigText;


    /**
     * One shared dismiss task; the same instance is posted and removed on bigText, so each edit
     * can cancel the previous timer.
     */
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            mPopup.dismiss();
        }
    };

    public BigTextPopEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initPop();
    }

    public BigTextPopEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initPop();
    }

    public BigTextPopEditText(Context context) {
        super(context);
        this.mContext = context;
        initPop();
    }

    private void initPop() {

        View contentView = View.inflate(mContext,R.layout.einsu_big_text_pop,null);
        // Measures the content at its unconstrained size before the wrap-content popup is created
        // around it.
        contentView.measure(0,0);
        mPopup = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        bigText = (TextView) contentView.findViewById(R.id.number_text);
        Button mConfirmBtn = (Button) contentView.findViewById(R.id.confirm_btn);

        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty content neither shows the popup nor resets the timer, so any pending hide
                // still fires.
                if(s.length()>0) {
                    bigText.removeCallbacks(mRunnable);
                    bigText.setText(changeText(s.toString()));
                    // Showing needs a window token, which exists only once this field is attached
                    // to a window; before that only the text and the timer are updated.
                    if (getWindowToken() != null)
                    mPopup.showAsDropDown(BigTextPopEditText.this);
                    bigText.postDelayed(mRunnable, 2000);
                }
            }
        });


        mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                mPopup.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * 每四个字符插入一个"-"
     */
    private String changeText(String str){
        int len= str.length();
        StringBuffer sb=new StringBuffer();
        double flag=4.0;
        // Number of groups, rounded up: 9 characters give ceil(9/4.0)=3, producing "1234-5678-9";
        // the last group is cut to the remaining length and no dash follows it.
        double times=Math.ceil(len/flag);
        int startIndex=0;
        int endIndex=(int) (startIndex+flag);
        for(int i=0;i<times;i++){
            if(endIndex>len){
                endIndex=len;
            }
            sb.append(str.substring(startIndex, endIndex));
            if(i!=times-1){
                sb.append("-");
            }
            startIndex=endIndex;
            endIndex=(int) (endIndex+flag);
        }
        return sb.toString();
    }

    public void dismiss() {
        mPopup.dismiss();
    }

}
