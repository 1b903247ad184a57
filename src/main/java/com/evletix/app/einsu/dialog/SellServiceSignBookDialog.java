/*
 * Shows a sales-service confirmation form for one insurance product, fills it from the application
 * and the local product database, collects three handwritten signatures and uploads them. initView
 * binds the widgets and renders the fixed HTML text, initListener makes the prefilled option
 * controls read-only, and initData fills in the answers and requests the bank branch name. Ticking
 * the declaration box builds the signature API from an XML snapshot of the displayed form, and
 * each of the three signature areas then opens a signing pad whose result is kept in a bitmap
 * field. Confirm sends the signing request, then uploads the three images one at a time through
 * the response callbacks. Success or cancel records a per-product flag in a shared map and posts
 * an EventBus event.
 */
package com.evletix.app.einsu.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.BaseDialog;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.utils.dedicated.CASignConfigHelper;
import com.evletix.app.einsu.utils.dedicated.CheckUtil;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.product.bmodel.ProductLifeBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;

/**
 * The same instance is passed to every HttpAsyncPostUtils as its response listener, so all three
 * remote calls come back through onResponsSuccess and onResponsFailed and are told apart only by
 * their action tag.
 */
public class SellServiceSignBookDialog extends BaseDialog implements IRemoteResponse{

	private Context context;
	private ApplyProductBO mApplyProductBO;
	private ApplyBO mApplyBO;
	/**
	 * Taken from the application's global data under "AgentInfo" in the constructor. It supplies
	 * the seller name, code and signer id, so if that entry is absent, initData and initSignApi
	 * fail on a null.
	 */
	private AgentInfoBO mAgentInfoBO;
	/**
	 * Null until the declaration box is first clicked. initSignApi replaces it on every call, and
	 * onDetachedFromWindow releases it.
	 */
	private SignatureAPI mSignApi;

	/**
	 * Filled by initData and by the bank-name response. getSignXML reads their current text back,
	 * so the signed XML holds whatever is displayed when the declaration box is clicked.
	 */
	private TextView tvBankPointName, tvSellmanName, tvBizPapersNo,
			tvSellXZName;
	private ImageView ivAppliVerifySign;// 投保人核对签名
	/**
	 * Index 0, 1 and 2 become OPTIONID 1, 2 and 3 in the sign XML. The three fields for option 1
	 * hold payment period, premium per period and total premium, in that order.
	 */
	private CheckBox[] subject2Cbs = new CheckBox[3];
	private EditText[] subject2Op1fills = new EditText[3],
			subject2Op2fills = new EditText[1],
					subject2Op3fills = new EditText[1];
	// 分红保险/投资连结保险/万能保险/其他保险
	private CheckBox[] subject3Cbs = new CheckBox[4];
	// 声明勾选框，勾选后初始化签名
	private CheckBox cbHasTalled;

	/**
	 * Tapping one of these areas picks which signature to capture; the image views and date views
	 * below show the captured result.
	 */
	private LinearLayout llHolderIsrightSign, llHolderSign, llSellerSign;
	private ImageView ivHolderIsrightSign, ivHolderSign, ivSellerSign;
	private TextView tvHolderIsrightSignDate, tvHolderSignDate,
			tvSellerSignDate;

	private Button btCannel, btConfirm;

	/**
	 * Each value is used both as the SignatureObj index in initSignApi and as the signIndex
	 * switched on in mSignListener. The values must stay distinct and match in both places.
	 */
	private final int SIGN_ID_HOLDER_ISRIGHT = 6, SIGN_ID_HOLDER = 7,
			SIGN_ID_SELLER = 8;
	/**
	 * Set by onWidgetClick immediately before showSignDialog reads it; -1 until an area has been
	 * tapped.
	 */
	private int SIGN_ID_WHICH = -1;

	/**
	 * Tags passed to hessianRequest and returned in the callbacks so each response reaches its own
	 * case.
	 */
	private final int ACTION_TAG_APPLY_SIGN = 101,
			ACTION_TAG_UPLOAD_SIGN_IMG = 102, ACTION_TAG_GET_BANK_NAME = 103;

	/**
	 * A non-null bitmap means that signature has been captured. checkConfirmData requires all
	 * three, and hasSigned needs any one.
	 */
	private Bitmap holderIsRightSignBitmap, holderSignBitmap, sellerSignBitmap;
	/**
	 * Products in the same application whose master number equals this product's number. It is
	 * filled in initData before getOnePay and getAllPay read it, so those two must not run
	 * earlier.
	 */
	private List<ApplyProductBO> masterProList;
	/**
	 * Rebuilt by each confirm in upload order: holder check, holder declaration, seller.
	 * requestUploadFile picks its resource type from the position in this list.
	 */
	private List<Bitmap> mSignBitmaps = new ArrayList<Bitmap>();

	/**
	 * Stores the product and application being signed, and reads the agent from global data at
	 * construction time rather than when the view is built.
	 */
	protected SellServiceSignBookDialog(Context context,
			ApplyProductBO mApplyProductBO, ApplyBO mApplyBO) {
		super(context);
		this.context = context;
		this.mApplyProductBO = mApplyProductBO;
		this.mApplyBO = mApplyBO;
		LogUtils.e("zmlmApplyProductBO", mApplyProductBO);
		LogUtils.e("mApplyBO", mApplyBO);
		mAgentInfoBO = (AgentInfoBO) BaseApplication.getInstance()
				.getGlobalData("AgentInfo");
	}

	@Override
	public int bindLayout() {
		return R.layout.einsu_sell_service_book_sign_fragment;
	}

	@Override
	public void initView(Bundle savedInstanceState, View rv) {
		// Stretches the dialog window to the full screen and removes the decor padding, so the
		// long form uses the whole display.
		Window window = this.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);

		tvBankPointName = (TextView) rv.findViewById(R.id.tv_bank_point_name);
		tvSellmanName = (TextView) rv.findViewById(R.id.tv_sellman_name);
		tvBizPapersNo = (TextView) rv.findViewById(R.id.tv_biz_papers_no);
		tvSellXZName = (TextView) rv.findViewById(R.id.tv_sell_xz_name);
		ivAppliVerifySign = (ImageView) rv.findViewById(R.id.iv_appli_verify_sign);

