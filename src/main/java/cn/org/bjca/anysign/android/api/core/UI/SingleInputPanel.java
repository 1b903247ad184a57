/*
 * Lays out a title, a bordered SignaturePad, a status line and three buttons, and decides when
 * written ink is accepted. The OK button runs tryAccept. Empty ink only sets a prompt. Without
 * recognition the listener fires at once; with it, the pad and OK are locked while OCRCapture
 * checks the points. The checking flag is shared by OK and Clear, so neither acts during a check,
 * and endCheck runs before the outcome is handled. Cancel gets no handler here; owners attach one
 * through getCancelButton.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.OCRCapture;

import java.util.List;

/**
 * 单个签名的输入面板：标题、手写板、提示行和"清除/取消/确定"按钮。
 * <p>
 * OK accepts only written ink; with a recognition set, the ink must first read as the expected
 * text (see OCRCapture). Refused ink is cleared so that it can be written again; a failed
 * recognition keeps it and says why.
 */
public class SingleInputPanel extends LinearLayout {

    /**
     * 笔迹被接受（非空，且通过了识别校验）
     */
    public interface OnAcceptListener {
        void onAccept();
    }

    /**
     * The same red is used for highlighted title text and for status messages.
     */
    private static final int TITLE_SPAN_COLOR = Color.rgb(0xD0, 0x21, 0x21);

    private final TextView titleView;
    private final TextView statusView;
    private final SignaturePad pad;
    private final Button clearButton;
    private final Button cancelButton;
    private final Button okButton;
    private OCRCapture recognition;
    private String expectedText;
    private String rejectText;
    /**
     * True from the start of a recognition until its callback arrives. It changes together with
     * the enabled state of OK and the pad.
     */
    private boolean checking = false;
    private OnAcceptListener acceptListener;

    public SingleInputPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int gap = dp(8);
        setPadding(gap, gap, gap, gap);

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 0, 0, gap);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout frame = new FrameLayout(context);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        // Keeps at least one pixel of grey border even where one dp rounds to zero.
        border.setStroke(Math.max(1, dp(1)), Color.rgb(0x90, 0x90, 0x90));
        frame.setBackgroundDrawable(border);
        // Insets the pad by one dp so its white background doesn't cover the border.
        frame.setPadding(dp(1), dp(1), dp(1), dp(1));
        pad = new SignaturePad(context);
        frame.addView(pad, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the pad take all the height left after the title, status
        // line and buttons.
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        statusView = new TextView(context);
        statusView.setTextColor(TITLE_SPAN_COLOR);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        statusView.setGravity(Gravity.CENTER);
        statusView.setMinHeight(dp(24));
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ConfigManager cm = ConfigManager.getInstance(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        clearButton = newButton(context, "清除", cm.getClear(), cm.getClearP());
        cancelButton = newButton(context, "取消", cm.getCancel(), cm.getCancelP());
        okButton = newButton(context, "确定", cm.getOK(), cm.getOKP());
        // Each button is 96 by 48 dp with a gap on both sides, and the row is centred.
        for (Button b : new Button[]{clearButton, cancelButton, okButton}) {
            LayoutParams lp = new LayoutParams(dp(96), dp(48));
            lp.setMargins(gap, 0, gap, 0);
            row.addView(b, lp);
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing is ignored during recognition, so the ink under check is not wiped
                // before its result arrives.
                if (!checking) {
                    pad.clear();
                    setStatus(null);
                }
            }
        });
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryAccept();
            }
        });
    }

    /**
     * 按钮：有图片时以图片为背景（图片上已有文字），否则显示文字；contentDescription总是该文字
     */
    static Button newButton(Context context, String word, Drawable normal, Drawable pressed) {
        Button b = new Button(context);
        b.setContentDescription(word);
        // With an image the text is emptied, because the image carries its own wording. The
        // contentDescription still holds the word.
        if (normal != null) {
            StateListDrawable states = new StateListDrawable();
            if (pressed != null) {
                // The pressed state must be added before the empty state set, which matches every
                // state, because StateListDrawable uses the first match.
                states.addState(new int[]{android.R.attr.state_pressed}, pressed);
            }
            states.addState(new int[]{}, normal);
            b.setBackgroundDrawable(states);
            b.setText("");
        } else {
            b.setText(word);
        }
        return b;
    }

    /**
     * 设置标题；[from, to)一段以红色粗体突出显示
     */
    public void setTitle(String title, int from, int to) {
        String text = title == null ? "请签名" : title;
        SpannableString s = new SpannableString(text);
        // Clamps the range to the text. For a 5-character title, from -2 and to 9 highlight all 5
        // characters; an empty or inverted range adds no span.
        int start = Math.max(0, from);
        int end = Math.min(text.length(), to);
        if (end > start) {
            s.setSpan(new ForegroundColorSpan(TITLE_SPAN_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleView.setText(s);
    }

    /**
     * 设置识别校验；capture为null时不校验
     *
     * @param expected 期望识别出的文字
     * @param reject   识别结果不符时的提示
     */
    public void setRecognition(OCRCapture capture, String expected, String reject) {
        // Only stored here; the check happens on the next OK press.
        this.recognition = capture;
        this.expectedText = expected;
        this.rejectText = reject;
    }

    public void setOnAcceptListener(OnAcceptListener listener) {
        this.acceptListener = listener;
    }

    public SignaturePad getPad() {
        return pad;
    }

    public Button getOkButton() {
        return okButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getClearButton() {
        return clearButton;
    }

    public void setStatus(String text) {
        statusView.setText(text == null ? "" : text);
    }

    private void tryAccept() {
        // A second OK press during recognition is ignored.
        if (checking) {
            return;
        }
        if (pad.isEmpty()) {
            setStatus("请先书写");
            return;
        }
        if (recognition == null) {
            accept();
            return;
        }
        // Locks OK and the pad before calling recognize, so no new ink and no second request can
        // start. endCheck undoes all three changes.
        checking = true;
        okButton.setEnabled(false);
        pad.setEnabled(false);
        setStatus("正在识别，请稍候…");
        // Sends points relative to the signature bitmap, the same form SignResult.points uses.
        recognition.recognize(pad.getSignaturePoints(), expectedText, new OCRCapture.OnRecognizeListener() {
            @Override
            public void onRecognized(boolean matched, List<String> candidates) {
                // Unlocks first, so the pad is writable again whatever the outcome.
                endCheck();
                if (matched) {
                    setStatus(null);
                    accept();
                } else {
                    // A mismatch wipes the ink so the signer can write again. rejectText replaces
                    // the default message when it is set.
                    pad.clear();
                    setStatus(rejectText != null ? rejectText : "书写不正确，请重新书写");
                }
            }

            @Override
            public void onFailure(String reason) {
                endCheck();
                // A failure keeps the ink, so pressing OK again retries the same strokes.
                setStatus("书写识别失败：" + reason);
            }
        });
    }

    private void endCheck() {
        checking = false;
        okButton.setEnabled(true);
        pad.setEnabled(true);
    }

    private void accept() {
        if (acceptListener != null) {
            acceptListener.onAccept();
        }
    }

    private int dp(float value) {
        // Rounds to whole pixels: at density 1.5, dp(8) is 12.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
