package com.evletix.app.einsu.fragment.apply;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.DateBox;
import com.evletix.app.einsu.model.CertificateBO;
import com.evletix.app.einsu.model.OCRCardInfoBO;
import com.evletix.app.einsu.utils.dedicated.IDUtils;
import com.evletix.app.einsu.utils.dedicated.KnowhowLinkBinder;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.CertificatesSelector;
import com.evletix.app.einsu.view.SwitchButtonView;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.OcrInfoBo;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Beneficiary entry page. Each added row is numbered from 1 by its order, and that order is the
 * key used in cardTypeMap, bitMapChanged, OcrCardInfos and, less one, in appCustIDs.
 */
@SuppressLint("NewApi")
public class EinsuBeneficiaryInfoFragment extends EinsuCommonBaseFragment implements View.OnClickListener {

	private CheckBox mCbFdsyr,mCbOnly;
	private LinearLayout mBeneficiaryList;
	private TextView mApplyBeneAdd;
	private DateBox dateBox;
	/**
	 * Also the order given to the next added row, so adding a row makes this both the count and
	 * the new row's number.
	 */
	private int shouyirenCon = 0;//页面显示受益人个数
	private int current = 1;//用户当前操作影像件的是哪个受益人
	private Long applyID;
	private ApplyCustomerBO applyCustomerBO = new ApplyCustomerBO();

	private BaseApplication mApplication;

	private SparseIntArray cardTypeMap = new SparseIntArray();

	/**
	 * One slot per beneficiary order, indexed order - 1; an empty slot makes photos go to the
	 * common store keyed by order instead of by customer ID.
	 */
	private String[] appCustIDs = { "", "", "", "" };
	private Map<String,OCRCardInfoBO> bitMapChanged = new HashMap<>();
	private Map<String,OCRCardInfoBO> OcrCardInfos = new HashMap<>();

	private int currcardType = 0;
	OcrInfoBo infoBo = new OcrInfoBo();

	private boolean fxqFlag = false;

