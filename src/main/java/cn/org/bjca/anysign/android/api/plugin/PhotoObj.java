/*
 * Holds the settings a caller passes to the photo flow: output size, preview size, JPEG quality,
 * camera choice, face-detection rules, cancel and mono options, and tips. It also keeps a soft
 * reference to the last bitmap, which setImage replaces or clears, recycling the bitmap it drops.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.plugin.bean.Constants;
import cn.org.bjca.anysign.android.api.plugin.bean.TipsConfig;

import java.lang.ref.SoftReference;

/**
 * 此类用于增加拍照配置<br/>
 */
public class PhotoObj {
    /**
     * A soft reference lets the garbage collector drop the bitmap under memory pressure, so
     * readers must handle get() returning null.
     */
    protected SoftReference<Bitmap> bitmapBuffer;

    /**
     * 图片效果尺寸宽度<br/>
     */
    public int widthPx = 640;
    /**
     * 图片效果尺寸高度<br/>
     */
    public int heightPx = 480;
    /**
	 * 设置摄像头预览展示尺寸宽度 <br/>
	 */
	public int previewWidthPx = 0;
	/**
	 * 设置摄像头预览展示尺寸高度 <br/>
	 */
	public int previewHeightPx = 0;
    /**
     * 图片压缩质量默认100，调小压缩质量 <br/>
     */
    public int quality = 100;
    /**
     * 是否默认使用前置摄像头 <br/>
     * 默认为false，true-启动前置摄像头,false-开启后置摄像头 <br/>
     * 视设备支持情况<br/>
     */
    public boolean useFrontCam = false;
    
    /**
	 * 是否开启人脸识别 <br/>
	 */
	public boolean openFaceDetection = false;
	
	/**
	 * 是否强制无人脸拒绝,true,强制不接受无人脸照片 <br/>
	 * false,弹出拒绝提示框，具体内容参见下一参数。<br/>
	 */
	public boolean forceRejectWhenNoFaces = true;
	
	/**
	 * 当 forceRejectWhenNoFaces参数设置为false,无人脸时，<br/>
	 * 提示框弹出的内容信息。<br/>
	 */
	public String rejectMsg = Constants.PHOTO_NO_FACE_INFORM_REJECT;
	
	/**
	 * 是否允许用户取消相机 <br/>
     * false-只允许用户拍照,不允许取消 <br/>
     * true-允许用户取消相机 <br/>
	 */
	public boolean cancelable = false;
	
	/**
	 * 是否拍摄黑白照片 <br/>
	 */
	public boolean monoPic = false;
	
	/**
	 * 是否展示对应的提示信息 <br/>
	 */
	public TipsConfig tipsConfig = new TipsConfig();
	 
	
    /**
     * A non-null bmp replaces the held bitmap and a null bmp clears the reference; in both cases
     * the bitmap being dropped is recycled first.
     */
    protected void setImage(Bitmap bmp) {
    	if( bmp != null ){
    		if( bitmapBuffer != null ){
    			Bitmap tempBitmap = bitmapBuffer.get();
    			// Recycling is skipped when the same bitmap is passed again, since the new
    			// reference would otherwise point at a recycled bitmap.
    			if( tempBitmap != null && tempBitmap != bmp ){
    				tempBitmap.recycle();
    			}
    		}
    		bitmapBuffer = new SoftReference<Bitmap>(bmp);
    	}else{
    		if( bitmapBuffer != null ){
    			Bitmap bitmapBufferTemp = bitmapBuffer.get();
    			if( bitmapBufferTemp != null ){
	    			bitmapBufferTemp.recycle();
    			}
    		}
    		// Readers must null-check this field as well as its referent.
    		bitmapBuffer = null;
    	}
    }
}
