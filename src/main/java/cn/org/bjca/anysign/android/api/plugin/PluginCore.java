/*
 * Runs the plugin's photo and audio capture flows and reports each call's outcome as an integer
 * code defined in SignPluginAPI. The constructor asks ConfigManager for missing permissions and
 * undeclared activities, logs any gaps, hands them to PermissionList and ActivityList, and marks
 * the core initialized; each capture call then checks those lists before it starts. mIsShowing and
 * mIsRecording together let only one capture run at a time, and the camera or recorder callbacks
 * clear them when a flow ends. Results reach the caller through the single OnRecordStatusListener,
 * and after finalizePluginAPI the capture calls return ERROR_API_NOT_INITED.
 */
package cn.org.bjca.anysign.android.api.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.config.ActivityList;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.config.PermissionList;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraCallbackHolder;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.CameraManager;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;
import cn.org.bjca.anysign.android.api.plugin.pcore.media.AnySignMediaRecorder;
import cn.org.bjca.anysign.android.api.plugin.putils.BitmapUtil;

import java.util.ArrayList;

public class PluginCore {
	
	private final String API_VERSION = "AnySign_V1.3.1_Plugin_1.0.3.28399";
	
	/**
	 * This is set only at the end of the constructor and cleared by finalizePluginAPI, so the
	 * constructor is the only way to re-enable capture.
	 */
	private boolean isInitialized = false;
	private boolean mIsShowing = false;
	/**
	 * This is set from the recorder's start result and cleared by the recorder callbacks or by
	 * finalizePluginAPI.
	 */
	private boolean mIsRecording = false;

	private ConfigManager mConfigManager;
	private Context mContext;
	private OnRecordStatusListener mOnRecordStatusListener;
	
	private AnySignMediaRecorder recorder;
	private AudioObj mAudioObj;
	
	public PluginCore(Context context) {
		mContext = context;
		mConfigManager = ConfigManager.getInstance(context);
		mConfigManager.clearBuffer();
		ArrayList<String> unsupportedPermissionList = mConfigManager.getUnsupportedPermissions();
		if(unsupportedPermissionList!=null && 
				unsupportedPermissionList.size()!=0){
			// Each entry is formatted as "| " plus its name, right-padded to 55 columns and closed
			// with "|", so the log lines form a box.
			String outText = "";
			AnySignLogger.w("--------------------------------------------------------");
			AnySignLogger.w(String.format("%-55s|\n", "| AnySign requires permissions:"));
			AnySignLogger.w(String.format("%-55s|\n", "| (lack of any one of those may cause function loss)"));
			AnySignLogger.w("--------------------------------------------------------");
			for (String permission : unsupportedPermissionList) {
				outText += String.format("%-55s|\n", "| " + permission);
			}
			AnySignLogger.w(outText);
			AnySignLogger.w("--------------------------------------------------------");
			AnySignLogger.saveLogIfDebug(outText,true);
		}
		// The list is set unconditionally, including null or empty, and the capture methods later
		// query PermissionList for their permission.
		PermissionList.setUnsupportedList(unsupportedPermissionList);

		ArrayList<String> unsupportedActivityList = mConfigManager.getUndeclaredActivities();
		if(unsupportedActivityList!=null && 
				unsupportedActivityList.size()!=0){
			String outText = "";
			AnySignLogger.w("--------------------------------------------------------");
			AnySignLogger.w(String.format("%-55s|\n", "| AnySign requires activities in manifest:"));
			AnySignLogger.w(String.format("%-55s|\n", "| (lack of any one of those may cause function loss)"));
			AnySignLogger.w("--------------------------------------------------------");
			for (String activity : unsupportedActivityList) {
				outText += String.format("%-55s|\n", "| " + activity);
			}
			AnySignLogger.w(outText);
			AnySignLogger.w("--------------------------------------------------------");
			AnySignLogger.saveLogIfDebug(outText,true);
		}
		ActivityList.setUnsupportedList(unsupportedActivityList);
		isInitialized = true;
	}

