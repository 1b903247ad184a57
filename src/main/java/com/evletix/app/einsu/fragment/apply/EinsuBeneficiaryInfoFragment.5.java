package com.evletix.app.einsu.fragment.apply;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.model.CertificateBO;
import com.evletix.app.einsu.utils.dedicated.CheckUtil;
import com.evletix.app.einsu.utils.dedicated.IDUtils;
import com.evletix.app.einsu.utils.dedicated.TextUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.utils.generic.VerifyUtils;
import com.evletix.app.einsu.view.CertificatesSelector;
import com.evletix.app.einsu.view.PhoneTextPopEditText;
import com.evletix.app.einsu.view.SwitchButtonView;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

@NBSInstrumented
@SuppressLint("NewApi")
public class EinsuBeneficiaryInfoFragment extends EinsuCommonBaseFragment implements View.OnClickListener {
	private LinearLayout mBeneficiaryList;
	private List<ApplyBeneBO> beneList = new ArrayList<ApplyBeneBO>();
	private List<Long> IDList = new ArrayList<Long>();

	private boolean isShow = true;
	private CheckBox mCbFdsyr;
	private CheckBox mCbOnly;
	private int bbrandsyrxy = 0;
	private ApplyCustomerBO applyCustomerBO = new ApplyCustomerBO();// 投保人

	private ApplyCustomerBO applyCustomer = new ApplyCustomerBO();// 被保人

	private List<String> areaCodes;
	private StringBuilder beneCountSb;

	private String[] appCustIDs = { "", "", "", "" };

	private String beneMP = "";
	private String msg = null;
	private boolean phoneTag = false;
	private boolean fxqFlag = false;
	private int count = 0;

