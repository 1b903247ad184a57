/*
 * Builds an image slot from three stacked children: a full-size ExtImg inset by margins, a
 * top-right icon, and a hint text centred near the top. ExtImg's overridden setters call showIcon
 * whenever a non-default image, bitmap or drawable is loaded, which swaps the hint text for the
 * icon. Tapping the icon runs reset, which restores the default resource, hides the icon, recycles
 * the stored bitmap and then notifies onIconClickListenerCallback. The bitmap field is only set
 * through the outer setImageBitmap, and this view recycles it on reset.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 清空图片
 */
public class ClearImageView extends FrameLayout {

    ImageView icon;
    TextView mText;

    public interface OnIconClickListenerCallback {

        public void onClick();
    }

    /**
     * Inner subclass whose setters drive the icon and hint visibility, so it needs the outer icon
     * and mText to exist before any image is loaded into it.
     */
    ExtImg img;

    int marginX = 10, marginY = 10;
    /**
     * Default resource that reset restores; ExtImg treats any positive resource other than this
     * one as a user image and shows the icon for it.
     */
    int imgRes = R.drawable.background_copy;

    /**
     * Last bitmap passed to setImageBitmap; reset recycles it, so a caller must not use it after a
     * reset.
     */
    Bitmap bitmap;

    public ClearImageView(Context context) {
        super(context);
        initView(null);
    }

    public ClearImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ClearImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    void initView(AttributeSet attrs) {

        // -1 is MATCH_PARENT, so the image fills the frame apart from the 10 px margins on each
        // side.
        FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(-1, -1);
        imgLp.setMargins(marginX, marginY, marginX, marginY);
        img = new ExtImg(getContext());
        img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        img.setLayoutParams(imgLp);

        // -2 is WRAP_CONTENT; the icon keeps its own size and sits in the top-right corner over
        // the image.
        FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(-2, -2);
        iconLp.gravity = Gravity.TOP | Gravity.RIGHT;
        icon = new ImageView(getContext());
        icon.setLayoutParams(iconLp);
        icon.setImageResource(R.drawable.er_identity_smscode_error);
        icon.setOnClickListener(new OnIconClickListener());

        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(-2, -2);
        textLp.gravity = Gravity.CENTER_HORIZONTAL;
        textLp.topMargin = 120;
        mText = new TextView(getContext());
        mText.setTextColor(Color.parseColor("#99a3b1"));
        mText.setLayoutParams(textLp);

        // Runs after icon and mText are built, because setImageResource below goes through ExtImg
        // and may call showIcon on them.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.clearImg);
            // This local shadows the field, so the default imgRes stays unchanged; a missing
            // attribute yields -1, which ExtImg neither treats as a user image nor as the default.
            int imgRes = typedArray.getResourceId(0, -1);
            int txtRes = typedArray.getResourceId(1, -1);
            img.setImageResource(imgRes);
            if (txtRes != -1) {
                mText.setText(txtRes);
            }
            typedArray.recycle();
        }

        addView(img);
        addView(icon);
        addView(mText);
        // Called last so the view always starts with the hint visible, even when the attribute
        // image above made ExtImg show the icon.
        hideIcon();

    }

    public ImageView getImg() {
        return img;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void hideIcon() {
        icon.setVisibility(View.GONE);
        mText.setVisibility(View.VISIBLE);
    }

    public void showIcon() {
        icon.setVisibility(View.VISIBLE);
        mText.setVisibility(View.GONE);
    }

    /**
     * The default resource is set first, so the ImageView no longer holds the bitmap when it is
     * recycled; ExtImg then also switches back to CENTER_INSIDE.
     */
    public void reset() {
        img.setImageResource(imgRes);
        hideIcon();
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /**
     * Keeps the bitmap for later recycling; a non-null bitmap shows the icon and switches scaling
     * to CENTER_CROP through ExtImg.
     */
    public void setImageBitmap(Bitmap bm) {
        this.bitmap = bm;
        img.setImageBitmap(bm);
    }

    public OnIconClickListenerCallback onIconClickListenerCallback;

    public void setOnIconClickListenerCallback(OnIconClickListenerCallback onIconClickListenerCallback) {
        this.onIconClickListenerCallback = onIconClickListenerCallback;
    }

    class ExtImg extends ImageView {

        public ExtImg(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public ExtImg(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ExtImg(Context context) {
            super(context);
        }

        @Override
        public void setImageResource(int resId) {
            super.setImageResource(resId);
            // Only a positive id other than the default counts as a user image; the default id
            // restores CENTER_INSIDE, and any other id leaves the scale type unchanged.
            if (resId > 0 && resId != imgRes) {
                showIcon();
            } else if (resId == imgRes) {
                setScaleType(ScaleType.CENTER_INSIDE);
            }
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            super.setImageBitmap(bm);
            if (bm != null) {
                showIcon();
            }
            // Applied even for a null bitmap, so clearing through this method leaves CENTER_CROP
            // in place until the default resource is set again.
            setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
            if (drawable != null) {
                showIcon();
            }
        }
    }

    @NBSInstrumented
    class OnIconClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            NBSEventTraceEngine.onClickEventEnter(view, this);
            // Reset runs before the callback, so the callback already sees the default image, no
            // stored bitmap and the hint showing.
            reset();
            if (onIconClickListenerCallback != null) {
                onIconClickListenerCallback.onClick();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    }

}
