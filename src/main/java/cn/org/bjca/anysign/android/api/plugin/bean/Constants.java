/*
 * Holds the zhrCN language code, the prompt and button texts for the photo face-check dialogs, and
 * a check that reports only zhrCN as supported.
 */
package cn.org.bjca.anysign.android.api.plugin.bean;

public class Constants {
	public static final int zhrCN = 1;
	

	/**
	 * These strings are not final, so they can be reassigned at runtime.
	 */
	public static String PHOTO_ALERT_PROCESSING_PIC = "正在分析图片，请稍候…";
	public static String PHOTO_NO_FACE_INFORM_REJECT = "系统检测不到人脸图像或照片模糊，请重新拍照";

	
	// 通用弹框btn
	public static String PHOTO_ALERT_BTN_RESHOOT = "重拍";
	public static String PHOTO_ALERT_BTN_OK = "确定";
	public static String PHOTO_ALERT_BTN_CANCEL = "取消";
	
	public static final boolean switchToLan(int target) {
		boolean lanSpported = false;
		switch (target) {
		case zhrCN:
			lanSpported = true;
			break;
		default:
			lanSpported = false;
			break;
		}
		return lanSpported;
	}
}
