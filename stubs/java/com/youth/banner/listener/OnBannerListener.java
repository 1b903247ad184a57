/*
 * Stand-in for the image carousel library (com.youth.banner): OnBannerListener, told which image
 * (0-based, in the order of Banner.setImages) the user tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
