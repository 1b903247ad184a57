/*
 * Draws a stroke rectangle around each detected face on the camera overlay. addFaces replaces the
 * stored rectangles, mapping each face from camera coordinates to view coordinates, and an empty
 * face array stops drawing. draw strokes all rectangles and returns their union as the area to
 * redraw, or null when stopped. The paint is static, so setFrameColor changes the colour for every
 * instance.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.IDrawObj;

import java.util.ArrayList;

/**
 * 绘制人脸框
 *
 * 
 */
@SuppressLint("NewApi")
public class FaceBounds implements IDrawObj {

	
	private static int mGridFirmColor = Color.GREEN;//外层框颜色
	
	private static final Paint frameFirmPaint = new Paint();
	static{
		Paint p = frameFirmPaint;
		p.setStrokeWidth(5.0f);
		p.setAntiAlias(true);
		p.setColor(mGridFirmColor);
		p.setStyle(Paint.Style.STROKE);
	}
	
	private boolean isStarted = false;
	private int mWidth;
    private int mHeight;
    
    private Rect dirtyArea = new Rect();
    
    private ArrayList<Rect> frameFirmRects = new ArrayList<Rect>();//外层框

	public FaceBounds(int containerW, int containerH) {
		mWidth = containerW;
		mHeight = containerH;
	}

	@Override
	public Rect draw(Canvas canvas) {
		
		if(isStarted){
			final Paint p = frameFirmPaint;
			   
            final ArrayList<Rect> rects = frameFirmRects;
			final Rect dirtyArea = this.dirtyArea;
			dirtyArea.setEmpty();
			
			final int size = rects.size();
			for(int i = 0; i < size; i++){
				Rect tmp = rects.get(i);
				canvas.drawRect(tmp, p);
				dirtyArea.union(tmp);
			}
			
			return dirtyArea;
		}
		
		return null;
	}
	
	
	@Override
	public void start() {
		
		if(!isStarted){
			isStarted = true;
		}
	}
	/**
	 * 设置人脸框颜色
	 * @param color
	 */
	public void setFrameColor(int color){
		
		mGridFirmColor = color;
		frameFirmPaint.setColor(color);
	}


	public void addFaces(Camera.Face[] faces, boolean mirror) {
		
		// An empty array clears the rectangles, so the old frames disappear on the next draw.
		if(faces.length > 0){
			frameFirmRects.clear();

            final int containerW = mWidth;
		    final int containerH = mHeight;

			for(int i = 0; i < faces.length; i++){
				Rect r = new Rect();

                Rect hardwareRect = faces[i].rect;

                hardCoordToViewCoord(containerW, containerH, hardwareRect, r, mirror);

				frameFirmRects.add(r);
			}
			isStarted = true;
		}else{
			frameFirmRects.clear();
			isStarted = false;
		}	
	}
    /**
     * Face rectangles span -1000..1000 on both axes. Example: a 1000x2000 view and a face at
     * (-500,-500,500,500) scale to (-250,-500,250,500), then shift by (500,1000) to
     * (250,500,750,1500); mirroring negates x before the scaling.
     */
    private void hardCoordToViewCoord(final int width, final int height, final Rect src, final Rect dst, final boolean mirror){
        Matrix matrix = new Matrix();
        matrix.setScale(mirror ? -1 : 1, 1);
        // 将(-1000,-1000)~(1000,1000)的人脸坐标映射到视图坐标
        matrix.postScale(width / 2000f, height / 2000f);
        matrix.postTranslate(width / 2f, height / 2f);
        RectF r = new RectF(src);
        matrix.mapRect(r);

        // Casting truncates each edge toward zero.
        dst.left = (int)r.left;
        dst.top  = (int)r.top;
        dst.right = (int)r.right;
        dst.bottom = (int)r.bottom;

    }

}
