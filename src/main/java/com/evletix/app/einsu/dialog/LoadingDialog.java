/*
 * Non-cancelable loading dialog with a spinning image, a message line and a row of dots. show()
 * starts the endless rotation and queues the first Handler message. Each message draws one to five
 * dots and, while the dialog is showing, schedules the next one after 300 ms; once the dialog is
 * hidden the cycle stops. dismiss() cancels the rotation, and show(String) swaps the message,
 * re-showing the dialog if it was visible.
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.evletix.app.einsu.R;

/**
 * 加载框
 */
public class LoadingDialog extends Dialog {

    private static final char SUFFIX = '·';

    // 最多同时出现多少个后缀点数
    private static final int MAX_SUFFIX_NUMBER = 5;

    // 下一次改变后缀点数的延时时间
    private static final int CHNAGE_TITLE_DELAYMILLIS = 300;

    private static final int CHANGE_TITLE_WHAT = 1;

    private ImageView mIvRoute;

    private TextView mTvMsg;

    private TextView mTvPoint;

    private RotateAnimation mAnim;

    public LoadingDialog(Context context) {
        super(context, R.style.Dialog_bocop);
        super.setCancelable(false);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.loding_dialog_layout, null);
        setContentView(view);
        mIvRoute = (ImageView) findViewById(R.id.iv_route);
        mTvMsg = (TextView) findViewById(R.id.tv_msg);
        mTvPoint = (TextView) findViewById(R.id.tv_point);
        initAnim();
    }

    private void initAnim() {
        // Rotates from 360 to 0 degrees about the image's centre, that is counter-clockwise, one
        // turn every 2000 ms, repeating without end at constant speed.
        mAnim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setDuration(2000);
        LinearInterpolator lin = new LinearInterpolator(); //实现匀速
        mAnim.setRepeatCount(Animation.INFINITE);
        mAnim.setRepeatMode(Animation.RESTART);
        mAnim.setInterpolator(lin);
        mAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
    }

    public void show(String msg) {
        // 当已经显示
        if (isShowing()) {
            // Dismissing first means the rotation and the dot cycle start over together with the
            // new text.
            dismiss();
        }
        mTvMsg.setText(msg);
        show();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    /**
     * 提供给显示dialog之后的修改文字使用
     */
    public void replaceContent(String msg) {
        mTvMsg.setText(msg);
    }

    @Override
    public void show() {
        mIvRoute.startAnimation(mAnim);
        // The message is only queued, so it is handled later by the handler's message loop, after
        // super.show() below has made isShowing() true.
        handler.sendEmptyMessage(CHANGE_TITLE_WHAT);
        super.show();
    }

    @Override
    public void dismiss() {
        mAnim.cancel();
        super.dismiss();
    }

    /**
     * 模拟进度消息
     */
    private Handler handler = new Handler() {
        private int num = 0;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CHANGE_TITLE_WHAT) {
                StringBuilder sb = new StringBuilder();
                // num runs 1, 2, 3, 4, 5 and then back to 1, because at 5 it is reset to 0 before
                // the increment.
                if (num >= MAX_SUFFIX_NUMBER) {
                    num = 0;
                }
                num++;
                for (int i = 0; i < num; i++) {
                    sb.append(SUFFIX);
                }
                mTvPoint.setText(sb.toString());
                if (isShowing()) {
                    handler.sendEmptyMessageDelayed(CHANGE_TITLE_WHAT, CHNAGE_TITLE_DELAYMILLIS);
                } else {
                    // Once the dialog is hidden no further message is sent, and num is reset so
                    // the next show() begins again at one dot.
                    num = 0;
                }
            }
        }
    };
}
