/*
 * Stand-in for the image carousel library (com.youth.banner): PicassoImageLoader, which loads one
 * carousel image into its ImageView with Picasso 2.5.2 (com.squareup.picasso). An empty path loads
 * nothing and leaves the view as it is.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicassoImageLoader {

    public PicassoImageLoader() {
    }

    /**
     * Loads the image at path (a URL or file path) into imageView.
     */
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path == null || String.valueOf(path).trim().isEmpty()) {
            return;
        }
        Picasso.with(context).load(String.valueOf(path)).into(imageView);
    }
}
