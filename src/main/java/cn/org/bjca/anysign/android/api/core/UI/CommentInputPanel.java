/*
 * Handwriting panel for copying a given text. The constructor splits the text into non-whitespace
 * code points and builds the text, result preview, pad, status line and buttons, then lays them
 * out for the chosen mode. Button handlers drive nextCharacter, finishWriting and check, which
 * share the cells list, the checking flag and checkId. refresh redraws the highlighted text, the
 * preview and the status after every change. Results leave through the Callback, either as the
 * composed cells or as the whole pad.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.core.OCRCapture;

import java.util.ArrayList;
import java.util.List;

/**
 * 批注（抄录）输入面板：签名人照着给定的文字手写抄录，按打开时的方式逐字书写或整句书写。
 * <p>
 * Character mode: each character (whitespace skipped) is written in a grid box and taken with
 * "next"; the characters taken so far are shown as a strip, and "back" takes the last one back.
 * The result image lays the characters out in rows of {@link #COLUMNS} cells, each box scaled to
 * one cell. Whole mode: the whole text is written on one pad and the result is the ink's box.
 * With a recognition set, each letter or digit (character mode) or the whole writing (whole mode)
 * must read as the text it copies. Points use the result image's coordinates, with t counted from
 * the first pen-down of the first character.
 */
public class CommentInputPanel extends LinearLayout {

    /** 逐字书写 */
    public static final int MODE_CHAR = 1;
    /** 整句书写 */
    public static final int MODE_WHOLE = 2;
    /** 结果图片每行的字数 */
    public static final int COLUMNS = 10;

    public interface Callback {
        /**
         * 抄录完成
         *
         * @param image  结果图片（透明底）
         * @param points 笔迹点，格式同SignResult.points
         */
        void onAccepted(Bitmap image, int[][] points);

        void onCancelled();
    }

    /**
     * This red is used for the status line and for the character to write next; DONE greys out
     * characters already taken.
     */
    private static final int HIGHLIGHT = Color.rgb(0xD0, 0x21, 0x21);
    private static final int DONE = Color.rgb(0x9E, 0x9E, 0x9E);

    private final String commitment;
    /** the code points to copy, whitespace left out */
    private final int[] targets;
    /** each target's char offset in commitment */
    private final int[] targetOffsets;
    private final TextView textView;
    private final TextView statusView;
    private final ImageView resultView;
    private final FrameLayout padFrame;
    private final SignaturePad pad;
    private final Button rewriteButton;
    private final Button backButton;
    private final Button nextButton;
    private final Button cancelButton;
    private final Button okButton;
    /**
     * Holds the characters taken so far, in order; its size is the index of the next target.
     */
    private final ArrayList<Cell> cells = new ArrayList<Cell>();
    /**
     * Side of one character cell in the result image, in pixels.
     */
    private final int cellSize;
    private int mode;
    private OCRCapture recognition;
    private String rejectText;
    /**
     * checking is true while a recognition call is out, and checkId numbers the calls so that a
     * reply to an older or cancelled call is ignored.
     */
    private boolean checking = false;
    private int checkId = 0;
    private Callback callback;

    /**
     * One taken character: its strokes in pad coordinates, the square side that maps onto a cell,
     * and the pad's first pen-down time.
     */
    private static final class Cell {
        final int[][] strokes;
        final int frame;
        final long downTime;

        Cell(int[][] strokes, int frame, long downTime) {
            this.strokes = strokes;
            this.frame = frame;
            this.downTime = downTime;
        }
    }

