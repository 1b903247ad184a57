/*
 * Stand-in for the image carousel library (com.youth.banner): Transformer, the page animations a
 * Banner can use between images. DepthPage: the leaving image stays and fades while shrinking, as if
 * it sank back, and the next one slides over it.
 */
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class Transformer {

    /**
     * Here DepthPage is a ready transformer object. In the library it holds the transformer's
     * class, which the library's setBannerAnimation then instantiates.
     */
    public static final ViewPager.PageTransformer DepthPage = new DepthPageTransformer();

    private Transformer() {
    }

    private static final class DepthPageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.75f;

        @Override
        public void transformPage(View page, float position) {
            if (position <= -1f || position > 1f) {
                // off screen
                page.setAlpha(0f);
            } else if (position <= 0f) {
                // the page in front, moving normally
                page.setAlpha(1f);
                page.setTranslationX(0f);
                page.setScaleX(1f);
                page.setScaleY(1f);
            } else {
                // the page behind: held in place, fading and shrinking with its distance
                page.setAlpha(1f - position);
                page.setTranslationX(page.getWidth() * -position);
                float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        }
    }
}
