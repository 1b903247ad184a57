/*
 * EditText that echoes its text in a large popup shown above the field. The popup is built in
 * every constructor. It appears when the field gains focus and on each text change, and it hides
 * on focus loss, on the confirm button, on dismiss(), or when a handler message arrives 10 seconds
 * after an edit starts a timer. The isShow flag keeps more than one timer from being pending at a
 * time.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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

/**
 * <pre>
 *     desc:  电话号码输入框的弹窗
 * </pre>
 */
public class PhoneTextPopEditText extends EditText {

    private TextView mNumberText;//数字显示布局
    private PopupWindow mPopup;
    private Context mContext;
    private Button mConfirmBtn;
    /**
     * True while no dismiss timer is pending; set to false when a timer thread starts and back to
     * true by the handler.
     */
    private boolean isShow =true;
    public PhoneTextPopEditText(Context context) {
        super(context);
        this.mContext = context;
        this.initPop();
    }

    public PhoneTextPopEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.initPop();
    }

    public PhoneTextPopEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        this.initPop();
    }

    //初始化弹窗
    private void initPop() {
        //获取弹框的View布局文件
        View contentView = View.inflate(this.mContext, R.layout.einsu_big_text_pop, null);
        // A (0, 0) measure spec is UNSPECIFIED, so the content is measured at its natural size
        // before the popup is created.
        contentView.measure(0, 0);
        //创建弹框
        this.mPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //获取视图实例
        this.mNumberText = (TextView) contentView.findViewById(R.id.number_text);
        this.mConfirmBtn = (Button) contentView.findViewById(R.id.confirm_btn);
        //输入框获取焦点时弹窗弹出
        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !mPopup.isShowing()) {
                    // showAsDropDown places the popup below the field; a y offset of minus twice
                    // the field height lifts it up over and above the field.
                    mPopup.showAsDropDown(PhoneTextPopEditText.this, 0, -getHeight() * 2);
                    mNumberText.setText(getText().toString());
                }
                //失去焦点时弹窗消失
                if (!hasFocus) {
                    mPopup.dismiss();
                }
            }
        });
        //watch输入框
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入时弹窗弹出
                if (getWindowToken() != null)
                mPopup.showAsDropDown(PhoneTextPopEditText.this, 0, -getHeight() * 2);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (getWindowToken() != null)
                mPopup.showAsDropDown(PhoneTextPopEditText.this, 0, -getHeight() * 2);
            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入后检查数字是否为空
                if (s.length() == 0) {
                    mNumberText.setText("");
                }
                //否则显示数字
                mNumberText.setText(s.toString());
                if (getWindowToken() != null)
                mPopup.showAsDropDown(PhoneTextPopEditText.this, 0, -getHeight() * 2);
                //10秒后弹窗消失
                if(isShow){
                    isShow = false;
                    new Thread(){
                        public void run(){
                            // The sleep runs off the main thread; the popup is then dismissed
                            // through the handler, which runs on the thread that created this
                            // view.
                            SystemClock.sleep(10000);
                            handler.sendEmptyMessage(0);
                        }
                    }.start();
                }
            }
        });

        //按钮按下弹窗消失
        this.mConfirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            	NBSEventTraceEngine.onClickEventEnter(view, this);
                mPopup.dismiss();
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        //显示背景隐藏后弹窗才可以正常消失
        this.mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
//线程延时结束后，弹窗消失
    private Handler handler = new Handler(){
    	// Closes the popup and allows the next edit to start a new timer.
    	public void handleMessage(Message msg) {
    		mPopup.dismiss();
    		isShow = true;
    	};
    };
    //主动操作：弹窗消失
    public void dismiss() {
    	// Closes the popup without resetting isShow, so a pending timer still fires later.
    	this.mPopup.dismiss();
    }
}
