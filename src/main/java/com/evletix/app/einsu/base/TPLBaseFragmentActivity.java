/*
 * Base activity that locks the app behind a gesture screen when it comes back from the background,
 * updates TPHeartLoginService.ativeTime on touches, and sends asynchronous Hessian or JSON
 * requests whose results come back through its IRemoteResponse callbacks. onStop marks that the
 * app has left the foreground, and the next onStart clears that mark and opens
 * GustureLockActivity. Requests share one AsyncHttpClient and pass this activity plus an actionTag
 * to the response handlers, so subclasses override the onRespons methods and use the tag to tell
 * calls apart. A private helper reads the last known GPS or network position into the latitude and
 * longitude fields.
 */
package com.evletix.app.einsu.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.caucho.asychttp.AsyncHttpClient;
import com.caucho.asychttp.HessianRequestParams;
import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.activity.secure.GustureLockActivity;
import com.evletix.app.einsu.handler.JsonResponseHandler;
import com.evletix.app.einsu.hessian.HessianResponseHandler;
import com.evletix.app.einsu.hessian.RemoteHttpHeader;
import com.evletix.app.einsu.service.TPHeartLoginService;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Activity 基类
 */
@NBSInstrumented
public abstract class TPLBaseFragmentActivity extends
        FragmentActivity implements IRemoteResponse {
	/**
	 * 是否需要重新启动手势密码
	 */
	private boolean isBackApp = false;

	/**
	 * Set in onCreate, so subclasses can use it only after calling super.onCreate.
	 */
	protected LayoutInflater inflater;
	
	/**
	 * Created on the first showToast call and reused afterwards.
	 */
	private Toast toast;

	/**
	 * Both stay 0.0 until getLocation reads a fix.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
    /**
     * The theme is set before super.onCreate because a theme applied after the window is built
     * does not affect it. ADJUST_PAN makes the soft keyboard pan the window rather than resize it.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// 使用透明主题
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		inflater = LayoutInflater.from(this);
	}

	@Override
	protected void onStart() {
		// The flag is cleared before the lock screen is launched, so one return from the
		// background opens it only once.
		if(isBackApp) {
			isBackApp = false;
			goToGustureActivity();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// If no process of this package is in the foreground and the gesture setting is on, the
		// next onStart shows the lock screen.
		if (!isAppOnForeground() && TPSettings.isAppShowGusture) {
			isBackApp = true;
		}
		super.onStop();
	}

	// Toats
	protected void showToast(String str) {
		// Reusing one Toast means a quick second call replaces the shown text instead of queueing
		// another toast.
		if (toast == null)
			toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		else
			toast.setText(str);
		toast.show();
	}

	/**
	 * 启动手势密码界面
	 */
	public void goToGustureActivity() {
		this.goToGustureActivity(1);
	}
	
	/**
	 * type is passed unchanged as the "type" extra, and the no-argument overload passes 1.
	 */
	public void goToGustureActivity(int type) {
		Intent intent = new Intent(getApplicationContext(), GustureLockActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
	}

	/**
	 * 判断当前应用程序处于前台还是后台
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list counts as not being in the foreground.
		if (appProcesses == null)
			return false;

		// Finds this app's process by comparing the process name with the package name, and
		// accepts it only at foreground importance.
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A touch refreshes the activity time only while the heartbeat check reports no timeout,
		// so a timed-out session keeps its old time.
		if (!TPHeartLoginService.checkLastHeartTimeOut()){
			TPHeartLoginService.ativeTime = new Date();
		}
		return super.dispatchTouchEvent(ev);
	}


	/**
	 * With GPS enabled, only the last known GPS fix is read, once. Otherwise network updates are
	 * requested every 1000 ms with no minimum distance, the last known network fix is read right
	 * away, and later fixes arrive through the listener.
	 */
	private void getLocation() {
		// Get the location manager
		LocationManager locationManager = (LocationManager) this
				.getSystemService(LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Location location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				LogUtils.i("当前位置:latitude--" + latitude + " longitude--"
						+ longitude);
				this.showToast("getLocation----GPS_PROVIDER-----当前位置:latitude--"
						+ latitude + " longitude--" + longitude);

			}
		//使用wifi或3g网络获取基站定位
		} else {
			//定义LocationListener监听器接口用来监听位置、状态的变化
			LocationListener locationListener = new LocationListener() {
				// Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {

				}

				// Provider被enable时触发此函数，比如GPS被打开
				@Override
				public void onProviderEnabled(String provider) {

				}

				// Provider被disable时触发此函数，比如GPS被关闭
				@Override
				public void onProviderDisabled(String provider) {

				}

				// 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
				@Override
				public void onLocationChanged(Location location) {
					if (location != null) {
						LogUtils.e(
								"Map",
								"Location changed : Lat: " + location.getLatitude()
										+ " Lng: " + location.getLongitude());
						latitude = location.getLatitude();
						longitude = location.getLongitude();
						LogUtils.i("当前位置:latitude--" + latitude + " longitude--"
								+ longitude);
						showToast("locationListener---onLocationChanged------当前位置:latitude--"
								+ latitude + " longitude--" + longitude);
					}
				}
			};
			// Each position change delivered to this listener overwrites latitude and longitude
			// and shows a toast.
			locationManager.requestLocationUpdates("network", 1000, 0.0f,
					locationListener);
			Location location = locationManager
					.getLastKnownLocation("network");
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				LogUtils.i("当前位置:latitude--" + latitude + " longitude--"
						+ longitude);
				this.showToast("NETWORK_PROVIDER------当前位置:latitude--" + latitude
						+ " longitude--" + longitude);

			}

		}
	}

	/**
	 * 异步方式远程调用
	 * @param actionTag 回调标识
	 * @param methodName 方法名称
	 * @param url 地址
	 * @param parameters 参数
	 * @param returnClass 返回类型
	 * @param interfaceType 网络标识
	 */
	protected void hessianRequest(int actionTag, String methodName, String url,
			Object[] parameters, Class<?> returnClass, int interfaceType){
		// The header is chosen by interfaceType, and the handler gets this activity and actionTag
		// so the result comes back to the onRespons callbacks with that tag.
		HessianRequestParams param = new HessianRequestParams(methodName);
		param.setMethodUrl(url);
		param.setMethodParams(parameters);
		param.setHttpRequestHeader(RemoteHttpHeader
				.getRemoteHttpHeader(interfaceType));
		httpClient.post(this, param, new HessianResponseHandler(this, actionTag,
				returnClass));
	}

	/**
	 * 异步方式远程调用,对于耗时较长的请求可采用不显示进度条的方式
	 * 
	 * @param actionTag
	 *            回调标识
	 * @param methodName
	 *            方法名称
	 * @param url
	 *            地址
	 * @param parameters
	 *            参数
	 * @param returnClass
	 *            返回类型
	 * @param interfaceType
	 *            网络标识
	 * @param isShowProgressDialog
	 *            是否加载整个屏幕的进度动画
	 */
	protected void hessianRequest(int actionTag, String methodName, String url,
			Object[] parameters, Class<?> returnClass, int interfaceType,
			boolean isShowProgressDialog) {
		// Same as the shorter overload except that isShowProgressDialog is handed to the response
		// handler.
		HessianRequestParams param = new HessianRequestParams(methodName);
		param.setMethodUrl(url);
		param.setMethodParams(parameters);
		param.setHttpRequestHeader(RemoteHttpHeader
				.getRemoteHttpHeader(interfaceType));
		
		httpClient.post(this, param, new HessianResponseHandler(this, actionTag,
				returnClass, isShowProgressDialog));
	}

	/**
	 * json异步请求
	 * @param actionTag 回调标识
	 * @param url 地址
	 * @param parameters 实体参数详见Map<String, Object>("", ToObject())
	 */
	protected void jsonRequest(int actionTag, String url,Map<String, ?> parameters){
		try {
			// The map becomes the JSON body, which is sent as UTF-8 bytes.
			JSONObject object = new JSONObject(parameters);
        	ByteArrayEntity entity = new ByteArrayEntity(
        			(object instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(object) : object.toString()).
        			getBytes("utf-8"));        	
			// No separator is added between the base URL and url, so url must fit onto the base as
			// given.
			httpClient.post(this,
					TPSettings.instance().getDefURL() + url,
					entity, 
					"application/json",
					new JsonResponseHandler(this, actionTag));
		} catch (UnsupportedEncodingException e) {
			// When encoding fails, no request is sent and no callback runs.
			e.printStackTrace();
		}
	}

	/**
	 * One client per activity, created with the instance, so it exists before any request method
	 * runs.
	 */
	AsyncHttpClient httpClient = new AsyncHttpClient();

	/************************************* 响应处理 *******************************************/
	/**
	 * 处理远程响应返回的数据
	 */
	@Override
	public void onResponsSuccess(int actionTag, Object responseBody) {
		// responseBody must be non-null, since its toString is logged.
		LogUtils.d("network", String.format(
				"------------onSuccess:%s-----------", responseBody.toString()));
	}

	/**
	 * 可以自定义该方法实现自己定义的成功结果，如不需要特殊处理直接使用onResponsSuccess方法
	 */
	@Override
	public Boolean customManageResponsSuccess() {
		// Returns false by default; subclasses override it to signal that they handle the result
		// themselves.
		return false;
	}

	/**
	 * 处理远程响应返回的错误信息
	 */
	@Override
	public void onResponsFailed(int actionTag, String errorMsg) {
		// A null or empty message shows nothing. This uses a new toast, not the shared one from
		// showToast.
		if (errorMsg != null && errorMsg.length() > 0) {
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Empty by default, for subclasses to override.
	 */
	@Override
	public void onResponsFinished(int actionTag) {
	}

}
