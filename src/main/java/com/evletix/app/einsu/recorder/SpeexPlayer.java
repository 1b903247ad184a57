/*
 * startPlay starts a thread that opens the file and runs decode, which splits Ogg pages into
 * packets and Speex-decodes them into PCM for a TrackSink that owns the AudioTrack. decode depends
 * only on the PcmSink interface. TrackSink uses the outer playing flag as its stop signal, so
 * stopPlay from any thread ends decoding, draining and playback. The first accepted write sends
 * MSG_PLAYING. An exception is logged and, unless stopPlay came first, reported as MSG_ERROR.
 * Cleanup always releases the track and closes the file, and only the newest play thread resets
 * playing.
 */
package com.evletix.app.einsu.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.evletix.app.einsu.utils.generic.LogUtils;

import org.xiph.speex.SpeexDecoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;

/**
 * Speex语音播放：读取Ogg封装的.spx文件，逐包解码成16位PCM，经AudioTrack播放。
 * 播放在自己的线程上进行；开始出声时向handler发送MSG_PLAYING，文件缺失、格式不对或解码失败时发送MSG_ERROR。
 */
public class SpeexPlayer {

    /**
     * 开始播放（ER_AnswerFragment的Handerl_Play）
     */
    public static final int MSG_PLAYING = 102;
    /**
     * 播放失败（ER_AnswerFragment的Handerl_Play_Error）
     */
    public static final int MSG_ERROR = 103;

    private static final String TAG = "SpeexPlayer";

    private final String filePath;
    private final Handler handler;
    /**
     * Cleared by stopPlay; the play thread checks it between packets and then stops the track.
     */
    private volatile boolean playing = false;
    /**
     * The thread of the latest startPlay; only it clears playing when it ends.
     */
    private volatile Thread currentThread;

    /**
     * handler may be null; sendMessage then drops the messages.
     */
    public SpeexPlayer(String filePath, Handler handler) {
        this.filePath = filePath;
        this.handler = handler;
    }