	/**
	 * Validates every beneficiary row in display order and stops at the first row with an error,
	 * so rows after it are not checked until that row is corrected. Once all rows pass, it checks
	 * across rows: ratio totals per order, at most one spouse, order sequence, duplicates and age
	 * gaps. It then submits through toLoop or callInterface.
	 */
	public void checkData() {
		// The field list is rebuilt from the current rows on every run, so a failed earlier
		// attempt leaves nothing behind.
		beneList.clear();
		TreeMap<String, Integer> orderList = new TreeMap<String, Integer>();
		areaCodes = new ArrayList<String>();

		// Collects soft warnings about ID validity periods that do not block the row; toLoop
		// handles them before submission.
		beneCountSb = new StringBuilder();
		// sbNew gathers missing-field messages and sb gathers format or rule errors. When both are
		// shown, missing fields come first.
		StringBuilder sbNew = new StringBuilder();

		for (int i = 0; i < mBeneficiaryList.getChildCount(); i++) {
			StringBuilder sb = new StringBuilder();
			ApplyBeneBO beneBO = new ApplyBeneBO();

			View view = mBeneficiaryList.getChildAt(i);

			TextView mTvOrder = (TextView) view.findViewById(R.id.tv_order);
			CertificatesSelector mCsCertificateCate = (CertificatesSelector) view
					.findViewById(R.id.cs_certificate_cate);
			EditText mBeneficiaryRelation = (EditText) view.findViewById(R.id.beneficiary_relation);
			EditText mName = (EditText) view.findViewById(R.id.apply_einsu_beneName);
			TextView mBirthDay = (TextView) view.findViewById(R.id.apply_einsu_benebirthday);
			CertificatesSelector mApplyEinsuBenecardtype = (CertificatesSelector) view
					.findViewById(R.id.apply_einsu_benecardtype);
			EditText mCardNum = (EditText) view.findViewById(R.id.apply_einsu_benecardnum);
			SwitchButtonView mSbvRecoSex = (SwitchButtonView) view.findViewById(R.id.sbv_reco_sex);
			TextView mUseTime = (TextView) view.findViewById(R.id.apply_einsu_benecardtime);
			CheckBox mCbLongEffective = (CheckBox) view.findViewById(R.id.cb_long_effective);
			EditText mOrder = (EditText) view.findViewById(R.id.apply_einsu_bene_order);
			EditText mRatio = (EditText) view.findViewById(R.id.apply_einsu_bene_ratio);

			// 当前地址省、市、区
			TextView mTvNowProvince = (TextView) view.findViewById(R.id.tv_now_province);
			TextView mTvNowCity = (TextView) view.findViewById(R.id.tv_now_city);
			TextView mTvNowArea = (TextView) view.findViewById(R.id.tv_now_area);
			PhoneTextPopEditText mPtNowAddress = (PhoneTextPopEditText) view.findViewById(R.id.et_now_address);
			PhoneTextPopEditText mPtNowVillaAddr = (PhoneTextPopEditText) view.findViewById(R.id.et_now_village);

			// 单位地址省、市、区
			TextView mTvCropProvince = (TextView) view.findViewById(R.id.tv_corp_province);
			TextView mTvCropCity = (TextView) view.findViewById(R.id.tv_corp_city);
			TextView mTvCropArea = (TextView) view.findViewById(R.id.tv_corp_area);
			PhoneTextPopEditText mEtCropAddress = (PhoneTextPopEditText) view.findViewById(R.id.et_corp_address);
			PhoneTextPopEditText mPtCropVillaAddr = (PhoneTextPopEditText) view.findViewById(R.id.et_crop_village);
			EditText mEtCorpName = (EditText) view.findViewById(R.id.et_corp_name);
			PhoneTextPopEditText mPtPhone = (PhoneTextPopEditText) view.findViewById(R.id.apply_einsu_mobile);
			EditText mEtQuhao = (EditText) view.findViewById(R.id.quhao);
			EditText mEtHaoma = (EditText) view.findViewById(R.id.tell_phone);
			EditText mEtFenJiHao = (EditText) view.findViewById(R.id.et_fenjihao);
			TextView mTvCountry = (TextView) view.findViewById(R.id.apply_einsu_countryCode);
			TextView mTvJob = (TextView) view.findViewById(R.id.apply_einsu_job);

			int cardCode = Integer.parseInt(((CertificateBO) mApplyEinsuBenecardtype.getTag()).getCode());

			if (mApplyEinsuBenecardtype.getTag() == null || cardCode == 0) {
				ToastUtils.showShort("请选择证件类型");
				return;
			}

			int rerlaCode = Integer.parseInt(((CertificateBO) mCsCertificateCate.getTag()).getCode());

			String otherRela = mBeneficiaryRelation.getText().toString();

			String xm = mName.getText().toString();
			String name;
			// For card type 61 only the outer spaces are trimmed, so inner spaces in the name
			// survive. Every other type removes all spaces. The cleaned name is written back to
			// the field so the user sees what was checked.
			if (cardCode == 61) {
				name = xm.trim();
			} else {
				name = xm.replace(" ", "");
			}

			mName.setText(name);
			String birthday = mBirthDay.getText().toString();
			String cardName = ((CertificateBO) mApplyEinsuBenecardtype.getTag()).getName();
			String cardNum = mCardNum.getText().toString();
			int gender = mSbvRecoSex.getSelected();
			String effict = mUseTime.getText().toString();
			String order = mOrder.getText().toString();
			String ratio = mRatio.getText().toString();
			String number = mTvOrder.getText().toString();
			String nowProvince, nowCity, nowArea, nowAddress, corpProvince, corpCity, corpArea, corpAddr, corpName;
			String phone, quhao, haoma, fenjiHao, tel, job, countryCode;
			switch (rerlaCode) {
			case 0:
				sb.append("请选择第" + (i + 1) + "位受益人与被保人的关系\n");
				break;
			case 6:
				// For relation code 6, the address, job, company and phone checks run only when
				// Global.IDPHOTOBIPAI or fxqFlag is set. The relation description at the end of
				// this case is checked regardless.
				if (Global.IDPHOTOBIPAI || fxqFlag) {
					int age = TimeUtils.getAge(TimeUtils.string2Date(birthday,
							"yyyy-MM-dd"));
					// 现住地址
					nowProvince = TextUtils.proCityAreaIsEmpty(mTvNowProvince);
					nowCity = TextUtils.proCityAreaIsEmpty(mTvNowCity);
					nowArea = TextUtils.proCityAreaIsEmpty(mTvNowArea);
					nowAddress = mPtNowAddress.getText().toString();
					String nowVillAddress = mPtNowVillaAddr.getText().toString();
					// 单位地址
					corpProvince = TextUtils.proCityAreaIsEmpty(mTvCropProvince);
					corpCity = TextUtils.proCityAreaIsEmpty(mTvCropCity);
					corpArea = TextUtils.proCityAreaIsEmpty(mTvCropArea);
					corpAddr = mEtCropAddress.getText().toString();
					String corpVillAddress = mPtCropVillaAddr.getText().toString();
					// 工作单位名称
					corpName = mEtCorpName.getText().toString();

					countryCode = mTvCountry.getText().toString();
					// 联系方式
					phone = mPtPhone.getText().toString();
					// 职业职位
					job = mTvJob.getText().toString();
					// 工作单位电话

					quhao = mEtQuhao.getText().toString();
					haoma = mEtHaoma.getText().toString();
					fenjiHao = mEtFenJiHao.getText().toString();
					String allTel = quhao.concat("-").concat(haoma);

					// The work phone counts as absent only when both area code and number are
					// empty. Otherwise the area code is recorded with the 1-based row, e.g. the
					// second row with area code Q gives "3,2,2,Q". phoneTag keeps the value from
					// the last such row.
					if (StringUtils.isEmpty(quhao) && StringUtils.isEmpty(haoma)) {
						allTel = "";
						phoneTag = false;
					} else {
						areaCodes.add("3,2," + (i + 1) + "," + quhao);
						phoneTag = true;
					}
					// 地址校验
					boolean nowAddFlag = false, corpAddFlag = false;
					// 现住地址校验
					if (StringUtils.isEmpty(nowAddress) && StringUtils.isEmpty(nowProvince)
							&& StringUtils.isEmpty(nowCity) && StringUtils.isEmpty(nowArea)) {
						nowAddFlag = true;
					} else {
						if (StringUtils.isEmpty(nowAddress) || StringUtils.isEmpty(nowProvince)
								|| StringUtils.isEmpty(nowCity) || StringUtils.isEmpty(nowArea)
								|| ((Global.organId == 104 || Global.organId == 127)
								&& StringUtils.isEmpty(nowVillAddress))) {
							sb.append("第" + (i + 1) + "位受益人现住地址填写不完整\n");
						} else {
							// The detail address must be at least 5 characters and at least 10 by
							// CheckUtil.byteLength. For organs 104 and 127 the village text may
							// make up the shortfall. The overall length check is skipped when the
							// province and area text are equal.
							if (nowAddress.length() >= 5 && CheckUtil.byteLength(nowAddress) >= 10) {
								if (!CheckUtil.isAddress(nowProvince + nowCity + nowArea + nowAddress)
										&& !nowProvince.equals(nowArea))
									sb.append("第" + (i + 1) + "位受益人现住地址不能超过33个汉字\n");
							} else {
								if (Global.organId == 104 || Global.organId == 127) {
									if ((nowAddress + nowVillAddress).length() < 5
											|| CheckUtil.byteLength(nowAddress + nowVillAddress) < 10)
										sb.append("第" + (i + 1) + "位受益人现住详细地址不能小于10个字节\n");
								} else
									sb.append("第" + (i + 1) + "位受益人现住详细地址不能小于10个字节\n");
							}
						}

					}

					// 单位地址校验
					String corpAdd;

					if (Global.organId == 104 || Global.organId == 127) {
						corpAdd = corpProvince + corpCity + corpArea + corpAddr + corpVillAddress;
					} else {
						corpAdd = corpProvince + corpCity + corpArea + corpAddr;
					}
					// An empty company address counts as not entered only for beneficiaries aged
					// 18 or over.
					if (StringUtils.isEmpty(corpAddr) && StringUtils.isEmpty(corpProvince)
							&& StringUtils.isEmpty(corpCity) && StringUtils.isEmpty(corpArea) && age >= 18) {
						corpAddFlag = true;
					} else {
						if (StringUtils.isEmpty(corpAddr) || StringUtils.isEmpty(corpProvince)
								|| StringUtils.isEmpty(corpCity) || StringUtils.isEmpty(corpArea)
								|| ((Global.organId == 104 || Global.organId == 127)
								&& StringUtils.isEmpty(corpVillAddress))) {
							sb.append("第" + (i + 1) + "位受益人单位地址填写不完整\n");
						} else if (corpAddr.length() < 5 || CheckUtil.byteLength(corpAddr) < 10) {
							if (Global.organId == 104 || Global.organId == 127) {
								if ((corpAddr + corpVillAddress).length() < 5
										|| CheckUtil.byteLength(corpAddr + corpVillAddress) < 10)
									sb.append("第" + (i + 1) + "位受益人单位详细地址不能小于10个字节\n");
							} else
								sb.append("第" + (i + 1) + "位受益人单位详细地址不能小于10个字节\n");
						} else {
							if (!StringUtils.isEmpty(corpAdd))
								if (!CheckUtil.isAddress(corpAdd) && !corpProvince.equals(corpArea))
									sb.append("第" + (i + 1) + "位受益人单位地址不能超过33个汉字\n");
						}

					}
					// Adults need at least one of current or company address. Under 18, the
					// current address is required.
					if (age >= 18 && nowAddFlag && corpAddFlag) {
						sbNew.append("请填写第" + (i + 1) + "位受益人现住地址或单位地址\n");
					} else if (age < 18 && nowAddFlag) {
						sbNew.append("请填写第" + (i + 1) + "位受益人现住地址\n");
					}

					if (StringUtils.isEmpty(job)) {
						sbNew.append("第" + (i + 1) + "位受益人职业不能为空\n");
					}
					// Company name limits are in CheckUtil.byteLength units: more than 6 and at
					// most 80.
					if (StringUtils.isEmpty(corpName) && age >= 18) {
						sbNew.append("第" + (i + 1) + "位受益人单位名称不能为空\n");
					} else if (CheckUtil.byteLength(corpName) <= 6) {
						sb.append("第" + (i + 1) + "位受益人单位名称不能小于等于3个汉字\n");
					} else if (CheckUtil.byteLength(corpName) > 80) {
						sb.append("第" + (i + 1) + "位受益人单位名称录入内容不能大于40个汉字！\n");
					} else if (CheckUtil.checkIsNumber(corpName)) {
						sb.append("第" + (i + 1) + "位受益人单位名称不能全是数字！\n");
					} else if (!CheckUtil.checkUnitName(corpName)) {
						sb.append("第" + (i + 1) + "位受益人单位名称只能输入汉字、数字、字母、圆括号，请重新输入！\n");
					}

					if (StringUtils.isEmpty(phone) && StringUtils.isEmpty(allTel)) {
						sbNew.append("第" + (i + 1) + "位受益人手机号 工作电话 必须填写一个\n");
					}
					if (!StringUtils.isEmpty(phone) && !CheckUtil.checkMobileWS(phone)) {
						sb.append("手机号码位数不正确\n");
					}
					if (!StringUtils.isEmpty(allTel)) {
						// isTelPhone return codes map as follows: 2 = area code problem, 4 =
						// number problem, 3 = repeated digits, 1 = other. Any other value is
						// accepted.
						int temp = CheckUtil.isTelPhone(allTel);
						switch (temp) {
						case 2:
							sb.append("第" + (i + 1) + "位受益人工作电话区号不能为空，且不能小于3位\n");
							break;
						case 4:
							sb.append("第" + (i + 1) + "位受益人工作电话不能为空，且不能小于7位\n");
							break;
						case 1:
							sb.append("第" + (i + 1) + "位受益人工作电话不正确\n");
							break;
						case 3:
							sb.append("第" + (i + 1) + "位受益人工作电话不能为重复数字\n");
							break;
						default:
							break;
						}
					}

					if (!(StringUtils.isEmpty(quhao) || StringUtils.isEmpty(haoma) || StringUtils
							.isEmpty(fenjiHao))) {
						tel = quhao.concat("-").concat(haoma).concat("-").concat(fenjiHao);
					}

				}
				// Relation code 6 always needs a description, and it may contain only Chinese
				// characters.
				if (StringUtils.isEmpty(otherRela)) {
					sbNew.append("请填写第" + (i + 1) + "位受益人其他关系说明\n");
				} else {
					if (!VerifyUtils.isChinese(otherRela)) {
						sb.append("关系说明文字只能为汉字\n");
					}
				}
				break;
			}
			// isName codes: 1 empty, 2 length, 3 special characters or digits, 4 emoji, 5 wrong
			// separator. Other values pass.
			int checkName = CheckUtil.isName(name);
			if (checkName == 1) {
				sbNew.append("第" + (i + 1) + "位受益人的姓名不能为空\n");
			} else if (checkName == 2) {
				sb.append("第" + (i + 1) + "位受益人的姓名长度必须大于等于3个字节，小于等于100字节" + "\n");
			} else if (checkName == 3) {
				sb.append("第" + (i + 1) + "位受益人的姓名中含有特殊字符及数字，请重新输入，谢谢！\n");
			} else if (checkName == 4) {
				sb.append("第" + (i + 1) + "位受益人的姓名不能为表情符号\n");
			} else if (checkName == 5) {
				sb.append("第" + (i + 1) + "位受益人请输入正确的姓名间隔符“·”\n");
			}

			if (cardCode == 61 && !IDUtils.isForeignerName(name)) {
				sb.append("第" + (i + 1)
						+ "位证件类型为“外国人永久居留身份证”时，受益人的姓名必须是英文字母，且逗号“，”必须在姓名中间，请重新输入！\n");
			}

			if (StringUtils.isEmpty(birthday)) {
				sbNew.append("请输入第" + (i + 1) + "位受益人的出生日期\n");
			} else {
				int age = TimeUtils.getAge(TimeUtils.string2Date(birthday,
						"yyyy-MM-dd"));
				if (age >= 5) {
					// 年满5周岁不能选择出生证，年满18周岁不能使用户口簿
					if (cardCode == 4) {
						sb.append("第" + (i + 1) + "位受益人年龄大于或等于5周岁，证件类型不能选择出生证！\n");
					}
					if (age >= 18 && cardCode == 12) {
						sb.append("第" + (i + 1) + "位受益人年龄大于或等于18周岁，不能使用户口簿\n");
					}
				}

			}

			if (StringUtils.isEmpty(cardNum)) {
				sbNew.append("请输入第" + (i + 1) + "位受益人的证件号码\n");
			} else {
				if (!IDUtils.checkCardNum(cardCode, cardNum)) {
					if (cardCode == 4) {
						sb.append("第" + (i + 1) + "位受益人出生证编号输入格式有误！正确格式：首位字母+9位数字\n");
					} else if (cardCode == 61) {
						sb.append("第" + (i + 1) + "位受益人的外国人永久居留身份证号码长度必须是15位，"
								+ "且前三位必须是大写字母，请重新输入！\n");
					} else if (cardCode == 16) {
						sb.append("第" + (i + 1) + "位受益人的港澳台居民居住证号码长度必须是18位，且必须以810000、820000、830000开头，请重新输入！\n");
					} else {
						sb.append("第" + (i + 1) + "位受益人" + cardName + "号码格式不正确\n");
					}
				} else {
					// The ID, birthday and gender cross-check runs only for card types 1 and 12.
					// It also needs a birthday and a selected gender, since 0 means no gender
					// chosen.
					if ((cardCode == 1 || cardCode == 12)
							&& !(StringUtils.isEmpty(birthday) || gender == 0)) {
						boolean check = IDUtils.checkIdCardAndBirthday(cardNum, birthday, gender);
						if (!check) {
							sb.append("第" + (i + 1) + "位受益人" + cardName + "号码与出生日期或性别不匹配\n");
						}
					}
					else if (cardCode ==61 && !StringUtils.isEmpty(birthday)) {
						boolean check = IDUtils.checkForeignerIdCardAndBirthday(cardNum, birthday);
						if (!check) {
							sb.append("第" + (i + 1) + "位受益人的外国人永久居留身份证号码与出生日期不匹配，请重新输入 ！\n");
						}
					}


				}

			}
			// The province-code check for type 1 runs even when the format check above already
			// failed, so both messages can appear.
			if (cardCode == 1 && !StringUtils.isEmpty(cardNum) && !IDUtils.provinceIsRight(cardNum)) {
				sb.append("第" + (i + 1) + "位受益人的身份证省份代码有误，请重新输入！\n");
			}

			if (gender == 0) {
				sbNew.append("请选择第" + (i + 1) + "位受益人的性别\n");
			}

			if (StringUtils.isEmpty(effict)) {
				sbNew.append("请选择第" + (i + 1) + "位受益人的证件有效期\n");
			} else {

				if (!StringUtils.isEmpty(birthday)) {
					int age = TimeUtils.getAge(TimeUtils.string2Date(
							birthday, "yyyy-MM-dd"));

					// For type 1, the latest allowed expiry is today plus 5, 10 or 20 years
					// depending on age (under 16, 16–25, 26–45). A result of 1 from compareTo
					// means the entered date is later than allowed. Over 45, a date that is not
					// long-term only adds a soft warning.
					if (cardCode == 1) {
						String allowTime;
						Date currEffective = TimeUtils.string2Date(effict,
								"yyyy-MM-dd");
						if (age < 16) // 16岁以下为5年有效期
						{
							allowTime = TimeUtils.getAfterYear(5, "yyyy-MM-dd");

							Date allowEffective = TimeUtils.string2Date(
									allowTime, "yyyy-MM-dd");
							if (TimeUtils.compareTo(currEffective,
									allowEffective) == 1) {
								sb.append("第" + (i + 1) + "位受益人有效期必须在"
										+ allowTime + "之前\n");
							}
						} else if (age >= 16 && age <= 25) // 16岁到25岁为10年有效期
						{
							allowTime = TimeUtils.getAfterYear(10, "yyyy-MM-dd");

							Date allowEffective = TimeUtils.string2Date(
									allowTime, "yyyy-MM-dd");
							if (TimeUtils.compareTo(currEffective,
									allowEffective) == 1) {
								sb.append("第" + (i + 1) + "位受益人有效期必须在"
										+ allowTime + "之前\n");
							}
						} else if (age > 25 && age <= 45) // 25岁到45岁为20年有效期
						{
							allowTime = TimeUtils.getAfterYear(20, "yyyy-MM-dd");

							Date allowEffective = TimeUtils.string2Date(
									allowTime, "yyyy-MM-dd");
							if (TimeUtils.compareTo(currEffective,
									allowEffective) == 1) {
								sb.append("第" + (i + 1) + "位受益人有效期必须在"
										+ allowTime + "之前\n");
							}
						} else if (!mCbLongEffective.isChecked()) // 大于45岁为长期有效
						{
							msg = "第" + (i + 1) + "位受益人的年龄大于45周岁，身份证有效期应为长期有效，"
									+ "请确认本次填写的身份证有效期是否无误？\n";
							beneCountSb.append(msg);
						}
					} else if (cardCode == 12) // 户口薄
					{
						// Under 18 with card type 12, the cutoff is the day before the birthday,
						// 18 years on. For example, birth on day D gives D−1 in the year the
						// beneficiary turns 18.
						if (age < 18) {
							String birBefore = TimeUtils.getBeforeDate(
									TimeUtils.string2Date(birthday,
											"yyyy-MM-dd"), 1, "yyyy-MM-dd");

							String allowTime = TimeUtils
									.getAfterYear(TimeUtils.string2Date(birBefore,
											"yyyy-MM-dd"), 18, "yyyy-MM-dd");

							Date allowEffective = TimeUtils.string2Date(
									allowTime, "yyyy-MM-dd");
							Date currEffective = TimeUtils.string2Date(
									effict, "yyyy-MM-dd");
							if (TimeUtils.compareTo(currEffective,
									allowEffective) == 1) {
								sb.append("第" + (i + 1) + "位受益人有效期必须在"
										+ allowTime + "之前\n");
							}
						}
					}  else if (cardCode == 61 && !StringUtils.isEmpty(effict)) {
                        if (age<18) {
                            String allowTime = TimeUtils.getAfterYear(5, "yyyy-MM-dd");
                            Date allowEffective= TimeUtils.string2Date(allowTime, "yyyy-MM-dd");
                            Date currEffective = TimeUtils.string2Date(effict, "yyyy-MM-dd");
                            if (TimeUtils.compareTo(currEffective,
                                    allowEffective) ==1){
                                sb.append("第"+(i+ 1)+"位受益人证件类型为“外国人永久居留身份证”，受益人的年龄小于18周岁时，证件有效期不能大于当前投保日期+5年\n");
                            }
                        } else {
                            String allowTime =TimeUtils.getAfterYear(10, "yyyy-MM-dd");
                            Date allowEffective= TimeUtils.string2Date(allowTime, "yyyy-MM-dd");
                            Date currEffective = TimeUtils.string2Date(effict, "yyyy-MM-dd");
                            if (TimeUtils.compareTo(currEffective,
                                    allowEffective) == 1){
                                sb.append("第"+(i+1)+"位受益人证件类型为“外国人永久居留身份证”，受益人的年龄大于等于18周岁时，证件有效期不能大于当前投保日期+10年\n");
                            }
                        }
					}

                    else if (cardCode == 16) {
                        // For type 16 the cutoff is today plus 5 years at any age.
                        String allowTime = TimeUtils.getAfterYear(5, "yyyy-MM-dd");

                        Date allowEffective = TimeUtils.string2Date(allowTime, "yyyy-MM-dd");
                        Date currEffective = TimeUtils.string2Date(effict, "yyyy-MM-dd");
                        if (TimeUtils.compareTo(currEffective, allowEffective)==1) {
                            sb.append("第" + (i + 1) + "位受益人的证件有效期不能大于当前投保日期+5年!\n");
                        }

                    }
				}

				// Both sides are reduced to yyyy-MM-dd, so an expiry of today passes and only
				// earlier days fail.
				String strTime = TimeUtils.getNowTime("yyyy-MM-dd");
				long time = TimeUtils.string2Long(strTime, "yyyy-MM-dd");
				long effectime = TimeUtils.string2Long(effict, "yyyy-MM-dd");
				if (effectime - time < 0) {
					sb.append("第" + (i + 1) + "位受益人证件有效期不能小于当前投保日期！\n");
				}
			}

			if (StringUtils.isEmpty(order)) {
				sbNew.append("请输入第" + (i + 1) + "位受益人的受益顺序\n");
			} else {
				// The benefit order must be 1 to 4.
				if (Integer.parseInt(order) < 1 || Integer.parseInt(order) > 4) {
					sb.append("第" + (i + 1) + "位受益人的受益顺序必须在1-4之间\n");
				}
			}

			// A trailing percent sign is accepted, e.g. "50%" is read as 50.
			if (ratio.contains("%")) {
				ratio = ratio.replaceAll("%", "");// 去掉百分号
			}
			if (StringUtils.isEmpty(ratio)) {
				sbNew.append("请输入第" + (i + 1) + "位受益人的受益比例\n");
			} else {
				if (Integer.parseInt(ratio) < 1 || Integer.parseInt(ratio) > 100) {
					sb.append("第" + (i + 1) + "位受益人的受益比例必须在1-100之间\n");
				}
			}


			Bitmap bitmap1 = null;
			Bitmap bitmap2 = null;

			// appCustIDs has four slots, one per row position. An empty slot selects the first
			// getBitmap mode.
			if (StringUtils.isEmpty(appCustIDs[i])) {
				bitmap1 = getBitmap(true, number, cardCode, true);
				bitmap2 = getBitmap(true, number, cardCode, false);
			} else {
				bitmap1 = getBitmap(false, number, cardCode, true);
				bitmap2 = getBitmap(false, number, cardCode, false);
			}
			boolean checkPhoto = CheckUtil.checkPhoto(2, cardCode);// 2受益人
			// When the card type requires a photo, at least one of the two images must exist.
			if (checkPhoto && bitmap1 == null && bitmap2 == null) {
				sbNew.append("第" + (i + 1) + "位受益人请完成证件拍摄\n");
			} else if (!mCbFdsyr.isChecked()) {
				if (rerlaCode == 6 || Global.IDPHOTOBIPAI || fxqFlag) {
					// 不是法定受益人才需要验证拍照
					if (bitmap1 == null && bitmap2 == null) {
						// This sets Global.PAIAPPLIPHOTO before the dialog is shown, so the flag
						// stays set even if the user does not leave the page.
						if (mCbOnly.isChecked()) {
							sbNew.append("请返回投保人信息页面补拍证件\n");
							Global.PAIAPPLIPHOTO = true;
						} else
							sbNew.append("第" + (i + 1) + "位受益人请完成证件拍摄\n");
					}
				}

			}

			// The row is blocked here, before the spouse and duplicate-ID checks, so those only
			// see rows whose fields parsed cleanly.
			if (sbNew.length() > 0 || sb.length() > 0) {
				showConFirmDialog(sbNew.toString() + sb.toString());
				return;
			}

			Date date = TimeUtils.string2Date(mBirthDay.getText().toString(),
					"yyyy-MM-dd");
			int age = TimeUtils.getAge(date);
			switch (rerlaCode) {
			case 1:
				Integer gender1 = applyCustomer.getGender();
				Integer marriage = applyCustomer.getMarriage();
				// A spouse beneficiary requires the insured's marriage code to be 1. Under the
				// minimum age (22 male, 20 female), only card types 3, 6 and 61 are allowed.
				if (marriage != 1)// 不是已婚
				{
					sb.append("被保人婚姻状况不为已婚,第"+(i+1)+"位受益人与被保人关系不能为配偶\n");
				} else {
					if (gender == 1)// 男性受益人不满22周岁
					{
						if (age < 22)
						{
							if (cardCode != 3 && cardCode != 6&& cardCode != 61)
							{
								sb.append("第"+(i+1)+"位受益人与被保险人关系错误\n");
							}
						}
					} else if (gender == 2)// 女性受益人不满20周岁
					{
						if (age < 20)
						{
							if (cardCode != 3 && cardCode != 6&& cardCode != 61)
							{
								sb.append("第"+(i+1)+"位受益人与被保险人关系错误\n");
							}
						}
					}
				}

				// gender1 is unboxed, so a spouse beneficiary must have a different gender code
				// from the insured.
				if (gender == gender1)// 性别一致
				{
					sb.append("第"+(i+1)+"位受益人关系为配偶时性别不能与被保人相同\n");
				}
				break;
			default:
				break;
			}
			// 与投保人的证件比对
			if (mCbOnly.isChecked()
					|| (bbrandsyrxy == 1 && rerlaCode == 1)) {
			} else {
				Integer tbrIdType = applyCustomerBO.getIdType();
				String tbrIdNo = applyCustomerBO.getIdNo();
				if (cardCode == tbrIdType && cardNum.equals(tbrIdNo)) {
					sb.append("第"+(i+1)+"位受益人的证件类型和号码不能与投保人相同\n");
				}
			}

			Integer idType = applyCustomer.getIdType();
			String idNo = applyCustomer.getIdNo();
			// A beneficiary may never share both card type and number with the insured.
			if (cardCode == idType && cardNum.equals(idNo)) {
				sb.append("第"+(i+1)+"位受益人的证件类型和号码不能与被保人相同\n");
			}

			if (sb.length() > 0) {
				showConFirmDialog(sb.toString());
				return;
			}

			// Existing IDs are reused by position, so a row keeps its ID only while it stays at
			// the same index.
			if (IDList.size() > i) {
				beneBO.setAppBeneId(IDList.get(i));
			}
			beneBO.setName(name);
			beneBO.setGender(gender);
			beneBO.setBirthday(TimeUtils.string2Date(birthday, "yyyy-MM-dd"));
			beneBO.setIdType(cardCode);
			beneBO.setIdNo(cardNum);

			if (!StringUtils.isEmpty(effict)) {
				beneBO.setIdValidate(TimeUtils.string2Date(effict, "yyyy-MM-dd"));
			}
			beneBO.setBeneOrder(Integer.parseInt(order));
			beneBO.setBeneRate(new BigDecimal(ratio));
			beneBO.setInsuRelaId(rerlaCode);
			if (!StringUtils.isEmpty(otherRela)) {
				beneBO.setInsuRelaDesc(otherRela);
			}
			// custOrder is the 1-based row position as text.
			beneBO.setCustOrder(i + 1 + "");

			// The fields are read again here because the values from the validation block are not
			// definitely assigned at this point.
			if (rerlaCode == 6&& (Global.IDPHOTOBIPAI || fxqFlag)) {// 其他
				// 现住地址
				nowProvince = TextUtils.proCityAreaIsEmpty(mTvNowProvince);
				nowCity = TextUtils.proCityAreaIsEmpty(mTvNowCity);
				nowArea = TextUtils.proCityAreaIsEmpty(mTvNowArea);
				nowAddress = mPtNowAddress.getText().toString();

				// 单位地址
				corpProvince = TextUtils.proCityAreaIsEmpty(mTvCropProvince);
				corpCity = TextUtils.proCityAreaIsEmpty(mTvCropCity);
				corpArea = TextUtils.proCityAreaIsEmpty(mTvCropArea);
				corpAddr = mEtCropAddress.getText().toString();
				// 工作单位名称
				corpName = mEtCorpName.getText().toString();

				countryCode = mTvCountry.getText().toString();
				// 联系方式
				phone = mPtPhone.getText().toString();
				// 职业职位
				job = mTvJob.getText().toString();
				// 工作单位电话

				quhao = mEtQuhao.getText().toString();
				haoma = mEtHaoma.getText().toString();
				fenjiHao = mEtFenJiHao.getText().toString();
				tel = quhao.concat("-").concat(haoma);

				// The extension is appended only when area code, number and extension are all
				// present.
				if (!(StringUtils.isEmpty(quhao) || StringUtils.isEmpty(haoma) || StringUtils.isEmpty(fenjiHao))) {
					tel = quhao.concat("-").concat(haoma).concat("-").concat(fenjiHao);
				}
				AddressBO nowAdd = new AddressBO();
				String strAddr=TextUtils.isCityArea(nowProvince)+TextUtils.isCityArea(nowCity)+nowArea;
				nowAdd.setDist(DataBaseLoader.getDistCodeByFullName(strAddr));
				// For organs 104 and 127 the detail address is stored as town plus a separate
				// village. Other organs use address. fullAddr concatenates everything either way.
				if (Global.organId == 104 || Global.organId == 127) {
					String village = mPtNowVillaAddr.getText().toString();
					nowAdd.setTown(nowAddress);
					nowAdd.setVillage(village);
					nowAdd.setFullAddr(nowProvince+nowCity+nowArea+nowAddress+village);
				} else {
					nowAdd.setAddress(nowAddress);
					nowAdd.setFullAddr(nowProvince+nowCity+nowArea+nowAddress);
				}

				beneBO.setLiveAddress(nowAdd);

				AddressBO corpAddress = new AddressBO();
				String strAddr1=TextUtils.isCityArea(corpProvince)+TextUtils.isCityArea(corpCity)+corpArea;
				corpAddress.setDist(DataBaseLoader.getDistCodeByFullName(strAddr1));
				if (Global.organId == 104 || Global.organId == 127) {
					String village = mPtCropVillaAddr.getText().toString();
					corpAddress.setTown(corpAddr);
					corpAddress.setVillage(village);
					corpAddress.setFullAddr(corpProvince+corpCity+corpArea+
							corpAddr+village);
				} else {
					corpAddress.setAddress(corpAddr);
					corpAddress.setFullAddr(corpProvince+corpCity+corpArea+corpAddr);
				}
				beneBO.setCorpAddress(corpAddress);

				beneBO.setCorpName(corpName);
				beneBO.setCountryCode(DataBaseLoader.getCountryCode(countryCode));
				beneBO.setJobCode(mTvJob.getTag() + "");
				beneBO.setJobName(job);
				beneBO.setMp(phone);
				beneBO.setTel2(tel);
			}

			// This local list shadows the field and holds just this row and the applicant. isSame
			// must report them equal.
			if (bbrandsyrxy == 1 && rerlaCode == 1) {
				List<ApplyBeneBO> beneList = new ArrayList<ApplyBeneBO>();

				ApplyBeneBO beneBO2 = new ApplyBeneBO();
				beneBO2.setName(applyCustomerBO.getName());
				beneBO2.setBirthday(applyCustomerBO.getBirthday());
				beneBO2.setIdType(applyCustomerBO.getIdType());
				beneBO2.setIdNo(applyCustomerBO.getIdNo());
				beneBO2.setGender(applyCustomerBO.getGender());

				beneList.add(beneBO);
				beneList.add(beneBO2);
				boolean same = isSame(beneList);
				if (!same) {
					showConFirmDialog("第" + (i + 1) + "位受益人的信息必须与投保人相同");
					return;
				}
			}

			// Ratios are summed per order text, e.g. two order-1 rows at 60 and 40 give 100.
			if (orderList.containsKey(order)) {
				Integer ratioSum = orderList.get(order);
				ratioSum += Integer.parseInt(ratio);

				orderList.put(order, ratioSum);
			} else {
				orderList.put(order, Integer.parseInt(ratio));
			}

			this.beneList.add(beneBO);

		}

		Set<String> keySet = orderList.keySet();

		// Every order used must total exactly 100. A lone order-2 row at 50 fails.
		for (String key : keySet) {
			Integer ratioSum = orderList.get(key);
			if (ratioSum != 100) {
				ToastUtils.showLong("第"+key+"受益顺序，受益比例之和必须等于100%");
				return;
			}
		}

		StringBuilder benePhone = new StringBuilder();

		int coupleCount = 0;// 关系为配偶的个数
		for (ApplyBeneBO applyBeneBO : this.beneList) {
			Integer insuRelaId = applyBeneBO.getInsuRelaId();
			if (insuRelaId != null && insuRelaId == 1) {
				coupleCount++;
			}

			// The check runs inside the loop, so it stops at the second spouse found.
			if (coupleCount >= 2) {
				ToastUtils.showLong("关系为配偶时不能有多个");
				return;
			}
			if (StringUtils.isEmpty(applyBeneBO.getMp()) == false) {
				benePhone.append(applyBeneBO.getMp() + ",");
			}
		}

		// Joins the mobile numbers with commas and drops the trailing comma, e.g. "a,b," becomes
		// "a,b".
		if (benePhone.length() > 1) {
			beneMP = benePhone.substring(0, benePhone.length() - 1);
		}

		ApplyBeneBO applyBeneBO;
		int order, order1;
		// 如果只有一条 就验证顺序是否为1
		if (beneList.size() == 1 && isShow) {

			applyBeneBO = beneList.get(0);

			if (applyBeneBO.getBeneOrder() != 1) {
				isShow = false;

				ToastUtils.showLong("受益顺序错误");

				return;
			}
		} else {// 如果多条
			// 验证受益顺序是否有误的
			for (int j = 0; j < beneList.size(); j++) {
				if (j != beneList.size() - 1) {
					applyBeneBO = beneList.get(j);
					order = applyBeneBO.getBeneOrder();
					ApplyBeneBO applyBeneBO1 = beneList.get(j + 1);

					order1 = applyBeneBO1.getBeneOrder();

					if (order1 < order && isShow) {
						isShow = false;

						ToastUtils.showLong("受益顺序错误");
						return;
					}
				}

			}

		}

		ApplyBeneBO aboOne, aboTwo;

		String str = "";

		// This pairwise search for a repeated name or ID number stops both loops at the first hit.
		for (int j = 0; j < beneList.size() - 1; j++) {

			aboOne = beneList.get(j);

			for (int k = j + 1; k < beneList.size(); k++) {
				aboTwo = beneList.get(k);

				if (aboOne.getName().equals(aboTwo.getName())) {
					str = "您输入的受益人信息中，存在同名，请修改后继续投保！\n";
					break;
				}

				if (aboOne.getIdNo().equals(aboTwo.getIdNo())) {
					str = "您输入的受益人信息中，存在相同的证件号，请修改后继续投保！\n";
					break;
				}

			}

			if (StringUtils.isEmpty(str) == false) {
				break;
			}

		}

		if (StringUtils.isEmpty(str) == false) {
			showConFirmDialog(str);

			return;
		}

		if (isSame(beneList)) {
			ToastUtils.showLong("有多个受益人信息相同,请修改");

			return;
		}
		count = 0;
		StringBuilder tempSb = new StringBuilder();

		// The age gaps use the insured's birthday. Code 1 warns at a gap of 25 or more. Codes 2
		// and 3 warn under 18 or when the older/younger direction is reversed. The loop stops at
		// the first warning, so count tells how many rows were examined.
		for (ApplyBeneBO applyBeneBO2 : beneList) {
			count++;
			int applyCustAge = TimeUtils.getAge(applyCustomer.getBirthday());
			int beneficiaryAge = TimeUtils.getAge(applyBeneBO2.getBirthday());

			int rerlaCode = applyBeneBO2.getInsuRelaId();

			switch (rerlaCode) {
			case 1:
				int age = Math.abs(applyCustAge - beneficiaryAge);
				if (age >= 25) {
					tempSb.append("受益人与被保险人的关系为配偶，受益人与被保险人的年龄差大于等于25周岁，请确认是否要修改受益人和被保人的关系或出生日期，谢谢！\n");
				}
				break;
			case 2:
				age = Math.abs(applyCustAge - beneficiaryAge);
				if (age < 18) {
					tempSb.append("受益人与被保险人的关系为父母/子女，受益人与被保人年龄差小于18周岁，请确认是否修改受益人和被保人的关系或出生日期，谢谢！\n");
				} else {
					if (beneficiaryAge > applyCustAge) {
						tempSb.append("受益人与被保险人的关系为子女，受益人年龄大于被保人，请确认是否修改受益人和被保人的关系或出生日期，谢谢！\n");
					}
				}
				break;
			case 3:
				age = Math.abs(beneficiaryAge - applyCustAge);
				if (age < 18) {
					tempSb.append("受益人与被保险人的关系为父母/子女，受益人与被保人年龄差小于18周岁，请确认是否修改受益人和被保人的关系或出生日期，谢谢！\n");
				} else {
					if (beneficiaryAge < applyCustAge) {
						tempSb.append("受益人与被保险人的关系为父母，受益人年龄小于被保人，请确认是否修改受益人和被保人的关系或出生日期，谢谢！\n");
					}
				}
				break;
			default:
				break;
			}
			if (tempSb.length() > 0) {
				break;
			}
		}
		// "否" continues the submission through toLoop or callInterface. "是" only runs the trace
		// hooks, leaving the user on the page to edit.
		if (tempSb.length() > 0) {
			AlertDialog alertDialog = new AlertDialog(getActivity());
			alertDialog
					.builder()
					.setTitle("提示信息")
					.setMsg(tempSb.toString())
					.setCancelable(false)
					.setWidth(
							(int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
					.setNegativeButton("否", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSEventTraceEngine.onClickEventEnter(v, this);
							if (beneCountSb.length() != 0) {// 身份证有效期
								toLoop();
							} else {
								callInterface();
							}
							NBSEventTraceEngine.onClickEventExit();
						}
					}).setPositiveButton("是", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					NBSEventTraceEngine.onClickEventExit();
				}
			}).show();
			return;
		}

		if (beneCountSb.length() != 0) {
			toLoop();
			return;
		}

		// Reached only when the loop ran without breaking, so count equals the list size here.
		if (count == beneList.size()) {
			callInterface();
		}
	}

}
