/*
 * Builds the comment-writing screen. onCreate finds the session's CommentObj whose Cid is the
 * intent index plus MASS_INPUT_BASE, hosts a CommentInputPanel in a scroll view, and wires the
 * panel's accept and cancel callbacks. An accepted writing is stored into that node and reported
 * through ConfirmClickListener.fillResult, then close runs; cancel and back both go through
 * cancelComment. The dismissReported flag makes close report at most once and blocks results that
 * arrive after the screen has closed.
 */
package cn.org.bjca.anysign.android.api.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ScrollView;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.UI.CommentInputPanel;
import cn.org.bjca.anysign.android.api.core.domain.ContextID;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

/**
 * 批注界面的共同部分。Intent的"MassIndex"为调用方的批注序号（不含偏移）。
 * The result goes to the listener of the concrete activity; cancel (the button or back) reports
 * onCancel, and every close reports onDismiss once.
 */
abstract class CommentActivityBase extends Activity {

    private CommentObj commentObj;
    private int index;
    private CommentInputPanel panel;
    /**
     * Set by the first close that has a node; it stops a second onDismiss and any late onAccepted.
     */
    private boolean dismissReported = false;

    /**
     * 结果监听（各子类的静态监听）
     */
    abstract OnSignatureResultListener resultListener();

    /**
     * 初始的书写方式
     */
    abstract int initialMode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A missing extra gives -1, so the lookup below matches only a node whose Cid is
        // MASS_INPUT_BASE - 1; index 2, for example, looks for Cid MASS_INPUT_BASE + 2.
        index = getIntent().getIntExtra("MassIndex", -1);
        int cid = index + ContextID.MASS_INPUT_BASE;
        for (CommentObj c : AnySignMemcache.getInstance().getCommentObjs()) {
            if (c.Cid == cid) {
                commentObj = c;
                break;
            }
        }
        if (commentObj == null) {
            // The session is gone (for example the process was restarted); nothing to copy.
            finish();
            return;
        }
        panel = new CommentInputPanel(this, commentObj.commitment, initialMode());
        // A recognizer is passed only when the node asks for recognition; otherwise the panel gets
        // null.
        OCRCapture ocr = commentObj.isdistinguish ? OcrCaptureManager.getInstance().getOCRCapture() : null;
        panel.setRecognition(ocr, commentObj.distinguishErrorText);
        panel.setCallback(new CommentInputPanel.Callback() {
            @Override
            public void onAccepted(Bitmap image, int[][] points) {
                // A recognition that ends after back has closed the screen delivers nothing.
                if (dismissReported) {
                    return;
                }
                // fillResult writes the PNG, points and time into the session's node, which is
                // what makes GenUtil include this comment in the datagram.
                SignResult result = ConfirmClickListener.fillResult(new SignResult(), commentObj, image, points,
                        SignatureType.SIGN_TYPE_COMMENT);
                OnSignatureResultListener l = resultListener();
                if (l != null) {
                    l.onSignResult(result);
                }
                // close runs after the listener returns, so onDismiss always follows onSignResult.
                close();
            }

            @Override
            public void onCancelled() {
                cancelComment();
            }
        });
        // Scrolls on short screens; the pad keeps its touches from the scroll view while writing.
        ScrollView scroll = new ScrollView(this);
        scroll.setFillViewport(true);
        scroll.addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(scroll);
    }

    CommentInputPanel getPanel() {
        return panel;
    }

    @Override
    public void onBackPressed() {
        cancelComment();
    }

    /**
     * onCancel is skipped when no node was found, matching close, which then only finishes the
     * activity.
     */
    private void cancelComment() {
        OnSignatureResultListener l = resultListener();
        if (l != null && commentObj != null) {
            l.onCancel(index, SignatureType.SIGN_TYPE_COMMENT);
        }
        close();
    }

    /**
     * Both paths call close last, so onDismiss always comes after onSignResult or onCancel, and a
     * repeated close only calls finish again.
     */
    private void close() {
        if (!dismissReported && commentObj != null) {
            dismissReported = true;
            OnSignatureResultListener l = resultListener();
            if (l != null) {
                l.onDismiss(index, SignatureType.SIGN_TYPE_COMMENT);
            }
        }
        finish();
    }
}
