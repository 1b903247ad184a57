/*
 * Full-screen alternative to SignatureDialog. onCreate finds the SignatureObj whose Cid came in
 * the intent and builds a SingleInputPanel with its title and, when isdistinguish is set, the
 * shared recognition setting. Accepting the ink builds a SignResult and reports it, and cancelling
 * reports onCancel. Both paths end in close, which reports onDismiss once and finishes. The
 * listener is read from AnySignMemcache at each event, so clearing it there silences the screen.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.UI.SingleInputPanel;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/**
 * 全屏的签名界面（AnySignController.startSignatureActivity）。Intent的"index"为签名节点的Cid。
 * 结果交给会话的结果监听。
 */
public class SignatureActivity extends Activity {

    private SignatureObj signatureObj;
    private SingleInputPanel panel;
    private boolean dismissReported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A missing extra gives -1, which matches no node and leads to the finish below.
        int cid = getIntent().getIntExtra("index", -1);
        for (SignatureObj s : AnySignMemcache.getInstance().getSignatureObjs()) {
            if (s.Cid == cid) {
                signatureObj = s;
                break;
            }
        }
        if (signatureObj == null) {
            // The session is gone (for example the process was restarted); nothing to sign.
            finish();
            return;
        }
        panel = new SingleInputPanel(this);
        panel.setTitle(signatureObj.title, signatureObj.titleSpanFromOffset, signatureObj.titleSpanToOffset);
        // Recognition applies only when the node asks for it and a setting has been registered;
        // the expected text is the setting's own text field.
        OCRCapture ocr = signatureObj.isdistinguish ? OcrCaptureManager.getInstance().getOCRCapture() : null;
        panel.setRecognition(ocr, ocr == null ? null : ocr.text, null);
        setContentView(panel);

        panel.setOnAcceptListener(new SingleInputPanel.OnAcceptListener() {
            @Override
            public void onAccept() {
                Bitmap image = panel.getPad().getSignatureBitmap();
                // ConfirmClickListener.fillResult builds the result from the node, the pad's
                // bitmap and its points.
                SignResult result = ConfirmClickListener.fillResult(new SignResult(), signatureObj, image,
                        panel.getPad().getSignaturePoints(), SignatureType.SIGN_TYPE_SIGN);
                OnSignatureResultListener l = AnySignMemcache.getInstance().getResultListener();
                if (l != null) {
                    l.onSignResult(result);
                }
                close();
            }
        });
        panel.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSigning();
            }
        });
    }

    @Override
    public void onBackPressed() {
        cancelSigning();
    }

    private void cancelSigning() {
        OnSignatureResultListener l = AnySignMemcache.getInstance().getResultListener();
        if (l != null && signatureObj != null) {
            // The Cid carries the SINGLE_INPUT_BASE offset, and subtracting it reports the
            // caller's own index.
            l.onCancel(signatureObj.Cid - ContextID.SINGLE_INPUT_BASE, SignatureType.SIGN_TYPE_SIGN);
        }
        close();
    }

    private void close() {
        // dismissReported keeps onDismiss to a single call even if both accept and cancel reach
        // close; without a node nothing is reported.
        if (!dismissReported && signatureObj != null) {
            dismissReported = true;
            OnSignatureResultListener l = AnySignMemcache.getInstance().getResultListener();
            if (l != null) {
                l.onDismiss(signatureObj.Cid - ContextID.SINGLE_INPUT_BASE, SignatureType.SIGN_TYPE_SIGN);
            }
        }
        finish();
    }
}
