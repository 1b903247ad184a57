/*
 * Draws an overlay view above the camera preview from a list of draw objects, a focus border and
 * face bounds, which are created only after layout. Each onDraw draws every object, unions the
 * areas they report and schedules a redraw of that area after 33 ms, which keeps the animation
 * running at about 30 frames a second. A finished touch starts one focus request at the touch
 * point, and the autofocus callback reports the result to the border and allows the next request.
 * Detected faces go to the face bounds, mirrored for a front camera.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.ICameraCover;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.ICameraPreview;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.IDrawObj;

import java.util.ArrayList;

public class CameraCoverBase extends View implements ICameraCover {
	
	private static final int STATE_NONE_FOCUSING = 0;
	private static final int STATE_FOCUSING         = (1 << 0);
	
	/**
	 * The low eight bits of flags hold the focus state, and each state change keeps the other
	 * bits.
	 */
	private static final int MASK_STATE = 0xFF;
	
	private static final int frame_span_mills = 33;
	private static final int FPS = 30;//这里规定自动对焦过程帧率
	
	private int flags = 0;
	private ICameraPreview mPreview;
	
	
	
	private FocusBorder mFocusBorder;
	
	private FaceBounds mFaceBounds;
	
	
	private ArrayList<IDrawObj> drawObjList = new ArrayList<IDrawObj>();
	
	private Rect drawRect = new Rect();
	
	public CameraCoverBase(Context context) {
		super(context);
		addDrawObjects();
	}

	public CameraCoverBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		addDrawObjects();
	}

	public CameraCoverBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addDrawObjects();
	}

	@Override
	public void setCameraPreview(ICameraPreview preview) {
		
		mPreview = preview;
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One Rect is reused for each frame's union instead of being allocated inside onDraw.
        final Rect union = drawRect;
        union.setEmpty();
        final ArrayList<IDrawObj> drawObjListFinal = this.drawObjList;

        final int size = drawObjListFinal.size();
        for(int i = 0; i < size; i++){
            final IDrawObj obj = drawObjListFinal.get(i);
            final Rect tmp = obj.draw(canvas);
            if(tmp != null){
                union.union(tmp);
            }
        }

        postInvalidateDelayed(frame_span_mills, union.left, union.top, union.right, union.bottom);
    }

	
	/**
	 * add drawable objects
	 */
	private void addDrawObjects(){
		
		// Posted so that getWidth and getHeight are read after layout; until the runnable runs,
		// both fields stay null.
		post(new Runnable() {
			
			@Override
			public void run() {
				int width = CameraCoverBase.this.getWidth();
				int height = CameraCoverBase.this.getHeight();
				drawObjList.add(mFocusBorder = new FocusBorder(width, height));
				drawObjList.add(mFaceBounds = new FaceBounds(width, height));
			}
		});
	
	}
	 
	
	@Override
	@SuppressWarnings("deprecation")
	public boolean onTouchEvent(MotionEvent event) {
	    // A touch that arrives before the posted runnable has run meets a null border and lands in
	    // the catch, which resets the state.
	    try {
	        if(event.getActionMasked() == MotionEvent.ACTION_UP){

	        		int touchX = Math.round(event.getX());
	        		int touchY = Math.round(event.getY());
	        		
	        		// New focus requests are ignored while one is pending. The state is cleared
	        		// in the autofocus callback, or when the request fails below.
	        		if((flags & MASK_STATE) == STATE_NONE_FOCUSING && mPreview != null){
	        			flags = (flags & (~MASK_STATE)) | STATE_FOCUSING;
	        			mFocusBorder.setCenterPos(touchX, touchY);
	        			mFocusBorder.start();
	        			
	        			requestPreviewFocus();
	        		}
	        	
	        }
	    }catch (Exception e){
	        // handle exception in case user touch faster than the camera is initialized
	        flags = (flags & (~MASK_STATE));
	        AnySignLogger.e("Please wait for the page to load before your operation");
	    }

		invalidate();//刷新视图 
		return true;
	}
	
	private void requestPreviewFocus(){
		// The shared border rectangle, already moved to the touch point, is passed as the focus
		// area.
		mPreview.autoFocus(mFocusBorder.getBorderRect(), new Camera.AutoFocusCallback() {
			
			@Override
			public void onAutoFocus(boolean success, Camera camera) {
				mFocusBorder.onFocusResult(success);
				flags = (flags & (~MASK_STATE));
			}
		});
	}

	@Override
	public void setDetectedFaces(final Camera.Face[] faces) {
		
		// Faces are ignored until the posted runnable has created mFaceBounds.
		if(mFaceBounds != null){
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			int cameraId = mPreview.getCameraId();
			Camera.getCameraInfo(cameraId, cameraInfo);
			// A front camera's image is mirrored, so face x coordinates are flipped for it.
			boolean mirror = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
			mFaceBounds.addFaces(faces, mirror);
			invalidate();
		}
	}
	
	

}
