package com.evletix.app.einsu.fragment.apply;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.LocalAddressBo;
import com.evletix.app.einsu.model.OCRCardInfoBO;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.view.CertificatesSelector;
import com.evletix.app.einsu.view.PhoneTextPopEditText;
import com.evletix.app.einsu.view.SwitchButtonView;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.OcrInfoBo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
@SuppressLint("NewApi")
public class EinsuBeneficiaryInfoFragment extends EinsuCommonBaseFragment implements
		View.OnClickListener {

	private LinearLayout mBeneficiaryList; // 受益人列表
    private PhoneTextPopEditText mPtCurrClickAddrEt, mPtCurrClickAddrVillEt;
    private TextView mCurrClickProvince, mCurrClickCity, mCurrClickArea;
	private Long applyID;
	private List<ApplyBeneBO> beneList = new ArrayList<ApplyBeneBO>(); // 已录入受益人信息
	private String[] appCustIDs = { "", "", "", "" };// 受益人对应识别得到的appcustid

	private Map<String, OCRCardInfoBO> bitMapChanged = new HashMap<String, OCRCardInfoBO>();// 识别返回时bitMap是否变化存储
	private Map<String, List<OcrInfoBo>> OcrInfos = new HashMap<String, List<OcrInfoBo>>();// ocr识别信息存储
	private Map<String, OCRCardInfoBO> OcrCardInfos = new HashMap<String, OCRCardInfoBO>();// ocr识别获得的信息存储

	private List<String> areaCodes; // 受益人列表电话内容
	private boolean phoneTag = false; // 是否需要校验电话区号
	private boolean fxqFlag = false;
    private BaseApplication mApplication;
    private StringBuilder beneCountSb;
	boolean flag;

	/**
	 * Asks for confirmation with the text in beneCountSb, which must be built before this is
	 * called. Only "是" continues to the checks; "否" just closes the dialog.
	 */
	protected void toLoop(){
		AlertDialog alertDialog = new AlertDialog(getActivity());
		// The dialog width is a quarter of the screen width.
		alertDialog.builder().setTitle("提示信息")
				.setMsg(beneCountSb.toString())
				.setCancelable(false)
				.setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
				.setPositiveButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						NBSEventTraceEngine.onClickEventEnter(arg0, this);
						callInterface();
						NBSEventTraceEngine.onClickEventExit();
					}
				}).setNegativeButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						NBSEventTraceEngine.onClickEventEnter(arg0, this);
						NBSEventTraceEngine.onClickEventExit();
					}
				}).show();
	}

	private boolean showIDDialog(int width) {
		return flag;
	}

    private void callInterface(){
		// When phoneTag is set, the area-code check request runs instead of calling toNext
		// directly.
		if(phoneTag) {
			checkAreaCodeRange();
		} else {
			toNext();
		}
	}

	/**
	 * [区号范围校验]
	 */
	private void checkAreaCodeRange(){
		// The code 303 is passed to both the progress dialog and the request, so change them
		// together.
		ProgressDialogUtils.show(getActivity(), "电话区号校验中...",
				303);
		// Parameters are positional for the remote method; keep this order.
		Object[] params = new Object[] { applyID, areaCodes, 3, Global.deviceID };
		hessianRequest(303, "checkAreaCodeRange", params, 1, false);
	}

	/**
	 * [受益人预录校验]
	 */
	private void checkPhoneNumber(String beneMP, List<ApplyBeneBO> list) {
		ProgressDialogUtils.show(getActivity(), "校验受益人的手机号码",
				302);
		// Parameters are positional for "benePre": phone, apply ID, beneficiary list, 3 and device
		// ID.
		Object[] params = new Object[] { beneMP, applyID, list, 3, Global.deviceID };
		hessianRequest(302, "benePre", params, 1, false);
	}

	/**
	 * 判断受益人是否相同
	 */
	public boolean isSame(List<ApplyBeneBO> list) {
		// Compares every pair once using ApplyBeneBO.equals and returns true at the first equal
		// pair. An empty or one-item list returns false.
		for(int i=0; i<list.size(); i++) {
			ApplyBeneBO bene = list.get(i);
			for(int j=i+1; j<list.size(); j++) {
				ApplyBeneBO bene2 = list.get(j);
				// This local flag hides the field of the same name.
				boolean flag = bene.equals(bene2);
				if(flag) return flag;
			}
		}
		return false;
	}

	/**
	 * 确定提示
	 *
	 * @param msg
	 */
	public void showConFirmDialog(String msg) {
		AlertDialog alertDialog = new AlertDialog(getActivity());
		alertDialog.builder().setTitle("温馨提示")
				.setMsg(msg)
				.setCancelable(false)
				.setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						NBSEventTraceEngine.onClickEventEnter(arg0, this);
						NBSEventTraceEngine.onClickEventExit();
					}
				}).show();
	}

	/**
	 * 设置所有控件是否可用
	 *
	 * @param v
	 * @param enabled
	 */
	private void setEnable(View v, boolean enabled) {
		// v must be a beneficiary row that contains all these ids; a missing view gives null and
		// the setEnabled calls throw.
		ImageView mIvSyrCamera = (ImageView) v.findViewById(R.id.iv_photo); // 识别部分控件
		EditText mName = (EditText) v.findViewById(R.id.apply_einsu_beneName); // 姓名
		EditText mCardNum = (EditText) v.findViewById(R.id.apply_einsu_benecardnum); // 卡号
		SwitchButtonView mSbvRecoSex = (SwitchButtonView) v.findViewById(R.id.sbv_reco_sex); // 性别
		TextView mBirthDay = (TextView) v.findViewById(R.id.apply_einsu_benebirthday); // 生日
		TextView mUseTime = (TextView) v.findViewById(R.id.apply_einsu_benecardtime); // 时间
		CheckBox mCbLongEffective = (CheckBox) v.findViewById(R.id.cb_long_effective); // 长期有效

		CertificatesSelector mCsCertificateCate = (CertificatesSelector) v.findViewById(R.id.cs_certificate_cate); //证件种类
		CertificatesSelector mApplyEinsuBenecardtype = (CertificatesSelector) v.findViewById(R.id.apply_einsu_benecardtype);

		EditText mOrder = (EditText) v.findViewById(R.id.apply_einsu_bene_order); // 次序
		EditText mRatio = (EditText) v.findViewById(R.id.apply_einsu_bene_ratio); // 比例

		mIvSyrCamera.setEnabled(enabled);
		mName.setEnabled(enabled);
		mSbvRecoSex.setEnabled(enabled);
		mBirthDay.setEnabled(enabled);
		mCardNum.setEnabled(enabled);
		mUseTime.setEnabled(enabled);
		mCbLongEffective.setEnabled(enabled);
		mOrder.setEnabled(enabled);
		mRatio.setEnabled(enabled);
		mCsCertificateCate.setEnabled(enabled);
		mApplyEinsuBenecardtype.setEnabled(enabled);

		// The address, job, nation and phone controls are toggled only when IDPHOTOBIPAI or
		// fxqFlag is set and the organ is neither 104 nor 127. Otherwise they keep their current
		// state.
		if ((Global.IDPHOTOBIPAI || fxqFlag) && (Global.organId != 104 && Global.organId != 127)) {
			TextView mTvNowProvince = (TextView) v.findViewById(R.id.tv_now_province);// 现住址（省）
			TextView mTvNowCity = (TextView) v.findViewById(R.id.tv_now_city);// 现住址（市）
			TextView mTvNowArea = (TextView) v.findViewById(R.id.tv_now_area);// 现住址（区）
			PhoneTextPopEditText mPtNowAddress = (PhoneTextPopEditText) v.findViewById(R.id.et_now_address);// 现住址（省市区）
			ImageView mIvNowAddress = (ImageView) v.findViewById(R.id.now_address_point);

			TextView mTvCropProvince = (TextView) v.findViewById(R.id.tv_corp_province);// 单位所在地（省）
			TextView mTvCropCity = (TextView) v.findViewById(R.id.tv_corp_city);// 单位所在地（市）
			TextView mTvCropArea = (TextView) v.findViewById(R.id.tv_corp_area);// 单位所在地（区）
			PhoneTextPopEditText mPtCropAddress = (PhoneTextPopEditText) v.findViewById(R.id.et_corp_address);// 单位所在地（办公地）
			ImageView mIvCropAddress = (ImageView) v.findViewById(R.id.crop_address_point);

			TextView etOccup = (TextView) v.findViewById(R.id.apply_einsu_job);// 职业编码
			TextView etNation = (TextView) v.findViewById(R.id.apply_einsu_countryCode);// 国别
			TextView etFenJiHao = (TextView) v.findViewById(R.id.et_fenjihao);// 分机号
			EditText mEtCorpName = (EditText) v.findViewById(R.id.et_corp_name);// 单位名称

			PhoneTextPopEditText mPtPhone = (PhoneTextPopEditText) v.findViewById(R.id.apply_einsu_mobile);// 手机

			EditText mEtQuhao = (EditText) v.findViewById(R.id.quhao);// 区号
			EditText mEtHaoma = (EditText) v.findViewById(R.id.tell_phone);// 号码
			EditText mEtFenJiHao = (EditText) v.findViewById(R.id.et_fenjihao);// 分机号

			mTvNowProvince.setEnabled(enabled);
			mTvNowCity.setEnabled(enabled);
			mTvNowArea.setEnabled(enabled);
			mPtNowAddress.setEnabled(enabled);
			mIvNowAddress.setEnabled(enabled);

			mTvCropProvince.setEnabled(enabled);
			mTvCropCity.setEnabled(enabled);
			mTvCropArea.setEnabled(enabled);
			mPtCropAddress.setEnabled(enabled);
			mIvCropAddress.setEnabled(enabled);

			etOccup.setEnabled(enabled);
			etNation.setEnabled(enabled);
			etFenJiHao.setEnabled(enabled);
			mEtCorpName.setEnabled(enabled);
			mPtPhone.setEnabled(enabled);
			mEtQuhao.setEnabled(enabled);
			mEtHaoma.setEnabled(enabled);
			mEtFenJiHao.setEnabled(enabled);
		}
	}


	/**
	 * 监听识别返回的bitmap是否发生改变
	 *
	 * @param ocrCardInfoBO
	 */
	public  void onEventMainThread(OCRCardInfoBO ocrCardInfoBO) {
		// Only events with identification 104 are handled; all others are ignored. The order is
		// 1-based and picks both the row and the slot in appCustIDs.
		if (ocrCardInfoBO.getIdentification() == 104) {
			// An entry for this order must already be in bitMapChanged. A missing key returns null
			// and the setters below throw.
			OCRCardInfoBO oCardInfoBO = bitMapChanged.get(String.valueOf(ocrCardInfoBO.getOrder()));
			LogUtils.i("识别1:" + ocrCardInfoBO.isFrontChanged());
			LogUtils.i("识别2:" + ocrCardInfoBO.isBackChanged());
			oCardInfoBO.setFrontChanged(ocrCardInfoBO.isFrontChanged());
			oCardInfoBO.setBackChanged(ocrCardInfoBO.isBackChanged());
			bitMapChanged.put(String.valueOf(ocrCardInfoBO.getOrder()), oCardInfoBO);

			// 证件类型不是1、3、6时只更新识别图标，否则将识别返回的信息显示
			if (ocrCardInfoBO.getCardType() != 1 && ocrCardInfoBO.getCardType() != 3 && ocrCardInfoBO.getCardType() != 6) {
				View viewTemp = mBeneficiaryList.getChildAt(ocrCardInfoBO.getOrder() - 1);
				Bitmap bitmapOut;
				// appCustIDs has four slots, so the order must be 1 to 4. An empty ID for this
				// beneficiary selects the first getBitmap variant.
				if (StringUtils.isEmpty(appCustIDs[ocrCardInfoBO.getOrder() - 1])) {
					bitmapOut = getBitmap(true, ocrCardInfoBO.getOrder() + "", ocrCardInfoBO.getCardType(), true);
				} else {
					bitmapOut = getBitmap(false, ocrCardInfoBO.getOrder() + "", ocrCardInfoBO.getCardType(), true);
				}
				ImageView mIvSyrCamera = (ImageView) viewTemp.findViewById(R.id.iv_photo); // 识别部分控件
				// A null bitmap resets the icon to the camera image, so a removed photo is shown
				// as not taken.
				if (bitmapOut != null) {
					mIvSyrCamera.setBackground(getResources().getDrawable(R.drawable.duihao));
				} else {
					mIvSyrCamera.setBackground(getResources().getDrawable(R.drawable.zjpz));
				}
			} else {
				setData(ocrCardInfoBO);
			}
		}
	}

    /**
     * 监听地址改变
     * @param localAddressBo
     */
    public void onEventMainThread(LocalAddressBo localAddressBo) {
        AddressBO addressBO = localAddressBo.getAddressBO();
        // Flags 2 and 5 are handled the same way; other flags change nothing. The mCurrClick
        // fields must already point at the row that opened the picker.
        switch (localAddressBo.getFlag()) {
            case 2:
                // Organs 104 and 127 split the street into a town field and a village field; other
                // organs use one address field.
                if(Global.organId != 104 && Global.organId != 127){
                    mPtCurrClickAddrEt.setText(addressBO.getAddress());
                }else{
                    mPtCurrClickAddrEt.setText(addressBO.getTown());
                    mPtCurrClickAddrVillEt.setText(addressBO.getVillage());
                    mPtCurrClickAddrVillEt.dismiss();
                }
                mPtCurrClickAddrEt.dismiss();
                mCurrClickProvince.setText(localAddressBo.getProvince());
                mCurrClickCity.setText(localAddressBo.getCity());
                mCurrClickArea.setText(localAddressBo.getArea());
                // The district code is kept in the area view's tag, separate from its display
                // text.
                mCurrClickArea.setTag(addressBO.getDist());//存入地区code
                break;
            case 5:
                if(Global.organId != 104 && Global.organId != 127){
                    mPtCurrClickAddrEt.setText(addressBO.getAddress());
                }else{
                    mPtCurrClickAddrEt.setText(addressBO.getTown());
                    mPtCurrClickAddrVillEt.setText(addressBO.getVillage());
                    mPtCurrClickAddrVillEt.dismiss();
                }
                mPtCurrClickAddrEt.dismiss();
                mCurrClickProvince.setText(localAddressBo.getProvince());
                mCurrClickCity.setText(localAddressBo.getCity());
                mCurrClickArea.setText(localAddressBo.getArea());
                mCurrClickArea.setTag(addressBO.getDist());//存入地区code
                break;
        }
    }


	/**
	 * 将ocr识别信息填入对应受益人的控件
	 */
	private void setData(OCRCardInfoBO entity) {
		//存储识别数据
		OcrCardInfos.put(String.valueOf(entity.getOrder()), entity);

		// The shared "ocrinfoser" list is consumed once. It is stored under this order and then
		// deleted, so a later recognition for another beneficiary does not pick up the same list.
		if(mApplication.getGlobalData("ocrinfoser") != null) {
			List<OcrInfoBo> infoBos = (List<OcrInfoBo>) mApplication.getGlobalData("ocrinfoser");
			LogUtils.i("11111111111111111:" + entity.getOrder());
			LogUtils.i("22222222222222222:" + infoBos.toString());
			OcrInfos.put(String.valueOf(entity.getOrder()), infoBos);
			mApplication.deleteGlobalData("ocrinfoser");
		}

		// The child index is order - 1. For example, order 2 is the second beneficiary row.
		View viewTemp = mBeneficiaryList.getChildAt(entity.getOrder() - 1);
		EditText mName = (EditText) viewTemp.findViewById(R.id.apply_einsu_beneName); // 姓名
		EditText mCardNum = (EditText) viewTemp.findViewById(R.id.apply_einsu_benecardnum); // 卡号
		SwitchButtonView mSbvRecoSex = (SwitchButtonView) viewTemp.findViewById(R.id.sbv_reco_sex); // 性别
		TextView mBirthDay = (TextView) viewTemp.findViewById(R.id.apply_einsu_benebirthday); // 生日
		TextView mUseTime = (TextView) viewTemp.findViewById(R.id.apply_einsu_benecardtime); // 时间
		CheckBox mCbLongEffective = (CheckBox) viewTemp.findViewById(R.id.cb_long_effective); // 长期有效
		ImageView mIvSyrCamera = (ImageView) viewTemp.findViewById(R.id.iv_photo); // 识别部分控件

		Bitmap bitmapOut;
		if (StringUtils.isEmpty(appCustIDs[entity.getOrder() - 1])) {
			bitmapOut = getBitmap(true, entity.getOrder() + "", entity.getCardType(), true);
		} else {
			bitmapOut = getBitmap(false, entity.getOrder() + "", entity.getCardType(), true);
		}
		// Unlike the event handler, a null bitmap here leaves the current icon unchanged.
		if (bitmapOut != null) {
			mIvSyrCamera.setBackground(getResources().getDrawable(R.drawable.duihao));
		}

		mName.setText(entity.getEnterName());
		mSbvRecoSex.setSelected(entity.getEnterSex());
		mBirthDay.setText(entity.getEnterBirthday());
		mCardNum.setText(entity.getEnterNum());
		mUseTime.setText(entity.getEntereffectiveEnd());
		// An end date of 9999-12-31 marks the card as long-term valid; any other date unchecks the
		// box. A null end date throws here.
		if (!entity.getEntereffectiveEnd().equals("9999-12-31")) {
			mCbLongEffective.setChecked(false);
		} else {
			mCbLongEffective.setChecked(true);
		}
	}


}
