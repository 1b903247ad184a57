package com.evletix.app.einsu.fragment.apply;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.OCRCardInfoBO;
import com.evletix.app.einsu.utils.dedicated.CheckFXQTool;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.utils.generic.VerifyUtils;
import com.evletix.app.einsu.view.PhoneTextPopEditText;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.apply.bmodel.OcrInfoBo;
import com.evletix.intserv.einsu.apply.bmodel.ResponseBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import de.greenrobot.event.EventBus;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
@NBSInstrumented
public class EinsuBeneficiaryInfoFragment extends EinsuCommonBaseFragment implements View.OnClickListener{
	private List<ApplyBeneBO> beneList = new ArrayList<ApplyBeneBO>();// 新增的受益人列表
	private CheckBox mCbOnly,mCbFdsyr;// 法定是受益人
	private BaseApplication mApplication;

	private int syFlag = 0;// 受益人标记
	private int beneCustType = 3;// 和被保人关系
	private int bbrandsyrxy = 0;

	private ApplyCustomerBO applyCustomerBO = new ApplyCustomerBO();
	/**
	 * 受益人所有信息
	 */
	private LinearLayout mBeneficiaryList;
	/**
	 * 被保人信息
	 */
	private ApplyCustomerBO applyCustomer = new ApplyCustomerBO();
	private Long applyID;

