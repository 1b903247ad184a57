/*
 * Handles the outcome of a signing session from the signing SDK. On a result, it marks the
 * signature as drawn and stores its bitmap in shared Global fields, posts that bitmap to the
 * optional Handler, then writes it as a PNG file in the app's files directory. Cancel and dismiss
 * callbacks do nothing.
 */
package com.evletix.app.einsu.listener;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 签名结果回调接口类
 * 
 * 实现 OnSignatureResultListener接口
 */
public class SignatureResultListener implements OnSignatureResultListener {
	
	/**
	 * May be null, in which case no message is posted but the bitmap is still saved.
	 */
	private Handler mHandler;
	private ImageView mImg_sign;
	private RelativeLayout signLayout;
	private TextView txt_sign;
	
	public SignatureResultListener(Handler handler){
		this.mHandler = handler;
	}
	

	@Override
	public void onSignResult(SignResult signResult) {
		Global.isDraw = true;
		Global.erPreViewSignBitmap = signResult.signature;
		if (mHandler!=null){
			Message message = mHandler.obtainMessage();
			// The receiving handler must check for this same what code to pick up the signature
			// bitmap.
			message.what = 20;
			message.obj = Global.erPreViewSignBitmap;
			mHandler.sendMessage(message);
		}

		//保存签名
		File file = new File(BaseApplication.getInstance().getFilesDir(), "sign.png");

		// Try-with-resources closes the stream. Each result overwrites the same sign.png file.
		try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			signResult.signature.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
		} catch (IOException e) {
			// A write failure is only printed, and Global and the handler message are already
			// updated by this point.
			e.printStackTrace();
		}


	}

	/**
	 * Cancelling leaves Global.isDraw and the saved file unchanged.
	 */
	@Override
	public void onCancel(int number, SignatureType type) {
		
	}

	@Override
	public void onDismiss(int number, SignatureType type) {

	}
}
