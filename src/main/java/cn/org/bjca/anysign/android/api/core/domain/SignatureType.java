/*
 * Tells whether a result came from a signature or a comment.
 */
package cn.org.bjca.anysign.android.api.core.domain;

/**
 * 结果的种类：手写签名或批注（抄录）
 */
public enum SignatureType {
    SIGN_TYPE_SIGN,
    SIGN_TYPE_COMMENT
}
