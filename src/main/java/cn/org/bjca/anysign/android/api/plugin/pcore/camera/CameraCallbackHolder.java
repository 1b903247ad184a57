/*
 * Holds one CameraCallback in a process-wide singleton that is created lazily under the class
 * lock; setCallback replaces any stored callback, and getCallback returns null until one is set.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;

public class CameraCallbackHolder {
	
	private static CameraCallbackHolder mInstance = null;
	private CameraCallback mCallback = null;
	
	public static CameraCallbackHolder getInstance(){
		
		synchronized (CameraCallbackHolder.class) {
			
			if(mInstance == null) mInstance = new CameraCallbackHolder();
			return mInstance;
		}
		
	}
	
	private CameraCallbackHolder(){}
	public void setCallback(CameraCallback callback){
		
		mCallback = callback;
	}
	public CameraCallback getCallback(){
		
		return mCallback;
	}

}
