package com.evletix.app.einsu.fragment.apply;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.SignPhotoLocalCacheTool;
import com.evletix.app.einsu.utils.dedicated.SkySignQueryTool;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyNoticeBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Preview screen for an application. It shows the entered data with links to modify each part. It
 * collects applicant, insured, agent and comment signatures plus photos through the anysign API.
 * It offers CA signing or sky signing.
 */
@NBSInstrumented
public class EinsuInsurePreviewFragment extends EinsuCommonBaseFragment
		implements View.OnClickListener {

	private BaseApplication app;
	private int currClickSignChoose;
	private View signMainBlock;
	/**
	 * Fixed slot counts: seven modify labels and four datum hook images. Any index outside these
	 * ranges throws.
	 */
	private TextView[] modifyImages = new TextView[7];
	private ImageView[] mDatumHookImages = new ImageView[4];
	private ImageView ivApplicantSign,
			ivInsuredSign, ivAgentSign, ivAppliPhoto, ivInsurePhoto, ivMultiSign;
	private ApplyBO mApplyBo;
	private long mApplyId;
	private boolean isSecond = false;
	private final String SIGN_CACHE_ID_SUFFIX = "_preview_sign_cache_id";
	private SignPhotoLocalCacheTool mSignCacheTool;
	private boolean appliSignIsComplete, insureSignIsComplete,
			agentSignIsComplete, multiSignIsComplete;

	private final int ACTION_TAG_CHECK_TWO_RECORD = 999;
	private final int ACTION_TAG_CHECK_ABC_RULE = 1000;
	private final int ACTION_TAG_GET_APPLYBO = 1001;
	private final int ACTION_TAG_GET_SIGN_XML = 1002;
	/**
	 * 10021 breaks the sequence and 1027 sits among the 1020s. Scan all values before adding a tag
	 * so none repeats.
	 */
	private final int ACTION_TAG_GET_INSURE_BOOK_SIGN_XML = 10021;
	private final int ACTION_TAG_CONFIRM_APPLY = 1003;
	private final int ACTION_TAG_APPLY_SIGN = 1004;
	private final int ACTION_TAG_UPLOAD_APPLI_PHOTO = 1008;
	private final int ACTION_TAG_UPLOAD_INSURE_PHOTO = 1009;
	private final int ACTION_TAG_UPLOAD_APPLI_SIGN_IMG = 1010;
	private final int ACTION_TAG_UPLOAD_INSU_SIGN_IMG = 1011;
	private final int ACTION_TAG_UPLOAD_AGENT_SIGN_IMG = 1012;
	private final int ACTION_TAG_UPLOAD_MULTI_SIGN_IMG = 1013;
	private final int ACTION_TAG_AUTO_UW = 1014;
	private final int ACTION_TAG_FIND_QUESTION = 1015;
	private final int ACTION_TAG_GET_QUESTION_DETIAL = 1016;
	private final int ACTION_TAG_CHECK_APPLY = 1017;
	private final int ACTION_TAG_KMH_BACKTO_MODIFY = 1018;
	private final int ACTION_TAG_GET_SERVER_TIME_FOR_KMH = 1019;
	private final int ACTION_TAG_GET_SERVER_TIME_FOR_RISK_BOOK_SIGN = 1020;
	private final int ACTION_TAG_GET_SERVER_TIME_FOR_QR = 1027;
	private final int ACTION_TAG_QUERY_USER_QUESTION = 1021;
	private final int ACTION_TAG_IS_CHECK_APPLY = 1022;
	private final int ACTION_TAG_SKY_SIGN_LOCK = 1023;
	private final int ACTION_TAG_SKY_SIGN_RESET = 1024;
	private final int ACTION_TAG_SKY_SIGN_AGENT_SIGN = 1025;
	private final int GET_APPLY_QRSIGN_LIST_TAG = 1026;
	private final int GET_CONTRACT_RISK_DATA_TAG = 1028;

	/** 签名添加按钮 */
	private View mSignBlock;
	/** 空中签名状态查询工具 */
	private SkySignQueryTool mSSQTool;
	private final String SIGN_CACHE_KEY = "preview_sign_cache_key";
	/**
	 * SIGN_ID_MULTI and SIGN_ID_APPLICANT share the value 0, so signIndex alone cannot tell them
	 * apart. onSignResult checks the signature type first and only reaches the index switch for
	 * non-comment signatures.
	 */
	private final int SIGN_ID_MULTI = 0, SIGN_ID_APPLICANT = 0,
			SIGN_ID_INSURED = 1, SIGN_ID_AGENT = 2;
	private final int TAKE_PHOTO_ID_APPLICANT = 51,
			TAKE_PHOTO_ID_INSURE = 52;
	private int mCurrShootPhotoIndexId;
	private String mSignXml;

	private HashMap<String, Integer> mHealthNoticeSubjViewResIds = new HashMap<String, Integer>();
	private HashMap<String, Integer> mFinanceNoticeSubjViewResIds = new HashMap<String, Integer>();
	private HashMap<String, NoticeDataBinder> mHNDataBinders = new HashMap<String, NoticeDataBinder>();
	private HashMap<String, NoticeDataBinder> mFNDataBinders = new HashMap<String, NoticeDataBinder>();
	private final String KNOW_BOOK_NONE_READ_TIP = "\u4e3a\u4fdd\u969c\u60a8\u7684\u6743\u76ca\uff0c\u8bf7\u60a8\u5b8c\u6574\u9605\u8bfb\u6240\u6709\u7684\u4eba\u8eab\u6295\u4fdd\u63d0\u793a\u4e66\u3002";
	/**
	 * Contains an HTML font tag, so the red highlight only shows when the text is rendered as
	 * HTML.
	 */
	private final String SKYSIGN_QRCODE_TIP = "\u8bf7\u4ee3\u7406\u4eba<font color='#FF0000'>\u62cd\u6444</font>\u4e8c\u7ef4\u7801\uff0c\u5e76\u628a\u4e8c\u7ef4\u7801\u56fe\u7247\u8f6c\u53d1\u7ed9\u7528\u6237(\u6295\u3001\u88ab\u4fdd\u4eba)\uff0c\u7528\u6765\u8bc6\u522b\u4e8c\u7ef4\u7801\u5e76\u8fdb\u884c\u7a7a\u4e2d\u7b7e\u540d\u64cd\u4f5c!";
	private boolean isAchieveOldOrNewTwoRecord;

	private View.OnClickListener mSignChooseBtnListener;
	private View.OnClickListener mSkySignQueryClickListener;

	private final String INSU_TEXT = "被保人";
	private final String APPLICANT_TEXT = "投保人";
	private long mClickConfirmTime = -1L;

	public EinsuInsurePreviewFragment() {
		isAchieveOldOrNewTwoRecord = false;

		mSignChooseBtnListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Records any button id passed here, not only the two handled below.
				currClickSignChoose = v.getId();
				//选择传统CA签名方式
				if(v.getId() == R.id.inclu_ca_sign_choose_btn){
					clickCA();
					signMainBlock.setVisibility(View.VISIBLE);
					
					controlInsureSignVisibility();
					// These calls dereference mApplyBo.getDetail(), so the apply data must be
					// loaded before the CA button can be clicked.
					controlMultiSignBlockVisibility(mApplyBo.getDetail()
							.getProductList());
					controlProdExplainLinkVisibility(mApplyBo.getDetail()
							.getProductList());
					controlRiskBookVisibility();
					controlProductServiceBlockVisibility(mApplyBo.getDetail()
							.getProductList());
					// Set before initSignApi, so on this path the sky-sign flag passed there is
					// always false.
					signBlockShowWay = SIGN_BLOCK_SHOW_CA_SIGN;
					initSignApi(mSignXml, mApplyId, (signBlockShowWay == SIGN_BLOCK_SHOW_SKY_SIGN));
					
				}
				else if(v.getId() == R.id.inclu_sky_sign_choose_btn){//选择空中签名方式
					clickSign();
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		};
		// 天津的空中签名流程!!!
		mSkySignQueryClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				mSSQTool.queryAndShowDialog(mApplyId, new SkySignQueryTool.Callback() {
					
					@Override
					public void onQureyResult(boolean skySignIsComplete) {
						changeSkySignTotalStatus(skySignIsComplete);
					}
				});
				NBSEventTraceEngine.onClickEventExit();
			}
		};

		mShootPhotoListener = new OnRecordStatusListener() {
			@Override
			public void onDataSaved(MediaType mt, final Object data) {
				// post一個runnable，讓其在主線程中運行
				mSignBlock.post(new Runnable() {
					@Override
					public void run() {
						// mCurrShootPhotoIndexId is read when the runnable runs, not when the data
						// arrives, so changing it in between routes the photo to the newer index.
						performFaceSootComeBack((byte[]) data,
								mCurrShootPhotoIndexId);
					}
				});
			}

			@Override
			public void onPermissionDenied() {
				ToastUtils.showLong("请授权拍照!");
			}

			@Override
			public void onStopRecording() {
			}

			@Override
			public void onStartRecording() {
			}
		};

		mSignListener = new OnSignatureResultListener() {

			@Override
			public void onSignResult(SignResult sr) {
				LogUtils.i("TTT", "onSignResult: " + sr.signIndex);
				// Only result code 0 counts as success. Every other code falls to default, shows
				// the failure toast and leaves all completion flags unchanged.
				switch (sr.resultCode) {
				default:
					ToastUtils.showLong("签名失败!");
					break;
				case 0: {
					// Comment-type signatures are handled here whatever their index, which keeps
					// index 0 meaning the applicant in the switch below.
					if(sr.signType == SignatureType.SIGN_TYPE_COMMENT){
						byte[] byteData38Word = bitmapToByteArray(sr.signature);
						mSignCacheTool.saveSignPhoto(byteData38Word, "preview_38words_sign_img");
						ivMultiSign.setImageBitmap(sr.signature);
						ivMultiSign.setVisibility(View.VISIBLE);
						multiSignIsComplete = true;
					} else {
					switch (sr.signIndex) {
					case SIGN_ID_APPLICANT:
						byte[] byteDataAppli = bitmapToByteArray(sr.signature);
						mSignCacheTool.saveSignPhoto(byteDataAppli,
								"preview_appli_sign_img");
						ivApplicantSign.setImageBitmap(sr.signature);
						// 投保人时一对一的。
						byte[] appliPhotoData = mSignCacheTool
								.getSignPhoto("preview_appli_photo");
						ivAppliPhoto.setVisibility(View.VISIBLE);
						ivAppliPhoto
								.setImageBitmap(byteArrayToBitmap(appliPhotoData));

						ivApplicantSign.setVisibility(View.VISIBLE);
						appliSignIsComplete = true;
						break;

					case SIGN_ID_INSURED:
						byte[] byteDataInsure = bitmapToByteArray(sr.signature);
						mSignCacheTool.saveSignPhoto(byteDataInsure,
								"preview_insure_sign_img");
						ivInsuredSign.setImageBitmap(sr.signature);
						// As for the applicant, the insured photo is read from the cache when the
						// signature arrives, not when it was taken.
						byte[] insurePhotoData = mSignCacheTool
								.getSignPhoto("preview_insure_photo");
						ivInsurePhoto.setVisibility(View.VISIBLE);
						ivInsurePhoto
								.setImageBitmap(byteArrayToBitmap(insurePhotoData));

						ivInsuredSign.setVisibility(View.VISIBLE);
						insureSignIsComplete = true;
						break;

					case SIGN_ID_AGENT:

						byte[] byteDataAgent = bitmapToByteArray(sr.signature);
						mSignCacheTool.saveSignPhoto(byteDataAgent,
								"preview_agent_sign_img");

						ivAgentSign.setImageBitmap(sr.signature);
						ivAgentSign.setVisibility(View.VISIBLE);

						agentSignIsComplete = true;
						break;

					default:
						break;
					}
				}
					// Ends case 0 for both the comment branch and the index switch.
					break;
				}
				}
			}

			@Override
			public void onCancel(int signIndex, SignatureType signType) {
			}

			@Override
			public void onDismiss(int signIndex, SignatureType signType) {
			}
		};

		mModifyBtnListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				switch (v.getId()) {
				case R.id.iv_modify_customer_info:
					FragmentUtil.to(getActivity(),
							new EinsuApplicantInforFragment());
					break;
				case R.id.iv_modify_customer_crs_info:
					FragmentUtil.to(getActivity(), new EinsuCRSInfoFragment());
					break;
				case R.id.iv_modify_product_info:
					FragmentUtil.to(getActivity(),
							new EinsuProductInfoFragment()); // 责任修改跳转至产品详情
					break;
				case R.id.iv_modify_notify_info:
					FragmentUtil.to(getActivity(),
							new EinsuHealthNotifyFragment()); 
					break;
				case R.id.iv_modify_service_info:
					FragmentUtil.to(getActivity(),
							new EinsuServiceInforFragment());
					break;
				case R.id.iv_modify_account_info:
					// FLAG and DetailApplyId are put into the application's global data before the
					// switch, so they are already set when EinsuPayMessFargemnt is created.
					app.setGlobalData("FLAG", 1);
					app.setGlobalData("DetailApplyId",mApplyId);
					FragmentUtil.to(getActivity(), new EinsuPayMessFargemnt());
					
					 break;
				case R.id.iv_modify_datum_info:
					
					FragmentUtil.to(getActivity(),
							new EinsuReadyDataFragment());
					
					 break;
				default:
					break;
				}

				// Runs after every click, including ids with no matching case, after the fragment
				// switch has been started.
				finalizeData();
				NBSEventTraceEngine.onClickEventExit();
			}
		};

		// The combined binder looks up NOTICE_DATA_BINDER_ET only when bindData runs, so it may be
		// assigned before that binder. Its item view must hold both rg_yn and et_notice_fill.
		NOTICE_DATA_BINDER_ET_YN = new NoticeDataBinder() {

			@Override
			public void bindData(View NoticeItemView, ApplyNoticeBO bo) {
				NOTICE_DATA_BINDER_YN.bindData(NoticeItemView, bo);
				NOTICE_DATA_BINDER_ET.bindData(NoticeItemView, bo);
			}
		};

		NOTICE_DATA_BINDER_ET = new NoticeDataBinder() {

			@Override
			public void bindData(View NoticeItemView, ApplyNoticeBO bo) {
				EditText et = (EditText) findView(NoticeItemView,
						R.id.et_notice_fill);
				
				et.setText(bo.getFill1());
			}
		};

		NOTICE_CATE_HEALTH = 1;
		NOTICE_CATE_FINANCE = 2;
	}

	private OnSignatureResultListener mSignListener;
	/** 点击重新签名时的按钮监听器 */
	private View.OnClickListener mModifyBtnListener;
	/** 拍照对象 */
	private OnRecordStatusListener mShootPhotoListener;

	private boolean hasMutiSign = false;

	/**
	 * Matches Y and N case-insensitively. A null or any other value leaves the radio group as it
	 * was.
	 */
	private final NoticeDataBinder NOTICE_DATA_BINDER_YN = new NoticeDataBinder() {

		@Override
		public void bindData(View NoticeItemView, ApplyNoticeBO bo) {
			String yn = bo.getYesNo();
			if (yn == null) {
				return;
			}

			RadioGroup rg = (RadioGroup) findView(NoticeItemView, R.id.rg_yn);

			if (yn.equalsIgnoreCase("Y")) {
				rg.check(R.id.rb_yes);
			} else if (yn.equalsIgnoreCase("N")) {
				rg.check(R.id.rb_no);
			}
		}
	};

	private final int RESET_SIGN_BY_RETURN_MODIFY_BUTTON = 1;
	private final int RESET_SIGN_BY_TIANJIN_DIALOG_BUTTON = 2;
	HashMap<Long, Boolean> isSellBookHasSignedMap = new HashMap<Long, Boolean>();
	List<ApplyProductBO> mProductListByTianJin = new ArrayList<ApplyProductBO>();
	final int SIGN_BLOCK_SHOW_NONE = -1, SIGN_BLOCK_SHOW_CA_SIGN = 0,
			SIGN_BLOCK_SHOW_SKY_SIGN = 1, SIGN_BLOCK_SHOW_SELECT_BTN=2;
	/**
	 * Stays SIGN_BLOCK_SHOW_NONE until a sign method is chosen. The CA button sets it to
	 * SIGN_BLOCK_SHOW_CA_SIGN.
	 */
	private int signBlockShowWay = SIGN_BLOCK_SHOW_NONE;

}
