/*
 * Dialog form of the handwriting screen. The constructor fills a SingleInputPanel from the
 * SignatureObj and sizes the window to the screen. It wires the panel's buttons to the dialog's
 * own cancel and to the ConfirmClickListener that is set later through ISingleInputApi. The
 * ISingleInputApi methods give callers the panel view, its bitmap and points, and control over
 * show and dismiss. Results go to the static SignatureDialogManager.resultListener, which is read
 * at each event.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.UI.Interface.ISingleInputApi;
import cn.org.bjca.anysign.android.api.core.UI.SingleInputPanel;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/**
 * SDK的签名框：在对话框中手写签名。
 * <p>
 * Cancel (the button or the back key) reports onCancel; every close reports onDismiss, both to
 * SignatureDialogManager's listener. OK hands over to the ConfirmClickListener once the panel has
 * accepted the ink.
 */
public class SignatureDialog extends Dialog implements ISingleInputApi {

    private final SignatureObj signatureObj;
    private final SingleInputPanel panel;
    private ConfirmClickListener confirmListener;

    public SignatureDialog(Context context, SignatureObj signatureObj) {
        super(context);
        this.signatureObj = signatureObj;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        panel = new SingleInputPanel(context);
        panel.setTitle(signatureObj.title, signatureObj.titleSpanFromOffset, signatureObj.titleSpanToOffset);
        // Recognition is used only when the node's isdistinguish is true and a setting is
        // registered; otherwise the panel gets null and checks nothing.
        OCRCapture ocr = signatureObj.isdistinguish ? OcrCaptureManager.getInstance().getOCRCapture() : null;
        panel.setRecognition(ocr, ocr == null ? null : ocr.text, null);

        ConfigManager cm = ConfigManager.getInstance(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width takes 95% of the screen width on devices under 7 inches and 75% otherwise, and
        // height is the smaller of 60% of the screen height and three quarters of the width. For
        // example, a 1080 x 1920 small device gives width 1026 and height round(min(1152, 769.5))
        // = 770.
        float widthShare = cm.isBelow7InchDevice() ? 0.95f : 0.75f;
        int width = Math.round(dm.widthPixels * widthShare);
        int height = Math.round(Math.min(dm.heightPixels * 0.6f, width * 0.75f));
        setContentView(panel, new ViewGroup.LayoutParams(width, height));
        // The transparent background shows only the panel, and setLayout gives the window the same
        // width and height as the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setLayout(width, height);
        // The back key cancels like the cancel button, but a touch outside does not, so stray taps
        // keep the ink.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        panel.setOnAcceptListener(new SingleInputPanel.OnAcceptListener() {
            @Override
            public void onAccept() {
                // The accept is dropped when the dialog is no longer showing or no confirm
                // listener has been set yet.
                if (isShowing() && confirmListener != null) {
                    confirmListener.onClick(panel.getOkButton());
                }
            }
        });
        panel.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // cancel() runs this listener and then dismisses, so a cancel reports onCancel followed by
        // onDismiss, while a close through dismissSignatureDialog reports only onDismiss.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                OnSignatureResultListener l = SignatureDialogManager.resultListener;
                if (l != null) {
                    l.onCancel(index(), SignatureType.SIGN_TYPE_SIGN);
                }
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                OnSignatureResultListener l = SignatureDialogManager.resultListener;
                if (l != null) {
                    l.onDismiss(index(), SignatureType.SIGN_TYPE_SIGN);
                }
            }
        });
    }

    /**
     * Cid minus SINGLE_INPUT_BASE, which is the caller's zero-based index.
     */
    private int index() {
        return signatureObj.Cid - ContextID.SINGLE_INPUT_BASE;
    }

    @Override
    public void showSignatureDialog() {
        show();
    }

    @Override
    public View getMySingleView() {
        return panel;
    }

    @Override
    public void setOnConfirmListener(ConfirmClickListener listener) {
        this.confirmListener = listener;
    }

    @Override
    public Bitmap getSignatureBitmap() {
        return panel.getPad().getSignatureBitmap();
    }

    @Override
    public int[][] getSignaturePoints() {
        return panel.getPad().getSignaturePoints();
    }

    @Override
    public void dismissSignatureDialog() {
        dismiss();
    }
}
