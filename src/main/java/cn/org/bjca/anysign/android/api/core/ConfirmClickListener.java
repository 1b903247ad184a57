/*
 * Handles the signature dialog's confirm click: it takes the drawing from the manager's
 * single-input view, finds the SignatureObj whose Cid equals
 * SignatureDialogManager.currentSignIndex, stores the ink into it, reports a SignResult to
 * SignatureDialogManager.resultListener and dismisses the dialog. fillResult is shared with the
 * comment screens, which pass their CommentObj instead.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.view.View;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.UI.Interface.ISingleInputApi;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.core.util.encoding.ByteEncoder;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;

import java.io.ByteArrayOutputStream;

/**
 * 签名框的确认：把笔迹存入当前签名节点，并把结果交给监听。
 */
public class ConfirmClickListener implements View.OnClickListener {

    private final SignatureDialogManager manager;

    public ConfirmClickListener(SignatureDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        ISingleInputApi input = manager.singleInputApi;
        if (input == null) {
            return;
        }
        // currentSignIndex is compared with Cid directly, so it holds the offset Cid, not the
        // caller's index.
        int cid = SignatureDialogManager.currentSignIndex;
        SignatureObj target = null;
        for (SignatureObj s : AnySignMemcache.getInstance().getSignatureObjs()) {
            if (s.Cid == cid) {
                target = s;
                break;
            }
        }
        Bitmap image = input.getSignatureBitmap();
        // When no node matches or nothing was drawn, nothing is reported and the dialog stays
        // open.
        if (target == null || image == null) {
            AnySignLogger.w("nothing to confirm for Cid " + cid);
            return;
        }
        // Reuses the manager's result object when there is one, so any fields it already holds and
        // fillResult does not set are kept.
        SignResult result = manager.signResult != null ? manager.signResult : new SignResult();
        fillResult(result, target, image, input.getSignaturePoints(), SignatureType.SIGN_TYPE_SIGN);
        OnSignatureResultListener listener = SignatureDialogManager.resultListener;
        if (listener != null) {
            listener.onSignResult(result);
        }
        // Dismissed after the listener returns, also when fillResult reported an error.
        input.dismissSignatureDialog();
    }

    /**
     * 把笔迹存入节点（图片、点、时间），并据此填写结果
     *
     * @return result
     */
    static SignResult fillResult(SignResult result, Signature target, Bitmap image, int[][] points,
                                 SignatureType type) {
        result.signType = type;
        // Turns the Cid back into the caller's index by removing the base for the node's kind: a
        // comment with Cid MASS_INPUT_BASE + 3 gives 3.
        result.signIndex = type == SignatureType.SIGN_TYPE_SIGN
                ? target.Cid - ContextID.SINGLE_INPUT_BASE
                : target.Cid - ContextID.MASS_INPUT_BASE;
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // If memory runs out while compressing or encoding, the node keeps its previous image,
            // points and time, and the result carries 31000404 with no image or points.
            image.compress(Bitmap.CompressFormat.PNG, 100, png);
            target.Image = ByteEncoder.encode(png.toByteArray());
            target.Points = points;
            target.SignTime = System.currentTimeMillis();
            result.resultCode = 0;
            result.signature = image;
            result.points = points;
        } catch (OutOfMemoryError e) {
            AnySignLogger.e(e, "signature image not encoded");
            result.resultCode = 31000404;
            result.signature = null;
            result.points = null;
        }
        return result;
    }
}
