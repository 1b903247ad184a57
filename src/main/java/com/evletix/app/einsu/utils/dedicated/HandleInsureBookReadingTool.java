/*
 * Loads two HTML texts, the `payAbility` and `lifeBook` entries of a remote map, into two web
 * views, and records whether the enclosing scroll view has been scrolled to the bottom. The caller
 * must set both web views, the loading-tip text view and the scroll view before calling `load()`,
 * because `load()` and the response callbacks use them directly. `load()` switches to LOADING and
 * sends a Hessian request whose answer arrives in `mRemoteReponse`. On success both pages are
 * filled and the tip is hidden (SUCC). On failure the tip shows a retry text and a dialog appears
 * (FAIL). Tapping the tip while in FAIL runs `load()` again.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.view.NoScrollWebView;
import com.evletix.app.einsu.view.TDScrollView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Map;

/**
 * 保险书协助处理阅读工具
 */
public class HandleInsureBookReadingTool {

	/**
	 * Used only as the owner of the failure dialog.
	 */
	private Context mContext;
	
	private NoScrollWebView wvPayability;
	private NoScrollWebView wvInsurebook;
	private TextView tvLoadingTip;
	
	// 整体是否滑动到底
	private boolean isScrollBottom;
	
	/**
	 * Its `onDown` callback sets `isScrollBottom`; the other scroll events are ignored.
	 */
	private TDScrollView tdsv;
	
	/**
	 * Starts at 0, which matches none of LOADING, FAIL or SUCC. Until `load()` runs,
	 * `isLoadSucc()` is false and taps on the tip do nothing.
	 */
	private byte currLoadStatus;
	private final byte LOADING = 1;
	private final byte FAIL = 2;
	private final byte SUCC = 3;
	
	/**
	 * Public message for callers to show when reading is incomplete; nothing in this class
	 * displays it.
	 */
	public final String readUncompleteTip = "为保障您的权益,请您完整阅读所有的人身投保提示书";
	
	public HandleInsureBookReadingTool(Context context) {
		mContext = context;
	}
	
	/**
	 * Setting a page view also sets its default text encoding to UTF-8 through `initWebView`.
	 */
	public void setWvPayability(NoScrollWebView webview) {
		wvPayability = webview;
		initWebView(wvPayability);
	}
	
	public void setWvInsurebook(NoScrollWebView webview) {
		wvInsurebook = webview;
		initWebView(wvInsurebook);
	}
	
	public void setTvLoadingTip(TextView tv) {
		tvLoadingTip = tv;
		// The retry listener is attached here, so this must be called before `load()`, which
		// writes to this view through `changeStatus`.
		tvLoadingTip.setOnClickListener(clickListener);
	}
	
	public void setTDScrollView(TDScrollView sv) {
		tdsv = sv;
		// Registers the listener whose `onDown` latches `isScrollBottom`.
		tdsv.setOnScrollListener(tdsvListener);
	}
	
	/**
	 * 整体的那个滑到底
	 */
	public boolean isScrollBottom() {
		// This works as a latch: once `onDown` sets it to true, nothing in this class resets it,
		// not even a reload.
		return isScrollBottom;
	}

	/**
	 * 是否加载成功
	 */
	public boolean isLoadSucc() {
		return currLoadStatus == SUCC;
	}
	
	private void initWebView(WebView webview) {
		WebSettings ws = webview.getSettings();
		ws.setDefaultTextEncodingName("UTF-8");
	}
	
	/**
	 * Builds the request from the `AgentInfo` global's organ id and `Policy.getPolicyType()`, plus
	 * fixed values and the device id. It posts the request asynchronously, and the reply is
	 * handled by `mRemoteReponse`.
	 */
	private void requestInsureBook() {
		HttpAsyncPostUtils httpAPostUtils = new HttpAsyncPostUtils(mRemoteReponse);
		// Throws if the `AgentInfo` global is missing, because `getOrganId` is then called on
		// null.
		AgentInfoBO agentInfo = (AgentInfoBO) BaseApplication.getInstance().getGlobalData("AgentInfo");
		String organId = agentInfo.getOrganId();
		int sellChannel = Policy.getPolicyType();
		String isCouponInsu = "0";
		Object[] params = new Object[] {organId, sellChannel, isCouponInsu, 3, Global.deviceID};
		httpAPostUtils.hessianRequest(1000, "getLifeHintBook", params, 1, false);
	}

