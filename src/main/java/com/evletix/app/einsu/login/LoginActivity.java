/*
 * Hosts a full-screen ViewPager created in code and exposes it and a handler for ImageHandler to
 * page through. The handler holds this activity only through a WeakReference, so queued messages
 * do not keep a destroyed activity reachable.
 */
package com.evletix.app.einsu.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.evletix.app.einsu.handler.ImageHandler;

import java.lang.ref.WeakReference;

/**
 * 图片轮播登录页：ImageHandler通过handler和mPager翻页
 */
public class LoginActivity extends Activity {

    public ImageHandler handler = new ImageHandler(new WeakReference<LoginActivity>(this));

    public ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPager = new ViewPager(this);
        setContentView(mPager);
    }

    @Override
    protected void onDestroy() {
        // 停止轮播
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
