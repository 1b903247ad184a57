/*
 * Declares the photo and audio capture plugin: takePicture and the start/stop recording pair
 * report progress through the OnRecordStatusListener set here, and finalizeAPI ends its use.
 */
package cn.org.bjca.anysign.android.api.Interface;

import android.content.Context;

import cn.org.bjca.anysign.android.api.plugin.AudioObj;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;

/**
 * 拍照、录音插件的接口。返回int的方法以0表示成功，否则为错误码。
 */
public interface ISignPluginAPI {

    int takePicture(PhotoObj photoObj);

    int startAudioRecording(AudioObj audioObj);

    int stopAudioRecording();

    void setOnRecordStatusListener(OnRecordStatusListener listener);

    void setContext(Context context);

    void finalizeAPI();

    String getAPIVersion();
}