		subject2Cbs[0] = (CheckBox) rv.findViewById(R.id.cb_subject2_op1);
		subject2Cbs[1] = (CheckBox) rv.findViewById(R.id.cb_subject2_op2);
		subject2Cbs[2] = (CheckBox) rv.findViewById(R.id.cb_subject2_op3);
		subject2Op1fills[0] = (EditText) rv.findViewById(R.id.et_subject2_op1_fill1);
		subject2Op1fills[1] = (EditText) rv.findViewById(R.id.et_subject2_op1_fill2);
		subject2Op1fills[2] = (EditText) rv.findViewById(R.id.et_subject2_op1_fill3);
		subject2Op2fills[0] = (EditText) rv.findViewById(R.id.et_subject2_op2_fill1);
		subject2Op3fills[0] = (EditText) rv.findViewById(R.id.et_subject2_op3_fill1);

		subject3Cbs[0] = (CheckBox) rv.findViewById(R.id.cb_subject3_op1);
		subject3Cbs[1] = (CheckBox) rv.findViewById(R.id.cb_subject3_op2);
		subject3Cbs[2] = (CheckBox) rv.findViewById(R.id.cb_subject3_op3);
		subject3Cbs[3] = (CheckBox) rv.findViewById(R.id.cb_subject3_op4);

		cbHasTalled = (CheckBox) rv.findViewById(R.id.cb_has_talled);

		llHolderIsrightSign = (LinearLayout) rv
				.findViewById(R.id.ll_holder_isright_sign);
		llHolderSign = (LinearLayout) rv.findViewById(R.id.ll_holder_sign);
		llSellerSign = (LinearLayout) rv.findViewById(R.id.ll_seller_sign);
		// These click listeners, and the button listeners below, route taps to onWidgetClick.
		llHolderIsrightSign.setOnClickListener(this);
		llHolderSign.setOnClickListener(this);
		llSellerSign.setOnClickListener(this);

		ivHolderIsrightSign = (ImageView) rv
				.findViewById(R.id.iv_holder_isright_sign);
		ivHolderSign = (ImageView) rv.findViewById(R.id.iv_holder_sign);
		ivSellerSign = (ImageView) rv.findViewById(R.id.iv_seller_sign);

		tvHolderIsrightSignDate = (TextView) rv
				.findViewById(R.id.tv_holder_isright_sign_date);
		tvHolderSignDate = (TextView) rv.findViewById(R.id.tv_holder_sign_date);
		tvSellerSignDate = (TextView) rv.findViewById(R.id.tv_seller_sign_date);

		btCannel = (Button) rv.findViewById(R.id.bt_cannel);
		btCannel.setOnClickListener(this);
		btConfirm = (Button) rv.findViewById(R.id.bt_confirm);
		btConfirm.setOnClickListener(this);

