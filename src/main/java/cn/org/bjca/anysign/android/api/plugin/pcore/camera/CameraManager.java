/*
 * Starts a photo capture and reads the result back as a bitmap. A temporary JPEG path in the app's
 * cache directory is shared between the launch methods and getImage: openCamera hands it to the
 * system camera as a FileProvider Uri, while openMyCamera hands the raw path to CameraActivity.
 * getImage decodes the file, shrinks it to the PhotoObj config and grays it when asked, then
 * deletes the file. The config is static, so every instance reads and writes the same one.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.org.bjca.anysign.android.api.plugin.CameraActivity;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;

@NBSInstrumented
public class CameraManager {

    /**
     * The constructor always replaces this default with a path in the context's cache directory.
     */
    private String imagePath = Environment.getDownloadCacheDirectory() + "/bjca_camera_tmp.jpg"; //相机工作路径，默认为download

    public static final String PREFERENCE_KEY_USE_FOUNT = "PREFERENCE_KEY_USE_FOUNT";

    private static CameraManager mInstance = null;

    private static final String[] DIALOG_CHOOSE_ITEMS = {"拍照", "从相册选择", "取消"};

    private static PhotoObj configs = null;

    public CameraManager(Context context){
        imagePath = context.getCacheDir() + "/bjca_camera_tmp.jpg";
    }

    /**
     * The instance is created on the first call with that call's context; later calls ignore their
     * context.
     */
    public static CameraManager getInstance(Context context){
        if(mInstance == null){
            mInstance = new CameraManager(context);
        }
        return mInstance;
    }

    /**
     * 开启拍照程序
     */
    public void openCamera(final Activity mContext, int requestCode) {

    	// The camera app writes the full-size photo to imagePath, and getImage reads it back from
    	// there. imagePath is in the private cache directory, so the camera app gets a content Uri
    	// of the app's FileProvider and the right to write to it.
    	Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	//拍照完毕后指定图片路径
    	Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(imagePath));
    	i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    	i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    	mContext.startActivityForResult(i, requestCode);
    }

    /**
     * 是拍照还是从相册选择？
     */
    private void showPhotoOrGalleryChoose(final Activity activity, final int requestCode, final Intent startIntent) {

        // Item indexes follow DIALOG_CHOOSE_ITEMS: taking a photo sets BUNDLE_OPER_TYPE to 1, the
        // gallery sets it to 2, and cancel returns without starting anything.
        AlertDialog alertDialog = new AlertDialog.Builder(activity).setItems(DIALOG_CHOOSE_ITEMS, new DialogInterface.OnClickListener() {

            private static final int PHOTO = 0;
            private static final int GALLERY = 1;
            private static final int CANCEL = 2;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case PHOTO:
                        startIntent.putExtra("BUNDLE_OPER_TYPE", 1);
                        break;
                    case GALLERY:
                        startIntent.putExtra("BUNDLE_OPER_TYPE", 2);
                        break;
                    case CANCEL:
                    default:
                        return;
                }
                activity.startActivityForResult(startIntent, requestCode);
            }
        }).show();
        // Set after show, so the back key dismisses the dialog while a touch outside it does not.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     *  从手机相册选取图片
     * 
     */
    @SuppressWarnings("unused")
	private void chooseFromGallery(final Activity activity, final int requestCode, final Intent startIntent) {
        startIntent.putExtra("BUNDLE_OPER_TYPE", 2);
        activity.startActivityForResult(startIntent, requestCode);
    }


    public void openMyCamera(Activity mContext) {
        // 创建拍照绘图的Activity
        final Intent intent = new Intent();
        intent.setClass(mContext, CameraActivity.class);
        // The path is passed as a plain string here, while openCamera passes a content Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);

        // With no config, a default PhotoObj is stored first so that getImage still resizes; both
        // branches then start the activity with request code 0.
        if (configs != null) {
            intent.putExtra("BUNDLE_OPER_TYPE", 1);
            mContext.startActivityForResult(intent, 0);
        } else {
            setPhotoConfig(new PhotoObj());
            intent.putExtra("BUNDLE_OPER_TYPE", 1);
            mContext.startActivityForResult(intent, 0);
        }
    }


    /**
     * Returns the full decoded file when no config is set, and otherwise a downsampled, scaled and
     * possibly gray copy; the result is null if the temporary file cannot be deleted.
     */
    public Bitmap getImage() {

        // Read bitmap
        Bitmap map = NBSBitmapFactoryInstrumentation.decodeFile(imagePath);

        if (null != configs) { //使用界面配置

        	
            // Resize
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);
            int rawWidth = options.outWidth;
            int rawHeight = options.outHeight;
            //将map缩放至宽度（横向）为widthPx（若原图像宽度小于widthPx则不改变）
            int dimens = 1;
            // Halves while half the width still exceeds widthPx, which gives a power of two for
            // inSampleSize. Example: a raw width of 4000 with widthPx 800 steps to 2000 and then
            // 1000, so dimens is 4 and the decode is about 1000 wide.
            while (rawWidth / 2 > configs.widthPx) {
                rawWidth = rawWidth / 2;
                rawHeight = rawHeight / 2;
                dimens *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inSampleSize = dimens;
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // Read resized bitmap
            Bitmap temp = NBSBitmapFactoryInstrumentation.decodeFile(imagePath, options);

            //将map缩放或放大至指定的长width和高height (针对于背景图片)
            int width = temp.getWidth();
            int height = temp.getHeight();
            int newWidth = configs.widthPx;
            int newHeight = configs.heightPx;
            boolean isScale = false;

            // isScale is always false here, so only the sizes decide. The smaller ratio keeps the
            // aspect: a decode of 1000x750 with a target of 800x800 gives ratios 0.8 and about
            // 1.07, so 0.8 is used and the result is 800x600.
            if (!isScale && newWidth != width && newHeight != height) {
                //宽和高都与指定值不同时按较小比例缩放
                float scaleWidth = ((float) newWidth) / width;
                float scaleHeight = ((float) newHeight) / height;
                scaleWidth = scaleWidth >= scaleHeight ? scaleHeight : scaleWidth;
                map = Bitmap.createScaledBitmap(temp, (int) (width * scaleWidth), (int) (height * scaleWidth), true);
                // Only the scaled copy is returned, so the intermediate decode is recycled.
                temp.recycle();
            } else {
                //宽或高已与指定值相同
                map = temp;
            }

            //濾鏡
            ImageFilter processer = new ImageFilter(map);
            if (configs.monoPic) {
                // The gray result replaces map only when monoPic is set.
                map = processer.grayFilter();
            }

        }

        //delete cache
        return deleteCache() ? map : null;
    }

    /**
     * Reports whether the temporary file was removed; getImage returns null when it was not.
     */
    private boolean deleteCache() {

        File cacheFile = new File(imagePath);
        boolean deleted = cacheFile.delete();

        return deleted;
    }

    public void setPhotoConfig(PhotoObj obj) {
        if (null != obj) {
            // Quality is clamped to 0..100, so 120 becomes 100 and -5 becomes 0; a null config is
            // ignored and the previous one stays.
            obj.quality = obj.quality > 100 ? 100 : obj.quality;
            obj.quality = obj.quality < 0 ? 0 : obj.quality;

            configs = obj;
        }
    }

    public PhotoObj getPhotoConfig() {
        return configs;
    }

    public void clearPhotoConfigs() {
        // Without a config, getImage returns the full-size decode unchanged.
        configs = null;
    }
    
    //是否支持前置摄像头
    public static boolean isFrontCameraSupported(){
    	boolean support = false;
    	
    	// Stops at the first front-facing camera; with no cameras the result stays false.
    	int cameraCount = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    	 for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
             Camera.getCameraInfo(camIdx, cameraInfo);
             if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            	 support = true;
            	 break;
             }
         }
    	return support;
    }

}
