/*
 * jumpTo shows a progress dialog and asks the remote method getWinkToken for a token, using the
 * stored MobileSession. On success it builds a page URL and opens it in a
 * WorkPlatformDisplayDialog. The page URL is either the environment's base plus a default servlet
 * path, or the base plus partUrl. ACTION_TAG ties the progress dialog to the response callbacks.
 * partUrl decides both the destination type sent and the host chosen.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.EnvironmentConfig;
import com.evletix.app.einsu.constant.RemoteBaseConstants;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.dialog.WorkPlatformDisplayDialog;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.mservice.auth.session.MobileSession;

import java.util.Arrays;

/**
 * 工作平台链接
 */
public class WorkPlatformLinker {
	/**
	 * Passed both to the progress dialog and to the request, so the callbacks can dismiss the
	 * dialog by actionId.
	 */
	private int ACTION_TAG = 1;
	private Context mContext;
	private WorkPlatformDisplayDialog mDialog;
	/**
	 * Defaults to empty, so the printCrossVerify checks fail and the default servlet path is used.
	 */
	private String partUrl = "";

	public WorkPlatformLinker(Context context) {
		mContext = context;
	}

	public WorkPlatformLinker(Context context, String partUrl) {
		mContext = context;
		this.partUrl = partUrl;
	}

	public void jumpTo() {
		ProgressDialogUtils.show(mContext, "请求中...", ACTION_TAG);
		HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(mRemoteReponse);
		BaseApplication app = BaseApplication.getInstance();
		// Expects a MobileSession to be stored in the application's global data; the result is
		// cast without a check.
		MobileSession ms = (MobileSession) app.getGlobalData(Global.MobileSession);
		// Sends "2008" when partUrl contains printCrossVerify, and "2005" otherwise.
		String dstType = "2005";
		if (this.partUrl.contains("printCrossVerify")) {
			dstType = "2008";
		}
		// The parameter order is user id, session token, destination type, app type as a string,
		// and release code.
		Object[] params = new Object[] { ms.getUserId(), ms.getToken(), dstType, ms.getAppType() + "",
				ms.getReleaseCode() };

		// keep the session token out of the log
		Object[] logParams = params.clone();
		logParams[1] = "***";
		LogUtils.e("xyzparams", Arrays.deepToString(logParams));
		httpUtils.hessianRequest(ACTION_TAG, "getWinkToken", params, 17,
				false);
	}

	/**
	 * On success or failure the progress dialog with the matching actionId is dismissed.
	 * onResponsFinished does nothing.
	 */
	private IRemoteResponse mRemoteReponse = new IRemoteResponse() {

		@Override
		public void onResponsSuccess(int actionId, Object resData) {
			ProgressDialogUtils.dismiss(actionId);
			peformReqRespSucc(resData);
		}

		@Override
		public void onResponsFinished(int actionId) {
		}

		@Override
		public void onResponsFailed(int actionId, String errorMes) {
			ProgressDialogUtils.dismiss(actionId);
			LogUtils.i("TTT", errorMes);
			ToastUtils.showLong("请求失败!");
		}

		@Override
		public Boolean customManageResponsSuccess() {
			return false;
		}
	};

	private void peformReqRespSucc(Object resData) {

		// A null result shows an error toast and no dialog.
		if (resData == null) {
			ToastUtils.showLong("数据异常!resData==null");
		} else {

			// The response is cast directly to String and used as the token.
			String token = (String) resData;
			String baseUrl = "";
			String url = "";
			// Any environment other than PRD, CHK or UAT falls through to the last branch, which
			// uses the host with an explicit port.
			if (EnvironmentConfig.value == EnvironmentConfig.Environment.PRD) {
				baseUrl = "https://prd.example";
			} else if (EnvironmentConfig.value == EnvironmentConfig.Environment.CHK) {
				baseUrl = "http://pretest.example";
			}else if(EnvironmentConfig.value == EnvironmentConfig.Environment.UAT){
				baseUrl="http://intest.example";
			}else{
				baseUrl = "http://intest.example:6080";
			}
			
			// print cross-verify pages are served from a different host
			if(this.partUrl.contains("printCrossVerify")){
				if (EnvironmentConfig.value == EnvironmentConfig.Environment.THI) {
					baseUrl = "http://intest.example/sfss-web";
				} else if(EnvironmentConfig.value == EnvironmentConfig.Environment.CHK){
					baseUrl = "http://10.1.17.64:8001";
				} else if(EnvironmentConfig.value == EnvironmentConfig.Environment.PRD){
					baseUrl = "http://print.example";
				}
			}
			
			// The token is appended raw after partUrl, so partUrl must end with its own parameter
			// name. For example, "/page?token=" with token "abc" gives "/page?token=abc". Without
			// partUrl, the token goes into AUTH_TOKEN.
			if (StringUtils.isEmpty(this.partUrl)) {
				url = baseUrl + "/einsu/servlet/com.evletix.intserv.einsu.trace.ApplyTraceServlet?sAction=list&clientType=pc" + "&AUTH_TOKEN="
						+ token;
			} else {
				url=baseUrl + this.partUrl+token;
			}
			// the token is left out of the logged url
			LogUtils.e("xyzurl", "url: " + baseUrl + this.partUrl);
			// The URL goes through RemoteBaseConstants.onServer before display. The dialog is kept
			// in mDialog.
			mDialog = new WorkPlatformDisplayDialog(mContext, RemoteBaseConstants.onServer(url));
			mDialog.show();
		}
	}

}
