/*
 * Captures finger strokes, draws them over an optional guide, and exports them as a cropped image
 * and a point list. Touch events feed addPoint into an in-progress IntList, and finishStroke moves
 * it into the finished list on pen-up or cancel. getStrokes merges both lists, and onDraw,
 * getInkBounds, getSignatureBitmap and getSignaturePoints all read through it, so an unfinished
 * stroke shows up everywhere. The static drawStrokes, transform and inkBounds helpers take plain
 * stroke arrays, so other code can redraw or shift strokes the same way. clear resets the strokes
 * and the time origin together.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;

/**
 * 手写板：记录手指的笔迹并绘制出来。
 * <p>
 * Strokes are kept as int arrays of (x, y, t) triples: pixels in this view, t in milliseconds from
 * the first pen-down since the last clear. The signature image is the ink's bounding box plus a
 * margin, on a transparent background; its points are the same strokes moved to that box's
 * origin.
 */
public class SignaturePad extends View {

    /** 无辅助线 */
    public static final int GUIDE_NONE = 0;
    /** 签名基线 */
    public static final int GUIDE_BASELINE = 1;
    /** 田字格（逐字书写） */
    public static final int GUIDE_GRID = 2;

    /**
     * Finished strokes, each a flat x, y, t array holding at least one whole triple; only
     * finishStroke adds to it.
     */
    private final ArrayList<int[]> strokes = new ArrayList<int[]>();
    /**
     * The stroke under the finger. It is null between strokes, so MOVE and UP events without a
     * preceding DOWN are ignored.
     */
    private IntList current;
    /**
     * Time origin for t values; -1 means nothing has been written since construction or the last
     * clear.
     */
    private long firstDownTime = -1;
    private final float density;
    private final float inkWidth;
    private final Paint inkPaint;
    private final Paint guidePaint;
    private int guide = GUIDE_BASELINE;

    public SignaturePad(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
        // Ink is three dp wide but never under two pixels: density 1 gives 3 px, and density 0.5
        // gives 2 px rather than 1.5.
        inkWidth = Math.max(2f, 3f * density);
        inkPaint = newInkPaint(inkWidth);
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setColor(Color.rgb(0xC8, 0xC8, 0xC8));
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(Math.max(1f, density));
        // The white background appears only on screen. Exported bitmaps start transparent because
        // drawStrokes never paints a background.
        setBackgroundColor(Color.WHITE);
    }

