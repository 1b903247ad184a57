/*
 * Keeps two self-rescheduling loops on main-thread Handlers: an inactivity check that broadcasts
 * ACTION_HEART with a re-login tip once the minutes since ativeTime reach heartTimeOutMinute, and
 * a location poll that copies the last known position into the static latitude, longitude and
 * location fields. Static flags gate each loop and can be flipped from anywhere through the static
 * start and stop methods. onCreate sets both flags before posting both tasks, and onDestroy clears
 * the heart flag and removes both callbacks.
 */
package com.evletix.app.einsu.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.generic.NetWorkUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;

import java.util.Date;
import java.util.List;

//心跳服务
public class TPHeartLoginService extends Service implements IRemoteResponse {
	/**
	 * Start of the inactivity window; startHeartTaskRun resets it and checkLastHeartTimeOut
	 * measures whole minutes from it.
	 */
	public static Date ativeTime = null; //上一次用户活动时间
	public static Date heartTime = null; //心跳包发送时间
	/**
	 * Read on each reschedule in heartTask, so a change takes effect from the next post.
	 */
	public static int heartRateMinute = 3;
	public static int heartTimeOutMinute = 15;
	public static boolean isHeartTaskRun = false;//登录后一直为true,登入心跳
	public final static String ACTION_HEART = "com.taiping.heart.timeout";
	/**
	 * Action tag passed with the heartbeat request built in postHeartLive.
	 */
	public static final int uptActiveByLoginIdTag = 900;
	
	public TPHeartLoginService() {
		super();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A plain Binder that exposes no methods to clients.
		return new Binder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		startHeartTaskRun();
		startLocation();
		// post runs each task at once on the main looper; each then reposts itself.
		heartHandler.post(heartTask);
		locationHandler.post(locationTask);
	}

	@Override  
    public void onStart(Intent intent, int startId) {  
        super.onStart(intent, startId);
    }  

	public static void stopHeartTaskRun() {
		isHeartTaskRun = false;
	}

	public static void startHeartTaskRun() {
		isHeartTaskRun = true;
		ativeTime = new Date();
	}

	@Override
	public void onDestroy() {
		stopHeartTaskRun();
		// Without these removals the self-posting loops would keep running on the main looper
		// after the service is gone.
		heartHandler.removeCallbacks(heartTask);
		locationHandler.removeCallbacks(locationTask);
		super.onDestroy();
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
	}

	@Override
	public Boolean customManageResponsSuccess() {
		return false;
	}

	@Override
	public void onResponsFailed(int actionTag, String message) {
	}

	@Override
	public void onResponsFinished(int actionTag) {
	}

	/**
	 * 
	 * @return true:超时或心跳未运行，false:在大限内无超时情况
	 */
	public static boolean checkLastHeartTimeOut() {
		// Starts true, so a heart task that is not running counts as timed out.
		boolean isOverTime = true;
		if (isHeartTaskRun) {
			Date nowTime = new Date();
			if (ativeTime == null) {
				ativeTime = nowTime;
			}
			// Integer division truncates: 14 min 59 s gives 14 (no timeout), 15 min gives 15
			// (timeout at the default 15).
			long mistimingMinute = (nowTime.getTime() - ativeTime.getTime()) / (60 * 1000);
			if (mistimingMinute >= heartTimeOutMinute) {
				// Clearing the flag makes the timeout one-shot: heartTask then skips its body, so
				// the broadcast is sent once until startHeartTaskRun.
				isHeartTaskRun = false;
			} else {
				isOverTime = false;
			}
		}
		return isOverTime;
	}

	private Handler heartHandler = new Handler();

	private Runnable heartTask = new Runnable() {
		@Override
		public void run() {
			//用户一直登录中统计嘀嗒
			if (isHeartTaskRun) {
				// The flag was true just above, so true here means the timeout was just detected.
				if (checkLastHeartTimeOut()) {
					// 超过超时时间,则发送超时广播,并关闭心跳包.
					Intent i = new Intent(TPHeartLoginService.ACTION_HEART);
					i.putExtra("tipsMsg", "您已超过15分钟未操作,为了您的信息安全,请重新登录!");
					TPHeartLoginService.this.sendBroadcast(i);
				} else {
					if (!NetWorkUtils.NetWorkType.NETWORK_NO.equals(NetWorkUtils.getNetworkType(TPHeartLoginService.this.getApplicationContext()))) {
					}
				}
			}
			// Handler循环时间
			heartHandler.postDelayed(this, 1000 * 60 * heartRateMinute);
		}
	};
	
	//位置服务
	private final int locationTime = 5*60*1000;
    private static boolean isLocationTaskRun = false;
    private static double latitude = 0;
	private static double longitude = 0;
	/**
	 * Set to "0.0,0.0" at class load and only replaced when getGPS finds a fix.
	 */
	public static String location = (TPHeartLoginService.latitude+","+TPHeartLoginService.longitude);
	private Handler locationHandler = new Handler();
	private Runnable locationTask = new Runnable() {

		@Override
		public void run() {
			// Running: read a fix, then wait locationTime (5 minutes). Stopped: recheck the flag
			// after one minute.
			if(isLocationTaskRun){//定位停止时为false,每分钟检查一次
				getGPS();
				TPHeartLoginService.this.locationHandler.postDelayed(this, TPHeartLoginService.this.locationTime);
				return;
			}
			TPHeartLoginService.this.locationHandler.postDelayed(this,1000*60);
		}
		
	};
	
	/**
	 * 开始定位
	 */
	public static void startLocation(){
		isLocationTaskRun = true;
	}
	/**
	 * 停止定位
	 */
	public static void stopLocation(){
		isLocationTaskRun = false;
	}
	
	/**
	 * Sends the user name, activity time and heartbeat time as an async request; the response
	 * callbacks in this class do nothing.
	 */
	private void postHeartLive() {
		heartTime = new Date();
		if (ativeTime == null) {
			ativeTime = heartTime;
		}	
		String HEART_TIME = TimeUtils.date2String(heartTime, "yyyy-MM-dd HH:mm:ss");
		String ATIVE_TIME = TimeUtils.date2String(ativeTime, "yyyy-MM-dd HH:mm:ss");		
		Object[] parameters = { TPSettings.instance().getUserName(),ATIVE_TIME,HEART_TIME};
		HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
		httpUtils.hessianRequest(uptActiveByLoginIdTag,"心跳检测接口",parameters, 17, false);
	}
	
	private double[] getGPS() { 

		 LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);  

		 List<String> providers = lm.getProviders(true);  
		 
		 Location l = null;  
		 
		 // Walks enabled providers from last to first and keeps the first non-null cached fix.
		 for (int i=providers.size()-1; i>=0; i--) {
		  
		 l = lm.getLastKnownLocation(providers.get(i));  
		  
		 if (l != null) break;  
		 }  
		 
		 // With no fix this returns {0, 0} and leaves the static fields unchanged.
		 double[] gps = new double[2];  
		 
		 if (l != null) {
		 gps[0] = l.getLatitude();  
		 latitude = l.getLatitude();
		 gps[1] = l.getLongitude();  
		 longitude = l.getLongitude();
		 location = latitude+","+longitude;
		 }  
		 return gps;  
    } 
}
