/*
 * Holds one process-wide recognition setting in a lazily created, synchronized singleton; register
 * replaces it, clear drops it, and the sign and comment screens read it when they are built, with
 * null meaning no recognition check.
 */
package cn.org.bjca.anysign.android.api.core;

/**
 * 保存当前的手写识别配置（startOCR设置的最后一个）
 */
public class OcrCaptureManager {

    private static OcrCaptureManager instance;
    private OCRCapture capture;

    private OcrCaptureManager() {
    }

    public static synchronized OcrCaptureManager getInstance() {
        if (instance == null) {
            instance = new OcrCaptureManager();
        }
        return instance;
    }

    /**
     * The last registration wins, and any earlier capture is simply replaced.
     */
    public synchronized void register(OCRCapture ocr) {
        this.capture = ocr;
    }

    /**
     * @return 当前配置，未设置时为null（此时不做识别校验）
     */
    public synchronized OCRCapture getOCRCapture() {
        return capture;
    }

    public synchronized void clear() {
        capture = null;
    }
}
