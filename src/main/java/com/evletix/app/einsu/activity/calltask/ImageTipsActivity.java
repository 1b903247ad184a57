/*
 * Shows the image_tips layout as a tips page and hands the close button's clicks to an
 * ImageTipsFinishListener that is built with this activity.
 */
package com.evletix.app.einsu.activity.calltask;

import android.app.Activity;
import android.os.Bundle;

import com.evletix.app.einsu.R;

/**
 * 图片提示页，点击关闭结束
 */
public class ImageTipsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_tips);
        findViewById(R.id.btn_close).setOnClickListener(new ImageTipsFinishListener(this));
    }
}
