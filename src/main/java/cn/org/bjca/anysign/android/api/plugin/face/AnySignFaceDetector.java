/*
 * Static wrapper around GraphicUtil's face detector. Either init overload opens the detector from
 * a cascade classifier XML file. The first overload copies a raw resource into app-private
 * storage, and the second takes a path. doFaceDetect runs detection on a bitmap, and release
 * closes the detector. The detector is held by GraphicUtil rather than by an instance of this
 * class, so the finalize of any collected instance releases it for every caller.
 */
package cn.org.bjca.anysign.android.api.plugin.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.bjca.xinshoushu.utils.GraphicUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 人脸检测组件
 * 
 *该类是基于static调用openFaceDetector
 */
public class AnySignFaceDetector {

	/**
	 * 初始化操作方案一：加载资源文件新建文件
	 * 
	 * @param context
	 *            上下文
	 * @param trainDataRawId
	 *            人脸分类器的XML训练数据ID。
	 */
	public static boolean init(Context context, int trainDataRawId) {
		boolean openSuccess = false;
		if (context != null) {
			try {
				InputStream is = context.getResources().openRawResource(
						trainDataRawId);
				File cascadeDir = context.getDir("cascade",
						Context.MODE_PRIVATE);
				File mCascadeFile = new File(cascadeDir,
						"haarcascade_frontalface_alt.xml");
				// The resource is copied only when the file is absent, so an existing copy is
				// never refreshed from the resource.
				if (!mCascadeFile.exists()) {
					FileOutputStream os = new FileOutputStream(mCascadeFile);
					byte[] buffer = new byte[4096];
					int bytesRead;
					while ((bytesRead = is.read(buffer)) != -1) {
						os.write(buffer, 0, bytesRead);
					}
					is.close();
					os.close();
				}

				// The result of openFaceDetector is returned. Any exception, or a null context,
				// gives false.
				openSuccess = GraphicUtil.openFaceDetector(mCascadeFile
						.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return openSuccess;
	}

	/**
	 * 初始化操作方案二：传递绝对路径，推荐方案一
	 * 
	 * @param trainDataAbsolutePath
	 *            改XML文件的绝对路径
	 */
	public static boolean init(String trainDataAbsolutePath) {
		return GraphicUtil.openFaceDetector(trainDataAbsolutePath);
	}

	/**
	 * 人脸检测
	 * 
	 * @param s 图片
	 */
	public static int doFaceDetect(Bitmap s) {
		// The five-slot rectangle array is passed to GraphicUtil and dropped after the call, so
		// only the int result reaches the caller.
		Rect rect[] = new Rect[5];
		return GraphicUtil.doFaceDetect(s, rect, 0.2f);
	}

	/**
	 * 释放资源，建议使用finalize()时调用
	 */
	public static boolean release() {
		return GraphicUtil.releaseFaceDetector();
	}

	/**
	 * Runs on garbage collection of an instance even though all methods are static.
	 */
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}
}