    /**
     * 开始播放；正在播放时不再重复开始
     */
    public void startPlay() {
        // A call while an earlier play is still running returns with no effect.
        if (playing) {
            return;
        }
        playing = true;
        Thread playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                play();
            }
        }, TAG);
        // Recorded before start so that the new thread's finally block can recognise itself; an
        // older thread still finishing then leaves playing alone.
        currentThread = playThread;
        playThread.start();
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Only sets the flag; the play thread acts on it at its next check, so sound can go on
        // until the current write returns.
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    private void play() {
        // Created before the file is opened, so the finally block can always call release, even
        // when no track was ever opened.
        TrackSink sink = new TrackSink();
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(filePath));
            // drain runs only when decode returns normally, whether the stream ended or a stop was
            // requested; drain returns at once if playing is already false.
            decode(in, sink);
            sink.drain();
        } catch (Exception e) {
            LogUtils.e(TAG, "play " + filePath + " failed: " + e);
            // A failure after stopPlay is only logged, so a stop followed by an error does not
            // show as a playback error.
            if (playing) {
                sendMessage(MSG_ERROR);
            }
        } finally {
            sink.release();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
            // If a later startPlay has replaced this thread, clearing playing here would stop the
            // newer playback.
            if (currentThread == Thread.currentThread()) {
                playing = false;
            }
        }
    }

    private void sendMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * Where the decoded PCM goes.
     */
    interface PcmSink {
        /**
         * Called once, from openHeader, before any write.
         */
        void open(int sampleRate, int channels) throws IOException;

        void write(byte[] pcm, int length) throws IOException;

        /**
         * decode checks this before each page and after each write.
         */
        boolean isStopped();
    }

    /**
     * Plays the PCM through a streaming AudioTrack.
     */
    private class TrackSink implements PcmSink {
        private AudioTrack track;
        private int sampleRate;
        /**
         * Bytes per sample frame: 2 bytes per 16-bit sample times the channel count, e.g. 4 for
         * stereo.
         */
        private int frameBytes;
        /**
         * Counts whole frames the track has accepted; drain compares the playback head against it.
         */
        private long framesWritten;
        private int bufferBytes;

        @Override
        public void open(int sampleRate, int channels) throws IOException {
            this.sampleRate = sampleRate;
            this.frameBytes = 2 * channels;
            int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
            // e.g. 8000 Hz mono: a quarter second is 8000 / 4 * 2 = 4000 bytes, and that size is
            // used unless getMinBufferSize asks for more.
            int minBuffer = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
            // At least a quarter second, so that a slow decode does not underrun; AudioTrack takes
            // only whole frames.
            bufferBytes = Math.max(minBuffer, sampleRate / 4 * frameBytes);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT, bufferBytes, AudioTrack.MODE_STREAM);
            // A track that failed to initialise becomes an IOException, so play reports MSG_ERROR;
            // release still frees it because track is already assigned.
            if (track.getState() != AudioTrack.STATE_INITIALIZED) {
                throw new IOException("AudioTrack not initialized: rate " + sampleRate + ", channels " + channels);
            }
            track.play();
        }

        @Override
        public void write(byte[] pcm, int length) throws IOException {
            // length is in bytes, and written is the number of bytes the track accepted.
            int written = track.write(pcm, 0, length);
            if (written < 0) {
                throw new IOException("AudioTrack.write returned " + written);
            }
            // framesWritten is 0 only before the first accepted data, so MSG_PLAYING is sent once
            // per sink.
            if (framesWritten == 0 && written > 0) {
                sendMessage(MSG_PLAYING);
            }
            // e.g. 640 bytes of stereo PCM add 160 frames.
            framesWritten += written / frameBytes;
        }

        @Override
        public boolean isStopped() {
            return !playing;
        }

        /**
         * After the last packet: lets what is still buffered play out, for at most the buffer's
         * length and a little more, unless stopPlay comes first.
         */
        void drain() {
            // There is nothing to wait for when no header opened a track or a stop was requested.
            if (track == null || !playing) {
                return;
            }
            // On a streaming track, stop lets the data already written finish playing rather than
            // discarding it.
            track.stop();
            // The deadline is the buffer's play time plus 200 ms; e.g. 4000 bytes at 4 bytes per
            // frame and 8000 Hz gives 1000 * 4000 / 4 / 8000 = 125 ms, so 325 ms. The
            // multiplication comes first so the division keeps millisecond precision.
            long limit = System.currentTimeMillis() + 1000L * bufferBytes / frameBytes / sampleRate + 200;
            // The head position is an unsigned 32-bit frame count held in an int, so it is masked
            // into a long before the comparison with framesWritten.
            while (playing && System.currentTimeMillis() < limit
                    && (track.getPlaybackHeadPosition() & 0xFFFFFFFFL) < framesWritten) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, and release then cuts off whatever is
                    // still buffered.
                    break;
                }
            }
        }

        void release() {
            if (track != null) {
                // Pausing and flushing discard unplayed data, so a stop or an error ends the sound
                // at once; a track already stopped by drain is released directly.
                if (track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                    track.pause();
                    track.flush();
                }
                track.release();
                // Cleared so that a second release does nothing.
                track = null;
            }
        }
    }

    /**
     * Decodes an Ogg Speex stream (the .spx file layout): the first packet of the stream is the
     * Speex header, the second the comment, then extra headers, then one packet per group of
     * frames. Packets of other logical streams in the file are skipped.
     */
    static void decode(InputStream in, PcmSink sink) throws IOException {
        SpeexDecoder decoder = null;
        // Taken from the Speex header and never below 1.
        int framesPerPacket = 1;
        // The number of packets still to skip after the header: the comment packet plus the extra
        // headers the header announces.
        int headersLeft = 0;
        int packetNo = 0;
        // The serial of the first page's stream; later pages with a different serial are skipped.
        int serial = 0;
        boolean first = true;
        // The fixed 27-byte part of an Ogg page, reused for every page.
        byte[] header = new byte[27];
        // Collects a packet's segments, which may run across pages.
        ByteArrayOutputStream packet = new ByteArrayOutputStream();

        while (!sink.isStopped() && readPage(in, header)) {
            // The page's serial is read little-endian from byte 14, and byte 26 gives the number
            // of lacing values that follow the fixed part.
            int pageSerial = readInt(header, 14);
            int segments = header[26] & 0xFF;
            byte[] lacing = new byte[segments];
            readFully(in, lacing);
            int bodyLength = 0;
            // The body length is the sum of the lacing values; e.g. lacing 255, 255, 10 gives a
            // 520-byte body.
            for (byte l : lacing) {
                bodyLength += l & 0xFF;
            }
            byte[] body = new byte[bodyLength];
            readFully(in, body);
            // Lacing and body are read before this check, so a skipped page still leaves the
            // stream at the start of the next page.
            if (first) {
                serial = pageSerial;
                first = false;
            } else if (pageSerial != serial) {
                continue;
            }
            int offset = 0;
            for (int i = 0; i < segments; i++) {
                int size = lacing[i] & 0xFF;
                packet.write(body, offset, size);
                offset += size;
                if (size == 255) {
                    // The packet goes on in the next segment, maybe on the next page.
                    continue;
                }
                // A segment shorter than 255 bytes ends the packet, so lacing 255, 255, 10 yields
                // one packet of 520 bytes; a packet whose size is a multiple of 255 ends with a
                // zero-length segment.
                byte[] data = packet.toByteArray();
                packet.reset();
                if (packetNo == 0) {
                    // The first packet must be the Speex header; openHeader rejects anything else
                    // and opens the sink.
                    decoder = openHeader(data, sink);
                    // The values at offsets 64 and 68 set framesPerPacket and the skip count; the
                    // skip count is one more than the value at 68, so a value of 0 skips just one
                    // packet.
                    framesPerPacket = Math.max(1, readInt(data, 64));
                    headersLeft = 1 + Math.max(0, readInt(data, 68));
                } else if (headersLeft > 0) {
                    headersLeft--;
                } else if (data.length > 0) {
                    decoder.processData(data, 0, data.length);
                    // Every further frame of the packet gets one processData(false) call,
                    // framesPerPacket - 1 times in all, e.g. two more calls when framesPerPacket
                    // is 3.
                    for (int f = 1; f < framesPerPacket; f++) {
                        decoder.processData(false);
                    }
                    // The buffer is sized from what the decoder reports as ready, and only the
                    // returned length is written.
                    byte[] pcm = new byte[decoder.getProcessedDataByteSize()];
                    int length = decoder.getProcessedData(pcm, 0);
                    if (length > 0) {
                        sink.write(pcm, length);
                    }
                    // Checked after each write, so a stop takes effect within one packet rather
                    // than at the end of the page.
                    if (sink.isStopped()) {
                        return;
                    }
                }
                // Counts every completed packet, headers and empty ones included, so packetNo 0
                // after the loop means no packet was ever completed.
                packetNo++;
            }
        }
        // An empty file, or one with no complete packet, is reported as corrupt unless a stop was
        // requested.
        if (packetNo == 0 && !sink.isStopped()) {
            throw new StreamCorruptedException("no Ogg Speex stream");
        }
    }

    /**
     * Reads the Speex header packet (little-endian fields): rate at 36, mode at 40, channels at
     * 48.
     */
    private static SpeexDecoder openHeader(byte[] data, PcmSink sink) throws IOException {
        // At least 80 bytes are required, which covers every field read here and the offsets 64
        // and 68 that decode reads; the 8-byte magic must match including its trailing spaces.
        if (data.length < 80 || !"Speex   ".equals(new String(data, 0, 8, "US-ASCII"))) {
            throw new StreamCorruptedException("not a Speex header");
        }
        int sampleRate = readInt(data, 36);
        int mode = readInt(data, 40);
        int channels = readInt(data, 48);
        // Only modes 0 to 2, one or two channels and a positive rate pass; e.g. a header with 3
        // channels is refused before any decoder is made.
        if (mode < 0 || mode > 2 || channels < 1 || channels > 2 || sampleRate <= 0) {
            throw new StreamCorruptedException("Speex header: mode " + mode + ", channels " + channels + ", rate " + sampleRate);
        }
        SpeexDecoder decoder = new SpeexDecoder();
        // A decoder that refuses the header's values ends playback as a corrupt stream.
        if (!decoder.init(mode, sampleRate, channels, false)) {
            throw new StreamCorruptedException("Speex decoder refused mode " + mode);
        }
        // The sink is opened only after both the header and the decoder are accepted, so a bad
        // file never creates an AudioTrack.
        sink.open(sampleRate, channels);
        return decoder;
    }

    /**
     * Reads the fixed part of the next page. False at the end of the stream.
     */
    private static boolean readPage(InputStream in, byte[] header) throws IOException {
        // A single byte is read first so that a clean end between pages returns false; a page cut
        // off after that byte ends in an EOFException from readFully.
        int n = in.read(header, 0, 1);
        if (n <= 0) {
            return false;
        }
        readFully(in, header, 1, header.length - 1);
        // Every page must start with OggS; bytes between pages are not searched past.
        if (header[0] != 'O' || header[1] != 'g' || header[2] != 'g' || header[3] != 'S') {
            throw new StreamCorruptedException("not an Ogg page");
        }
        return true;
    }

    private static void readFully(InputStream in, byte[] buf) throws IOException {
        readFully(in, buf, 0, buf.length);
    }

    private static void readFully(InputStream in, byte[] buf, int offset, int length) throws IOException {
        // Loops because read may return fewer bytes than were asked for.
        while (length > 0) {
            int n = in.read(buf, offset, length);
            if (n < 0) {
                throw new EOFException("Ogg page cut short");
            }
            offset += n;
            length -= n;
        }
    }

    /**
     * Little-endian 32-bit read needing four bytes from offset: bytes 01 00 00 00 give 1, and 00
     * 00 00 80 give a negative int.
     */
    private static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8
                | (data[offset + 2] & 0xFF) << 16 | (data[offset + 3] & 0xFF) << 24;
    }
}
