/*
 * Wraps a camera preview. It links to an overlay cover, takes pictures and focuses on a region,
 * and exposes the underlying Camera and its id. It also switches face detection and reports how
 * many faces the device can detect.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface;

import android.graphics.Rect;
import android.hardware.Camera;

public interface ICameraPreview {
    void setCameraCover(ICameraCover mCameraPreview);

    void takePicture(final Camera.ShutterCallback shutterHandler, final Camera.PictureCallback rawHandler,
            final Camera.PictureCallback jpegHandler);

    boolean autoFocus(Rect rect, Camera.AutoFocusCallback afcb);

    Camera getCameraInstance();

    void stopPreview();

    int getCameraId();

    void setFaceDetection(boolean paramBoolean);

    int getMaximumSupportedDetectableFaces();
}
