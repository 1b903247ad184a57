/*
 * Shows the activity_dialog layout as a dialog-style prompt and hands the close button's clicks to
 * a DialogFinishListener that is built with this activity.
 */
package com.evletix.app.einsu.activity.calltask;

import android.app.Activity;
import android.os.Bundle;

import com.evletix.app.einsu.R;

/**
 * 对话框样式的提示页，点击关闭结束
 */
public class DialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        findViewById(R.id.btn_close).setOnClickListener(new DialogFinishListener(this));
    }
}
