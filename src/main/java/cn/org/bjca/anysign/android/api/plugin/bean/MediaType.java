package cn.org.bjca.anysign.android.api.plugin.bean;

/**
 * 插件采集的数据种类
 */
public enum MediaType {
    /** JPEG照片 */
    MEDIA_TYPE_PHOTO,
    /** 录音（3gp或wav） */
    MEDIA_TYPE_AUDIO
}
