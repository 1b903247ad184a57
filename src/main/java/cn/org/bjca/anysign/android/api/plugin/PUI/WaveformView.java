package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 录音音量的波形显示：几条相位错开的正弦线，振幅随音量变化，两端收拢
 */
public class WaveformView extends View {

    private static final int LINES = 4;
    private static final float FREQUENCY = 1.5f;
    private static final float PHASE_STEP = 0.15f;
    private static final float IDLE_AMPLITUDE = 0.02f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float amplitude = IDLE_AMPLITUDE;
    private float phase = 0f;

    public WaveformView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(Math.max(1f, 1.5f * context.getResources().getDisplayMetrics().density));
    }

    /**
     * @param level 音量，0~1
     */
    public void updateAmplitude(float level) {
        amplitude = Math.max(IDLE_AMPLITUDE, Math.min(1f, level));
        phase += PHASE_STEP;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float mid = h / 2f;
        float maxHalf = h / 2f - paint.getStrokeWidth();
        for (int k = 0; k < LINES; k++) {
            float share = 1f - k / (float) LINES;
            paint.setAlpha(Math.round(255 * (k == 0 ? 1f : share * 0.6f)));
            path.reset();
            for (int x = 0; x <= w; x += 2) {
                float u = x / (float) w;
                float envelope = 1f - (2f * u - 1f) * (2f * u - 1f);
                double angle = 2 * Math.PI * FREQUENCY * u + phase + k * 0.6;
                float y = mid + (float) (maxHalf * amplitude * share * envelope * Math.sin(angle));
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
