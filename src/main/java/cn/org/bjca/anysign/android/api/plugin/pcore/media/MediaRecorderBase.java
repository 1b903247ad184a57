/*
 * Extends the platform MediaRecorder to record microphone audio as 3GP/AMR-NB into the shared
 * cache file, and adds playback of that file through a lazily created MediaPlayer. prepare applies
 * the whole configuration just before the platform prepare, using the context and AudioObj given
 * to the constructor. Because a platform reset returns the recorder to its idle state, it must be
 * prepared again after each reset.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import cn.org.bjca.anysign.android.api.exceptions.AnySignLogger;
import cn.org.bjca.anysign.android.api.exceptions.FileManager;
import cn.org.bjca.anysign.android.api.plugin.AudioObj;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MediaRecorderBase extends MediaRecorder implements IMediaRecorder {
    private Context mContext;
    private AudioObj maAudioObj;
    private MediaPlayer mediaPlayer;

    private final String audioFileName = "audioRecord";
    /**
     * 2 × 1024 × 1024 bytes, the same limit AnySignMediaRecorder sets.
     */
    private final int MAX_MEDIA_SIZE_BYTES = 2097152;

    public MediaRecorderBase(Context ctx, AudioObj obj) {
        super();
        mContext = ctx;
        maAudioObj = obj;
    }

    /**
     * The platform requires this order: audio source, then output format, then encoder and output
     * file, all before prepare. The limits repeat the values the coordinator has already set.
     */
    public void prepare() throws IllegalStateException, IOException {

        // 设置音频采集方式

        setAudioSource(AudioSource.MIC);

        // 设置文件输出格式
        setOutputFormat(OutputFormat.THREE_GPP);

        // 设置音频数据编码

        setAudioEncoder(AudioEncoder.AMR_NB);

        setOutputFile(FileManager.getAppCacheDir(mContext) + audioFileName);

        super.setMaxDuration(maAudioObj.getMaxDuration() * 1000);

        super.setMaxFileSize(MAX_MEDIA_SIZE_BYTES);

        super.prepare();

    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        // Logs a warning each time an error listener is installed, then installs it as usual.
        AnySignLogger.w("please don't click frequently");
        super.setOnErrorListener(l);
    }

    @Override
    public void play() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        }
        try {
            // reset lets the same player load the file again on each call, including after
            // stopPlay.
            mediaPlayer.reset();
            File file = new File(FileManager.getAppCacheDir(mContext) + audioFileName);
            FileInputStream fis = new FileInputStream(file);
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.prepare();
            mediaPlayer.start();

            fis.close();
        } catch (IllegalArgumentException e) {
            // Errors are only printed, so callers cannot tell a failed playback from one that
            // started.
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pausePlay() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    public int getAudioDuration() {
        // Duration in milliseconds from the player; 0 until play has created it.
        if (mediaPlayer != null) {
		return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }
}
