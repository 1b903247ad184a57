/*
 * Common contract that lets AnySignMediaRecorder drive either backend for limits, stopping,
 * releasing, playback and level queries. prepare and setOutputFile are not part of it, so the
 * coordinator casts to the concrete class.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.media;

import android.media.MediaRecorder;

public interface IMediaRecorder {
    public void setOnInfoListener(MediaRecorder.OnInfoListener listener);

    public void reset();

    public void stop();

    public void release();

    public void setMaxDuration(int max_duration);

    public void setMaxFileSize(long max_file_size);

    public void start();

    public void play();

    public void pausePlay();

    public void stopPlay();

    public int getAudioDuration();

    public int getMaxAmplitude();
}
