package com.evletix.app.einsu.fragment.apply;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import cn.org.bjca.anysign.android.api.plugin.face.AnySignFaceDetector;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.EnvironmentConfig;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.KMHCountdownTool;
import com.evletix.app.einsu.utils.dedicated.SignPhotoLocalCacheTool;
import com.evletix.app.einsu.utils.dedicated.SkySignQueryTool;
import com.evletix.app.einsu.utils.generic.CodeUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyQrSignBo;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class EinsuInsurePreviewFragment extends EinsuCommonBaseFragment implements View.OnClickListener {
	public static boolean backFromOtherSign = false;
	public static Boolean isAccreditDeclareReadCompleted;
	public static Boolean isAgentReportSignComplete;
	public static Boolean isKnowSignComplete;
	public static Boolean isRiskBookSignCompleted;
	private View mFragmentView; // fragment布局view
	private ApplyBO mApplyBo;
	private long mApplyId;
	private long mUserId;
	private String mSignXml;
	private HashMap<String, String> mCountry;
	private BaseApplication app;
	HashMap<Long, Boolean> isSellBookHasSignedMap;

	/****************** 空中签名相关变量 *******************/
	private View signMainBlock;
	private TextView tvReturnModify;
	private ScrollView sv;
	private View mSignBlock;
	private TextView[] modifyImages;
	private View signChooseBlock;
	private View signInnerBlock;
	View skySignQrCodeBlock;
	private int signBlockShowWay;

	private SkySignQueryTool mSSQTool;
	private SignPhotoLocalCacheTool mSignCacheTool;
	private View skySignTotalStatus;
	private LinearLayout mLlQuerySkySign;
	private ImageView mImgCountdown;
	private TextView mTxtCountdown;

	private TextView tvConfirm;

	private List<ApplyQrSignBo> applyQrSignBos;

	private int currClickSignChoose;

	@Override
	protected View oninitCenterView(LayoutInflater inflater,
									ViewGroup container, Bundle savedInstanceState) {
		LogUtils.i("TTT", "EinsuInsurePreviewFragment oninitCenterView");
		mFragmentView = inflater.inflate(R.layout.einsu_insure_preview_fragment,null);

		// These flags are static and outlive the fragment, so each new view starts them unsigned.
		isKnowSignComplete = false;
		isAgentReportSignComplete = false;
		isAccreditDeclareReadCompleted = false;
		isRiskBookSignCompleted = false;
		mSignCacheTool = new SignPhotoLocalCacheTool(getActivity());
		DataBaseLoader.openDBC(getActivity());
		initViews();
		app = BaseApplication.getInstance();
		// 向application注入map信息
		app.setGlobalData("isSellBookHasSignedMap", isSellBookHasSignedMap);

		mCountry = getCountryMap();

		initNoticeSubjectViewResId();
		initHealthNoticeDataBinders();
		initFinanceNoticeDataBinders();
		controlApplyAccreditDeclareTextVisibility();

		reapApplyIdAndUserId();
		Bundle bundle = getArguments();
		// A missing key reads as 0. 1 picks by status or suspension, 2 checks the rules, 3 loads
		// the order, and any other value requests nothing.
		byte from = bundle.getByte("fromKey");

		if (from == 1) {
			int applyStatus = bundle.getInt("applyStatus");
			int suspendCase = bundle.getInt("suspendCase");
			// A status above 5 or a suspended case loads the order directly and skips the rule
			// check.
			if (applyStatus > 5 || suspendCase == 1)
				requestApplyBO();
			else
				requestCheckABCRule();
		} else {
			if (from == 2)
				requestCheckABCRule();

			if (from == 3)
				requestApplyBO();
		}

		return mFragmentView;
	}

	@Override
	public void onResume() {
		AnySignFaceDetector.init(getActivity().getApplicationContext(), R.raw.haarcascade_frontalface_alt);
		tabbar_titlelayout.setVisibility(View.GONE);

		// The flag is static and set outside this fragment. The sign API is rebuilt once on
		// return, then the flag is cleared so later resumes skip it.
		if (backFromOtherSign) {
			LogUtils.e("dev","onResume");
			initSignApi(mSignXml, mApplyId, signBlockShowWay == 1 ? true : false);
			backFromOtherSign = false;
		}

		super.onResume();
	}

	/**
	 * 获取经纬度
	 */
	private String getGeoXY() {
		return (String) app.getGlobalData("geoXY");
	}

	/**
	 * 获取applyid userid
	 */
	private void reapApplyIdAndUserId() {
		// FLAG must be set before this view is built. 1 reads a Long id, 0 parses a String id, and
		// any other value leaves mApplyId at 0.
		int code = (Integer) app.getGlobalData("FLAG");
		if (code == 1) {
			mApplyId = (Long) app.getGlobalData("DetailApplyId");
		} else if (code == 0) {
			String applyIdstr = (String) app.getGlobalData(Global.APPLYID);
			mApplyId = Long.parseLong(applyIdstr);
		}

		mUserId = Long.parseLong(BaseApplication.getUser_2().getUserId());
		LogUtils.i("TTT", "EinsuInsurePreviewFragment applyId--" + mApplyId);
	}

	private boolean checkScrollAtBottom() {
		int svHeight = sv.getHeight();
		int svContentHeight = sv.getChildAt(0).getHeight();
		int halfSignBlockHeight = mSignBlock.getHeight() / 2;
		// At bottom once scrolled within half the sign block of the end: content 3000, viewport
		// 1000 and block 400 give a threshold of 3000 - 1000 - 200 = 1800.
		boolean isAtBottom = ((sv.getScrollY()) >= svContentHeight - svHeight - halfSignBlockHeight);
		return isAtBottom;
	}

	private void controlSignBlockDisplayStatus() {
		final int SIGN_SHOW_WAY_CA_ONLY  = 0;
		final int SIGN_SHOW_WAY_QRCODE_ONLY = 1;
		final int SIGN_SHOW_WAY_CA_QRCODE_CHOOSE =2;

		// These are unboxed in the comparisons below, so each must be non-null where it is
		// compared.
		Integer airSignFlag = mApplyBo.getAirSign();
		Integer applySource = mApplyBo.getDetail().getDEVICE_TYPE();
		Integer verifyWay = mApplyBo.getVerifyWay();

		boolean isMobile = applySource == 1
				|| applySource == 3;

		boolean showReturnModify = false, showItemModify = false, isAllowQrSign = false;

		AgentFeatureBO afBo = (AgentFeatureBO) app.getGlobalData("AgentFeatureBO");
		Integer outerSignature = afBo.getOuterSignature();
		// A missing setting counts as not allowed.
		if(outerSignature != null && outerSignature == 1){
			isAllowQrSign = true;
		}


		Integer holdRelaId = mApplyBo.getDetail().getInsuList().get(0).getHoldRelaId();
		// With no verify way: the chooser if QR signing is allowed and holdRelaId is not 6,
		// otherwise CA only; both show the per-item modify links. Otherwise: on mobile sources (1
		// or 3), QR only when verifyWay is 1 and airSign is not 0, else CA, plus the return-modify
		// link; other sources get the chooser.
		if(verifyWay == null){
			if(isAllowQrSign && holdRelaId != 6){
				signBlockShowWay = SIGN_SHOW_WAY_CA_QRCODE_CHOOSE;
				showItemModify = true;
			}else{
				signBlockShowWay = SIGN_SHOW_WAY_CA_ONLY;
				showItemModify = true;
			}
		}else{
			if(isMobile){
				if(verifyWay == 1 && airSignFlag != 0){
					signBlockShowWay = SIGN_SHOW_WAY_QRCODE_ONLY;
				}else{
					signBlockShowWay = SIGN_SHOW_WAY_CA_ONLY;
				}
				showReturnModify = true;
			}else{
				signBlockShowWay = SIGN_SHOW_WAY_CA_QRCODE_CHOOSE;
			}
		}

		if(signBlockShowWay == SIGN_SHOW_WAY_CA_ONLY){
			signInnerBlock.setVisibility(View.VISIBLE);
			signMainBlock.setVisibility(View.VISIBLE);
			controlInsureSignVisibility();
			controlMultiSignBlockVisibility(mApplyBo.getDetail().getProductList());
			controlProdExplainLinkVisibility(mApplyBo.getDetail().getProductList());
			controlProductServiceBlockVisibility(mApplyBo.getDetail().getProductList());
			controlRiskBookVisibility();

			initSignApi(mSignXml, mApplyId, false);
		}else if(signBlockShowWay == SIGN_SHOW_WAY_QRCODE_ONLY){
			signInnerBlock.setVisibility(View.VISIBLE);
			skySignQrCodeBlock.setVisibility(View.VISIBLE);
			refreshSkySignTotalStatus();
			getApplyQrSignList();

			initSignApi(mSignXml, mApplyId, true);
		}else if(signBlockShowWay == SIGN_SHOW_WAY_CA_QRCODE_CHOOSE){
			// Chooser mode sets up no sign API here; performQRIdRespSucc does it once the user has
			// picked a way.
			signChooseBlock.setVisibility(View.VISIBLE);
		}

		if(showReturnModify){
			tvReturnModify.setVisibility(View.VISIBLE);
		}

		if(showItemModify){
			for(TextView iv : modifyImages){
				iv.setVisibility(View.VISIBLE);
			}
		}
	}

	private void changeSkySignTotalStatus(boolean complete){
		ImageView ivStatus = (ImageView) skySignTotalStatus.findViewById(R.id.iv_skysign_total_status);
		TextView tvStatus = (TextView) skySignTotalStatus.findViewById(R.id.tv_skysign_total_status);
		if(complete){
			ivStatus.setImageResource(R.drawable.skysign_done);
			tvStatus.setTextColor(getResources().getColor(R.color.skysign_query_item_done));
			tvStatus.setText("空中签名已完成!");
		}else{
			ivStatus.setImageResource(R.drawable.skysign_unsuccess);
			tvStatus.setTextColor(getResources().getColor(R.color.skysign_query_item_undone));
			tvStatus.setText("空中签名未完成!");
		}
	}

	private void clickCA(){
		Integer airSignFlag = mApplyBo.getAirSign();
		Integer applySource = mApplyBo.getDetail().getDEVICE_TYPE();
		Integer verifyWay = mApplyBo.getVerifyWay();

		// A device type 0 order with verifyWay 1 and airSign 1 cannot switch to CA signing in the
		// app.
		if(applySource == 0 && verifyWay == 1 && airSignFlag == 1){
			showTipConfirmDialog("", "该单在网页端选择空中签名，请前往网页端继续操作!", 2);
		}else{
			signChooseBlock.setVisibility(View.GONE);

			signInnerBlock.setVisibility(View.VISIBLE);
			tvReturnModify.setVisibility(View.VISIBLE);
			signMainBlock.setVisibility(View.VISIBLE);
			controlInsureSignVisibility();
			controlMultiSignBlockVisibility(mApplyBo.getDetail().getProductList());
			controlProdExplainLinkVisibility(mApplyBo.getDetail().getProductList());
			controlRiskBookVisibility();

			signBlockShowWay = 0;
			// signBlockShowWay was just set to 0, so CA mode is passed.
			initSignApi(mSignXml, mApplyId, signBlockShowWay == 1 ? true : false);
		}
	}

	private void clickSign(){
		ApplyCustomerBO customerBO = mApplyBo.getDetail().getInsuList().get(0);
		int holdRelaId = customerBO.getHoldRelaId();
		// For holdRelaId 5 only the applicant code is used and the insured label is hidden.
		// Otherwise an insured aged 18 or over needs a mobile number, while a younger one may
		// sky-sign without it.
		if(holdRelaId != 5){
			int age = TimeUtils.getAge(customerBO.getBirthday());
			String mobile = customerBO.getMobile();
			if(age >= 18 && StringUtils.isEmpty(mobile)){
				// 不支持空中签名
				showTipConfirmDialog("", "被保人未录入手机号码,不支持空中签名操作!", 2);
			}else{
				// 支持空中签名
				skySignQrCodeBlock.findViewById(R.id.ll_insu_qr).setVisibility(View.VISIBLE);

				// Locking starts a chain: a successful lock requests the QR list, and the list
				// response generates the QR codes.
				requestLockSignStatus(true);
			}
		}else{
			skySignQrCodeBlock.findViewById(R.id.txt_apply).setVisibility(View.INVISIBLE);
			requestLockSignStatus(true);
		}
	}

	private void refreshSkySignTotalStatus() {
		checkShouldInsureSign();
		mSSQTool.onlyQueryData(mApplyId, new SkySignQueryTool.Callback() {
			@Override
			public void onQureyResult(boolean skySignIsComplete) {
				changeSkySignTotalStatus(skySignIsComplete);
			}
		});
	}

	private boolean checkShouldInsureSign(){
		boolean shouldSign = false;
		ApplyCustomerBO insu = mApplyBo.getDetail().getInsuList().get(0);

		// A null relation counts as 0 and so needs an insured signature. The age is only logged,
		// and the result depends on holdRelaId alone.
		int holdRelaId = (insu.getHoldRelaId() == null) ? 0 : insu.getHoldRelaId();
		int insureAge = TimeUtils.getAge(insu.getBirthday());

		LogUtils.i("TTT", insu.getBirthday().toString());
		LogUtils.i("TTT", "insuAge : " + insureAge);
		if(holdRelaId != 5){
			shouldSign = true;
		}
		return shouldSign;
	}

	private void putSkySignQrcodeTip(){
		TextView tv = (TextView) findView(R.id.tv_skysign_qrcode_tip);
		tv.setText(Html.fromHtml("请代理人<font color='#FF0000'>拍摄</font>二维码，并把二维码图片转发给用户(投、被保人)，用来识别二维码并进行空中签名操作!"));
	}

	private void genSkySignQrCodeToView() {
		LinearLayout mLlInsuQr = (LinearLayout) skySignQrCodeBlock.findViewById(R.id.ll_insu_qr);

		generateQRCode(1);
		if(mLlInsuQr.isShown()){
			generateQRCode(2);
		}

		requestServerSystemTime(1027);
	}

	private void generateQRCode(final int custType) {
		AsyncTask<String, Void, Bitmap> genTask = new AsyncTask<String, Void, Bitmap>(){
			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap qrCodeImg = CodeUtils.createQRImage(params[0], 400, 400, BitmapFactory.decodeResource(getResources(),R.drawable.logo));
				return qrCodeImg;
			}
			@Override
			protected void onPostExecute(Bitmap result) {
				// custType 1 fills the applicant image and 2 the insured image, the same values
				// matched against verifyType in getQrId.
				if(custType == 1){
					((ImageView) skySignQrCodeBlock.findViewById(R.id.iv_apply)).setImageBitmap(result);
				}else if(custType == 2){
					((ImageView) skySignQrCodeBlock.findViewById(R.id.iv_insu)).setImageBitmap(result);
				}
				// Each QR task closes dialog 1023 from requestLockSignStatus, so it goes away when
				// the first code is ready.
				ProgressDialogUtils.dismiss(1023);
			}
		};

		StringBuilder sb = null;
		String baseUrl = "";
		// An environment not listed leaves the base empty, so the code holds only the relative
		// path.
		if(EnvironmentConfig.value == EnvironmentConfig.Environment.UAT){
			baseUrl = "http://intest.insurer.example";
		}else if(EnvironmentConfig.value == EnvironmentConfig.Environment.THI){
			baseUrl = "http://intest.insurer.example:6080";
		}else if(EnvironmentConfig.value == EnvironmentConfig.Environment.CHK){
			baseUrl = "https://pretest.insurer.example";
		}else if(EnvironmentConfig.value == EnvironmentConfig.Environment.PRD){
			baseUrl = "https://einsu.insurer.example";
		}

		sb = new StringBuilder(baseUrl);
		// applyQrSignBos must hold an entry with this verify type, because a null result cannot be
		// unboxed into qrID.
		long qrID = getQrId(custType);
		sb.append("/einsu/h5sign/apply?s=checkUser&qr=").append(qrID);
		LogUtils.i("TTT","skysign_qrcode_url: "+sb.toString());
		String[] urls = {sb.toString()};
		// genTask is declared as an AsyncTask, so it runs through the NBS instrumented execute.
		if(!(genTask instanceof AsyncTask)){
			genTask.execute(urls);
		}else{
			NBSAsyncTaskInstrumentation.execute((AsyncTask) genTask, urls);
		}
	}

	private void startQRCodeCountdown(Date startTime, Date endTime) {
		KMHCountdownTool countdownTool = new KMHCountdownTool(startTime, endTime);
		countdownTool.startCountdown(new KMHCountdownTool.CountdownListener(){
			@Override
			public void onNext(long remainTimeSecond, String toDisplayText) {
				mTxtCountdown.setText("倒计时 : "+toDisplayText);
			}
			@Override
			public void onComplete() {
				mImgCountdown.setVisibility(View.GONE);
				mTxtCountdown.setText("该二维码已失效，请点击“返回修改”按钮，重新获取二维码!");
				mLlQuerySkySign.setVisibility(View.INVISIBLE);
				skySignTotalStatus.setVisibility(View.INVISIBLE);
				// After expiry the confirm button stays disabled until a new code is obtained.
				setTxtEnable(tvConfirm, false);
			}
		});
	}

	/**
	 * 获取二维码id
	 */
	private Long getQrId(int custType) {
		// The first entry with a matching verify type wins. The list must already be filled by
		// performQRIdRespSucc.
		for(ApplyQrSignBo signBo : applyQrSignBos){
			LogUtils.i(signBo);
			if(signBo.getVerifyType() == custType){
				return signBo.getQrId();
			}
		}
		return null;
	}

	/*************************** * 服务端通信处理相关 *****************************/
	private void requestLockSignStatus(boolean isSkySign){
		ProgressDialogUtils.show(getActivity(), "请求中...", 1023);
		int signWay = 1;
		int skySignFlag = isSkySign ? 1 : 0;// 是否为空中签
		// The order of these values must match the server's lockSigStatus parameters.
		Object[] params = {mUserId, mApplyId, 3, Global.deviceID, signWay ,skySignFlag};
		hessianRequest(1023, "lockSigStatus", params, 1, false);
	}

	private void getApplyQrSignList(){
		ProgressDialogUtils.show(getActivity(), "请求中...", 1026);
		ApplyQrSignBo qrSignBo = new ApplyQrSignBo();

		qrSignBo.setApplyId(mApplyBo.getApplyId());
		qrSignBo.setQrType(0);

		Object[] params = {qrSignBo};
		hessianRequest(1026, "getApplyQrSignList", params, 1,false);
	}

	/**
	 * 锁定签名状态返回处理
	 */
	private void performLockSignStatusRespSucc(Object resData) {
		Results r = (Results) resData;
		// Only result code 1 counts as a successful lock. Any other code shows the server's
		// message.
		if (r.getResultCode() == 1){

			getApplyQrSignList();
		} else {
			showTipConfirmDialog("", r.getErrDesc(), 2);
		}
	}

	private void performQRIdRespSucc(Object resData){
		if (resData!=null) {
			applyQrSignBos = (List<ApplyQrSignBo>) resData;
			// QR-only mode generates the codes directly. Otherwise the response follows a click in
			// the chooser, and currClickSignChoose decides which block opens.
			if(signBlockShowWay == 1){
				ApplyCustomerBO customerBO = mApplyBo.getDetail().getInsuList().get(0);
				int holdRelaId = customerBO.getHoldRelaId();
				if(holdRelaId != 5){
					skySignQrCodeBlock.findViewById(R.id.ll_insu_qr).setVisibility(View.VISIBLE);
				}else{
					skySignQrCodeBlock.findViewById(R.id.txt_apply).setVisibility(View.INVISIBLE);
				}
				genSkySignQrCodeToView();
			} else{
				signChooseBlock.setVisibility(View.GONE);

				signInnerBlock.setVisibility(View.VISIBLE);
				tvReturnModify.setVisibility(View.VISIBLE);
				// After a way is chosen, the per-item modify links are hidden.
				for(TextView iv : modifyImages){
					iv.setVisibility(View.GONE);
				}
				if(currClickSignChoose == R.id.inclu_ca_sign_choose_btn){
					signMainBlock.setVisibility(View.VISIBLE);
					controlInsureSignVisibility();
					controlMultiSignBlockVisibility(mApplyBo.getDetail().getProductList());
					controlProdExplainLinkVisibility(mApplyBo.getDetail().getProductList());
					controlProductServiceBlockVisibility(mApplyBo.getDetail().getProductList());
					controlRiskBookVisibility();
					signBlockShowWay = 0;
				}else if(currClickSignChoose == R.id.inclu_sky_sign_choose_btn){
					skySignQrCodeBlock.setVisibility(View.VISIBLE);
					changeSkySignTotalStatus(false);
					signBlockShowWay = 1;
					genSkySignQrCodeToView();
				}

				// Runs after signBlockShowWay has its final value, so the sign API gets the
				// matching mode.
				initSignApi(mSignXml, mApplyId, signBlockShowWay == 1 ? true : false);
			}
		}
	}
}
