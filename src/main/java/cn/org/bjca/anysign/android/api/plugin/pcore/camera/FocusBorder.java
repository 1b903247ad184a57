/*
 * Animates the tap-to-focus rectangle on the camera overlay. start records the time and resets the
 * colour to white. Each draw sizes the rectangle by an interpolated pulse over 800 ms, and
 * onFocusResult turns it green or red and ends the animation 500 ms later. The 100x80 rectangle
 * and the paint are static, so every instance shares them; setCenterPos moves that rectangle, and
 * getBorderRect hands the same object out as the focus area.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.IDrawObj;

/**
 * draw focus border
 *
 * 
 */
public class FocusBorder implements IDrawObj{
	private static final int FRAME_TIME_SPAN = 800;//对焦框动画时长,单位:毫秒
	private static final int FRAME_TIME_SPAN_AFTER_FOCUS_RES = 500;
    
    private static final int SUCCESS_BORDER_COLOR = 0xFF00FF00;
    private static final int FAILED_BORDER_COLOR = 0xFFFF0000;
    private static final int DEFAULT_BORDER_COLOR = 0xFFFFFFFF;

    private boolean isStarted = false;
    private long startTimeMills;
    
    private boolean isFocusResGained = false;
    private long focusGianedTimeMills;


    private static final Rect BORDER = new Rect(0, 0, 100, 80);
    private Rect border_copy= new Rect();

    private int width;
    private int height;

    private static final Paint paint = new Paint();
    static{
        paint.setStrokeWidth(5.0f);
        paint.setAntiAlias(true);
        paint.setColor(DEFAULT_BORDER_COLOR);
        paint.setStyle(Paint.Style.STROKE);
        // The later call wins, so strokes are 2 pixels wide.
        paint.setStrokeWidth(2.0f);
    }


	public FocusBorder(int coverWidth, int coverHeight) {
		width = coverWidth;
		height = coverHeight;
	}

	@Override
	public Rect draw(Canvas canvas) {
        final long startTime = startTimeMills;
        final long span = FRAME_TIME_SPAN;
        final Rect ref = BORDER;		//对焦框位置
        final Rect cpy = border_copy;	//框

        if(isStarted){
            final float timeAfterBegin = System.currentTimeMillis() - startTime;
           
            // Once a result has been shown for 500 ms, the animation stops and draw returns the
            // plain rectangle.
            if(isFocusResGained && System.currentTimeMillis() - focusGianedTimeMills > (float) FRAME_TIME_SPAN_AFTER_FOCUS_RES){
                isStarted = false;
                cpy.set(ref);
            }else{
            	 final float percent = timeAfterBegin / span;

                 final float interpolated = 1f - getInterpolatorValue(percent);

                 cpy.set(ref);//更改后cpy仍是原来的框
                 // Example at percent 0.4: the pulse is 1.3 and interpolated is -0.3, so the inset
                 // is -15 by -12 and the 100x80 rectangle grows to 130x104; at 0, and from 0.8 on,
                 // it stays 100x80.
                 cpy.inset(Math.round((ref.width() >> 1) * interpolated), Math.round((ref.height() >> 1) * interpolated));

                 canvas.drawRect(cpy, paint);
                 // The dirty area halves left and top and doubles right and bottom, so
                 // (200,300,300,380) becomes (100,150,600,760).
                 cpy.set(ref.left >> 1, ref.top >> 1, ref.right << 1, ref.bottom << 1);//返回放大后的区域作为重绘范围
            }
           
        }else{
            cpy.setEmpty();
        }

        return cpy;
    }


    public void onFocusResult(boolean res){
        if(res){
            paint.setColor(SUCCESS_BORDER_COLOR);
        }else{
            paint.setColor(FAILED_BORDER_COLOR);
        }

        isFocusResGained = true;
        focusGianedTimeMills = System.currentTimeMillis();
    }

    @Override
    public void start() {

        if(!isStarted){
            isStarted = true;
            startTimeMills = System.currentTimeMillis();

            paint.setColor(DEFAULT_BORDER_COLOR);
            isFocusResGained = false;
        }
    }

    //对焦区域
    public void setCenterPos(int centerX, int centerY){
        final Rect ref = BORDER;

        int newLeft = centerX - (ref.width() >> 1);
        // newRight holds the top edge. Both edges are clamped so the rectangle stays inside the
        // cover; for example, a cover width of 720 and a center x of 700 give a left of 650, which
        // is clamped to 620.
        int newRight = centerY - (ref.height() >> 1);

        if(newLeft < 0){
            newLeft = 0;
        }else{
            int tmp = width - ref.width();
            if(newLeft > tmp){
                newLeft = tmp;
            }
        }

        if(newRight < 0){
            newRight = 0;
        }else{
            int tmp = height - ref.height();
            if(newRight > tmp){
                newRight = tmp;
            }
        }

        ref.offsetTo(newLeft, newRight);
    }

    public Rect getBorderRect(){
        return BORDER;
    }


    private float getInterpolatorValue(float input) {
        // Outside 0..0.8 the value is 1, so there is no inset; inside that range the added
        // parabola peaks at 0.3 when the input is 0.4.
        if (input >= 0.8 || input <= 0.0f) {
            return 1.0f;
        }
        return 1.0f + (-1.875f * input * input + 1.5f * input);
    }
}