	/**
	 * Checks run in a fixed order and return the first failure: initialization, null config, a
	 * capture already running, an Activity context (the camera is opened from it), CAMERA
	 * permission, and finally a declared CameraActivity. SUCCESS means only that the camera was
	 * opened; the photo arrives later through the listener.
	 */
	public int takePluginPicture(final PhotoObj photoObj) {
		if(!isInitialized){
			return SignPluginAPI.ERROR_API_NOT_INITED;
		}
		if (photoObj == null) {
			return SignPluginAPI.ERROR_TAKEPIC_CONFIG_NULL;
		}
		if(this.mIsShowing||this.mIsRecording){
			return SignPluginAPI.ERROR_TAKEPIC_IS_REPEAT_CALL;
		}
		if (!(mContext instanceof Activity)) {
			return SignPluginAPI.ERROR_TAKEPIC_WRONG_CONTEXT;
		}
		if (!PermissionList.hasPermission(Manifest.permission.CAMERA)) {
			return SignPluginAPI.ERROR_TAKEPIC_WRONG_PERMISSION_CONFIG;
		}
		if (!ActivityList.hasActivity(CameraActivity.class.getName())) {
			return SignPluginAPI.ERROR_TAKEPIC_WRONG_MANIFESTACTIVITY_CONFIG;
		}
		CameraCallback callback = new CameraCallback() {

			@Override
			public void onCamerInit(boolean result) {
				// On a failed init the flow ends here, so mIsShowing is cleared to allow a retry;
				// on success it stays set until onCameraResult runs.
				if (result) {
					if (mOnRecordStatusListener != null) {
						mOnRecordStatusListener.onStartRecording();
					}
				} else {
					if (mOnRecordStatusListener != null) {
						mOnRecordStatusListener.onPermissionDenied();
					}
					mIsShowing = false;
				}
			}

			@Override
			public void onCameraResult(boolean result) {
				// onStopRecording and the flag reset run whether or not a picture was taken, so a
				// cancelled or failed shot still ends the flow. onDataSaved fires only when
				// CameraManager returns a bitmap.
				if (result) {
					CameraManager manager = CameraManager.getInstance(mContext);
					Bitmap bmp = manager.getImage();
					if (bmp != null) {
						// use compressed bitmap to get bytes
						byte[] databack = BitmapUtil.getByteJpg(photoObj.quality, bmp);
						if (mOnRecordStatusListener != null) {
							mOnRecordStatusListener.onDataSaved(MediaType.MEDIA_TYPE_PHOTO, databack);
						}
					}
				}
				if (mOnRecordStatusListener != null) {
					mOnRecordStatusListener.onStopRecording();
				}
				mIsShowing = false;
			}
		};

		// The callback and photo config are installed before openMyCamera so they are in place
		// when the camera starts.
		CameraCallbackHolder.getInstance().setCallback(callback);

		CameraManager.getInstance(mContext).setPhotoConfig(photoObj);
		CameraManager.getInstance(mContext).openMyCamera((Activity) mContext);
		// Setting this after opening makes the guard above reject repeat calls until a callback
		// clears it.
		mIsShowing = true;
		return SignPluginAPI.SUCCESS;
	}

