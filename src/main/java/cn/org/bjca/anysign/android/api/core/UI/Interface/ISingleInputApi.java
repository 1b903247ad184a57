package cn.org.bjca.anysign.android.api.core.UI.Interface;

import android.graphics.Bitmap;
import android.view.View;

import cn.org.bjca.anysign.android.api.core.ConfirmClickListener;

/**
 * 单个签名的手写输入界面。SDK的签名框实现此接口；调用方也可通过SignatureObj.customSignature
 * 提供自己的实现。
 */
public interface ISingleInputApi {

    /**
     * 显示输入界面
     */
    void showSignatureDialog();

    /**
     * @return 输入界面的根View
     */
    View getMySingleView();

    /**
     * 用户确认签名后调用listener.onClick
     */
    void setOnConfirmListener(ConfirmClickListener listener);

    /**
     * @return 笔迹图片（外接矩形加留白，透明底），未书写时为null
     */
    Bitmap getSignatureBitmap();

    /**
     * @return 笔迹点，格式同SignResult.points，坐标原点为getSignatureBitmap()图片的左上角；未书写时为null
     */
    int[][] getSignaturePoints();

    /**
     * 关闭输入界面
     */
    void dismissSignatureDialog();
}
