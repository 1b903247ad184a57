/*
 * Downloads the product list and then the rider-relation list on a background HandlerThread, and
 * writes both into the local database. Progress is reported through the global "PROSAVE" value: 7
 * when the network is lost, 8 after both saves, and 9 when a request fails. onStartCommand
 * schedules the product fetch after 1 ms. Connectivity broadcasts reschedule it 10 s after Wi-Fi
 * or mobile data connects. A successful product response saves five tables and posts the rider
 * fetch, whose success saves riders and sets 8. time1 carries the start time across both steps.
 */
package com.evletix.app.einsu.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.product.bmodel.ProductLifeBO;
import com.evletix.intserv.einsu.product.bmodel.ProductRiderBO;

import java.util.List;

/**
 * 后台获取险种及险种附加关系数据，并保存到本地数据库
 **/

public class UpdateApplyTaskService extends Service implements IRemoteResponse{
	
	/**
	 * Handles CONNECTIVITY_ACTION, registered in onCreate; Wi-Fi is checked first and mobile only
	 * if Wi-Fi is not connected.
	 */
	public BroadcastReceiver netStateReceiver = new BroadcastReceiver() {  
		  
        @Override  
        public void onReceive(Context context, Intent intent) {  
        	LogUtils.e("cmcc", "NetStateReceiver onReceive");
        	boolean isConnect = false;//网络
            ConnectivityManager manager = (ConnectivityManager) context  
                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
  
            if(manager != null) {  
            	NetworkInfo wifyInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
                //wifi连接，说明已经连接到了网络 
                if (wifyInfo != null) {  
                	NetworkInfo.State state = wifyInfo.getState();  
                	if (state == NetworkInfo.State.CONNECTED) {
                		isConnect = true;
                	}else {
						isConnect = false;
					}  
                	LogUtils.e("cmcc", "wifi connect"+isConnect);
                	  // Removing before posting keeps at most one pending fetch, so repeated
                	  // broadcasts restart the 10-second wait instead of queuing duplicates.
                	  if (isConnect) {
                			removeRunnable();
                			postRunnable(10000);
      					}else {  
      							// Wi-Fi not connected: set PROSAVE to 7 and cancel pending work;
      							// the mobile check below may still schedule it again.
      							mApplication.setGlobalData("PROSAVE", 7);
                                removeRunnable();  
                        }  
				}
                //3g连接
                NetworkInfo mobInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);  
                // Skipped when Wi-Fi is connected, so a single broadcast schedules the fetch at
                // most once.
                if (mobInfo != null && !isConnect) {  
                	NetworkInfo.State state = mobInfo.getState();  
                	if (state == NetworkInfo.State.CONNECTED) {
                		isConnect = true;
                	}else {
						isConnect = false;
					}  
                	  if (isConnect) {
                			removeRunnable();
                			postRunnable(10000);
      					}else {  
      							mApplication.setGlobalData("PROSAVE", 7);
                                removeRunnable();  
                        }  
                }  
            }  
        }  
    };
    
	public static final int getProductAllListTag = 100;//获取所有险种
	public static final int getRiderAllListTag = 101;//获取险种附加关系信息列表
	private List<ProductLifeBO> productLifes;//险种
	private List<ProductRiderBO> productAllRiderBos;
	private BaseApplication mApplication; //险种保存后设置PROSAVE
	
	private HandlerThread hthread;
	/**
	 * Bound to hthread's looper, so the runnables build and dispatch requests off the main thread.
	 */
	private Handle mHandle;
	/**
	 * Set once products are saved and read after riders are saved, so the logged time covers both
	 * saves and the rider request.
	 */
	long time1 = 0;//保存耗时计时起点
	
	public class Handle extends Handler{

		@SuppressLint("HandlerLeak")
		public Handle(Looper loop){
			super(loop);
		}
		@Override
		public void handleMessage(Message msg) {
			int mag_w = msg.what;
			super.handleMessage(msg);
		}
		
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = BaseApplication.getInstance();
		//线程开启
		hthread = new HandlerThread("UpdateApplyTask");
		hthread.start();//开始线程
		
		// getLooper is called after start because a HandlerThread has no looper until it runs.
		mHandle = new Handle(hthread.getLooper());
		// Created before the receiver is registered, so postRunnable and removeRunnable never see
		// null runnables.
		getProductAllListRunnable = new GetProductAllListRunnable();
		getRiderAllListRunnable = new GetRiderAllListRunnable();
		
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);  
        registerReceiver(netStateReceiver,filter);//注册广播
        
	}
	@Override
	public int onStartCommand(android.content.Intent intent, int flags, int startId) {
		LogUtils.e("cmcc", "onStartCommand");
		// Each start command cancels pending work and restarts the chain from the product fetch.
		removeRunnable();
		postRunnable(1);
		return super.onStartCommand(intent, flags, startId);
	}
	private GetProductAllListRunnable getProductAllListRunnable;//获取所有险种run
	
	private GetRiderAllListRunnable getRiderAllListRunnable;//获取险种所有险种附加列表ProductRiderBOs
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound, only started.
		return null;
	}
	
	public void removeRunnable(){
		mHandle.removeCallbacks(getProductAllListRunnable);
		mHandle.removeCallbacks(getRiderAllListRunnable);
	}
	/**
	 * Only the product fetch is posted here; the rider fetch follows from onResponsSuccess.
	 */
	public void postRunnable(long delayMillis){
		mHandle.postDelayed(getProductAllListRunnable, delayMillis);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
        if(netStateReceiver != null)
        {
            unregisterReceiver(netStateReceiver);
        }
        removeRunnable();
	}
	
	/**
	 * 获取所有险种
	 * */
	public class GetProductAllListRunnable implements Runnable{

		@Override
		public void run() {
			LogUtils.i("获取全部险种列表isRun");
			ISUser user = BaseApplication.getUser_2();
			// Without a user no request is sent, the chain stops, and PROSAVE keeps its last
			// value.
			if (user == null) {
				LogUtils.e("错误", "USER信息获取失败");
				return;
			}
			String agentId = user.getRawStaffId();//工号
			String organId = user.getOrganId();
			LogUtils.i("agentId:" + agentId);
			LogUtils.i("organId:" + organId);
			// The same parameter order (staff id, organ id, 3, device id) is used by both fetches.
			Object[] parameters = {agentId,organId,3,Global.deviceID};
			HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(UpdateApplyTaskService.this);
		    // The result comes back to onResponsSuccess or onResponsFailed with tag 100.
		    httpUtils.hessianRequest(getProductAllListTag,"getProductAllList",parameters,1,false);
		}
		
	}
	//险种附加关系
	public class GetRiderAllListRunnable implements Runnable{

		@Override
		public void run() {
			LogUtils.i("获取险种附加关系信息列表isRun");
			ISUser user = BaseApplication.getUser_2();
			if (user == null) {
				LogUtils.e("错误", "USER信息获取失败");
				return;
			}
			String agentId = user.getRawStaffId();//工号
			String organId = user.getOrganId();
			LogUtils.i("agentId:" + agentId);
			LogUtils.i("organId:" + organId);
			Object[] parameters = {agentId,organId,3,Global.deviceID};
			HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(UpdateApplyTaskService.this);
		    httpUtils.hessianRequest(getRiderAllListTag,"getRiderAllList",parameters,1,false);
		}
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		// Null data only shows a toast; PROSAVE is not changed and no rider fetch follows.
		if (resData == null) {
			ToastUtils.showLong("数据获取失败");
			return;
		}
		switch (actionTag) {
		case getProductAllListTag:
			LogUtils.i("获取全部险种成功");
			// A non-List result is ignored, so the rider step never starts.
			if (resData instanceof List<?>) {
				productLifes = (List<ProductLifeBO>) resData;
				LogUtils.i("List<ProductLifeBO>", ""+productLifes.size());
				 time1 = System.currentTimeMillis();
				 ProductDao dao = ProductDao.getInstance();
				 dao.SaveProductLife(productLifes, dao.getDbManager(getApplicationContext()));
				 dao.SaveLifeBasic(productLifes, dao.getDbManager(getApplicationContext()));
				 dao.SaveProductPattern(productLifes, dao.getDbManager(getApplicationContext()));
				 dao.SaveProductBaseRate(productLifes, dao.getDbManager(getApplicationContext()));
				 dao.SaveProductOption(productLifes, dao.getDbManager(getApplicationContext()));
				 // A zero delay queues the rider request on the background thread instead of
				 // running it inside this callback.
				 mHandle.postDelayed(getRiderAllListRunnable, 0);
			}
			break;
		case getRiderAllListTag:
			LogUtils.i("获取险种附加关系信息列表成功");
			if (resData instanceof List<?>) {
				productAllRiderBos = (List<ProductRiderBO>) resData;
				LogUtils.i("List<ProductRiderBO>)", ""+productAllRiderBos.size());
				ProductDao dao = ProductDao.getInstance();
				dao.SaveProductRider(productAllRiderBos, dao.getDbManager(getApplicationContext()));
				// Milliseconds; the log divides by 1000 with truncation, so 2500 ms prints as 2
				// seconds.
				long time = System.currentTimeMillis() - time1;
				//险种保存成功之后
				mApplication.setGlobalData("PROSAVE",8);	
				//测试log
				LogUtils.e("PRO", "产品保存成功,耗时"+time/1000+"秒");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public Boolean customManageResponsSuccess() {
		return false;
	}
	@Override
	public void onResponsFailed(int actionTag, String message) {
		//获取数据失败
		mApplication.setGlobalData("PROSAVE",9);
		
		// A failure in either step sets 9 and cancels pending runnables; the next start command or
		// connectivity broadcast restarts the chain.
		removeRunnable();
	}

	@Override
	public void onResponsFinished(int actionTag) {

	}

}
