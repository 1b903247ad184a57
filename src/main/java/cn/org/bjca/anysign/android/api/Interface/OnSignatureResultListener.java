package cn.org.bjca.anysign.android.api.Interface;

import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/**
 * 签名结果的监听。所有回调都在主线程上执行。
 */
public interface OnSignatureResultListener {

    /**
     * 签名或批注完成。resultCode为0时signature为签名图片，points为笔迹点；否则两者为null。
     */
    void onSignResult(SignResult signResult);

    /**
     * 用户取消了签名或批注
     *
     * @param signIndex 调用方传入的序号
     * @param signType  签名或批注
     */
    void onCancel(int signIndex, SignatureType signType);

    /**
     * 签名或批注界面关闭（完成、取消之后都会调用）
     */
    void onDismiss(int signIndex, SignatureType signType);
}
