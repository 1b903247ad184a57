/*
 * Receives recording callbacks from the signing SDK, where only saved data triggers any work. The
 * photo bytes are decoded into a bitmap and stored in Global.erPreViewPhotoBitmap. If a Handler
 * was given, the bitmap is also posted to it as message 52.
 */
package com.evletix.app.einsu.listener;

import android.os.Handler;
import android.os.Message;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;

import com.evletix.app.einsu.constant.Global;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class RecordStatusListener extends OnRecordStatusListener{

	/**
	 * This is null after the no-arg constructor, and then onDataSaved only updates the shared
	 * global bitmap.
	 */
	private Handler handler;


	public RecordStatusListener() {

	}

	public RecordStatusListener(Handler handler) {

		this.handler = handler;

	}

	/**
	 * 录音开始
	 */
	@Override
	public void onStartRecording() {

	}

	/**
	 * 录音结束
	 */
	@Override
	public void onStopRecording() {
	}

	/**
	 * 权限检查失败
	 */
	@Override
	public void onPermissionDenied() {
	}

	/**
	 * 拍照后调用，将拍照数据解码为位图并通过 Handler 发送
	 * @param mediaType 媒体类型
	 * @param data 拍照完成后的数据，按 byte[] 处理
	 */
	@Override
	public void onDataSaved(MediaType mediaType, Object data) {
		// The data must be a byte[]: any other type throws ClassCastException, and null fails at
		// photodata.length.
		byte[] photodata = (byte[])data;
		Global.erPreViewPhotoBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(photodata, 0, photodata.length);
		Message msg = Message.obtain();
        if (handler != null) {
                msg.what = 52;
                msg.obj = Global.erPreViewPhotoBitmap;
                handler.sendMessage(msg);
        }
	}
}