	/**
	 * One slot per saved beneficiary, filled by index from the save response; there are four
	 * slots.
	 */
	private String[] appCustIDs = {"", "", "", ""};
	/**
	 * Keyed by the 1-based beneficiary position as a string, e.g. "1" for the first.
	 */
	private Map<String, OCRCardInfoBO> bitMapChanged = new HashMap<String, OCRCardInfoBO>();
	private Map<String, List<OcrInfoBo>> OcrInfos = new HashMap<String, List<OcrInfoBo>>();
	OcrInfoBo infoBo = new OcrInfoBo();
	private String beneMP = "";
	private boolean phoneTag = false;
	private boolean telControlFlag = false;
	private boolean fxqFlag = false;

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		switch (actionTag) {

		case 140:
			ProgressDialogUtils.dismiss(140);
			List<ApplyBeneBO> applyList = (List<ApplyBeneBO>) resData;
			if (applyList != null) {
				LogUtils.i("applyList:" + applyList.size());
			}
			Log.e("受益人","受益人保存成功");
			// Fill appCustIDs before any image work, because saveBitmap and updateState below file
			// each image under the server-issued beneficiary ID.
			for (int i = 0; i < applyList.size(); i++) {
				ApplyBeneBO beneBO = applyList.get(i);
				LogUtils.i("受益人成功的ID:" + beneBO.getAppBeneId());
				appCustIDs[i] = String.valueOf(beneBO.getAppBeneId());
			}
			if (syFlag == 0) {
				// Set only when syFlag is 0.
				mApplication.setGlobalData("SYRFLAG", 22);
			}
			for (int i = 0; i < applyList.size(); i++) {
				boolean FrontChanged;
				boolean BackChanged;
				ApplyBeneBO benoBo = applyList.get(i);
				OCRCardInfoBO cardInfo = bitMapChanged.get("" + (i + 1));
				// With mCbOnly ticked, the change flags come from the stored modify record of
				// applyCustomerBO (replaced by the holder when syFlag is 1), not from this
				// beneficiary's OCR card info.
				if(mCbOnly.isChecked()){
					Long custID = applyCustomerBO.getAppCustId();
					Integer IdType = applyCustomerBO.getIdType();
					FrontChanged = ReadyDataStoreTool.readOneItemModifyRecord(getActivity(),
							ReadyDataStoreTool.idTypeToReadDataType(IdType,true),
							applyID, custID);
					BackChanged = ReadyDataStoreTool.readOneItemModifyRecord(getActivity(),
							ReadyDataStoreTool.idTypeToReadDataType(IdType,false),
							applyID, custID);
				}else{
					FrontChanged=cardInfo.isFrontChanged();
					BackChanged=cardInfo.isBackChanged();
				}
				
				LogUtils.i("受益人"+(i+1)+"证件正面是否更改:"+FrontChanged);
				LogUtils.i("受益人"+(i+1)+"证件反面是否更改:"+BackChanged);
				if (FrontChanged) {
					Bitmap bitmap = getBitmap(true, "" + (i + 1), benoBo.getIdType(), true);
					if (bitmap != null) {
						saveBitmap(bitmap, benoBo.getIdType(), true, appCustIDs[i]);
					}
					// State is only updated when a server ID was returned for this position.
					if (!StringUtils.isEmpty(appCustIDs[i])) {
						updateState(benoBo.getIdType(), true, appCustIDs[i]);
					}

				}

				if (BackChanged) {
					Bitmap bitmap = getBitmap(true, "" + (i + 1), benoBo.getIdType(), false);
					if (bitmap != null) {
						saveBitmap(bitmap, benoBo.getIdType(), false, appCustIDs[i]);
					}
					if (!StringUtils.isEmpty(appCustIDs[i])) {
						updateState(benoBo.getIdType(), false, appCustIDs[i]);
					}

				}

				// Runs once per beneficiary in response order. Keys "1", "2"… are the 1-based
				// position used by bitMapChanged, OcrInfos and the cached bitmaps.
				if (OcrInfos.size() > 0 && i <= OcrInfos.size() - 1) {
					List<OcrInfoBo> ocrInfoBo = (List<OcrInfoBo>) OcrInfos.get("" + (i + 1));
					for (int j = 0; j < ocrInfoBo.size(); j++) {
						OcrInfoBo infoBo = (OcrInfoBo) ocrInfoBo.get(j);
						infoBo.setCustOrder("" + (i + 1));
					}
					LogUtils.i("$$$$$$$$$$$$$$$$$$$$$$11:" + appCustIDs[i]);
					LogUtils.i("$$$$$$$$$$$$$$$$$$$$$$22:" + ocrInfoBo.toString());
					saveOCRInfo(ocrInfoBo);
				}
				// Cached images for this position are removed only after they have been saved.
				deleteBitmap(0, "" + (i + 1), benoBo.getIdType());// 删除缓存
			}
			// Moves on only after every beneficiary's images and OCR data have been handled.
			FragmentUtil.to(getActivity(), new EinsuProductInfoFragment());
			break;

		case 141:// 获取受益人信息
			ProgressDialogUtils.dismiss(141);
			ApplyBO applyBO = (ApplyBO) resData;
			boolean fxq =CheckFXQTool.isFXQ(applyBO);
			if(fxq) {
				Global.IDPHOTOBIPAI = true;
			}else{
				Global.IDPHOTOBIPAI = false;
			}
			mApplication.setGlobalData("applybo", applyBO);
			// Only the first insured's beneficiaries are read.
			applyCustomer = applyBO.getDetail().getInsuList().get(0);
			if (applyCustomer.getBeneCustType() == 2) {
				mCbFdsyr.setChecked(true);
			}
			// fxqFlag is recomputed only when the product list for this applyID is cached;
			// otherwise it keeps its previous value.
			if(mApplication.getGlobalData(applyID + "product") != null){
				List<ApplyProductBO> productList = (List<ApplyProductBO>) mApplication.getGlobalData(applyID + "product");
				fxqFlag = CheckFXQTool.isFXQCom(productList, applyCustomer);
			}


			List<ApplyBeneBO> allBeneList = applyCustomer.getBeneList();
			LogUtils.i("获取的受益人信息");
			for (int i = 0; i < allBeneList.size(); i++) {
				ApplyBeneBO beneBO = allBeneList.get(i);
				LogUtils.i(beneBO.toString());
				LogUtils.i("********************");
			}
			beneCustType = applyCustomer.getBeneCustType();
			// beneCustType 1 ticks mCbOnly unless bbrandsyrxy is 5; other types fall to setData,
			// and type 2 (already shown by mCbFdsyr) loads no list.
			if ((beneCustType == 1) && bbrandsyrxy != 5) {
				mCbOnly.setChecked(true);
				if (syFlag == 1 && (Global.organId == 104 || Global.organId == 127)) {

				View view = mBeneficiaryList.getChildAt(0);
				//受益人地址
				TextView mTvNowProvince = (TextView) view.findViewById(R.id.tv_now_province);// 现住地址省份
				TextView mTvNowCity = (TextView) view.findViewById(R.id.tv_now_city);// 现住地址地级市
				TextView mTvNowArea = (TextView) view.findViewById(R.id.tv_now_area);// 现住地址区、县
				PhoneTextPopEditText mPtNowAddress = (PhoneTextPopEditText) view.findViewById(R.id.et_now_address);
				PhoneTextPopEditText mPtNowVillaAddr = (PhoneTextPopEditText) view.findViewById(R.id.et_now_village);
				AddressBO h_liveAddress = allBeneList.get(0).getLiveAddress();

					// The area lookup needs a numeric district code. Rows 0–2 are province, city
					// and district, with column 0 shown as text and column 1 kept as the tag.
					if (!StringUtils.isEmpty(h_liveAddress.getDist()) && VerifyUtils.isNumber(h_liveAddress.getDist())){
						String[][] adddress = DataBaseLoader.getAdddressInfo(h_liveAddress.getDist());
						mTvNowProvince.setText(adddress[0][0]);
						mTvNowProvince.setTag(adddress[0][1]);
						mTvNowCity.setText(adddress[1][0]);
						mTvNowCity.setTag(adddress[1][1]);
						mTvNowArea.setText(adddress[2][0]);
						mTvNowArea.setTag(adddress[2][1]);
						mPtNowAddress.setTag(h_liveAddress);
						mPtNowAddress.setText(h_liveAddress.getTown());
						mPtNowAddress.dismiss();
						mPtNowVillaAddr.setTag(h_liveAddress);
						mPtNowVillaAddr.setText(h_liveAddress.getVillage());
						mPtNowVillaAddr.dismiss();

					}
				}
			}
			else {
				if (allBeneList != null && allBeneList.size() > 0 && beneCustType != 2) {
					setData(allBeneList);
				}
			}

			if (syFlag == 1) {
				// Replaces applyCustomerBO with the holder, whose ID and ID type the save handler
				// reads when mCbOnly is ticked.
				applyCustomerBO = applyBO.getDetail().getHolder();
			}
			break;

		case 142:
			ProgressDialogUtils.dismiss(142);
			ResponseBO ocrBO = (ResponseBO) resData;
			LogUtils.i("getErrCode:" + ocrBO.getResultCode());
			LogUtils.i("getErrDesc:" + ocrBO.getResultDesc());

			// The result code arrives as a string; "1" means the OCR data was stored, so the
			// cached copy is dropped.
			if (Integer.parseInt(ocrBO.getResultCode()) == 1) {
				// 清除缓存的OCR信息
				mApplication.deleteGlobalData("ocrinfo");
				LogUtils.i("OCR信息保存成功");
			}
			break;

		case 302:
			ProgressDialogUtils.dismiss(302);
			Results bo = (Results) resData;
			// Result code 2 means the phone check failed and stops here; any other code goes on to
			// save.
			if (bo.getResultCode() == 2) {
				showDialog(bo.getErrDesc());
				return;
			}else{
				LogUtils.i("受益人手机号码校验通过");
				saveApplyBene(beneList);
			}
			break;
		case 303:
			ProgressDialogUtils.dismiss(303);
			Results r = (Results)resData;
			// Only code 1 passes. Flow is 303 → toNext → optional 302 phone check → save (140) →
			// next fragment.
			if (r.getResultCode() == 1){
				// 校验通过进入下一步
				toNext();
				return;
			}else{
				showDialog(r.getErrDesc());
				return;
			}

		}
	}

	/**
	 * 有受益人手机号或需要电话校验时先校验手机号，否则直接保存受益人
	 */
	private void toNext() {
		if (!StringUtils.isEmpty(beneMP) || (telControlFlag && phoneTag)){
			checkPhoneNumber(beneMP,beneList);
		} else {
			saveApplyBene(beneList);
		}
	}

	private void showDialog(String resultDesc) {
		AlertDialog alertDialog = new AlertDialog(getActivity());
		// Dialog width is a quarter of the screen; the button only closes it.
		alertDialog.builder().setTitle("信息错误").setMsg(resultDesc)
				.setWidth((int)(ScreenUtils.getScreenWidth(getActivity()) * 0.25)).setCancelable(true)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						NBSEventTraceEngine.onClickEventExit();
					}
				}).show();

	}

	@Override
	public void onResponsFailed(int actionTag, String message) {
		super.onResponsFailed(actionTag, message);
		// Each case dismisses the progress dialog registered under its own tag, so a failed
		// request does not leave it showing.
		switch (actionTag) {
		case 140:
			ProgressDialogUtils.dismiss(140);
			ToastUtils.showLong("受益人保存失败:" + message);
			break;

		case 141:
			ProgressDialogUtils.dismiss(141);
			ToastUtils.showLong("获取信息失败:" + message);
			break;

		case 302:
			ProgressDialogUtils.dismiss(302);
			ToastUtils.showLong("受益人手机号码校验失败:" + message);
			break;
		case 303:
			ProgressDialogUtils.dismiss(303);
			ToastUtils.showLong("受益人电话区号校验失败:" + message);
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy so the bus holds no reference to a destroyed
		// fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
