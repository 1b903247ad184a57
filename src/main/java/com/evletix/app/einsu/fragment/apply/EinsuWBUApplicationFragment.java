/*
 * Runs the screen that withdraws an application before underwriting. It loads the application,
 * lets the agent confirm a contact phone and notes, collects signatures either on the device (CA)
 * or remotely through a QR code (sky), and then submits the withdrawal. Each server call is
 * started with an action tag and a progress dialog, and onResponsSuccess and onResponsFailed
 * dispatch on that tag, so each step is triggered from the success branch of the one before it.
 * State set by earlier responses (applyBO, mRepealId, currentSignWay, mSignApi and the completion
 * flags) is read by later steps, and finalizeData clears it before leaving or returning to edit.
 */
package com.evletix.app.einsu.fragment.apply;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.EnvironmentConfig;
import com.evletix.app.einsu.constant.RemoteBaseConstants;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.model.WithdrawBeforeUnderwriteBO;
import com.evletix.app.einsu.utils.dedicated.CASignConfigHelper;
import com.evletix.app.einsu.utils.dedicated.KMHCountdownTool;
import com.evletix.app.einsu.utils.dedicated.SignPhotoLocalCacheTool;
import com.evletix.app.einsu.utils.dedicated.SkySignQueryTool;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyQrSignBo;
import com.evletix.intserv.einsu.apply.bmodel.ApplyRepealBo;
import com.evletix.intserv.einsu.apply.bmodel.ApplySignBo;
import com.evletix.intserv.einsu.apply.bmodel.SignInfoBo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for its own fixed buttons and signature panels. The sign-way choice
 * buttons and the sky-sign query row use the separate anonymous listeners below.
 */
public class EinsuWBUApplicationFragment extends EinsuCommonBaseFragment implements OnClickListener{
	
	private Button mBtnConfirm;
	private TextView mTxtWbuTopHome, mTxtAgentCode, mTxtHolderName, mTxtProductName, mTxtPhone, mTxtInsuNumber, mTxtIdType,
			mTxtIdNumber, mTxtAgentInfo;
	private Button mBtnBackModify, mBtnSubmitApplication;
	private EditText mEtxPhone, mEtxOtherHappen;
	private ImageView mImgCountdown;
	private SignatureAPI mSignApi;
	private SignPhotoLocalCacheTool mSignCacheTool;
	/**
	 * mApplyId and mRepealId come from the fragment arguments, and mUserId comes from the
	 * logged-in user. mRepealId is replaced whenever a save response returns a non-empty result
	 * description, and confirmRepeal sends that replaced value.
	 */
	private Long mApplyId, mUserId, mRepealId;
	private ApplyBO applyBO;
	private KMHCountdownTool mCountDownTool;
	private List<ApplyQrSignBo> applyQrSignBos;
	/**
	 * These are signature indexes handed to the signature SDK. The same values must be used when
	 * adding signature objects in initSignApi, when opening a signing dialog, and when dispatching
	 * in onSignResult, or a finished signature will not reach its preview or completion flag.
	 */
	private final int CA_SIGN_ID_APPLICANT = 0, CA_SIGN_ID_AGENT = 2, SKY_SIGN_ID_AGENT = 3;
	/**
	 * Only the cache id suffix is used, in deleteSignCacheData, where it is appended directly to
	 * the apply id with no separator.
	 */
	private final String SIGN_CACHE_ID_SUFFIX = "sign_cache_id", SIGN_CACHE_KEY = "sign_cache_key";
	/**
	 * Each request tag also identifies its progress dialog and its response branch. Two requests
	 * must therefore never share a value, or their responses would run the wrong handler.
	 */
	private final int GET_APPLY_INFO_TAG = 100, SAVE_REPEALINFO_TAG = 101, QUERY_REPEAL_XML_TAG = 102,
			APPLY_CA_SIGN_NEW_TAG = 103, APPLI_UPLOAD_FILE_TAG = 104, AGENT_UPLOAD_FILE_TAG = 105,
			CONFIRM_REPEAL_TAG = 106, LOCK_SIG_STATUS_TAG = 107, GET_APPLY_QRSIGN_LIST_TAG = 108,
			GET_SERVER_TIME_FOR_QR_TAG = 109, RESET_SIGSTATUS_TAG = 110, UPDATE_REPEAL_STATUS_TAG = 111;
	/**
	 * currentSignWay is 0 until a way is chosen or restored, and finalizeData sets it back to 0.
	 * Code that branches on SIGN_CA or SIGN_SKY does nothing while it is 0, and upLoadSignData
	 * then sends null subBusiId and caType.
	 */
	private final int SIGN_CA = 1, SIGN_SKY = 2;
	private int currentSignWay = 0;
	private LinearLayout mLlSignChooseBlock, mIncluWbuCaSignBlock;
	LinearLayout mIncluWbuSkySignBlock;
	private RelativeLayout mRlChooseSignWay;
	private FrameLayout caSignChooseBtn, skySignChooseBtn, mLlSignInnerBlock;
	/**
	 * The CA flags are set only in onSignResult and cleared in finalizeData.
	 * currentSkySignIsComplete mirrors the latest sky-sign status query.
	 */
	private boolean agentSignIsComplete, appliSignIsComplete, currentSkySignIsComplete;
	private LinearLayout mLlQuerySkySign, mLlSkysignTotalStatus;
	private SkySignQueryTool mSSQTool;
	private final String SKYSIGN_QRCODE_TIP = "请代理人<font color='#FF0000'>拍摄</font>二维码，并把二维码图片转发给用户(投、被保人)，用来识别二维码并进行空中签名操作!";
	private String mSignXml;
	private ImageView mIvAgentSign, mIvApplicantSign, mIvSkyAgentSign;
	private TextView mTxtCountdown;

