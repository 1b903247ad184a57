/*
 * Loads an image from a URL with Picasso and shows it in a SeeImgView. While the image loads, the
 * view stays hidden and a loading tip is shown. On success, mTarget swaps the tip for the image,
 * forwards touches to the view and applies an initial scale. On failure the tip turns into a retry
 * button, which calls load() again only while loadStatus is FAIL. setSeeImgView, setLoadingTipView
 * and setUrl must be called before load().
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.view.SeeImgView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * 加载图片、界面上的相关显示
 */
public class HandleImgReadingDataTool {

	/**
	 * loadStatus starts at 0, matching none of these, so isLoadedSucc is false before the first
	 * load.
	 */
	private final byte LOADING = 1;
	private final byte FAIL = 2;
	private final byte SUCC = 3;
	private byte loadStatus;

	private TextView tvLoadingTip;
	private SeeImgView siv;

	private String url;

	private Context mContext;

	public HandleImgReadingDataTool(Context context){
		mContext = context;
	}

	/**
	 * 设置siv
	 * @param siv
	 */
	public void setSeeImgView(SeeImgView siv){
		this.siv = siv;
	}

	/**
	 * 设置loadingView
	 * @param loadingTipView
	 */
	public void setLoadingTipView(TextView loadingTipView){
		tvLoadingTip = loadingTipView;
		tvLoadingTip.setOnClickListener(mLoadingTipClickListener);
	}

	public void setUrl(String url){
		this.url = url;
	}

	/**
	 * 是否加载成功
	 * @return
	 */
	public boolean isLoadedSucc(){
		return loadStatus == SUCC;
	}

	/**
	 * 开始加载
	 */
	public void load() {
		loadStatus = LOADING;
		// The image stays hidden until onBitmapLoaded, including after a failure.
		siv.setVisibility(View.GONE);
		tvLoadingTip.setVisibility(View.VISIBLE);
		tvLoadingTip.setText("加载中...");
		Picasso.with(mContext).load(url).into(mTarget);
		LogUtils.i("TTT", url);
	}
	/**
	 * Held in a field because Picasso keeps only a weak reference to a Target. A target held only
	 * locally could be collected before its callback arrives.
	 */
	Target mTarget = new Target(){
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			loadStatus = SUCC;
			siv.setVisibility(View.VISIBLE);
			tvLoadingTip.setVisibility(View.GONE);
			siv.setImageBitmap(bitmap);
			// Set again on every successful load, replacing the previous listener. The return
			// value of doTouch decides whether the event is consumed.
			siv.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return siv.doTouch(event);
				}
			});
			siv.scale(3.2f, 3.2f, 0, 0);
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			// The tip is still visible from load(), so it now shows the retry text.
			loadStatus = FAIL;
			tvLoadingTip.setText("加载失败,点击重试");
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	};
	/**
	 * A retry happens only after a failure, so taps while loading or after success are ignored.
	 */
	private View.OnClickListener mLoadingTipClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			if(loadStatus == FAIL)
				load();
			NBSEventTraceEngine.onClickEventExit();
		}
	};
}
