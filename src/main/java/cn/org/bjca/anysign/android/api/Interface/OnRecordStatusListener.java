package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;

/**
 * 拍照、录音的状态监听，由调用方继承实现
 */
public abstract class OnRecordStatusListener {

    /**
     * 相机已打开或录音已开始
     */
    public abstract void onStartRecording();

    /**
     * 拍照或录音结束（无论是否得到数据）
     */
    public abstract void onStopRecording();

    /**
     * 得到数据：照片为JPEG字节，录音为音频文件字节
     */
    public abstract void onDataSaved(MediaType mediaType, Object data);

    /**
     * 相机或录音设备无法使用（未授权或被占用）
     */
    public abstract void onPermissionDenied();
}
