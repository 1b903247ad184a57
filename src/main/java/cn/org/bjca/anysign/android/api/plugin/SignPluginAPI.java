/*
 * Serves as the plugin's public entry point: a thin ISignPluginAPI that forwards each call to one
 * PluginCore built in the constructor and returns its codes unchanged. The constants are the codes
 * those calls return, with SUCCESS as 0 and every other value an error. Callers construct it
 * first, set a listener to receive photo and audio data, and call finalizeAPI when done.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.content.Context;

import cn.org.bjca.anysign.android.api.Interface.ISignPluginAPI;
import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;

public class SignPluginAPI implements ISignPluginAPI {
	public static final int ERROR_API_NOT_INITED = 31050101;
	public static final int ERROR_AUDIO_CONFIG_NULL = 31050301;
	public static final int ERROR_AUDIO_IS_REPEAT_CALL = 31050302;
	public static final int ERROR_AUDIO_MEDIARECORDER_NULL = 31050303;
	public static final int ERROR_AUDIO_OCCUPIED = 31050305;
	public static final int ERROR_AUDIO_PERMISSION_DENIED = 31050307;
	public static final int ERROR_AUDIO_RECORDING_IS_OVER = 31050306;
	public static final int ERROR_AUDIO_WRONG_PERMISSION_CONFIG = 31050304;
	public static final int ERROR_TAKEPIC_CAMERA_INIT_FAILED = 31050206;
	public static final int ERROR_TAKEPIC_CONFIG_NULL = 31050201;
	public static final int ERROR_TAKEPIC_IS_REPEAT_CALL = 31050202;
	public static final int ERROR_TAKEPIC_NATIVE_EXCEPTION = 31050207;
	public static final int ERROR_TAKEPIC_PERMISSION_DENIED = 31050208;
	public static final int ERROR_TAKEPIC_WRONG_CONTEXT = 31050203;
	public static final int ERROR_TAKEPIC_WRONG_MANIFESTACTIVITY_CONFIG = 31050205;
	public static final int ERROR_TAKEPIC_WRONG_PERMISSION_CONFIG = 31050204;
	public static final int SUCCESS = 0;
	
	/**
	 * The core is created once per instance and never replaced, so after finalizeAPI this object
	 * keeps rejecting capture calls.
	 */
	PluginCore core;
	
	/**
	 * 此构造函数必须最先进行调用<br/>
	 * @param context 上下文<br/>
	 */
	public SignPluginAPI(Context context) {
		core = new PluginCore(context);
	}

	@Override
	public int takePicture(PhotoObj photoObj) {
		// SUCCESS here means only that the camera opened; the picture bytes arrive later through
		// the listener's onDataSaved.
		return core.takePluginPicture(photoObj);
	}

	@Override
	public int startAudioRecording(AudioObj audioObj) {
		return core.startPluginAudioRecording(audioObj);
	}

	@Override
	public int stopAudioRecording(){
		return core.stopPluginAudioRecording();
	}

	@Override
	public void setOnRecordStatusListener(OnRecordStatusListener listener) {
		core.setOnRecordStatusListener(listener);
	}
	
	@Override
	public void setContext(Context context){
		core.setContext(context);
	}
	
	/**
	 * 使用后必须释放所占用的实例对象
	 */
	@Override
    public void finalizeAPI(){
		// A recording still running is stopped here without notifying the listener, which is
		// cleared before the stop.
		core.finalizePluginAPI();
	}
	
	/**
	 *获取版本号
	 */
	@Override
	public String getAPIVersion(){
		return core.getAPIVersion();
	}
}
