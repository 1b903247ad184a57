/*
 * Runs a gesture lock screen that verifies, cancels, changes or sets a pattern kept through
 * TPSettings, chosen by the "type" extra. The nested PatternView turns touches on a 3x3 dot grid
 * into a digit string. When the finger lifts, it passes that string through OnPatternListener to
 * onPattern, which moves through a small step machine: check the old pattern, draw a new one, then
 * confirm it. The activity and the view share state. onPattern clears the grid after each accepted
 * drawing, and showError turns the drawing red, then clears it a second later unless a new drawing
 * has begun. In verify mode the back key only sends the task to the background.
 */
package com.evletix.app.einsu.activity.secure;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.generic.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码：按extra "type"设置(3)、验证(1)、修改(0)、取消(4)。
 * 手势是3x3的点按连接顺序组成的数字串(0-8)，保存在TPSettings.setGusturepwd中。
 */
public class GustureLockActivity extends Activity {

    /**
     * Values of the "type" extra; onCreate's default branch handles any other value as
     * TYPE_VERIFY.
     */
    public static final int TYPE_CHANGE = 0;
    public static final int TYPE_VERIFY = 1;
    public static final int TYPE_SET = 3;
    public static final int TYPE_CANCEL = 4;

    /** 设置手势时最少连接的点数 */
    private static final int MIN_POINTS = 4;

    /** 绘制原手势 */
    private static final int STEP_CHECK_OLD = 1;
    /** 绘制新手势 */
    private static final int STEP_SET_FIRST = 2;
    /** 再次绘制新手势 */
    private static final int STEP_SET_CONFIRM = 3;

    private static final int COLOR_TIP = Color.parseColor("#37474F");
    private static final int COLOR_ERROR = Color.parseColor("#C62828");

    /**
     * Fixed in onCreate; onPattern and onBackPressed branch on it.
     */
    private int type;
    /**
     * Stage of onPattern's step machine; it only moves from CHECK_OLD to SET_FIRST to SET_CONFIRM,
     * or back from SET_CONFIRM to SET_FIRST on a mismatch.
     */
    private int step;
    /**
     * Read once here and compared against in STEP_CHECK_OLD.
     */
    private String storedPattern;
    /**
     * The first drawing of a new pattern, kept until the confirming drawing is compared with it;
     * it is reset to null whenever setting restarts.
     */
    private String firstPattern;

