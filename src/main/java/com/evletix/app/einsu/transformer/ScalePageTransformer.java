/*
 * Scales each ViewPager page by its distance from the centre. A page at the centre gets MAX_SCALE,
 * and the scale falls linearly to MIN_SCALE at one page away or more.
 */
package com.evletix.app.einsu.transformer;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    public static final float MAX_SCALE = 1.2f;
    public static final float MIN_SCALE = 0.6f;

    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }
        // Position is clamped to [-1,1], then turned into closeness to the centre; e.g. position
        // 0.5 gives 0.5, and scale 0.6 + 0.5 × 0.6 = 0.9.
        float tempScale = position < 0 ? 1 + position : 1 - position;
        float slope = (MAX_SCALE - MIN_SCALE) / 1;
        // 按与中心的距离线性缩放
        float scaleValue = MIN_SCALE + tempScale * slope;
        view.setScaleX(scaleValue);
        view.setScaleY(scaleValue);
        // Below API level 19 the parent is also asked to lay out again after scaling.
        if (Build.VERSION.SDK_INT < 19) {
            view.getParent().requestLayout();
        }
    }

}
