package com.evletix.app.einsu.fragment.apply;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;
import cn.org.bjca.anysign.android.api.plugin.SignPluginAPI;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.dialog.SellServiceSignBookProductListDialog;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FaceShootTipDialogTool;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EinsuInsurePreviewFragment extends EinsuCommonBaseFragment
        implements View.OnClickListener{

	private TextView tvReturnModify;
	private TextView tvConfirm;

	private SignatureAPI mSignApi;
	private SignPluginAPI mTakePhotoApi;
	private FaceShootTipDialogTool mFsTipTool;

	private long mUserId;
	private long mApplyId;    //保单Id
	private ApplyBO mApplyBo;   //保单对象
	private int mApplyStatus;   //保单状态

	private int resetSignByWhichButton; //标记哪一个button执行了 "请求返回修改"
	private boolean agentSignIsComplete;
	private boolean isAchieveOldOrNewTwoRecord;
	private int mCurrShootPhotoIndexId;
	private int signBlockShowWay; //签名区显示方式，1：签名区显示代理人签名
	private BaseApplication app;
	List<ApplyProductBO> mProductListByTianJin;

	/**
	 * 链接卖点书
	 */
	private void performClickLinkProductServiceBook() {
		if (isAchieveOldOrNewTwoRecord) {
			new AlertDialog(getActivity()).builder().setCancelable(false).setMsg("本单符合双录规则，请登录立保通网页端进行操作，谢谢！")
					.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A reset is requested only while "return modify" is shown and a sign
							// block is in use. Otherwise the user goes straight to the list and
							// data is released.
							if (tvReturnModify.getVisibility() == View.VISIBLE && signBlockShowWay != -1) {
								// Records that this button, not the return-modify button, asked
								// for the reset.
								resetSignByWhichButton = 2;
								LogUtils.e("dev", "鎖單reset");
								requestResetSignStatus(0);
							} else {
								FragmentUtil.to(getActivity(), new EinsuPreApplyListFragment(), "EinsuPreApplyListFragment");
								finalizeData();
							}
						}
					}).show();
		} else {
			onResume();
			performBeforeGoOtherSign();
			LogUtils.e("devproductList", mProductListByTianJin);
			SellServiceSignBookProductListDialog dialog = new SellServiceSignBookProductListDialog(getActivity());
			dialog.show(mProductListByTianJin,mApplyBo);
		}
	}

	/** 点击其他签名前的处理工作 */
	private void performBeforeGoOtherSign() {
		// The session id is built per apply, so apply 123 gives "123_preview_sign_cache_id".
		// Saving comes before finalizeAPI, which ends this signature session.
		String sessionId = String.valueOf(mApplyId) + "_preview_sign_cache_id";
		String cacheKey = "preview_sign_cache_key";
		//调用保存缓存接口
		int saveCacheResult = mSignApi.saveCacheDataWithSessionId(sessionId, cacheKey);
		LogUtils.i("TTT", "saveCacheResult: " + saveCacheResult);
		mSignApi.finalizeAPI();
	}

	/**
	 * The index is stored only after the tip is confirmed, so cancelling the tip leaves the
	 * previous index in place. The photo is 500x500 px from the front camera with face detection,
	 * and the user can cancel it.
	 */
	private void performFaceShoot(final int takePhotoId) {
		if (mFsTipTool == null) {
			mFsTipTool = new FaceShootTipDialogTool(getActivity());
		}
		mFsTipTool.showTipDialog(new FaceShootTipDialogTool.TipDialogListener() {
			@Override public void onConfirmClick() {
				mCurrShootPhotoIndexId = takePhotoId;

				PhotoObj po = new PhotoObj();
				po.cancelable = true;
				po.openFaceDetection = true;
				po.useFrontCam = true;
				po.heightPx = 500;
				po.widthPx = 500;
				mTakePhotoApi.takePicture(po);
			}
		});

	}

	private void showNoneSelectedSignWayTip() {
		String sign_way = "";
		// A null verifyWay means no way was chosen. 0 points to SMS on the web side, and any other
		// value points to sky signing.
		Integer verifywaysai = mApplyBo.getVerifyWay();
		if(verifywaysai == null){
			sign_way = "请选择签名方式!";
		} else {
			if(verifywaysai == 0){
				sign_way = "该单在网页端选择短信验证，请前往网页端继续操作!";
			} else {
				sign_way = "该单在网页端选择空中签名，请前往网页端继续操作!";
			}

		}

		showTipConfirmDialog("", sign_way, 2);
	}

	private void performClickConfirmBtn() {
		if (checkIsSocialSecurity()) {
			showTipConfirmDialog("","不具有社会医疗保险的被保人不能投保太平爱安康特定疾病医疗保险。",2);
		} else {
			// Status 5 with suspendCase other than 1 or 3 is the only path that checks scrolling
			// and signatures. Status 6 is caught before the "> 5" branch, so only statuses above 6
			// pop the fragment. Statuses below 5 do nothing.
			if (mApplyStatus == 5 && mApplyBo.getSuspendCase() != 1 && mApplyBo.getSuspendCase() != 3) {
				if (checkIsSignedVerify(mApplyBo)) {
					processTips();
				} else {
					if (!checkScrollAtBottom()) {
						showTipConfirmDialog("", "请向下滑动页面,阅读所有预览信息", 2);
					} else {
						//签名合法性验证
						if(signBlockShowWay == 2){
							showNoneSelectedSignWayTip();
						} else if(signBlockShowWay == 1){

							if(agentSignIsComplete){

								processTips();
							} else {

								showTipConfirmDialog("", "代理人签名未完成!",2);
							}
						} else if(checkInputContentIsComplete()){

							processTips();
						}
					}
				}

			} else if (mApplyStatus == 5
					&& (mApplyBo.getSuspendCase() == 1 || mApplyBo.getSuspendCase() == 3)) {
				processTips();
			} else if (mApplyStatus == 6) {
				processTips();
			} else if (mApplyStatus > 5) {
				popupTopFragmentController();
			}

		}
	}

	private void processTips() {

		// The button text decides whether the final-intent dialog is shown first. Any other text
		// goes straight to the next step.
		if(tvConfirm.getText().toString().equals("提交预投保")) {
			AlertDialog tipDialog = new AlertDialog(getActivity());
			tipDialog.builder().setTitle("提示信息").setMsg("确认后客户信息\n将不再允许修改，\n并确认此次投保\n为真实投保意愿。")
					.setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
				@Override public void onClick(View v) {
					chooseNextStep();

				}
			}).show();
		} else {
			chooseNextStep();
		}
	}

	private void chooseNextStep() {
		AgentFeatureBO afBo = (AgentFeatureBO) app.getGlobalData("AgentFeatureBO");
		// When online face is off (0), apply checking runs at once. Otherwise the product list is
		// first sent to isCheckApply.
		if (afBo.getOrgOnlineFaceEnabled()==0) {
			requestCheckApply();
		} else {
			requestProductIsCheckApply(mApplyBo.getDetail().getProductList());
		}
	}

	/**
	 * 判断被保人无社保且投保了太平爱安康特定疾病医疗保险(产品4017)
	 */
	private boolean checkIsSocialSecurity() {
		// Assumes at least one insured and checks only the first one.
		ApplyDetailBO apdBo = mApplyBo.getDetail();
		ApplyCustomerBO acBo = (ApplyCustomerBO) apdBo.getInsuList().get(0);
		List<ApplyProductBO> productList = apdBo.getProductList();

		// 是否有社保
		if (acBo.getIsSocialSecurity() != null && acBo.getIsSocialSecurity() == 2) {
			for (ApplyProductBO apbo : productList) {
				String productCode = String.valueOf(apbo.getProductCode());
				if ("4017".equals(productCode)) {
					return true;
				}
			}
		}
		return false;
	}

	private void showCASignConfimTipDialog() {
		final Dialog d = new Dialog(getActivity(), R.style.DialogStyle);
		d.setContentView(R.layout.sys_el_dialog_ios2);
		d.setCancelable(true);
		d.setCanceledOnTouchOutside(true);
		TextView tvTitle = (TextView) d.findViewById(R.id.tvTitle);
		tvTitle.setText("系统提示");
		TextView tvMsg = (TextView) d.findViewById(R.id.tvMsg);
		tvMsg.setText("您的此次操作将通过第三方CA(数字证书认证中心)进行电子认证,合法有效.");
		Button btnSure = (Button) d.findViewById(R.id.btnSure);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				d.dismiss();
				// Sign block mode 1 uploads the agent's sky signature; every other mode uploads
				// the apply signature.
				if (signBlockShowWay == 1) {
					requestSkySignAgentSign();
				} else {
					requestApplySign();
				}
			}
		});
		d.show();
	}

	private void requestResetSignStatus(Integer signType) {
		// Each request passes the same tag to its progress dialog and to hessianRequest.
		int actionTag = 1024;
		ProgressDialogUtils.show(getActivity(), "请求返回修改中...", actionTag);
		Object[] params =
				new Object[] { mUserId, mApplyId, 3, Global.deviceID, signType };
		hessianRequest(actionTag, "resetSigStatus", params, 1, false);
	}

	private void performResetSignStatusRespSucc(Object resData) {
		Results r = (Results) resData;

		int resultCode = r.getResultCode();
		// Only result code 1 counts as success.
		if (resultCode == 1) {
			FragmentUtil.to(getActivity(), new EinsuPreApplyListFragmentNew(),
					"EinsuPreApplyListFragment");
			finalizeData();
		} else {
			showTipConfirmDialog("", "请求返回修改失败!\n" + r.getResultCode() + "-" + r.getErrDesc(), 2);
		}
	}

	private void performContractRiskDataRespSucc(Object resData) {
		// A null response does nothing.
		if (resData != null) {

			Map<String, Object> data = (Map<String, Object>) resData;
			Set<Map.Entry<String, Object>> set = data.entrySet();
			Iterator<Map.Entry<String, Object>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				System.out.println("key:" + entry.getKey());
				System.out.println("value:" + entry.getValue());
			}
			// The prompt is shown only when isPrompt reads "0". Choosing "是" re-enters the confirm
			// flow, and "否" only closes the dialog. A missing or empty list still shows the header
			// and the question.
			if (data.size() > 0 && data.get("isPrompt") != null && data.get("isPrompt").toString().equals("0")) {
				String name = String.valueOf(data.get("realName"));
				List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("queryPolicyPrompt");
				StringBuilder sb = new StringBuilder();
				sb.append("被保人" + name + "的保单:\n");
				if (list != null && list.size() > 0) {
					Iterator<Map<String, Object>> lit = list.iterator();
					while (lit.hasNext()) {
						Map<String, Object> map = lit.next();
						StringBuilder temp = new StringBuilder();
						// Each policy adds one line, e.g. "保单号P1,
						// 于<validateTime>发生过<serviceName>".
						temp.append("保单号").append(map.get("policyCode")).append(", 于")
								.append(map.get("validateTime")).append("发生过").append(map.get("serviceName"))
								.append("\n");
						sb.append(temp);
					}
				}
				sb.append("\n\n请确认是否继续投保?\n");
				AlertDialog hintDialog = new AlertDialog(getActivity());
				hintDialog.builder().setTitle("提示信息").setMsg(sb.toString()).setCancelable(false).setGravity(Gravity.LEFT)
						.setPositiveButton("是", new View.OnClickListener() {
							@Override public void onClick(View v) {
								performClickConfirmBtn();
							}
						}).setNegativeButton("否", new View.OnClickListener() {
					@Override public void onClick(View v) {

					}
				}).show();
			} else {
				performClickConfirmBtn();
			}
		}
	}

	/**
	 * 空中签名
	 */
	private void requestSkySignAgentSign() {
		int actionTag = 1025;
		ProgressDialogUtils.show(getActivity() , "上传电子签名中...", actionTag);
		Long agentId = mApplyBo.getDetail().getAgentInfo().getAgentId();
		String geoXY = (String) BaseApplication.getInstance().getGlobalData("geoXY");
		byte[] data = null;
		// 第三方生成的签名xml
		String sign_xml = mSignApi.genSignRequest().toString();
		// UTF-8 is always supported in Java, so data is not left null here.
		try {
			data = sign_xml.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The MD5 is taken over the same bytes that are sent, so both travel as a matching pair.
		String dataMd5 = EncryptionMD.encryptMD5ToString(data);

		int signCate = 1;
		Object[] params = new Object[] { mUserId, mApplyId, agentId, 3, Global.deviceID, geoXY, data, dataMd5, signCate };
		hessianRequest(actionTag, "applyCASignNew", params, 1, false);
	}

	/**
	 * 空中签名结果处理
	 */
	private void performSkySignAgentSignRespSucc(Object resData) {
		Results r = (Results) resData;
		int resultCode = r.getResultCode();
		if (resultCode == 1) {
			requestUploadFile(1012);
		} else {
			LogUtils.i("TTT", "空中签名上传代理人签名失败:" + r.getResultCode() + "--" + r.getErrCode());
			showSkySignAgentSignFailTip(r);

		}
	}
	/**
	 * 显示空中签名失败
	 */
	private void showSkySignAgentSignFailTip(final Results r) {
		DialogHelper.showChoiceDialog(getActivity(), "", r.getErrDesc(), "确定", new DialogHelper.DialogYesNoBtnClickBack() {
			@Override public void onYesNoButtonClick(int resultBtnTag) {
				// For "air_sign_error_1" the user stays on this page. Any other error code leaves
				// for the apply list.
				if(!r.getErrCode().equals("air_sign_error_1")){
					FragmentUtil.to(getActivity(), new EinsuPreApplyListFragmentNew(),
							"EinsuPreApplyListFragment");
					finalizeData();
				}
			}
		});
	}

	private void requestCheckABCRule() {
		String actionUrl = "checkABCRule";
		int actionTag = 1000;
		ProgressDialogUtils.show(getActivity(), "预核保中...", actionTag);
		Object[] params = new Object[] { mUserId, mApplyId, 3, Global.deviceID };
		hessianRequest(actionTag, actionUrl, params, 1, false);
	}

	/**
	 * 产品是否抢单
	 */
	private void requestProductIsCheckApply(List<ApplyProductBO> productList) {
		int actionTag = 1022;
		Object[] params = new Object[] { productList, 3, Global.deviceID };
		ProgressDialogUtils.show(getActivity(), "正在获取保单类型...", actionTag);
		hessianRequest(actionTag, "isCheckApply", params, 1, false);
	}

	/**
	 * 查询电子面谈问卷
	 */
	private void requestQueryUserQuestionnaires() {
		int actionTag = 1021;
		// Long.valueOf throws NumberFormatException if the staff id is not numeric.
		long agentId = Long.valueOf(BaseApplication.getUser_2().getRawStaffId());
		Object[] params = new Object[]{agentId};
		ProgressDialogUtils.show(getActivity(), "正在获取用户面谈问卷...", actionTag);
		hessianRequest(actionTag, "queryUserQuestionnaires", params, 1, false);
	}

	/**
	 * 核保
	 */
	private void requestCheckApply() {
		int actionTag = 1017;
		ProgressDialogUtils.show(getActivity(), "规则校验中...", actionTag);
		// This request sends the IMEI or MAC, not Global.deviceID, and an empty string when
		// neither is available.
		String deviceID = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
		Object[] params = new Object[] { mUserId, mApplyId, 3, deviceID };
		hessianRequest(actionTag, "checkApply", params, 1, false);
	}

	private void requestApplyBO() {
		int actionTag = 1001;
		ProgressDialogUtils.show(getActivity(), "加载保单信息中...", actionTag);
		Object[] params = new Object[] { mUserId, mApplyId, 3, Global.deviceID };
		String methodName = "";
		Bundle b = getArguments();
		// Arguments must be set. A missing flag reads as false and selects getPreviewApplyBo.
		boolean useQueryApplyDetail = b.getBoolean("useQueryApplyDetail");
		if (useQueryApplyDetail) {
			methodName = "queryApplyDetail";
		} else {
			methodName = "getPreviewApplyBo";
		}
		hessianRequest(actionTag, methodName, params, 1, false);
	}

	/**
	 * 查询签名模板
	 */
	private void requestGetSignXmlTemplate() {
		int actionTag = 1002;
		ProgressDialogUtils.show(getActivity(), "获取签名模板中...", actionTag);
		Object[] params = new Object[] { mUserId, mApplyId, 3, Global.deviceID };
		hessianRequest(actionTag, "queryApplyXml", params, 1, false);
	}

	/**
	 * 获取系统时间
	 */
	private void requestServerSystemTime(int actionTag) {
		// The caller supplies the tag, so one time request can lead to different follow-up steps.
		Object[] params = new Object[] { 3, Global.deviceID };
		ProgressDialogUtils.show(getActivity(), "获取服务器时间...", actionTag);
		hessianRequest(actionTag, "getSystimeFromDatasource", params, 1, false);
	}

	/**
	 * 卖点书签名模板
	 */
	private void requestGetInsureBookXmlTemplate() {
		// 10021 keeps this template request apart from 1002, the apply signing template.
		int actionTag = 10021;
		ProgressDialogUtils.show(getActivity(), "获取签名模板中...", actionTag);
		Object[] params = new Object[] { mUserId, mApplyId, 3, Global.deviceID };
		hessianRequest(actionTag, "queryPdfXml", params, 1, false);
	}
}