    public CommentInputPanel(Context context, String commitment, int mode) {
        super(context);
        // A null text becomes empty, which leaves no targets, so finishing in character mode
        // reports that there is nothing to copy.
        this.commitment = commitment == null ? "" : commitment;
        ArrayList<int[]> t = new ArrayList<int[]>();
        // The loop walks by code point so a character outside the basic plane counts once; for "我
        // A" the targets are 我 and A at offsets 0 and 2.
        for (int i = 0; i < this.commitment.length(); ) {
            int cp = this.commitment.codePointAt(i);
            if (!Character.isWhitespace(cp)) {
                t.add(new int[]{cp, i});
            }
            i += Character.charCount(cp);
        }
        targets = new int[t.size()];
        targetOffsets = new int[t.size()];
        for (int i = 0; i < t.size(); i++) {
            targets[i] = t.get(i)[0];
            targetOffsets[i] = t.get(i)[1];
        }
        // 28dp is, for example, 56 pixels at density 2.
        cellSize = dp(28);

        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int gap = dp(8);
        setPadding(gap, gap, gap, gap);

        TextView hint = new TextView(context);
        hint.setText("请手写抄录以下内容：");
        hint.setTextColor(Color.DKGRAY);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        textView.setPadding(0, gap / 2, 0, gap);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        resultView = new ImageView(context);
        resultView.setScaleType(ImageView.ScaleType.FIT_START);
        resultView.setAdjustViewBounds(true);
        addView(resultView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        padFrame = new FrameLayout(context);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(Math.max(1, dp(1)), Color.rgb(0x90, 0x90, 0x90));
        padFrame.setBackgroundDrawable(border);
        padFrame.setPadding(dp(1), dp(1), dp(1), dp(1));
        pad = new SignaturePad(context);
        padFrame.addView(pad, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(padFrame);

        statusView = new TextView(context);
        statusView.setTextColor(HIGHLIGHT);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        statusView.setGravity(Gravity.CENTER);
        statusView.setMinHeight(dp(24));
        addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout row1 = buttonRow(context);
        rewriteButton = addButton(row1, "重写");
        backButton = addButton(row1, "退格");
        nextButton = addButton(row1, "下一字");
        addView(row1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout row2 = buttonRow(context);
        cancelButton = addButton(row2, "取消");
        okButton = addButton(row2, "完成");
        addView(row2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        rewriteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewrite clears only the current box; characters already taken stay.
                if (!checking) {
                    pad.clear();
                    refresh(null);
                }
            }
        });
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back drops the last taken character and also wipes the current box, so the user
                // rewrites that character.
                if (!checking && !cells.isEmpty()) {
                    cells.remove(cells.size() - 1);
                    pad.clear();
                    refresh(null);
                }
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nextCharacter();
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button stays enabled during a check. Bumping checkId makes the
                // pending reply be ignored, and the other buttons are enabled again before the
                // callback runs.
                if (checking) {
                    checkId++;
                    checking = false;
                    setButtonsEnabled(true);
                }
                if (callback != null) {
                    callback.onCancelled();
                }
            }
        });
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWriting();
            }
        });
        // Any mode value other than MODE_WHOLE is treated as MODE_CHAR.
        setMode(mode == MODE_WHOLE ? MODE_WHOLE : MODE_CHAR);
    }

    private LinearLayout buttonRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    private Button addButton(LinearLayout row, String word) {
        Button b = new Button(getContext());
        b.setText(word);
        b.setContentDescription(word);
        // Zero width with weight 1 shares the row equally between its buttons.
        LayoutParams lp = new LayoutParams(0, dp(48), 1f);
        lp.setMargins(dp(4), dp(2), dp(4), dp(2));
        row.addView(b, lp);
        return b;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 设置识别校验；capture为null时不校验
     *
     * @param reject 识别结果不符时的提示
     */
    public void setRecognition(OCRCapture capture, String reject) {
        this.recognition = capture;
        this.rejectText = reject;
    }

    public int getMode() {
        return mode;
    }

    public SignaturePad getPad() {
        return pad;
    }

    public Button getNextButton() {
        return nextButton;
    }

    public Button getOkButton() {
        return okButton;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    /**
     * 按书写方式布置面板
     */
    private void setMode(int newMode) {
        // Switching mode starts over: taken characters and the ink on the pad are discarded.
        mode = newMode;
        cells.clear();
        pad.clear();
        boolean charMode = mode == MODE_CHAR;
        int charVisibility = charMode ? VISIBLE : GONE;
        rewriteButton.setVisibility(charVisibility);
        backButton.setVisibility(charVisibility);
        nextButton.setVisibility(charVisibility);
        resultView.setVisibility(charVisibility);
        // Character mode uses a fixed 220dp square with a grid guide; whole mode lets the pad take
        // all remaining height through weight 1 and shows a baseline.
        if (charMode) {
            pad.setGuide(SignaturePad.GUIDE_GRID);
            LayoutParams lp = new LayoutParams(dp(220), dp(220));
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            padFrame.setLayoutParams(lp);
        } else {
            pad.setGuide(SignaturePad.GUIDE_BASELINE);
            padFrame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        refresh(null);
    }

    private int position() {
        return cells.size();
    }

    private void nextCharacter() {
        // The call is ignored while a check is running and in whole mode, where the next button is
        // hidden.
        if (checking || mode != MODE_CHAR) {
            return;
        }
        // When every target is taken, pressing next only repeats the finish prompt.
        if (position() >= targets.length) {
            refresh("已抄录完毕，请点击“完成”");
            return;
        }
        final int expected = targets[position()];
        if (pad.isEmpty()) {
            refresh("请书写“" + new String(Character.toChars(expected)) + "”");
            return;
        }
        // Without a recognition setting, or for a target that is not a letter or digit, such as a
        // punctuation mark, the box is taken unchecked.
        if (recognition == null || !Character.isLetterOrDigit(expected)) {
            takeCharacter();
            return;
        }
        check(new String(Character.toChars(expected)), new Runnable() {
            @Override
            public void run() {
                takeCharacter();
            }
        });
    }

    private void takeCharacter() {
        int[][] strokes = pad.getStrokes();
        Rect ink = SignaturePad.inkBounds(strokes, 0);
        // The frame is the larger of the pad's size and the ink's right and bottom edges, so ink
        // drawn past the pad still fits the square scaled into a cell; for example, a 600 x 600
        // pad with ink reaching x 620 gives frame 620.
        int frame = Math.max(Math.max(pad.getWidth(), pad.getHeight()), Math.max(ink.right, ink.bottom));
        // The frame is at least 1 so composeCells never divides by zero when the pad has no size
        // yet.
        cells.add(new Cell(strokes, Math.max(1, frame), pad.getFirstDownTime()));
        pad.clear();
        refresh(null);
    }

    private void finishWriting() {
        if (checking) {
            return;
        }
        if (mode == MODE_CHAR) {
            // Character mode accepts only when every target has been taken; with ink still on the
            // pad, the user is told to confirm it with next first.
            int remaining = targets.length - position();
            if (remaining > 0) {
                refresh(pad.isEmpty() ? "还需抄录" + remaining + "个字"
                        : "请点击“下一字”确认当前的字");
                return;
            }
            // Cells can be empty here only when the text has no non-whitespace characters.
            if (cells.isEmpty()) {
                refresh("没有需要抄录的内容");
                return;
            }
            // A one-element array serves as an out parameter for the points that composeCells
            // builds alongside the image.
            int[][][] points = new int[1][][];
            Bitmap image = composeCells(points);
            if (callback != null) {
                callback.onAccepted(image, points[0]);
            }
            return;
        }
        if (pad.isEmpty()) {
            refresh("请先书写");
            return;
        }
        Runnable accept = new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAccepted(pad.getSignatureBitmap(), pad.getSignaturePoints());
                }
            }
        };
        // Whole mode checks the entire text, whitespace included, against the ink of the whole
        // pad.
        if (recognition == null) {
            accept.run();
        } else {
            check(commitment, accept);
        }
    }

    /**
     * Sends the pad's ink for recognition; runs onMatch when it reads as expected, else clears the
     * pad (refused) or keeps it (recognition failed) and says so.
     */
    private void check(String expected, final Runnable onMatch) {
        checking = true;
        // The id is pre-incremented so each call gets a fresh one, and the pad and all buttons but
        // cancel are disabled so the ink cannot change while it is being read.
        final int id = ++checkId;
        setButtonsEnabled(false);
        statusView.setText("正在识别，请稍候…");
        recognition.recognize(pad.getSignaturePoints(), expected, new OCRCapture.OnRecognizeListener() {
            @Override
            public void onRecognized(boolean matched, List<String> candidates) {
                // A reply whose id is stale belongs to a cancelled or superseded check and changes
                // nothing.
                if (id != checkId) {
                    return;
                }
                checking = false;
                setButtonsEnabled(true);
                if (matched) {
                    statusView.setText("");
                    onMatch.run();
                } else {
                    // A wrong reading clears the ink so the character is written again, while a
                    // failure below keeps the ink so the user can retry as is.
                    pad.clear();
                    refresh(rejectText != null ? rejectText : "书写不正确，请重新书写");
                }
            }

            @Override
            public void onFailure(String reason) {
                if (id != checkId) {
                    return;
                }
                checking = false;
                setButtonsEnabled(true);
                refresh("书写识别失败：" + reason);
            }
        });
    }

    private void setButtonsEnabled(boolean enabled) {
        for (Button b : new Button[]{rewriteButton, backButton, nextButton, okButton}) {
            b.setEnabled(enabled);
        }
        pad.setEnabled(enabled);
    }

    /**
     * 字格拼成的结果图片；points[0]为对应的笔迹点
     */
    private Bitmap composeCells(int[][][] points) {
        // Callers need at least one cell, since the first cell's down time is the time origin. For
        // 23 cells this gives 10 columns and 3 rows, and cell 22 lands at column 2 of row 2, at
        // offset (2 x cellSize, 2 x cellSize).
        int n = cells.size();
        int cols = Math.min(COLUMNS, n);
        int rows = (n + COLUMNS - 1) / COLUMNS;
        Bitmap image = Bitmap.createBitmap(cols * cellSize, rows * cellSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        ArrayList<int[]> all = new ArrayList<int[]>();
        long start = cells.get(0).downTime;
        for (int i = 0; i < n; i++) {
            Cell c = cells.get(i);
            // Each cell's frame square is scaled to cellSize, and the pen width scales with it but
            // never falls below 1.5 pixels.
            float scale = (float) cellSize / c.frame;
            float dx = (i % COLUMNS) * cellSize;
            float dy = (i / COLUMNS) * cellSize;
            Paint ink = SignaturePad.newInkPaint(Math.max(1.5f, pad.getInkWidth() * scale));
            SignaturePad.drawStrokes(canvas, c.strokes, scale, dx, dy, ink);
            // Points are moved the same way, and their times are shifted by how long after the
            // first cell's pen-down this cell's pen-down came, cast to int milliseconds.
            int[][] moved = SignaturePad.transform(c.strokes, scale, dx, dy, (int) (c.downTime - start));
            for (int[] s : moved) {
                all.add(s);
            }
        }
        // Preview calls from refresh pass null and skip collecting points.
        if (points != null) {
            points[0] = all.toArray(new int[all.size()][]);
        }
        return image;
    }

    private void refresh(String status) {
        // Spans are rebuilt from the plain text each time, so a taken-back character loses its
        // grey at once.
        SpannableString s = new SpannableString(commitment);
        int pos = position();
        if (mode == MODE_CHAR) {
            // Grey marks taken characters, and the next one gets red, bold and a yellow
            // background.
            for (int i = 0; i < pos && i < targets.length; i++) {
                int at = targetOffsets[i];
                s.setSpan(new ForegroundColorSpan(DONE), at, at + Character.charCount(targets[i]),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (pos < targets.length) {
                int at = targetOffsets[pos];
                int end = at + Character.charCount(targets[pos]);
                s.setSpan(new ForegroundColorSpan(HIGHLIGHT), at, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new StyleSpan(Typeface.BOLD), at, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new BackgroundColorSpan(Color.rgb(0xFF, 0xF1, 0x76)), at, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The preview is recomposed from all cells on every refresh, so its cost grows with
            // the number of characters taken.
            resultView.setImageBitmap(cells.isEmpty() ? null : composeCells(null));
        }
        textView.setText(s);
        // A given status wins. Otherwise character mode shows the 1-based progress, for example
        // 第3/12个字 when two are taken, or the finished prompt, and whole mode shows nothing.
        if (status != null) {
            statusView.setText(status);
        } else if (mode == MODE_CHAR && pos < targets.length) {
            statusView.setText("请书写第" + (pos + 1) + "/" + targets.length + "个字：“"
                    + new String(Character.toChars(targets[pos])) + "”");
        } else if (mode == MODE_CHAR) {
            statusView.setText("已抄录完毕，请点击“完成”");
        } else {
            statusView.setText("");
        }
    }

    private int dp(float value) {
        // The value is scaled by screen density and rounded, so dp(220) is 440 pixels at density
        // 2.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