	/**
	 * A choice saves the withdrawal again with the chosen way. By this point
	 * controlSignBlockDisplay has hidden mBtnConfirm, so the save response goes on to fetch the
	 * signature template rather than showing the chooser again.
	 */
	private OnClickListener mSignChooseBtnListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ApplyRepealBo repealBo;
			switch (v.getId()) {
				case R.id.inclu_ca_sign_choose_btn:
					// The way must be set before initApplyRepealBo, which stores it as airStatus 1
					// for sky or verifyWay 1 for CA.
					currentSignWay = SIGN_CA;
					repealBo = initApplyRepealBo();
					saveRepealInfo(repealBo);
					break;
				case R.id.inclu_sky_sign_choose_btn:
					currentSignWay = SIGN_SKY;
					repealBo = initApplyRepealBo();
					saveRepealInfo(repealBo);
					break;
			}
		}
	};

	/**
	 * Receives finished signatures from the SDK. Each result is cached as a PNG under a fixed name
	 * for later upload, shown in its preview image, and recorded in a completion flag that
	 * submission checks.
	 */
	private OnSignatureResultListener mSignListener = new OnSignatureResultListener() {
		
		@Override
		public void onSignResult(SignResult signResult) {
			LogUtils.i("TTT", "onSignResult: " + signResult.signIndex);
			// A non-zero result code is treated as failure. The cache, the previews and the flags
			// stay as they were.
			if(signResult.resultCode != 0){
				ToastUtils.showLong("签名失败!");
			}else{
				switch (signResult.signIndex) {
					case CA_SIGN_ID_APPLICANT:
						// uploadFile reads back the name preview_appli_sign_img when it handles
						// APPLI_UPLOAD_FILE_TAG.
						byte[] byteDataAppli = bitmapToByteArray(signResult.signature);
						mSignCacheTool.saveSignPhoto(byteDataAppli, "preview_appli_sign_img");
						mIvApplicantSign.setImageBitmap(signResult.signature);
						mIvApplicantSign.setVisibility(View.VISIBLE);
						appliSignIsComplete = true;
						break;
					// Sky and CA agent signatures share the preview_agent_sign_img cache entry and
					// the agentSignIsComplete flag. They differ only in which preview image is
					// shown.
					case SKY_SIGN_ID_AGENT:
						byte[] byteDataAgentSky = bitmapToByteArray(signResult.signature);
						mSignCacheTool.saveSignPhoto(byteDataAgentSky, "preview_agent_sign_img");
						mIvSkyAgentSign.setImageBitmap(signResult.signature);
						mIvSkyAgentSign.setVisibility(View.VISIBLE);
						agentSignIsComplete = true;
						break;
					case CA_SIGN_ID_AGENT:
						byte[] byteDataAgent = bitmapToByteArray(signResult.signature);
						mSignCacheTool.saveSignPhoto(byteDataAgent, "preview_agent_sign_img");
						mIvAgentSign.setImageBitmap(signResult.signature);
						mIvAgentSign.setVisibility(View.VISIBLE);
						agentSignIsComplete = true;
						break;
				}
			}
		}
		
		@Override
		public void onDismiss(int signIndex, SignatureType type) {
		}
		
		@Override
		public void onCancel(int signIndex, SignatureType type) {
		}
	};

	private OnClickListener mSkySignQueryClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Queries the remote signing status, shows it in a dialog, and updates the status row
			// from the result.
			mSSQTool.queryAndShowDialogForWBU(mApplyId, new SkySignQueryTool.Callback() {
				
				@Override
				public void onQureyResult(boolean skySignIsComplete) {
					changeSkySignTotalStatus(skySignIsComplete);
				}
			});
		}
	};
	
	@SuppressLint("InflateParams")
	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated with no parent, which is why the InflateParams lint warning is
		// suppressed.
		View mView = inflater.inflate(R.layout.fragment_withdraw_before_underwrite_book, null);
		initView(mView);
		// initData must run after initView, because the getApplyInfo response writes into the
		// views found here.
		initData();
		return mView;
	}
	
	private void initView(View view) {
		mTxtWbuTopHome = (TextView) view.findViewById(R.id.txt_wbu_top_home);
		mTxtAgentCode = (TextView) view.findViewById(R.id.txt_agent_code);
		mTxtHolderName = (TextView) view.findViewById(R.id.txt_holder_name);
		mTxtProductName = (TextView) view.findViewById(R.id.txt_product_name);
		mTxtPhone = (TextView) view.findViewById(R.id.txt_phone);
		mTxtInsuNumber = (TextView) view.findViewById(R.id.txt_insu_number);
		mTxtIdType = (TextView) view.findViewById(R.id.txt_id_type);
		mTxtIdNumber = (TextView) view.findViewById(R.id.txt_id_number);
		mTxtAgentInfo = (TextView) view.findViewById(R.id.txt_agent_info);
		mEtxPhone = (EditText) view.findViewById(R.id.etx_phone);
		mEtxOtherHappen = (EditText) view.findViewById(R.id.etx_other_happen);
		mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
		mLlSignChooseBlock = (LinearLayout) view.findViewById(R.id.ll_sign_choose_block);
		mRlChooseSignWay = (RelativeLayout) view.findViewById(R.id.rl_choose_sign_way);
		// The sign-way buttons and signing blocks are looked up inside the choose block, because
		// the included layouts reuse the same child ids.
		caSignChooseBtn = (FrameLayout)mLlSignChooseBlock.findViewById(R.id.inclu_ca_sign_choose_btn);
		skySignChooseBtn = (FrameLayout)mLlSignChooseBlock.findViewById(R.id.inclu_sky_sign_choose_btn);
		mLlSignInnerBlock = (FrameLayout) mLlSignChooseBlock.findViewById(R.id.ll_sign_inner_block);
		mIncluWbuCaSignBlock = (LinearLayout) mLlSignChooseBlock.findViewById(R.id.inclu_wbu_ca_sign_block);
		View icluSingleSign1 = mIncluWbuCaSignBlock.findViewById(R.id.iclu_single_sign1);
		// Both CA panels contain iv_show_sign_pannel. Looking it up inside each include keeps the
		// applicant preview separate from the agent preview.
		mIvApplicantSign = (ImageView)icluSingleSign1.findViewById(R.id.iv_show_sign_pannel);
		View icluSingleSign2 = mIncluWbuCaSignBlock.findViewById(R.id.iclu_single_sign2);
		mIvAgentSign = (ImageView)icluSingleSign2.findViewById(R.id.iv_show_sign_pannel);
		mIncluWbuSkySignBlock = (LinearLayout) mLlSignChooseBlock.findViewById(R.id.inclu_wbu_sky_sign_block);
		TextView tvSkysignQrcodeTip = (TextView) mIncluWbuSkySignBlock.findViewById(R.id.tv_skysign_qrcode_tip);
		tvSkysignQrcodeTip.setText(Html.fromHtml(SKYSIGN_QRCODE_TIP));
		// The sky block reuses iclu_single_sign2, so onClick has one case for both agent panels
		// and uses currentSignWay to pick the CA or sky signature index.
		View icluSingleSign = mIncluWbuSkySignBlock.findViewById(R.id.iclu_single_sign2);
		mIvSkyAgentSign = (ImageView) icluSingleSign.findViewById(R.id.iv_show_sign_pannel);
		mTxtCountdown = (TextView) mIncluWbuSkySignBlock.findViewById(R.id.txt_countdown);
		mImgCountdown = (ImageView) mIncluWbuSkySignBlock.findViewById(R.id.img_countdown);
		mLlQuerySkySign = (LinearLayout) mIncluWbuSkySignBlock.findViewById(R.id.ll_query_skysign);
		mLlQuerySkySign.setOnClickListener(mSkySignQueryClickListener);
		mLlSkysignTotalStatus = (LinearLayout) mIncluWbuSkySignBlock.findViewById(R.id.ll_skysign_total_status);
		mBtnBackModify = (Button) view.findViewById(R.id.btn_back_modify);
		mBtnSubmitApplication = (Button) view.findViewById(R.id.btn_submit_application);
		
		mTxtWbuTopHome.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mBtnBackModify.setOnClickListener(this);
		mBtnSubmitApplication.setOnClickListener(this);
		icluSingleSign1.setOnClickListener(this);
		icluSingleSign2.setOnClickListener(this);
		icluSingleSign.setOnClickListener(this);
		caSignChooseBtn.setOnClickListener(mSignChooseBtnListener);
		skySignChooseBtn.setOnClickListener(mSignChooseBtnListener);
	}
	
	private void initData() {
		mSignCacheTool = new SignPhotoLocalCacheTool(getActivity());
		// The arguments must hold a WithdrawBeforeUnderwriteBO whose applyId parses as a long.
		// Parsing fails with an exception if the id is null or not numeric.
		WithdrawBeforeUnderwriteBO underwriteBO = (WithdrawBeforeUnderwriteBO) getArguments().getSerializable("WithdrawBeforeUnderwriteBO");
		// The user id is parsed from a string in the same way, so a non-numeric value fails here
		// as well.
		mApplyId = Long.parseLong(underwriteBO.getApplyId());
		mUserId = Long.parseLong(BaseApplication.getUser_2().getUserId());
		mRepealId = underwriteBO.getRepealId();
		// This is the first request. Everything that follows waits for its response to fill
		// applyBO.
		getApplyInfo(mApplyId);
	}
	
	/**
	 * 获取承保前撤件信息
	 * @param applyID
	 */
	public void getApplyInfo(long applyID) {
		ProgressDialogUtils.show(getActivity(), "获取信息中...", GET_APPLY_INFO_TAG);
		// The request sends the stored mApplyId, not the applyID parameter. At the only call shown
		// the two are equal.
		Object[] params = { mUserId, mApplyId, 3, Global.deviceID, 9 };
		hessianRequest(GET_APPLY_INFO_TAG, "getApplyInfo", params, 1, false);
	}
	
	/**
	 * 保存承保前撤件信息
	 */
	public void saveRepealInfo(ApplyRepealBo repealBo) {
		ProgressDialogUtils.show(getActivity(), "保存信息中...", SAVE_REPEALINFO_TAG);
		Object[] params = { repealBo };
		// On success, mRepealId may be replaced by the id the server returns. See the
		// SAVE_REPEALINFO_TAG branch.
		hessianRequest(SAVE_REPEALINFO_TAG, "saveRepealInfo", params, 1, false);
	}
	
	/**
	 * 获取电子签名XML模板
	 */
	private void getSignXmlTemplate() {
		ProgressDialogUtils.show(getActivity(), "获取签名模板中...", QUERY_REPEAL_XML_TAG);
		// The AgentInfo global must be present. Its certificate type is the first request
		// argument.
		AgentInfoBO agentInfo = (AgentInfoBO) BaseApplication.getInstance().getGlobalData("AgentInfo");
		Object[] params = {agentInfo.getCertiType(), mApplyId, 3, Global.deviceID };
		hessianRequest(QUERY_REPEAL_XML_TAG, "queryRepealXml", params, 1, false);
	}
	
	/**
	 * 上传电子签名数据
	 */
	private void upLoadSignData() {
		ProgressDialogUtils.show(getActivity(), "上传电子签名中...", APPLY_CA_SIGN_NEW_TAG);
		AgentInfoBO agentInfo = (AgentInfoBO) BaseApplication.getInstance().getGlobalData("AgentInfo");
		// CA signatures are filed under the apply id and sky signatures under the agent id.
		// uploadFile uses the same split for the agent image.
		Long subBusiId = null;
		if (currentSignWay == SIGN_SKY) {
			subBusiId = agentInfo.getAgentId();
		} else if (currentSignWay == SIGN_CA){
			subBusiId = mApplyId;
		}
		byte[] encData = null;
		try {
			// The SDK's pending sign request is sent as UTF-8 bytes. If the encoding step throws,
			// encData stays null and the MD5 below is computed from null.
			encData = mSignApi.genSignRequest().toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Integer caType = null;
		if (currentSignWay == SIGN_SKY) {
			caType = 2;
		} else if (currentSignWay == SIGN_CA){
			caType = 1;
		}
		// busiKey is the MD5 of exactly the bytes sent as encData, so the two values must be built
		// from the same array.
		String busiKey = EncryptionMD.encryptMD5ToString(encData);
		int signClassify = 13;
		String geoXY = (String)BaseApplication.getInstance().getGlobalData("geoXY");
		SignInfoBo infoBo = new SignInfoBo();
		infoBo.setBusiId(mApplyId);
		infoBo.setSubBusiId(subBusiId);
		infoBo.setEncData(encData);
		infoBo.setCaType(caType);
		infoBo.setBusiKey(busiKey);
		infoBo.setSignClassify(signClassify);
		infoBo.setGeoXY(geoXY);
		infoBo.setDeviceId(Global.deviceID);
		infoBo.setDeviceType(3);
		Object[] params = { infoBo };
		hessianRequest(APPLY_CA_SIGN_NEW_TAG, "caCommonSign", params, 1, false);
	}

	/**
	 * 文件上传(签名图片)
	 * @param actionTag
	 */
	private void uploadFile(int actionTag) {
		ProgressDialogUtils.show(getActivity(), "上传文件中...", actionTag);
		String deviceId = "";
		// The device id is read twice. An empty string is sent when the helper returns null.
		if (PhoneUtils.getIMEIOrMacAddress() != null) {
			deviceId = PhoneUtils.getIMEIOrMacAddress();
		}
		byte[] fileData = null;
		int fileType = 0, pageNo = 1, subResType = 0;
		Long subResId = 0L;
		// The applicant image is filed under the apply id with subResType 1. The agent image uses
		// subResType 4, filed under the agent id for sky or the apply id for CA. Any other tag
		// sends null file data.
		if (actionTag == APPLI_UPLOAD_FILE_TAG) {
			fileData = mSignCacheTool.getSignPhoto("preview_appli_sign_img");
			subResType = 1;
			fileType = 4;
			subResId = mApplyId;
		} else if (actionTag == AGENT_UPLOAD_FILE_TAG) {
			fileData = mSignCacheTool.getSignPhoto("preview_agent_sign_img");
			subResType = 4;
			fileType = 4;
			AgentInfoBO agentInfo = (AgentInfoBO) BaseApplication.getInstance().getGlobalData("AgentInfo");
			if (currentSignWay == SIGN_SKY) {
				subResId = agentInfo.getAgentId();
			} else if (currentSignWay == SIGN_CA){
				subResId = mApplyId;
			}
		}
		int signCate = 13;
		// The MD5 is computed over the same fileData array that is uploaded.
		Object[] params = { mUserId, mApplyId, subResType, subResId, 3, deviceId, fileData, fileType, pageNo, EncryptionMD.encryptMD5ToString(fileData), signCate };
		// This upload goes through a fresh HttpAsyncPostUtils bound to this fragment. Its response
		// still arrives in onResponsSuccess under actionTag.
		HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
		httpUtils.hessianRequest(actionTag, "uploadFileNew", params, 1, false);
	}

	/**
	 * 修改状态(单子状态和签名状态)
	 */
	public void updateRepealStatusAndSignStatus() {
		ProgressDialogUtils.show(getActivity(), "修改状态中...", UPDATE_REPEAL_STATUS_TAG);
		AgentInfoBO agentInfo = (AgentInfoBO) BaseApplication.getInstance().getGlobalData("AgentInfo");
		ApplySignBo signBo = new ApplySignBo();
		signBo.setApplyId(mApplyId);
		signBo.setAppCustId(agentInfo.getAgentId());
		// The sign status and agent id are written before the withdrawal is confirmed. This call
		// is made only on the sky path, after the agent image upload succeeds.
		signBo.setSignStatus(2);
		signBo.setSignType(1);
		Object[] params = { mApplyId, signBo };
		hessianRequest(UPDATE_REPEAL_STATUS_TAG, "updateRepealStatusAndSignStatus", params, 1, false);
	}

	/**
	 * 承保前撤件终审提交
	 */
	public void confirmRepeal() {
		ProgressDialogUtils.show(getActivity(), "提交申请中...", CONFIRM_REPEAL_TAG);
		// The request sends the latest mRepealId, which may have been replaced by a save response.
		Object[] params = { mApplyId, mRepealId };
		hessianRequest(CONFIRM_REPEAL_TAG, "confirmRepeal", params, 1, false);
	}

	/**
	 * 调用订单锁定接口
	 * @param isSkySign
	 */
	private void requestLockSignStatus(boolean isSkySign){
		ProgressDialogUtils.show(getActivity(), "请求中...", LOCK_SIG_STATUS_TAG);
		int signWay = 1;
		// The sky-sign flag is sent as 1 or 0. On success the response branch fetches the QR sign
		// list.
		int i = (isSkySign ? 1 : 0);
		Object[] params = { mUserId, mApplyId, 3, Global.deviceID, signWay, i };
		hessianRequest(LOCK_SIG_STATUS_TAG, "lockSigStatus", params, 1, false);
	}

	/**
	 * 获取带二维码的单子签名列表
	 */
	private void getApplyQrSignList(){
		ProgressDialogUtils.show(getActivity(), "请求中...", GET_APPLY_QRSIGN_LIST_TAG);
		ApplyQrSignBo qrSignBo = new ApplyQrSignBo();
		// This call reads applyBO, so it can run only after the apply info has loaded.
		qrSignBo.setApplyId(applyBO.getApplyId());
		qrSignBo.setQrType(1);
		Object[] params = { qrSignBo };
		hessianRequest(GET_APPLY_QRSIGN_LIST_TAG, "getApplyQrSignList", params, 1, false);
	}

	private void requestServerSystemTime(int actionTag){
		Object[] params = {3, Global.deviceID};
		ProgressDialogUtils.show(getActivity(), "获取服务器时间...", actionTag);
		hessianRequest(actionTag, "getSystimeFromDatasource", params, 1, false);
	}

	private void requestResetSignStatus(){
		ProgressDialogUtils.show(getActivity(), "请求返回修改中...", RESET_SIGSTATUS_TAG);
		// The reset always sends the CA way code, whichever way is currently active.
		Integer signType = SIGN_CA;
		Object[] params = { mUserId, mApplyId, 3, Global.deviceID, signType };
		hessianRequest(RESET_SIGSTATUS_TAG, "resetSigStatus", params, 1, false);
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		// The progress dialog is closed before dispatching, so a handler that starts the next
		// request opens a new dialog.
		ProgressDialogUtils.dismiss();
		switch (actionTag) {
			case GET_APPLY_INFO_TAG:
				if(resData != null){
					// processApplyBo may go straight on to fetch the signature template if the
					// withdrawal was already in a signing state.
					processApplyBo(resData);
				}else{
					showConFirmDialog("获取承保前撤件信息:\n" + " resData is null");
				}
				break;
			case SAVE_REPEALINFO_TAG:
				if(resData != null){
					Results results = (Results) resData;
					if (results.getResultCode() == 1) {
						// A visible confirm button means this is the first save, so the inputs are
						// locked and the sign-way chooser is shown. Otherwise this save followed a
						// choice of way, and the signature template is fetched next.
						if(mBtnConfirm.isShown()){
							mEtxPhone.setEnabled(false);
							mEtxOtherHappen.setEnabled(false);
							controlSignBlockDisplay();
						}else{
							getSignXmlTemplate();
						}
						if(!StringUtils.isEmpty(results.getResultDesc())){
							// The repeal id is taken from the result description only when that
							// description is non-empty, and it must then parse as a long.
							mRepealId = Long.parseLong(results.getResultDesc());
						}
					}else {
						showConFirmDialog(results.getErrDesc());
					}
				}else{
					showConFirmDialog("保存承保前撤件信息:\n" + " resData is null");
				}
				break;
			case QUERY_REPEAL_XML_TAG:
				if (resData != null) {
					mSignXml = resData.toString();
					// The SDK is rebuilt for the chosen way before either path continues. The sky
					// path still needs its QR id, while the CA path can show its signing panels
					// right away.
					initSignApi(mSignXml, mApplyId ,currentSignWay == SIGN_SKY);
					if (currentSignWay == SIGN_SKY) {
						getApplyQrSignList();
					}else if(currentSignWay == SIGN_CA){
						showCASign();
					}
				} else {
					showConFirmDialog("获取承保前撤件XML模板:\n" + " resData is null");
				}
				break;
			case APPLY_CA_SIGN_NEW_TAG:
				if (resData != null) {
					Results results = (Results) resData;
					if (results.getResultCode() == 1) {
						// After the sign data is accepted, the CA path uploads the applicant image
						// first and chains on to the agent image. The sky path uploads only the
						// agent image.
						if (currentSignWay == SIGN_SKY) {
							uploadFile(AGENT_UPLOAD_FILE_TAG);
						}else if(currentSignWay == SIGN_CA){
							uploadFile(APPLI_UPLOAD_FILE_TAG);
						}
					}else {
						showConFirmDialog(results.getErrDesc());
					}
				} else {
					showConFirmDialog("上传签名数据:\n" + " resData is null");
				}
				break;
			case APPLI_UPLOAD_FILE_TAG:
				performUploadFileRespSucc(resData, actionTag);
				break;
			case AGENT_UPLOAD_FILE_TAG:
				performUploadFileRespSucc(resData, actionTag);
				break;
			case UPDATE_REPEAL_STATUS_TAG:
				if (resData != null) {
					Results results = (Results) resData;
					if (results.getResultCode() == 1) {
						confirmRepeal();
					}else {
						showConFirmDialog(results.getErrDesc());
					}
				} else {
					showConFirmDialog("修改状态:\n" + " resData is null");
				}
				break;
			case CONFIRM_REPEAL_TAG:
				if(resData != null){
					Results results = (Results) resData;
					// Any result code other than 4 is handled as finished. The user is sent back
					// to the list only after dismissing the dialog, and state is cleared first.
					// Code 4 just shows the description and keeps the user on the screen.
					if (results.getResultCode() != 4) {
						AlertDialog alertDialog = new AlertDialog(getActivity());
						alertDialog.builder()
								.setTitle("提示信息")
								.setMsg(results.getResultDesc())
								.setCancelable(false)
								.setWidth((int) (ScreenUtils.getScreenWidth()*0.3))
								.setPositiveButton("确定", new OnClickListener() {
									@Override
									public void onClick(View v) {
										finalizeData();
										// This global flag is set before popping back to the list
										// fragment, in the same way as the home link in onClick.
										BaseApplication.getInstance().setGlobalData("EinsuWithdraw", "111");
										popup2FragmentController("EinsuWithdrawBeforeUnderwriteFragment");
									}
								}).show();
					}else{
						showConFirmDialog(results.getResultDesc());
					}
				}else{
					showConFirmDialog("提交申请:\n" + " resData is null");
				}
				break;
			case LOCK_SIG_STATUS_TAG:
				if(resData != null){
					Results results = (Results) resData;
					if (results.getResultCode() == 1) {
						getApplyQrSignList();
					}else{
						showConFirmDialog(results.getErrDesc());
					}
				}else{
					showConFirmDialog("状态修改失败:\n" + " resData is null");
				}
				break;
			case GET_APPLY_QRSIGN_LIST_TAG:
				if(resData != null){
					// The response is cast unchecked to a list of QR sign records. getQrId
					// iterates over it later.
					applyQrSignBos = (List<ApplyQrSignBo>) resData;
					refreshSkySignTotalStatus();
					// Customer type 1 selects the QR id encoded into the shown code.
					generateQRCode(1);
					showSkySign();
					// The server time drives the countdown, so the countdown is based on server
					// time rather than on the device clock.
					requestServerSystemTime(GET_SERVER_TIME_FOR_QR_TAG);
				}else{
					showConFirmDialog("获取二维码ID:\n" + " resData is null");
				}
				break;
			case GET_SERVER_TIME_FOR_QR_TAG:
				performGetServerSysTimeForQRRespSucc(resData);
				break;
			case RESET_SIGSTATUS_TAG:
				if(resData != null){
					Results results = (Results) resData;
					if (results.getResultCode() == 1) {
						// The inputs are unlocked, and the signing state is cleared before the
						// layout returns to its pre-sign form.
						mEtxPhone.setEnabled(true);
						mEtxOtherHappen.setEnabled(true);
						finalizeData();
						backToModify();
					}else{
						showConFirmDialog(results.getErrDesc());
					}
				}else{
					showConFirmDialog("返回修改:\n" + " resData is null");
				}
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onResponsFailed(int actionTag, String message) {
		super.onResponsFailed(actionTag, message);
		ProgressDialogUtils.dismiss();
		// Every failure only shows a message with the server's text. Nothing retries, and no
		// signing state is changed.
		switch (actionTag) {
			case GET_APPLY_INFO_TAG:
				showConFirmDialog("获取承保前撤件信息失败:\n" + message);
				break;
			case SAVE_REPEALINFO_TAG:
				showConFirmDialog("保存承保前撤件信息失败:\n" + message);
				break;
			case QUERY_REPEAL_XML_TAG:
				showConFirmDialog("获取承保前撤件XML模板失败:\n" + message);
				break;
			case APPLY_CA_SIGN_NEW_TAG:
				showConFirmDialog("上传签名数据失败:\n" + message);
				break;
			case APPLI_UPLOAD_FILE_TAG:
			case AGENT_UPLOAD_FILE_TAG:
				showConFirmDialog("上传文件失败:\n" + message);
				break;
			case UPDATE_REPEAL_STATUS_TAG:
				showConFirmDialog("修改状态失败:\n" + message);
				break;
			case CONFIRM_REPEAL_TAG:
				showConFirmDialog("提交申请失败:\n" + message);
				break;
			case LOCK_SIG_STATUS_TAG:
				showConFirmDialog("状态修改失败:\n" + message);
				break;
			case GET_APPLY_QRSIGN_LIST_TAG:
				showConFirmDialog("获取二维码ID失败:\n" + message);
				break;
			case GET_SERVER_TIME_FOR_QR_TAG:
				showConFirmDialog("获取服务器时间失败:\n" + message);
				break;
			case RESET_SIGSTATUS_TAG:
				showConFirmDialog("返回修改失败:\n" + message);
				break;
			default:
				break;
		}
	}

	/**
	 * 服务器系统时间响应成功的处理
	 * @param resData
	 */
	private void performGetServerSysTimeForQRRespSucc(Object resData) {
		if(resData == null){
			showConFirmDialog("获取服务器时间:\n" + " resData is null");
		}else{
			String timeStr = (String) resData;
			LogUtils.i("TTT", "timeStr: " + timeStr);
			// The server time is parsed with the same pattern that the log lines use to print it.
			Date serverTime = TimeUtils.string2Date(timeStr, "yyyy-MM-dd HH:mm:ss");  //获取服务器时间
			Date airStartTime = null;

			if(applyBO.getDetail().getRepealBo() != null){
				airStartTime = applyBO.getDetail().getRepealBo().getAirStartTime(); // 空中签名开始时间
			}
			Integer airSignTimeout = applyBO.getAirSignTimeout(); // 空中签名有效时长
			long difference ;
			// With no recorded start time, the server time is compared with itself, so the
			// countdown gets the full timeout from now.
			if (airStartTime == null) {
				difference = TimeUtils.getTimeDifference(serverTime, serverTime, 1000*60);
			}else{
				difference = TimeUtils.getTimeDifference(serverTime, airStartTime, 1000*60);
			}
			// Time already used is subtracted from the allowed minutes. For example, a timeout of
			// 30 with 10 minutes elapsed gives tempTime 20, so the end is the server time plus 20
			// minutes. The difference is converted to int through its string form.
			int tempTime = airSignTimeout - Integer.parseInt(String.valueOf(difference));
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(serverTime);
			calendar.add(Calendar.MINUTE, tempTime);
			Date endTime = calendar.getTime();  //n分钟后
			LogUtils.i("startTime:" + TimeUtils.date2String(serverTime, "yyyy-MM-dd HH:mm:ss"));
			LogUtils.i("endTime:" + TimeUtils.date2String(endTime, "yyyy-MM-dd HH:mm:ss"));
			startQRCodeCountdown(serverTime, endTime);
		}
	}

	/**
	 * 开始二维码倒计时操作。
	 */
	private void startQRCodeCountdown(Date startTime, Date endTime) {
		// Each call creates a new countdown tool. finalizeData recycles only the one most recently
		// stored.
		mCountDownTool = new KMHCountdownTool(startTime, endTime);
		mCountDownTool.startCountdown(new KMHCountdownTool.CountdownListener() {
			@Override
			public void onNext(long remainTimeSecond, String toDisplayText) {
				mTxtCountdown.setText("倒计时 : " + toDisplayText );
			}
			
			@Override
			public void onComplete() {
				// On expiry the QR flow is closed off: the query and status rows are hidden and
				// submission is disabled until the user goes back to modify.
				mImgCountdown.setVisibility(View.GONE);
				mTxtCountdown.setText("该二维码已失效，请点击“返回修改”按钮，重新获取二维码!");
				mLlQuerySkySign.setVisibility(View.INVISIBLE);
				mLlSkysignTotalStatus.setVisibility(View.INVISIBLE);
				mBtnSubmitApplication.setEnabled(false);
			}
		});
	}

	/** 生成二维码，并显示生成的二维码 */
	private void generateQRCode(int custType) {
		AsyncTask<String, Void, Bitmap> genTask = new AsyncTask<String, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(String... params) {
				// The code is drawn pixel by pixel into a 400 by 400 RGB_565 bitmap on the
				// background thread. An encoding failure returns null, and the image is then left
				// unchanged.
				int size = 400;
				try {
					BitMatrix matrix = new QRCodeWriter().encode(params[0], BarcodeFormat.QR_CODE, size, size);
					Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
					for (int x = 0; x < size; x++) {
						for (int y = 0; y < size; y++) {
							bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
						}
					}
					return bitmap;
				} catch (WriterException e) {
					e.printStackTrace();
					return null;
				}
			}
			@Override
			protected void onPostExecute(Bitmap result) {
				ImageView imgQrcode = (ImageView) mIncluWbuSkySignBlock.findViewById(R.id.img_qrcode);
				if (result != null && imgQrcode != null) {
					imgQrcode.setImageBitmap(result);
				}
			}
		};
		// The link base depends on the build environment. Any environment not listed keeps the
		// empty string.
		String baseUrl = "";
		if (EnvironmentConfig.value == EnvironmentConfig.Environment.UAT) {
			baseUrl = "http://uat.insurer.example";
		} else if (EnvironmentConfig.value == EnvironmentConfig.Environment.THI) {
			baseUrl = "http://uat.insurer.example:6080";
		} else if (EnvironmentConfig.value == EnvironmentConfig.Environment.CHK) {
			baseUrl = "https://pre.insurer.example";
		} else if (EnvironmentConfig.value == EnvironmentConfig.Environment.PRD) {
			baseUrl = "https://app.insurer.example";
		}
		StringBuilder sb = new StringBuilder(RemoteBaseConstants.onServer(baseUrl));
		Long qrID = getQrId(custType);
		// If no record matches the customer type, an error is shown and the prepared task is never
		// executed.
		if (qrID == null) {
			showConFirmDialog("获取二维码ID:\n" + " qrId is null");
			return;
		}

		// The QR content is the environment base plus the signing path, with the QR id as the
		// query value.
		sb.append("/einsu/h5sign/apply?s=checkUser&qr=").append(qrID);
		LogUtils.i("TTT", "skysign_qrcode_url: " + sb.toString());
		genTask.execute(sb.toString());
	}

	private Long getQrId(int custType) {
		// The first record whose verify type equals custType wins. A null list throws here, so the
		// QR sign list must be loaded first.
		for (ApplyQrSignBo signBo : applyQrSignBos) {
			LogUtils.i(signBo);
			if (signBo.getVerifyType() == custType) {
				return signBo.getQrId();
			}
		}
		return null;
	}

	private void finalizeData() {
		// The SDK caches are deleted before the API is finalized, because the deletion goes
		// through the same API instance.
		if(mSignApi != null){
			deleteSignCacheData();
			mSignApi.finalizeAPI();
		}
		if(mCountDownTool != null){
			mCountDownTool.recycle();
		}
		// Clearing the stored start time makes a later countdown start from the full timeout
		// again.
		if (applyBO.getDetail().getRepealBo() != null) {
			applyBO.getDetail().getRepealBo().setAirStartTime(null);
		}
		currentSignWay = 0;
		appliSignIsComplete = false;
		agentSignIsComplete = false;
		mIvApplicantSign.setVisibility(View.GONE);
		mIvAgentSign.setVisibility(View.GONE);
		mIvSkyAgentSign.setVisibility(View.GONE);
		clearImageData();
	}

	/**
	 * 删除缓存
	 */
	private void deleteSignCacheData() {
		// Session ids are the apply id joined to fixed suffixes. For apply id 123 they are
		// 123sign_cache_id, 123_apply_know_sign_cache_id and so on.
		String previewCacheId = mApplyId + SIGN_CACHE_ID_SUFFIX;
		mSignApi.deleteCacheDataWithSessionId(previewCacheId);
		String applyKnowCacheId = mApplyId + "_apply_know_sign_cache_id";
		mSignApi.deleteCacheDataWithSessionId(applyKnowCacheId);
		String agentReportCacheId = mApplyId + "_agent_report_sign_cache_id";
		mSignApi.deleteCacheDataWithSessionId(agentReportCacheId);
		String riskBookCacheId = mApplyId + "_risk_book_sign_cache_id";
		mSignApi.deleteCacheDataWithSessionId(riskBookCacheId);
	}
	
	/**
	 * 清除保存的图片数据
	 */
	private void clearImageData() {
		mSignCacheTool.deleteAllData();
	}
	
	private void initSignApi(String templateXml, Long applyId, boolean isSkySign) {
		// Any earlier SDK instance is reset and finalized before a new one replaces it, for
		// example when the way is chosen again after going back to modify.
		if (mSignApi != null) {
			mSignApi.resetAPI();
			mSignApi.finalizeAPI();
		}
		try {
			String templeteId = "1535606949314";
			ApplyCustomerBO holder = applyBO.getDetail().getHolder();
			String appliName = holder.getName();
			String appliIdNo = holder.getIdNo();
			mSignApi = new SignatureAPI(getActivity());
			mSignApi.setChannel("CHANNEL_ID_PLACEHOLDER");
			// Sky mode registers a fixed placeholder content and no applicant signature, because
			// remote signers sign elsewhere. CA mode registers the server's XML template.
			if (isSkySign) {
				String content = "blank";
				OriginalContent originalContent = new OriginalContent(
						12,
						content.getBytes("UTF-8"), applyId.toString(), templeteId);
				mSignApi.setOrigialContent(originalContent);
			}else{
				OriginalContent originalContent = new OriginalContent(
						10,
						templateXml.getBytes("UTF-8"), applyId.toString(), templeteId);
				mSignApi.setOrigialContent(originalContent);
			}
			// 投保人签名
			if(!isSkySign){
				// The applicant signature object is added only in CA mode. Index 0 matches the
				// first CA panel and onSignResult.
				SignRule ruleAppli = SignRule
						.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
				ruleAppli.setServerConfigRule("21000");
				String appliSignTitle = "投保人:" + appliName + "签名";
				Signer signerAppli = new Signer(appliName, appliIdNo);
				SignatureObj sObjApplicant = new SignatureObj(CA_SIGN_ID_APPLICANT,
						ruleAppli, signerAppli);
				sObjApplicant.nessesary = false;
				LogUtils.i("手写识别:"+ CASignConfigHelper.signOCRShouldOpen());
				sObjApplicant.isdistinguish = CASignConfigHelper.signOCRShouldOpen(); // 是否开启OCR
				sObjApplicant.title = appliSignTitle;
				sObjApplicant.titleSpanFromOffset = 0;
				// The title span starts at 0 and ends three characters before the end. With a
				// three-character name, the nine-character title gets a span ending at offset 6.
				sObjApplicant.titleSpanToOffset = appliSignTitle.length() - 3;
				mSignApi.addSignatureObj(sObjApplicant);
			}
			// 代理人签名
			SignRule ruleAgent = SignRule
					.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
			ruleAgent.setServerConfigRule("21001");
			AgentInfoBO agentInfo = (AgentInfoBO) BaseApplication.getInstance().getGlobalData("AgentInfo");
			String agentSignTitle = "代理人:" + agentInfo.getAgentName() + "签名";
			Signer signerAgent = new Signer(agentInfo.getAgentName(),
					String.valueOf(agentInfo.getAgentId()));
			SignatureObj sObjAgent;
			// The agent index must agree with the index chosen in onClick for the shared
			// iclu_single_sign2 panel.
			if (isSkySign) {
				sObjAgent = new SignatureObj(SKY_SIGN_ID_AGENT, ruleAgent, signerAgent);
			}else{
				sObjAgent = new SignatureObj(CA_SIGN_ID_AGENT, ruleAgent, signerAgent);
			}
			sObjAgent.nessesary = false;
			LogUtils.i("手写识别:"+ CASignConfigHelper.signOCRShouldOpen());
			sObjAgent.isdistinguish = CASignConfigHelper.signOCRShouldOpen(); // 是否开启OCR
			sObjAgent.title = agentSignTitle;
			sObjAgent.titleSpanFromOffset = 0;
			sObjAgent.titleSpanToOffset = agentSignTitle.length() - 3;
			mSignApi.addSignatureObj(sObjAgent);
			// The result listener is attached last. If an earlier step throws, the exception is
			// only logged, so the listener may never be attached.
			mSignApi.setOnSignatureResultListener(mSignListener);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 处理获取的承保前撤件信息
	 * @param resData
	 */
	private void processApplyBo(Object resData) {
		// applyBO is set first because every later step reads it. The query tool is given the
		// loaded detail, so it does not fetch the detail again.
		applyBO = (ApplyBO) resData;
		mSSQTool = new SkySignQueryTool(getActivity());
		mSSQTool.setApplyDetailBo(applyBO.getDetail());
		mSSQTool.setShouldQueryApplyDetail(false);
		ApplyRepealBo repealBo = applyBO.getDetail().getRepealBo();
 		// An existing withdrawal record can skip straight to signing. Its phone and notes are
 		// copied into the inputs below.
 		if (repealBo != null) {
			procseeApplyRepealBo(repealBo);
		}
		if (BaseApplication.getInstance().getGlobalData(
				"AgentInfo") != null) {
			AgentInfoBO agentInfo = (AgentInfoBO) BaseApplication.getInstance().getGlobalData("AgentInfo");
			mTxtAgentCode.setText(String.valueOf(agentInfo.getAgentId()));
			String agentName = agentInfo.getAgentName();
			String certiCode = agentInfo.getCertiCode();
			Integer certiType = agentInfo.getCertiType(); //代理人证件类型
			String idName = getIdNameByIdType(certiType);
			int idNameLen = idName.length(), agentNameLen = agentName.length(), certiCodeLen = certiCode.length();
			// The string is built so that fixed text surrounds the name and certificate code. The
			// 9 is the length of the leading text, and 13 adds the space and the three characters
			// before the code.
			String agent_str = "2、本人授权委托 " + agentName + " " + idName + "号码 " + certiCode + " 联系电话  ";
			SpannableStringBuilder spanStr = new SpannableStringBuilder(agent_str);
			// For example, with a three-character name and the three-character 身份证, the name is
			// underlined from 9 to 12 and the code from 19 onward.
			spanStr.setSpan(new UnderlineSpan(), 9, 9 + agentNameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spanStr.setSpan(new UnderlineSpan(), 13 + idNameLen + agentNameLen , 13 + idNameLen + agentNameLen + certiCodeLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mTxtAgentInfo.setText(spanStr);
			// A saved withdrawal restores its phone and notes. A new one prefills the agent's own
			// mobile number.
			if (repealBo != null){
				mEtxPhone.setText(repealBo.getBailorMobile());
				mEtxOtherHappen.setText(repealBo.getNotes());
			}else{
				mEtxPhone.setText(agentInfo.getMp());
			}
		}
		ApplyCustomerBO holder = applyBO.getDetail().getHolder();
		mTxtHolderName.setText(holder.getName());
		mTxtPhone.setText(holder.getMobile());
		mTxtIdType.setText(getIdNameByIdType(holder.getIdType()));
		mTxtIdNumber.setText(holder.getIdNo());
		mTxtProductName.setText(applyBO.getProductName());
		mTxtInsuNumber.setText(applyBO.getApplyCode());
	}
	
	private void procseeApplyRepealBo(ApplyRepealBo repealBo) {
		// Verify way 1 with air status 0 resumes a CA signing. Any positive air status resumes sky
		// signing. Any other combination leaves the confirm button in place.
		if (repealBo.getVerifyWay() != null && repealBo.getVerifyWay() == 1L
				&& repealBo.getAirStatus() != null && repealBo.getAirStatus() == 0L) {
			mBtnConfirm.setVisibility(View.GONE);
			mLlSignChooseBlock.setVisibility(View.VISIBLE);
			currentSignWay = SIGN_CA;
			getSignXmlTemplate();
		}else if(repealBo.getAirStatus() != null && repealBo.getAirStatus() > 0L){
			mBtnConfirm.setVisibility(View.GONE);
			mLlSignChooseBlock.setVisibility(View.VISIBLE);
			currentSignWay = SIGN_SKY;
			getSignXmlTemplate();
		}
	}
	
	/**
	 * 处理上传文件响应成功后的逻辑
	 * @param resData
	 * @param respActionTag
	 */
	private void performUploadFileRespSucc(Object resData, int respActionTag) {
		if(resData == null){
			showConFirmDialog("上传文件数据响应异常:\n" + " resData is null");
		}else{
			Results results = (Results) resData;
			if (results.getResultCode() == 1) {
				// The applicant upload chains to the agent upload. After the agent image, the sky
				// path updates the statuses before confirming, while CA confirms directly.
				switch (respActionTag) {
					case APPLI_UPLOAD_FILE_TAG:
						uploadFile(AGENT_UPLOAD_FILE_TAG);
						break;
					case AGENT_UPLOAD_FILE_TAG:
						if(currentSignWay == SIGN_SKY){
							updateRepealStatusAndSignStatus();
						}else if (currentSignWay == SIGN_CA){
							confirmRepeal();
						}
						break;
					default:
						break;
				}
			}else {
				showConFirmDialog("上传文件失败:" + results.getErrDesc());
			}
		}
	}

	private void controlSignBlockDisplay() {
		AgentFeatureBO afBo = (AgentFeatureBO) BaseApplication.getInstance().getGlobalData("AgentFeatureBO");
		Integer outerSignature = afBo.getOuterSignature();
		// The sky-sign option is offered only when the agent feature flag is exactly 1. The
		// AgentFeatureBO global must be present.
		boolean hasOuterSignature = (outerSignature != null && outerSignature == 1);
		mBtnConfirm.setVisibility(View.GONE);
		final boolean allowSkySign = hasOuterSignature;
		
		Handler handler = new Handler();
		// The chooser is shown after a 10 ms post to the main thread. The transparent foreground
		// clears any overlay on both choice buttons.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mLlSignChooseBlock.setVisibility(View.VISIBLE);
				ColorDrawable cd =  new ColorDrawable(0x00000000);
				caSignChooseBtn.setForeground(cd);
				skySignChooseBtn.setForeground(cd);
				if (allowSkySign) {
					skySignChooseBtn.setVisibility(View.VISIBLE);
				}else{
					skySignChooseBtn.setVisibility(View.GONE);
				}
			}
		}, 10);
	}


	@Override
	public void initNavigationBar(View view) {
		
	}
	
	@Override
	public void initLeftButton(View view) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_confirm:
				// An empty check result means the input passed. Otherwise the messages are shown
				// and nothing is saved.
				String checkResult = checkData();
				if (!StringUtils.isEmpty(checkResult)) {
					showConFirmDialog(checkResult);
					return;
				}
				ApplyRepealBo repealBo = initApplyRepealBo();
				saveRepealInfo(repealBo);
				break;
			case R.id.txt_wbu_top_home:
				BaseApplication.getInstance().setGlobalData("EinsuWithdraw", "111");
				popup2FragmentController("EinsuWithdrawBeforeUnderwriteFragment");
				break;
			case R.id.btn_back_modify:
				requestResetSignStatus();
				break;
			case R.id.btn_submit_application:
				// The sky path asks the server for the remote signing status before checking the
				// local agent signature. The CA path checks only the local flags.
				if (currentSignWay == SIGN_SKY) {
					mSSQTool.onlyQueryDataForWBU(mApplyId, new SkySignQueryTool.Callback() {
						@Override
						public void onQureyResult(boolean skySignIsComplete) {
							onCheck(skySignIsComplete);
						}
					});
				} else if (currentSignWay == SIGN_CA) {
					StringBuilder sb = new StringBuilder();
					String str = "CA签名未完成,请继续签名!\n";
					// The message is added at most once, whether the applicant signature, the
					// agent signature or both are missing.
					if (!appliSignIsComplete) {
						sb.append(str);
					}
					if (!agentSignIsComplete && sb.indexOf(str) == -1) {
						sb.append(str);
					}
					if (sb.length()>0) {
						showConFirmDialog(sb.toString());
					} else {
						upLoadSignData();
					}
				}
				break;
			case R.id.iclu_single_sign1:
				showSignatureDialog(CA_SIGN_ID_APPLICANT);
				break;
			case R.id.iclu_single_sign2:
				// The shared agent panel opens the sky or CA agent index, matching the way
				// selected when mSignApi was built.
				if(currentSignWay == SIGN_SKY){
					showSignatureDialog(SKY_SIGN_ID_AGENT);
				}else if(currentSignWay == SIGN_CA){
					showSignatureDialog(CA_SIGN_ID_AGENT);
				}
				break;
		}
	}

	private void onCheck(boolean skySignIsComplete) {
		StringBuilder sb = new StringBuilder();
		// The status row and the stored flag are updated from the query before deciding. Both
		// conditions must hold before the sign data is uploaded.
		changeSkySignTotalStatus(skySignIsComplete);
		currentSkySignIsComplete = skySignIsComplete;
		if (!currentSkySignIsComplete) {
			sb.append("空中签名未完成,请完成后提交!\n");
		}
		if (!agentSignIsComplete) {
			sb.append("为保障您的权益,请完成代理人签名!\n");
		}
		if (sb.length()>0) {
			showConFirmDialog(sb.toString());
		} else {
			upLoadSignData();
		}
	}

	private void refreshSkySignTotalStatus() {
		// The status row is refreshed without a dialog when the QR list arrives.
		mSSQTool.onlyQueryDataForWBU(mApplyId, new SkySignQueryTool.Callback() {
			
			@Override
			public void onQureyResult(boolean skySignIsComplete) {
				changeSkySignTotalStatus(skySignIsComplete);
			}
		});
	}

	private ApplyRepealBo initApplyRepealBo() {
		ApplyRepealBo repealBo = new ApplyRepealBo();
		AgentInfoBO agentInfo = (AgentInfoBO) BaseApplication.getInstance().getGlobalData("AgentInfo");
		String agentName = agentInfo.getAgentName();
		String certiCode = agentInfo.getCertiCode();
		String mobile = mEtxPhone.getText().toString();
		String otherHappen = mEtxOtherHappen.getText().toString();
		repealBo.setApplyId(mApplyId);
		repealBo.setRepealId(mRepealId);
		repealBo.setBailor(agentName);
		repealBo.setBailorNo(certiCode);
		repealBo.setBailorMobile(mobile);
		// Every save sends status 1 with verifyWay 0 and result 0, and the chosen way then
		// overrides one field. Notes are set only when non-empty.
		repealBo.setRepealStatus(1L);
		repealBo.setVerifyWay(0L);
		repealBo.setVerifyResult(0L);
		if(currentSignWay == SIGN_SKY){
			repealBo.setAirStatus(1L);
		}else if(currentSignWay == SIGN_CA){
			repealBo.setVerifyWay(1L);
		}
		if(!StringUtils.isEmpty(otherHappen)){
			repealBo.setNotes(otherHappen);
		}
		repealBo.setDeviceSource(1L);
		return repealBo;
	}

	/**
	 * This also sets currentSkySignIsComplete, so showing the status and recording it stay in
	 * step.
	 */
	private void changeSkySignTotalStatus(boolean skySignIsComplete) {
		ImageView ivStatus = (ImageView) mLlSkysignTotalStatus.findViewById(R.id.iv_skysign_total_status);
		TextView tvStatus = (TextView) mLlSkysignTotalStatus.findViewById(R.id.tv_skysign_total_status);
		if (skySignIsComplete) {
			currentSkySignIsComplete = true;
			ivStatus.setImageResource(R.drawable.skysign_done);
			tvStatus.setTextColor(getResources().getColor(R.color.skysign_query_item_done));
			tvStatus.setText("空中签名已完成!");
		} else {
			currentSkySignIsComplete = false;
			ivStatus.setImageResource(R.drawable.skysign_unsuccess);
			tvStatus.setTextColor(getResources().getColor(R.color.skysign_query_item_undone));
			tvStatus.setText("空中签名中!");
		}
	}

	private void showSignatureDialog(final int indexId) {
		String name = "";
		if(indexId == CA_SIGN_ID_APPLICANT){
			name = applyBO.getDetail().getHolder().getName();
		}else if(indexId == CA_SIGN_ID_AGENT || indexId == SKY_SIGN_ID_AGENT){
			AgentInfoBO agentInfo = (AgentInfoBO) BaseApplication.getInstance().getGlobalData("AgentInfo");
			name = agentInfo.getAgentName();
		}
		// OCR capture is configured with the expected signer name before the dialog opens. A null
		// mSignApi reaches the SDK helper unchanged.
		CASignConfigHelper.deployOCRCapture(mSignApi, name);
		Handler handler = new Handler();
		// The dialog opens 100 ms later on the main thread. By then mSignApi may have been
		// replaced, and the dialog uses whichever instance is current at that moment.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mSignApi.showSignatureDialog(indexId);
			}
		}, 100);
	}
	
	private void showCASign() {
		mRlChooseSignWay.setVisibility(View.GONE);
		mLlSignInnerBlock.setVisibility(View.VISIBLE);
		mIncluWbuCaSignBlock.setVisibility(View.VISIBLE);
		mBtnSubmitApplication.setEnabled(true);
	}
	
	private void showSkySign() {
		mRlChooseSignWay.setVisibility(View.GONE);
		mLlSignInnerBlock.setVisibility(View.VISIBLE);
		mIncluWbuSkySignBlock.setVisibility(View.VISIBLE);
		mBtnSubmitApplication.setEnabled(true);
	}
	
	/**
	 * This restores the pre-sign layout. With the confirm button visible again, the next save
	 * response shows the chooser instead of fetching a template.
	 */
	private void backToModify(){
		mRlChooseSignWay.setVisibility(View.VISIBLE);
		mLlSignInnerBlock.setVisibility(View.GONE);
		mIncluWbuCaSignBlock.setVisibility(View.GONE);
		mIncluWbuSkySignBlock.setVisibility(View.GONE);
		mBtnSubmitApplication.setEnabled(false);
		mLlSignChooseBlock.setVisibility(View.GONE);
		mBtnConfirm.setVisibility(View.VISIBLE);
	}
	
	private String checkData(){
		StringBuilder sb = new StringBuilder();
		String phone = mEtxPhone.getText().toString();
		String otherHappen = mEtxOtherHappen.getText().toString();
		// The phone is checked only for emptiness and a length of exactly 11 characters. The
		// characters themselves are not checked.
		if (StringUtils.isEmpty(phone)) {
			sb.append("请输入联系电话\n");
		}else if(phone.length() != 11){
			sb.append("委托人联系电话只能输入11位数字,请进行修改!\n");
		}
		// Notes are limited by byte length, as measured by the helper, not by character count.
		if (!StringUtils.isEmpty(otherHappen) && StringUtils.getStringByteLengthForWBU(otherHappen) > 200) {
			sb.append("其他情况内容不能超过200字节,请进行修改!\n");
		}
		return sb.toString();
	}

	private String getIdNameByIdType(Integer certiType) {
		String idName = "未知";
		// certiType is unboxed by the switch, so it must be non-null. Codes not listed return 未知.
		switch (certiType) {
			case 1:
				// 身份证
				idName = "身份证";
				break;
			case 2:
				// 军人证
				idName = "军人证";
				break;
			case 3:
				// 护照
				idName = "护照";
				break;
			case 4:
				// 出生证
				idName = "出生证";
				break;
			case 6:
				// 港澳台
				idName = "港澳台通行证";
				break;
			case 9:
				// 其他
				idName = "其他证件";
				break;
			case 12:
				// 户口簿
				idName = "居民户口簿";
				break;
			case 16:
				// 港澳台居民居住证
				idName = "港澳台居民居住证";
				break;
		}
		return idName;
	}
	
	public void showConFirmDialog(String confirmationText) {
		AlertDialog dialog = new AlertDialog(getActivity());
		// The dialog cannot be cancelled, and its button only closes it, so the user stays on the
		// current step.
		dialog.builder().setTitle("提示信息").setMsg(confirmationText).setCancelable(false)
			.setWidth((int) (ScreenUtils.getScreenWidth()*0.3)).setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
	}

	/**
	 * Bitmap转byte[]
	 * @param bm
	 * @return
	 */
	public static byte[] bitmapToByteArray(final Bitmap bm){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG compression is lossless, so the quality value of 100 has no effect here. The bytes
		// are what uploadFile later reads back from the cache.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

}
