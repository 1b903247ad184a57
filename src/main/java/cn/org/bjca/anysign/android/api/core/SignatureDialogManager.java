/*
 * Singleton that opens the signature input for the SignatureObj whose Cid equals the static
 * currentSignIndex. Callers set the context and the index, then call showSignatureDialog. That
 * call uses the signature's customSignature if present, otherwise it builds a SignatureDialog; it
 * then shows the input, keeps its view and attaches a ConfirmClickListener. Results go through the
 * static resultListener, which is read from the memcache when the instance is built and can be
 * replaced with setResultListener.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.UI.Interface.ISingleInputApi;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;

public class SignatureDialogManager {
	/** 签名结果的回掉 */
	public static OnSignatureResultListener resultListener;
	private SignatureObj currentSignature;
	private volatile static SignatureDialogManager instance = null;
	private AnySignMemcache memcache = AnySignMemcache.getInstance();

	/**
	 * Holds a full Cid such as 201, not the caller's index.
	 */
	static int currentSignIndex = -1;
	private Context context;// 调用showSignatureDialog之前需先设置
	ISingleInputApi singleInputApi;
	SignResult signResult;

	ConfigManager configManager = ConfigManager.getInstance(context);


	private View signView;

	private SignatureDialogManager() {
		configManager.clearBuffer();
		resultListener = memcache.getResultListener();
	}

	public static SignatureDialogManager getInstance() {
		if (instance == null) {// 避免无谓的同步
			synchronized (SignatureDialogManager.class) {// 同步
				if (instance == null) {
					instance = new SignatureDialogManager();
				}
			}
		}
		return instance;
	}

	public static void setResultListener(OnSignatureResultListener rl) {
		resultListener = rl;
	}


	/**
	 * 设置当前签名对象的Cid
	 */
	public void setSignIndex(int signIndex) {
		currentSignIndex = signIndex;
	}

	/**
	 * 在签之前，一定要能拿到当前环境上下文
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Returns -1 when no signature has the current Cid, otherwise 0, even if showing the input
	 * threw. A missing-class error shows a toast. An out-of-memory error reports 31000404 with
	 * signIndex currentSignIndex - 200, so Cid 201 is reported as 1.
	 */
	public int showSignatureDialog() {
		// 匹配当前需要进行签名的对象
		currentSignature = null;
		for (Signature signature : memcache.getSignatureObjs()) {
			// When no Cid matches, currentSignature stays null.
			if (signature.Cid == currentSignIndex) {
				currentSignature = (SignatureObj) signature;
				break;
			}
		}
		if (currentSignature == null) {
			return -1;
		}

		if (currentSignature.customSignature != null) {// 直接设置为外面的控件
			singleInputApi = currentSignature.customSignature;
		} else {
			singleInputApi = new SignatureDialog(context, currentSignature);
		}
		ISingleInputApi inputApi = singleInputApi;

		signResult = new SignResult();
		try {
			inputApi.showSignatureDialog();
			signView = inputApi.getMySingleView();
		} catch (Throwable exception) {
			String msg = exception.getMessage();
			if (msg!=null){
				AnySignLogger.w_full(msg);
			}
			if (exception instanceof NoClassDefFoundError) {//无插件，但是进行拍照签名

				Toast toast = Toast.makeText(context, "\u6ca1\u6709\u68c0\u6d4b\u5230\u62cd\u7167\u7b7e\u540d\u6240\u7528\u7684\u63d2\u4ef6\u5305", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			if (exception instanceof OutOfMemoryError) {
				if (resultListener != null) {
					signResult.signIndex = currentSignIndex-200;
					signResult.signType = SignatureType.SIGN_TYPE_SIGN;
					signResult.resultCode = 31000404;
					resultListener.onSignResult(signResult);
				}
			}
		}
		inputApi.setOnConfirmListener(new ConfirmClickListener(this));

		return 0;
	}

	public View getSignView(){
		return signView;
	}

	/**
	 * Clears the singleton and its fields, so the next getInstance builds a new manager that reads
	 * the listener from the memcache again.
	 */
	public void reset(){
		this.instance = null;
		this.signView =null;
		this.memcache = null;
		this.currentSignature =null;
		this.currentSignIndex = -1;
		this.configManager = null;
	}
}
