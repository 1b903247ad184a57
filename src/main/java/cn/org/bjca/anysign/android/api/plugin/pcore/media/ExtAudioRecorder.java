/*
 * Records microphone audio as mono 16-bit PCM into a WAV file and plays the result back.
 * getInstanse tries sample rates in a preferred order and keeps the first AudioRecord that
 * initializes. prepare writes a placeholder header, and start launches a worker thread that
 * appends samples and checks the limits. stop or reset then ends that thread and rewrites the
 * header with the final data length. The state field enforces the call order. running, peak and
 * payloadBytes are volatile because the worker writes them while the caller's thread reads them.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.media;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * WAV录音：用AudioRecord采集单声道16位PCM，写成WAV文件，并可用MediaPlayer回放。
 * <p>
 * Used like MediaRecorder: setOutputFile, setMaxDuration, setMaxFileSize, prepare, start, stop,
 * reset, release; a call in the wrong state throws IllegalStateException. When the duration or
 * size limit is reached, recording stops taking samples and the OnInfoListener gets
 * MEDIA_RECORDER_INFO_MAX_DURATION_REACHED or MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED on the main
 * thread (its MediaRecorder argument is null); stop() then closes the file.
 */
public class ExtAudioRecorder implements IMediaRecorder {

    /**
     * Orders in which getInstanse tries rates: the first list starts with the highest rate, the
     * second starts at 16000 Hz and below and tries the higher rates last.
     */
    private static final int[] RATES_HIGH_FIRST = {44100, 22050, 16000, 11025, 8000};
    private static final int[] RATES_SPEECH_FIRST = {16000, 11025, 8000, 22050, 44100};
    private static final int CHANNELS = 1;
    private static final int BITS = 16;
    /**
     * Size of the PCM WAV header that wavHeader builds; sample data starts right after it, and the
     * file size limit counts these bytes too.
     */
    private static final int HEADER_BYTES = 44;

    /**
     * Each public method checks these states and throws IllegalStateException outside its allowed
     * state; RELEASED is final because reset does not leave it.
     */
    private static final int STATE_INITIALIZING = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_STOPPED = 3;
    private static final int STATE_RELEASED = 4;

    private final int sampleRate;
    private final int bufferBytes;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AudioRecord audioRecord;
    private MediaPlayer player;
    private MediaRecorder.OnInfoListener infoListener;
    private String filePath;
    private RandomAccessFile file;
    private Thread worker;
    /**
     * Cleared by stop, reset or a reached limit to end the worker loop; volatile so the worker
     * sees the change without locking.
     */
    private volatile boolean running = false;
    /**
     * Largest absolute sample since the last getMaxAmplitude call; the worker raises it and
     * getMaxAmplitude zeroes it.
     */
    private volatile int peak = 0;
    /**
     * Bytes of PCM written after the header; it drives the limit checks, getAudioDuration and the
     * final header.
     */
    private volatile long payloadBytes = 0;
    /**
     * Zero means no limit for both limits; the setters clamp negative arguments to zero.
     */
    private int maxDurationMs = 0;
    private long maxFileSize = 0;
    private int state = STATE_INITIALIZING;

    private ExtAudioRecorder(AudioRecord record, int sampleRate, int bufferBytes) {
        this.audioRecord = record;
        this.sampleRate = sampleRate;
        this.bufferBytes = bufferBytes;
    }

    /**
     * 取得可用的录音器
     *
     * @param speechQuality true-优先尝试16kHz及以下的采样率，false-优先尝试最高采样率
     * @return 设备上没有可用的采样率时为null
     */
    public static ExtAudioRecorder getInstanse(boolean speechQuality) {
        for (int rate : speechQuality ? RATES_SPEECH_FIRST : RATES_HIGH_FIRST) {
            AudioRecord record = createRecord(rate);
            if (record != null) {
                int min = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                // The buffer holds at least 100 ms of audio, rate / 10 samples of 2 bytes each, so
                // 16000 Hz gives 3200 bytes, raised to the platform minimum when that is larger.
                // createRecord used the same size, and the record it built is kept so prepare does
                // not open another.
                return new ExtAudioRecorder(record, rate, Math.max(min, rate / 10 * 2));
            }
        }
        // Reached only when no rate in the chosen list yields an initialized AudioRecord.
        return null;
    }

