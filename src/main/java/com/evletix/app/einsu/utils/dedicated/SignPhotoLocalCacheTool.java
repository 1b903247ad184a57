/*
 * Caches signature and photo bytes as files in a "tp_sign_photo" folder under the app's internal
 * files directory, one file per tag. saveSignPhoto and getSignPhoto both resolve the tag through
 * assembleFilePath, so the same tag always maps to the same file. deleteAllData removes the whole
 * folder on a background thread, and the folder is recreated the next time any path is built.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.os.AsyncTask;

import com.evletix.app.einsu.utils.generic.FileIOUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;

import java.io.File;

public class SignPhotoLocalCacheTool {

	/**
	 * These tags are instance fields rather than static ones, so callers need an instance to reach
	 * them; each becomes a file name stem.
	 */
	public final String PREVIEW_APPLI_PHOTO = "preview_appli_photo";
	public final String PREVIEW_INSURE_PHOTO = "preview_insure_photo";
	
	public final String PREVIEW_APPLI_SIGN_IMG = "preview_appli_sign_img";
	public final String PREVIEW_INSURE_SIGN_IMG = "preview_insure_sign_img";
	public final String PREVIEW_AGENT_SIGN_IMG = "preview_agent_sign_img";
	public final String PREVIEW_38WORDS_SIGN_IMG = "preview_38words_sign_img";

	public final String AGENT_REPORT_SIGN1_IMG = "agent_report_sign1_img";
	public final String AGENT_REPORT_SIGN2_IMG = "agent_report_sign2_img";

	public final String APPLY_KONW_SIGN_IMG = "apply_konw_sign_img";
	public final String RISK_BOOK_SIGN_IMG = "risk_book_sign_img";

	private Context mContext;

	
	public SignPhotoLocalCacheTool(Context context) {
		mContext = context;
	}

	/**
	 * 保存签名图片
	 * 
	 * <p>保存以tag为文件名的文件缓存起来。
	 * 
	 * @param data		签名对象
	 * @param tag		本地存储的签名对象标识，详见本类的常量
	 * @return	true 保存成功，false 保存失败，请检查
	 */
	public boolean saveSignPhoto(byte[] data, String tag) {
		// The returned flag is whatever the file utility reports, and it is also logged with the
		// path.
		String path = assembleFilePath(tag);
		boolean isSucc = FileIOUtils.writeFileFromBytesByStream(path, data);
		LogUtils.i("TTT", path + "--isSucc: " + isSucc);
		return isSucc;
	}

	
	
	/**
	 * 读取指定标识的签名对象
	 * 
	 * @param tag	本地存储的签名对象标识，详见本类的常量
	 * 
	 * @return 指定的签名对象
	 */
	public byte[] getSignPhoto(String tag) {
		String path = assembleFilePath(tag);
		LogUtils.i("TTT", path);
		return FileIOUtils.readFile2BytesByStream(path);
	}


	/**
	 * 删除此对象管理对应的全部签名对象
	 */
	public void deleteAllData() {
		// Returns immediately, because the deletion runs in an AsyncTask whose result is never
		// delivered to the caller.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				String dataDirPath = getSignPhotoDirPath();
				boolean isSucc = com.evletix.app.einsu.utils.generic.FileUtils.deleteDir(dataDirPath);
				return isSucc;
			}

		}.execute();
	}

	/**
	 * 拼装本地存取的文件路径
	 * 
	 * @param tag 本地存储的签名对象标识，详见本类的常量
	 * @return 文件路径
	 */
	private String assembleFilePath(String tag) {
		String dirPath = getSignPhotoDirPath();
		StringBuilder sb = new StringBuilder();
		// For example, tag "risk_book_sign_img" gives
		// <filesDir>/tp_sign_photo/risk_book_sign_img.signphotoimg.
		sb.append(dirPath).append("/").append(tag).append(".signphotoimg");
		return sb.toString();
	}

	/**
	 * 获取 签名对象文件夹路径，不存在时创建
	 * 
	 * @return 文件夹绝对路径
	 */
	final String getSignPhotoDirPath() {
		File filesDir = mContext.getFilesDir();
		String path = filesDir.getAbsolutePath();
		File file = new File(path + "/tp_sign_photo");
		// Checked on every path lookup, so saving after deleteAllData recreates the folder.
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}

}
