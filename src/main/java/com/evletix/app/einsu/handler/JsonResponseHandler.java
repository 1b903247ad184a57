/*
 * Connects a JSON HTTP call to an IRemoteResponse caller and tags each callback with the actionTag
 * given at construction. onStart shows a progress dialog, onFinish dismisses it and notifies the
 * caller, and success and failure are forwarded with the tag. onResponseHeader collects the
 * headers into a map and stores the version headers when errorcode is 20001. Otherwise it posts
 * the map to an inner Handler, so onErrorMsg runs later on that handler's thread.
 */
package com.evletix.app.einsu.handler;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.caucho.asychttp.IRemoteResponse;
import com.caucho.asychttp.JsonHttpResponseHandler;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.hessian.RemoteErrorManager;
import com.evletix.app.einsu.utils.dedicated.TPSettings;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class JsonResponseHandler extends JsonHttpResponseHandler{
	
	/**
	 * Returned unchanged in every callback so the caller can tell its requests apart.
	 */
	int actionTag=0;
	private static final int SHOW_ERROR_MSG=1;
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this object, so
	 * onErrorMsg runs there, not on the thread reading the headers.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_ERROR_MSG:
				JsonResponseHandler.this.onErrorMsg((Map<String,String>)msg.obj);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
		
	};

	public JsonResponseHandler(IRemoteResponse context,int actionTag) {
		super(context);
		this.actionTag=actionTag;
	}
	
	@Override
	public void onStart(IRemoteResponse context) {
		// Callers that are neither an Activity nor a support Fragment get no dialog, though
		// onFinish still calls dismiss.
		if(context instanceof Activity)
		{
			ProgressDialogUtils.show((Activity)context);
		}
		else if(context instanceof Fragment)
		{
			ProgressDialogUtils.show(((Fragment)context).getActivity());
		}
	}
	
	@Override
	public void onFinish(IRemoteResponse context) {
		ProgressDialogUtils.dismiss();
		//中心Fragment预留处理ProgressDialog状态
		context.onResponsFinished(actionTag);
	}
	
	@Override
	public void onSuccess(IRemoteResponse context, Object object) {
		Boolean bCustomManage=context.customManageResponsSuccess();
		if (bCustomManage) {
			//如果需要自定义处理请求数据，直接把return对象回传，后续自己处理
			context.onResponsSuccess(actionTag,object);
		}else {
			context.onResponsSuccess(actionTag,object);
		}
	}
	
	@Override
	public void onFailure(IRemoteResponse context, Throwable error) {
		// Only the throwable's localized message reaches the caller, and it may be null.
		context.onResponsFailed(actionTag,error.getLocalizedMessage());
	}

	@Override
	public boolean onResponseHeader(IRemoteResponse context,Header[] headers) {
		Map<String, String> headMap=new HashMap<String, String>();
		// If a header name repeats, the last value wins.
		for(Header item : headers){
			headMap.put(item.getName(), item.getValue());
		}
		boolean accepted;
		// Needs versioncode, versionaddr and versionstatus headers alongside this code, because
		// each is read with toString().
		if(headMap.containsKey("errorcode") && headMap.get("errorcode").equalsIgnoreCase("20001")){
			TPSettings.instance().setVersioncode(headMap.get("versioncode").toString());
			TPSettings.instance().setVersionaddr(headMap.get("versionaddr").toString());
			TPSettings.instance().setVersionstatus(headMap.get("versionstatus").toString());

			Context ct = null;
			if(context instanceof Activity)
			{
				ct=(Activity)context;
			}
			else if(context instanceof Fragment)
			{
				ct=((Fragment)context).getActivity();
			}
			accepted=true;
		}
		else
		{
			// Every header set other than 20001 is posted, including sets with no errorcode, which
			// onErrorMsg then ignores.
			Message msg=new Message();
			msg.what=SHOW_ERROR_MSG;
			msg.obj=headMap;
			handler.sendMessage(msg);
			// No errorcode gives true, "90001" in any case gives true, and any other code, such as
			// "10002", gives false.
			accepted=(!headMap.containsKey("errorcode")?true:headMap.get("errorcode").equalsIgnoreCase("90001"));
		}
		
		return accepted;
	}
	
	private void onErrorMsg(Map<String,String> headMap){
		if(headMap.containsKey("INTSERV_TOKEN")){
		}
		if(headMap.containsKey("errorcode") && headMap.get("errorcode").equalsIgnoreCase("20001")){
			TPSettings.instance().setVersioncode(headMap.get("versioncode").toString());
			TPSettings.instance().setVersionaddr(headMap.get("versionaddr").toString());
			TPSettings.instance().setVersionstatus(headMap.get("versionstatus").toString());
		}
		else if(headMap.containsKey("errorcode") && !headMap.get("errorcode").equalsIgnoreCase("90001")){
			Context ct = null;
			if(context instanceof Activity)
			{
				ct=(Activity)context;
			}
			else if(context instanceof Fragment)
			{
				ct=((Fragment)context).getActivity();
			}
			RemoteErrorManager.onError(ct, Integer.parseInt(headMap.get("errorcode").toString()));
		}
	}
}
