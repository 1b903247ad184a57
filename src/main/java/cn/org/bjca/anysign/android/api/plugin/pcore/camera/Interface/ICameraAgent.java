/*
 * Requests a photo for a PhotoObj, handing the JPEG result to the given callback.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface;

import android.hardware.Camera;

import cn.org.bjca.anysign.android.api.plugin.PhotoObj;

public interface ICameraAgent {
   void takePicture(PhotoObj obj, Camera.PictureCallback jpegHandler);
}
