/*
 * Records microphone audio to a file through one MediaRecorder held by a process-wide singleton.
 * Callers set the output path with setFilePath, call startRecordAndFile, which returns an
 * ErrorCode value, and later call stopRecordAndFile. The recorder is built lazily on start. It is
 * released and cleared on stop or after a failed prepare, so each new recording gets a freshly
 * configured recorder and the current file path.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.os.Build;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.SDCardUtils;

import java.io.File;
import java.io.IOException;

public class MediaRecordUtils {

    /**
     * Result codes returned by startRecordAndFile. getErrorInfo turns a code into display text
     * from string resources; any unrecognised code falls to the unknown-error message.
     */
    class ErrorCode {
        public final static int SUCCESS = 1000; // 正常
        public final static int E_NOSDCARD = 1001; // 无SD卡
        public final static int E_STATE_RECODING = 1002; // 录音中
        public final static int E_UNKOWN = 1003; // 未知错误

        public String getErrorInfo(Context vContext, int vType) throws Resources.NotFoundException {
            String resultStr = "success";
            switch (vType) {
                case SUCCESS:
                    resultStr = "success";
                    break;
                case E_NOSDCARD:
                    resultStr = vContext.getResources().getString(R.string.error_no_sdcard);
                    break;
                case E_STATE_RECODING:
                    resultStr = vContext.getResources().getString(R.string.error_state_record);
                    break;
                case E_UNKOWN:
                default:
                    resultStr = vContext.getResources().getString(R.string.error_unknown);
                    break;
            }
            return resultStr;
        }
    }

    /**
     * Synchronized so concurrent first calls create a single instance; recording state is then
     * shared by every caller.
     */
    public static synchronized MediaRecordUtils getInstance() {// 同步静态方法
        if (mInstance == null) {
            mInstance = new MediaRecordUtils();
        }
        return mInstance;
    }

    private MediaRecorder mMediaRecorder;
    /**
     * True between a successful start and the next stop. A second start while it is set returns
     * E_STATE_RECODING without touching the recorder.
     */
    private boolean isRecord = false;
    private String filePath;
    private final static int VERSION_16 = 16;

    private static MediaRecordUtils mInstance = null;

    private MediaRecordUtils() {}

    public int startRecordAndFile() {
        int resultCode = ErrorCode.SUCCESS;
        if (SDCardUtils.isSDCardEnable()) {
            if (isRecord) {
                resultCode = ErrorCode.E_STATE_RECODING;
            } else {
                if (mMediaRecorder == null) {
                    // The output path is read here, so setFilePath must be called before starting;
                    // a null path makes the File constructor throw.
                    createMediaRecord();
                }
                try {
                    mMediaRecorder.prepare();
                    mMediaRecorder.start();
                    // The flag is set only after start() succeeds. After an IOException the
                    // recorder is released and rebuilt on the next attempt.
                    isRecord = true;
                    resultCode = ErrorCode.SUCCESS;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                    resultCode = ErrorCode.E_UNKOWN;
                }
            }
        } else {
            resultCode = ErrorCode.E_NOSDCARD;
        }
        return resultCode;
    }

    public void stopRecordAndFile() {
        close();
    }

    private void createMediaRecord() {
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 设置录音的声音来源
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 设置录制的输出格式
        mMediaRecorder.setAudioChannels(2); // 设置录制的音频通道数
        // Stereo at 44100 Hz. These settings come after setOutputFormat and before prepare, as
        // MediaRecorder requires.
        mMediaRecorder.setAudioSamplingRate(44100); // 设置录制的音频采样率
        int currentApiVersion;
        // Build.VERSION.SDK holds the API level as a string, so it is parsed into an int.
        currentApiVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
        LogUtils.i("当前系统版本号:" + currentApiVersion);
        if (currentApiVersion >= VERSION_16) {
            LogUtils.i("采用格式:HE_AAC");
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        } else {
            LogUtils.i("采用格式:AAC");
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        }
        // 32768 bits per second, that is 32 × 1024.
        mMediaRecorder.setAudioEncodingBitRate(32768);
        File file = new File(filePath);
        // Any file already at the path is deleted so the recording starts from an empty file.
        if (file.exists()) {
            file.delete();
        }
        mMediaRecorder.setOutputFile(filePath);
    }

    private void close() {
        if (mMediaRecorder != null) {
            LogUtils.i("stopRecord");
            // Cleared first so a failed stop still leaves the tool ready for a new start.
            isRecord = false;
            try {
                // MediaRecorder.stop throws RuntimeException when no valid data was recorded, as
                // with a stop right after start. The exception is swallowed so release still runs.
                mMediaRecorder.stop();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String fp) {
        this.filePath = fp;
    }
}