    /**
     * 笔迹画笔：黑色圆头
     */
    public static Paint newInkPaint(float width) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(width);
        // Round caps make a one-point stroke, which drawStrokes draws with drawPoint, show as a
        // dot as wide as the ink.
        p.setStrokeCap(Paint.Cap.ROUND);
        p.setStrokeJoin(Paint.Join.ROUND);
        return p;
    }

    /**
     * Takes GUIDE_NONE, GUIDE_BASELINE or GUIDE_GRID. Any other value draws no guide, because
     * onDraw matches only the last two.
     */
    public void setGuide(int guide) {
        this.guide = guide;
        invalidate();
    }

    public float getInkWidth() {
        return inkWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled pad refuses the whole gesture; SingleInputPanel uses this to block writing
        // while recognition runs.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the first pen-down after a clear sets the origin, so the t values of later
                // strokes keep counting on from it.
                if (firstDownTime < 0) {
                    firstDownTime = event.getEventTime();
                }
                current = new IntList();
                addPoint(event.getX(), event.getY(), event.getEventTime());
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops scrolling parents from taking over the gesture partway through a
                    // stroke.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    // Replays the samples batched into this event first, in order, so fast strokes
                    // keep their intermediate points and timestamps.
                    for (int h = 0; h < event.getHistorySize(); h++) {
                        addPoint(event.getHistoricalX(h), event.getHistoricalY(h), event.getHistoricalEventTime(h));
                    }
                    addPoint(event.getX(), event.getY(), event.getEventTime());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    addPoint(event.getX(), event.getY(), event.getEventTime());
                    finishStroke();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel also ends the stroke, keeping whatever points it already has.
                finishStroke();
                break;
            default:
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the MOVE and UP events keep arriving here.
        return true;
    }

    private void addPoint(float x, float y, long time) {
        int px = Math.round(x);
        int py = Math.round(y);
        // Milliseconds since the first pen-down; the DOWN that set the origin gets t = 0.
        int t = (int) (time - firstDownTime);
        // n counts ints, not points, so the previous point's x and y sit at n-3 and n-2. A dropped
        // repeat also drops its timestamp.
        int n = current.size();
        // A repeated position at the end of a stroke adds nothing to the ink.
        if (n >= 3 && current.get(n - 3) == px && current.get(n - 2) == py) {
            return;
        }
        current.add(px);
        current.add(py);
        current.add(t);
    }

    private void finishStroke() {
        // A stroke is kept only if it holds a whole point. current is always reset, so MOVE events
        // that come after this are ignored.
        if (current != null && current.size() >= 3) {
            strokes.add(current.toArray());
        }
        current = null;
    }

    /**
     * 清除全部笔迹
     */
    public void clear() {
        strokes.clear();
        current = null;
        firstDownTime = -1;
        invalidate();
    }

    public boolean isEmpty() {
        return strokes.isEmpty() && (current == null || current.size() == 0);
    }

    /**
     * 第一笔落笔的时间（SystemClock.uptimeMillis），未书写时为-1
     */
    public long getFirstDownTime() {
        return firstDownTime;
    }

    /**
     * 全部笔迹（本View的坐标），含正在书写的一笔
     */
    public int[][] getStrokes() {
        // Copies the finished list so that adding the in-progress stroke leaves the field
        // unchanged; the arrays inside the list are the same objects.
        ArrayList<int[]> all = new ArrayList<int[]>(strokes);
        if (current != null && current.size() >= 3) {
            all.add(current.toArray());
        }
        return all.toArray(new int[all.size()][]);
    }

    /**
     * 笔迹外接矩形加留白；未书写时为null
     */
    public Rect getInkBounds() {
        // The margin is the full ink width rounded up plus 8 dp, so the half-width of ink beyond
        // each outermost point stays inside the box. At density 2 the ink is 6 px and the margin
        // is 6 + 16 = 22 px.
        return inkBounds(getStrokes(), (int) Math.ceil(inkWidth) + Math.round(8 * density));
    }

    /**
     * @return 笔迹图片（透明底），未书写时为null
     */
    public Bitmap getSignatureBitmap() {
        int[][] all = getStrokes();
        // Shifting by (-left, -top) places the outermost points exactly one margin in from the
        // bitmap edges.
        Rect b = getInkBounds();
        if (b == null) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(b.width(), b.height(), Bitmap.Config.ARGB_8888);
        drawStrokes(new Canvas(bmp), all, 1f, -b.left, -b.top, inkPaint);
        return bmp;
    }

    /**
     * @return 笔迹点，原点为getSignatureBitmap()图片的左上角；未书写时为null
     */
    public int[][] getSignaturePoints() {
        Rect b = getInkBounds();
        if (b == null) {
            return null;
        }
        // Uses the same offset as getSignatureBitmap, so each point lands on its own ink in the
        // bitmap. The t values are unchanged (dt is 0).
        return transform(getStrokes(), 1f, -b.left, -b.top, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (guide == GUIDE_BASELINE) {
            // The baseline sits at three quarters of the height and spans the middle 84% of the
            // width.
            float y = h * 0.75f;
            canvas.drawLine(w * 0.08f, y, w * 0.92f, y, guidePaint);
        } else if (guide == GUIDE_GRID) {
            // Inset by the stroke width so the border isn't clipped at the view edges.
            float inset = guidePaint.getStrokeWidth();
            canvas.drawRect(inset, inset, w - inset, h - inset, guidePaint);
            Paint dashed = new Paint(guidePaint);
            // The centre cross uses 6 dp dashes with 4 dp gaps. It is drawn with a copy of the
            // paint so guidePaint stays solid.
            dashed.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
            Path cross = new Path();
            cross.moveTo(w / 2f, 0);
            cross.lineTo(w / 2f, h);
            cross.moveTo(0, h / 2f);
            cross.lineTo(w, h / 2f);
            canvas.drawPath(cross, dashed);
        }
        // Ink is drawn last so it covers the guides.
        drawStrokes(canvas, getStrokes(), 1f, 0, 0, inkPaint);
    }

    /**
     * 绘制笔迹：先缩放scale，再平移(dx, dy)
     */
    public static void drawStrokes(Canvas canvas, int[][] strokes, float scale, float dx, float dy, Paint paint) {
        // Null input, null strokes and arrays shorter than one triple are skipped.
        if (strokes == null) {
            return;
        }
        for (int[] s : strokes) {
            if (s == null || s.length < 3) {
                continue;
            }
            float x0 = s[0] * scale + dx;
            float y0 = s[1] * scale + dy;
            // A single point (3 ints) has no segment to draw, so it is drawn as a dot.
            if (s.length < 6) {
                canvas.drawPoint(x0, y0, paint);
                continue;
            }
            Path path = new Path();
            path.moveTo(x0, y0);
            // Steps by three and reads only x and y. The i + 2 bound ignores a trailing incomplete
            // triple.
            for (int i = 3; i + 2 < s.length; i += 3) {
                path.lineTo(s[i] * scale + dx, s[i + 1] * scale + dy);
            }
            canvas.drawPath(path, paint);
        }
    }

    /**
     * 变换笔迹点：坐标先缩放scale再平移(dx, dy)并取整，时间加dt
     */
    public static int[][] transform(int[][] strokes, float scale, float dx, float dy, int dt) {
        // Example: point (10, 20, 500) with scale 1, dx -6, dy -1 and dt 100 becomes (4, 19, 600).
        if (strokes == null) {
            return null;
        }
        int[][] out = new int[strokes.length][];
        for (int i = 0; i < strokes.length; i++) {
            int[] s = strokes[i];
            int[] t = new int[s.length];
            for (int j = 0; j + 2 < s.length; j += 3) {
                t[j] = Math.round(s[j] * scale + dx);
                t[j + 1] = Math.round(s[j + 1] * scale + dy);
                t[j + 2] = s[j + 2] + dt;
            }
            out[i] = t;
        }
        return out;
    }

    /**
     * 笔迹点的外接矩形向外扩margin；无点时为null
     */
    public static Rect inkBounds(int[][] strokes, int margin) {
        // Start values are extremes, so the first real point replaces all four.
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        boolean any = false;
        if (strokes != null) {
            for (int[] s : strokes) {
                for (int j = 0; s != null && j + 2 < s.length; j += 3) {
                    minX = Math.min(minX, s[j]);
                    maxX = Math.max(maxX, s[j]);
                    minY = Math.min(minY, s[j + 1]);
                    maxY = Math.max(maxY, s[j + 1]);
                    any = true;
                }
            }
        }
        if (!any) {
            return null;
        }
        // Right and bottom get an extra 1 because Rect treats them as exclusive. Points (10, 20)
        // and (30, 5) with margin 4 give Rect(6, 1, 35, 25), which is 29 by 24 pixels.
        return new Rect(minX - margin, minY - margin, maxX + margin + 1, maxY + margin + 1);
    }

    /**
     * Growable int array, so a stroke's points are not boxed.
     */
    private static final class IntList {
        /**
         * Starts with room for 32 points and doubles its size when full, so appends take amortized
         * constant time.
         */
        private int[] data = new int[96];
        private int size;

        void add(int v) {
            if (size == data.length) {
                int[] bigger = new int[size * 2];
                System.arraycopy(data, 0, bigger, 0, size);
                data = bigger;
            }
            data[size++] = v;
        }

        int get(int i) {
            return data[i];
        }

        int size() {
            return size;
        }

        /**
         * Returns a copy trimmed to size, so later adds do not change the array the caller holds.
         */
        int[] toArray() {
            int[] out = new int[size];
            System.arraycopy(data, 0, out, 0, size);
            return out;
        }
    }
}
