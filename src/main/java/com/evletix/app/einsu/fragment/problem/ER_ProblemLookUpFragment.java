/*
 * Shows the image of one problem case, fetched as bytes by the probId found in the fragment's
 * arguments. oninitCenterView reads "probId" and calls getProbImageData, which opens progress
 * dialog 1 and sends the request. The byte reply is decoded into a bitmap and shown in a
 * SeeImgView, with touch events forwarded for viewing. The bitmap is kept in a field so onDestroy
 * can recycle it.
 */
package com.evletix.app.einsu.fragment.problem;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.view.SeeImgView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 查看问题件
 */
@NBSInstrumented
public class ER_ProblemLookUpFragment extends ER_ProblemCommonFragment {
	private SeeImgView mSeeImg;
	
	
	//查看问题件图像数据信息
	private final int getProbImageDataTag = 1;
	
	private Long probId;
	private byte [] imgByte;
	@Override
	protected void initWidgets() {
		this.setTabbarTitle("");
		setErTitleText(getString(R.string.problem_prob_detail));
	}

	@Override
	protected void initWidgetsEvent() {
	}

	@Override
	protected void initWidgetsData() {
	}

	@Override
	protected void doSomeThing() {
	}

	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.er_problem_look_up, null);
		initView(view);
		
		
		// getLong yields 0 when the key is absent, and a fragment created without arguments throws
		// NullPointerException here.
		probId  = getArguments().getLong("probId");
		getProbImageData();
		return view;
	}
	@Override
	public void initTitleEvent() {
		tv_index.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// 回首页
				DialogHelper.showChoiceDialog(getActivity(), "", "确定返回首页？", getString(R.string.cancel), getString(R.string.sure),
						new DialogHelper.DialogYesNoBtnClickBack() {
							public void onYesNoButtonClick(int resultBtnTag) {
								// Only result 1 pops back; any other button result leaves the
								// screen open.
								if (resultBtnTag == 1) {
									popupTopFragmentController();
								}
							}
						});
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		setLeftItem("返回首页");
	}
	
	private void initView(View view) {
		mSeeImg = (SeeImgView) view.findViewById(R.id.problem_img);
	}
	
	/**
	 * 获取保单问题件图像
	 */
	private void getProbImageData(){	
		ProgressDialogUtils.show(getActivity(), "加载影像中...", getProbImageDataTag);
		
		Object [] params = new Object [] {probId,3,Global.deviceID};
		hessianRequest(getProbImageDataTag, "getProbImageData", params,1,false);
	}
	
	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		switch (actionTag) {
			case getProbImageDataTag:
				// The cast assumes a byte array; a null reply leads to a null bitmap and no image.
				imgByte = (byte[]) resData;
				setImgData();
				break;
		}
	}
	
	@Override
	public void onResponsFinished(int actionTag) {
		super.onResponsFinished(actionTag);
		switch (actionTag) {
			case getProbImageDataTag:
				ProgressDialogUtils.dismiss(Integer.valueOf(getProbImageDataTag));
				break;
		}
	}
	
	private void setImgData(){
		// Empty, null or undecodable bytes leave bit null, so no image or touch handling is set;
		// the dialog is still closed in onResponsFinished.
		bit = Bytes2Bitmap(imgByte);
		if(bit!=null){
			mSeeImg.setImageBitmap(bit);
			mSeeImg.pullScreen();
			
			addListnener();
			ProgressDialogUtils.dismiss(Integer.valueOf(1));
		}
	}
	
	private void addListnener() {
		mSeeImg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch goes to SeeImgView.doTouch, whose return value decides whether the
				// event is consumed.
				return mSeeImg.doTouch(event);
			}
		});
	}
	
	public Bitmap Bytes2Bitmap(byte[] b) {  
        if (b != null&&b.length != 0) {  
        	// decodeByteArray returns null when the bytes are not a decodable image.
        	return NBSBitmapFactoryInstrumentation.decodeByteArray(b, 0, b.length);
        }else {  
            return null;  
        }  
    } 
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The bitmap still shown is released once the screen is gone.
		if(bit != null && !bit.isRecycled()){
			bit.recycle();
		}
	}

	public Bitmap bit;
	
	@Override
	public void onStop() {
		super.onStop();
		LogUtils.e("onStop", "onStop");
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtils.e("onPause", "onPause");
	}

	
}
