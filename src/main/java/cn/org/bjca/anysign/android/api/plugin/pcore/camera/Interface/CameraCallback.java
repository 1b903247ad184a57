package cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface;

/**
 * CameraActivity向拍照调用方报告的两步结果
 */
public interface CameraCallback {

    /**
     * 相机是否成功打开（未授权或无法打开时为false）
     */
    void onCamerInit(boolean result);

    /**
     * 拍照结束：true表示照片已写入约定的路径，false表示用户取消
     */
    void onCameraResult(boolean result);
}