    private static AudioRecord createRecord(int rate) {
        try {
            int min = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize returns a non-positive error code when the rate or format is
            // rejected, so no record is built for that rate.
            if (min <= 0) {
                return null;
            }
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, rate / 10 * 2));
            // The constructor can return a record that is not initialized instead of throwing;
            // such a record is released so its native resources are freed before the next rate is
            // tried.
            if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                return record;
            }
            record.release();
        } catch (RuntimeException e) {
            AnySignLogger.w("AudioRecord unavailable at " + rate + " Hz: " + e.getMessage());
        }
        return null;
    }

    public void setOutputFile(String path) {
        if (state != STATE_INITIALIZING) {
            throw new IllegalStateException("setOutputFile() called after prepare()");
        }
        this.filePath = path;
    }

    @Override
    public void setOnInfoListener(MediaRecorder.OnInfoListener listener) {
        this.infoListener = listener;
    }

    @Override
    public void setMaxDuration(int max_duration) {
        this.maxDurationMs = Math.max(0, max_duration);
    }

    @Override
    public void setMaxFileSize(long max_file_size) {
        this.maxFileSize = Math.max(0, max_file_size);
    }

    /**
     * 打开输出文件并写入WAV文件头
     */
    public void prepare() throws IOException {
        if (state != STATE_INITIALIZING) {
            throw new IllegalStateException("prepare() called in state " + state);
        }
        if (filePath == null) {
            throw new IllegalStateException("no output file");
        }
        if (audioRecord == null) {
            audioRecord = createRecord(sampleRate);
            if (audioRecord == null) {
                throw new IOException("audio input unavailable");
            }
        }
        // setLength(0) truncates an existing file so bytes from an earlier, longer recording do
        // not follow the new data. The zero-length header reserves the 44 bytes that closeFile
        // later overwrites.
        file = new RandomAccessFile(filePath, "rw");
        file.setLength(0);
        file.write(wavHeader(0));
        // The counters are zeroed here so a recorder reused after reset starts from zero.
        payloadBytes = 0;
        peak = 0;
        state = STATE_READY;
    }

    @Override
    public void start() {
        if (state != STATE_READY) {
            throw new IllegalStateException("start() called in state " + state);
        }
        audioRecord.startRecording();
        // startRecording can leave the record idle without throwing, so the recording state is
        // checked before any thread is started.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            throw new IllegalStateException("audio input did not start");
        }
        // running is set before the thread starts so that capture's loop condition is already true
        // on its first check.
        running = true;
        state = STATE_RECORDING;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                capture();
            }
        }, "AnySign-WAV");
        worker.start();
    }

    private void capture() {
        // With 3200 buffer bytes this is 1600 shorts per read, about 100 ms at 16000 Hz; bytes
        // holds the same samples as little-endian pairs.
        short[] buffer = new short[bufferBytes / 2];
        byte[] bytes = new byte[buffer.length * 2];
        long bytesPerSecond = (long) sampleRate * CHANNELS * BITS / 8;
        while (running) {
            // Zero or a negative error code from read is skipped, and the loop checks running
            // again.
            int n = audioRecord.read(buffer, 0, buffer.length);
            if (n <= 0) {
                continue;
            }
            int loudest = 0;
            for (int i = 0; i < n; i++) {
                short v = buffer[i];
                // Each sample is stored low byte first, as WAV PCM requires: -2 (0xFFFE) becomes
                // 0xFE followed by 0xFF.
                bytes[i * 2] = (byte) v;
                bytes[i * 2 + 1] = (byte) (v >> 8);
                loudest = Math.max(loudest, Math.abs((int) v));
            }
            // peak is raised only here and lowered only by getMaxAmplitude.
            peak = Math.max(peak, loudest);
            try {
                file.write(bytes, 0, n * 2);
            } catch (IOException e) {
                AnySignLogger.e(e, "WAV data not written");
                // A write failure ends the loop; stop or reset still closes the file and rewrites
                // the header with the bytes counted so far.
                running = false;
                break;
            }
            payloadBytes += n * 2;
            // Elapsed time comes from bytes: at 16000 Hz mono 16-bit, bytesPerSecond is 32000, so
            // 320000 payload bytes are 10000 ms. Duration is tested first, so when both limits are
            // hit on the same read only the duration event is posted.
            if (maxDurationMs > 0 && payloadBytes * 1000 / bytesPerSecond >= maxDurationMs) {
                limitReached(MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED);
            } else if (maxFileSize > 0 && payloadBytes + HEADER_BYTES >= maxFileSize) {
                limitReached(MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED);
            }
        }
    }

    /**
     * Clears running so the loop exits after this pass, then posts the event to the main thread.
     * The file stays open and state stays RECORDING until stop is called.
     */
    private void limitReached(final int what) {
        running = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the posted task runs, so a reset before then, which
                // clears it, means no event is delivered.
                MediaRecorder.OnInfoListener l = infoListener;
                if (l != null) {
                    l.onInfo(null, what, 0);
                }
            }
        });
    }

    @Override
    public void stop() {
        if (state != STATE_RECORDING) {
            throw new IllegalStateException("stop() called in state " + state);
        }
        finishRecording();
        state = STATE_STOPPED;
    }

    /**
     * Shared by stop and reset. The worker is told to leave its loop, then joined for at most 2
     * seconds. The join is skipped when called on the worker itself, since a thread waiting for
     * itself would just time out.
     */
    private void finishRecording() {
        running = false;
        if (worker != null && worker != Thread.currentThread()) {
            try {
                worker.join(2000);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interruption.
                Thread.currentThread().interrupt();
            }
        }
        worker = null;
        try {
            // An IllegalStateException from stop is only logged, so the file is still closed and
            // its header written.
            audioRecord.stop();
        } catch (IllegalStateException e) {
            AnySignLogger.w("audio input already stopped");
        }
        closeFile(true);
    }

    /**
     * reset passes false to close a file that prepare opened but no recording used; that file
     * keeps the placeholder header with a data length of 0.
     */
    private void closeFile(boolean writeHeader) {
        if (file == null) {
            return;
        }
        try {
            if (writeHeader) {
                // The header is rewritten in place at offset 0 with the final length; the sample
                // data after it is not touched.
                file.seek(0);
                file.write(wavHeader(payloadBytes));
            }
            file.close();
        } catch (IOException e) {
            AnySignLogger.e(e, "WAV file not closed");
        }
        file = null;
    }

    /**
     * The 44 bytes are RIFF with its chunk size (36 + data), the 16-byte fmt chunk with format 1
     * (PCM), channels, rate, byte rate, block align and bits, then "data" and its length. At 16000
     * Hz the byte rate is 32000 and block align is 2; 32000 data bytes give a RIFF size of 32036.
     */
    private byte[] wavHeader(long dataBytes) {
        int byteRate = sampleRate * CHANNELS * BITS / 8;
        byte[] h = new byte[HEADER_BYTES];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, (int) (36 + dataBytes));
        putAscii(h, 8, "WAVE");
        putAscii(h, 12, "fmt ");
        putInt(h, 16, 16);
        putShort(h, 20, 1);
        putShort(h, 22, CHANNELS);
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        putShort(h, 32, CHANNELS * BITS / 8);
        putShort(h, 34, BITS);
        putAscii(h, 36, "data");
        putInt(h, 40, (int) dataBytes);
        return h;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    /**
     * All header integers are written little-endian, lowest byte first.
     */
    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    /**
     * 回到初始状态（未完成的录音丢弃），可重新setOutputFile
     */
    @Override
    public void reset() {
        // A running recording goes through finishRecording, which joins the worker and rewrites
        // the header before closing. closeFile(false) then covers a file opened by prepare but
        // never started, and does nothing when the file is already closed.
        if (state == STATE_RECORDING) {
            finishRecording();
        }
        closeFile(false);
        stopPlay();
        infoListener = null;
        maxDurationMs = 0;
        maxFileSize = 0;
        // A released recorder stays RELEASED, so later prepare or start calls still throw.
        if (state != STATE_RELEASED) {
            state = STATE_INITIALIZING;
        }
    }

    @Override
    public void release() {
        // reset runs first so the worker is stopped and the file closed before the AudioRecord it
        // reads from is released.
        reset();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        state = STATE_RELEASED;
    }

    /**
     * 从头播放录好的文件
     */
    @Override
    public void play() {
        if (filePath == null) {
            return;
        }
        try {
            // The player is created once and reused. reset clears the previous source so each call
            // loads filePath again and starts at the beginning. prepare blocks until the file is
            // loaded.
            if (player == null) {
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            player.reset();
            player.setDataSource(filePath);
            player.prepare();
            player.start();
        } catch (IOException e) {
            AnySignLogger.e(e, "WAV file not played");
        }
    }

    @Override
    public void pausePlay() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void stopPlay() {
        if (player != null) {
            try {
                // MediaPlayer.stop throws IllegalStateException in states where stopping is not
                // allowed, for example before anything has played; ignoring it lets reset and
                // release call this at any time.
                player.stop();
            } catch (IllegalStateException e) {
                // not started
            }
        }
    }

    /**
     * 录音时长（毫秒），按已写入的数据计算
     */
    @Override
    public int getAudioDuration() {
        // Uses the same bytes-to-time rule as capture: 64000 bytes at 16000 Hz give 2000 ms. It
        // reads the live counter, so the value grows during recording and keeps its last length
        // after stop until prepare zeroes it.
        long bytesPerSecond = (long) sampleRate * CHANNELS * BITS / 8;
        return (int) (payloadBytes * 1000 / bytesPerSecond);
    }

    /**
     * 上次调用以来的最大采样绝对值（0~32767）
     */
    @Override
    public int getMaxAmplitude() {
        // Returning the peak and zeroing it means that polling at a fixed interval gives the
        // loudest sample of each interval.
        int p = peak;
        peak = 0;
        return p;
    }
}