    private TextView tvTitle;
    private TextView tvTip;
    private PatternView patternView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gusture_lock);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        Button btnCancel = (Button) findViewById(R.id.btnCancel);
        FrameLayout layPattern = (FrameLayout) findViewById(R.id.lay_gusture);

        // Built in code and stretched over the lay_gusture container, so the grid sizes itself to
        // that container.
        patternView = new PatternView(this);
        layPattern.addView(patternView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        patternView.setOnPatternListener(new OnPatternListener() {
            @Override
            public void onPatternDetected(String pattern) {
                onPattern(pattern);
            }
        });

        type = getIntent().getIntExtra("type", TYPE_VERIFY);
        storedPattern = TPSettings.instance().getGusturepwd();
        // Decides whether change mode must check the old pattern first, and whether verify or
        // cancel can run at all.
        boolean hasStored = !StringUtils.isTrimEmpty(storedPattern);

        switch (type) {
            // Setting never asks for the old pattern, even when one is stored.
            case TYPE_SET:
                tvTitle.setText("设置手势密码");
                startSetting();
                break;
            case TYPE_CHANGE:
                tvTitle.setText("修改手势密码");
                if (hasStored) {
                    step = STEP_CHECK_OLD;
                    showTip("请绘制原手势密码", false);
                } else {
                    // Changing with nothing stored skips straight to drawing a new pattern.
                    startSetting();
                }
                break;
            case TYPE_CANCEL:
                tvTitle.setText("取消手势密码");
                step = STEP_CHECK_OLD;
                showTip("请绘制原手势密码", false);
                break;
            case TYPE_VERIFY:
            default:
                // Unknown types must be normalised, because later checks compare type against
                // TYPE_VERIFY alone.
                type = TYPE_VERIFY;
                tvTitle.setText("验证手势密码");
                step = STEP_CHECK_OLD;
                showTip("请绘制手势密码", false);
                break;
        }

        // 验证时不能取消，只能绘制正确的手势
        if (type == TYPE_VERIFY) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // Nothing is stored to verify or cancel against.
        if (!hasStored && (type == TYPE_VERIFY || type == TYPE_CANCEL)) {
            // Runs after the UI is built, so the screen ends before any drawing is taken.
            finish();
        }
    }

    /**
     * Starts the first drawing of a new pattern and drops any earlier first drawing.
     */
    private void startSetting() {
        step = STEP_SET_FIRST;
        firstPattern = null;
        showTip("请绘制手势密码，至少连接" + MIN_POINTS + "个点", false);
    }

    /**
     * A wrong drawing returns early and leaves the red pattern for showError to clear; an accepted
     * drawing clears the grid at once before the step moves on.
     */
    private void onPattern(String pattern) {
        switch (step) {
            case STEP_CHECK_OLD:
                if (!pattern.equals(storedPattern)) {
                    showError("手势密码错误，请重新绘制");
                    return;
                }
                patternView.clearPattern();
                if (type == TYPE_VERIFY) {
                    finish();
                } else if (type == TYPE_CANCEL) {
                    // Cancelling stores an empty string as the pattern.
                    TPSettings.instance().setGusturepwd("");
                    Toast.makeText(this, "手势密码已取消", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // In change mode, once the old pattern matches, the flow enters the same
                    // two-drawing setup as startSetting, with its own tip.
                    step = STEP_SET_FIRST;
                    showTip("请绘制新的手势密码，至少连接" + MIN_POINTS + "个点", false);
                }
                break;
            case STEP_SET_FIRST:
                // The length equals the number of dots joined, since each index is one digit:
                // "0124" joins 4 dots and passes, while "012" fails.
                if (pattern.length() < MIN_POINTS) {
                    showError("至少连接" + MIN_POINTS + "个点，请重新绘制");
                    return;
                }
                patternView.clearPattern();
                firstPattern = pattern;
                step = STEP_SET_CONFIRM;
                showTip("请再次绘制手势密码", false);
                break;
            case STEP_SET_CONFIRM:
                if (!pattern.equals(firstPattern)) {
                    showError("两次绘制不一致，请重新绘制");
                    // A mismatch sends the user back to the first drawing, not just to a retry of
                    // the confirmation.
                    step = STEP_SET_FIRST;
                    firstPattern = null;
                    return;
                }
                patternView.clearPattern();
                // This is the only path that saves a new pattern, and it runs only after two equal
                // drawings.
                TPSettings.instance().setGusturepwd(pattern);
                Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Text and colour always change together, so an error colour never stays on a later tip.
     */
    private void showTip(String tip, boolean isError) {
        tvTip.setText(tip);
        tvTip.setTextColor(isError ? COLOR_ERROR : COLOR_TIP);
    }

    /**
     * Shows the drawn pattern in red for a moment, then clears it.
     */
    private void showError(String tip) {
        // The error tip stays until the next showTip call; only the drawing is cleared after the
        // delay.
        showTip(tip, true);
        patternView.showError();
        patternView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // a pattern the user has started meanwhile stays
                if (!patternView.drawing) {
                    patternView.clearPattern();
                }
            }
        }, 1000L);
    }

    @Override
    public void onBackPressed() {
        if (type == TYPE_VERIFY) {
            // 验证未通过时返回键不能进入应用，退到后台
            moveTaskToBack(true);
        } else {
            // Other modes leave with the normal back behaviour, the same as the cancel button.
            super.onBackPressed();
        }
    }

    /**
     * Fired by PatternView only on finger lift, and only when at least one dot was joined.
     */
    interface OnPatternListener {
        /**
         * @param pattern the dots in the order they were joined, as digits 0-8 (row * 3 + column)
         */
        void onPatternDetected(String pattern);
    }

    /**
     * 3x3的手势点阵：按下后经过的点依次连接，抬起时回调
     */
    static class PatternView extends View {

        private static final int COLOR_DOT = Color.parseColor("#B0BEC5");
        private static final int COLOR_SELECTED = Color.parseColor("#1E88E5");
        private static final int COLOR_WRONG = Color.parseColor("#E53935");

        private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * selected keeps the join order for the pattern string and the lines, while isSelected
         * gives a constant-time check that no dot joins twice; select and clearPattern always
         * change the two together.
         */
        private final List<Integer> selected = new ArrayList<Integer>();
        private final boolean[] isSelected = new boolean[9];
        private OnPatternListener listener;
        /**
         * True from ACTION_DOWN until the finger lifts or the gesture is cancelled; MOVE events
         * are ignored while it is false, and onDraw draws the trailing line only while it is true.
         */
        private boolean drawing = false;
        /**
         * Turns lines and selected dots red until the next clearPattern.
         */
        private boolean wrong = false;
        /**
         * The latest finger position, which is the end of the trailing line from the last dot.
         */
        private float touchX;
        private float touchY;

        PatternView(Context context) {
            super(context);
            // Stroke width is set in onDraw because it depends on the cell size.
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
        }

        void setOnPatternListener(OnPatternListener listener) {
            this.listener = listener;
        }

        void clearPattern() {
            selected.clear();
            for (int i = 0; i < isSelected.length; i++) {
                isSelected[i] = false;
            }
            drawing = false;
            wrong = false;
            invalidate();
        }

        void showError() {
            wrong = true;
            invalidate();
        }

        private float cellSize() {
            // The side of the largest square grid that fits: width 1080 and height 1500 give a
            // cell of 360.
            return Math.min(getWidth(), getHeight()) / 3f;
        }

        private float centerX(int index) {
            float cell = cellSize();
            // Centres the grid; with width 1080 and cell 360, left is 0.
            float left = (getWidth() - cell * 3) / 2f;
            return left + cell * (index % 3) + cell / 2f;
        }

        private float centerY(int index) {
            float cell = cellSize();
            float top = (getHeight() - cell * 3) / 2f;
            // Height 1500 gives top = (1500 - 1080) / 2 = 210, so centerY(4) = 210 + 360 + 180 =
            // 750.
            return top + cell * (index / 3) + cell / 2f;
        }

        /**
         * The dot whose touch circle holds (x, y), or -1.
         */
        private int hit(float x, float y) {
            // Centres sit one cell apart, so touch circles of radius 0.35 cell never overlap; at
            // most one dot matches, and returning the first is enough.
            float radius = cellSize() * 0.35f;
            for (int i = 0; i < 9; i++) {
                float dx = x - centerX(i);
                float dy = y - centerY(i);
                if (dx * dx + dy * dy <= radius * radius) {
                    return i;
                }
            }
            return -1;
        }

        private void select(int index) {
            // Ignores -1 from hit and dots already joined, so each dot appears at most once.
            if (index < 0 || isSelected[index]) {
                return;
            }
            // A dot passed over between the last dot and this one is joined as well.
            if (!selected.isEmpty()) {
                int last = selected.get(selected.size() - 1);
                // When both the row sum and the column sum are even, the two dots lie two apart on
                // a line and the point halfway between them is a dot. Last 0 and index 8 give 2
                // and 2, so middle = 1*3 + 1 = 4. Last 0 and index 2 give 0 and 2, so middle = 1.
                // Last 0 and index 5 give an odd row sum, so there is no middle.
                int rowSum = index / 3 + last / 3;
                int colSum = index % 3 + last % 3;
                if (rowSum % 2 == 0 && colSum % 2 == 0) {
                    int middle = (rowSum / 2) * 3 + colSum / 2;
                    if (!isSelected[middle]) {
                        isSelected[middle] = true;
                        selected.add(middle);
                    }
                }
            }
            // The middle dot is added first, so the pattern's order matches the finger's path.
            isSelected[index] = true;
            selected.add(index);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Recorded on every action so the trailing line follows the finger.
            touchX = event.getX();
            touchY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch always discards the previous drawing, including a red one still
                    // waiting for showError's delayed clear.
                    clearPattern();
                    drawing = true;
                    // A touch that starts off a dot still starts a drawing; the first dot reached
                    // on MOVE begins the pattern.
                    select(hit(touchX, touchY));
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (drawing) {
                        select(hit(touchX, touchY));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (drawing) {
                        // Cleared before the callback, so a drawing that has just ended no longer
                        // counts as in progress for showError's delayed check.
                        drawing = false;
                        // Lifting without having touched a dot reports nothing.
                        if (!selected.isEmpty() && listener != null) {
                            StringBuilder pattern = new StringBuilder();
                            for (Integer i : selected) {
                                pattern.append(i);
                            }
                            listener.onPatternDetected(pattern.toString());
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture is dropped without calling the listener.
                    clearPattern();
                    break;
                default:
                    break;
            }
            invalidate();
            // Returning true on ACTION_DOWN keeps the MOVE and UP events coming to this view.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float cell = cellSize();
            int activeColor = wrong ? COLOR_WRONG : COLOR_SELECTED;

            // Lines are drawn before dots, so the dots cover the line ends.
            linePaint.setColor(activeColor);
            linePaint.setStrokeWidth(cell * 0.06f);
            for (int i = 1; i < selected.size(); i++) {
                int from = selected.get(i - 1);
                int to = selected.get(i);
                canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
            }
            if (drawing && !selected.isEmpty()) {
                int last = selected.get(selected.size() - 1);
                canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
            }

            for (int i = 0; i < 9; i++) {
                // Joined dots get a ring and a centre dot in the active colour; the others get
                // only a grey centre dot.
                if (isSelected[i]) {
                    dotPaint.setStyle(Paint.Style.STROKE);
                    dotPaint.setStrokeWidth(cell * 0.04f);
                    dotPaint.setColor(activeColor);
                    canvas.drawCircle(centerX(i), centerY(i), cell * 0.3f, dotPaint);
                    dotPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX(i), centerY(i), cell * 0.12f, dotPaint);
                } else {
                    dotPaint.setStyle(Paint.Style.FILL);
                    dotPaint.setColor(COLOR_DOT);
                    canvas.drawCircle(centerX(i), centerY(i), cell * 0.12f, dotPaint);
                }
            }
        }
    }
}
