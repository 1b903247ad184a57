package cn.org.bjca.anysign.android.api.plugin;

/**
 * 此类用于增加录音配置，说明如下：
 */
public class AudioObj {
	// 媒体文件格式-支持mp4
	public static final String MEDIA_FORMAT_MPEG4 = "mpeg4";
	// 媒体文件格式-支持wav
	public static final String MEDIA_FORMAT_WAV = "wav";
	// 媒体文件格式-支持3gp
	public static final String MEDIA_FORMAT_3GP = "3gp";
	//录音时长最大限定值
	public static final int RECORD_DURATION_LIMIT = 50;
	/**
	 * 控制是否显示提示音录音界面<br>
	 */
	private boolean isShowAudioUI = true; 

	// 存储当前录音格式(默认为3gp)
	protected String audioFormat = MEDIA_FORMAT_3GP;

	/** 录音时长 */
	protected int max_duration = 10;
	
	/**
	 * 得到是否显示提示音录音界面状态信息<br>
	 * 
	 */
	public boolean isShowAudioUI() {
		return isShowAudioUI;
	}

	/**
	 * 设置是否显示提示音录音界面
	 * 
	 * @param isShowAudioUI false-不显示提示界面,开启后台录音 true -显示提示界面
	 */
	public void setShowAudioUI(boolean isShowAudioUI) {
		this.isShowAudioUI = isShowAudioUI;
	}

	/**
	 * 获取可能的最长录音时间
	 * @return
	 */
	public int getMaxDuration() {
		return max_duration;
	}
	/**
	 * 设置参数：最长录音时间/秒。不指定录音时间则使用默认的10秒
	 * @param max_duration
	 */
	public void setMaxDuration(int max_duration) {
		// Values outside 1 to RECORD_DURATION_LIMIT are ignored without error, so the previous
		// duration stays. For example, 0 or 60 leaves the default 10 in place, while 50 is
		// accepted.
		if(max_duration <= 0 || max_duration > RECORD_DURATION_LIMIT){
			return;
		}
		this.max_duration = max_duration;
	}
	/**
	 * 获取录制格式
	 * <br>默认录制格式: {@link #MEDIA_FORMAT_3GP}
	 * @return
	 */
	public String getAudioFormat() {
		return audioFormat;
	}
}
