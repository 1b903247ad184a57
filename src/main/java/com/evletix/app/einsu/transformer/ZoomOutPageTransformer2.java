/*
 * Drives a ViewPager page animation: for each page and its offset from the centre, it sets scale,
 * horizontal shift and opacity through ViewHelper, with every value derived from one scale factor.
 */
package com.evletix.app.einsu.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 缩小淡出 pagerTransformer: a page shrinks (to MIN_SCALE) and fades (to MIN_ALPHA) as it moves
 * off centre; a page out of sight is transparent.
 */
public class ZoomOutPageTransformer2 implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        // Position is the page's offset from the centre in page widths, 0 being centred; beyond
        // one page either way the page is hidden rather than scaled.
        if (position < -1 || position > 1) {
            //页面在可见范围外
            ViewHelper.setAlpha(view, 0);
            return;
        }
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        // The scale falls linearly with distance but is floored at MIN_SCALE: position 0.1 gives
        // 0.9, while 0.5 gives 0.85.
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float vertMargin = pageHeight * (1 - scaleFactor) / 2;
        float horzMargin = pageWidth * (1 - scaleFactor) / 2;
        // 缩小后把页面往中间拉, so that the pages stay side by side
        if (position < 0) {
            // Shrinking about the centre leaves a gap of horzMargin on each side; the shift toward
            // the centre, less half the vertical margin, closes most of it.
            ViewHelper.setTranslationX(view, horzMargin - vertMargin / 2);
        } else {
            ViewHelper.setTranslationX(view, -horzMargin + vertMargin / 2);
        }
        ViewHelper.setScaleX(view, scaleFactor);
        ViewHelper.setScaleY(view, scaleFactor);
        // Opacity maps the scale range from MIN_SCALE to 1 onto MIN_ALPHA to 1: scale 0.85 gives
        // 0.5 and scale 1 gives 1, so a page that was hidden becomes opaque again when it returns
        // to rest.
        ViewHelper.setAlpha(view, MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