	/**
	 * Inflates one beneficiary row, numbers it with the incremented count and wires all of its
	 * listeners before appending it to the list.
	 */
	private void addBeneficiary() {
		shouyirenCon = shouyirenCon + 1;

		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.einsu_applybene_item, null);
		final TextView tv = (TextView) view.findViewById(R.id.iv_photo_txt);
		SpannableString spanStr=new SpannableString("温馨提示：\n拍照读取证件");
		int end=spanStr.length();
		// "温馨提示：\n" is 6 chars, so with a length of 12 the span 6..12 colours only "拍照读取证件" black.
		spanStr.setSpan(new ForegroundColorSpan(Color.BLACK), 6, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(spanStr);
		final TextView mTvOrder = (TextView) view.findViewById(R.id.tv_order);
		final CertificatesSelector mCsCertificateCate = (CertificatesSelector) view.findViewById(R.id.cs_certificate_cate);
		final EditText mBeneficiaryRelation = (EditText) view.findViewById(R.id.beneficiary_relation);
		final LinearLayout mLlBene = (LinearLayout) view.findViewById(R.id.ll_background);
		TextView mIvDeleteSyr = (TextView) view.findViewById(R.id.iv_delete_syr);
		final CertificatesSelector mBeneEinsuBenecardtype = (CertificatesSelector) view.findViewById(R.id.apply_einsu_benecardtype);
		final ImageView mIvSyrCamera = (ImageView) view.findViewById(R.id.iv_photo);
		final EditText mName = (EditText) view.findViewById(R.id.apply_einsu_beneName);
		final EditText mCardNum = (EditText) view.findViewById(R.id.apply_einsu_benecardnum);
		final TextView mBirthDay = (TextView) view.findViewById(R.id.apply_einsu_benebirthday);
		final SwitchButtonView mSbvRecoSex = (SwitchButtonView) view.findViewById(R.id.sbv_reco_sex);
		final TextView mUseTime = (TextView) view.findViewById(R.id.apply_einsu_benecardtime);
		final CheckBox mCbLongEffective = (CheckBox) view.findViewById(R.id.cb_long_effective);
		final TextView tvZhank = (TextView)view.findViewById(R.id.show_enable);
		ImageView mIvHowLink = (ImageView) view.findViewById(R.id.iv_how_link);
		new KnowhowLinkBinder(getActivity())
				.bindLinkView(mIvHowLink, "受益人证件有效期至");
		if(Global.IDPHOTOBIPAI||fxqFlag){
			showBeneDetail(view);
		}
			mTvOrder.setText(String.valueOf(shouyirenCon));
			OCRCardInfoBO cardInfo = new OCRCardInfoBO();
			cardInfo.setFrontChanged(false);
			cardInfo.setBackChanged(false);
			// Both photo sides of the new order start as unchanged.
			bitMapChanged.put(String.valueOf(shouyirenCon), cardInfo);
		mCsCertificateCate.setRelationData(); //关系的选择
		mCsCertificateCate.hideItem("本人");
		mBeneEinsuBenecardtype.hideItem("其他证件");
		// Each added row re-registers this listener, replacing the previous one, so mIvSyrCamera
		// here is the camera of the latest added row.
		mCbOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				View view = mBeneficiaryList.getChildAt(0);
				if (isChecked) {
					mCbFdsyr.setChecked(false);
					// Orders are 1-based, hence i + 1. Stepping i back after each deleteSRY keeps
					// the loop on index 1 while the list shrinks, until only the first row is
					// left.
					for (int i = 0; i < mBeneficiaryList.getChildCount(); i++) {
						if (i != 0) {
							deleteSRY(i + 1);
							i--;
						}
					}
					setOnlyInfo(applyCustomerBO);

					// Front (true) and back (false) images of the applicant's document, copied
					// below to beneficiary 1.
					final Bitmap bitmap1 = ReadyDataStoreTool.getPapersReadyDataBitmap(getActivity(),String.valueOf(applyID), ReadyDataStoreTool.PersonType.APPLICANT,
							applyCustomerBO.getIdType(),true,String.valueOf(applyCustomerBO.getAppCustId()));
					final Bitmap bitmap2 = ReadyDataStoreTool.getPapersReadyDataBitmap(getActivity(),String.valueOf(applyID), ReadyDataStoreTool.PersonType.APPLICANT,
							applyCustomerBO.getIdType(),false,String.valueOf(applyCustomerBO.getAppCustId()));
					if(bitmap1 != null){
						mIvSyrCamera.setBackground(getResources().getDrawable(R.drawable.duihao));
					}
					// The copy is written on a worker thread. Where should it go? With no customer
					// ID for beneficiary 1 it goes to the common store under order "1", otherwise
					// it is keyed by applyID and that ID.
					new Thread(){
						@Override
						public void run() {
							if(StringUtils.isEmpty(appCustIDs[0])){
								if(bitmap1 != null){
									ReadyDataStoreTool.saveCommomPhoto(getActivity(),104, bitmap1, "1", true);
								}
								if(bitmap2 != null){
									ReadyDataStoreTool.saveCommomPhoto(getActivity(),104, bitmap2, "1", false);
								}
							}else {
								if(bitmap1 != null){
									ReadyDataStoreTool.savePapersReadyDataBitmap(bitmap1,
											getActivity(),String.valueOf(applyID), ReadyDataStoreTool.PersonType.BENI,applyCustomerBO.getIdType(),true,
											appCustIDs[0]);
								}
								if(bitmap2 != null){
									ReadyDataStoreTool.savePapersReadyDataBitmap(bitmap2,
											getActivity(),String.valueOf(applyID), ReadyDataStoreTool.PersonType.BENI,applyCustomerBO.getIdType(),false,
											appCustIDs[0]);
								}
							}
						}
					}.start();
					mApplyBeneAdd.setVisibility(View.INVISIBLE);
					// The first row is locked while it mirrors the applicant.
					setEnable(view, false);
				} else {
					setEnable(view, true);
					// Removes the copies from the same store the checked branch wrote to.
					if(StringUtils.isEmpty(appCustIDs[0])){
						ReadyDataStoreTool.deleteCommomPhoto(getActivity(), 104, "1");
					}else {
						ReadyDataStoreTool.deletePhoto(getActivity(), String.valueOf(applyID),
								ReadyDataStoreTool.PersonType.BENI, applyCustomerBO.getIdType(), appCustIDs[0]);
					}
					mIvSyrCamera.setBackground(getResources().getDrawable(R.drawable.zjpz));
					mApplyBeneAdd.setVisibility(View.VISIBLE);
				}

			}
		});
		//添加受益人的关系选择事件
		mCsCertificateCate.setCallback(new CertificatesSelector.OnCertificatesItemClickCallback() {
			@Override
			public void callback(final CertificateBO c) {
				int relationCode = Integer.parseInt(c.getCode());
				switch (relationCode) {
					// Relation code 6 asks for confirmation. "否" resets the selector to item 0 and
					// hides the extra relation field again.
					case 6:
						mLlBene.setVisibility(View.VISIBLE);
						String message = "此关系选项涉及可保利益问题,"
								+ "建议变更投保人/被保险人/受益人以符合可保利益,"
								+ "否则需进一步审核后方能确认是否可接受您的投保申请,"
								+ "请确认此关系选项是否正确。";
						AlertDialog alertDialog = new AlertDialog(getActivity());
						alertDialog.builder().setTitle("信息提示")
								.setMsg(message)
								.setCancelable(false)
								.setWidth((int) (ScreenUtils.getScreenWidth(getActivity())*0.25))
								.setNegativeButton("否", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mCsCertificateCate.setRelaItem(0);
										mBeneficiaryRelation.setText("");
										mLlBene.setVisibility(View.INVISIBLE);
									}
								})
								.setPositiveButton("是", new View.OnClickListener() {

									@Override
									public void onClick(View v)
									{
										mBeneficiaryRelation.setEnabled(true);
										mLlBene.setVisibility(View.VISIBLE);
										if(Global.IDPHOTOBIPAI||fxqFlag) {
											tvZhank.setVisibility(View.VISIBLE);
										}
									}
								}).show();
						break;
					default:
						mBeneficiaryRelation.setText("");
						mLlBene.setVisibility(View.INVISIBLE);
						break;
				}
			}
		});
		mBeneEinsuBenecardtype.setCallback(new CertificatesSelector.OnCertificatesItemClickCallback()
		{

			@Override
			public void callback(CertificateBO c) {
				// Only card type 1 may be marked long-term valid. Any other type unticks it, and
				// the date is always cleared on a type change.
				if (Integer.parseInt(c.getCode()) == 1) {
					mCbLongEffective.setEnabled(true);
					mUseTime.setText("");
				} else {
					mCbLongEffective.setEnabled(false);
					mCbLongEffective.setChecked(false);
					mUseTime.setText("");
					if (Integer.parseInt(c.getCode()) == 61) {
						String name = mName.getText().toString();
						mName.setText(IDUtils.foreName(name));
					}
				}

				// Types 4 and 12 get their validity date derived from the birthday, so manual
				// entry is disabled.
				if(Integer.parseInt(c.getCode())==4||Integer.parseInt(c.getCode())==12){
					mUseTime.setEnabled(false);
				}else{
					mUseTime.setEnabled(true);
				}
				// Read before the put below, so currcardType holds this row's previous type.
				// SparseIntArray returns 0 for an order not yet stored.
				if(cardTypeMap.size()>0){
					currcardType = cardTypeMap.get(Integer.valueOf(mTvOrder.getText().toString()));
				}
				int newcardType = Integer.parseInt(c.getCode());
				int order = Integer.valueOf(mTvOrder.getText().toString());
				cardTypeMap.put(order, newcardType);
				String birth = mBirthDay.getText().toString();
				if(!StringUtils.isEmpty(birth)) {
					int age = TimeUtils.getAge(TimeUtils.string2Date(birth, "yyyy-MM-dd"));
					if (newcardType == 4) {
						//出生证
						String effective = IDUtils.getEffectiveByCSZ(birth);
						mUseTime.setText(effective);
						mUseTime.setEnabled(false);
					} else if (newcardType==12) {
						if(age >= 18){
							mUseTime.setText("");
							mUseTime.setEnabled(true);
						}else{
							//户口本
							String effective = IDUtils.getEffectiveByHKB(birth);
							mUseTime.setText(effective);
							mUseTime.setEnabled(false);
						}
					}
				}
				String custID = appCustIDs[Integer.parseInt(mTvOrder.getText().toString())-1];
				Bitmap bitmap;
				if(StringUtils.isEmpty(custID)){
					bitmap = getBitmap(true, mTvOrder.getText().toString(), currcardType,true);
				}else {
					bitmap = getBitmap(false, mTvOrder.getText().toString(), currcardType,true);
				}
				// Prompts only when a photo exists for the previous type and the type really
				// changed. Cancelling restores the previous type.
				if(currcardType != 0 && bitmap != null && currcardType != newcardType){
					AlertDialog alertDialog = new AlertDialog(getActivity());
					alertDialog.builder().setTitle("提示信息")
							.setMsg("切换证件类型后\n将删除当前证件的照片\n是否确认?")
							.setCancelable(false)
							.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									String order = mTvOrder.getText().toString();
									String custID = appCustIDs[Integer.parseInt(order)-1];
									if(StringUtils.isEmpty(custID)){
										deleteBitmap(0, order, currcardType);
									}else {
										deleteBitmap(1, custID, currcardType);
									}
									mApplication.deleteGlobalData("ocrinfo");
									mIvSyrCamera.setBackground(getResources().getDrawable(R.drawable.zjpz));
									int tag = Integer.parseInt(((CertificateBO)mCsCertificateCate.getTag()).getCode());
								}
							}).setNegativeButton("取消",new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mBeneEinsuBenecardtype.setItem(currcardType);
						}
					}).show();
				}

			}
		});
		// before is captured in beforeTextChanged. Because setText re-enters this watcher, the
		// equality check ends the loop once the text stops changing.
		mName.addTextChangedListener(new TextWatcher() {
			String before;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				before = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				if(!temp.equals(before) && !StringUtils.isEmpty(temp)){
					int cardType = Integer.parseInt(((CertificateBO)mBeneEinsuBenecardtype.getTag()).getCode());
					if(cardType == 61){
						mName.setText(IDUtils.foreName(temp));
						mName.setSelection(temp.length());
					}
				}
				// Text over 200 bytes reverts to the previous value; this check runs even when
				// nothing else changed.
				if(StringUtils.getStringByteLength(temp)>200){
					mName.setText(before);
				}

			}
		});
		mCardNum.addTextChangedListener(new TextWatcher() {
			String before;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				before = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String temp = s.toString();
				// IDs for 身份证 and 居民户口簿 are normalised only at their full 18 characters; other
				// types need more than 3.
				if(!temp.equals(before) && !StringUtils.isEmpty(temp) && temp.length() > 3){
					String str = mBeneEinsuBenecardtype.getText().toString();
					if(str.equals("外国人永久居留身份证")){
						mCardNum.setText(IDUtils.uppToLowCase(temp.toString()));
						mCardNum.setSelection(temp.length());
					}else if((str.equals("身份证") || str.equals("居民户口簿")) && temp.length() == 18){
						mCardNum.setText(IDUtils.IdUppToLowCase(temp.toString()));
						mCardNum.setSelection(temp.length());
					}
				}
			}
		});
		mBirthDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateBox.show(mBirthDay);

			}
		});

		mBirthDay.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Today at midnight, parsed back from its date string, so a birthday equal to
				// today passes the check below.
				long time = TimeUtils.string2Long(TimeUtils.getNowTime("yyyy-MM-dd"),
						"yyyy-MM-dd");
				if(!StringUtils.isEmpty(s.toString())){
					String ss=s.toString();
					Date birthday = TimeUtils.string2Date(ss,"yyyy-MM-dd");

					int age = TimeUtils.getAge(birthday);

					int cardCode=Integer.parseInt(((CertificateBO)mBeneEinsuBenecardtype.getTag()).getCode());
					if(cardCode==4){
						//出生证
						String effective = IDUtils.getEffectiveByCSZ(ss);
						mUseTime.setText(effective);
						mUseTime.setEnabled(false);
					}else if(cardCode == 12){
						// An adult cannot use type 12, so the selector falls back to item 0.
						if(age>=18){
							mBeneEinsuBenecardtype.setItem(0);
							mUseTime.setText("");
							mUseTime.setEnabled(true);
						}else{
							//户口本
							String effective = IDUtils.getEffectiveByHKB(ss);
							mUseTime.setText(effective);
							mUseTime.setEnabled(false);
						}
					}

					// Under 18 unlocks 居民户口簿 (12); under 3 also unlocks 出生证 (4).
					if(age < 18){
						mBeneEinsuBenecardtype.addCard("居民户口簿", "12");
						if(age < 3){
							mBeneEinsuBenecardtype.addCard("出生证", "4");
						}
					}

					long birtime = TimeUtils.string2Long(ss,"yyyy-MM-dd");
					if(birtime-time > 0){
						ToastUtils.showShort("出生日期不能大于当前时间,请重新选择");
						// Clearing re-enters this watcher with empty text, which the isEmpty check
						// skips.
						mBirthDay.setText("");
					}

				}
			}
		});

		mIvSyrCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code "0" means no card type has been chosen yet.
				if(((CertificateBO)mBeneEinsuBenecardtype.getTag()).getCode().equals("0")){
					ToastUtils.showLong("请选择证件类型");
				}else{
					// Remembered so the photo result can be routed back to this row.
					current = Integer.parseInt(mTvOrder.getText().toString());
					int cardType = Integer.parseInt(((CertificateBO)mBeneEinsuBenecardtype.getTag()).getCode());
					mApplication.setGlobalData("ocrinfo",OcrCardInfos.get(""+current));
					switch (cardType) {
						// These types go through OCR with the fields already typed in. Sex 1 maps
						// to "M", any other non-zero to "F", and 0 leaves it unset.
						case 1:
						case 3:
						case 6:
							infoBo = new OcrInfoBo();
							if(!StringUtils.isEmpty(mName.getText().toString())){
								infoBo.setUsername(mName.getText().toString());
							}
							if(mSbvRecoSex.getSelected() != 0){
								infoBo.setGender(mSbvRecoSex.getSelected()==1?"M":"F");
							}
							if(!StringUtils.isEmpty(mBirthDay.getText().toString())){
								infoBo.setBirthday(TimeUtils.string2Date(mBirthDay.getText().toString(),"yyyy-MM-dd"));
							}
							if(!StringUtils.isEmpty(mUseTime.getText().toString())){
								infoBo.setIdValiddate(TimeUtils.string2Date(mUseTime.getText().toString(),"yyyy-MM-dd"));
							}
							if(!StringUtils.isEmpty(mCardNum.getText().toString())){
								infoBo.setIdNo(mCardNum.getText().toString());
							}
							infoBo.setIdType(cardType+"");
							if(StringUtils.isEmpty(appCustIDs[current - 1])){
								showOCRDialog(0,String.valueOf(current));
							}else {
								showOCRDialog(1, String.valueOf(current));
							}
							break;
						default:
							if(StringUtils.isEmpty(appCustIDs[current - 1])){
								showOtherDialog(0, cardType, String.valueOf(current));
							}else {
								showOtherDialog(1, cardType, String.valueOf(current));
							}
							break;
					}
				}

			}
		});
		mUseTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateBox.show((TextView)mUseTime);

			}
		});
		mCbLongEffective.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					// Far-future date standing for long-term validity; the field stays locked
					// while ticked.
					mUseTime.setText("9999-12-31");
					mUseTime.setEnabled(false);
				} else {
					mUseTime.setText("");
					mUseTime.setEnabled(true);
				}
			}
		});
		mIvDeleteSyr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final int order = Integer.parseInt(mTvOrder.getText().toString());
				// At least one beneficiary row must always remain.
				if(shouyirenCon==1){
					ToastUtils.showLong("只有1个受益人时不允许删除");
				}else {
					AlertDialog alertDialog = new AlertDialog(getActivity());
					alertDialog.builder().setTitle("提示信息")
							.setMsg("确定要删除第" + order + "个受益人吗?")
							.setCancelable(false)
							.setPositiveButton("确定", new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									deleteSRY(order);
								}
							}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					}).show();
				}

			}
		});

		mBeneficiaryList.addView(view);
	}


}
