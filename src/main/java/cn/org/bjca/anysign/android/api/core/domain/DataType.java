/*
 * Lists the formats attached data can take, one constant for each image or media type.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 附加数据的格式，对应的MIME类型见AnySignController.getMimeType
 */
public enum DataType {
    IMAGE_GIF,
    IMAGE_JPEG,
    IMAGE_PNG,
    MEDIA_AU,
    MEDIA_AIFF,
    MEDIA_WAVE,
    MEDIA_MIDI,
    MEDIA_MP4,
    MEDIA_M4V,
    MEDIA_3G2,
    MEDIA_3GP2,
    MEDIA_3GP,
    MEDIA_3GPP
}