		// Every fixed paragraph containing bold or underlined parts is rendered here once, before
		// initData fills in the variable fields.
		initSubject1Text(rv);
		initSubject3Text(rv);
		initSubject4Text(rv);
		initSubject5Text(rv);
		initSubjectLastText(rv);
	}

	@Override
	public void initListener() {
		// The declaration box is the only control given a click handler here. Everything else that
		// initData prefills is then disabled, so the answers stay as computed.
		cbHasTalled.setOnClickListener(this);
		controlEditTextAndCheckBox();
	}

	/**
	 * Disables every option checkbox and every fill field, so setChecked and setText from code
	 * still work but the user cannot change them.
	 */
	private void controlEditTextAndCheckBox() {
		for (int i = 0; i < subject2Cbs.length; i++) {
			subject2Cbs[i].setEnabled(false);
		}
		for (int i = 0; i < subject3Cbs.length; i++) {
			subject3Cbs[i].setEnabled(false);
		}
		for (int i = 0; i < subject2Op1fills.length; i++) {
			subject2Op1fills[i].setEnabled(false);
		}
		for (int i = 0; i < subject2Op2fills.length; i++) {
			subject2Op2fills[i].setEnabled(false);
		}
		for (int i = 0; i < subject2Op3fills.length; i++) {
			subject2Op3fills[i].setEnabled(false);
		}
	}

	@Override
	public void initData(Bundle bundle) {
		// 为获得销售险种名称，填写上的一些需要的数据
		ProductDao dao = ProductDao.getInstance();
		// Looks up this product's definition in the local database. A missing row gives a null
		// lifeBo, and the getProductAbbr call below then throws.
		DbManager dbutils = dao.getDbManager(context);
		ProductLifeBO lifeBo = dao.getLifeBOById(dbutils,
				mApplyProductBO.getProductId());
		LogUtils.e("zmllifeBo", lifeBo);

		masterProList = new ArrayList<ApplyProductBO>();
		// Collects the products attached to this one. For example, if this product's number is
		// "P1", every selected product whose master number is "P1" is added, in list order.
		List<ApplyProductBO> allSelectedProList = mApplyBO.getDetail().getProductList();
		for (int i = 0; i < allSelectedProList.size(); i++) {
			ApplyProductBO applySelectedItemProductBO = allSelectedProList.get(i);
			if (mApplyProductBO.getProductNum().equals(
					applySelectedItemProductBO.getMasterNum())) {
				masterProList.add(applySelectedItemProductBO);
			}
		}
		// Builds the product name as this product's abbreviation followed by each attached
		// product's abbreviation on its own line, for example "A\nB\nC" for two attached products.
		String productName = lifeBo.getProductAbbr();
		if (masterProList.size() > 0) {
			for (int i = 0; i < masterProList.size(); i++) {
				ProductLifeBO masterlifeBO = dao.getLifeBOById(dbutils,
						masterProList.get(i).getProductId());
				productName += "\n" + masterlifeBO.getProductAbbr();
			}
		}

		tvSellmanName.setText(mAgentInfoBO.getAgentName());
		tvBizPapersNo.setText(mAgentInfoBO.getAgentCode());
		tvSellXZName.setText(productName);
		// Charge type 1 checks option 1 and fills period, per-period premium and total premium.
		// Charge type 5 checks option 2 and fills only the total. Any other type checks option 3
		// and leaves its field empty.
		if (mApplyProductBO.getChargeType().intValue() == 1) {
			subject2Cbs[0].setChecked(true);
			subject2Op1fills[0].setText(getYears());
			subject2Op1fills[1].setText(getOnePay());
			subject2Op1fills[2].setText(getAllPay());
		} else if (mApplyProductBO.getChargeType().intValue() == 5) {
			subject2Cbs[1].setChecked(true);
			subject2Op2fills[0].setText(getAllPay());
		} else {
			subject2Cbs[2].setChecked(true);
		}

		// Exactly one product-type box is checked, and the order of the tests decides ties:
		// busiType 2 wins even when investType is also set. investType 2 picks option 2,
		// investType 1 picks option 3, and anything else picks option 4.
		if (lifeBo.getBusiType().intValue() == 2) {
			subject3Cbs[0].setChecked(true);
		} else if (lifeBo.getInvestType().intValue() == 2) {
			subject3Cbs[1].setChecked(true);
		} else if (lifeBo.getInvestType().intValue() == 1) {
			subject3Cbs[2].setChecked(true);
		} else {
			subject3Cbs[3].setChecked(true);
		}

		// Called last, after the other fields are set; the branch name arrives later through
		// onResponsSuccess.
		requestBankName();
	}

	/**
	 * Returns chargeYear unchanged unless the charge frequency is 3. In that case chargeYear is
	 * taken as an end age and the result is chargeYear minus the first insured person's age plus
	 * one. For example, 60 and age 35 give "26". An empty insured list makes the get(0) throw.
	 */
	private String getYears() {
		String years = mApplyProductBO.getChargeYear() + "";
		if (mApplyProductBO.getChargeFreq().intValue() == 3) {
			Integer polholderAge = TimeUtils.getAge(mApplyBO.getDetail().getInsuList().get(0).getBirthday());
			years = String.valueOf(mApplyProductBO.getChargeYear()
					- polholderAge + 1);
		}
		return years;
	}

	/**
	 * Adds this product's premium and every attached product's premium. For example, 1000.00 +
	 * 200.00 + 300.00 gives "1500.00", because BigDecimal.toString keeps the scale of its
	 * operands.
	 */
	private String getOnePay() {
		BigDecimal premium = mApplyProductBO.getPremium();
		for (int i = 0; i < masterProList.size(); i++) {
			ApplyProductBO applyProductBO = masterProList.get(i);
			premium = premium.add(applyProductBO.getPremium());
		}
		return premium.toString();
	}

	/**
	 * Totals the premium over this product and its attached products. Frequency 1 adds the premium
	 * once, and frequency 2 multiplies it by that product's chargeYear. Any other frequency
	 * multiplies by this product's chargeYear minus the insured's age plus one, the same figure
	 * getYears gives for frequency 3. Example: 1000 at frequency 2 over 10 years plus 50 at
	 * frequency 1 gives "10050".
	 */
	private String getAllPay() {
		BigDecimal premium = new BigDecimal(0);// 总的保费
		List<ApplyProductBO> allPro = new ArrayList<ApplyProductBO>();
		allPro.add(mApplyProductBO);
		allPro.addAll(masterProList);
		for (int i = 0; i < allPro.size(); i++) {
			ApplyProductBO applyProductBO = allPro.get(i);
			Integer chargeFreq = applyProductBO.getChargeFreq();
			BigDecimal eachPremium = applyProductBO.getPremium();
			if (chargeFreq.intValue() == 1) {
				premium = premium.add(eachPremium);
			} else if (chargeFreq.intValue() == 2) {
				premium = premium.add(eachPremium.multiply(new BigDecimal(
						applyProductBO.getChargeYear().intValue())));
			} else {
				Integer polholderAge = TimeUtils.getAge(mApplyBO.getDetail().getInsuList().get(0).getBirthday());
				premium = premium.add(eachPremium.multiply(new BigDecimal(
						mApplyProductBO.getChargeYear().intValue() - polholderAge + 1)));
			}
		}
		return premium.toString();
	}

	private void controlCheckBox() {
		for (int i = 0; i < subject2Cbs.length; i++) {
			subject2Cbs[i].setTag(i);
			subject2Cbs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NBSEventTraceEngine.onClickEventEnter(view, this);
					final Integer currentTag = (Integer) view.getTag();
					final CheckBox cb = (CheckBox) view;
					if (cb.isChecked()) {
						if (hasSigned()) {
							cb.setChecked(false);
							new AlertDialog(context)
									.builder()
									.setMsg("内容修改后，需要重新进行签名，请确认是否进行修改？")
									.setTitle("提示")
									.setCancelable(false)
									.setWidth(
											(int) (ScreenUtils
													.getScreenWidth(context) * 0.25))
									.setPositiveButton("是", new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											NBSEventTraceEngine.onClickEventEnter(arg0, this);
											cb.setChecked(true);
											for (int j = 0; j < subject2Cbs.length; j++) {
												if (currentTag != j) {
													subject2Cbs[j]
															.setChecked(false);
												}
											}
											clearSignInfo();
											flushSubject2Control();
											NBSEventTraceEngine.onClickEventExit();
										}
									}).setNegativeButton("否", null).show();
						} else {
							cb.setChecked(true);
							for (int j = 0; j < subject2Cbs.length; j++) {
								if (currentTag != j) {
									subject2Cbs[j].setChecked(false);
								}
							}
							flushSubject2Control();
						}
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
		for (int i = 0; i < subject3Cbs.length; i++) {
			subject3Cbs[i].setTag(i);
			subject3Cbs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NBSEventTraceEngine.onClickEventEnter(view, this);
					final Integer currentTag = (Integer) view.getTag();
					final CheckBox cb = (CheckBox) view;
					if (cb.isChecked()) {
						if (hasSigned()) {
							cb.setChecked(false);
							new AlertDialog(context)
									.builder()
									.setMsg("内容修改后，需要重新进行签名，请确认是否进行修改？")
									.setTitle("提示")
									.setCancelable(false)
									.setWidth(
											(int) (ScreenUtils
													.getScreenWidth(context) * 0.25))
									.setPositiveButton("是", new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											NBSEventTraceEngine.onClickEventEnter(arg0, this);
											cb.setChecked(true);
											for (int j = 0; j < subject3Cbs.length; j++) {
												if (currentTag != j) {
													subject3Cbs[j]
															.setChecked(false);
												}
											}
											clearSignInfo();
											flushSubject3Control();
											NBSEventTraceEngine.onClickEventExit();
										}
									}).setNegativeButton("否", null).show();
						} else {
							cb.setChecked(true);
							for (int j = 0; j < subject3Cbs.length; j++) {
								if (currentTag != j) {
									subject3Cbs[j].setChecked(false);
								}
							}
							flushSubject3Control();
						}
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
	}

	protected void flushSubject3Control() {
		for (int i = 0; i < subject3Cbs.length; i++) {
			subject3Cbs[i].setEnabled(!subject3Cbs[i].isChecked());
		}
		cbHasTalled.setChecked(false);
	}

	private void flushSubject2Control() {
		for (int i = 0; i < subject2Cbs.length; i++) {
			subject2Cbs[i].setEnabled(!subject2Cbs[i].isChecked());
			if (i == 0) {
				controlTheEditText(subject2Op1fills,
						subject2Cbs[i].isChecked());
			}
			if (i == 1) {
				controlTheEditText(subject2Op2fills,
						subject2Cbs[i].isChecked());
			}
			if (i == 2) {
				controlTheEditText(subject2Op3fills,
						subject2Cbs[i].isChecked());
			}
		}
		cbHasTalled.setChecked(false);
	}

	private void clearSignInfo() {
		holderIsRightSignBitmap = null;
		holderSignBitmap = null;
		sellerSignBitmap = null;
		ivHolderIsrightSign.setImageBitmap(null);
		ivHolderSign.setImageBitmap(null);
		ivSellerSign.setImageBitmap(null);
		tvHolderIsrightSignDate.setText("");
		tvHolderSignDate.setText("");
		tvSellerSignDate.setText("");
		ivAppliVerifySign.setImageBitmap(null);
	}

	private void controlEditTextChange(EditText[] editTexts) {
		for (int i = 0; i < editTexts.length; i++) {
			editTexts[i].addTextChangedListener(new allEditTextWatcher(
					editTexts[i]));
		}
	}

	private class allEditTextWatcher implements TextWatcher {
		String before = "";
		EditText currentEditText;

		private allEditTextWatcher(EditText currentEditText) {
			this.currentEditText = currentEditText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			before = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (hasSigned()) {
				// 标记为程序回填内容时不再提示
				if (currentEditText.getTag() != null) {
					return;
				}
				new AlertDialog(context)
						.builder()
						.setMsg("内容修改后，需要重新进行签名，请确认是否进行修改？")
						.setTitle("提示")
						.setCancelable(false)
						.setWidth(
								(int) (ScreenUtils.getScreenWidth(context) * 0.25))
						.setPositiveButton("是", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								NBSEventTraceEngine.onClickEventEnter(arg0, this);
								clearSignInfo();
								cbHasTalled.setChecked(false);
								NBSEventTraceEngine.onClickEventExit();
							}
						}).setNegativeButton("否", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								NBSEventTraceEngine.onClickEventEnter(view, this);
								currentEditText.setTag(true);
								currentEditText.setText(before);
								currentEditText.setTag(null);
								NBSEventTraceEngine.onClickEventExit();
							}
						}).show();
			}
			if (!hasSigned()) {
				cbHasTalled.setChecked(false);
			}
		}
	}

	protected void controlTheEditText(EditText[] editTexts, boolean b) {
		for (int i = 0; i < editTexts.length; i++) {
			editTexts[i].setFocusable(b);
			editTexts[i].setFocusableInTouchMode(b);
			editTexts[i].requestFocus();
			if (!b) {
				editTexts[i].setText("");
			} 
		}
	}

	/**
	 * True once any one of the three signatures has been captured, not only when all three exist.
	 */
	private boolean hasSigned() {
		return holderIsRightSignBitmap != null
				|| holderSignBitmap != null || sellerSignBitmap != null;
	}

	/**
	 * Single dispatcher for every registered click, chosen by view id.
	 */
	@Override
	public void onWidgetClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm:
			// checkConfirmData also rebuilds mSignBitmaps, which the upload chain started by
			// requestApplySign depends on.
			if (checkConfirmData()) {// 检测需要签名的资料是否已经完成
				requestApplySign();
			}
			break;
		case R.id.cb_has_talled:
			// The box starts unchecked, so the first click checks it and builds the signature API
			// from the form as it stands. Disabling the box then stops further clicks, so this
			// runs once per dialog from here.
			initSignApi();
			cbHasTalled.setEnabled(false);
			break;
		case R.id.ll_holder_isright_sign:
			// The chosen id must be stored before showSignDialog, which passes it to the SDK as
			// the index that later returns in onSignResult.
			SIGN_ID_WHICH = SIGN_ID_HOLDER_ISRIGHT;
			showSignDialog();
			break;
		case R.id.ll_holder_sign:
			SIGN_ID_WHICH = SIGN_ID_HOLDER;
			showSignDialog();
			break;
		case R.id.ll_seller_sign:
			SIGN_ID_WHICH = SIGN_ID_SELLER;
			showSignDialog();
			break;
		case R.id.bt_cannel:// 取消本次签名
			// Records in the shared per-product map that this product's form is not signed, then
			// posts the tip event so subscribers can refresh. The map must already exist in global
			// data, or the put throws.
			HashMap<Long, Boolean> isSellBookHasSignedMap = (HashMap<Long, Boolean>) BaseApplication
					.getInstance().getGlobalData("isSellBookHasSignedMap");
			isSellBookHasSignedMap.put(mApplyProductBO.getProductId(), false);
			EventBus.getDefault().post("isSellBookHasSignedMapTipStr");
			this.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * mSignApi only exists after the declaration box has been clicked, and the checked state
	 * guards that. Without the check, showSignatureDialog would be called on null.
	 */
	private void showSignDialog() {
		if (cbHasTalled.isChecked()) {
			mSignApi.showSignatureDialog(SIGN_ID_WHICH);
		} else {
			new AlertDialog(context)
					.builder()
					.setMsg("请先填写完成人身保险产品销售服务确认书内容，并勾选声明，谢谢！")
					.setTitle("提示")
					.setCancelable(false)
					.setWidth(
							(int) (ScreenUtils.getScreenWidth(context) * 0.25))
					.setPositiveButton("确定", null).show();
		}
	}

	/**
	 * Releases the signature SDK when the dialog leaves the window, even if the upload chain never
	 * finished.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mSignApi != null) {
			mSignApi.finalizeAPI();
		}
	}

	/**
	 * 签名结果回调 3块 投保人身份核验签名、投保人声明签名、销售人声明签名
	 */
	private OnSignatureResultListener mSignListener = new OnSignatureResultListener() {

		@Override
		public void onDismiss(int arg0, SignatureType arg1) {
		}

		@Override
		public void onCancel(int arg0, SignatureType arg1) {
		}

		// Routes each captured image by its signIndex to the matching bitmap field, image view and
		// date. Signing the same area again overwrites the earlier bitmap. The holder-check
		// signature is also copied into the verification image near the top of the form.
		@Override
		public void onSignResult(SignResult sr) {

			switch (sr.signIndex) {
			case SIGN_ID_HOLDER_ISRIGHT:
				ivHolderIsrightSign.setImageBitmap(sr.signature);
				holderIsRightSignBitmap = sr.signature;
				// The date is taken when the signature is captured, formatted as yyyy-MM-dd.
				tvHolderIsrightSignDate.setText(TimeUtils
						.getNowTime("yyyy-MM-dd"));
				
				//投保人核对签名
				ivAppliVerifySign.setImageBitmap(sr.signature);
				break;
			case SIGN_ID_HOLDER:
				ivHolderSign.setImageBitmap(sr.signature);
				holderSignBitmap = sr.signature;
				tvHolderSignDate.setText(TimeUtils
						.getNowTime("yyyy-MM-dd"));
				break;
			case SIGN_ID_SELLER:
				ivSellerSign.setImageBitmap(sr.signature);
				sellerSignBitmap = sr.signature;
				tvSellerSignDate.setText(TimeUtils
						.getNowTime("yyyy-MM-dd"));

				break;
			}
		}
	};

	private void initSignApi() {
		// The XML is read before any reset, so it captures the form exactly as displayed when the
		// declaration box was clicked.
		String signXML = getSignXML();
		LogUtils.e("zmlsignXML", signXML);
		// An earlier API instance is reset and finalized before a new one replaces it.
		if (mSignApi != null) {
			mSignApi.resetAPI();
			mSignApi.finalizeAPI();
		}
		ApplyCustomerBO holder = mApplyBO.getDetail().getHolder();
		try {

			String templeteId = "", holderIsRightConfigRule = "", holderConfigRule = "", sellerConfigRule = "";
			// The template id and the three rule ids depend on the policy type. Only types 1 and 3
			// set them; any other type leaves all four as empty strings.
			if (Policy.getPolicyType() == 1) {
				templeteId = "1534306993860";
				holderIsRightConfigRule = "20800";
				holderConfigRule = "20820";
				sellerConfigRule = "20810";
			} else if (Policy.getPolicyType() == 3) {
				templeteId = "1534307012713";
				holderIsRightConfigRule = "20830";
				holderConfigRule = "20850";
				sellerConfigRule = "20840";
			}

			mSignApi = new SignatureAPI(context);
			mSignApi.setChannel("YOUR_CHANNEL_ID");
			// The form XML is passed as UTF-8 bytes together with the application id and the
			// chosen template id.
			OriginalContent originalContent = new OriginalContent(
					10, signXML.getBytes("UTF-8"),
					mApplyBO.getApplyId().toString(), templeteId);
			mSignApi.setOrigialContent(originalContent);


			// 投保人身份核验签名
			SignRule ruleHolderIsRight = SignRule
					.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
			ruleHolderIsRight.setServerConfigRule(holderIsRightConfigRule);
			String holderIsRightSignTitle = "投保人:" + holder.getName() + "签名";
			Signer signerHolderIsRight = new Signer(holder.getName(), holder.getIdNo());
			SignatureObj sObjHolderIsRight = new SignatureObj(SIGN_ID_HOLDER_ISRIGHT,
					ruleHolderIsRight, signerHolderIsRight);
			sObjHolderIsRight.nessesary = false;
			sObjHolderIsRight.isdistinguish = CASignConfigHelper.signOCRShouldOpen();//是否开启身份核对功能
			sObjHolderIsRight.title = holderIsRightSignTitle;
			sObjHolderIsRight.titleSpanFromOffset = 0;
			// The title span always ends three characters before the end of the title; for
			// example, an 8-character title gives offsets 0 to 5.
			sObjHolderIsRight.titleSpanToOffset = holderIsRightSignTitle.length() - 3;
			mSignApi.addSignatureObj(sObjHolderIsRight);
			// 投保人声明
			SignRule ruleHolder = SignRule
					.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
			ruleHolder.setServerConfigRule(holderConfigRule);
			String holderSignTitle = "投保人:" + holder.getName() + "签名";
			Signer signerHolder = new Signer(holder.getName(), holder.getIdNo());
			SignatureObj sObjHolder = new SignatureObj(SIGN_ID_HOLDER, ruleHolder,
					signerHolder);
			sObjHolder.nessesary = false;
			sObjHolder.isdistinguish = CASignConfigHelper.signOCRShouldOpen();
			sObjHolder.title = holderSignTitle;
			sObjHolder.titleSpanFromOffset = 0;
			sObjHolder.titleSpanToOffset = holderSignTitle.length() - 3;
			mSignApi.addSignatureObj(sObjHolder);
			// 销售人声明
			SignRule ruleSeller = SignRule
					.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
			ruleSeller.setServerConfigRule(sellerConfigRule);
			// The seller is registered as a signer with the agent's name and the agent id as a
			// string, under SIGN_ID_SELLER.
			String sellerTitle = "投保人:" + mAgentInfoBO.getAgentName() + "签名";
			Signer signerSeller = new Signer(mAgentInfoBO.getAgentName(),
					mAgentInfoBO.getAgentId() + "");
			SignatureObj sObjSeller = new SignatureObj(
					SIGN_ID_SELLER, ruleSeller, signerSeller);
			sObjSeller.nessesary = false;
			sObjSeller.isdistinguish = CASignConfigHelper.signOCRShouldOpen();
			sObjSeller.title = sellerTitle;
			sObjSeller.titleSpanFromOffset = 0;
			sObjSeller.titleSpanToOffset = sellerTitle.length() - 3;
			mSignApi.addSignatureObj(sObjSeller);
			
			// The listener is attached last; results for all three signature objects come back
			// through mSignListener.
			mSignApi.setOnSignatureResultListener(mSignListener);
		} catch (Exception e) {
			// Any exception here is only printed, and the user sees no message.
			e.printStackTrace();
		}
	}

	/**
	 * The request is sent only when the application has an agency code; otherwise the bank branch
	 * stays blank and ORGNAME in the sign XML is empty. The literal 3 is the same value sent as
	 * deviceType in requestApplySign.
	 */
	protected void requestBankName() {
		ApplyAgentBO applyAgentBO = mApplyBO.getDetail().getAgentInfo();
		if (!StringUtils.isEmpty(applyAgentBO.getAgencyCode())) {
			HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
			ProgressDialogUtils.show(context, "正在查询中...",
					ACTION_TAG_GET_BANK_NAME);

			Object[] params = {
					applyAgentBO.getAgencyCode(),
					applyAgentBO.getOrganId(), 3, Global.deviceID };
			httpUtils.hessianRequest(ACTION_TAG_GET_BANK_NAME,
					"getBankAndBackName", params, 1, false);
		}
	}

	private void requestApplySign() {
		try {
			// The progress dialog is shown first, so the catch block below must dismiss it if
			// anything later throws, such as a non-numeric user id.
			HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
			ProgressDialogUtils.show(context, "上传电子签名中...", ACTION_TAG_APPLY_SIGN);

			String geoXY = (String) BaseApplication.getInstance()
					.getGlobalData("geoXY");

			Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());
			int readyToGen = mSignApi.isReadyToGen();
			LogUtils.i("TTT", "readyToGen: " + readyToGen);
			// The signing package generated by the SDK is serialized to UTF-8 bytes and sent as
			// the request body alongside the metadata map.
			byte[] data = mSignApi.genSignRequest().toString().getBytes("utf-8");
			EncryptionMD.encryptMD5ToString(data);

			int signCate = 12;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userId", userId);
			map.put("applyId", mApplyBO.getApplyId());
			map.put("holderId", mApplyBO.getDetail().getHolder()
					.getAppCustId());
			map.put("agentId", mApplyBO.getDetail().getAgentInfo()
					.getAgentId());
			map.put("deviceType", 3);
			map.put("deviceId", Global.deviceID);
			map.put("geoXY", geoXY);
			map.put("md5Key", mApplyProductBO.getProductId());
			map.put("signCate", signCate);

			// On success, onResponsSuccess starts the image uploads at index 0.
			Object[] params = { map, data, 3, Global.deviceID };
			httpUtils.hessianRequest(ACTION_TAG_APPLY_SIGN, "applyCASignCommon",
					params, 1, false);
			LogUtils.e("zmlparams", params);
		} catch (Exception e) {
			e.printStackTrace();
			ProgressDialogUtils.dismiss();
			ToastUtils.showLong("上传签名失败");
		}
	}

	/**
	 * Cursor into mSignBitmaps for the upload chain. It is reset to 0 when the signing request
	 * succeeds and advanced after each successful upload. A failure leaves it in place, so the
	 * failure message can name the image by its 1-based position.
	 */
	private int signBitmapFlag;

	/**
	 * Uploads one image per call, and the next call comes from the success callback. For example,
	 * sign success calls index 0, then 1 and 2 each follow a success, and index 3 reaches the else
	 * branch. Index 0 is the holder check (resource type 8), index 1 the holder declaration (type
	 * 4), and index 2 the seller (type 4, keyed by agent id). pageNo is the index plus one.
	 */
	private void requestUploadFile(int signBitmapFlag) {
		if (signBitmapFlag < mSignBitmaps.size()) {
			HttpAsyncPostUtils httpUtils = new HttpAsyncPostUtils(this);
			ProgressDialogUtils.show(context, "上传文件中...",
					ACTION_TAG_UPLOAD_SIGN_IMG);

			Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());
			int docType = 1;
			Long subResId = (long) 0;
			Integer resType = 0, pageNo = 0;
			if (signBitmapFlag == 0) {// 投保人核对签名
				subResId = mApplyBO.getDetail().getHolder().getAppCustId();
				resType = 8;
			} else if (signBitmapFlag == 1) {// 投保人
				subResId = mApplyBO.getDetail().getHolder().getAppCustId();
				resType = 4;
			} else {// 销售签名
				subResId = mApplyBO.getDetail().getAgentInfo().getAgentId();
				resType = 4;
			}
			pageNo = signBitmapFlag + 1;

			byte[] fileData = ReadyDataStoreTool.Bitmap2Bytes(mSignBitmaps
					.get(signBitmapFlag));
			int signCate = 12;
			Object[] params = {userId, mApplyBO.getApplyId(), docType, 
					subResId, 3, Global.deviceID, fileData, resType, pageNo, 
					EncryptionMD.encryptMD5ToString(fileData), signCate };
			httpUtils.hessianRequest(ACTION_TAG_UPLOAD_SIGN_IMG,
					"uploadFileNew", params, 1, false);
		} else {
			// Reached only after every image has been uploaded. It marks this product as signed in
			// the shared map, notifies subscribers and closes the dialog.
			HashMap<Long, Boolean> isSellBookHasSignedMap = (HashMap<Long, Boolean>) BaseApplication
					.getInstance().getGlobalData("isSellBookHasSignedMap");
			isSellBookHasSignedMap.put(mApplyProductBO.getProductId(), true);
			EventBus.getDefault().post("isSellBookHasSignedMapTipStr");
			this.dismiss();
		}
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		// Dismissed before the switch, so every tag closes its own progress dialog, including the
		// one the next upload opens again right away.
		ProgressDialogUtils.dismiss();
		switch (actionTag) {

		case ACTION_TAG_APPLY_SIGN:
			signBitmapFlag = 0;
			requestUploadFile(signBitmapFlag);
			break;
		case ACTION_TAG_UPLOAD_SIGN_IMG:
			requestUploadFile(++signBitmapFlag);
			break;
		case ACTION_TAG_GET_BANK_NAME:
			Results r = (Results) resData;
			if (r.getResultCode() == 1) {
				if (!StringUtils.isEmpty(r.getResultDesc())) {
					// Shows the second comma-separated part of the result description; for
					// example, "X,Y" displays "Y". A description without a comma makes rs[1]
					// throw.
					String[] rs = r.getResultDesc().split(",");
					tvBankPointName.setText(rs[1]);
				} else {
					ToastUtils.showLong("获取代理银行网点名称为空");
				}
			} else {
				ToastUtils.showLong("获取代理银行网点名称失败");
			}
			break;
		}
	}

	@Override
	public void onResponsFailed(int actionTag, String message) {
		ProgressDialogUtils.dismiss();
		switch (actionTag) {
		case ACTION_TAG_APPLY_SIGN:
			ToastUtils.showLong("上传签名失败");
			break;
		case ACTION_TAG_UPLOAD_SIGN_IMG:
			ToastUtils.showLong("上传第" + (signBitmapFlag + 1) + "签名图片失败");
			break;
		case ACTION_TAG_GET_BANK_NAME:
			ToastUtils.showLong("获取代理银行网点接口失败");
			break;
		}
	}

	/**
	 * <pre>
	 * 校验勾选声明部分：
	 * 缴费方式
	 * 产品类型
	 * 是否填写某些字段
	 * </pre>
	 * @return
	 */
	private boolean checkHasTalledData() {
		boolean hasSelected = false;
		StringBuffer sb = new StringBuffer();
		// 缴费方式
		if (!(subject2Cbs[0].isChecked() || subject2Cbs[1].isChecked() || subject2Cbs[2]
				.isChecked())) {
			sb.append("请选择缴费方式" + "\n");
		}
		if (subject2Cbs[0].isChecked()) {
			String payTime = subject2Op1fills[0].getText().toString();
			String payEvery = subject2Op1fills[1].getText().toString();
			String payAllOne = subject2Op1fills[2].getText().toString();
			if (StringUtils.isEmpty(payTime)) {
				sb.append("请输入缴费期" + "\n");
			}
			if (StringUtils.isEmpty(payEvery)) {
				sb.append("请输入每期缴费" + "\n");
			}
			if (StringUtils.isEmpty(payAllOne)) {
				sb.append("请输入总缴费" + "\n");
			}
		}
		if (subject2Cbs[1].isChecked()) {
			String payAllTwo = subject2Op2fills[0].getText().toString();
			if (StringUtils.isEmpty(payAllTwo)) {
				sb.append("请输入总缴费" + "\n");
			}
		}
		if (subject2Cbs[2].isChecked()) {
			String payThree = subject2Op3fills[0].getText().toString();
			if (StringUtils.isEmpty(payThree)) {
				sb.append("请输入缴费具体方式" + "\n");
			} else if(CheckUtil.byteLength(payThree) > 100) {
				sb.append("缴费具体方式超过100字节，请重新输入，谢谢！" + "\n");
			}
		}
		// 产品类型
		for (int i = 0; i < subject3Cbs.length; i++) {
			if (subject3Cbs[i].isChecked()) {
				hasSelected = true;
				break;
			}
		}
		if (!hasSelected) {
			sb.append("请选择产品类型" + "\n");
		}
		
		if (sb.length() > 0) {
			new AlertDialog(context).builder().setMsg(sb.toString())
					.setTitle("提示").setCancelable(false)
					.setWidth((int) (ScreenUtils.getScreenWidth(context) * 0.25))
					.setPositiveButton("确定", null).show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * <pre>
	 * 确定按钮上的校验
	 * 需要签名的资料
	 * </pre>
	 * @return
	 */
	private boolean checkConfirmData() {
		// 校验需要签名的资料
		mSignBitmaps.clear();
		// The list is cleared before validating, so repeated confirms never leave extra or stale
		// entries. One message line is collected for each missing signature, and all lines are
		// shown together.
		StringBuffer sb = new StringBuffer();
		if (holderIsRightSignBitmap == null) {
			sb.append("请完成投保人核对签名，谢谢!" + "\n");
		}
		if (holderSignBitmap == null) {
			sb.append("请完成投保人声明签名，谢谢!" + "\n");
		}
		if (sellerSignBitmap == null) {
			sb.append("请完成销售人声明签名，谢谢!" + "\n");
		}
		if (sb.length() > 0) {
			new AlertDialog(context).builder().setMsg(sb.toString())
					.setTitle("提示").setCancelable(false)
					.setWidth((int) (ScreenUtils.getScreenWidth(context) * 0.25))
					.setPositiveButton("确定", null).show();
		} else {
			// The order here decides the resource type and page number each image gets in
			// requestUploadFile.
			mSignBitmaps.add(holderIsRightSignBitmap);
			mSignBitmaps.add(holderSignBitmap);
			mSignBitmaps.add(sellerSignBitmap);
			return true;
		}
		return false;
	}

	/**
	 * <pre>
	 * 处理产品销售确认书填写内容上的一些文字显示部分
	 * </pre>
	 */
	private void initSubject1Text(View rootView) {
		// The text mixes bold and underline markup, so it goes through Html.fromHtml; set
		// directly, the tags would appear as literal text.
		TextView tvSubject1 = (TextView) rootView
				.findViewById(R.id.tv_subject1);
		StringBuilder sb = new StringBuilder();
		sb.append("<b>")
				.append("1、投保人所交钱款是用于购买")
				.append("<u>")
				.append("示例集团")
				.append("</u>")
				.append("的保险产品，不是购买银行理财产品，也不是办理银行存款赠送的保险，银行不承担保本保息的责任，投保人提前退保可能承担一定损失。")
				.append("</b>");
		tvSubject1.setText(Html.fromHtml(sb.toString()));
	}

	private void initSubject3Text(View rootView) {
		TextView tvOp1 = (TextView) rootView.findViewById(R.id.tv_subject3_op1);
		StringBuilder sb = new StringBuilder();
		sb.append("分红保险。")
				.append("<b>")
				.append("请投保人注意：该类保险的未来红利分配水平主要取决于保险公司实际经营成果，红利分配是不确定的。")
				.append("</b>");
		tvOp1.setText(Html.fromHtml(sb.toString()));
		TextView tvOp2 = (TextView) rootView.findViewById(R.id.tv_subject3_op2);
		StringBuilder sb1 = new StringBuilder();
		sb1.append("投资连结保险。")
				.append("<b>")
				.append("请投保人注意：该类保险需要扣除相关费用，并且未来投资回报具有不确定性，甚至可能亏损。")
				.append("</b>");
		tvOp2.setText(Html.fromHtml(sb1.toString()));
		TextView tvOp3 = (TextView) rootView.findViewById(R.id.tv_subject3_op3);
		StringBuilder sb2 = new StringBuilder();
		sb2.append("万能保险。")
				.append("<b>")
				.append("请投保人注意：该类保险需要扣除相关费用，最低保证利率之上的投资收益是不确定的，实际结算利率仅针对投资账户中的资金，不针对全部保费。")
				.append("</b>");
		tvOp3.setText(Html.fromHtml(sb2.toString()));
		TextView tvOp4 = (TextView) rootView.findViewById(R.id.tv_subject3_op4);
		tvOp4.setText("其他保险。");
	}

	private void initSubject4Text(View rootView) {
		TextView tvSubject4 = (TextView) rootView
				.findViewById(R.id.tv_subject4);
		String text = "<b>4、请投保人仔细阅读保险条款，重点关注保险责任、责任免除、投保人及被保险人权利和义务、免赔额或免赔率的计算、费用扣除、退保相关约定等内容。</b>";
		tvSubject4.setText(Html.fromHtml(text));
	}

	private void initSubject5Text(View rootView) {
		TextView tvSubject5 = (TextView) rootView.findViewById(R.id.tv_subject5);
		StringBuilder sb = new StringBuilder();
		sb.append("5、投保人签收保险单后有");
		// Policy type 1 states a 10-day cooling-off period; every other type states 15 days.
		if (Policy.getPolicyType() == 1) {
			sb.append("<b>10天犹豫期。</b>");
		} else {
			sb.append("<b>15天犹豫期。</b>");
		}
		
		sb.append("犹豫期内投保人可以无条件退保，保险公司扣除不超过10元的成本费后退还全部保费。")
		  .append("<b>超过犹豫期后退保，投保人将承担一定的退保损失，</b>")
		  .append("具体损失金额可查阅保险单所附“现金价值表”或询问保险公司。");
		tvSubject5.setText(Html.fromHtml(sb.toString()));
	}

	private void initSubjectLastText(View rootView) {
		// The closing notice is split across three text views: a bold heading, the five numbered
		// items separated by <br/>, and the contact lines.
		TextView tvPrefix = (TextView) rootView.findViewById(R.id.tv_subject_last_prefix);
		StringBuilder sb = new StringBuilder();
		sb.append("<b>")
				.append("请投保人注意，销售人员以下情形均属于违规误导销售行为，请您保留相关证据，立即向")
				.append("<u>").append("示例集团")
				.append("</u>")
				.append("或天津市保险行业协会、天津保监局投诉：")
				.append("</b>");
		tvPrefix.setText(Html.fromHtml(sb.toString()));
		TextView tvMiddle = (TextView) rootView.findViewById(R.id.tv_subject_last_middle);
		StringBuilder sb1 = new StringBuilder();
		sb1.append("<b>")
		   .append("①将保险产品介绍为银行存款赠送保险或银行理财产品，并暗示有较高投资收益；<br/>")
		   .append("②出示非保险公司统一印制的产品宣传材料，或者代替投保人、被保险人签名；<br/>")
		   .append("③向您承诺分红保险的分红水平或承诺固定投资收益；<br/>")
		   .append("④未向您解释投资连结和万能保险的费用扣除情况以及万能保险的账户价值计算方法；<br/>")
		   .append("⑤向您承诺投资连结保险的投资收益，或承诺万能保险高于最低保证利率的投资收益。")
		   .append("</b>");
		tvMiddle.setText(Html.fromHtml(sb1.toString()));
		TextView tvSuffix = (TextView) rootView.findViewById(R.id.tv_subject_last_suffix);
		StringBuilder sb2 = new StringBuilder();
		sb2.append("<b>")
				.append("<u>\t\t").append("示例集团").append("\t\t</u>")
				.append("投诉电话：").append("<u>\t\t").append("00000")
				.append("\t\t</u><br/>")
				.append("天津市保险行业协会投诉电话：").append("022-23304432")
				.append("\t\t")
				.append("天津保监局投诉电话：").append("022-23145068")
				.append(" ")
				.append("</b>");
		tvSuffix.setText(Html.fromHtml(sb2.toString()));
	}

	private String getSignXML() {
		StringBuffer sb = new StringBuffer();
		// Builds the form snapshot that initSignApi hands to the signature SDK, using the current
		// text of the displayed views and today's date.
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<REQUEST>\n");
		// SELLCHANNEL carries the same policy type that chooses the template and rules in
		// initSignApi.
		sb.append("\t<SELLCHANNEL>").append(Policy.getPolicyType()).append("</SELLCHANNEL>\n");
		sb.append("\t<SALENAME>"+  tvSellmanName.getText().toString() +"</SALENAME>\n");
		sb.append("\t<ORGNAME>"+  tvBankPointName.getText().toString() +"</ORGNAME>\n");
		sb.append("\t<SHARECODE>" + tvBizPapersNo.getText().toString() + "</SHARECODE>\n");
		sb.append("\t<SALEPRDNAME>"+ tvSellXZName.getText().toString() +"</SALEPRDNAME>\n");
		sb.append("\t<SIGNDATE>"+  TimeUtils.getNowTime("yyyy-MM-dd") +"</SIGNDATE>\n");
		sb.append("\t<QUESTIONLIST>\n");
		sb.append("\t\t<QUESTION>\n");
		sb.append("\t\t\t<ISSELECT>Y</ISSELECT>\n");
		sb.append("\t\t\t<QUESTIONID>2</QUESTIONID>\n");
		// Only the first checked payment option is written, with its own answer fields. If no
		// option is checked, the question block has no OPTIONID.
		if (subject2Cbs[0].isChecked()) {
			sb.append("\t\t\t<OPTIONID>1</OPTIONID>\n");
			sb.append("\t\t\t<ANSWER1>"+  subject2Op1fills[0].getText().toString() +"</ANSWER1>\n");
			sb.append("\t\t\t<ANSWER2>"+  subject2Op1fills[1].getText().toString() +"</ANSWER2>\n");
			sb.append("\t\t\t<ANSWER3>"+  subject2Op1fills[2].getText().toString() +"</ANSWER3>\n");
		} else if (subject2Cbs[1].isChecked()) {
			sb.append("\t\t\t<OPTIONID>2</OPTIONID>\n");
			sb.append("\t\t\t<ANSWER1>"+  subject2Op2fills[0].getText().toString() +"</ANSWER1>\n");
		} else if (subject2Cbs[2].isChecked()) {
			sb.append("\t\t\t<OPTIONID>3</OPTIONID>\n");
			sb.append("\t\t\t<ANSWER1>"+  subject2Op3fills[0].getText().toString() +"</ANSWER1>\n");
		}
		sb.append("\t\t</QUESTION>\n");

		int problem3selected = -1;// 为3的项，索引值为1-4
		// Writes the first checked product-type box as a 1-based number; for example,
		// subject3Cbs[2] checked gives OPTIONID 3, and no checked box leaves -1.
		for (int i = 0; i < subject3Cbs.length; i++) {
			if (subject3Cbs[i].isChecked()) {
				problem3selected = i + 1;
				break;
			}
		}
		sb.append("\t\t<QUESTION>\n");
		sb.append("\t\t\t<ISSELECT>Y</ISSELECT>\n");
		sb.append("\t\t\t<QUESTIONID>3</QUESTIONID>\n");
		sb.append("\t\t\t<OPTIONID>"+  problem3selected +"</OPTIONID>\n");
		sb.append("\t\t</QUESTION>\n");

		sb.append("\t</QUESTIONLIST>\n");
		sb.append("</REQUEST>\n");
		return sb.toString();
	}

	@Override
	public void onResponsFinished(int actionTag) {

	}

	@Override
	public Boolean customManageResponsSuccess() {
		return true;
	}

}
