package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.ICameraCover;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.ICameraPreview;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 相机预览：打开前置或后置摄像头，在本SurfaceView中预览，并提供对焦、拍照和人脸检测。
 * <p>
 * The view keeps the preview's aspect ratio inside the space it is given. Face detection
 * results go to the linked ICameraCover.
 */
@SuppressWarnings("deprecation")
public class Preview extends SurfaceView implements SurfaceHolder.Callback, ICameraPreview {

    /**
     * 摄像头是否支持自动对焦
     */
    public boolean supportAutoCamera = false;

    private Camera camera;
    private int cameraId = -1;
    private int displayOrientation = 0;
    private ICameraCover cover;
    private boolean surfaceReady = false;
    private boolean previewing = false;
    private boolean faceDetection = false;
    private boolean faceDetecting = false;
    private Camera.Size previewSize;

    public Preview(Context context) {
        super(context);
        getHolder().addCallback(this);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * 打开摄像头
     *
     * @param front    是否使用前置摄像头（没有时用后置）
     * @param pictureW 照片至少的宽度（像素，按长边计）
     * @param pictureH 照片至少的高度（像素，按短边计）
     * @return 是否已打开
     */
    public boolean openCamera(boolean front, int pictureW, int pictureH) {
        releaseCamera();
        int count = Camera.getNumberOfCameras();
        if (count <= 0) {
            return false;
        }
        int wanted = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
                break;
            }
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            AnySignLogger.e(e, "camera " + id + " not opened");
            camera = null;
            return false;
        }
        if (camera == null) {
            return false;
        }
        cameraId = id;
        try {
            Camera.Parameters p = camera.getParameters();
            List<String> focusModes = p.getSupportedFocusModes();
            supportAutoCamera = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
            if (supportAutoCamera) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            Camera.Size picture = pickPictureSize(p.getSupportedPictureSizes(), pictureW, pictureH);
            if (picture != null) {
                p.setPictureSize(picture.width, picture.height);
            }
            p.setPictureFormat(android.graphics.ImageFormat.JPEG);
            p.setJpegQuality(95);
            camera.setParameters(p);
        } catch (RuntimeException e) {
            AnySignLogger.w("camera parameters not applied: " + e.getMessage());
        }
        displayOrientation = computeDisplayOrientation(id);
        camera.setDisplayOrientation(displayOrientation);
        if (surfaceReady) {
            startPreview();
        }
        return true;
    }

    /**
     * The smallest size that covers the wanted one (long side against long side), else the
     * largest.
     */
    private static Camera.Size pickPictureSize(List<Camera.Size> sizes, int w, int h) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int wantLong = Math.max(w, h);
        int wantShort = Math.min(w, h);
        Camera.Size best = null;
        Camera.Size largest = null;
        for (Camera.Size s : sizes) {
            long area = (long) s.width * s.height;
            if (largest == null || area > (long) largest.width * largest.height) {
                largest = s;
            }
            int longSide = Math.max(s.width, s.height);
            int shortSide = Math.min(s.width, s.height);
            if (longSide >= wantLong && shortSide >= wantShort
                    && (best == null || area < (long) best.width * best.height)) {
                best = s;
            }
        }
        return best != null ? best : largest;
    }

    private int computeDisplayOrientation(int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        int degrees = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            switch (wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                default:
                    degrees = 0;
                    break;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters p = camera.getParameters();
            previewSize = pickPreviewSize(p.getSupportedPreviewSizes());
            if (previewSize != null) {
                p.setPreviewSize(previewSize.width, previewSize.height);
                camera.setParameters(p);
            }
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            previewing = true;
            requestLayout();
            applyFaceDetection();
        } catch (IOException e) {
            AnySignLogger.e(e, "camera preview not started");
        } catch (RuntimeException e) {
            AnySignLogger.e(e, "camera preview not started");
        }
    }

    /**
     * The size whose aspect ratio is nearest this view's (in the camera's landscape terms), the
     * larger one on a tie.
     */
    private Camera.Size pickPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int w = getWidth();
        int h = getHeight();
        boolean rotated = displayOrientation == 90 || displayOrientation == 270;
        double target = (w > 0 && h > 0) ? (rotated ? (double) h / w : (double) w / h) : 4.0 / 3.0;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size s : sizes) {
            double diff = Math.abs((double) s.width / s.height - target);
            if (best == null || diff < bestDiff - 0.01
                    || (Math.abs(diff - bestDiff) <= 0.01 && s.width * s.height > best.width * best.height)) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (previewSize != null && w > 0 && h > 0) {
            boolean rotated = displayOrientation == 90 || displayOrientation == 270;
            float aspect = rotated ? (float) previewSize.height / previewSize.width
                    : (float) previewSize.width / previewSize.height;
            if (w / aspect <= h) {
                h = Math.round(w / aspect);
            } else {
                w = Math.round(h * aspect);
            }
        }
        setMeasuredDimension(w, h);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopPreview();
    }

    @Override
    public void setCameraCover(ICameraCover cameraCover) {
        this.cover = cameraCover;
    }

    @Override
    public void takePicture(Camera.ShutterCallback shutterHandler, Camera.PictureCallback rawHandler,
                            Camera.PictureCallback jpegHandler) {
        if (camera == null) {
            return;
        }
        try {
            stopFaceDetection();
            camera.takePicture(shutterHandler, rawHandler, jpegHandler);
        } catch (RuntimeException e) {
            AnySignLogger.e(e, "picture not taken");
        }
    }

    /**
     * 对焦。rect为本View中的对焦区域（null为中央）。对焦请求失败时直接以失败回调，
     * 以便后续拍照照常进行。
     */
    @Override
    public boolean autoFocus(Rect rect, Camera.AutoFocusCallback afcb) {
        if (camera == null) {
            return false;
        }
        try {
            if (rect != null && getWidth() > 0 && getHeight() > 0) {
                Camera.Parameters p = camera.getParameters();
                if (p.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> areas = new ArrayList<Camera.Area>();
                    areas.add(new Camera.Area(viewToDriver(rect), 1000));
                    p.setFocusAreas(areas);
                    camera.setParameters(p);
                }
            }
            camera.cancelAutoFocus();
            camera.autoFocus(afcb);
            return true;
        } catch (RuntimeException e) {
            AnySignLogger.w("auto focus failed: " + e.getMessage());
            if (afcb != null) {
                afcb.onAutoFocus(false, camera);
            }
            return false;
        }
    }

    /**
     * Maps a rect in this view to the camera driver's -1000..1000 space, undoing the display
     * rotation and the front camera's mirroring.
     */
    private Rect viewToDriver(Rect rect) {
        Matrix toView = new Matrix();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        toView.setScale(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -1 : 1, 1);
        toView.postRotate(displayOrientation);
        toView.postScale(getWidth() / 2000f, getHeight() / 2000f);
        toView.postTranslate(getWidth() / 2f, getHeight() / 2f);
        Matrix toDriver = new Matrix();
        toView.invert(toDriver);
        RectF r = new RectF(rect);
        toDriver.mapRect(r);
        Rect out = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
        out.left = clamp(out.left);
        out.top = clamp(out.top);
        out.right = clamp(out.right);
        out.bottom = clamp(out.bottom);
        if (out.right <= out.left) {
            out.right = Math.min(1000, out.left + 1);
        }
        if (out.bottom <= out.top) {
            out.bottom = Math.min(1000, out.top + 1);
        }
        return out;
    }

    private static int clamp(int v) {
        return Math.max(-1000, Math.min(1000, v));
    }

    @Override
    public Camera getCameraInstance() {
        return camera;
    }

    @Override
    public void stopPreview() {
        if (camera == null) {
            return;
        }
        stopFaceDetection();
        try {
            camera.stopPreview();
        } catch (RuntimeException e) {
            AnySignLogger.w("preview not stopped: " + e.getMessage());
        }
        previewing = false;
    }

    @Override
    public int getCameraId() {
        return cameraId;
    }

    @Override
    public void setFaceDetection(boolean on) {
        faceDetection = on;
        applyFaceDetection();
    }

    private void applyFaceDetection() {
        if (camera == null || !previewing) {
            return;
        }
        if (faceDetection && !faceDetecting && getMaximumSupportedDetectableFaces() > 0) {
            camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
                @Override
                public void onFaceDetection(Camera.Face[] faces, Camera c) {
                    if (cover != null && faces != null) {
                        cover.setDetectedFaces(faces);
                    }
                }
            });
            try {
                camera.startFaceDetection();
                faceDetecting = true;
            } catch (RuntimeException e) {
                AnySignLogger.w("face detection not started: " + e.getMessage());
            }
        } else if (!faceDetection) {
            stopFaceDetection();
        }
    }

    private void stopFaceDetection() {
        if (camera != null && faceDetecting) {
            try {
                camera.stopFaceDetection();
            } catch (RuntimeException e) {
                AnySignLogger.w("face detection not stopped: " + e.getMessage());
            }
        }
        faceDetecting = false;
    }

    @Override
    public int getMaximumSupportedDetectableFaces() {
        if (camera == null) {
            return 0;
        }
        try {
            return camera.getParameters().getMaxNumDetectedFaces();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * 释放摄像头（Activity暂停时调用）
     */
    public void releaseCamera() {
        if (camera != null) {
            stopPreview();
            camera.setFaceDetectionListener(null);
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    /**
     * 当前摄像头的画面相对设备自然方向的旋转角度
     */
    public int getSensorOrientation() {
        if (cameraId < 0) {
            return 0;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    public boolean isFrontCamera() {
        if (cameraId < 0) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
}
