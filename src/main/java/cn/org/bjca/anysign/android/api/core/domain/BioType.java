package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 随签名提交的生物特征数据的种类
 */
public enum BioType {
    /** 签名人照片 */
    BIO_TYPE_PHOTO,
    /** 签名人录音 */
    BIO_TYPE_AUDIO
}
