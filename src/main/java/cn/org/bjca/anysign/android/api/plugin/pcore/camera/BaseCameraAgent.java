/*
 * Wraps a Preview so that only one picture is taken at a time. takePicture stores the config and
 * the caller's callback, sets lock, then autofocuses when the preview supports it or calls the
 * focus callback directly. The focus callback captures whatever the focus result was. The JPEG
 * callback restarts the preview, hands the data to the caller's callback and clears lock. Calls
 * made while lock is set, or with no preview, are dropped.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.annotation.SuppressLint;
import android.hardware.Camera;

import cn.org.bjca.anysign.android.api.plugin.PhotoObj;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.ICameraAgent;

/**
 *
 * Function:对相机包装
 * 
 *
 */

public abstract class BaseCameraAgent implements ICameraAgent{
	
	
    private Preview preview; 
    private PhotoObj photoObj;
    
    private boolean lock = false;
    private Camera.PictureCallback onPicTakenCallback;
    
	public BaseCameraAgent(Preview preview) {
		this.preview = preview;
	}

	@Override
    public void takePicture(PhotoObj config, Camera.PictureCallback callback){
        this.photoObj = config;

        Preview previewResFinal = preview;
        if(previewResFinal != null && !lock){
            lock = true;
            onPicTakenCallback = callback;
            if(previewResFinal.supportAutoCamera){
                previewResFinal.autoFocus(null, callback2);
            }else{
                // Without autofocus support the same focus callback runs at once, so both paths
                // capture the same way.
                callback2.onAutoFocus(true, null);
            }
        }
    }

    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

        @SuppressLint("NewApi")
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            preview.getCameraInstance().startPreview();

            if(onPicTakenCallback != null){
                onPicTakenCallback.onPictureTaken(data, preview.getCameraInstance());
            }
            lock = false;
        }
    };

    private Camera.AutoFocusCallback callback2 = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            preview.takePicture(null, null, jpegCallback);
        }
    };
}
