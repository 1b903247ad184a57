/*
 * Runs one audio recording session at a time, putting one of two backends behind the
 * IMediaRecorder interface. A 3gp format uses the platform MediaRecorder (MediaRecorderBase), and
 * any other format uses ExtAudioRecorder. interfaceStartRecording picks and configures the
 * backend, then either shows an AudioDialog or starts recording at once. interfaceStopRecording or
 * a duration or size limit stops it, and saveRecording reads the cached file back, passes its
 * bytes to the OnRecordStatusListener and releases the backend. The context, AudioObj and recorder
 * fields are set by the init methods, so startRecording only succeeds after one of them has run.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.media;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.exceptions.FileManager;
import cn.org.bjca.anysign.android.api.plugin.AudioObj;
import cn.org.bjca.anysign.android.api.plugin.PUI.AudioDialog;
import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;

public class AnySignMediaRecorder {
    /**
     * The current backend. It is replaced when the format changes and set to null once released,
     * which makes the play and query methods return false or 0.
     */
    private IMediaRecorder mRecorder;
    private static AnySignMediaRecorder mInstance;
    /**
     * Because it is static, this flag is shared by every instance. It is set when a session starts
     * or a dialog is shown, and cleared on stop, save, a limit, destroy and every getInstance
     * call.
     */
    private static boolean occupied = false;
    private OnRecordStatusListener mListener;
    private Context mContext;
    private AudioObj mAudioObj;
    private AudioDialog dlgInstance;
    /**
     * Must match the name MediaRecorderBase uses, since saving reads and playback opens the same
     * file in the app cache directory.
     */
    private final String audioFileName = "audioRecord";
    /**
     * 2 × 1024 × 1024 bytes, the file size limit passed to either backend.
     */
    private static final int MAX_MEDIA_SIZE_BYTES = 2097152; 

    /**
     * Lazily creates the shared instance under the class lock. Each call also clears occupied, so
     * fetching the instance lets a new start go through even if a session was marked active.
     */
    public static AnySignMediaRecorder getInstance() {
        synchronized (AnySignMediaRecorder.class) {
            occupied = false;
            if (mInstance == null) {
                mInstance = new AnySignMediaRecorder();
            }
        }
        return mInstance;
    }

    private static class RecorderType {
        protected static final int TYPE_ANDROID_BUILTIN = 1;
        protected static final int TYPE_WAV_EXT = 2;

        /**
         * Only the exact, case-sensitive string "3gp" selects the platform recorder; any other
         * format, such as "wav", goes to ExtAudioRecorder.
         */
        protected static final int getRecorderType(AudioObj obj) {
            if (obj.getAudioFormat().equals("3gp")) {
                return TYPE_ANDROID_BUILTIN;
            } else {
                return TYPE_WAV_EXT;
            }
        }
    }

    public AnySignMediaRecorder() {

    }

    public void setMediaStatusListener(OnRecordStatusListener listener) {
        mListener = listener;
    }

    /**
     * Returns false without any callback when a session is already claimed. When setup fails, the
     * listener hears onPermissionDenied, whatever made the init method return false.
     */
    public boolean interfaceStartRecording(Context ctx, AudioObj obj) {
        boolean res_b = false;

        if (!occupied) {
            switch (RecorderType.getRecorderType(obj)) {
                case RecorderType.TYPE_ANDROID_BUILTIN: {
                    res_b = initAndroidBuiltInRecorder(ctx, obj);

                    if (!res_b && mListener != null) {
                        mListener.onPermissionDenied();
                    }
                    break;
                }
                case RecorderType.TYPE_WAV_EXT: {
                    res_b = initWaveRecorder(ctx, obj);

                    if (res_b) {
                        break;

                    }
                    if (mListener != null) {
                        mListener.onPermissionDenied();

                    }

                    break;

                }
                // Not reached, because getRecorderType returns only the two values above.
                default:

                    break;

            }
        }

        return res_b;

    }

    /**
     * Clears occupied even when stopping fails. The recording is saved here only when no audio UI
     * is shown, and the save result does not affect the return value, which is true exactly when
     * stopRecording succeeded.
     */
    public boolean interfaceStopRecording(Context ctx, AudioObj obj) {

        boolean result = false;

        boolean res = stopRecording();

        occupied = false;

        if (res) {

            if (!obj.isShowAudioUI()) {

                saveRecording();
            }

            result = true;

        }

        return result;

    }

    /**
     * Needs the context, AudioObj and recorder set by an init method; if any is missing, the
     * method only logs and returns false.
     */
    public boolean startRecording() {

        boolean result = false;

        if (mContext == null) {

            AnySignLogger.w("recorder could not be started, Context is null.");

        } else if (mAudioObj == null) {

            AnySignLogger.w("recorder could not be started, AudioObj is null.");

        } else if (mRecorder == null) {

            AnySignLogger.w("recorder could not be started, MediaRecorder is null.");

        } else {

            // The platform path prepares and starts in separate steps so each failure is logged on
            // its own. MediaRecorderBase.prepare sets the source, format, encoder and limits
            // before the platform prepare.
            if (mRecorder instanceof MediaRecorderBase) {

                MediaRecorderBase recorder_ref = (MediaRecorderBase) mRecorder;

                try {

                    recorder_ref.prepare();

                } catch (Exception e) {

                    AnySignLogger.e(e, "IllegalStateException preparing MediaRecorder: " + e.getMessage());

                    return result;

                }

                try {

                    recorder_ref.start();

                } catch (Exception e) {

                    AnySignLogger.e(e, "IllegalStateException starting MediaRecorder: " + e.getMessage());

                    return result;

                }

            }

            // ExtAudioRecorder is prepared and started in one try block, so either failure returns
            // false before the listener is told anything.
            if (mRecorder instanceof ExtAudioRecorder) {

                ExtAudioRecorder recorder_ref = (ExtAudioRecorder) mRecorder;

                try {

                    recorder_ref.prepare();

                    recorder_ref.start();

                } catch (Exception e) {

                    AnySignLogger.e(e, "IllegalStateException starting MediaRecorder: " + e.getMessage());

                    return result;

                }

            }

            if (mListener != null) {

                mListener.onStartRecording();

            }

            // The listener notification and occupied are reached only after the backend started
            // without throwing.
            occupied = true;

            result = true;

        }

        return result;

    }

    /**
     * The info listener is cleared first so that a limit callback cannot stop or save the
     * recording again while it is being stopped. On an exception, onStopRecording is not called
     * and false is returned.
     */
    public boolean stopRecording() {

        boolean result = false;

        if (mRecorder == null) {

            AnySignLogger.w("Wave recorder could not be stoped, MediaRecorder is null.");

        } else {

            try {

                mRecorder.setOnInfoListener(null);

                mRecorder.stop();

            } catch (Exception e) {

                AnySignLogger.e(e, "Exception stopping MediaRecorder: " + e.getMessage());

                return result;

            }

            if (mListener != null) {

                mListener.onStopRecording();

            }

            result = true;

        }

        return result;

    }

    /**
     * The file is read only when a listener exists, and a failed read still reports onDataSaved
     * with null bytes. The backend is then released, so true means a recorder was present to
     * release; afterwards playRecording and the queries find no recorder.
     */
    public boolean saveRecording() {

        boolean result = false;

        if (mContext == null) {

            AnySignLogger.w("Wave recorder could not be saved, Context is null.");

        } else {

            Context ctx_ref = mContext;

            if (mListener != null) {

                byte[] bRecord = FileManager.readBytesFromAppCache(ctx_ref, audioFileName, true);

                if (bRecord != null) {
                    mListener.onDataSaved(MediaType.MEDIA_TYPE_AUDIO, bRecord);
                } else {
                    mListener.onDataSaved(MediaType.MEDIA_TYPE_AUDIO, null);
                    AnySignLogger.saveLog("onMediaStopPlaying():read media failed", true);
                }

            }

            occupied = false;

            if (mRecorder != null) {

                releaseMediaRecorder();

                result = true;

            }

        }

        return result;

    }

    /**
     * Exceptions from the backend are logged and turned into false. MediaRecorderBase.play catches
     * its own errors, so with that backend a failed playback still returns true.
     */
    public boolean playRecording() {

        boolean result = false;

        if (mRecorder == null) {

            AnySignLogger.w("Wave recorder could not be played, MediaPlayer is null.");
        } else {
            try {
                mRecorder.play();
                result = true;

            } catch (Exception e) {
                AnySignLogger.e(e, "Exception stopping MediaRecorder: " + e.getMessage());
            }

        }
        return result;
    }

    public boolean stopPlay() {
        boolean result = false;

        if (mRecorder == null) {
            AnySignLogger.w("Wave recorder could not be played, MediaPlayer is null.");
        } else {
            try {
                mRecorder.stopPlay();
                result = true;
            } catch (Exception e) {
                AnySignLogger.e(e, "Exception stopping MediaRecorder: " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Returns 0 with no recorder. Otherwise it returns the backend's value, which
     * MediaRecorderBase takes from its player and reports as 0 before any playback.
     */
    public int getAudioDuration() {
        int duration = 0;
        if (mRecorder == null) {
            AnySignLogger.w("Wave recorder could not be played, MediaPlayer is null.");
        } else {
            duration = mRecorder.getAudioDuration();

        }
        return duration;
    }

    /**
     * Returns 0 when no recorder exists, for example after saveRecording has released it.
     */
    public int getMaxAmplitude() {
        int amplitude = 0;

        if (mRecorder == null) {
            AnySignLogger.w("Wave recorder could not be played, MediaPlayer is null.");
        } else {
            amplitude = mRecorder.getMaxAmplitude();
        }
        return amplitude;
    }

    /**
     * Leaves mInstance in place, so getInstance afterwards returns this same object with all its
     * state cleared.
     */
    public void destroy() {
        releaseMediaRecorder();
        setMediaStatusListener(null);
        mListener = null;
        mAudioObj = null;
        occupied = false;
        mRecorder = null;
        mContext = null;
        mAudioObj = null;
        dlgInstance = null;
    }

    /**
     * reset runs before release, and the field is nulled so later calls see no recorder instead of
     * a released one.
     */
    private void releaseMediaRecorder() {

        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }

    }

    /**
     * The dialog cannot be dismissed by touching outside it or pressing back. It receives this
     * recorder and the listener passed in; that parameter shadows the field of the same name.
     */
    private void showAudioUI(Context ctx, AudioObj obj, final OnRecordStatusListener mListener) {
        if (dlgInstance != null) {
            dlgInstance = null;
        }
        dlgInstance = new AudioDialog(ctx, this, obj, mListener);
        dlgInstance.setCanceledOnTouchOutside(false);
        dlgInstance.setCancelable(false);
        dlgInstance.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dlgInstance.show();
    }

    /**
     * An existing MediaRecorderBase is reused after reset, and any other backend is reset and
     * replaced. The result stays true unless the no-UI path fails to start, so when the UI is
     * shown, success only means the dialog was opened.
     */
    private boolean initAndroidBuiltInRecorder(Context ctx, AudioObj obj) {
        boolean result = true;
        final AudioObj _obj = obj;
        mContext = ctx;
        mAudioObj = obj;
        if (mRecorder == null) {
            mRecorder = new MediaRecorderBase(ctx, obj);
        } else {
            if (!(mRecorder instanceof MediaRecorderBase)) {
                mRecorder.reset();
                mRecorder = new MediaRecorderBase(ctx, obj);
            } else {
                mRecorder.reset();
            }
        }

        // The branches above guarantee a MediaRecorderBase here. The concrete type is needed for
        // setOutputFile, which IMediaRecorder does not declare.
        final MediaRecorderBase recorder_ref = (MediaRecorderBase) mRecorder;

        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {

                switch (what) {

                // 达到录音最大时长

                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:

                        // With the audio UI shown, reaching the duration limit only clears
                        // occupied. Without the UI, the recorder is stopped, and the stop callback
                        // and save run only if a listener is set.
                        try {

                            if (!_obj.isShowAudioUI()) {
                                recorder_ref.stop();
                                if (mListener != null) {
                                    mListener.onStopRecording();
                                    saveRecording();
                                }

                            }

                            occupied = false;

                        } catch (IllegalStateException e) {

                            // An IllegalStateException from stop is logged and still clears
                            // occupied, so a later start is not blocked.
                            e.printStackTrace();

                            AnySignLogger.e(e, "Recorder stopped before start().");

                            occupied = false;

                        }

                        break;

                    // 达到录音文件最大值

                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:

                        // A size limit stops recording and notifies the listener; without the
                        // audio UI the file is also saved here.
                        try {

                            recorder_ref.stop();

                            if (mListener != null) {

                                mListener.onStopRecording();

                            }

                            if (!_obj.isShowAudioUI()) {
                                saveRecording();
                            }

                            occupied = false;

                        } catch (IllegalStateException e) {

                            e.printStackTrace();

                            AnySignLogger.e(e, "Recorder stopped before start().");

                            occupied = false;

                        }

                        break;

                    default:

                        break;

                }

            }

        });

        recorder_ref.setOutputFile(FileManager.getAppCacheDir(ctx) + audioFileName);

        // AudioObj gives the limit in seconds, but the recorder expects milliseconds: 60 becomes
        // 60000.
        mRecorder.setMaxDuration(obj.getMaxDuration() * 1000);

        mRecorder.setMaxFileSize(MAX_MEDIA_SIZE_BYTES);

        if (obj.isShowAudioUI()) {

            // UI

            showAudioUI(ctx, obj, mListener);

        } else {

            if (!startRecording()) {

                return false;

            }

        }

        // occupied is set in both branches, so with the UI shown the session is claimed before any
        // recording has started.
        occupied = true;

        return result;

    }

    /**
     * Mirrors initAndroidBuiltInRecorder for ExtAudioRecorder, except that a null from getInstanse
     * is logged as an unsupported device and returns false.
     */
    private boolean initWaveRecorder(Context ctx, AudioObj obj) {
        boolean result = false;
        final AudioObj _obj = obj;
        mContext = ctx;
        mAudioObj = obj;

        if (mRecorder == null) {
            mRecorder = ExtAudioRecorder.getInstanse(false);
            if (mRecorder != null) {
            } else {
                AnySignLogger.w("Wave recorder could not be initialized, unsupported device.");
                return result;
            }

        } else {

            // The old backend is reset before it is replaced; if the new one is null, mRecorder is
            // left null and false is returned.
            if (!(mRecorder instanceof ExtAudioRecorder)) {

                mRecorder.reset();

                mRecorder = ExtAudioRecorder.getInstanse(false);

                if (mRecorder != null) {
                } else {
                    AnySignLogger.w("Wave recorder could not be initialized, unsupported device.");
                    return result;
                }

            } else {
                mRecorder.reset();
            }
        }

        // The concrete type is needed for setOutputFile.
        final ExtAudioRecorder recorder_ref = (ExtAudioRecorder) mRecorder;

        // Same limit handling as the MediaRecorder path: a limit saves the file only when no UI
        // is shown.
        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                switch (what) {
                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:

                        try {

                            // Unlike the size limit below, the duration limit stops the recorder
                            // only when no UI is shown, and it notifies and saves only if a
                            // listener is set.
                            if (!_obj.isShowAudioUI()) {

                                recorder_ref.stop();

                                if (mListener != null) {

                                    mListener.onStopRecording();

                                    saveRecording();

                                }

                            }

                            occupied = false;

                        } catch (IllegalStateException e) {

                            e.printStackTrace();

                            AnySignLogger.e(e, "Recorder stopped before start().");

                            occupied = false;

                        }

                        break;

                    case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
                        try {
                            recorder_ref.stop();
                            if (mListener != null) {
                                mListener.onStopRecording();
                            }
                            if (!_obj.isShowAudioUI()) {
                                saveRecording();
                            }
                            occupied = false;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            AnySignLogger.e(e, "Recorder stopped before start().");
                            occupied = false;
                        }
                        break;

                    default:
                        break;

                }

            }

        });

        recorder_ref.setOutputFile(FileManager.getAppCacheDir(ctx) + audioFileName);

        // Converts seconds to milliseconds, as in the platform path.
        mRecorder.setMaxDuration(obj.getMaxDuration() * 1000);

        mRecorder.setMaxFileSize(MAX_MEDIA_SIZE_BYTES);

        if (obj.isShowAudioUI()) {

            // UI

            showAudioUI(ctx, obj, mListener);

        } else {

            // A failed start returns false, as in the MediaRecorder path.
            if (!this.startRecording()) {

                return false;

            }

        }

        // Claimed in both branches, including when only the dialog was shown.
        occupied = true;

        return true;

    }

}