	/**
	 * LOADING is set before the request goes out, so the tip reads "加载中..." and taps are ignored
	 * while the request is in flight.
	 */
	public void load() {
		changeStatus(LOADING);
		requestInsureBook();
	}
	
	/**
	 * The result must be a `Map` of strings. A null or empty map, or empty page content as judged
	 * by `StringUtils.isEmptys`, leads to FAIL plus the dialog. The web views are touched only
	 * after SUCC is set.
	 */
	private void performRespSucc(Object _resObj) {
		Map<String, String> readContentMap = (Map<String, String>) _resObj;
		if (readContentMap == null || readContentMap.isEmpty()) {
			LogUtils.i("TTT", "map is Emply");
			changeStatus(FAIL);
			showLoadFailDialog();
			return;
		}
		String stringPayability = readContentMap.get("payAbility");
		String stringInsBook = readContentMap.get("lifeBook");
		if (StringUtils.isEmptys(stringPayability, stringInsBook)) { // 判断是否返回为空
			LogUtils.i("TTT", "content is Emply");
			changeStatus(FAIL);
			showLoadFailDialog();
			return;
		}
		
		changeStatus(SUCC);
		
		final String mimeType = "text/html; charset=UTF-8";
		// The HTML is passed as plain UTF-8 text, so '#' and '%' in it are not read as URL syntax.
		wvPayability.loadDataWithBaseURL(null, stringPayability, mimeType, "UTF-8", null);
		wvInsurebook.loadDataWithBaseURL(null, stringInsBook, mimeType, "UTF-8", null);
	}
	
	/**
	 * SUCC hides the tip. FAIL and LOADING both show it, with a retry text or a loading text
	 * respectively.
	 */
	private void changeStatus(byte status) {
		currLoadStatus = status;
		if (status == SUCC) {
			tvLoadingTip.setVisibility(View.GONE);
		} else {
			if (status == FAIL) {
				tvLoadingTip.setText("加载失败,点击重试");
				tvLoadingTip.setVisibility(View.VISIBLE);
			} else if (status == LOADING) {
				tvLoadingTip.setText("加载中...");
				tvLoadingTip.setVisibility(View.VISIBLE);
			}
		}
	}
	
	 /*-----------------------------内部接口监听与回调--------------------------*/
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// Retrying only from FAIL keeps taps during loading, or after success, from starting
			// duplicate requests.
			if (v == tvLoadingTip && currLoadStatus == FAIL) {
				load();
			}
			NBSEventTraceEngine.onClickEventExit();
		}
	};
	
	private TDScrollView.OnScrollListener tdsvListener = new TDScrollView.OnScrollListener() {
		
		@Override
		public void onTop() {
			// Do nothing
		}
		
		@Override
		public void onScroll() {
			// Do nothing
		}
		
		@Override
		public void onDown() {
			// Set once the scroll view reports it reached the bottom. It is never cleared
			// afterwards.
			isScrollBottom = true;
		}
	};
	
	private IRemoteResponse mRemoteReponse = new IRemoteResponse() {
		@Override
		public void onResponsSuccess(int _actionTag, Object _resObj) {
			// A successful transport can still end in FAIL if `performRespSucc` finds the map or
			// its pages empty.
			performRespSucc(_resObj);
		}
		
		@Override
		public void onResponsFinished(int _actionTag) {
		}
		
		@Override
		public void onResponsFailed(int _actionTag, String _errorMsg) {
			// A transport error takes the same visible path as empty content: FAIL status plus the
			// dialog.
			LogUtils.i("TTT", "onResponsFailed: " + _errorMsg);
			changeStatus(FAIL);
			showLoadFailDialog();
		}

		@Override
		public Boolean customManageResponsSuccess() {
			return false;
		}
	};

	/**
	 * The dialog's button handler does nothing, so the dialog only informs; retrying is done by
	 * tapping the tip.
	 */
	private void showLoadFailDialog() {

		DialogHelper.showChoiceDialog(mContext, "", "无法获取提示书或季度末综合偿付能力信息,请检查确认后重新投保。", "确定",
				new DialogHelper.DialogYesNoBtnClickBack() {
					@Override
					public void onYesNoButtonClick(int resultBtnTag) {
					}
				});
	}
	
}
