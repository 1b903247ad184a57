/*
 * Counts down the whole seconds between a start and an end date. A `Timer` thread ticks once per
 * second and posts messages to a `Handler`, so listener callbacks run on the thread that built the
 * tool. Order of use: construct (optionally followed by `initTime`), call
 * `startCountdown(listener)`, then call `recycle()` to stop the timer. `remainTimeSecond` is
 * shared between `startCountdown` and the timer thread.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.os.Handler;
import android.os.Message;

import com.evletix.app.einsu.utils.generic.LogUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 时间倒计时，专属公用类
 */
public class KMHCountdownTool {

	private final int COUNT_DOWN_NEXT = 1;
	private final int COUNT_DOWN_COMPLETE = 2;

	private Timer timer;
	/**
	 * Set once in `startCountdown`, then decremented only by the timer task.
	 */
	private long remainTimeSecond; // 两日期间的总秒数
	private Handler mH;
	private CountdownListener listener;

	private Date startTime;
	private Date endTime;

	/**
	 * 倒计时器的解析与计算 过程
	 * 
	 * @param startTime
	 * @param endTime
	 */
	public KMHCountdownTool(Date startTime, Date endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		// The no-argument `Handler` binds to the constructing thread's `Looper`, so the tool must
		// be built on a looper thread such as the main thread.
		mH = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == COUNT_DOWN_NEXT) {
					Long rts = (Long) msg.obj;
					String text = transformRemainTime(rts);
					listener.onNext(rts, text);
				} else if (msg.what == COUNT_DOWN_COMPLETE) {
					listener.onComplete();
				}
			}
		};
	}

	/**
	 * Only replaces the dates. A countdown already running keeps its current remaining seconds.
	 */
	public void initTime(Date startTime, Date endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * 计时开始
	 * 
	 * @param listener
	 */
	public void startCountdown(CountdownListener listener) {
		if (listener == null) {
			LogUtils.i("TTT", "CountdownListener is null!");
			return;
		}
		if (startTime == null || endTime == null) {
			LogUtils.i("TTT", "startTime: " + startTime + "--endTime: " + endTime);
			return;
		}
		this.listener = listener;
		System.out.println("endTime:" + endTime.getTime());
		System.out.println("startTime:" + startTime.getTime());
		// Integer division truncates: a 2500 ms gap gives 2 seconds.
		remainTimeSecond = (endTime.getTime() - startTime.getTime()) / 1000;

		// onComplete fires here synchronously, and no timer is started.
		if (remainTimeSecond <= 0) {
			listener.onComplete();
			return;
		}
		timer = new Timer();
		// The first run has no delay, so `onNext` receives the full count at once. For 3 seconds
		// the listener sees `onNext(3)`, `onNext(2)` and `onNext(1)`, then `onComplete` on the
		// fourth tick, about three seconds after start.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (remainTimeSecond <= 0) {
					mH.sendEmptyMessage(COUNT_DOWN_COMPLETE);
					// The timer cancels itself after posting completion, so `onComplete` is sent
					// once per timer.
					timer.cancel();
				} else {
					Message msg = mH.obtainMessage();
					msg.what = COUNT_DOWN_NEXT;
					msg.obj = remainTimeSecond;
					mH.sendMessage(msg);
					remainTimeSecond--;
				}
			}
		}, 0, 1000);
	}

	/**
	 * 时间转换为 日期字符串
	 * 
	 * @param timeDistanceSecond
	 * @return
	 */
	private String transformRemainTime(long timeDistanceSecond) {
		String text = null;
		// For example, 45 gives "45秒", 125 gives "2分5秒" and 3725 gives "1小时2分5秒".
		if (timeDistanceSecond < 60) {
			text = timeDistanceSecond + "秒";
		} else if (timeDistanceSecond < 3600) {
			text = timeDistanceSecond / 60 + "分" + timeDistanceSecond % 60 + "秒";
		} else {
			long h = timeDistanceSecond / 3600;
			long remainSecond = timeDistanceSecond % 3600;
			long m = remainSecond / 60;
			long s = remainSecond % 60;

			text = h + "小时" + m + "分" + s + "秒";
		}
		return text;
	}

	public interface CountdownListener {
		/**
		 * @param remainSecond 剩余的秒数
		 * @param dateString 剩余时间 描述的文本
		 */
		public void onNext(long remainSecond, String dateString);

		public void onComplete();
	}

	public void recycle() {
		// Stops further ticks; messages already posted to the handler are still delivered.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
