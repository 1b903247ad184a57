/*
 * Stand-in for the signing SDK's native helper library (com.bjca.xinshoushu.utils): GraphicUtil, its
 * face detector. It hands on to OpenCV's Haar cascade classifier from the org.openpnp:opencv package
 * (which bundles OpenCV's native library for Linux x86_64 and ARMv8, among others): openFaceDetector
 * loads the cascade file, doFaceDetect finds the faces in a bitmap, releaseFaceDetector drops the
 * classifier. OpenCV is reached by reflection, as a run-time dependency: without that package on the
 * class path (or where its native library does not load) openFaceDetector answers false and
 * doFaceDetect finds no face.
 */
package com.bjca.xinshoushu.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import java.lang.reflect.Array;

public final class GraphicUtil {

    private static final String TAG = "GraphicUtil";

    /** The loaded classifier (org.opencv.objdetect.CascadeClassifier), or null. */
    private static Object classifier;
    private static boolean openCvLoaded;

    private GraphicUtil() {
    }

    /**
     * Loads the Haar cascade at cascadePath; true if the detector is ready.
     */
    public static synchronized boolean openFaceDetector(String cascadePath) {
        releaseFaceDetector();
        try {
            loadOpenCv();
            Class<?> type = opencv("org.opencv.objdetect.CascadeClassifier");
            Object loaded = type.getConstructor(String.class).newInstance(cascadePath);
            if ((Boolean) type.getMethod("empty").invoke(loaded)) {
                Log.w(TAG, "no cascade read from " + cascadePath);
                return false;
            }
            classifier = loaded;
            return true;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            Log.w(TAG, "face detector not available: " + e);
            return false;
        }
    }

    /**
     * Finds the faces in bitmap that are at least minFaceRatio of its smaller side across. Up to
     * faces.length of them are stored in faces (in bitmap pixels); returns how many were found,
     * 0 when no detector is open.
     */
    public static synchronized int doFaceDetect(Bitmap bitmap, Rect[] faces, float minFaceRatio) {
        if (classifier == null || bitmap == null) {
            return 0;
        }
        Object gray = null;
        Object found = null;
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] argb = new int[width * height];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            byte[] luma = new byte[argb.length];
            for (int i = 0; i < argb.length; i++) {
                int c = argb[i];
                luma[i] = (byte) ((77 * ((c >> 16) & 0xff) + 150 * ((c >> 8) & 0xff) + 29 * (c & 0xff)) >> 8);
            }

            Class<?> mat = opencv("org.opencv.core.Mat");
            Class<?> matOfRect = opencv("org.opencv.core.MatOfRect");
            Class<?> size = opencv("org.opencv.core.Size");
            int cv8uc1 = opencv("org.opencv.core.CvType").getField("CV_8UC1").getInt(null);

            gray = mat.getConstructor(int.class, int.class, int.class).newInstance(height, width, cv8uc1);
            mat.getMethod("put", int.class, int.class, byte[].class).invoke(gray, 0, 0, luma);
            opencv("org.opencv.imgproc.Imgproc").getMethod("equalizeHist", mat, mat).invoke(null, gray, gray);

            found = matOfRect.getConstructor().newInstance();
            double min = Math.max(1, Math.round(Math.min(width, height) * minFaceRatio));
            Object minSize = size.getConstructor(double.class, double.class).newInstance(min, min);
            Object maxSize = size.getConstructor().newInstance();
            classifier.getClass().getMethod("detectMultiScale", mat, matOfRect, double.class, int.class,
                    int.class, size, size).invoke(classifier, gray, found, 1.1, 3, 0, minSize, maxSize);

            Object rects = matOfRect.getMethod("toArray").invoke(found);
            int count = Array.getLength(rects);
            for (int i = 0; faces != null && i < count && i < faces.length; i++) {
                Object r = Array.get(rects, i);
                Class<?> rect = r.getClass();
                int x = rect.getField("x").getInt(r);
                int y = rect.getField("y").getInt(r);
                faces[i] = new Rect(x, y, x + rect.getField("width").getInt(r), y + rect.getField("height").getInt(r));
            }
            return count;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            Log.w(TAG, "face detection failed: " + e);
            return 0;
        } finally {
            release(gray);
            release(found);
        }
    }

    /**
     * Drops the detector; true (there is nothing that can fail).
     */
    public static synchronized boolean releaseFaceDetector() {
        classifier = null;
        return true;
    }

    private static void loadOpenCv() throws ReflectiveOperationException {
        if (!openCvLoaded) {
            opencv("nu.pattern.OpenCV").getMethod("loadLocally").invoke(null);
            openCvLoaded = true;
        }
    }

    private static Class<?> opencv(String name) throws ClassNotFoundException {
        return Class.forName(name, true, GraphicUtil.class.getClassLoader());
    }

    private static void release(Object mat) {
        if (mat != null) {
            try {
                mat.getClass().getMethod("release").invoke(mat);
            } catch (ReflectiveOperationException | RuntimeException e) {
                // nothing more to free
            }
        }
    }
}
