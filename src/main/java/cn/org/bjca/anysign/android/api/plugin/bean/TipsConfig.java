package cn.org.bjca.anysign.android.api.plugin.bean;

/**
 * 拍照界面的提示配置
 */
public class TipsConfig {
    /**
     * 开启人脸检测时，分析照片期间是否显示 {@link Constants#PHOTO_ALERT_PROCESSING_PIC}
     */
    public boolean showProcessingTips = true;
}
