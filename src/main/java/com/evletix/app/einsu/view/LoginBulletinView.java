/*
 * Builds a bulletin view whose image Picasso loads from the BulletinBO content string, and which
 * opens the bulletin URL in another app when tapped. Use the three-argument constructor: the empty
 * one leaves the inflater, context and bulletin null, so oninitCenterView would then fail.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.intserv.einsu.bulletin.bmodel.BulletinBO;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.squareup.picasso.Picasso;

@NBSInstrumented
public class LoginBulletinView {

    private LayoutInflater inflater;

    private Context mContext;

    private ImageView mImageView;

    private BulletinBO mBulletinBO;

    private Display display;

    public LoginBulletinView() {

    }

    public LoginBulletinView(LayoutInflater inflater, Context mContext,BulletinBO bulletinBO){
        this.inflater=inflater;
        this.mContext=mContext;
        this.mBulletinBO=bulletinBO;
        WindowManager windowManager = (WindowManager)mContext. getSystemService(Context.WINDOW_SERVICE);
        display = windowManager. getDefaultDisplay();
    }


    /**
     * Inflated without a parent, so the caller must add the returned view to its own container.
     */
    public View oninitCenterView() {

        View view = inflater.inflate(R.layout.fragment_img, null);

        mImageView = (ImageView)view.findViewById(R.id.bulletin_img);

        mImageView.setVisibility(View.VISIBLE);

        LogUtils.i("mBulletinBO.getContent:" + mBulletinBO.getContent());


        Picasso.with(mContext).load(mBulletinBO.getContent()).into(mImageView);

        addListnener();

        return view;
    }


    /**
     * b must be non-null; an empty array returns null instead of being decoded.
     */
    public Bitmap Bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return NBSBitmapFactoryInstrumentation.decodeByteArray(b, 0, b.length);
        }
        else {
            return null;
        }
    }

    private void addListnener() {
        final String url = mBulletinBO.getUrl();
        // With an empty URL no listener is set, so tapping the image does nothing.
        if (!TextUtils.isEmpty(url)) {
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {

                    openBrower(url);
                }
            });
        }
    }

    /**
     * 打开网页
     *
     * @param url
     */
    protected void openBrower(String url) {
        // The literal text "null" is skipped along with empty values; a failure to start an
        // activity, such as no app handling the URI, is caught and only printed.
        if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
