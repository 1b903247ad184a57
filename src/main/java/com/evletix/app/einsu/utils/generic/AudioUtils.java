/*
 * Wraps the system AudioManager to read and set stream volumes, and plays one raw sound resource.
 * getInstance stores the manager in a static field that every volume method reads, so it must be
 * called with a Context before any of them.
 */
package com.evletix.app.einsu.utils.generic;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 音频相关工具类，例如设置调节音量等
 */
public final class AudioUtils {
  /** 系统音频控制对象 */
  private static AudioManager mAudioManager;

  /** 单例实例 */
  private static AudioUtils instance = new AudioUtils();

  private AudioUtils() {

  }

  public static AudioUtils getInstance(Context context) {
    // Reassigned on every call, so the manager from the most recent Context is the one used.
    mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    return instance;
  }

  /**
   * 获取系统最大音量
   */
  public static int getMaxVolume(int streamType) {
    return mAudioManager.getStreamMaxVolume(streamType);
  }

  /**
   * 获取当前音量
   */
  public static int getVolume(int streamType) {
    return mAudioManager.getStreamVolume(streamType);
  }

  /**
   * 设置当前音量
   */
  public static void setVolume(int streamType, int index, int flag) {
    // The index must lie from 0 to the stream's maximum. With a maximum of 7, both 8 and -1 throw.
    if (index < 0 || index > getMaxVolume(streamType)) {
      throw new RuntimeException("音量值设置错误");
    }
    mAudioManager.setStreamVolume(streamType, index, flag);
  }

  public static void setMaxVolume() {
    setVolume(AudioManager.STREAM_SYSTEM, getMaxVolume(AudioManager.STREAM_SYSTEM),
        AudioManager.FLAG_PLAY_SOUND);
  }

  /**
   * 播放音乐
   */
  public static void playMus(Context context, int resId) {
    MediaPlayer mMediaPlayer = MediaPlayer.create(context, resId);
    mMediaPlayer.setVolume(1f, 1f);
    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        // Frees the player once playback ends, since no reference to it is kept anywhere else.
        mp.release();
      }
    });
    mMediaPlayer.start();
  }

}