	/**
	 * ★ 开始录音
	 * @param audioObj 录音配置参数
	 */
	public int startPluginAudioRecording(AudioObj audioObj) {
		if(!isInitialized){
			return SignPluginAPI.ERROR_API_NOT_INITED;
		}
		if (audioObj == null) {
			return SignPluginAPI.ERROR_AUDIO_CONFIG_NULL;
		}
		if(this.mIsShowing||this.mIsRecording){
			return SignPluginAPI.ERROR_AUDIO_IS_REPEAT_CALL;
		}
		if (!PermissionList.hasPermission(Manifest.permission.RECORD_AUDIO)) {
			return SignPluginAPI.ERROR_AUDIO_WRONG_PERMISSION_CONFIG;
		}
		// The config is kept so stopPluginAudioRecording and finalizePluginAPI pass the same
		// object to the recorder.
		mAudioObj = audioObj;
		if (recorder == null) {
			recorder = AnySignMediaRecorder.getInstance();
		}
		// Each start replaces the recorder's listener. The wrapper forwards events to the caller's
		// current listener and clears mIsRecording on stop, save or denial. onDataSaved reports
		// MEDIA_TYPE_AUDIO whatever type the recorder passes.
		recorder.setMediaStatusListener(new OnRecordStatusListener(){
			@Override
			public void onStartRecording() {
				if (mOnRecordStatusListener != null) {
					mOnRecordStatusListener.onStartRecording();
				}
			}

			@Override
			public void onStopRecording() {
				if (mOnRecordStatusListener != null) {
					mOnRecordStatusListener.onStopRecording();
				}
				mIsRecording = false;
			}

			@Override
			public void onDataSaved(MediaType mediaType, Object data) {
				if (mOnRecordStatusListener != null) {
					mOnRecordStatusListener.onDataSaved(MediaType.MEDIA_TYPE_AUDIO, data);
				}
				mIsRecording = false;
			}

			@Override
			public void onPermissionDenied() {
				if (mOnRecordStatusListener != null) {
					mOnRecordStatusListener.onPermissionDenied();
				}
				mIsRecording = false;
			}
		});
		// A false start, whatever its cause, leaves mIsRecording false and is reported as
		// ERROR_AUDIO_OCCUPIED.
		boolean res = recorder.interfaceStartRecording(mContext, mAudioObj);
		mIsRecording = res;
		return (mIsRecording) ? SignPluginAPI.SUCCESS : SignPluginAPI.ERROR_AUDIO_OCCUPIED;
	}

	/**
	 * This is valid only while a recording runs; the recorder callbacks, not this method, clear
	 * mIsRecording once stopping completes.
	 */
	public int stopPluginAudioRecording() {
		if(!isInitialized){
			return SignPluginAPI.ERROR_API_NOT_INITED;
		}
		if(!mIsRecording){
			return SignPluginAPI.ERROR_AUDIO_RECORDING_IS_OVER;
		}
		if (recorder == null) {
			return SignPluginAPI.ERROR_AUDIO_MEDIARECORDER_NULL;
		}
		boolean isStopSuccess = recorder.interfaceStopRecording(mContext, mAudioObj);
		return isStopSuccess?SignPluginAPI.SUCCESS:SignPluginAPI.ERROR_AUDIO_OCCUPIED;		
	}

	/**
	 * The callbacks read this field when each event fires, so replacing it mid-capture redirects
	 * the remaining events and null silences them.
	 */
	public void setOnRecordStatusListener(OnRecordStatusListener listener) {
		this.mOnRecordStatusListener = listener;
	}
	
	public void setContext(Context context){
		// A null context is ignored. The new context also goes to ConfigManager, and
		// takePluginPicture requires it to be an Activity.
		if (context != null) {
			mContext = context;
			mConfigManager.setContext(context);
		}
	}
	
	/**
	 * The recorder, config and context are dropped after the stop, and because isInitialized is
	 * set only in the constructor, capturing again needs a new PluginCore.
	 */
	public void finalizePluginAPI(){
		isInitialized = false;
		mIsShowing = false;
		// Cleared before the stop, so a running recording ends without calling the caller back.
		mOnRecordStatusListener = null;
		if (mIsRecording && recorder != null) {
			recorder.interfaceStopRecording(mContext, mAudioObj);
		}
		mIsRecording = false;

		recorder = null;
		mAudioObj = null;
		mContext = null;
		if(mConfigManager!=null){
			mConfigManager.recycle();
		}
	}
	
	public String getAPIVersion(){
		return API_VERSION;
	}
}
