/*
 * Scales ViewPager pages through the ViewHelper compatibility calls, from MAX_SCALE at the centre
 * down to MIN_SCALE at one page off-centre or beyond. Visible side pages are also shifted a few
 * pixels toward the centre.
 */
package com.evletix.app.einsu.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 缩放pagerTransformer
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    private static final float MAX_SCALE = 1.2f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1)
            //页面在左侧，超出可见范围
        {
            //页面为小的状态
            ViewHelper.setScaleX(view, MIN_SCALE);
            ViewHelper.setScaleY(view, MIN_SCALE);
        } else if (position <= 1) //页面在可见范围内
        {
            // 计算出缩放因子，转换一下位移
            float scaleFactor = MIN_SCALE
                    + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
            // Factor is linear in closeness; e.g. position -0.5 gives 0.8 + 0.5 × 0.4 = 1.0.
            // Off-screen pages get MIN_SCALE and no translation change.
            ViewHelper.setScaleX(view, scaleFactor);
            // The shift is twice the factor in pixels, toward the centre; position 0.5 gives
            // factor 1.0 and translation -2.0. At exactly 0 the previous translation is kept.
            if (position > 0) {
                ViewHelper.setTranslationX(view, -scaleFactor * 2);
            } else if (position < 0) {
                ViewHelper.setTranslationX(view, scaleFactor * 2);
            }
            ViewHelper.setScaleY(view, scaleFactor);
        } else
        //页面在右侧，超出可见范围
        {
            ViewHelper.setScaleX(view, MIN_SCALE);
            ViewHelper.setScaleY(view, MIN_SCALE);
        }
    }
}
