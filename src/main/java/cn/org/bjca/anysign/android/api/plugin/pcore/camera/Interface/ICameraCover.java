/*
 * Receives the preview it overlays and the faces detected in each preview frame.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface;

import android.hardware.Camera;

public interface ICameraCover {
    void setCameraPreview(ICameraPreview mCameraPreview);

    void setDetectedFaces(Camera.Face[] faces);
}
