/*
 * Shows a read-only preview of one insurance application and drives its signing and confirmation.
 * Data arrives through task-tagged remote calls whose replies all land in onResponsSuccess:
 * optional pre-underwriting, a first apply load, the signing XML template, a second apply load
 * and, for an active marketing tactic, server time. performDisplay then fills every block and
 * picks CA signing, QR-code sky signing or a chooser. Signatures and photos are kept in the
 * signature API session cache and a local photo cache, while static Boolean flags are shared with
 * the reading dialogs; finalizeData clears them on leaving.
 */
package com.evletix.app.einsu.fragment.apply;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.CommentObj;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;
import cn.org.bjca.anysign.android.api.plugin.SignPluginAPI;
import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;
import cn.org.bjca.anysign.android.api.plugin.face.AnySignFaceDetector;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.EnvironmentConfig;
import com.evletix.app.einsu.constant.RemoteBaseConstants;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ApplyMqStatusDao;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.dao.QueryBankDao;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.EinsuAgentReportBookSignDialog;
import com.evletix.app.einsu.dialog.EinsuApplyAccreditDeclareDialog;
import com.evletix.app.einsu.dialog.EinsuApplyKnowSignDialog;
import com.evletix.app.einsu.dialog.EinsuProdExplainListDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.dialog.SellServiceSignBookProductListDialog;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.model.CommonBO;
import com.evletix.app.einsu.utils.dedicated.CASignConfigHelper;
import com.evletix.app.einsu.utils.dedicated.CheckOrganTool;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.dedicated.FaceIdentifyCheckTool;
import com.evletix.app.einsu.utils.dedicated.FaceShootTipDialogTool;
import com.evletix.app.einsu.utils.dedicated.FileHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.KMHCountdownTool;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.ReadyDataDisplayTool;
import com.evletix.app.einsu.utils.dedicated.SignPhotoLocalCacheTool;
import com.evletix.app.einsu.utils.dedicated.SkySignQueryTool;
import com.evletix.app.einsu.utils.dedicated.WorkPlatformLinker;
import com.evletix.app.einsu.utils.generic.CodeUtils;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.NumberUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAccountBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCrsBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyNoticeBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyQrSignBo;
import com.evletix.intserv.einsu.apply.bmodel.ApplyServiceBO;
import com.evletix.intserv.einsu.apply.bmodel.BankAccountBO;
import com.evletix.intserv.einsu.apply.bmodel.CrsTaxBO;
import com.evletix.intserv.einsu.apply.bmodel.MrktTacticBO;
import com.evletix.intserv.einsu.image.UploadedFiles;
import com.evletix.intserv.einsu.pay.bmodel.PayBankBO;
import com.evletix.intserv.einsu.product.bmodel.ProductLifeBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.OnlineFaceQABO;
import com.evletix.intserv.einsu.questionnaire.bmodel.QuestionnaireBO;
import com.networkbench.agent.impl.instrumentation.NBSAsyncTaskInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import org.xutils.DbManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Preview screen for an application. It shows the entered data with links to modify each part. It
 * collects applicant, insured, agent and comment signatures plus photos through the anysign API.
 * It offers CA signing or sky signing.
 *
 * Preview step of the insurance application flow. This class is the click listener for the confirm
 * and return buttons, the agreement checkbox, the document links and the three single-sign panels.
 * Every lookup goes through mFragmentView, so it must be set before initViews() or
 * initNavigationBar() runs.
 *
 * 投保信息预览界面
 *
 * Read-only preview of an apply, showing customer, product, service, invoice and supplementary
 * data blocks.
 *
 * Preview page of an application: payment accounts, insured persons with optional CRS tax data,
 * health and financial notices, and the special agreements.
 *
 * Preview screen before an application is confirmed. It decides which signing blocks appear and
 * checks that every required signature and reading step is done.
 *
 * 类描述: 投保预览
 */
@NBSInstrumented
public class EinsuInsurePreviewFragment extends EinsuCommonBaseFragment
		implements View.OnClickListener {

	/**
	 * Application singleton used as a key-value store; the apply id, agent info, feature switches
	 * and the sell-book map are all exchanged through it. Assigned in oninitCenterView before any
	 * request is sent.
	 */
	private BaseApplication app;
	/**
	 * Id of the sign-way chooser button pressed last, set before the click is handled;
	 * performQRIdRespSucc compares it with the CA and sky-sign button ids to decide which block to
	 * open.
	 */
	private int currClickSignChoose;
	private View signMainBlock;
	/**
	 * Edit links for the preview blocks, filled by initViews; performDisplay and
	 * displayWhenFromCheckBtn hide them all, and only the CA-only or chooser sign modes show them
	 * again.
	 */
	private TextView[] modifyImages = new TextView[7];
	private ImageView[] mDatumHookImages = new ImageView[4];
	private ImageView ivApplicantSign,
			ivInsuredSign, ivAgentSign, ivAppliPhoto, ivInsurePhoto, ivMultiSign;
	private ApplyBO mApplyBo; //保单对象
	private long mApplyId; //保单Id
	private boolean isSecond = false;
	/**
	 * Suffix for the signature API session id; the literal appended to mApplyId in initSignApi,
	 * performBeforeGoOtherSign and deleteSignCacheData has the same value, so all three address
	 * one cached session.
	 */
	private final String SIGN_CACHE_ID_SUFFIX = "_preview_sign_cache_id";
	private SignPhotoLocalCacheTool mSignCacheTool;
	/**
	 * Set true by mSignListener when the matching signature comes back; the applicant and insured
	 * flags are reset to false each time a new photo is taken, so a reshoot also needs a new
	 * signature.
	 */
	private boolean appliSignIsComplete, insureSignIsComplete,
			agentSignIsComplete, multiSignIsComplete;

	/**
	 * Task tags for the remote calls; the request and response code passes the same numbers as
	 * literals, for example 1001 for loading the apply and 1008 to 1013 for the file upload chain.
	 */
	private final int ACTION_TAG_CHECK_TWO_RECORD = 999;
	private final int ACTION_TAG_CHECK_ABC_RULE = 1000;
	private final int ACTION_TAG_GET_APPLYBO = 1001;
	private final int ACTION_TAG_GET_SIGN_XML = 1002;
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
	 * Signature slot indexes in the signature API; the applicant signature and the copy-text
	 * comment both use slot 0 and are told apart by the result's signature type.
	 */
	private final int SIGN_ID_MULTI = 0, SIGN_ID_APPLICANT = 0,
			SIGN_ID_INSURED = 1, SIGN_ID_AGENT = 2;
	/**
	 * Photo context ids passed to performFaceShoot; performFaceSootComeBack and requestUploadFile
	 * use the same literals 51 and 52 to pick the applicant or the first insured.
	 */
	private final int TAKE_PHOTO_ID_APPLICANT = 51,
			TAKE_PHOTO_ID_INSURE = 52;
	/**
	 * Context id of the photo being taken, read when the camera result arrives to know whose photo
	 * it is.
	 */
	private int mCurrShootPhotoIndexId;
	/**
	 * Signing XML template from queryApplyXml; stays null when that call fails, and performDisplay
	 * then shows a tip instead of the sign block.
	 */
	private String mSignXml;

	/**
	 * Maps a notice subject code such as "7" to the layout that renders that subject, one map for
	 * health and one for finance notices.
	 */
	private HashMap<String, Integer> mHealthNoticeSubjViewResIds = new HashMap<String, Integer>();
	private HashMap<String, Integer> mFinanceNoticeSubjViewResIds = new HashMap<String, Integer>();
	private HashMap<String, NoticeDataBinder> mHNDataBinders = new HashMap<String, NoticeDataBinder>(); // 健康告知问题绑定器。key是题目编号。
	private HashMap<String, NoticeDataBinder> mFNDataBinders = new HashMap<String, NoticeDataBinder>(); // 财务告知问题绑定器。key是题目编号。
	private final String KNOW_BOOK_NONE_READ_TIP = "\u4e3a\u4fdd\u969c\u60a8\u7684\u6743\u76ca\uff0c\u8bf7\u60a8\u5b8c\u6574\u9605\u8bfb\u6240\u6709\u7684\u4eba\u8eab\u6295\u4fdd\u63d0\u793a\u4e66\u3002";
	private final String SKYSIGN_QRCODE_TIP = "\u8bf7\u4ee3\u7406\u4eba<font color='#FF0000'>\u62cd\u6444</font>\u4e8c\u7ef4\u7801\uff0c\u5e76\u628a\u4e8c\u7ef4\u7801\u56fe\u7247\u8f6c\u53d1\u7ed9\u7528\u6237(\u6295\u3001\u88ab\u4fdd\u4eba)\uff0c\u7528\u6765\u8bc6\u522b\u4e8c\u7ef4\u7801\u5e76\u8fdb\u884c\u7a7a\u4e2d\u7b7e\u540d\u64cd\u4f5c!";
	/**
	 * True when the apply is marked for double recording or showTwoRecordDialog found an organ
	 * rule; the product service book link then shows a dialog instead of opening the book.
	 */
	private boolean isAchieveOldOrNewTwoRecord;

	private View.OnClickListener mSignChooseBtnListener;
	private View.OnClickListener mSkySignQueryClickListener;

	private final String INSU_TEXT = "被保人";
	private final String APPLICANT_TEXT = "投保人";
	/**
	 * Time of the last accepted confirm click, -1 until the first click; used for the one-second
	 * guard in onClick.
	 */
	private long mClickConfirmTime = -1L;

	private OnSignatureResultListener mSignListener;
	/** 点击重新签名时的按钮监听器 */
	private View.OnClickListener mModifyBtnListener;
	/** 拍照对象 */
	private OnRecordStatusListener mShootPhotoListener;

	private boolean hasMutiSign = false; // 投保人需要额外抄写批注时为true

	/**
	 * Checks the yes or no radio button from the item's yes-no value; "Y" and "N" match in any
	 * case, and null or any other value leaves the group as inflated.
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

	/**
	 * Values stored in resetSignByWhichButton: 1 when the return-modify button asked for the
	 * reset, 2 when the double-recording dialog did; onClick and
	 * performClickLinkProductServiceBook write the same literals.
	 */
	private final int RESET_SIGN_BY_RETURN_MODIFY_BUTTON = 1;
	private final int RESET_SIGN_BY_TIANJIN_DIALOG_BUTTON = 2;
	/**
	 * Product id to signed flag for the sales service confirmation book; published to the
	 * application in oninitCenterView and read back by checkInputContentIsComplete.
	 */
	HashMap<Long, Boolean> isSellBookHasSignedMap = new HashMap<Long, Boolean>();
	/**
	 * Products that need the sales service confirmation book, rebuilt by
	 * controlProductServiceBlockVisibility; each must be marked signed in isSellBookHasSignedMap
	 * before confirmation passes.
	 */
	List<ApplyProductBO> mProductListByTianJin = new ArrayList<ApplyProductBO>();
	/**
	 * Sign block modes held in signBlockShowWay: -1 before any mode is chosen, 0 CA signing, 1
	 * QR-code sky signing, 2 the chooser; controlSignBlockDisplayStatus uses local constants with
	 * the same values.
	 */
	final int SIGN_BLOCK_SHOW_NONE = -1, SIGN_BLOCK_SHOW_CA_SIGN = 0,
			SIGN_BLOCK_SHOW_SKY_SIGN = 1, SIGN_BLOCK_SHOW_SELECT_BTN=2;
	private int signBlockShowWay = SIGN_BLOCK_SHOW_NONE; //签名区显示方式，1：签名区显示代理人签名

	/**
	 * Static completion state shared with the reading and signing dialogs; backFromOtherSign makes
	 * onResume rebuild the signature API, and the Boolean flags are set false when the view is
	 * built and null by finalizeData.
	 */
	public static boolean backFromOtherSign = false;
	public static Boolean isAccreditDeclareReadCompleted; // 投保须知及声明与授权 完成
	public static Boolean isAgentReportSignComplete;
	public static Boolean isKnowSignComplete; // 人身投保提示书 完成
	public static Boolean isRiskBookSignCompleted;
	private View mFragmentView; // fragment布局view
	private long mUserId;
	private HashMap<String, String> mCountry;
	private TextView tvReturnModify;
	private ScrollView sv;
	private View signChooseBlock;
	private View signInnerBlock;
	View skySignQrCodeBlock;
	private View skySignTotalStatus;
	private LinearLayout mLlQuerySkySign;
	private ImageView mImgCountdown;
	private TextView mTxtCountdown;

	private TextView tvConfirm;

	/**
	 * QR records returned by getApplyQrSignList; getQrId picks one per customer type to build the
	 * QR URL.
	 */
	private List<ApplyQrSignBo> applyQrSignBos;

	private TextView tvApplyNo, tvApplyDate, tvAppliName,tvAppliBirthDate, tvAppliCredenType, tvAppliCredenNo, tvAppliValidateTo, tvAppliMarital,
			tvAppliMobileNo, tvAppliPhoneNo, tvAppliEmail, tvAppliNation, tvAppliCR, tvAppliHouseAddr, tvAppliPostNo, tvAppliChargeAddr,
			tvAppliChargePostNo, tvAppliComAddr, tvAppliComName, tvAppliJob, tvAppliOffice, tvAppliSex, tvAppliIsSmoke,
			tvAppli, tvInsured, tvInsuranceTotal, tvYearReport, tvSFNotify, tvConfirmEmial, tvConfirmMobile, tvServiePersonal, tvSendWord, tvTip,
			tvIPA, tvPaymentBank, tvPayeeBank, tvPaymentBCNo, tvPayeeBCNo, tvPaymentName, tvPayeeName, tvPaymentCredenType, tvPaymentCredenNo,
			tvPayeeCredenType, tvPayeeCredenNo, tvPaymentWay, tvApoinmtTransDate,
			tvPaymentPayeeSame, tvChoEInvoice;
	private TextView tvSmartDate;
	private TextView tvKMHbackToTip, tvKMHApplyStatus, tvKMHCountdown, tvKmhRemainAmount;
	private View mCustomerBlock;
	private View mProductBlock;
	private View mNotifyBlock;
	private View mPaymentBlock;
	private View mServiceBlock;
	private View mInvoiceBlock;
	private View mDatumBlock;

	private View llApplyNO;
	private LinearLayout llApplyDate;

	private TextView mTxtCrsIdentity;
	private LinearLayout mLlCrsIdentity;
	private LinearLayout mLLHolderInfo;
	private TextView mTxtFstNameEn, mTxtLstNameEn, mTxtNowAddressCn, mTxtNowAddressEn, mTxtBornAddressCn, mTxtBornAddressEn;
	private LinearLayout mLlTaxCountry;
	private LinearLayout llCustomerInfoInner;
	private LinearLayout LlServicePersonal;

	private CheckBox cbApplyKnow;
	private TextView tvApplyKnow1Link, tvProductServiceBook, tvApplyKnow2Link, tvAgentReportLink,tv38SignLink;
	private TextView tvProdExplainLink, tvRiskBookLink;
	private View signPannelGapHolder1, signPannelGapHolder2, signPannelGapHolder3;
	private View llInsureSign, payeeBlock;
	private TextView tvReturn;

	private LinearLayout llProductForm;
	private LinearLayout llHealthNotice,llFinanceNotice;
	private LinearLayout llProductServiceBookBlock;
	private LinearLayout llMultiSignOuterBlock;

	private LinearLayout llSmartWebPlaceBlock;
	private TextView tvSmartWebPlace;

	private SignatureAPI mSignApi;
	private SignPluginAPI mTakePhotoApi;
	private LayoutInflater mLif;
	private String mCommentText;

	private boolean hasInsureSign; // 被保人需要签名为true

	// 针对人脸识别处理的变量引用
	private FaceIdentifyCheckTool mFicTool;

	/**
	 * 健康告知
	 */
	private List<NoticeBox> mHealthNoticeData;
	/**
	 * 财务告知
	 */
	private List<NoticeBox> mFinanceNoticeData;

	private int resetSignByWhichButton; //标记哪一个button执行了 "请求返回修改"
	/**
	 * Set by controlRiskBookVisibility; when true the agreement checkbox also needs
	 * isRiskBookSignCompleted.
	 */
	private boolean hasRiskBookSign;
	private boolean hasProdExplain;
	/**
	 * Product explanation entries listed in the explanation dialog; checkProdExplainReadCompleted
	 * requires each to be marked read.
	 */
	private ArrayList<EinsuProdExplainListDialog.ProdExplain> prodExplains;

	private FaceShootTipDialogTool mFsTipTool;
	private int mApplyStatus;   //保单状态

	//KMH倒计时相关成员域
	private KMHCountdownTool mKMHCountdownTool;

	private boolean countdownIsComplete;

	/**
	 * Server time parsed in performGetServerSysTiemRespSucc, used as the start of the
	 * marketing-tactic countdowns.
	 */
	private Date mServerDate;

	/**
	 * Runs the yes-no binder and then the single edit text binder; it reads NOTICE_DATA_BINDER_ET
	 * only when bindData runs, after the constructor has assigned it.
	 */
	private final NoticeDataBinder NOTICE_DATA_BINDER_ET_YN;

	private final NoticeDataBinder NOTICE_DATA_BINDER_ET;

	private final int NOTICE_CATE_HEALTH, NOTICE_CATE_FINANCE;

	/**
	 * Builds all listeners and notice binders so that initViews, which runs later in
	 * oninitCenterView, can attach them to views.
	 */
	public EinsuInsurePreviewFragment() {
		isAchieveOldOrNewTwoRecord = false;

		mSignChooseBtnListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Stored before any branch so performQRIdRespSucc, reached later through the lock
				// and QR list calls, knows which button started the flow.
				currClickSignChoose = v.getId();
				//选择传统CA签名方式
				if(v.getId() == R.id.inclu_ca_sign_choose_btn){
					clickCA();
					// clickCA hides the chooser only when CA signing is allowed for this order.
					if (signChooseBlock.getVisibility() != View.GONE) {
						NBSEventTraceEngine.onClickEventExit();
						return;
					}
					// Reached only when clickCA hid the chooser; the same visibility steps run
					// again, plus the product service book check that clickCA does not make.
					signMainBlock.setVisibility(View.VISIBLE);
					
					controlInsureSignVisibility();
					controlMultiSignBlockVisibility(mApplyBo.getDetail()
							.getProductList());
					controlProdExplainLinkVisibility(mApplyBo.getDetail()
							.getProductList());
					controlRiskBookVisibility();
					controlProductServiceBlockVisibility(mApplyBo.getDetail()
							.getProductList());
					// Sets the CA mode and rebuilds the signature API; initSignApi releases the
					// instance clickCA just created, and controlInsureSignVisibility has already
					// set hasInsureSign, which decides the applicant rule and the insured slot.
					signBlockShowWay = SIGN_BLOCK_SHOW_CA_SIGN;
					initSignApi(mSignXml, mApplyId, (signBlockShowWay == SIGN_BLOCK_SHOW_SKY_SIGN));
					
				}
				else if(v.getId() == R.id.inclu_sky_sign_choose_btn){//选择空中签名方式
					// Sky signing goes through clickSign, which may refuse the request or lock the
					// sign status on the server first.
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
				// Queries the sky-sign state of the apply and shows its dialog; the callback only
				// updates the overall status row.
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

		// Receives every signature result from the signature API; the slot index and signature
		// type set in initSignApi decide which image view, cache key and completion flag are
		// filled.
		mSignListener = new OnSignatureResultListener() {

			@Override
			public void onSignResult(SignResult sr) {
				LogUtils.i("TTT", "onSignResult: " + sr.signIndex);
				// A result code of 0 is success; any other code only shows a failure toast and
				// keeps the previous completion flags.
				switch (sr.resultCode) {
				default:
					ToastUtils.showLong("签名失败!");
					break;
				case 0: {
					// The copy-text comment shares slot 0 with the applicant signature, so the
					// signature type is checked before the slot index.
					if(sr.signType == SignatureType.SIGN_TYPE_COMMENT){
						byte[] byteData38Word = bitmapToByteArray(sr.signature);
						mSignCacheTool.saveSignPhoto(byteData38Word, "preview_38words_sign_img");
						ivMultiSign.setImageBitmap(sr.signature);
						ivMultiSign.setVisibility(View.VISIBLE);
						multiSignIsComplete = true;
					} else {
					switch (sr.signIndex) {
					// Stores the signature as PNG bytes under a fixed key that requestUploadFile
					// 1010 reads later, then shows it next to the photo saved for this signer.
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
						byte[] insurePhotoData = mSignCacheTool
								.getSignPhoto("preview_insure_photo");
						ivInsurePhoto.setVisibility(View.VISIBLE);
						ivInsurePhoto
								.setImageBitmap(byteArrayToBitmap(insurePhotoData));

						ivInsuredSign.setVisibility(View.VISIBLE);
						insureSignIsComplete = true;
						break;

					// The agent has no photo; only the signature image is cached, for
					// requestUploadFile 1012.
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

		// Opens the editing screen for the clicked block, then runs finalizeData, which deletes
		// the signature caches and resets the static completion flags.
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
					// FLAG 1 with DetailApplyId makes reapApplyIdAndUserId take the Long id from
					// DetailApplyId instead of parsing the string apply id.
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

				// Runs for every click, including an unknown id that navigates nowhere.
				finalizeData();
				NBSEventTraceEngine.onClickEventExit();
			}
		};

		// Both parts bind into the same item view; the yes-no group and the et_notice_fill field
		// are set independently.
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
				
				// Shows fill1 in the item's single fill field.
				et.setText(bo.getFill1());
			}
		};

		NOTICE_CATE_HEALTH = 1;
		NOTICE_CATE_FINANCE = 2;
	}

	/**
	 * Resets the shared flags, builds the views and helpers, then starts the load chain chosen by
	 * the "fromKey" argument; the chain ends in performDisplay through onResponsSuccess.
	 */
	@Override
	protected View oninitCenterView(LayoutInflater inflater,
									ViewGroup container, Bundle savedInstanceState) {
		LogUtils.i("TTT", "EinsuInsurePreviewFragment oninitCenterView");
		mFragmentView = inflater.inflate(R.layout.einsu_insure_preview_fragment,null);

		// A previous session may have left these null or true, so each new preview starts with no
		// reading or signing done.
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

		// mApplyId and mUserId must be set before any request, since every call below sends them.
		reapApplyIdAndUserId();
		Bundle bundle = getArguments();
		// 1 decides by status: a status above 5 or suspend case 1 loads the apply directly, others
		// pre-underwrite first; 2 always pre-underwrites, 3 always loads; any other value sends
		// nothing.
		byte from = bundle.getByte("fromKey");

		if (from == 1) {
			int applyStatus = bundle.getInt("applyStatus");
			int suspendCase = bundle.getInt("suspendCase");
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
		// Runs on each resume and on every explicit onResume call from onClick, so the face
		// detector is initialised before any photo is taken.
		AnySignFaceDetector.init(getActivity().getApplicationContext(), R.raw.haarcascade_frontalface_alt);
		tabbar_titlelayout.setVisibility(View.GONE);

		// A dialog that saved and finalised the signature API sets this flag; rebuilding here
		// restores the cached session through initSignApi.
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
		// FLAG 1 takes the Long id stored under DetailApplyId, FLAG 0 parses the string under
		// Global.APPLYID; any other value keeps the previous mApplyId.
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

	/**
	 * True when the view is scrolled within half the sign block of the end; for a view 800 px
	 * tall, content 2000 px and a 400 px sign block, scrollY must reach 2000 - 800 - 200 = 1000.
	 */
	private boolean checkScrollAtBottom() {
		int svHeight = sv.getHeight();
		int svContentHeight = sv.getChildAt(0).getHeight();
		int halfSignBlockHeight = mSignBlock.getHeight() / 2;
		boolean isAtBottom = ((sv.getScrollY()) >= svContentHeight - svHeight - halfSignBlockHeight);
		return isAtBottom;
	}

	/**
	 * Picks the sign mode from the apply's verify way, device type and air-sign flag plus the
	 * agent's outer signature switch, then shows the matching block and edit controls.
	 */
	private void controlSignBlockDisplayStatus() {
		final int SIGN_SHOW_WAY_CA_ONLY  = 0;
		final int SIGN_SHOW_WAY_QRCODE_ONLY = 1;
		final int SIGN_SHOW_WAY_CA_QRCODE_CHOOSE =2;

		Integer airSignFlag = mApplyBo.getAirSign();
		Integer applySource = mApplyBo.getDetail().getDEVICE_TYPE();
		Integer verifyWay = mApplyBo.getVerifyWay();

		// Device types 1 and 3 are both treated as mobile; any other value takes the chooser
		// branch when a verify way is set.
		boolean isMobile = applySource == 1
				|| applySource == 3;

		boolean showReturnModify = false, showItemModify = false, isAllowQrSign = false;

		// An outer signature switch of 1 allows QR signing when no verify way is stored yet.
		AgentFeatureBO afBo = (AgentFeatureBO) app.getGlobalData("AgentFeatureBO");
		Integer outerSignature = afBo.getOuterSignature();
		if(outerSignature != null && outerSignature == 1){
			isAllowQrSign = true;
		}

		// Relation code 6 (shown as "其他" by parseRelationCode) rules out the chooser, so only CA
		// signing is offered.
		Integer holdRelaId = mApplyBo.getDetail().getInsuList().get(0).getHoldRelaId();
		// No verify way yet: the item edit links are shown and the agent may still pick a way;
		// with a verify way only return-modify is shown on mobile.
		if(verifyWay == null){
			if(isAllowQrSign && holdRelaId != 6){
				signBlockShowWay = SIGN_SHOW_WAY_CA_QRCODE_CHOOSE;
				showItemModify = true;
			}else{
				signBlockShowWay = SIGN_SHOW_WAY_CA_ONLY;
				showItemModify = true;
			}
		}else{
			// For mobile applies, verify way 1 with a non-zero air-sign flag forces QR signing;
			// every other combination forces CA signing.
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

		// controlInsureSignVisibility runs before initSignApi because it sets hasInsureSign, which
		// decides whether the insured slot is created.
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
			// QR-only mode fetches the current sky-sign state and the QR records;
			// initSignApi(true) creates only the agent signature slot.
			signInnerBlock.setVisibility(View.VISIBLE);
			skySignQrCodeBlock.setVisibility(View.VISIBLE);
			refreshSkySignTotalStatus();
			getApplyQrSignList();

			initSignApi(mSignXml, mApplyId, true);
		}else if(signBlockShowWay == SIGN_SHOW_WAY_CA_QRCODE_CHOOSE){
			// Chooser mode waits for mSignChooseBtnListener; no signature API is built yet.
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

	/**
	 * Switches the sky-sign status row between its done and not-done icon, text colour and
	 * message.
	 */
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

	/**
	 * Device type 0 with verify way 1 and air-sign 1 keeps the chooser visible and shows a tip;
	 * mSignChooseBtnListener checks that visibility to stop.
	 */
	private void clickCA(){
		Integer airSignFlag = mApplyBo.getAirSign();
		Integer applySource = mApplyBo.getDetail().getDEVICE_TYPE();
		Integer verifyWay = mApplyBo.getVerifyWay();

		// All three values are unboxed here, so none of them may be null when this branch is
		// reached.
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

			// Mode 0 makes the expression below false, so initSignApi builds the full CA slots.
			signBlockShowWay = 0;
			initSignApi(mSignXml, mApplyId, signBlockShowWay == 1 ? true : false);
		}
	}

	/**
	 * Checks the first insured before locking the server sign status for sky signing; the lock
	 * reply continues in performLockSignStatusRespSucc.
	 */
	private void clickSign(){
		ApplyCustomerBO customerBO = mApplyBo.getDetail().getInsuList().get(0);
		int holdRelaId = customerBO.getHoldRelaId();
		if(holdRelaId != 5){
			int age = TimeUtils.getAge(customerBO.getBirthday());
			String mobile = customerBO.getMobile();
			// An insured aged 18 or over with no mobile number cannot sky-sign; minors pass this
			// check without a mobile.
			if(age >= 18 && StringUtils.isEmpty(mobile)){
				// 不支持空中签名
				showTipConfirmDialog("", "被保人未录入手机号码,不支持空中签名操作!", 2);
			}else{
				// 支持空中签名
				skySignQrCodeBlock.findViewById(R.id.ll_insu_qr).setVisibility(View.VISIBLE);

				// Shows the insured QR row before the lock so genSkySignQrCodeToView later finds
				// it shown and builds the second QR code.
				requestLockSignStatus(true);
			}
		}else{
			// For relation code 5 only the applicant QR code is built, so the applicant label is
			// hidden but keeps its space.
			skySignQrCodeBlock.findViewById(R.id.txt_apply).setVisibility(View.INVISIBLE);
			requestLockSignStatus(true);
		}
	}

	/**
	 * Fetches the sky-sign state without a dialog and updates the status row from it.
	 */
	private void refreshSkySignTotalStatus() {
		checkShouldInsureSign();
		mSSQTool.onlyQueryData(mApplyId, new SkySignQueryTool.Callback() {
			@Override
			public void onQureyResult(boolean skySignIsComplete) {
				changeSkySignTotalStatus(skySignIsComplete);
			}
		});
	}

	/**
	 * Returns true when the first insured's relation code is anything but 5; a null code counts as
	 * 0 and so also needs a signature. The age is computed and logged only.
	 */
	private boolean checkShouldInsureSign(){
		boolean shouldSign = false;
		ApplyCustomerBO insu = mApplyBo.getDetail().getInsuList().get(0);

		int holdRelaId = (insu.getHoldRelaId() == null) ? 0 : insu.getHoldRelaId();
		int insureAge = TimeUtils.getAge(insu.getBirthday());

		LogUtils.i("TTT", insu.getBirthday().toString());
		LogUtils.i("TTT", "insuAge : " + insureAge);
		if(holdRelaId != 5){
			shouldSign = true;
		}
		return shouldSign;
	}

	/**
	 * Shows the QR-code instruction text with its one red word, rendered from HTML.
	 */
	private void putSkySignQrcodeTip(){
		TextView tv = (TextView) findView(R.id.tv_skysign_qrcode_tip);
		tv.setText(Html.fromHtml("请代理人<font color='#FF0000'>拍摄</font>二维码，并把二维码图片转发给用户(投、被保人)，用来识别二维码并进行空中签名操作!"));
	}

	/**
	 * Builds the applicant QR code, the insured one only when its row is shown, and asks for
	 * server time with tag 1027 to start the expiry countdown.
	 */
	private void genSkySignQrCodeToView() {
		LinearLayout mLlInsuQr = (LinearLayout) skySignQrCodeBlock.findViewById(R.id.ll_insu_qr);

		generateQRCode(1);
		// isShown is false when the row or any parent is hidden, which is the case for relation
		// code 5.
		if(mLlInsuQr.isShown()){
			generateQRCode(2);
		}

		requestServerSystemTime(1027);
	}

	/**
	 * Builds the sky-sign URL for one customer type, 1 applicant or 2 insured, and renders its QR
	 * code off the UI thread.
	 */
	private void generateQRCode(final int custType) {
		AsyncTask<String, Void, Bitmap> genTask = new AsyncTask<String, Void, Bitmap>(){
			@Override
			protected Bitmap doInBackground(String... params) {
				// Renders a 400 by 400 QR image with the app logo in the middle.
				Bitmap qrCodeImg = CodeUtils.createQRImage(params[0], 400, 400, BitmapFactory.decodeResource(getResources(),R.drawable.logo));
				return qrCodeImg;
			}
			@Override
			protected void onPostExecute(Bitmap result) {
				if(custType == 1){
					((ImageView) skySignQrCodeBlock.findViewById(R.id.iv_apply)).setImageBitmap(result);
				}else if(custType == 2){
					((ImageView) skySignQrCodeBlock.findViewById(R.id.iv_insu)).setImageBitmap(result);
				}
				// Closes the progress dialog opened with tag 1023 by requestLockSignStatus.
				ProgressDialogUtils.dismiss(1023);
			}
		};

		StringBuilder sb = null;
		String baseUrl = "";
		if(EnvironmentConfig.value == EnvironmentConfig.Environment.UAT){
			baseUrl = "http://intest.insurer.example";
		}else if(EnvironmentConfig.value == EnvironmentConfig.Environment.THI){
			baseUrl = "http://intest.insurer.example:6080";
		}else if(EnvironmentConfig.value == EnvironmentConfig.Environment.CHK){
			baseUrl = "https://pretest.insurer.example";
		}else if(EnvironmentConfig.value == EnvironmentConfig.Environment.PRD){
			baseUrl = "https://einsu.insurer.example";
		}

		// The host is chosen by EnvironmentConfig.value and passed through
		// RemoteBaseConstants.onServer before the path is added.
		sb = new StringBuilder(RemoteBaseConstants.onServer(baseUrl));
		long qrID = getQrId(custType);
		// The QR id from getQrId is unboxed into a long, so a record with the requested verify
		// type must exist.
		sb.append("/einsu/h5sign/apply?s=checkUser&qr=").append(qrID);
		LogUtils.i("TTT","skysign_qrcode_url: "+sb.toString());
		String[] urls = {sb.toString()};
		// genTask is an AsyncTask, so the instrumentation wrapper branch is the one that runs it.
		if(!(genTask instanceof AsyncTask)){
			genTask.execute(urls);
		}else{
			NBSAsyncTaskInstrumentation.execute((AsyncTask) genTask, urls);
		}
	}

	/**
	 * Counts down from server time to the computed expiry; on expiry the QR code is marked
	 * invalid, the query link and status row are hidden and confirm is disabled.
	 */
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
				setTxtEnable(tvConfirm, false);
			}
		});
	}

	/**
	 * 获取二维码id
	 */
	private Long getQrId(int custType) {
		// Returns the QR id of the first record whose verify type equals the customer type; null
		// when none matches.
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
		// Locks the apply's sign status on the server; the progress dialog with tag 1023 stays
		// open until generateQRCode or the response handler closes it.
		ProgressDialogUtils.show(getActivity(), "请求中...", 1023);
		int signWay = 1;
		int skySignFlag = isSkySign ? 1 : 0;// 是否为空中签
		// Sends user, apply, device type 3, device id, sign way 1 and 1 for sky signing or 0
		// otherwise.
		Object[] params = {mUserId, mApplyId, 3, Global.deviceID, signWay ,skySignFlag};
		hessianRequest(1023, "lockSigStatus", params, 1, false);
	}

	/**
	 * Requests the QR sign records of the apply, qr type 0; the reply goes to performQRIdRespSucc.
	 */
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
		// Result code 1 continues with the QR record request; any other code shows the server's
		// error text and stops.
		Results r = (Results) resData;
		if (r.getResultCode() == 1){

			getApplyQrSignList();
		} else {
			showTipConfirmDialog("", r.getErrDesc(), 2);
		}
	}

	/**
	 * Stores the QR records; mode 1 builds the QR codes directly, otherwise the chooser is
	 * replaced by the block of the button clicked last.
	 */
	private void performQRIdRespSucc(Object resData){
		if (resData!=null) {
			applyQrSignBos = (List<ApplyQrSignBo>) resData;
			// Mode 1 comes from the QR-only branch of controlSignBlockDisplayStatus.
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
				// Chooser path: item edit links are hidden and only return-modify remains, as the
				// sign status is now locked.
				signChooseBlock.setVisibility(View.GONE);

				signInnerBlock.setVisibility(View.VISIBLE);
				tvReturnModify.setVisibility(View.VISIBLE);
				for(TextView iv : modifyImages){
					iv.setVisibility(View.GONE);
				}
				// The CA branch mirrors clickCA and also checks the product service book.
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

				// The sky-sign branch passes true, giving an API with only the agent slot.
				initSignApi(mSignXml, mApplyId, signBlockShowWay == 1 ? true : false);
			}
		}
	}

	/**
	 * Looks up every view through mFragmentView and attaches the listeners; must run after the
	 * layout is inflated and before any data is shown.
	 */
	private void initViews() {
		sv = findView(R.id.sv);

		mCustomerBlock = findView(R.id.ll_customer_preview_block);
		mProductBlock = findView(R.id.ll_product_preview_block);
		mNotifyBlock = findView(R.id.ll_notify_preview_block);
		mPaymentBlock = findView(R.id.ll_payment_preview_block);
		mServiceBlock = findView(R.id.ll_service_preview_block);
		mInvoiceBlock = findView(R.id.ll_invoice_preview_block);
		mDatumBlock = findView(R.id.ll_datum_preview_block);

		/** Bind modify images with their block image[0]-customer image[1]-product image[2]-notify image[3]-service */
		modifyImages[0] = findView(R.id.iv_modify_customer_info);
		modifyImages[1] = findView(R.id.iv_modify_product_info);
		modifyImages[2] = findView(R.id.iv_modify_notify_info);
		modifyImages[3] = findView(R.id.iv_modify_service_info);
		// Index 4 is the account block, 5 the ready data block and 6 the CRS info edit link.
		modifyImages[4] = findView(R.id.iv_modify_account_info);
		modifyImages[5] = findView(R.id.iv_modify_datum_info);
		modifyImages[6] = findView(R.id.iv_modify_customer_crs_info);
		// A layout without one of these ids leaves a null entry, which gets no listener here.
		for (int i = 0; i < modifyImages.length; i++) {
			if (null != modifyImages[i]) {
				modifyImages[i].setOnClickListener(mModifyBtnListener);
			}
		}

		llApplyNO = findView(R.id.ll_apply_NO);
		tvApplyNo = findView(R.id.tv_apply_NO);
		llApplyDate = findView(R.id.ll_apply_date);
		tvApplyDate = findView(R.id.tv_apply_date);

		/* All applicant customer block*/

		LinearLayout appliGroup = findView(R.id.iclu_applicant_info_preview);
		tvAppliName = findView(appliGroup, R.id.tv_name);

		tvAppliSex = findView(appliGroup, R.id.tv_sex);

		tvAppliBirthDate = findView(appliGroup, R.id.tv_born_date);
		tvAppliIsSmoke = findView(appliGroup, R.id.tv_smoke_or_no);
		tvAppliCredenType = findView(appliGroup, R.id.tv_creden_type);
		mTxtCrsIdentity = (TextView) findView(appliGroup, R.id.txt_crs_identity);
		mLlCrsIdentity = (LinearLayout) findView(appliGroup, R.id.ll_crs_identity);
		tvAppliCredenNo = findView(appliGroup, R.id.tv_creden_no);
		tvAppliValidateTo = findView(appliGroup, R.id.tv_validate_to);
		tvAppliMarital = findView(appliGroup, R.id.tv_marital);
		tvAppliMobileNo = findView(appliGroup, R.id.tv_mobile_num);
		tvAppliPhoneNo = findView(appliGroup, R.id.tv_phone_num);
		tvAppliEmail = findView(appliGroup, R.id.tv_e_mail);
		tvAppliNation = findView(appliGroup, R.id.tv_nationality);
		tvAppliCR = findView(appliGroup, R.id.tv_census_register);
		tvAppliHouseAddr = findView(appliGroup, R.id.tv_house_addr);
		tvAppliPostNo = findView(appliGroup, R.id.tv_post_num);
		tvAppliChargeAddr = findView(appliGroup, R.id.tv_charge_addr);
		tvAppliChargePostNo = findView(appliGroup, R.id.tv_charge_post_num);
		tvAppliComAddr = findView(appliGroup, R.id.tv_company_addr);
		tvAppliComName = findView(appliGroup, R.id.tv_company_name);
		tvAppliJob = findView(appliGroup, R.id.tv_occupation);
		tvAppliOffice = findView(appliGroup, R.id.tv_job);

		mLLHolderInfo = findView(R.id.iclu_holder_crs_info_preview);
		mTxtFstNameEn = (TextView) findView(mLLHolderInfo, R.id.txt_fst_name_en);
		mTxtLstNameEn = (TextView) findView(mLLHolderInfo, R.id.txt_lst_name_en);
		mTxtNowAddressCn = (TextView) findView(mLLHolderInfo, R.id.txt_now_address_cn);
		mTxtNowAddressEn = (TextView) findView(mLLHolderInfo, R.id.txt_now_address_en);
		mTxtBornAddressCn = (TextView) findView(mLLHolderInfo, R.id.txt_born_address_cn);
		mTxtBornAddressEn = (TextView) findView(mLLHolderInfo, R.id.txt_born_address_en);
		mLlTaxCountry = (LinearLayout) findView(mLLHolderInfo, R.id.ll_tax_country);

		llCustomerInfoInner = findView(R.id.inclu_customer_info_inner_block);

		tvAppli = findView(mProductBlock, R.id.tv_applicant);
		tvInsured = findView(mProductBlock, R.id.tv_insure);
		llProductForm = findView(mProductBlock, R.id.ll_product_preview_form);

		tvInsuranceTotal = findView(mProductBlock, R.id.tv_insurance_total);

		llHealthNotice = findView(mNotifyBlock, R.id.ll_health_notice);
		llFinanceNotice = findView(mNotifyBlock, R.id.ll_finance_notice);

		tvYearReport = findView(mServiceBlock, R.id.tv_servie_preview_txt1);
		tvSFNotify = findView(mServiceBlock, R.id.tv_servie_preview_txt2);
		tvConfirmEmial = findView(mServiceBlock, R.id.tv_servie_preview_txt3);
		tvConfirmMobile = findView(mServiceBlock, R.id.tv_servie_preview_txt4);
		tvServiePersonal = findView(mServiceBlock, R.id.tv_servie_preview_personal);
		LlServicePersonal = findView(mServiceBlock, R.id.ll_service_personal);
		tvSendWord = findView(mServiceBlock, R.id.tv_servie_preview_txt5);
		tvTip = findView(mServiceBlock, R.id.tv_servie_preview_txt6);
		llSmartWebPlaceBlock = findView(mServiceBlock, R.id.ll_smart_web_place_block);
		// The smart hall row stays hidden unless displayServicePreview finds self print "Y" and
		// status 14.
		llSmartWebPlaceBlock.setVisibility(View.GONE);
		tvSmartDate = findView(mServiceBlock, R.id.tv_smart_date);
		tvSmartWebPlace = findView(mServiceBlock, R.id.tv_smart_web_place);
		tvSmartWebPlace.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvSmartWebPlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Opens a work-platform page for this path through WorkPlatformLinker.
				WorkPlatformLinker linker = new WorkPlatformLinker(getActivity(),"/policy/printCrossVerify.do?winkToken=");
				linker.jumpTo();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		payeeBlock = findView(mPaymentBlock,R.id.ll_payee_block);
		tvIPA = findView(mPaymentBlock, R.id.tv_payment_acount_preview_info1);
		tvPaymentBank = findView(mPaymentBlock, R.id.tv_payment_acount_preview_info2);
		tvPayeeBank = findView(mPaymentBlock, R.id.tv_payee_acount_preview_info2);
		tvPaymentBCNo = findView(mPaymentBlock, R.id.tv_payment_acount_preview_info3);
		tvPayeeBCNo = findView(mPaymentBlock, R.id.tv_payee_acount_preview_info3);
		tvPaymentName = findView(mPaymentBlock, R.id.tv_payment_acount_preview_info4);
		tvPayeeName = findView(mPaymentBlock, R.id.tv_payee_acount_preview_info4);
		tvPaymentCredenType = findView(mPaymentBlock, R.id.tv_payment_acount_preview_info5_0);
		tvPaymentCredenNo = findView(mPaymentBlock, R.id.tv_payment_acount_preview_info5);
		tvPayeeCredenType = findView(mPaymentBlock, R.id.tv_payee_acount_preview_info5_0);
		tvPayeeCredenNo = findView(mPaymentBlock, R.id.tv_payee_acount_preview_info5);
		tvPaymentWay = findView(mPaymentBlock, R.id.tv_payment_acount_preview_info6);
		tvApoinmtTransDate = findView(mPaymentBlock, R.id.tv_payment_acount_preview_info7);
		tvPaymentPayeeSame = findView(mPaymentBlock, R.id.tv_payment_acount_preview_info8);

		tvChoEInvoice = findView(mInvoiceBlock, R.id.tv_invoice_preview_info1);

		mSignBlock = findView(R.id.ll_sign_block);
		signChooseBlock = findView(mSignBlock, R.id.ll_sign_choose_block);
		FrameLayout caSignChooseBtn = (FrameLayout) signChooseBlock.findViewById(R.id.inclu_ca_sign_choose_btn);
		FrameLayout skySignChooseBtn = (FrameLayout) signChooseBlock.findViewById(R.id.inclu_sky_sign_choose_btn);

		// The colour has an alpha of 0, so the foreground is fully transparent.
		ColorDrawable cd = new ColorDrawable(0x000000);
		caSignChooseBtn.setForeground(cd);
		caSignChooseBtn.setOnClickListener(mSignChooseBtnListener);
		skySignChooseBtn.setForeground(cd);
		skySignChooseBtn.setOnClickListener(mSignChooseBtnListener);
		signInnerBlock = findView(mSignBlock, R.id.ll_sign_inner_block);
		signMainBlock = findView(mSignBlock, R.id.inclu_main_sign_block);

		// Finds the tip view from the fragment root, so it can run before skySignQrCodeBlock is
		// set.
		putSkySignQrcodeTip();

		skySignQrCodeBlock = findView(mSignBlock, R.id.inclu_sky_sign_qrcode_block);

		mLlQuerySkySign = (LinearLayout)skySignQrCodeBlock.findViewById(R.id.ll_query_skysign);
		mLlQuerySkySign.setOnClickListener(mSkySignQueryClickListener);

		mTxtCountdown = (TextView)skySignQrCodeBlock.findViewById(R.id.txt_countdown);
		mImgCountdown = (ImageView)skySignQrCodeBlock.findViewById(R.id.img_countdown);

		TextView tvSkysignStatus = (TextView)skySignQrCodeBlock.findViewById(R.id.tv_query_skysign);
		tvSkysignStatus.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		skySignTotalStatus = findView(mSignBlock,R.id.ll_skysign_total_status);
		llInsureSign = findView(R.id.ll_insure_sign);
		signPannelGapHolder1 = findView(mSignBlock, R.id.v_place_holder1);
		signPannelGapHolder2 = findView(mSignBlock, R.id.v_place_holder2);
		signPannelGapHolder3 = findView(mSignBlock, R.id.v_place_holder3);
		// Shows the copy-text signature; filled by mSignListener for the comment type.
		ivMultiSign = findView(R.id.iv_show_multiple_text_sign);

		tvConfirm = findView(R.id.tv_confirm);
		// Confirm, return and return-modify are all handled by this class's onClick.
		tvConfirm.setOnClickListener(this);

		tvReturn = findView(R.id.tv_return);
		tvReturn.setOnClickListener(this);
		tvReturnModify = findView(R.id.tv_return_modify);
		tvReturnModify.setOnClickListener(this);

		tvKMHbackToTip = findView(R.id.tv_kmh_backto_tip);
		tvKMHApplyStatus = findView(R.id.tv_kmh_apply_status);
		tvKMHCountdown = findView(R.id.tv_kmh_countdown);
		tvKmhRemainAmount = findView(R.id.tv_kmh_remain_amount);

		cbApplyKnow = findView(R.id.cb_agree_apply_know);
		cbApplyKnow.setOnClickListener(this);
		tvApplyKnow1Link = findView(R.id.tv_link_apply_know1);
		tvApplyKnow1Link.setOnClickListener(this);
		tvApplyKnow1Link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvProductServiceBook = findView(R.id.tv_link_product_service_book);
		tvProductServiceBook.setOnClickListener(this);
		tvProductServiceBook.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv38SignLink = findView(R.id.tv_link_38_sign);
		tv38SignLink.setOnClickListener(this);
		tv38SignLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvApplyKnow2Link = findView(R.id.tv_link_apply_know2);
		tvApplyKnow2Link.setOnClickListener(this);
		tvApplyKnow2Link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvAgentReportLink = findView(R.id.tv_link_agent_report);
		tvAgentReportLink.setOnClickListener(this);
		tvAgentReportLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvProdExplainLink = findView(R.id.tv_link_product_explain);
		tvProdExplainLink.setOnClickListener(this);
		tvProdExplainLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvRiskBookLink = findView(R.id.tv_link_risk_book);
		tvRiskBookLink.setOnClickListener(this);
		tvRiskBookLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// here is multiple sign block
		findView(R.id.iclu_single_sign1).setOnClickListener(this);
		// The three single-sign panels: 1 the applicant, 2 the insured, 3 the agent; each needs
		// the copy text first when hasMutiSign is true.
		findView(R.id.iclu_single_sign2).setOnClickListener(this);
		findView(R.id.iclu_single_sign3).setOnClickListener(this);

		llProductServiceBookBlock = findView(R.id.ll_product_service_book_block);
		// Shown only by controlProductServiceBlockVisibility when a product needs the service
		// book.
		llProductServiceBookBlock.setVisibility(View.GONE);

		llMultiSignOuterBlock = findView(R.id.ll_multi_sign_outter_block);

		// Each panel includes the same layout, so the image is looked up inside its own panel.
		ivApplicantSign = findView(R.id.iclu_single_sign1).findViewById(R.id.iv_show_sign_pannel);
		ivInsuredSign= findView(R.id.iclu_single_sign2).findViewById(R.id.iv_show_sign_pannel);
		ivAgentSign = findView(R.id.iclu_single_sign3).findViewById(R.id.iv_show_sign_pannel);

		ivAppliPhoto = findView(R.id.iv_appli_photo);
		ivInsurePhoto = findView(R.id.iv_insu_photo);
	}

	@Override
	public void initNavigationBar(View view) {
		// Marks the second step of the top bar as reached.
		setTopBarBizStep(2);
	}

	/**
	 * Unchecked generic lookup; the caller's target type decides the cast, so a wrong type fails
	 * at the assignment.
	 */
	private <T extends View> T findView(View parent, int id) {
		T view = (T) parent.findViewById(id);
		return view;
	}

	private <T extends View> T findView(int id) {
		return findView(mFragmentView, id);
	}

	private void setTopBarBizStep(int step) {
		// Checks each CheckBox child from index 1 to step; step 2 checks children 1 and 2, and
		// non-CheckBox children are skipped.
		LinearLayout topBar = findView(mFragmentView, R.id.title_container);

		for (int i = 1,length = step + 1; i < length; i++) {
			if (topBar.getChildAt(i) instanceof CheckBox) {
				((CheckBox)topBar.getChildAt(i)).setChecked(true);
			}
		}
	}

	/**
	 * 初始化电子签名api
	 */
	private void initSignApi(String xmlContent, Long applicantId, boolean invalid) {
		// Rebuilds the signature API from scratch: invalid true gives only the agent slot over
		// placeholder content, false adds the applicant, optional copy-text and insured slots over
		// the XML template, then restores any cached session.
		if (mSignApi != null) {
			mSignApi.resetAPI();
			mSignApi.finalizeAPI();
		}
		try {

			String appliSignTitle;
			String holderSignTitle;
			String agentSignTitle;

			// One of two fixed template ids, chosen by whether the policy type is 1.
			String templateId = "";
			if (Policy.getPolicyType() == 1) {
				templateId = "1405560542098";
			} else {
				templateId = "1415610481656";
			}
			// The applicant's server-side rule id differs depending on whether the insured also
			// signs; hasInsureSign must already be set.
			String appliSignNum;
			if (hasInsureSign) {
				appliSignNum = "20040";
			} else {
				appliSignNum = "20043";
			}

			String applicantName = mApplyBo.getDetail().getHolder().getName();
			String applicantIDCode = mApplyBo.getDetail().getHolder().getIdNo();

			String holderName = mApplyBo.getDetail().getInsuList().get(0).getName();
			String holderIDCode = mApplyBo.getDetail().getInsuList().get(0).getIdNo();

			String agentIDCode = mApplyBo.getDetail().getAgentInfo().getAgentId() + "";

			// A new instance is made on each call, after any previous one was reset and finalised
			// above.
			mSignApi = new SignatureAPI(getActivity());
			mSignApi.setChannel("30021038");
			OriginalContent oc;
			// Content type 12 with placeholder bytes is used for sky signing; type 10 with the XML
			// template for CA signing.
			if (invalid) {
				String blankString = "blank";
				oc = new OriginalContent(12, blankString.getBytes("UTF-8"), applicantId.toString(),
						templateId);
			} else {
				oc = new OriginalContent(10, xmlContent.getBytes("UTF-8"), applicantId.toString(),
						templateId);
			}

			mSignApi.setOrigialContent(oc);
			// Applicant, comment and insured slots exist only in CA mode; the agent slot below is
			// added in both modes.
			if (!invalid) {

				SignRule rule = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
				rule.setServerConfigRule(appliSignNum);
				appliSignTitle = "投保人:" + applicantName + "签名";

				Signer signerAppli = new Signer(applicantName, applicantIDCode);

				// Slot 0 matches SIGN_ID_APPLICANT, which mSignListener uses to route the result.
				SignatureObj signObjAppli = new SignatureObj(0, rule, signerAppli);
				signObjAppli.nessesary = false;
				signObjAppli.isdistinguish = CASignConfigHelper.signOCRShouldOpen();
				signObjAppli.title = appliSignTitle;
				signObjAppli.titleSpanFromOffset = 0;
				// The title is highlighted from its start up to three characters before its end.
				signObjAppli.titleSpanToOffset = appliSignTitle.length() - 3;
				mSignApi.addSignatureObj(signObjAppli);
				// The copy-text comment uses the fixed string resource and its own rule; its
				// result arrives as the comment type.
				if (hasMutiSign) {
					mCommentText = getResources().getString(R.string.preview_fragment_sign_text);
					SignRule newRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
					newRule.setServerConfigRule("100004");

					CommentObj commentObj = new CommentObj(0, newRule, signerAppli);
					commentObj.commitment = mCommentText;
					commentObj.nessesary = false;
					commentObj.distinguishErrorText = "书写不正确!";
					commentObj.isdistinguish = CASignConfigHelper.sign38WordOCRShouldOpen();
					int commentResult = mSignApi.addCommentObj(commentObj);
					LogUtils.i("TTT", "addCommentResult: " + commentResult);

				}

				// Slot 1 matches SIGN_ID_INSURED; created only when controlInsureSignVisibility
				// set hasInsureSign.
				if (hasInsureSign) {
					SignRule ruleHolder = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
					ruleHolder.setServerConfigRule("20041");
					Signer signerhodler = new Signer(holderName, holderIDCode);
					SignatureObj signObjholder = new SignatureObj(1, ruleHolder, signerhodler);

					signObjholder.nessesary = false;
					int launchYear = TimeUtils.getAge(
							mApplyBo.getDetail().getInsuList().get(0).getBirthday());
					// An insured under 18 gets a guardian title and handwriting recognition is
					// switched off, so another person's name can be written.
					if (launchYear < 18) {
						holderSignTitle = "请法定监护人签字";
						signObjholder.isdistinguish = false;
					} else {
						holderSignTitle = "被保人:" + holderName + "签名";
						signObjholder.titleSpanFromOffset = 0;
						signObjholder.titleSpanToOffset = holderSignTitle.length() - 3;
						signObjholder.isdistinguish = CASignConfigHelper.signOCRShouldOpen();
					}
					signObjholder.title = holderSignTitle;

					mSignApi.addSignatureObj(signObjholder);
				}

			}
			// Slot 2 matches SIGN_ID_AGENT; the agent name comes from the AgentInfo global, the id
			// code from the apply's agent.
			SignRule ruleCapital = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
			ruleCapital.setServerConfigRule("20042");
			AgentInfoBO agentInfoBO = (AgentInfoBO) app.getGlobalData("AgentInfo");
			agentSignTitle = "代理人:" + agentInfoBO.getAgentName() + "签名";
			Signer signerCapital = new Signer(agentInfoBO.getAgentName(), agentIDCode);
			SignatureObj signObjCapital = new SignatureObj(2, ruleCapital, signerCapital);
			signObjCapital.nessesary = false;
			signObjCapital.isdistinguish = CASignConfigHelper.signOCRShouldOpen();
			signObjCapital.title = agentSignTitle;
			signObjCapital.titleSpanFromOffset = 0;
			signObjCapital.titleSpanToOffset = agentSignTitle.length() - 3;
			mSignApi.addSignatureObj(signObjCapital);
			// 签名基本配置完成

			mSignApi.setOnSignatureResultListener(mSignListener);

			// Same session id and key as performBeforeGoOtherSign saves, so signatures made before
			// visiting another dialog come back.
			String recordId = applicantId + "_preview_sign_cache_id";
			if (mSignApi.hasBufferedRecord(recordId)) {
				int result = mSignApi.readCacheDataWithSessionId(recordId, "preview_sign_cache_key");
				LogUtils.i("TTT", "readCacheResult: " + result);
			}

		} catch (IllegalArgumentException e) {
			// Any failure is only printed; mSignApi keeps whatever was configured before the
			// exception.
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
	 * 初始化拍照api
	 */
	private void initTakePhotoApi() {
		// The listener receives the photo bytes in onDataSaved and posts them to
		// performFaceSootComeBack.
		mTakePhotoApi = new SignPluginAPI(this.getActivity());
		mTakePhotoApi.setOnRecordStatusListener(mShootPhotoListener);
	}

	/**
	 * 签名拍照完成后处理照片,按需进行人脸识别,然后弹出签名界面并缓存照片
	 */
	private void performFaceSootComeBack(final byte[] photo, final int takePhotoContextId) {
		// 51 is the applicant, 52 the first insured; face identification is done first when the
		// agent's cifEnabled is "Y".
		ApplyCustomerBO custBo = null;
		if (takePhotoContextId == 51) {
			custBo = mApplyBo.getDetail().getHolder();
		} else if (takePhotoContextId == 52) {
			custBo = mApplyBo.getDetail().getInsuList().get(0);
		}

		// 判断是否需要做人脸验证
		AgentFeatureBO bean = (AgentFeatureBO) app.getGlobalData("AgentFeatureBO");
		String check = bean.getCifEnabled();
		LogUtils.i("TTT", "cifEnabled : " + check);
		// A null or non-"Y" switch skips face identification.
		if (check == null || (!check.equals("Y"))) {
			if (takePhotoContextId == 51) {
				// Clears the old completion flag so a new photo always needs a new signature.
				appliSignIsComplete = false;
				showSignatureDialog(0);
				// The photo is saved right after the delayed dialog is scheduled, so it is cached
				// before any signature result arrives.
				mSignCacheTool.saveSignPhoto(photo, "preview_appli_photo");
			} else if (takePhotoContextId == 52) {
				insureSignIsComplete = false;
				showSignatureDialog(1);
				mSignCacheTool.saveSignPhoto(photo, "preview_insure_photo");
			}
		} else {
			// Only a successful identification opens the signature dialog; the photo is cached in
			// the same order as above.
			mFicTool.startFaceIdentify(photo, custBo, new FaceIdentifyCheckTool.FaceIdentifyResultListener() {

				@Override
				public void onSuccess() {
					if (takePhotoContextId == 51) {
						appliSignIsComplete = false;
						showSignatureDialog(0);
						mSignCacheTool.saveSignPhoto(photo, "preview_appli_photo");
					} else if (takePhotoContextId == 52) {
						insureSignIsComplete = false;
						showSignatureDialog(1);
						mSignCacheTool.saveSignPhoto(photo, "preview_insure_photo");
					}
				}

				// On failure nothing opens; the signer has to take a new photo.
				@Override
				public void onFail() {

				}
			});
		}
	}

	/**
	 * 弹出电子签名界面
	 */
	private void showSignatureDialog(final int indexId) {

		// Chooses the name for handwriting recognition by slot: 0 applicant, 1 first insured, 2
		// agent.
		String signNamePinYin = "";
		if (indexId == 0) {
			String name = mApplyBo.getDetail().getHolder().getName();
			signNamePinYin = name;
		} else if (indexId == 1) {
			String name = mApplyBo.getDetail().getInsuList().get(0).getName();
			signNamePinYin = name;
		} else if (indexId == 2) {
			AgentInfoBO agentInfoBO = (AgentInfoBO) app.getGlobalData("AgentInfo");
			signNamePinYin = agentInfoBO.getAgentName();
		}

		// Sets up recognition against this name before the dialog opens.
		CASignConfigHelper.deployOCRCapture(mSignApi, signNamePinYin);

		// Opens the dialog 100 ms later on the UI thread through a view's message queue.
		mCustomerBlock.postDelayed(new Runnable() {

			@Override
			public void run() {
				mSignApi.showSignatureDialog(indexId);
			}
		}, 100);

	}

	/**
	 * 将byte数组转成Bitmap
	 */
	private Bitmap byteArrayToBitmap(byte[] byteArray) {
		// Returns null for a missing cache entry, which leaves the image view blank.
		if (byteArray == null) {
			return null;
		}

		return NBSBitmapFactoryInstrumentation.decodeByteArray(byteArray, 0, byteArray.length);
	}

	public static byte[] bitmapToByteArray(Bitmap bmp) {
		// PNG is lossless, so the quality argument of 100 does not change the output.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);

		byte[] imageBytes = baos.toByteArray();

		return imageBytes;
	}

	/**
	 * 初始化布局
	 */
	private <E extends View> E inflateView(int layResId) {
		// The inflater is created once and reused for every row and notice view.
		if (mLif == null) {
			mLif = LayoutInflater.from(getActivity());
		}
		// Inflated without a parent, so the root's layout params are not applied; callers pass
		// their own params when adding the view.
		View v = mLif.inflate(layResId, null);
		return (E) v;
	}

	/**
	 * 获取国家代码与名称的对应表
	 */
	private HashMap<String, String> getCountryMap() {
		// Builds a country code to name map from the local database; when a code repeats, the
		// later entry wins.
		List<CommonBO> cb = DataBaseLoader.getCountryList();
		HashMap<String, String> result = new HashMap<String, String>();
		for (CommonBO c : cb) {
			result.put(c.getCode(), c.getName());
		}
		return result;
	}

	/**
	 * 添加一行产品预览表格
	 */
	private void addPreviewProductItem(String[] array) {
		// Each array entry goes into the row's child at the same index, so the order must match
		// the row layout: name, way, charge period, coverage, amount, premium.
		if (mLif == null) {
			mLif = LayoutInflater.from(getActivity());
		}
		// 下面开始显示数据
		final LinearLayout llItem = inflateView(R.layout.product_preview_item);

		for (int i = 0; i < array.length; i++) {
			TextView temp = (TextView) llItem.getChildAt(i);
			temp.setText(array[i]);
		}
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Rows are added through the view's queue, so they appear in the order this method was
		// called.
		llProductForm.post(new Runnable() {

			@Override
			public void run() {
				llProductForm.addView(llItem, lp);
			}
		});
	}

	/**
	 * 解析性别
	 */
	private String parseSexCode(Integer sexCode) {
		// 1 and 2 map to the two sexes; null and any other code give the unknown text.
		String result = "未知";
		if (sexCode != null)
			switch (sexCode) {
				case 1:
					result = "男";
					break;
				case 2:
					result = "女";
					break;
			}
		return result;
	}

	/**
	 * 解析日期
	 */
	private String parseDate(Date date) {
		// Formats as year-month-day; a null date gives an empty string.
		return date != null ? TimeUtils.date2String(date, "yyyy-MM-dd") : "";
	}

	/**
	 * 解析税收居民身份
	 */
	private String parseIdentity(Integer identy) {
		// Codes 1 to 3 map to the three tax residency texts; any other code gives an empty string.
		String result = "";
		if (identy == 1) {
			result = "仅为中国税收居民";
		} else if (identy == 2) {
			result = "仅为非居民";
		} else if (identy == 3) {
			result = "既是中国税收居民又是其他国家(地区)税收居民";
		}
		return result;
	}

	/**
	 * 获取关系
	 */
	private String parseRelationCode(Integer relationCode) {
		// Codes 1 to 6 map to relation names; null or any other value gives the unknown text.
		String result = "未知";
		if (relationCode != null)
			switch (relationCode) {
				case 1:
					result = "配偶";
					break;
				case 2:
					result = "子女";
					break;
				case 3:
					result = "父母";
					break;
				case 4:
					result = "配偶";
					break;
				case 5:
					result = "本人";
					break;
				case 6:
					result = "其他";
					break;
			}

		return result;
	}

	/**
	 * 解析是否判断
	 */
	private String parseYesOrNoCode(Integer code) {
		// 1 is yes and 0 is no; anything else gives the unknown text.
		String result = "未知";
		if (code != null)
			switch (code) {
				case 1:
					result = "是";
					break;
				case 0:
					result = "否";
					break;
			}

		return result;
	}

	/**
	 * 解析婚姻状况
	 */
	private String parseMarriageCode(Integer maCode) {
		String result = "未知";
		if (maCode != null)
			switch (maCode) {
				case 1:
					result = "已婚";
					break;
				case 2:
					result = "未婚";
					break;
				case 3:
					result = "离婚";
					break;
				case 4:
					result = "丧偶";
					break;
				case 5:
					result = "其他";
					break;
			}

		return result;
	}

	/**
	 * 解析支付方式
	 */
	private String parsePayWayCode(Integer payWay) {
		// 16 is immediate payment; any other non-null code is shown as batch transfer, and null as
		// unknown.
		String result = "未知";
		if (payWay != null)
			switch (payWay) {
				case 16:
					result = "立即缴费";
					break;
				default:
					result = "批量转账";
					break;
			}

		return result;
	}

	/**
	 * 解析国家地区
	 */
	private String parseCountryCode(String countryCode) {

		// Looks the code up in the map built by getCountryMap; an unknown code shows the unknown
		// text.
		String country = mCountry.get(countryCode);
		return country != null ? country : "未知";
	}

	/**
	 * 确定被保人是否需要签名
	 */
	private void controlInsureSignVisibility() {
		// Sets hasInsureSign from checkShouldInsureSign; initSignApi reads it, so this must run
		// first.
		boolean shouldInsureSign = checkShouldInsureSign();
		if (!shouldInsureSign) {
			hasInsureSign = false;
			llInsureSign.setVisibility(View.GONE);
			signPannelGapHolder3.setVisibility(View.GONE);
			// With the insured panel gone, the two remaining gaps get weight 1 each to share the
			// freed width.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) signPannelGapHolder1.getLayoutParams();
			params.weight = 1;
			signPannelGapHolder1.setLayoutParams(params);

			params = (LinearLayout.LayoutParams) signPannelGapHolder2.getLayoutParams();
			params.weight = 1;
			signPannelGapHolder2.setLayoutParams(params);
		} else {
			// Only sets the flag; panel visibility is left as in the layout.
			hasInsureSign = true;
		}
	}

	/**
	 * Fills the applicant block, then adds one view per insured, each followed by its
	 * beneficiaries.
	 */
	private void displayCustomerPreview(ApplyDetailBO adb) {
		ApplyCustomerBO appliInfo = adb.getHolder();
		List<ApplyCustomerBO> insuList = adb.getInsuList();

		tvAppliName.setText(appliInfo.getName());
		tvAppliSex.setText(parseSexCode(appliInfo.getGender()));
		tvAppliBirthDate.setText(parseDate(appliInfo.getBirthday()));
		tvAppliIsSmoke.setText(parseYesOrNoCode(appliInfo.getIsSmoked()));
		tvAppliCredenType.setText(DictTool.parseIdTypeCode(appliInfo.getIdType()));
		//控制投保人税收识别号码的显示隐藏
		if(isContainUnHMProduct()){
			mTxtCrsIdentity.setText(parseIdentity(appliInfo.getTaxResidentIdentity()));
		}else{
			mLlCrsIdentity.setVisibility(View.GONE);
		}

		tvAppliCredenNo.setText(appliInfo.getIdNo());
		tvAppliValidateTo.setText(parseDate(appliInfo.getIdValidate()));
		tvAppliMarital.setText(parseMarriageCode(appliInfo.getMarriage()));
		tvAppliMobileNo.setText(appliInfo.getMobile());
		tvAppliPhoneNo.setText(appliInfo.getTel_2());
		tvAppliEmail.setText(appliInfo.getEmail());
		tvAppliNation.setText(parseCountryCode(appliInfo.getCountryCode()));

		// The register district is looked up as province and city and shown as two names with a
		// space.
		String registerDist = appliInfo.getRegisterDist();
		if (!StringUtils.isEmpty(registerDist)) {
			CommonBO pac = DataBaseLoader.getProvinceAndCity(appliInfo.getRegisterDist());
			tvAppliCR.setText(pac.getReserveName() + " " + pac.getName());
		}

		tvAppliHouseAddr.setText(appliInfo.getLiveAddress().getFullAddr());
		tvAppliPostNo.setText(appliInfo.getLiveAddress().getZip());

		// The charge address comes from the service data, not from the applicant record.
		AddressBO linkAddr = adb.getService().getLinkAddress();
		tvAppliChargeAddr.setText(linkAddr.getFullAddr());
		tvAppliChargePostNo.setText(linkAddr.getZip());

		tvAppliComAddr.setText(appliInfo.getCorpAddress().getFullAddr());
		tvAppliComName.setText(appliInfo.getCorpName());
		tvAppliJob.setText(appliInfo.getJobName() + " " + appliInfo.getJobCode());
		tvAppliOffice.setText(appliInfo.getOffice());

		//投保人CRS信息
		setHolderCRSInfo(appliInfo);

		// Each insured view is added before that insured's beneficiaries, and both are posted in
		// call order.
		for (ApplyCustomerBO insu : insuList) {
			addInsureItem(insu);
			Integer beneCustType = insu.getBeneCustType();
			// Beneficiary customer type 2 skips listing that insured's beneficiaries.
			if(beneCustType != null && beneCustType == 2){
				continue;
			}
			List<ApplyBeneBO> beneList = insu.getBeneList();
			for (ApplyBeneBO bene : beneList) {
				addBeneItem(bene);
			}
		}
	}

	private void setHolderCRSInfo(ApplyCustomerBO appliInfo) {
		//含非豁免产品且有CRS信息时显示，否则隐藏
		if (isContainUnHMProduct() && appliInfo.getApplyCrsBO() != null){
			// The CRS block is filled only when some product is non-exempt and the applicant has
			// CRS data; otherwise the whole block is hidden.
			ApplyCrsBO applyCrsBO = appliInfo.getApplyCrsBO();
			mTxtFstNameEn.setText("姓 : "+ applyCrsBO.getSurname());
			mTxtLstNameEn.setText("名 : "+ applyCrsBO.getFname());
			if(!StringUtils.isEmpty(applyCrsBO.getLiveFullAddressCn()))
				mTxtNowAddressCn.setText("现住地址(中文) : "+ applyCrsBO.getLiveFullAddressCn());
			mTxtNowAddressEn.setText("现住地址(英文或拼音) : "+ applyCrsBO.getLiveFullAddressEn());
			if(!StringUtils.isEmpty(applyCrsBO.getBirthFullAddressCn()))
				mTxtBornAddressCn.setText("出生地(中文) : "+ applyCrsBO.getBirthFullAddressCn());
			mTxtBornAddressEn.setText("出生地(英文或拼音) : "+ applyCrsBO.getBirthFullAddressEn());

			List<CrsTaxBO> crsTaxList = applyCrsBO.getCrsTaxList();
			// One inflated row per tax country, added to the tax country list.
			for (CrsTaxBO crsTaxBO : crsTaxList) {
				LinearLayout llInsure = inflateView(R.layout.applicant_crs_tax_country_info);
				setTaxCountryInfo(llInsure,crsTaxBO);
				mLlTaxCountry.addView(llInsure);
			}
		}else{
			mLLHolderInfo.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows one tax country with either its taxpayer id or the reason it is missing.
	 */
	private void setTaxCountryInfo(LinearLayout view,CrsTaxBO crsTaxBO){
		TextView mTxTaxCountryCnEn = findView(view,R.id.tx_tax_country_cn_en);
		TextView mTxTaxCountryIdentifier = findView(view, R.id.txt_tax_country_identifier);
		TextView mTxtNoIdentifierReason = findView(view, R.id.txt_no_identifier_reason);
		TextView mTxtNotObtainIdentifier = findView(view, R.id.txt_not_obtain_identifier);
		mTxTaxCountryCnEn.setText("税收居民国(地区) : "+DataBaseLoader.getFullNameByCode(crsTaxBO.getTaxCountry()));
		//如果证件号码不为空的话
		if (!StringUtils.isEmpty(crsTaxBO.getTaxCode())){
			// With a tax code, both reason rows are hidden.
			mTxTaxCountryIdentifier.setText("税收居民国(地区)纳税人识别号 : "+crsTaxBO.getTaxCode());
			mTxtNoIdentifierReason.setVisibility(View.GONE);
			mTxtNotObtainIdentifier.setVisibility(View.GONE);
		}else {//证件号码为空
			Integer noCodeReason = crsTaxBO.getNoCodeReason();
			// Reason 1 shows a fixed reason and hides the detail row; reason 2 also shows the
			// detail text; other reasons leave both rows as inflated.
			if (noCodeReason.equals(1)) {
				mTxtNoIdentifierReason.setText("不能提供纳税人识别号原因 : 居民国(地区)不发放纳税人识别号");
				mTxtNotObtainIdentifier.setVisibility(View.GONE);
			}else if (noCodeReason.equals(2)) {
				mTxtNoIdentifierReason.setText("不能提供纳税人识别号原因 : 账户持有人未能取得纳税人识别号");
				mTxtNotObtainIdentifier.setText("未能取得纳税人识别号原因 : "+crsTaxBO.getNoCodeDetailReason());
			}
		}

	}

	/**
	 * <p>显示产品信息</p>
	 */
	private void displayProductPreview(String appliName, String insuredName,
									   List<ApplyProductBO> pbList) {
		// Adds one table row per product and sums the discounted premiums for the total line.
		ProductDao pDao = ProductDao.getInstance();

		tvAppli.setText(appliName);
		tvInsured.setText(insuredName);
		TextView tvDate = (TextView) mProductBlock.findViewById(R.id.tv_insu_date);
		tvDate.setText(parseDate(mApplyBo.getApplyDate()));

		BigDecimal premiumTotal = new BigDecimal(0);
		for (ApplyProductBO bo : pbList) {
			String pName = pDao.getProNameById(
					pDao.getDbManager(getActivity()), bo.getProductId());

			// Charge frequency 2 means years, 3 means age; other values leave the unit empty.
			Integer chargeYearInt = bo.getChargeYear();
			String chargeYear = "";
			String chargeWay = "";

			String chargeYearUnit = "";
			//缴费期限单位：2-年；3-岁
			if (bo.getChargeFreq() == 2) {
				chargeYearUnit = "年";
			} else if (bo.getChargeFreq() == 3) {
				chargeYearUnit = "岁";
			}

			// Charge year 0 is single premium; 20 with frequency 2 gives "20年" and annual payment;
			// a null charge year leaves both cells empty.
			if (chargeYearInt != null) {
				if (chargeYearInt == 0) {
					chargeYear = "趸";
				} else {
					chargeYear = chargeYearInt.toString() + chargeYearUnit;
				}
				chargeWay = chargeYearInt == 0 ? "趸交" : "年交";
			}

			// The amount is formatted with thousands separators and one decimal, e.g. 100000
			// becomes "100,000.0".
			String amountFormat = NumberUtils.format(bo.getAmount().toString(), "#,##0.0");
			String code = pDao.getProCodeById(pDao.getDbManager(getActivity()), bo.getProductId());
			// For products 4001 and 4017 the plan level 1 to 4 replaces the amount; other levels
			// keep the number.
			if (code.equals("4001") || code.equals("4017")) {
				//按保障计划等级展示保额
				Integer planLevel = bo.getBenefitLevel();
				if (planLevel != null) {
					switch (planLevel) {
						case 1:
							amountFormat = "计划一";
							break;

						case 2:
							amountFormat = "计划二";
							break;

						case 3:
							amountFormat = "计划三";
							break;

						case 4:
							amountFormat = "计划四";
							break;

						default:
							break;
					}
				}
			}

			// The discounted premium is shown in the same format as the amount.
			String premiumFormat = NumberUtils.format(bo.getDiscountPrem().toString(), "#,##0.0");

			Integer coverageYearInt = bo.getCoverageYear();
			String coverageYear = "";
			String coverageYearUnit = "";
			// Coverage type 2 means years, 3 means age; coverage year 0 shows lifetime cover.
			if(bo.getCoverageType()==2){
				coverageYearUnit = "年";
			}else if(bo.getCoverageType()==3){
				coverageYearUnit = "岁";
			}
			if (coverageYearInt != null) {
				if (coverageYearInt == 0) {
					coverageYear = "保终身";
				} else {
					coverageYear = coverageYearInt.toString() + coverageYearUnit;
				}
			}
			// The cell order must match the product row layout, see addPreviewProductItem.
			addPreviewProductItem(
					new String[]{pName, chargeWay, chargeYear, coverageYear, amountFormat, premiumFormat}
			);
			// BigDecimal sum, e.g. 1200.5 and 300 give "1,500.5".
			premiumTotal = premiumTotal.add(bo.getDiscountPrem());
		}
		tvInsuranceTotal.setText(NumberUtils.format(premiumTotal.toString(), "#,##0.0"));
	}

	/**
	 * 根据营销策略控制确定按钮是否可点击及可转化金额提示的显示
	 */
	private void controlKMHRemainAmountDisplay() {
		// Disables confirm when the tactic has premium flag 1, stage 3 or 5 and a switch flag that
		// is null or 0; otherwise enables it and hides the remaining amount row.
		MrktTacticBO mkBo = mApplyBo.getDetail().getMrktTactic();
		if (mkBo != null) {
			Integer stage = mkBo.getStage();
			Integer premFlag = mkBo.getPremFlag();
			Integer switchFlag = mkBo.getSwitchFlag();
			// A null stage or premium flag skips the restriction.
			if ( stage != null
					&& premFlag != null
					&& premFlag == 1
					&& (stage == 3 || stage == 5)
					&& (switchFlag == null ? 0 : switchFlag) == 0) {
				// 条件达成，限制点击确定
				setTxtEnable(tvConfirm, false);
				return;
			}
		}
		// Reached when there is no tactic or the condition fails.
		setTxtEnable(tvConfirm, true);
		tvKmhRemainAmount.setVisibility(View.GONE);
	}

	/**
	 * 设置提交按钮可否点击
	 * @param view
	 * @param enable 可否点击
	 */
	private void setTxtEnable (TextView view, boolean enable) {
		// Both states share the grey background; only the enabled flag and the text colour change.
		view.setEnabled(enable);
		if (enable) {
			view.setBackgroundColor(Color.parseColor("#C8C9CA"));
			view.setTextColor(Color.parseColor("#006935"));
		} else {
			view.setBackgroundColor(Color.parseColor("#C8C9CA"));
			view.setTextColor(Color.parseColor("#777777"));
		}
	}

	/**
	 * 检查可转化金额是否为空
	 * @param remainAmount
	 * @return 为null或不大于0时为true，否则为false
	 */
	private boolean checkRemainAmountIsEmpty (BigDecimal remainAmount) {
		if (remainAmount == null) {
			LogUtils.i("TTT", "remainAmount is null!");
			return true;
		} else {
			int result = remainAmount.compareTo(new BigDecimal(0));
			if (result == -1 || result == 0) {
				return true;
			}
			return false;
		}
	}

	/**
	 * Fills notice ways, print way, contacts and wish text from the service data and applicant.
	 */
	private void displayServicePreview(ApplyDetailBO bo) {
		ApplyServiceBO serviceBo = bo.getService();
		ApplyCustomerBO appli = bo.getHolder();

		tvYearReport.setText(parseReportNoticeWay(serviceBo.getReportNoticeWay()));
		tvSFNotify.setText(parseNoticeNoticeWay(serviceBo.getNoticeNoticeWay()));
		//个性化保单显示与否
		if(null != serviceBo.getPersonalPrintAbility() && serviceBo.getPersonalPrintAbility()==1){
			// Print way 1 is regular, any other value personalised; without print ability 1 the
			// row is hidden.
			tvServiePersonal.setText(serviceBo.getApplyPrintWay()==1?"常规保单":"个性化保单");
		}else{
			LlServicePersonal.setVisibility(View.GONE);
		}

		tvConfirmMobile.setText(appli.getMobile());
		tvConfirmEmial.setText(appli.getEmail());
		tvSendWord.setText(serviceBo.getWarmWish());

		//智慧营业厅条款展示
		if ("Y".equals(serviceBo.getIsSelfPrint()) && mApplyBo.getApplyStatus() == 14) {
			// Shown only when self print is "Y" and apply status is 14; the valid period is
			// inserted into the text.
			llSmartWebPlaceBlock.setVisibility(View.VISIBLE);
			tvSmartDate.setText("恭喜您，您可前往我司智慧营业厅自助打印保单。如超过"+serviceBo.getValidPeriod()+"未打印，则将转为自助打印。");
		}
	}

	/**
	 * Codes 1 to 3 map to report notice ways; this mapping differs from parseNoticeNoticeWay,
	 * where 1 and 3 are swapped.
	 */
	private String parseReportNoticeWay(Integer code) {
		String text = "未知";
		if (code != null) {
			switch (code) {
				case 1:
					text = "自助查询";
					break;
				case 2:
					text = "电子邮件";
					break;
				case 3:
					text = "纸质告知";
					break;
			}
		}
		return text;
	}

	/**
	 * Codes 1 to 5 map to notice ways; null and other codes give the unknown text.
	 */
	private String parseNoticeNoticeWay(Integer code) {
		String text = "未知";
		if (code != null) {
			switch (code) {
				case 1:
					text = "纸质告知";
					break;
				case 2:
					text = "电子邮件";
					break;
				case 3:
					text = "自助查询";
					break;
				case 4:
					text = "短信通知";
					break;
				case 5:
					text = "电话通知";
					break;
			}
		}
		return text;
	}

	/**
	 * 0, 1 and 2 map to none, no and yes; any other value leaves the text empty.
	 */
	private void displayInvoicePreview(Integer invoiceType) {
		String text = "";
		switch (invoiceType) {
			case 0:
				text = "无";
				break;

			case 1:
				text = "否";
				break;

			case 2:
				text = "是";
				break;
		}
		tvChoEInvoice.setText(text);
	}

	/**
	 * <p>显示补充资料</p>
	 */
	private void displayDatumPreview() {
		//保单类型为3时不显示补充资料
		if (Policy.getPolicyType() == 3) {
			mDatumBlock.setVisibility(View.GONE);
		} else {
			// The uploaded ready data comes from the fragment arguments; null or empty hides the
			// block.
			ArrayList<UploadedFiles> uploadedReadyData = (ArrayList<UploadedFiles>)
					getArguments().getSerializable("uploadedReadyData");
			if (uploadedReadyData != null && !uploadedReadyData.isEmpty()) {
				mDatumBlock.setVisibility(View.VISIBLE);
				ReadyDataDisplayTool tool = new ReadyDataDisplayTool(
						getActivity(), mApplyId, uploadedReadyData);
				Integer applyStatus = mApplyBo.getApplyStatus();
				// Photos are shown only while the apply status is 5 or below.
				tool.setShouldShowPhoto(applyStatus <= 5);
				tool.initRootView(mDatumBlock, false);
				tool.putViewAsData();
				AgentFeatureBO afBo = (AgentFeatureBO) BaseApplication.getInstance().getGlobalData("AgentFeatureBO");
				// The agent's necessary-information switch overrides visibility: 1 shows, 0 hides,
				// any other value keeps it shown.
				if(afBo.getNecessaryInformation()==1){
					mDatumBlock.setVisibility(View.VISIBLE);
				}else if (afBo.getNecessaryInformation()==0){
					mDatumBlock.setVisibility(View.GONE);
				}

			} else {
				mDatumBlock.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Payment details are filled only when a charge account exists; otherwise the block keeps its
	 * inflated content.
	 */
	private void displayPaymentPreview(ApplyAccountBO bo) {
		BankAccountBO drawAccount = bo.getDrawAccount();
		BankAccountBO chargeAccount = bo.getChargeAccount();

		if(chargeAccount!=null) {

			// Bank code to bank lookup from the local store; the charge account's bank must be in
			// it.
			Map<String, PayBankBO> bankMap = QueryBankDao.getAllBankMap(getActivity());

			String paymentbankName = bankMap.get(chargeAccount.getAcctBank()).getBankName();
			tvPaymentWay.setText(parsePayWayCode(bo.getPayWay()));
			tvPaymentBank.setText(paymentbankName);
			tvPaymentBCNo.setText(chargeAccount.getAcctCode());
			tvPaymentName.setText(chargeAccount.getAcctName());
			String chargeIdType = DictTool.parseIdTypeCode(chargeAccount.getAccIdType());
			tvPaymentCredenType.setText(chargeIdType);
			tvPaymentCredenNo.setText(chargeAccount.getAccIdNo());

			LinearLayout llApoinmtTransDate = findView(R.id.ll_payment_acount_preview_info7);

			// 缴费方式为16时隐藏预约转账日期，其他情况下显示预约转账日期
			if (bo.getPayWay() == 16) {
				// Pay way 16 is immediate payment, so no appointed transfer date applies.
				llApoinmtTransDate.setVisibility(View.GONE);
			} else {
				llApoinmtTransDate.setVisibility(View.VISIBLE);
				tvApoinmtTransDate.setText(parseDate(bo
						.getAppointTransDate()));
			}

			tvPaymentPayeeSame.setText(parseYesOrNoCode(bo
					.getDrawIsCharge()));
			// The payee block shows only for a draw account with a non-empty account code.
			if (drawAccount != null) {
				payeeBlock.setVisibility(View.VISIBLE);
				String payeebankName = "";
				PayBankBO payBankBO = bankMap.get(drawAccount.getAcctBank());
				if (payBankBO != null)
					payeebankName = payBankBO.getBankName();
				// An empty account code hides the block even though the fields below are still
				// filled.
				if (StringUtils.isEmpty(drawAccount.getAcctCode()))
					payeeBlock.setVisibility(View.GONE);
				else
					payeeBlock.setVisibility(View.VISIBLE);
				tvPayeeBank.setText(payeebankName);
				tvPayeeBCNo.setText(drawAccount.getAcctCode());
				tvPayeeName.setText(drawAccount.getAcctName());
				String drawIdType = DictTool.parseIdTypeCode(drawAccount.getAccIdType());
				tvPayeeCredenType.setText(drawIdType);
				tvPayeeCredenNo.setText(drawAccount.getAccIdNo());
			} else {
				payeeBlock.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Inflates a view for one insured, fills it like the applicant block and posts it into the
	 * customer list.
	 */
	private void addInsureItem(ApplyCustomerBO insu) {
		if (insu == null) {
			LogUtils.i("TTT", "被保人BO==null");
			return;
		}

		// Each insured has its own view, so its fields are local to this call.
		LinearLayout llInsure = (LinearLayout) inflateView(R.layout.insure_preview_info);

		TextView tvRelation = findView(llInsure, R.id.tv_relation);
		TextView tvInsuName = findView(llInsure, R.id.tv_name);
		TextView tvInsuSex = findView(llInsure, R.id.tv_sex);
		TextView tvInsuBirthDate = findView(llInsure, R.id.tv_born_date);
		TextView tvInsuIsSmoked = findView(llInsure, R.id.tv_smoke_or_no);
		TextView tvInsuCredenType = findView(llInsure, R.id.tv_creden_type);
		TextView mTxtCrsIdentity = (TextView) findView(llInsure, R.id.txt_crs_identity);
		LinearLayout mLlCrsIdentity = (LinearLayout) findView(llInsure, R.id.ll_crs_identity);
		TextView tvInsuCredenNo = findView(llInsure, R.id.tv_creden_no);
		TextView tvInsuValidateTo = findView(llInsure, R.id.tv_validate_to);
		TextView tvInsuMarital = findView(llInsure, R.id.tv_marital);
		TextView tvInsuMobileNo = findView(llInsure, R.id.tv_mobile_num);
		TextView tvInsuPhoneNo = findView(llInsure, R.id.tv_phone_num);
		TextView tvInsuEmail = findView(llInsure, R.id.tv_e_mail);
		TextView tvInsuNation = findView(llInsure, R.id.tv_nationality);
		TextView tvInsuCR = findView(llInsure, R.id.tv_census_register);
		TextView tvInsuHouseAddr = findView(llInsure, R.id.tv_house_addr);
		TextView tvInsuPostNo = findView(llInsure, R.id.tv_post_num);
		View llChargeAddress = findView(llInsure, R.id.ll_charge_addr);
		// Charge address rows belong to the applicant only.
		llChargeAddress.setVisibility(View.GONE);
		View llChargePostNo = findView(llInsure, R.id.ll_charge_post_num);
		llChargePostNo.setVisibility(View.GONE);
		TextView tvInsuComAddr = findView(llInsure, R.id.tv_company_addr);
		TextView tvInsuComName = findView(llInsure, R.id.tv_company_name);
		TextView tvInsuJob = findView(llInsure, R.id.tv_occupation);
		TextView tvInsuOffice = findView(llInsure, R.id.tv_job);

		// crs
		LinearLayout mInsuCrsInfo = (LinearLayout) findView(llInsure, R.id.iclu_insu_crs_info_preview);

		TextView mIvModifyCustomerCrsInfo = (TextView) findView(mInsuCrsInfo, R.id.iv_modify_customer_crs_info);
		// Each insured's CRS edit link opens the same CRS screen.
		mIvModifyCustomerCrsInfo.setOnClickListener(mModifyBtnListener);

		TextView mTxtFstNameEn = (TextView) findView(mInsuCrsInfo, R.id.txt_fst_name_en);
		TextView mTxtLstNameEn = (TextView) findView(mInsuCrsInfo, R.id.txt_lst_name_en);
		TextView mTxtNowAddressCn = (TextView) findView(mInsuCrsInfo, R.id.txt_now_address_cn);
		TextView mTxtNowAddressEn = (TextView) findView(mInsuCrsInfo, R.id.txt_now_address_en);
		TextView mTxtBornAddressCn = (TextView) findView(mInsuCrsInfo, R.id.txt_born_address_cn);
		TextView mTxtBornAddressEn = (TextView) findView(mInsuCrsInfo, R.id.txt_born_address_en);

		LinearLayout mLlTaxCountry = (LinearLayout) findView(mInsuCrsInfo, R.id.ll_tax_country);

		// Relation 6 adds the free-text description after the relation name.
		if(insu.getHoldRelaId() == 6) {
			tvRelation.setText(parseRelationCode(insu.getHoldRelaId()) + " " +insu.getHoldRelaDesc());
		} else {
			tvRelation.setText(parseRelationCode(insu.getHoldRelaId()));
		}
		tvInsuName.setText(insu.getName());
		tvInsuSex.setText(parseSexCode(insu.getGender()));

		tvInsuBirthDate.setText(parseDate(insu.getBirthday()));
		tvInsuIsSmoked.setText(parseYesOrNoCode(insu.getIsSmoked()));
		tvInsuCredenType.setText(DictTool.parseIdTypeCode(insu.getIdType()));

		Integer identity = insu.getTaxResidentIdentity();
		// The CRS identity row needs a non-exempt product and a non-null identity.
		if (!isContainUnHMProduct() || identity == null) {
			mLlCrsIdentity.setVisibility(View.GONE);
		} else {
			mTxtCrsIdentity.setText(parseIdentity(identity));
		}

		tvInsuCredenNo.setText(insu.getIdNo());
		tvInsuValidateTo.setText(parseDate(insu.getIdValidate()));
		tvInsuMarital.setText(parseMarriageCode(insu.getMarriage()));
		tvInsuMobileNo.setText(insu.getMobile());
		tvInsuPhoneNo.setText(insu.getTel_2());
		tvInsuEmail.setText(insu.getEmail());
		tvInsuNation.setText(parseCountryCode(insu.getCountryCode()));
		String registerDist = insu.getRegisterDist();
		if (!StringUtils.isEmpty(registerDist)) {
			CommonBO pac = DataBaseLoader.getProvinceAndCity(insu.getRegisterDist());
			tvInsuCR.setText(pac.getReserveName() + " " + pac.getName());
		}
		tvInsuHouseAddr.setText(insu.getLiveAddress().getFullAddr());
		tvInsuPostNo.setText(insu.getLiveAddress().getZip());
		tvInsuComAddr.setText(insu.getCorpAddress().getFullAddr());
		tvInsuComName.setText(insu.getCorpName());
		tvInsuJob.setText(insu.getJobName() + " " + insu.getJobCode());
		tvInsuOffice.setText(insu.getOffice());

		ApplyCrsBO crsBO = insu.getApplyCrsBO();
		// The insured CRS block follows the same rule as the applicant's, in setHolderCRSInfo.
		if (!isContainUnHMProduct() || crsBO == null) {
			mInsuCrsInfo.setVisibility(View.GONE);
		} else {
			mTxtFstNameEn.setText("姓 : " + crsBO.getSurname());
			mTxtLstNameEn.setText("名 : " + crsBO.getFname());
			if (!StringUtils.isEmpty(crsBO.getLiveFullAddressCn())) {
				mTxtNowAddressCn.setText("现住地址(中文) : " + crsBO.getLiveFullAddressCn());
			}
			mTxtNowAddressEn.setText("现住地址(英文或拼音) : " + crsBO.getLiveFullAddressEn());
			if (!StringUtils.isEmpty(crsBO.getBirthFullAddressCn())) {
				mTxtBornAddressCn.setText("出生地(中文) : " + crsBO.getBirthFullAddressCn());
			}
			mTxtBornAddressEn.setText("出生地(英文或拼音) : " + crsBO.getBirthFullAddressEn());

			List<CrsTaxBO> crsTaxList = crsBO.getCrsTaxList();
			for (CrsTaxBO crsTaxBO : crsTaxList) {
				LinearLayout llInsu = (LinearLayout) inflateView(R.layout.applicant_crs_tax_country_info);
				setTaxCountryInfo(llInsu, crsTaxBO);
				mLlTaxCountry.addView(llInsu);
			}
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Posted so insured and beneficiary views keep their call order.
		llCustomerInfoInner.post(new Runnable() {

			@Override
			public void run() {
				llCustomerInfoInner.addView(llInsure, lp);
			}

		});

	}

	/**
	 * Splits notices into boxes per customer and category, hides empty sections, renders each box,
	 * then shows the special agreements.
	 */
	private void displayNoticePreview(ApplyDetailBO bo) {

		// Fills mHealthNoticeData and mFinanceNoticeData, which must exist before the size checks
		// below.
		recombineNoticeData(bo.getHolder(), bo.getInsuList());

		if(mHealthNoticeData.size() == 0)
			llHealthNotice.setVisibility(View.GONE);

		if(mFinanceNoticeData.size() == 0)
			llFinanceNotice.setVisibility(View.GONE);

		for(NoticeBox box : mHealthNoticeData) {
			displayOneNoticeBox(box, mHealthNoticeSubjViewResIds, llHealthNotice);
		}

		for(NoticeBox box : mFinanceNoticeData) {
			displayOneNoticeBox(box, mFinanceNoticeSubjViewResIds, llFinanceNotice);
		}

		// 产品特殊约定与客户约定
		String productAssump = mApplyBo.getProductAssumpsit();
		String customerAssump = mApplyBo.getDetail().getAssumpsit();
		// Each agreement is shown only when its text is not empty.
		if(!StringUtils.isEmpty(productAssump)) {
			TextView tv = findView(mNotifyBlock, R.id.tv_product_assump);
			tv.setText("产品特别约定: " + productAssump);
		}

		if(!StringUtils.isEmpty(customerAssump)) {
			TextView tv = findView(mNotifyBlock, R.id.tv_customer_assump);
			tv.setText("客户特别约定: " + customerAssump);
		}
	}

	/**
	 * Adds a title for one customer's notices, then one view per subject with only its answered
	 * items visible and filled.
	 */
	private void displayOneNoticeBox(final NoticeBox box, HashMap<String, Integer> subjResId, LinearLayout llRoot) {
		String noticeCateName = parseNoticeType(box.getNoticeCate());
		LinearLayout llTitle = (LinearLayout) inflateView(R.layout.notice_preview_customer_name_title);
		TextView tvTitleInfo = findView(llTitle, R.id.tv_notice_title_info);
		// The title joins customer type, name and category name.
		tvTitleInfo.setText(box.getCustomerType()+" " + box.getCustomerName() + " 的" + noticeCateName + "询问事项");
		addViewMatchWrap(llRoot, llTitle);

		ArrayList<View> subJViews = new ArrayList<View>();
		for(NoticeSubject ns : box.getSubJList()) {

			String subjCode = ns.getSubjectCode();
			// The subject code must be in the map passed in, or inflation has no layout to use.
			View subjView = inflateView(subjResId.get(subjCode));
			for(ApplyNoticeBO bo : ns.getNoticeItems()) {
				// The binder key joins subject and item codes, e.g. subject "7" and item "c" give
				// "7c", bound by the yes-no binder.
				String siCode = subjCode + bo.getItemCode();
				// Items are found by their view tag, which must equal the item code.
				View itemView = subjView.findViewWithTag(bo.getItemCode());
				itemView.setVisibility(View.VISIBLE);
				switch(box.getNoticeCate()) {
				case 1:
					mHNDataBinders.get(siCode).bindData(itemView, bo);
					break;
				case 2:
					mFNDataBinders.get(siCode).bindData(itemView, bo);
					break;
				default:
					break;
				}
			}
			subJViews.add(subjView);
		}

		// Subjects are numbered 1, 2, 3 in their sorted order within this box.
		for(int i = 0; i < subJViews.size(); i++) {
			View view = subJViews.get(i);
			// Makes every input read-only before the view is added.
			setAllEditableViewToEnable((ViewGroup) view);
			TextView tvOrder = findView(view, R.id.order);
			tvOrder.setText(Integer.toString(i + 1));
			addViewMatchWrap(llRoot, view);
		}
	}

	/**
	 * Adds the child at full width and wrap height through the parent's queue, so adds run in call
	 * order.
	 */
	private void addViewMatchWrap(final ViewGroup parent, final View child) {
		final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		parent.post(new Runnable() {

			@Override
			public void run() {
				parent.addView(child, lp);
			}
		});
	}

	/**
	 * 1 is health, 2 is finance, any other code gives the other-notice text.
	 */
	private String parseNoticeType(Integer typeCode) {
		return typeCode.equals(1) ? "健康告知" : typeCode.equals(2) ? "财务告知" :"其他告知";
	}

	/**
	 * Groups the notice items that share a subject code within one box.
	 */
	public static class NoticeSubject implements Comparable<NoticeSubject> {

		private String subjectCode;
		private List<ApplyNoticeBO> noticeItems;
		public String getSubjectCode() {
			return subjectCode;
		}
		public void setSubjectCode(String subjectCode) {
			this.subjectCode = subjectCode;
		}
		public List<ApplyNoticeBO> getNoticeItems() {
			return noticeItems;
		}
		public void setNoticeItems(List<ApplyNoticeBO> noticeItems) {
			this.noticeItems = noticeItems;
		}

		@Override
		public int compareTo(NoticeSubject another) {
			// Compares subject codes as integers, so "10" sorts after "9"; non-numeric codes
			// throw.
			int subjCode = Integer.parseInt(this.subjectCode);
			int anoSubjCode = Integer.parseInt(another.subjectCode);
			return subjCode > anoSubjCode ? 1 : (subjCode < anoSubjCode ? -1 : 0);
		}

		@Override
		public boolean equals(Object o) {
			// Two subjects are equal when their codes are equal.
			NoticeSubject ns = (NoticeSubject) o;
			return subjectCode.equals(ns.getSubjectCode());
		}
	}

	/**
	 * Notices of one customer in one category, with the customer name and role shown in the title.
	 */
	public static class NoticeBox {
		private String customerName;
		private String customerType;
		private Integer noticeCate;

		private List<NoticeSubject> subJList;

		public NoticeBox(String customerName, String customerType,
				Integer noticeCate) {
			super();
			this.customerName = customerName;
			this.customerType = customerType;
			this.noticeCate = noticeCate;
		}
		public String getCustomerName() {
			return customerName;
		}
		public void setCustomerName(String customerName) {
			this.customerName = customerName;
		}
		public String getCustomerType() {
			return customerType;
		}
		public void setCustomerType(String customerType) {
			this.customerType = customerType;
		}
		public Integer getNoticeCate() {
			return noticeCate;
		}
		public void setNoticeCate(Integer noticeCate) {
			this.noticeCate = noticeCate;
		}
		public List<NoticeSubject> getSubJList() {
			return subJList;
		}
		public void setSubJList(List<NoticeSubject> subJList) {
			this.subJList = subJList;
		}
	}

	private void initNoticeSubjectViewResId() {
		//@formatter:off
		/* 健康告知 */
		/* 以下key值分别为 subjectCode 类型*/
		mHealthNoticeSubjViewResIds.put("1", R.layout.health_notice_preview_subject_1);
		// Health subject codes 1 to 11 and 13 have layouts.
		mHealthNoticeSubjViewResIds.put("2", R.layout.health_notice_preview_subject_2);
		mHealthNoticeSubjViewResIds.put("3", R.layout.health_notice_preview_subject_3);
		mHealthNoticeSubjViewResIds.put("4", R.layout.health_notice_preview_subject_4);
		mHealthNoticeSubjViewResIds.put("5", R.layout.health_notice_preview_subject_5);
		mHealthNoticeSubjViewResIds.put("6", R.layout.health_notice_preview_subject_6);
		mHealthNoticeSubjViewResIds.put("7", R.layout.health_notice_preview_subject_7);
		mHealthNoticeSubjViewResIds.put("8", R.layout.health_notice_preview_subject_8);
		mHealthNoticeSubjViewResIds.put("9", R.layout.health_notice_preview_subject_9);
		mHealthNoticeSubjViewResIds.put("10", R.layout.health_notice_preview_subject_10);
		mHealthNoticeSubjViewResIds.put("11", R.layout.health_notice_preview_subject_11);
		mHealthNoticeSubjViewResIds.put("13", R.layout.health_notice_preview_subject_13);

		/* 财务告知 */
		/* 以下key值分别为 subjectCode 类型*/
		mFinanceNoticeSubjViewResIds.put("1", R.layout.finance_notice_preview_subject_1);
		// Finance subject codes 1 to 11 have layouts.
		mFinanceNoticeSubjViewResIds.put("2", R.layout.finance_notice_preview_subject_2);
		mFinanceNoticeSubjViewResIds.put("3", R.layout.finance_notice_preview_subject_3);
		mFinanceNoticeSubjViewResIds.put("4", R.layout.finance_notice_preview_subject_4);
		mFinanceNoticeSubjViewResIds.put("5", R.layout.finance_notice_preview_subject_5);
		mFinanceNoticeSubjViewResIds.put("6", R.layout.finance_notice_preview_subject_6);
		mFinanceNoticeSubjViewResIds.put("7", R.layout.finance_notice_preview_subject_7);
		mFinanceNoticeSubjViewResIds.put("8", R.layout.finance_notice_preview_subject_8);
		mFinanceNoticeSubjViewResIds.put("9", R.layout.finance_notice_preview_subject_9);
		mFinanceNoticeSubjViewResIds.put("10", R.layout.finance_notice_preview_subject_10);
		mFinanceNoticeSubjViewResIds.put("11", R.layout.finance_notice_preview_subject_11);
		//@formatter:on
	}

	private void recombineNoticeData(ApplyCustomerBO applicant, List<ApplyCustomerBO> insuList) {

		// The applicant's boxes come first, then each insured's, in list order.
		mHealthNoticeData = new ArrayList<NoticeBox>();
		mFinanceNoticeData = new ArrayList<NoticeBox>();

		String appliName = applicant.getName();
		// Splits one customer's notices by category 1 and 2; a customer without notices gets no
		// box.
		List<ApplyNoticeBO> appliHealthNotice = extractNoticeBOBaseType(applicant.getNoticeList(), 1);
		List<ApplyNoticeBO> appliFinanceNotice = extractNoticeBOBaseType(applicant.getNoticeList(), 2);

		if (appliHealthNotice != null && appliHealthNotice.size() > 0) {
			NoticeBox appliHealthBox = new NoticeBox(appliName, "投保人", 1);
			appliHealthBox.setSubJList(formatNoticeBOList(appliHealthNotice));

			mHealthNoticeData.add(appliHealthBox);
		}

		if (appliFinanceNotice != null && appliFinanceNotice.size() > 0) {
			NoticeBox appliFinanceBox = new NoticeBox(appliName, "投保人", 2);
			appliFinanceBox.setSubJList(formatNoticeBOList(appliFinanceNotice));

			mFinanceNoticeData.add(appliFinanceBox);
		}

		// Each insured adds at most one health and one finance box.
		for (ApplyCustomerBO insu : insuList) {
			String insuName = insu.getName();
			List<ApplyNoticeBO> insuHealthNotice = extractNoticeBOBaseType(insu.getNoticeList(), 1);
			List<ApplyNoticeBO> insuFinanceNotice = extractNoticeBOBaseType(insu.getNoticeList(), 2);

			if (insuHealthNotice != null && insuHealthNotice.size() > 0) {
				NoticeBox insuHealthBox = new NoticeBox(insuName, "被保人", 1);
				insuHealthBox.setSubJList(formatNoticeBOList(insuHealthNotice));

				mHealthNoticeData.add(insuHealthBox);
			}

			if (insuFinanceNotice != null && insuFinanceNotice.size() > 0) {
				NoticeBox insuFinanceBox = new NoticeBox(insuName, "被保人", 2);
				insuFinanceBox.setSubJList(formatNoticeBOList(insuFinanceNotice));

				mFinanceNoticeData.add(insuFinanceBox);
			}
		}
	}

	private List<NoticeSubject> formatNoticeBOList(List<ApplyNoticeBO> noticeList) {
		// Groups notices by subject code keeping their order inside each subject, then sorts
		// subjects numerically; codes 7, 1, 7 give subject 1 with one item and subject 7 with two.
		List<NoticeSubject> list = new ArrayList<>();
		HashMap<String, NoticeSubject> map = new HashMap<String, NoticeSubject>();

		for (ApplyNoticeBO bo : noticeList) {
			String sc = bo.getSubjectCode();

			// The first item of a code creates its subject; later ones are appended to it.
			if (map.containsKey(sc)) {
				map.get(sc).getNoticeItems().add(bo);
			} else {
				NoticeSubject ns = new NoticeSubject();
				ArrayList<ApplyNoticeBO> boList = new ArrayList<ApplyNoticeBO>();
				boList.add(bo);

				ns.setSubjectCode(bo.getSubjectCode());
				ns.setNoticeItems(boList);

				map.put(sc, ns);
			}
		}

		// HashMap key order is arbitrary, so the sort below sets the final order.
		Set<String> set = map.keySet();
		for (String k : set) {
			list.add(map.get(k));
		}

		/** 排序 **/
		Collections.sort(list);

		return list;
	}

	private List<ApplyNoticeBO> extractNoticeBOBaseType(List<ApplyNoticeBO> noticeList, Integer noticeCate) {
		// Returns null for a null list, otherwise a new list with only the notices of the given
		// category.
		List<ApplyNoticeBO> newList = null;
		if (noticeList != null) {
			newList = new ArrayList<ApplyNoticeBO>();
			for (ApplyNoticeBO bo : noticeList) {
				// Called with Integer boxes, so equals compares the values.
				if (bo.getNoticeCate().equals(noticeCate)) {
					newList.add(bo);
				}
			}
		}

		return newList;
	}

	private void addBeneItem(ApplyBeneBO bene) {
		// Inflates and fills one beneficiary view, then posts it into the customer list.
		if (bene == null) {
			LogUtils.i("TTT", "受益人BO==null");
			return;
		}
		final LinearLayout llBene = (LinearLayout) inflateView(R.layout.beneficiary_preview_info);
		TextView tvRelation = findView(llBene, R.id.tv_relation);
		TextView tvName = findView(llBene, R.id.tv_name);
		TextView tvSex = findView(llBene, R.id.tv_sex);
		TextView tvBirthDate = findView(llBene, R.id.tv_born_date);
		TextView tvValidateTo = findView(llBene, R.id.tv_validate_to);
		TextView tvCredenType = findView(llBene, R.id.tv_creden_type);
		TextView tvBeneOrderd = findView(llBene, R.id.tv_benefit_orderd);
		TextView tvCredenNo = findView(llBene, R.id.tv_creden_num);
		TextView tvBeneRatio = findView(llBene, R.id.tv_benefit_ratio);
		View fanxiqianBlock = findView(llBene, R.id.ll_fanxiqian_block);
		TextView tvHouseAddr = findView(llBene, R.id.tv_house_addr);
		TextView tvComAddr = findView(llBene, R.id.tv_company_addr);
		TextView tvComName = findView(llBene, R.id.tv_company_name);
		TextView tvOccu = findView(llBene, R.id.tv_occupation);
		TextView tvNation = findView(llBene, R.id.tv_nationality);
		TextView tvMobile = findView(llBene, R.id.tv_mobile_num);
		TextView tvPhone = findView(llBene, R.id.tv_phone_num);

		// The address, job and contact block shows only when the beneficiary has a company name.
		if (!StringUtils.isEmpty(bene.getCorpName())) {
			fanxiqianBlock.setVisibility(View.VISIBLE);
			tvHouseAddr.setText(bene.getLiveAddress().getFullAddr());
			tvComAddr.setText(bene.getCorpAddress().getFullAddr());
			tvComName.setText(bene.getCorpName());
			tvOccu.setText(bene.getJobName());
			tvNation.setText(parseCountryCode(bene.getCountryCode()));
			tvMobile.setText(bene.getMp());
			tvPhone.setText(bene.getTel2());
		}

		// Relation 6 adds the free-text description.
		if (bene.getInsuRelaId() == 6) {
			tvRelation.setText(parseRelationCode(bene.getInsuRelaId()) + " " + bene.getInsuRelaDesc());
		} else {
			tvRelation.setText(parseRelationCode(bene.getInsuRelaId()));
		}
		tvName.setText(bene.getName());
		tvSex.setText(parseSexCode(bene.getGender()));
		tvBirthDate.setText(parseDate(bene.getBirthday()));
		tvValidateTo.setText(parseDate(bene.getIdValidate()));
		tvCredenType.setText(DictTool.parseIdTypeCode(bene.getIdType()));
		tvCredenNo.setText(bene.getIdNo());
		tvBeneOrderd.setText(bene.getBeneOrder().toString());
		tvBeneRatio.setText(bene.getBeneRate().toString());

		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		llCustomerInfoInner.post(new Runnable() {
			@Override
			public void run() {
				llCustomerInfoInner.addView(llBene, lp);
			}
		});
	}

	private void getContractRiskData() {
		// Sends the whole apply object; the reply goes to performContractRiskDataRespSucc.
		ProgressDialogUtils.show(getActivity(), "获取信息中..", 1028);
		Object[] params = {mApplyBo}; // 参数
		hessianRequest(1028, "getContractRiskData", params, 1, false);
	}

	/**
	 * Handles the page buttons, links, agreement checkbox and sign panels; any exception is
	 * printed so the trace exit below still runs.
	 */
	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		try {
			switch (view.getId()) {
				case R.id.tv_return_modify:

					// Once a sign mode is set the server sign status is reset; before that the
					// tactic back-to-modify call is used.
					if (signBlockShowWay != -1) {
						resetSignByWhichButton = 1;
						requestResetSignStatus(0);
					} else {
						requestKMHBackToModify();
					}

					break;
				case R.id.tv_confirm:
					/** 防暴力连击 **/
					if (mClickConfirmTime != -1 && System.currentTimeMillis() - mClickConfirmTime <= 1000) {
						break;
					}
					// With the guard above, clicks at 0 ms and 800 ms run once; one at 1500 ms
					// runs again.
					mClickConfirmTime = System.currentTimeMillis();

					AgentFeatureBO afBo = (AgentFeatureBO) app.getGlobalData("AgentFeatureBO");
					LogUtils.i("ContractReplaceRiskTips:" + afBo.getContractReplaceRiskTips());
					// "1" fetches contract risk data first, whose reply calls
					// performClickConfirmBtn; "0" or an empty value confirms directly; any other
					// value does nothing.
					if (!StringUtils.isEmpty(afBo.getContractReplaceRiskTips())) {
						String replaceRiskTips = afBo.getContractReplaceRiskTips();
						if ("1".equals(replaceRiskTips)) {
							getContractRiskData();
						} else if ("0".equals(replaceRiskTips)) {
							performClickConfirmBtn();
						}
					} else {
						performClickConfirmBtn();
					}
					break;
				case R.id.tv_return:
					popupTopFragmentController();
					break;
				case R.id.tv_link_agent_report:
					// Called directly so a pending rebuild of the signature API happens before it
					// is saved below.
					onResume();
					// Saves and finalises the signature API before the dialog takes over signing.
					performBeforeGoOtherSign();

					EinsuAgentReportBookSignDialog signActivity = new EinsuAgentReportBookSignDialog(getActivity(), mApplyBo);
					signActivity.show();
					break;
				case R.id.iclu_single_sign3:
					LogUtils.i("TTT", "click show agent sign dialog!");
					// When the copy text is required it must be done before the agent signs.
					if (hasMutiSign && !multiSignIsComplete) {
						showTipConfirmDialog("", "必须先完成38字抄录才能进行拍照签名!", 2);
						break;
					}

					onResume();

					// Recognition is set to the agent name before slot 2 opens.
					CASignConfigHelper.deployOCRCapture(mSignApi, ((com.evletix.app.einsu.model.AgentInfoBO) app.getGlobalData("AgentInfo")).getAgentName());
					int result = mSignApi.showSignatureDialog(2);
					LogUtils.i("TTT", "show agent sign dialog resultCode: " + result);
					break;
				case R.id.cb_agree_apply_know:
					onResume();
					// Stays checked only after the notice book and declaration are done, plus the
					// risk book and product explanations when they apply.
					boolean isOK = isKnowSignComplete && isAccreditDeclareReadCompleted
							&& (!hasRiskBookSign || isRiskBookSignCompleted)
							&& (!hasProdExplain || checkProdExplainReadCompleted());
					if (!isOK) {
						cbApplyKnow.setChecked(false);
						showTipConfirmDialog("", "为保障您的权益，请您完整阅读所有的人身投保提示书。", 2);
					}

					break;
				case R.id.tv_link_apply_know1:
					// The notice book XML is fetched first; its reply opens the signing dialog.
					requestGetInsureBookXmlTemplate();
					break;
				case R.id.tv_link_risk_book:
					// Server time with tag 1020 is fetched first to date the risk book.
					requestServerSystemTime(1020);
					break;
				case R.id.tv_link_product_explain:
					onResume();
					performBeforeGoOtherSign();

					// Shows the explanation list built by controlProdExplainLinkVisibility.
					new EinsuProdExplainListDialog(getActivity(), prodExplains, mApplyBo).show();
					break;
				case R.id.tv_link_apply_know2:
					// This dialog opens without saving the signature session.
					EinsuApplyAccreditDeclareDialog activity = new EinsuApplyAccreditDeclareDialog(getActivity());
					activity.show();
					break;
				case R.id.tv_link_product_service_book:
					performClickLinkProductServiceBook();
					break;
				case R.id.tv_link_38_sign:
					onResume();

					// Slot 0 of the comment type; recognition is set to the copy text itself.
					CASignConfigHelper.deployOCRCapture(mSignApi, mCommentText);

					int dialog = mSignApi.showCommentDialog(0);
					LogUtils.i("TTT", "38_sign dialog::" + dialog);
					break;

				case R.id.iclu_single_sign1:
					if (hasMutiSign && !multiSignIsComplete) {
						showTipConfirmDialog("", "必须先完成38字抄录才能进行拍照签名!", 2);
						break;
					}

					// The applicant's signature starts with a photo; the result path ends in
					// showSignatureDialog(0).
					performFaceShoot(51);
					break;

				case R.id.iclu_single_sign2:
					if (hasMutiSign && !multiSignIsComplete) {
						showTipConfirmDialog("", "必须先完成38字抄录才能进行拍照签名!", 2);
						break;
					}

					performFaceShoot(52);
					break;
			}
		} catch (Exception e) {
			// The trace exit after the catch runs even when a branch throws.
			e.printStackTrace();
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * 链接卖点书
	 */
	private void performClickLinkProductServiceBook() {
		// With double recording required, a dialog sends the user either to a sign reset or to the
		// pre-apply list; otherwise the signature session is saved and the service book product
		// list opens.
		if (isAchieveOldOrNewTwoRecord) {
			new AlertDialog(getActivity()).builder().setCancelable(false).setMsg("本单符合双录规则，请登录立保通网页端进行操作，谢谢！")
					.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A visible return-modify with a set mode means the sign status is
							// locked, so it is reset first with marker 2.
							if (tvReturnModify.getVisibility() == View.VISIBLE && signBlockShowWay != -1) {
								resetSignByWhichButton = 2;
								LogUtils.e("dev", "鎖單reset");
								requestResetSignStatus(0);
							} else {
								FragmentUtil.to(getActivity(), new EinsuPreApplyListFragmentNew(), "EinsuPreApplyListFragment");
								finalizeData();
							}
						}
					}).show();
		} else {
			onResume();
			performBeforeGoOtherSign();
			LogUtils.e("devproductList", mProductListByTianJin);
			SellServiceSignBookProductListDialog dialog = new SellServiceSignBookProductListDialog(getActivity());
			// Shows only the products collected by controlProductServiceBlockVisibility.
			dialog.show(mProductListByTianJin,mApplyBo);
		}
	}

	/** 点击其他签名前的处理工作 */
	private void performBeforeGoOtherSign() {
		// Saves the signatures under the session id and key that initSignApi restores from.
		String sessionId = String.valueOf(mApplyId) + "_preview_sign_cache_id";
		String cacheKey = "preview_sign_cache_key";
		//调用保存缓存接口
		int saveCacheResult = mSignApi.saveCacheDataWithSessionId(sessionId, cacheKey);
		LogUtils.i("TTT", "saveCacheResult: " + saveCacheResult);
		// The API is finalised after saving, so a rebuild is needed before further signing, which
		// onResume does when backFromOtherSign is set.
		mSignApi.finalizeAPI();
	}

	private void performFaceShoot(final int takePhotoId) {
		// Shows a tip dialog; only its confirm button takes the photo.
		if (mFsTipTool == null) {
			mFsTipTool = new FaceShootTipDialogTool(getActivity());
		}
		mFsTipTool.showTipDialog(new FaceShootTipDialogTool.TipDialogListener() {
			@Override public void onConfirmClick() {
				// Stored before the shot so the camera callback knows whose photo it is.
				mCurrShootPhotoIndexId = takePhotoId;

				// Front camera, 500 by 500 px, face detection on, cancelable.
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
		// No verify way asks the agent to pick one; 0 and any other value point to the web, by SMS
		// check or sky signing.
		String sign_way = "";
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
		// Blocks products 4017 for an insured without social security, then branches on apply
		// status and suspend case.
		if (checkIsSocialSecurity()) {
			showTipConfirmDialog("","不具有社会医疗保险的被保人不能投保太平爱安康特定疾病医疗保险。",2);
		} else {
			// Status 5 without suspend case 1 or 3 needs a verified signature or, failing that, a
			// full check of this page.
			if (mApplyStatus == 5 && mApplyBo.getSuspendCase() != 1 && mApplyBo.getSuspendCase() != 3) {
				// A verified apply skips scroll and signature checks.
				if (checkIsSignedVerify(mApplyBo)) {
					processTips();
				} else {
					// The page must be scrolled near its end, see checkScrollAtBottom.
					if (!checkScrollAtBottom()) {
						showTipConfirmDialog("", "请向下滑动页面,阅读所有预览信息", 2);
					} else {
						//签名合法性验证
						if(signBlockShowWay == 2){
							// Chooser mode means no sign way was picked yet.
							showNoneSelectedSignWayTip();
						} else if(signBlockShowWay == 1){

							// Sky signing needs only the agent signature on this device.
							if(agentSignIsComplete){

								processTips();
							} else {

								showTipConfirmDialog("", "代理人签名未完成!",2);
							}
						} else if(checkInputContentIsComplete()){

							// CA mode needs every signature and reading step, see
							// checkInputContentIsComplete.
							processTips();
						}
					}
				}

			} else if (mApplyStatus == 5
					&& (mApplyBo.getSuspendCase() == 1 || mApplyBo.getSuspendCase() == 3)) {
				// Suspend cases 1 and 3 go on without signature checks.
				processTips();
			} else if (mApplyStatus == 6) {
				processTips();
			} else if (mApplyStatus > 5) {
				// Statuses above 6 only close the preview.
				popupTopFragmentController();
			}

		}
	}

	private void processTips() {

		// The extra confirmation dialog appears only when the confirm text is the pre-apply submit
		// label set by the tactic stages.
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
		// Online face switch 0 goes straight to underwriting; otherwise it first asks whether the
		// products require the interview questionnaire.
		AgentFeatureBO afBo = (AgentFeatureBO) app.getGlobalData("AgentFeatureBO");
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
		// True when the first insured's social security value is 2 and any product has code 4017.
		ApplyDetailBO apdBo = mApplyBo.getDetail();
		ApplyCustomerBO acBo = apdBo.getInsuList().get(0);
		List<ApplyProductBO> productList = apdBo.getProductList();

		// 是否有社保
		if (acBo.getIsSocialSecurity() != null && acBo.getIsSocialSecurity() == 2) {
			for (ApplyProductBO apbo : productList) {
				// The code is turned into a String so it can be compared whatever type the getter
				// returns.
				String productCode = String.valueOf(apbo.getProductCode());
				if ("4017".equals(productCode)) {
					return true;
				}
			}
		}
		return false;
	}

	private void showCASignConfimTipDialog() {
		// Tells the user the signing is certified; its button sends only the agent signature in
		// sky mode, or every signature in CA mode.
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
				// Mode 1 sends the agent signature with applyCASignNew; any other mode uses
				// applyCASignCommon.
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
		// Resets the server sign status of the apply; the sign type is sent as passed.
		int actionTag = 1024;
		ProgressDialogUtils.show(getActivity(), "请求返回修改中...", actionTag);
		Object[] params =
				new Object[] { mUserId, mApplyId, 3, Global.deviceID, signType };
		hessianRequest(actionTag, "resetSigStatus", params, 1, false);
	}

	private void performResetSignStatusRespSucc(Object resData) {
		// On success leaves for the pre-apply list and runs finalizeData; otherwise shows code and
		// error text.
		Results r = (Results) resData;

		int resultCode = r.getResultCode();
		if (resultCode == 1) {
			FragmentUtil.to(getActivity(), new EinsuPreApplyListFragmentNew(),
					"EinsuPreApplyListFragment");
			finalizeData();
		} else {
			showTipConfirmDialog("", "请求返回修改失败!\n" + r.getResultCode() + "-" + r.getErrDesc(), 2);
		}
	}

	private void performContractRiskDataRespSucc(Object resData) {
		// A null reply does nothing; otherwise the entries are printed and, when isPrompt is "0",
		// the listed policies are shown before going on.
		if (resData != null) {

			Map<String, Object> data = (Map<String, Object>) resData;
			Set<Map.Entry<String, Object>> set = data.entrySet();
			Iterator<Map.Entry<String, Object>> it = set.iterator();
			// Logging only; the map is not changed.
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				System.out.println("key:" + entry.getKey());
				System.out.println("value:" + entry.getValue());
			}
			// Any isPrompt other than "0", or an empty map, goes straight on to confirmation.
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
						// Each policy line joins its code, time and service name.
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
								// Calls performClickConfirmBtn directly, so the risk data is not
								// fetched again.
								performClickConfirmBtn();
							}
						}).setNegativeButton("否", new View.OnClickListener() {
					@Override public void onClick(View v) {

					}
				}).show();
			} else {
				// Proceeds exactly as if no risk check had been configured.
				performClickConfirmBtn();
			}
		}
	}

	/**
	 * 空中签名
	 */
	private void requestSkySignAgentSign() {
		// Sends the signature request of the agent-only API with its MD5, sign category 1; the
		// reply goes to performSkySignAgentSignRespSucc.
		int actionTag = 1025;
		ProgressDialogUtils.show(getActivity() , "上传电子签名中...", actionTag);
		Long agentId = mApplyBo.getDetail().getAgentInfo().getAgentId();
		String geoXY = (String) BaseApplication.getInstance().getGlobalData("geoXY");
		byte[] data = null;
		// 第三方生成的签名xml
		String sign_xml = mSignApi.genSignRequest().toString();
		try {
			data = sign_xml.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The MD5 lets the server check the payload it receives.
		String dataMd5 = EncryptionMD.encryptMD5ToString(data);

		// Sign category 1 is sent in both the sky and the CA upload.
		int signCate = 1;
		Object[] params = new Object[] { mUserId, mApplyId, agentId, 3, Global.deviceID, geoXY, data, dataMd5, signCate };
		hessianRequest(actionTag, "applyCASignNew", params, 1, false);
	}

	/**
	 * 空中签名结果处理
	 */
	private void performSkySignAgentSignRespSucc(Object resData) {
		// Success starts the agent image upload 1012, whose reply confirms the apply in sky mode;
		// failure shows the error dialog.
		Results r = (Results) resData;
		int resultCode = r.getResultCode();
		if (resultCode == 1) {
			// Only the agent image is uploaded in sky mode.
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
		// A dialog with the server's error text; its button decides whether to leave the page.
		DialogHelper.showChoiceDialog(getActivity(), "", r.getErrDesc(), "确定", new DialogHelper.DialogYesNoBtnClickBack() {
			@Override public void onYesNoButtonClick(int resultBtnTag) {
				// Error code "air_sign_error_1" keeps the user here; any other code goes to the
				// pre-apply list and clears data.
				if(!r.getErrCode().equals("air_sign_error_1")){
					FragmentUtil.to(getActivity(), new EinsuPreApplyListFragmentNew(),
							"EinsuPreApplyListFragment");
					finalizeData();
				}
			}
		});
	}

	private void requestCheckABCRule() {
		// Pre-underwriting; both its success and its failure continue to load the apply.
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
		// Asks whether the products need the interview questionnaire; the reply is a Boolean.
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
		// The staff id is parsed as a long and sent as the agent id.
		long agentId = Long.valueOf(BaseApplication.getUser_2().getRawStaffId());
		Object[] params = new Object[]{agentId};
		ProgressDialogUtils.show(getActivity(), "正在获取用户面谈问卷...", actionTag);
		hessianRequest(actionTag, "queryUserQuestionnaires", params, 1, false);
	}

	/**
	 * 核保
	 */
	private void requestCheckApply() {
		// Underwriting check; the reply goes to performCheckApplyRespSucc.
		int actionTag = 1017;
		ProgressDialogUtils.show(getActivity(), "规则校验中...", actionTag);
		// Uses an empty string when no IMEI or MAC address is available.
		String deviceID = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
		Object[] params = new Object[] { mUserId, mApplyId, 3, deviceID };
		hessianRequest(actionTag, "checkApply", params, 1, false);
	}

	private void requestApplyBO() {
		// Loads the apply; the "useQueryApplyDetail" argument chooses between the two server
		// methods.
		int actionTag = 1001;
		ProgressDialogUtils.show(getActivity(), "加载保单信息中...", actionTag);
		Object[] params = new Object[] { mUserId, mApplyId, 3, Global.deviceID };
		String methodName = "";
		Bundle b = getArguments();
		// A missing argument reads as false and uses getPreviewApplyBo.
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
		// Fetches the signing XML template; the reply stores it and loads the apply a second time.
		int actionTag = 1002;
		ProgressDialogUtils.show(getActivity(), "获取签名模板中...", actionTag);
		Object[] params = new Object[] { mUserId, mApplyId, 3, Global.deviceID };
		hessianRequest(actionTag, "queryApplyXml", params, 1, false);
	}

	/**
	 * 获取系统时间
	 */
	private void requestServerSystemTime(int actionTag) {
		// One time request shared by tags 1019 for the tactic, 1020 for the risk book and 1027 for
		// the QR countdown.
		Object[] params = new Object[] { 3, Global.deviceID };
		ProgressDialogUtils.show(getActivity(), "获取服务器时间...", actionTag);
		hessianRequest(actionTag, "getSystimeFromDatasource", params, 1, false);
	}

	/**
	 * 卖点书签名模板
	 */
	private void requestGetInsureBookXmlTemplate() {
		// Fetches the notice book signing XML with the shared task tag 10021.
		int actionTag = 10021;
		ProgressDialogUtils.show(getActivity(), "获取签名模板中...", actionTag);
		Object[] params = new Object[] { mUserId, mApplyId, 3, Global.deviceID };
		hessianRequest(actionTag, "queryPdfXml", params, 1, false);
	}

	private void requestConfirmApply()
	{
		// Final confirmation; a reply with result code 3 opens the transit screen.
		ProgressDialogUtils.show(getActivity(), "\u6295\u4fdd\u7533\u8bf7\u786e\u8ba4\u4e2d...", 1003);
		String deviceId = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
		Object[] params = new Object[] { mUserId, mApplyId, 3, deviceId};
		hessianRequest(1003, "confirmInsureApply", params, 1, false);
	}

	private void requestApplySign()
	{
		try
		{
			// Uploads the CA signatures of applicant, first insured and agent; a thrown error is
			// printed and leaves the progress dialog open.
			ProgressDialogUtils.show(getActivity(), "\u4e0a\u4f20\u7535\u5b50\u7b7e\u540d\u4e2d...", 1004);
			String deviceId = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();

			// The signature API builds the request from all slots signed so far.
			String signStr = this.mSignApi.genSignRequest().toString();
			byte[] content = signStr.getBytes("utf-8");

			// The ids of the applicant, first insured and agent are sent with the content.
			Long holderId = mApplyBo.getDetail().getHolder().getAppCustId();
			Long insuId = mApplyBo.getDetail().getInsuList().get(0).getAppCustId();
			Long agentId = mApplyBo.getDetail().getAgentInfo().getAgentId();
			String md5Key = null;
			// content comes from getBytes and is never null, so the MD5 is always computed.
			if (content != null)
				md5Key = EncryptionMD.encryptMD5ToString(content);

			// 投保人、被保人和代理人签名上传请求信息
			HashMap<String, Object> args = new HashMap<>();
			args.put("userId", mUserId);
			args.put("applyId", mApplyId);
			args.put("holderId", holderId);
			args.put("insuId", insuId);
			args.put("agentId", agentId);
			args.put("deviceType", 3);
			args.put("deviceId", deviceId);
			args.put("geoXY", getGeoXY());
			args.put("md5Key", md5Key);
			args.put("signCate", 1);

			// The argument map, the signature bytes, device type 3 and the device id.
			Object[] params = new Object[] {args , content, 3, Global.deviceID};
			hessianRequest(1004, "applyCASignCommon", params, 1, false);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void requestUploadFile(int actionTag)
	{
		// Uploads one cached image picked by task tag, with its MD5; the reply chains the next
		// tag.
		ProgressDialogUtils.show(getActivity(), "\u4e0a\u4f20\u6587\u4ef6\u4e2d...", actionTag);
		String deviceId = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();

		byte[] content = null;
		int fileCate = 0;
		int pageNo = 1;
		int subResType = 0;
		Long subResId = 0L;

		// 1008 and 1009 are photos of applicant and first insured, 1010 and 1011 their signatures,
		// 1012 the agent signature, 1013 the copy-text signature.
		if (actionTag == 1008)
		{
			fileCate = 1;
			subResType = 1;
			subResId = mApplyBo.getDetail().getHolder().getAppCustId();
			content = mSignCacheTool.getSignPhoto("preview_appli_photo");
		}
		else if (actionTag == 1009)
		{
			fileCate = 1;
			subResType = 1;
			subResId = mApplyBo.getDetail().getInsuList().get(0).getAppCustId();
			// Without an insured signature the applicant's photo is uploaded for the insured as
			// well.
			if (hasInsureSign)
				content = mSignCacheTool.getSignPhoto("preview_insure_photo");
			else
				content = mSignCacheTool.getSignPhoto("preview_appli_photo");
		}
		else if (actionTag == 1010)
		{
			fileCate = 4;
			subResType = 1;
			subResId = mApplyBo.getDetail().getHolder().getAppCustId();
			content = mSignCacheTool.getSignPhoto("preview_appli_sign_img");
		}
		else if (actionTag == 1011)
		{
			fileCate = 4;
			subResType = 1;
			subResId = mApplyBo.getDetail().getInsuList().get(0).getAppCustId();
			if (hasInsureSign)
				content = mSignCacheTool.getSignPhoto("preview_insure_sign_img");
			else
				content = mSignCacheTool.getSignPhoto("preview_appli_sign_img");
		}
		else if (actionTag == 1012)
		{
			// Sub-resource type 4 with the agent id.
			fileCate = 4;
			subResType = 4;
			subResId = mApplyBo.getDetail().getAgentInfo().getAgentId();
			content = mSignCacheTool.getSignPhoto("preview_agent_sign_img");
		}
		else if (actionTag == 1013)
		{
			// File category 7, tied to the apply id.
			fileCate = 7;
			subResType = 4;
			subResId = mApplyBo.getApplyId();
			content = mSignCacheTool.getSignPhoto("preview_38words_sign_img");
		}

		// MD5 of the cached bytes.
		String md5Key = EncryptionMD.encryptMD5ToString(content);

		Object[] params = new Object[] { mUserId, mApplyId, subResType, subResId,
				3, deviceId, content, fileCate, pageNo,
				md5Key};
		hessianRequest(actionTag, "uploadFile", params, 1, false);
	}

	private void requestKMHBackToModify()
	{
		// Asks the server to reset the apply status so it can be edited.
		ProgressDialogUtils.show(getActivity(), "\u8bf7\u6c42\u8fd4\u56de\u4fee\u6539\u4e2d...", 1018);
		Long agentId = mApplyBo.getDetail().getAgentInfo().getAgentId();
		Object[] params = new Object[] { agentId, mApplyBo.getApplyId(), 3, Global.deviceID};
		hessianRequest(1018, "resetApplyStatus", params, 1, false);
	}

	private void performKMHBackToRespSucc(Object resData)
	{
		// A null reply stays on the page with a tip.
		if (resData == null)
		{
			showTipConfirmDialog("", "\u8bf7\u6c42\u8fd4\u56de\u4fee\u6539\u6570\u636e\u5f02\u5e38resData==null", 2);
			return;
		}

		Results r = (Results) resData;
		if (r.getResultCode() == 1)
		{
			// Success opens the product info screen and clears signature data.
			FragmentUtil.to(getActivity(), new EinsuProductInfoFragment());
			finalizeData();
		}
		else
			showTipConfirmDialog("", "\u8bf7\u6c42\u8fd4\u56de\u4fee\u6539\u5931\u8d25!\n" + r.getErrDesc(), 2);
	}

	// 查找问卷
	private void requestfindQuestionnaire(String applyID)
	{
		// Looks up the questionnaire by apply id; a found id loads the full questionnaire.
		ProgressDialogUtils.show(getActivity(), "\u67e5\u627e\u95ee\u5377\u4e2d..", 1015);
		Object[] params = new Object[] { applyID, 3, PhoneUtils.getIMEIOrMacAddress() };
		hessianRequest(1015, "findQuestionnaireIdBySendId", params, 1, false);
	}

	// 获取问卷详情
	private void requestLoadQuestionnaireBOAll(String questionnaireId)
	{
		// Loads the full questionnaire; its reply stores it in the application.
		ProgressDialogUtils.show(getActivity(), "\u83b7\u53d6\u95ee\u5377\u8be6\u60c5\u4e2d..", 1016);
		Object[] params = new Object[] { questionnaireId, 3, PhoneUtils.getIMEIOrMacAddress() };
		hessianRequest(1016, "loadQuestionnaireBOAll", params, 1, false);
	}

	private boolean checkInputContentIsComplete()
	{
		// Collects every missing signing or reading step into one tip and returns false when any
		// is missing.
		StringBuilder tipSb = new StringBuilder();
		boolean isComplete = true;

		boolean isAppliSignOK = appliSignIsComplete;
		// The insured and copy-text signatures count as done when they are not required.
		boolean isInsureSignOK = !hasInsureSign || insureSignIsComplete;
		boolean isMultiSignOK = !hasMutiSign || multiSignIsComplete;
		boolean isAgentSignOK = agentSignIsComplete;

		// True only when all four signatures required here are done.
		boolean isPhotoSignComplete = isAppliSignOK && isInsureSignOK && isMultiSignOK && isAgentSignOK;

		// Only when nothing at all is done does it show the short tip; otherwise each missing step
		// is listed.
		if (!isPhotoSignComplete && !isKnowSignComplete && !isAccreditDeclareReadCompleted && !isAgentReportSignComplete)
		{
			tipSb.append("\u4e3a\u4fdd\u969c\u60a8\u7684\u6743\u76ca\uff0c\u8bf7\u5b8c\u6210\u9884\u89c8\u9875\u9762\u7684\u62cd\u7167\u7b7e\u540d!\n");
			showTipConfirmDialog("\u7cfb\u7edf\u63d0\u793a", tipSb.toString(), 2);
			isComplete = false;
		}
		else
		{
			// The photo signature line mentions the copy text when hasMutiSign is true.
			if (!isPhotoSignComplete)
			{
				if (hasMutiSign)
					tipSb.append("\u8bf7\u60a8\u5b8c\u621038\u5b57\u7684\u7b7e\u7f72\u53ca\u6295\u4fdd\u786e\u8ba4\u7684\u62cd\u7167\u7b7e\u5b57!\n");
				else
					tipSb.append("\u8bf7\u60a8\u5b8c\u6210\u6295\u4fdd\u786e\u8ba4\u7684\u62cd\u7167\u7b7e\u5b57!\n");
				isComplete = false;
			}
			// The map published in oninitCenterView is read back from the application.
			isSellBookHasSignedMap = (HashMap<Long, Boolean>) BaseApplication.getInstance().getGlobalData("isSellBookHasSignedMap");
			if (mProductListByTianJin.size() > 0)
			{
				for (int i = 0; i < mProductListByTianJin.size(); i++)
				{
					// A product with no entry, or false, fails; the loop stops at the first one.
					Boolean aBoolean = isSellBookHasSignedMap.get(mProductListByTianJin.get(i).getProductId());
					if (aBoolean == null)
					{
						tipSb.append("\u8bf7\u5148\u5b8c\u6210\u6240\u6709\u4eba\u8eab\u4fdd\u9669\u4ea7\u54c1\u9500\u552e\u670d\u52a1\u786e\u8ba4\u4e66\uff0c\u8c22\u8c22\uff01\n");
						isComplete = false;
						break;
					}
					else if (aBoolean != null && !aBoolean)
					{
						tipSb.append("\u8bf7\u5148\u5b8c\u6210\u6240\u6709\u4eba\u8eab\u4fdd\u9669\u4ea7\u54c1\u9500\u552e\u670d\u52a1\u786e\u8ba4\u4e66\uff0c\u8c22\u8c22\uff01\n");
						isComplete = false;
						break;
					}
				}

			}
			// Each reading flag adds its own line when not done.
			if (!isKnowSignComplete)
			{
				tipSb.append("\u8bf7\u60a8\u5b8c\u6574\u9605\u8bfb\u6240\u6709\u7684\u4eba\u8eab\u6295\u4fdd\u63d0\u793a\u4e66\u5e76\u7b7e\u5b57!\n");
				isComplete = false;
			}

			if (!isAccreditDeclareReadCompleted)
			{
				tipSb.append("\u8bf7\u60a8\u5b8c\u6574\u9605\u8bfb\u6240\u6709\u7684\u6295\u4fdd\u987b\u77e5\u53ca\u58f0\u660e\u4e0e\u6388\u6743!\n");
				isComplete = false;
			}
			if (!isAgentReportSignComplete) {
				tipSb.append("\u8bf7\u4ee3\u7406\u4eba\u586b\u5199\u3010\u4ee3\u7406\u4eba\u62a5\u544a\u4e66\u3011\u5e76\u7b7e\u5b57!\n");
				isComplete = false;
			}
			// The agreement checkbox must be ticked as well.
			if (!cbApplyKnow.isChecked())
			{
				tipSb.append("\u8bf7\u60a8\u9605\u8bfb\u4eba\u8eab\u6295\u4fdd\u63d0\u793a\u4e66\u3001\u4ea7\u54c1\u6761\u6b3e\u3001\u4ea7\u54c1\u8bf4\u660e\u4e66\u3001\u8d39\u7387\u8868\uff1b\u6295\u4fdd\u987b\u77e5\u53ca\u58f0\u660e\u4e0e\u6388\u6743!\n");
				isComplete = false;
			}

			if (!isComplete)
				showTipConfirmDialog("\u7cfb\u7edf\u63d0\u793a", tipSb.toString(), 2);
		}
		return isComplete;
	}

	private void performConfirmApplyRespSucc(Object resData)
	{
		// Result code 3 is the success case of the confirm call.
		if (resData == null)
		{
			ToastUtils.showLong("\u6295\u4fdd\u7533\u8bf7\u786e\u8ba4\u54cd\u5e94\u6570\u636e\u5f02\u5e38");
		}
		else
		{
			Results r = (Results) resData;
			// Marks the apply's message status before leaving for the transit screen.
			if (r.getResultCode() == 3)
			{
				ApplyMqStatusDao applyMqStatusDao = new ApplyMqStatusDao();
				applyMqStatusDao.setMqStatus(mApplyBo.getApplyCode(), "CONFIRM_APPLY_OR_AUTOUW_MG_STATUS", true);
				applyMqStatusDao.closeDb();
				jumpToApplyConfirmTransit(mApplyBo);
			}
			else
				showTipConfirmDialog("", "\u6295\u4fdd\u786e\u8ba4\u7533\u8bf7\u5931\u8d25\n" + r.getErrDesc(), 2);

			LogUtils.i("TTT", "confirmApply result : " + r.getResultCode() + "  resultErrDesc : " + r.getResultDesc());
		}
	}

	private void performGetSignXmlRespSucc(Object resData)
	{
		// Stores the template and sets isSecond, so the next apply reply goes to
		// performGetApplyBoRespSucc.
		this.mSignXml = resData.toString();
		isSecond = true;
		requestApplyBO();
	}

	// 获取人身投保提示书签名xml后弹出签名对话框
	private void performGetInsureBookSignXmlRespSucc(Object resData)
	{
		// A null reply shows a tip and opens no dialog.
		if (resData == null){
			showTipConfirmDialog("", "\u83b7\u53d6\u4eba\u751f\u6295\u4fdd\u63d0\u793a\u4e66\u7b7e\u540d\u6a21\u677f\u6570\u636e\u5f02\u5e38resData==null", 2);
			return;
		}
		// Saves the signature session before the notice book dialog opens.
		onResume();
		performBeforeGoOtherSign();
		String xmlData = (String) resData;
		EinsuApplyKnowSignDialog applyKnowSignActivity = new EinsuApplyKnowSignDialog(getActivity(), mApplyBo, xmlData);
		applyKnowSignActivity.show();
	}

	// 机构117下的人身险产品，若符合缴费/保障期间条件，需完成产品销售服务确认书
	private void controlProductServiceBlockVisibility(List<ApplyProductBO> prodList)
	{
		// For first-level organ 117, collects life products (insuType 1) with a charge year above
		// 1, or single premium with a coverage year above 1 or coverage type 1; charge year 10
		// qualifies, 1 does not, 0 with 20-year coverage does.
		mProductListByTianJin.clear();
		ApplyAgentBO mAgent = (ApplyAgentBO) app.getGlobalData("ApplyAgentBO");
		String investOrganCode = mAgent.getOrganId();
		String firstOrganId = CheckOrganTool.getFirstOrganId(investOrganCode);
		LogUtils.e("zmlmAgent",mAgent);
		LogUtils.e("zmlfirstOrganId",firstOrganId);
		LogUtils.e("zmlprodList",prodList);
		if (firstOrganId.equals("117"))
		{
			for (int i = 0; i < prodList.size(); i++)
			{
				ApplyProductBO applyProductBO = prodList.get(i);
				// Charge and coverage years are unboxed here, so they must be set on life
				// products.
				if (applyProductBO.getInsuType() == 1 && (
						(applyProductBO.getChargeYear() > 1) ||
								((applyProductBO.getChargeYear() == 0) && (applyProductBO.getCoverageYear() > 1 ||
										applyProductBO.getCoverageType() == 1))))
				{
					mProductListByTianJin.add(applyProductBO);
				}
			}
			if (mProductListByTianJin.size() > 0)
				llProductServiceBookBlock.setVisibility(View.VISIBLE);
		}
	}

	// 任一产品 investType 为 1、2、3 或 busiType 为 2 时显示38字签署板块，否则隐藏
	private void controlMultiSignBlockVisibility(List<ApplyProductBO> prodList)
	{
		// Shows the copy-text block when any product has invest type 1, 2 or 3 or business type 2,
		// and sets hasMutiSign, which initSignApi reads.
		ProductDao productDao = ProductDao.getInstance();
		DbManager dbutils = productDao.getDbManager(getActivity());

		for (ApplyProductBO prodBo : prodList)
		{
			ProductLifeBO p = productDao.getLifeBOById(dbutils, prodBo.getProductId());
			Integer investType = p.getInvestType();
			Integer busiType = p.getBusiType();

			if ((investType != null && (investType.equals(1) || investType.equals(2) || investType.equals(3))) ||
					(busiType != null && busiType.equals(2)))
			{
				llMultiSignOuterBlock.setVisibility(View.VISIBLE);
				hasMutiSign = true;
				LogUtils.i("TTT", "controlMultiSignBlockVisibility() : hasMultiSign!");

				// Stops at the first match; with none, the block is hidden and the flag cleared.
				return;
			}
		}
		llMultiSignOuterBlock.setVisibility(View.GONE);
		hasMutiSign = false;
	}

	// 机构108、125下，符合类型且有产品说明书的产品，显示产品说明书链接
	private void controlProdExplainLinkVisibility(List<ApplyProductBO> prodList)
	{
		// For first-level organs 108 and 125, collects products with business type 2 or 3 or
		// invest type 1 to 3 that have an explanation.
		ApplyAgentBO mAgent = (ApplyAgentBO) app.getGlobalData("ApplyAgentBO");
		String investOrganCode = mAgent.getOrganId();
		String firstOrganId = CheckOrganTool.getFirstOrganId(investOrganCode);
		if (firstOrganId.equals("108") || firstOrganId.equals("125"))
		{
			List<String> existedProdExplains = DictTool.getExistedProdExplains();

			ProductDao productDao = ProductDao.getInstance();
			DbManager dbutils = productDao.getDbManager(getActivity());

			// A new list on each call, so repeated calls do not add duplicates.
			prodExplains = new ArrayList<>();
			for (ApplyProductBO prodBo : prodList)
			{
				ProductLifeBO p = productDao.getLifeBOById(dbutils, prodBo.getProductId());
				Integer investType = p.getInvestType();
				Integer busiType = p.getBusiType();
				LogUtils.i("TTT", investType + "---" + busiType);
				if ((busiType != null && (busiType.equals(2) || busiType.equals(3))) ||
						(investType != null && (investType.equals(1) || investType.equals(2) || investType.equals(3))))
				{
					// Only product codes listed in the dictionary's explanation set count.
					boolean isSelected = existedProdExplains.contains(prodBo.getProductCode());
					if (isSelected)
					{
						tvProdExplainLink.setVisibility(View.VISIBLE);
						hasProdExplain = true;

						EinsuProdExplainListDialog.ProdExplain pe = new EinsuProdExplainListDialog.ProdExplain(prodBo);
						pe.setProbFullName(p.getProductName());
						prodExplains.add(pe);
					}
				}
			}
		}
	}

	private boolean checkProdExplainReadCompleted()
	{
		// An empty list counts as read.
		boolean isCompleted = true;
		for (EinsuProdExplainListDialog.ProdExplain pe : prodExplains)
		{
			if (!pe.isHaveRead())
			{
				isCompleted = false;
				break;
			}
		}
		return isCompleted;
	}

	private void controlRiskBookVisibility() {
		// For first-level organ 112 the risk book link shows and its signing becomes required.
		ApplyAgentBO mAgent = (ApplyAgentBO) app.getGlobalData("ApplyAgentBO");
		String organId = mAgent.getOrganId();
		if (CheckOrganTool.getFirstOrganId(organId).equals("112")) {
			tvRiskBookLink.setVisibility(View.VISIBLE);
			hasRiskBookSign = true;
		}
	}

	/**
	 * 将xml输出到文件 template_xml.txt
	 *
	 * @param xml
	 */
	private void outputXmlTemplate(String xml) {
		String rootPath = FileHelper.getExternalFilesDir(getActivity()).getAbsolutePath();
		LogUtils.i("TTT", "ouputXmlTemplate rootPath : " + rootPath);
		try {
			FileOutputStream fos = getActivity().openFileOutput("template_xml.txt", Context.MODE_PRIVATE);

			fos.write(xml.getBytes("UTF-8"));

			//关闭流
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理上传电子签名成功
	 *
	 * @param resData
	 */
	private void performApplySignRespSucc(Object resData) {
		// Success starts the upload chain with the applicant photo.
		if (resData == null) {
			ToastUtils.showLong("上传电子签名数据异常");
		} else {
			Results r = (Results) resData;
			if (r.getResultCode() == 1) {//签名成功
				//签名成功后, 上传文件
				requestUploadFile(1008);
			} else {
				LogUtils.i("TTT", "applySign ErrDesc : " + r.getErrDesc());
				LogUtils.i("TTT", "applySign ErrCode : " + r.getErrCode());
				LogUtils.i("TTT", "applySign ResultDesc : " + r.getResultDesc());
				showTipConfirmDialog("", "上传电子签名失败" + "\n" + r.getErrDesc(), 2);
			}
		}
	}

	private boolean checkIsSignedVerify(ApplyBO bo) {
		// True only when the verify result equals 1.
		Integer isVerify = bo.getVerifyResult();
		bo.getVerifyWay();
		return isVerify.equals(1);
	}

	/**
	 * 取保单详情成功后，得到mApplyBo
	 *
	 * @param resData
	 */
	private void performGetApplyBoRespSucc(Object resData) {
		// Stores the apply, sets up the sky-sign query tool, checks double recording and then
		// either fetches server time or displays directly.
		if (resData == null) {
			ToastUtils.showLong("获取保单详情响应数据异常resData==null");
		} else {
			mApplyBo = (ApplyBO) resData;

			// The tool reuses this apply's detail instead of querying it again.
			mSSQTool = new SkySignQueryTool(getActivity());
			mSSQTool.setApplyDetailBo(mApplyBo.getDetail());
			mSSQTool.setShouldQueryApplyDetail(false);

			mApplyStatus = mApplyBo.getApplyStatus();
			LogUtils.i("TTT", "mApplyBo.getApplyStatus() : " + mApplyStatus);
			// 判断是否完成两录
			if (("N".equals(mApplyBo.getTwoRecordFlag()) || StringUtils.isEmpty(mApplyBo.getTwoRecordFlag()))) {
				// The old double recording check sends tag 999 only when the applicant's birthday
				// is set.
				saleTwoRecode();
				isAchieveOldOrNewTwoRecord = false;
			} else {
				isAchieveOldOrNewTwoRecord = true;
			}

			MrktTacticBO mrktBo = mApplyBo.getDetail().getMrktTactic();
			//KMH开启并且活动不为空的时候，才去请求服务器系统时间
			if (Global.KMHIsOpen && mrktBo != null) {
				// performDisplay runs after the time reply, since the tactic countdowns start from
				// server time.
				requestServerSystemTime(1019);
			} else {
				//否则不获取服务器系统时间，直接进行页面显示
				performDisplay();
			}
		}
	}

	private void performGetServerSysTiemRespSucc(Object resData) {
		// A missing or unparsable time offers a retry dialog; otherwise display continues.
		if (resData == null) {
			showReqKMHTimeInfoFailTip("获取服务器时间数据异常resData==null");
		} else {
			String timeStr = (String) resData;//服务器时间字符串
			LogUtils.i("TTT", "performGetServerSysTiemRespSucc--timeStr: " + timeStr);

			// Parsed as "yyyy-MM-dd HH:mm:ss"; null marks a bad reply.
			Date serverDate = TimeUtils.string2Date(timeStr, "yyyy-MM-dd HH:mm:ss");
			if (serverDate == null) {
				showReqKMHTimeInfoFailTip("解析服务器系统时间异常!");
			} else {
				mServerDate = serverDate;
				performDisplay();
			}
		}
	}

	/**
	 * 查询产品是否需要面谈问卷成功回调
	 *
	 * @param resData
	 */
	private void performProductIsCheckApplyrespSucc(Object resData) {
		// true requires the interview questionnaire check; false goes straight to underwriting.
		if (resData == null) {
			ToastUtils.showLong("获取保单详情响应数据异常resData==null");
		} else {
			boolean isProductCheckApply = (Boolean) resData;
			if (isProductCheckApply == true) {
				//需要查询面谈问卷
				requestQueryUserQuestionnaires();
			} else {
				//不需要查询面谈问卷
				requestCheckApply();
			}
		}
	}

	/**
	 * 获得服务器时间成功，跳转到风险告知书签名界面
	 *
	 * @param resData
	 */
	private void performGetServerSysTimeForRiskBookSignRespSucc(Object resData) {

		// Saves the signature session, formats the server date and opens the risk book screen with
		// it.
		if (resData == null) {
			showTipConfirmDialog("", "获取服务器时间数据异常resData==null", 2);
		} else {
			//执行即将跳走需要执行做的操作
			performBeforeGoOtherSign();

			String timeStr = (String) resData;//服务器时间字符串
			LogUtils.i("TTT", "timeStr: " + timeStr);

			// The date is shown as year, month and day in the book.
			Date date0 = TimeUtils.string2Date(timeStr, "yyyy-MM-dd HH:mm:ss");
			Date date1 = date0;
			String dateStr = TimeUtils.date2String(date1, "yyyy年MM月dd日");

			EinsuRiskBookSignFragment ebFragment = new EinsuRiskBookSignFragment();
			Bundle b = new Bundle();
			b.putSerializable("applyBo", mApplyBo);
			b.putString("dateStr", dateStr);
			ebFragment.setArguments(b);
			FragmentUtil.to(getActivity(), ebFragment);
		}
	}

	/**
	 * 获得服务器时间成功，计算剩余分钟数并启动二维码倒计时
	 *
	 * @param resData
	 */
	private void performGetServerSysTimeForQRRespSucc(Object resData) {
		// Countdown end = server time plus the timeout minus minutes already elapsed since signing
		// started.
		if (resData == null) {
			showTipConfirmDialog("", "获取服务器时间数据异常resData==null", 2);
		} else {
			String timeStr = (String) resData;//服务器时间字符串
			LogUtils.i("TTT", "timeStr: " + timeStr);
			Date serverTime = TimeUtils.string2Date(timeStr, "yyyy-MM-dd HH:mm:ss");
			Date airSignStartTime = mApplyBo.getSignStartTime();
			Integer airSignTimeout = mApplyBo.getAirSignTimeout();
			long difference;
			// Without a start time the difference is zero, so the full timeout applies.
			if (airSignStartTime == null) {
				difference = TimeUtils.getTimeDifference(serverTime, serverTime, 60000);
			} else {
				difference = TimeUtils.getTimeDifference(serverTime, airSignStartTime, 60000);
			}
			// With a 30 minute timeout and 12 minutes elapsed, the countdown ends 18 minutes after
			// the server time.
			int tempTime = airSignTimeout.intValue() - Integer.parseInt(String.valueOf(difference));
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(serverTime);
			calendar.add(Calendar.MINUTE, tempTime);
			Date endTime = calendar.getTime();
			startQRCodeCountdown(serverTime, endTime);
		}
	}

	/**
	 * 查询面谈问卷成功
	 *
	 * @param resData
	 */
	private void performQueryUserQuestionrespSucc(Object resData) {
		// A non-empty list means a questionnaire exists and underwriting continues; an empty one
		// shows the tip.
		if (resData == null) {
			ToastUtils.showLong("获取保单详情响应数据异常resData==null");
		} else {
			List<OnlineFaceQABO> onlineFaceQABOs = (List<OnlineFaceQABO>) resData;
			if (onlineFaceQABOs.size() > 0) {
				requestCheckApply();
			} else {
				//面谈问卷未完成，那么投保不可执行
				showJumpToOnlineFaceFragmentTip();
			}
		}
	}

	private void showJumpToOnlineFaceFragmentTip() {
		// Button tag 1 saves the signature session and opens the questionnaire screen.
		DialogHelper.showChoiceDialog(getActivity(), "提示", "请您先完成《首单面谈问卷》再投保", "填写首单面谈问卷", new DialogHelper.DialogYesNoBtnClickBack() {
			@Override
			public void onYesNoButtonClick(int resultBtnTag) {
				if (resultBtnTag == 1) {
					performBeforeGoOtherSign();
					Bundle b = new Bundle();
					b.putBoolean("fromInsuPreview",true);
					EinsuNewAgentFirstFaceQuestionsFragment f = new EinsuNewAgentFirstFaceQuestionsFragment();
					f.setArguments(b);
					FragmentUtil.to(getActivity(), f);
				}
			}
		});
	}

	private void showReqKMHTimeInfoFailTip(String msg) {
		// Button tag 1 retries the server time request; the other button only closes the dialog.
		DialogHelper.showChoiceDialog(getActivity(), "系统提示", msg
				, "返回"
				, "重新加载"
				, new DialogHelper.DialogYesNoBtnClickBack() {
					@Override
					public void onYesNoButtonClick(int resultBtnTag) {
						if (resultBtnTag == 1) {
							requestServerSystemTime(1019);
						}
					}
				});
	}

	private void startKMHCountdown(Date startTime, Date endTime) {
		// Starts a countdown to a tactic time; when it ends the confirm button becomes the enabled
		// pre-apply submit button.
		countdownIsComplete = false;

		// Only one countdown runs at a time.
		if (mKMHCountdownTool != null) {
			//之前启动过倒计时，先将其回收
			mKMHCountdownTool.recycle();
		}

		mKMHCountdownTool = new KMHCountdownTool(startTime, endTime);
		mKMHCountdownTool.startCountdown(new KMHCountdownTool.CountdownListener() {
			@Override
			public void onNext(long remainTimeSecond, String toDisplayText) {
				tvKMHCountdown.setText("提交预投保 (倒计时:" + toDisplayText + ")");
			}

			@Override
			public void onComplete() {
				// Marks the countdown complete before switching the buttons.
				countdownIsComplete = true;
				tvKMHCountdown.setVisibility(View.GONE);
				tvConfirm.setVisibility(View.VISIBLE);
				tvConfirm.setText("提交预投保");
				setTxtEnable(tvConfirm, true);
			}
		});
	}

	//生成一个固定的模拟时间
	private Date createSimulateDate() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, 2017);
		c.set(Calendar.MONTH, Calendar.NOVEMBER);
		c.set(Calendar.DAY_OF_MONTH, 7);
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.set(Calendar.MINUTE, 20);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	private void controlKMHViewDisplay(ApplyBO bo) {
		// With no tactic a plain confirm button is shown; otherwise the tactic stage chooses the
		// buttons.
		MrktTacticBO mkBo = bo.getDetail().getMrktTactic();
		if (mkBo == null) {
			tvConfirm.setVisibility(View.VISIBLE);
			tvConfirm.setText("确认");
		} else {
			Integer kmhStage = mkBo.getStage();
			if (kmhStage == null) {
				showTipConfirmDialog("", "获取活动时间信息数据异常stage==null", 2);
			} else {
				LogUtils.i("TTT", "kmhStage: " + kmhStage);
				AgentInfoBO agentInfo = (AgentInfoBO) app.getGlobalData("AgentInfo");
				LogUtils.e("agentInfo", agentInfo);
				// 满足以下保单类型、代理人类别和销售渠道的，不执行下面的活动阶段判断，直接显示确认
				if (Policy.getPolicyType() == 3) {
					// Policy type 3 with agent category "4" and sell way 6 or 31 skips the stages.
					if (agentInfo.getAgentCate().equals("4") && (agentInfo.getSellWay() == 6 || agentInfo.getSellWay() == 31)) {
						tvConfirm.setVisibility(View.VISIBLE);
						tvConfirm.setText("确认");
						return;
					}
				}
				// Stages 0 and 7 confirm plainly; 1 books; 2 and 4 count down; 3, 5 and 6 submit
				// the pre-apply.
				switch (kmhStage) {
					case 0:
					case 7:
						tvConfirm.setVisibility(View.VISIBLE);
						tvConfirm.setText("确认");
						break;
					case 1:
						// In stage 1, status 6 shows a disabled booking button with return-modify.
						if (bo.getApplyStatus() == 5
								&& bo.getSuspendCase() != 1 && bo.getSuspendCase() != 3
								) {
							tvConfirm.setVisibility(View.VISIBLE);
							tvConfirm.setText("确认预订");
						} else if (bo.getApplyStatus() == 6) {
							tvKMHbackToTip.setVisibility(View.VISIBLE);
							tvKMHApplyStatus.setVisibility(View.VISIBLE);
							tvConfirm.setVisibility(View.VISIBLE);
							setTxtEnable(tvConfirm, false);
							tvConfirm.setText("确认预订");
							tvReturnModify.setVisibility(View.VISIBLE);
						} else if (bo.getApplyStatus() == 5
								&& bo.getSuspendCase() == 3) {
							tvConfirm.setVisibility(View.VISIBLE);
							tvConfirm.setText("确认预订");
							tvReturnModify.setVisibility(View.VISIBLE);
						}
						break;
					case 2:
						//倒计时到开始销售时间
						tvKMHCountdown.setVisibility(View.VISIBLE);
						tvReturnModify.setVisibility(View.VISIBLE);

						// Stage 2 counts down from server time to the sale start.
						startKMHCountdown(mServerDate, mkBo.getStartSaleTime());
						break;
					case 3:
						tvReturnModify.setVisibility(View.VISIBLE);
						tvConfirm.setVisibility(View.VISIBLE);
						tvConfirm.setText("提交预投保");

						// The remaining-amount rule may disable the submit button.
						controlKMHRemainAmountDisplay();
						break;
					case 4:
						//倒计时到开始预订时间
						tvKMHCountdown.setVisibility(View.VISIBLE);
						tvReturnModify.setVisibility(View.VISIBLE);
						// Stage 4 counts down to the booking start.
						startKMHCountdown(mServerDate, mkBo.getStartBookTime());
						break;
					case 5:
					case 6:
						tvReturnModify.setVisibility(View.VISIBLE);
						tvConfirm.setVisibility(View.VISIBLE);
						tvConfirm.setText("提交预投保");

						controlKMHRemainAmountDisplay();
						break;
					default:
						tvConfirm.setVisibility(View.VISIBLE);
						tvConfirm.setText("确认");

						// Unknown stages fall back to a plain confirm button plus a tip.
						showTipConfirmDialog("", "未知的活动阶段: " + kmhStage, 2);
						break;
				}
			}
		}
	}

	/**
	 * 根据mApplyBo的值显示所有视图
	 */
	private void performDisplay() {
		// Hides all action controls, re-enables them by status and suspend case, then fills every
		// preview block.
		if (Policy.getPolicyType() == 3) {
			mTvInsurenum.setVisibility(View.VISIBLE);
			if (mApplyBo.getApplyStatus() >= 5 && !StringUtils.isEmpty(mApplyBo.getApplyCode())) {
				String num = "投保单号 : " + mApplyBo.getApplyCode();
				mTvInsurenum.setText(num);
			} else if (!StringUtils.isEmpty(mApplyBo.getSerialNumber())){
				String num = "序列号 : " + mApplyBo.getSerialNumber();
				mTvInsurenum.setText(num);
			}
		}

		// Each display starts with the sign block, edit links and buttons hidden.
		mSignBlock.setVisibility(View.GONE);

		for (TextView img : modifyImages) {
			img.setVisibility(View.GONE);
		}
		tvConfirm.setVisibility(View.GONE);
		setTxtEnable(tvConfirm, true);
		tvReturn.setVisibility(View.GONE);
		tvReturnModify.setVisibility(View.GONE);
		tvKMHbackToTip.setVisibility(View.GONE);

		tvKmhRemainAmount.setVisibility(View.GONE);
		tvKMHApplyStatus.setVisibility(View.INVISIBLE);
		tvKMHCountdown.setVisibility(View.GONE);

		//是否是从确认按钮跳转过来的
		boolean isFromCheckBtn = getArguments().getBoolean("isFromCheckBtn");

		// Status 5 without suspend 1 or 3 is the editable signing case.
		if (mApplyStatus == 5 && mApplyBo.getSuspendCase() != 1 && mApplyBo.getSuspendCase() != 3) {
			if (isFromCheckBtn) {
				displayWhenFromCheckBtn();
			} else {
				//根据签名状态和活动控制界面显示
				if (mSignXml != null) {
					// The sign block appears only when the apply's signature is not yet verified.
					if (!checkIsSignedVerify(mApplyBo)) {
						//保单没有签名，那么就显示签名框
						mSignBlock.setVisibility(View.VISIBLE);
						controlSignBlockDisplayStatus();
						// The photo API is created after the sign block is set up.
						initTakePhotoApi();
					}
				} else {
					showTipConfirmDialog("", "获取CA签名模板失败,无法进行签名", 2);
				}

				MrktTacticBO mkBo = mApplyBo.getDetail().getMrktTactic();
				//KMH开启并且活动不为空的时候，进行判断
				if (Global.KMHIsOpen && mkBo != null) {
					// With the tactic switch off or no tactic, a plain confirm button is shown.
					controlKMHViewDisplay(mApplyBo);
				} else {
					tvConfirm.setVisibility(View.VISIBLE);
					tvConfirm.setText("确认");
				}

			}
		} else if (mApplyStatus == 5 && mApplyBo.getSuspendCase() == 1) {
			// Suspend case 1 shows a submit and a return button.
			if (isFromCheckBtn) {
				displayWhenFromCheckBtn();
			} else {
				tvConfirm.setVisibility(View.VISIBLE);
				tvConfirm.setText("提交");
				tvReturn.setVisibility(View.VISIBLE);
			}
		} else if (mApplyStatus == 5 && mApplyBo.getSuspendCase() == 3) {
			// Suspend case 3 uses the tactic stages only.
			controlKMHViewDisplay(mApplyBo);
		} else if (mApplyStatus == 6) {
			if (isFromCheckBtn) {
				displayWhenFromCheckBtn();
			} else {
				controlKMHViewDisplay(mApplyBo);
			}
		} else if (mApplyStatus > 5 && mApplyStatus != 6) {
			// Other statuses above 5 are read-only.
			displayWhenFromCheckBtn();
		}

		// The blocks are filled in page order once the controls are set.
		tvApplyNo.setText(mApplyBo.getApplyCode());
		tvApplyDate.setText(TimeUtils.date2String(mApplyBo.getApplyDate(), "yyyy-MM-dd"));

		displayCustomerPreview(mApplyBo.getDetail());

		displayProductPreview(mApplyBo.getApplyName(), mApplyBo.getInsuredName(),
				mApplyBo.getDetail().getProductList());

		// 打印条款
		testPrintAllNotice(mApplyBo);
		displayNoticePreview(mApplyBo.getDetail());

		displayServicePreview(mApplyBo.getDetail());

		displayPaymentPreview(mApplyBo.getDetail().getAccount());

		displayInvoicePreview(mApplyBo.getDetail().getInvoiceType());

		displayDatumPreview();

		ApplyAgentBO agentBo = mApplyBo.getDetail().getAgentInfo();
		//人脸识别校验工具
		mFicTool = new FaceIdentifyCheckTool(getActivity(), agentBo.getOrganId(), mApplyBo.getApplyId(),
				agentBo.getAgentId().toString());
		//校验机构限制两录
		ApplyAgentBO mAgent = (ApplyAgentBO) app.getGlobalData("ApplyAgentBO");
		String organId = mAgent.getOrganId();
		// Organs whose id starts with 124 also look up a questionnaire.
		if (organId != null && organId.length() >= 3 && StringUtils.captureString(organId, 0, 3).equals("124")) {
			requestfindQuestionnaire(mApplyBo.getApplyId().toString());
		}
	}

	private void displayWhenFromCheckBtn() {
		// CheckBtn 时的界面展示
		tvReturn.setVisibility(View.VISIBLE);
		// Read-only view: edit links hidden, only return shown.
		for (TextView view : modifyImages) {
			view.setVisibility(View.GONE);

		}
		// Status 14 marks step 5 on the top bar, other statuses step 2.
		if (mApplyStatus == 14) {
			setTopBarBizStep(5);
		} else {
			setTopBarBizStep(2);
		}
	}

	/**
	 * 打印所有告知信息bo
	 */
	private void testPrintAllNotice(ApplyBO applyBo) {
		// Logs every notice of the applicant and each insured.
		List<ApplyNoticeBO> appliNotice = applyBo.getDetail().getHolder().getNoticeList();
		if (appliNotice != null) {
			LogUtils.i("TTT", "----------------投保人告知信息------------------");
			for (ApplyNoticeBO bo : appliNotice) {
				LogUtils.i("TTT", bo.toString());
			}
		}
		List<ApplyCustomerBO> insuList = applyBo.getDetail().getInsuList();
		for (ApplyCustomerBO insu : insuList) {
			if (insu.getNoticeList() != null) {
				LogUtils.i("TTT", "-----------------被保人告知信息--" +
						insu.getName() + "--" + insu.getAppCustId());
				for (ApplyNoticeBO bo : insu.getNoticeList()) {
					LogUtils.i("TTT", bo.toString());
				}
			}
		}
	}

	private void performUploadFileRespSucc(Object resData, int taskTag) {
		// Success starts the next upload in the chain; any failure stops it with a tip.
		if (resData == null) {
			ToastUtils.showLong("上传文件响应数据异常");
		} else {
			Results r = (Results) resData;
			if (r.getResultCode() == 1) {
				// 依次上传各文件，上一个成功后再上传下一个
				switch (taskTag) {
					case 1008:
						requestUploadFile(1009);
						break;
					case 1009:
						requestUploadFile(1010);
						break;
					case 1010:
						requestUploadFile(1011);
						break;
					case 1011:
						requestUploadFile(1012);
						break;
					case 1012:
						// After the agent image, sky mode confirms; CA mode uploads the copy text
						// first when hasMutiSign is true.
						if (signBlockShowWay == 1) {
							requestConfirmApply();
						} else {
							// 只有连续型多签才需要再上传 1013
							if (hasMutiSign) {
								requestUploadFile(1013);
							} else {
								requestConfirmApply();
							}
						}
						break;
					case 1013:
						requestConfirmApply();
						break;
					default:
						break;
				}
			} else {
				LogUtils.i("TTT", "upload file ErrDesc : " + r.getErrDesc());
				LogUtils.i("TTT", "upload file ErrCode : " + r.getErrCode());
				LogUtils.i("TTT", "upload file ResultDesc : " + r.getResultDesc());

				// A failed upload leaves the later files unsent.
				showTipConfirmDialog("", "上传文件失败", 2);
			}
		}
	}

	/**
	 * 跳转到投保确认中转页面
	 */
	private void jumpToApplyConfirmTransit(ApplyBO applyBo) {
		// Passes the apply id and from_key -4 to the transit screen.
		EinsuConfirmApplyTransitFragment f = new EinsuConfirmApplyTransitFragment();
		Bundle b = new Bundle();
		b.putSerializable("applyId", applyBo.getApplyId());
		b.putInt("from_key", -4);
		f.setArguments(b);
		FragmentUtil.to(getActivity(), f);
	}

	/**
	 * 预核保响应
	 */
	private void performCheckAbcRuleRespSucc(final Object resData) {
		// Result code 3 shows the server's text before loading; any other code loads directly.
		Results r = (Results) resData;

		LogUtils.i("TTT", "performCheckAbcRuleRespSucc resultCode : " + r.getResultCode());
		if (r.getResultCode() == 3) {
			DialogHelper.showChoiceDialog(getActivity(), "", r.getResultDesc(), "确定", new DialogHelper.DialogYesNoBtnClickBack() {
				@Override
				public void onYesNoButtonClick(int resultBtnTag) {
					requestApplyBO();
				}
			});
		} else {
			requestApplyBO();
		}
	}

	/**
	 * 根据投保书状态处理投保检查响应
	 */
	private void performCheckApplyRespSucc(Object resData) {
		// Result code 1 routes by status; 2 shows the server's error text; anything else shows a
		// generic error.
		if (resData == null) {
			showTipConfirmDialog("", "投保检查数据异常resData==null", 2);
		} else {
			Results r = (Results) resData;
			int resultCode = r.getResultCode();
			if (resultCode == 1) {
				// An unverified apply confirms the certified signing first and uploads the
				// signatures.
				if (mApplyStatus == 5
						&& mApplyBo.getSuspendCase().intValue() != 1
						&& mApplyBo.getSuspendCase().intValue() != 3) {
					// 核保成功且验证有投保人签名之后提交
					if (checkIsSignedVerify(mApplyBo)) {
						// Already verified goes straight to the confirm call.
						requestConfirmApply();
					} else {
						showCASignConfimTipDialog();
					}
				} else if (mApplyStatus == 5
						&& (mApplyBo.getSuspendCase().intValue() == 1
						|| mApplyBo.getSuspendCase().intValue() == 3)) {
					requestConfirmApply();
				} else if (mApplyStatus == 6) {
					requestConfirmApply();
				}
			} else if (resultCode == 2) {
				// Result code 2 carries the rule message.
				showTipConfirmDialog("", r.getErrDesc(), 2);
			} else {
				showTipConfirmDialog("", "系统处理异常!", 2);
			}
		}
	}

	/***
	 * 查询用户是否有问卷的调查
	 */
	private void performFindQestRespSucc(Object resData) {
		// Only a non-empty questionnaire id loads the full questionnaire.
		QuestionnaireBO questionnaireBO = (QuestionnaireBO) resData;
		if (questionnaireBO != null && !StringUtils.isEmpty(questionnaireBO.getQuestionnaireId())) {
			String questionnaireId = questionnaireBO.getQuestionnaireId();
			// 查询详情
			requestLoadQuestionnaireBOAll(questionnaireId);
			LogUtils.i("TTT", "performFindQestRespSucc : 有问卷");
		} else {
			LogUtils.i("TTT", "performFindQestRespSucc : 无问卷");
		}

	}

	/**
	 * 查询问卷详情成功
	 */
	private void performLoadQestBoAllRespSucc(Object resData) {
		// Stored under "question" only when it has an id.
		QuestionnaireBO questionnaire = (QuestionnaireBO) resData;
		if (questionnaire != null && !StringUtils.isEmpty(questionnaire.getQuestionnaireId())) {
			app.setGlobalData("question", questionnaire);
			LogUtils.i("TTT", "performLoadQestBoAllRespSucc : 储存Global.QUESTION");
		} else {

			LogUtils.i("TTT", "performLoadQestBoAllRespSucc : 未储存Global.QUESTION");
		}

	}

	@Override
	public void onResponsSuccess(int taskTag, Object resData) {
		// Routes each reply by task tag to its handler.
		super.onResponsSuccess(taskTag, resData);
		// Closes every progress dialog before handling the reply.
		ProgressDialogUtils.dismiss();
		String respLog = "onResponsSuccess: ";
		//1000是预核保的taskTag
		if (taskTag == 1000) {
			respLog += "预核保";
			performCheckAbcRuleRespSucc(resData);
		} else if (taskTag == 999) {
			showTwoRecordDialog(resData);
		} else if (taskTag == 1001) {
			respLog += "获取保单信息";
			// The first apply reply fetches the template, the second is shown, see
			// performGetSignXmlRespSucc.
			if (isSecond) {
				performGetApplyBoRespSucc(resData);
			} else {
				requestGetSignXmlTemplate();
			}
		} else if (taskTag == 1002) {
			respLog += "获取签名模板";
			performGetSignXmlRespSucc(resData);
		} else if (taskTag == 10021) {
			respLog += "获取人生投保提示书签名模板";
			performGetInsureBookSignXmlRespSucc(resData);
		} else if (taskTag == 1003) {
			respLog += "投保申请确认";
			performConfirmApplyRespSucc(resData);
		} else if (taskTag == 1004) {
			respLog += "上传签名";
			performApplySignRespSucc(resData);
		} else if (taskTag == 1008
				|| taskTag == 1009
				|| taskTag == 1010
				|| taskTag == 1011
				|| taskTag == 1012
				|| taskTag == 1013
				) {
			respLog += "上传文件";
			performUploadFileRespSucc(resData, taskTag);
		} else if (taskTag == 1017) {
			performCheckApplyRespSucc(resData);
		}
		// 查询问卷
		else if (taskTag == 1015) {
			performFindQestRespSucc(resData);
		}
		// 查询问卷详情
		else if (taskTag == 1016) {
			performLoadQestBoAllRespSucc(resData);
		} else if (taskTag == 1018) {
			performKMHBackToRespSucc(resData);
		} else if (taskTag == 1019) {
			performGetServerSysTiemRespSucc(resData);
		} else if (taskTag == 1020) {
			performGetServerSysTimeForRiskBookSignRespSucc(resData);
		} else if (taskTag == 1027) {
			performGetServerSysTimeForQRRespSucc(resData);
		} else if (taskTag == 1021) {
			performQueryUserQuestionrespSucc(resData);
		} else if (taskTag == 1022) {
			performProductIsCheckApplyrespSucc(resData);
		} else if (taskTag == 1023) {
			performLockSignStatusRespSucc(resData);
		} else if (taskTag == 1026) {
			performQRIdRespSucc(resData);
		} else if (taskTag == 1025) {
			performSkySignAgentSignRespSucc(resData);
		} else if (taskTag == 1024) {
			performResetSignStatusRespSucc(resData);
		} else if (taskTag == 1028) {
			performContractRiskDataRespSucc(resData);
		}

		// Logs the tag and, where set, the task name.
		LogUtils.i("TTT", respLog + "--actionTag : " + taskTag);
	}

	private void showTwoRecordDialog(Object resData) {
		// Shows the recording tip of the agent's organ prefix when its flag in the reply is "Y",
		// and marks double recording.
		Map<String, String> map = (HashMap<String, String>) resData;
		ApplyAgentBO agentBo = mApplyBo.getDetail().getAgentInfo();
		String organId = agentBo.getOrganId();

		//截取organId的前三位
		String idStr = null;
		// The first three digits of the organ id pick the key, e.g. "1140300" gives 114 and the
		// key orgMessage_114.
		int agentId = Integer.parseInt(StringUtils.captureString(organId, 0, 3));
		String dialogString = null;
		switch (agentId) {
			case 103:
				idStr = map.get("orgMessage_103");
				if ("Y".equals(idStr)) {
					dialogString = "此次投保已转人工核保，需上传录音录像文件方可进行后续流程";
				}
				break;
			case 111:
				idStr = map.get("orgMessage_111");
				if ("Y".equals(idStr)) {
					dialogString = "此保单需要上传录音才能承保，请稍后上传录音";
				}
				break;
			case 114:
				idStr = map.get("orgMessage_114");
				if ("Y".equals(idStr)) {
					dialogString = "根据大连保险监管要求,此单需要上传投保过程的录音、录像记录，请尽快联系柜面上传，谢谢！";
				}
				break;
			case 115:
				idStr = map.get("orgMessage_115");
				if ("Y".equals(idStr)) {
					dialogString = "此次投保已转人工核保，需上传录音录像文件方可进行后续流程";
				}
				break;
			default:
				break;
		}

		// Only a matching organ and a "Y" flag set the mark.
		if (dialogString != null) {
			isAchieveOldOrNewTwoRecord = true;
			showTipConfirmDialog("", dialogString, 2);

		}
	}

	/**
	 * 旧双录
	 */
	private void saleTwoRecode() {

		// Sends the old double recording check with the applicant's age, only when the birthday is
		// set.
		ApplyDetailBO detailBO = mApplyBo.getDetail();

		if (detailBO.getHolder().getBirthday() != null) {
			ProgressDialogUtils.show(getActivity(), "旧双录中...", 999);
			// The date is formatted and parsed back, dropping the time of day before the age is
			// computed.
			int holderAge =
					TimeUtils.getAge(TimeUtils.string2Date(
							TimeUtils.date2String(detailBO.getHolder().getBirthday(), "yyyy-MM-dd"),
							"yyyy-MM-dd"));

			ApplyAgentBO agentBo = detailBO.getAgentInfo();
			String imei = PhoneUtils.getIMEIOrMacAddress() == null ? ""
					: PhoneUtils.getIMEIOrMacAddress();
			Object[] params = {mUserId, mApplyBo, agentBo.getAgentId(),
					3, holderAge, imei};
			hessianRequest(999, "oldTwoRecord", params,
					1, false);
		}

	}

	@Override
	public void onResponsFailed(int taskTag, String message) {
		// Closes every progress dialog and shows a toast per task; a few tags continue the flow.
		super.onResponsFailed(taskTag, message);
		ProgressDialogUtils.dismiss();
		LogUtils.i("TTT", "onResponsFailed : >>> " + message);
		String msg = "失败:未成功响应或数据异常";

		// 申请单获取失败
		if (taskTag == 1001) {
			ToastUtils.showLong("保单信息加载" + msg);
			// 旧双录请求失败
		} else if (taskTag == 999) {
			ToastUtils.showLong("oldtwoRecord" + msg);
		} else if (taskTag == 1002) {
			// A failed template fetch still loads the apply; performDisplay then reports the
			// missing template.
			isSecond = true;
			requestApplyBO();
		} else if (taskTag == 10021) {
			ToastUtils.showLong("获取人生投保提示书签名模板" + msg);
		} else if (taskTag == 1003) {
			ToastUtils.showLong("投保确认申请" + msg);
		} else if (taskTag == 1004) {
			ToastUtils.showLong("上传签名" + msg);
		} else if (taskTag == 1008
				|| taskTag == 1009
				|| taskTag == 1010
				|| taskTag == 1011
				|| taskTag == 1012
				|| taskTag == 1013
				) {
			ToastUtils.showLong("上传文件" + msg);
		} else if (taskTag == 1000) {
			ToastUtils.showLong("预核保" + msg);
			// A failed pre-underwriting still loads the apply.
			requestApplyBO();
		} else if (taskTag == 1014) {
			ToastUtils.showLong("自动核保" + msg);
		} else if (taskTag == 1015) {
			ToastUtils.showLong("查找问卷" + msg);
		} else if (taskTag == 1016) {
			ToastUtils.showLong("获取问卷详情" + msg);
		} else if (taskTag == 1017) {
			ToastUtils.showLong("投保检查" + msg);
		} else if (taskTag == 1018) {
			ToastUtils.showLong("请求返回修改" + msg);
		} else if (taskTag == 1019) {
			// A failed time request offers the retry dialog.
			showReqKMHTimeInfoFailTip("获取服务器系统时间未响应成功!");
		} else if (taskTag == 1020) {
			ToastUtils.showLong("获取服务器系统时间" + msg);
		} else if (taskTag == 1021) {
			ToastUtils.showLong("首单面谈" + msg);
		} else if (taskTag == 1022) {
			ToastUtils.showLong("是否考核类保单" + msg);
		} else if (taskTag == 1023) {
			ToastUtils.showLong("签名方式选择" + msg);
		} else if (taskTag == 1026) {
			ToastUtils.showLong("获取二维码ID集合" + msg);
		} else if (taskTag == 1025) {
			ToastUtils.showLong("上传代理人签名" + msg);
		} else if (taskTag == 1024) {
			ToastUtils.showLong("请求返回修改" + msg);
		} else if (taskTag == 1028) {
			ToastUtils.showLong("获取风险提示失败:" + msg);
		}

	}

	@Override
	public void onResponsFinished(int taskTag) {
		super.onResponsFinished(taskTag);

	}

	/**
	 * 清空图片本地数据
	 */
	private void clearImageData() {
		// Removes every photo and signature image from the local cache.
		mSignCacheTool.deleteAllData();
	}

	/**
	 * 删除签名缓存数据
	 * 包括: 签名,告知,代理人声明
	 */
	private void deleteSignCacheData() {
		// 投保人签名
		String previewCacheId = (mApplyId + "_preview_sign_cache_id");
		// Removes four cached sessions: preview signatures, notice book, agent report and risk
		// book.
		mSignApi.deleteCacheDataWithSessionId(previewCacheId);
		// 投保人告知
		String applyKnowCacheId = (mApplyId + "_apply_know_sign_cache_id");
		mSignApi.deleteCacheDataWithSessionId(applyKnowCacheId);
		// 代理人声明
		String agentReportCacheId = (mApplyId + "_agent_report_sign_cache_id");
		mSignApi.deleteCacheDataWithSessionId(agentReportCacheId);
		// 风险告知书
		String riskBookCacheId = (mApplyId + "_risk_book_sign_cache_id");
		mSignApi.deleteCacheDataWithSessionId(riskBookCacheId);
	}

	/**
	 * 数据收尾工作
	 */
	private void finalizeData() {
		// Deletes the sessions before the API is finalised, then releases the photo API, resets
		// the static flags, stops the countdown and clears the images.
		if (mSignApi != null) {
			// 删除该页面内产生的签名缓存图片
			deleteSignCacheData();
			// 销毁 签名API
			mSignApi.finalizeAPI();
		}
		// 销毁 拍照API
		if (mTakePhotoApi != null) {
			mTakePhotoApi.finalizeAPI();
		}
		// 重置静态的签名完成状态
		isKnowSignComplete = null;
		// Null, not false, until the next oninitCenterView sets them again.
		isAgentReportSignComplete = null;
		isAccreditDeclareReadCompleted = null;
		isRiskBookSignCompleted = null;
		// 算式函控倒计时工具类回收
		if (mKMHCountdownTool != null) {
			mKMHCountdownTool.recycle();
		}
		// 清理影像数据
		clearImageData();

	}

	@Override
	public void onDestroy() {
		// Clears caches and flags when the fragment is destroyed.
		LogUtils.i("TTT", "EinsuInsurePreviewFragment onDestroy!");
		finalizeData();
		super.onDestroy();
	}

	/**
	 * Makes Spinner, RadioButton, EditText and CheckBox children non-focusable and non-clickable,
	 * recursing into other view groups; Spinners and EditTexts get the no-edit background.
	 */
	private void setAllEditableViewToEnable(ViewGroup root) {
		int count = root.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = root.getChildAt(i);
			if (child instanceof Spinner ||
					child instanceof RadioButton ||
					child instanceof EditText ||
					child instanceof CheckBox) {
				child.setFocusable(false);
				child.setClickable(false);

				// Spinner is also a ViewGroup, but it is matched here first, so its children are
				// not visited.
				if (child instanceof Spinner ||
						child instanceof EditText) {
					child.setBackgroundDrawable(getResources().getDrawable(R.drawable.contract_common_no_edit));
				}
			} else {
				if (child instanceof ViewGroup) {
					setAllEditableViewToEnable((ViewGroup) child);
				}
			}
		}
	}

	/**
	 * Binds one notice item's answer into its view; subclasses pick which fields to fill.
	 */
	public abstract static class NoticeDataBinder {
		public abstract void bindData(View noticeItemView, ApplyNoticeBO bo);

		protected void bindDataToEditTexts(View noticeItemView, ApplyNoticeBO bo, int... ids) {
			// The ids map by position to fill1 to fill7.
			String[] fills = new String[]{
					bo.getFill1(),
					bo.getFill2(),
					bo.getFill3(),
					bo.getFill4(),
					bo.getFill5(),
					bo.getFill6(),
					bo.getFill7()
			};

			// Missing views are skipped.
			for (int i = 0; i < ids.length; i++) {
				EditText et = (EditText) (noticeItemView.findViewById(ids[i]));

				if (et != null) {
					et.setText(fills[i]);
				}
			}
		}

	}

	private void initHealthNoticeDataBinders() {
		// Keys are subject code plus item code; most items use the shared yes-no or fill binders.
		mHNDataBinders.put("1a", NOTICE_DATA_BINDER_ET);
		mHNDataBinders.put("1b", NOTICE_DATA_BINDER_ET);
		mHNDataBinders.put("1c", new NoticeDataBinder() {
			@Override
			public void bindData(View noticeItemView, ApplyNoticeBO bo) {
				// Splits fill1 at its first digit into status and weight; "normal65" gives
				// "normal" and "65", and text without digits goes to status only.
				EditText etStatus = findView(noticeItemView, R.id.et_notice_fill1),
						etWeight = findView(noticeItemView, R.id.et_notice_fill2);

				if (!StringUtils.isTrimEmpty(bo.getFill1())) {
					int firstNumIndex = -1;             // 数字在结果字符串中首次出现的下标。如果没有数字，该值是-1.
					for (int i = 0; i < bo.getFill1().length(); i++) {
						Character c = bo.getFill1().charAt(i);

						if (Character.isDigit(c)) {
							// The first digit found is at the index indexOf returns.
							firstNumIndex = bo.getFill1().indexOf(c.toString());
							break;
						}
					}

					String weight = "",
							status;

					// No digit leaves the weight empty.
					if (firstNumIndex == -1) {
						status = bo.getFill1();
					} else {
						weight = bo.getFill1().substring(firstNumIndex, bo.getFill1().length());
						status = bo.getFill1().substring(0, firstNumIndex);
					}

					etStatus.setText(status);
					etWeight.setText(weight);
				}
			}
		});
		mHNDataBinders.put("1d", NOTICE_DATA_BINDER_ET);
		// Yes-no plus four fill fields.
		mHNDataBinders.put("2a", new NoticeDataBinder() {
			@Override
			public void bindData(View noticeItemView, ApplyNoticeBO bo) {
				NOTICE_DATA_BINDER_YN.bindData(noticeItemView, bo);
				bindDataToEditTexts(noticeItemView, bo, R.id.et_notice_fill1,
						R.id.et_notice_fill2, R.id.et_notice_fill3, R.id.et_notice_fill4);
			}
		});
		mHNDataBinders.put("3a", new NoticeDataBinder() {
			@Override
			public void bindData(View noticeItemView, ApplyNoticeBO bo) {
				NOTICE_DATA_BINDER_YN.bindData(noticeItemView, bo);
				bindDataToEditTexts(noticeItemView, bo, R.id.et_notice_fill1,
						R.id.et_notice_fill2, R.id.et_notice_fill3);
			}
		});
		mHNDataBinders.put("3b", new NoticeDataBinder() {
			@Override
			public void bindData(View noticeItemView, ApplyNoticeBO bo) {
				NOTICE_DATA_BINDER_YN.bindData(noticeItemView, bo);
				bindDataToEditTexts(noticeItemView, bo, R.id.et_notice_fill1,
						R.id.et_notice_fill2, R.id.et_notice_fill3, R.id.et_notice_fill4,
						R.id.et_notice_fill5, R.id.et_notice_fill6);

				// The notes text replaces the fill6 value set just above.
				TextView tv = (TextView) noticeItemView.findViewById(R.id.et_notice_fill6);
				tv.setText(bo.getNotes());
			}
		});
		// Subjects 3 to 11 mostly use the yes-no binder, some with a fill field.
		mHNDataBinders.put("3c", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("4a", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("4b", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("5a", NOTICE_DATA_BINDER_ET_YN);
		mHNDataBinders.put("6a", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("7a", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("7b", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("7c", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("7d", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("7e", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("7f", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("7g", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("7h", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("7i", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("7j", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("7k", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("7l", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("7m", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("8a", NOTICE_DATA_BINDER_ET_YN);
		mHNDataBinders.put("8b", NOTICE_DATA_BINDER_ET_YN);
		mHNDataBinders.put("9a", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("9b", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("9c", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("10a", NOTICE_DATA_BINDER_ET_YN);
		mHNDataBinders.put("10b", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("10c", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("10d", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("11a", NOTICE_DATA_BINDER_ET_YN);
		mHNDataBinders.put("11b", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("11c", NOTICE_DATA_BINDER_YN);
		mHNDataBinders.put("13a", NOTICE_DATA_BINDER_ET);
	}

	/**
	 * Finance keys follow the same subject plus item pattern.
	 */
	private void initFinanceNoticeDataBinders() {
		mFNDataBinders.put("1a", new NoticeDataBinder() {
			@Override
			public void bindData(View noticeItemView, ApplyNoticeBO bo) {
				bindDataToEditTexts(noticeItemView, bo, R.id.et_notice_fill1,
						R.id.et_notice_fill2);
			}
		});
		mFNDataBinders.put("1b", new NoticeDataBinder() {
			@Override
			public void bindData(View noticeItemView, ApplyNoticeBO bo) {
				// Comma-separated fill1 values check boxes tagged "cb" plus the value; "1,3"
				// checks cb1 and cb3.
				if (bo.getFill1() != null) {
					String[] cbDatas = bo.getFill1().split(",");
					for (String cbData : cbDatas) {
						String cbTag = "cb" + cbData;
						CheckBox cb = (CheckBox) noticeItemView.findViewWithTag(cbTag);
						if (cb != null) {
							cb.setChecked(true);
						}
					}
				}
				// A non-empty fill3 checks the seventh box.
				String fill3 = bo.getFill3();
				if (!StringUtils.isEmpty(fill3)) {
					CheckBox cb7 = (CheckBox) noticeItemView.findViewById(R.id.rb_one_bt7);
					cb7.setChecked(true);
				}

				EditText et = findView(noticeItemView, R.id.et_notice_fill);
				et.setText(bo.getFill2());
			}
		});
		mFNDataBinders.put("2a", new NoticeDataBinder() {
			@Override
			public void bindData(View noticeItemView, ApplyNoticeBO bo) {
				// fill6 "N" checks only the first box; otherwise fills 3 to 5 equal to "Y" check
				// boxes 2 to 4 and fill7 goes into the text field.
				String f6 = bo.getFill6();
				if (!StringUtils.isTrimEmpty(f6) &&
						f6.equalsIgnoreCase("N")) {
					CheckBox cb = findView(noticeItemView, R.id.cb_notice_1);
					cb.setChecked(true);
				} else {
					String[] fills = new String[]{bo.getFill3(), bo.getFill4(), bo.getFill5()};
					int[] cbResIds = new int[]{R.id.cb_notice_2, R.id.cb_notice_3, R.id.cb_notice_4};

					for (int i = 0; i < fills.length; i++) {
						String fill = fills[i];
						if (!StringUtils.isTrimEmpty(fill) &&
								fill.equalsIgnoreCase("Y")) {
							CheckBox cb = findView(noticeItemView, cbResIds[i]);
							cb.setChecked(true);
						}
					}

					EditText et = findView(noticeItemView, R.id.et_notice_fill);
					et.setText(bo.getFill7());
				}
			}
		});
		mFNDataBinders.put("3a", NOTICE_DATA_BINDER_YN);
		mFNDataBinders.put("4a", NOTICE_DATA_BINDER_ET_YN);
		mFNDataBinders.put("5a", NOTICE_DATA_BINDER_YN);
		mFNDataBinders.put("6a", NOTICE_DATA_BINDER_ET_YN);
		mFNDataBinders.put("6b", NOTICE_DATA_BINDER_YN);
		mFNDataBinders.put("6c", NOTICE_DATA_BINDER_ET_YN);
		mFNDataBinders.put("7a", NOTICE_DATA_BINDER_YN);
		mFNDataBinders.put("7b", NOTICE_DATA_BINDER_YN);
		mFNDataBinders.put("8a", NOTICE_DATA_BINDER_ET_YN);
		mFNDataBinders.put("8b", (new NoticeDataBinder() {
			@Override
			public void bindData(View noticeItemView, ApplyNoticeBO bo) {
				NOTICE_DATA_BINDER_YN.bindData(noticeItemView, bo);
				bindDataToEditTexts(noticeItemView, bo, R.id.et_notice_fill1,
						R.id.et_notice_fill2, R.id.et_notice_fill3);
			}
		}));
		mFNDataBinders.put("9a", NOTICE_DATA_BINDER_ET_YN);
		mFNDataBinders.put("9b", new NoticeDataBinder() {
			@Override
			public void bindData(View noticeItemView, ApplyNoticeBO bo) {
				NOTICE_DATA_BINDER_YN.bindData(noticeItemView, bo);
				bindDataToEditTexts(noticeItemView, bo, R.id.et_notice_fill1,
						R.id.et_notice_fill2, R.id.et_notice_fill3);
			}
		});
		mFNDataBinders.put("10a", NOTICE_DATA_BINDER_ET_YN);
		mFNDataBinders.put("11a", NOTICE_DATA_BINDER_ET_YN);
	}

	/**
	 * True when any product has exempt "N"; drives the CRS rows.
	 */
	private boolean isContainUnHMProduct() {
		List<ApplyProductBO> list = mApplyBo.getDetail().getProductList();
		for (int i = 0; i < list.size(); i++) {
			ApplyProductBO productBO = list.get(i);
			String exempt = productBO.getExempt();
			if (!StringUtils.isEmpty(exempt) && exempt.equals("N")) return true;
		}
		return false;
	}

	/**
	 * 机构省级代码为130时显示提示文字
	 */
	private void controlApplyAccreditDeclareTextVisibility() {
		// For first-level organ 130, shows the highlighted notice text.
		ApplyAgentBO mAgent = (ApplyAgentBO) app.getGlobalData("ApplyAgentBO");
		String organId = mAgent.getOrganId();
		if (CheckOrganTool.getFirstOrganId(organId).equals("130")) {
			initApplyAccreditDeclareText();
		}
	}

	private void initApplyAccreditDeclareText() {
		// Shows the included notice and sets its styled text.
		findView(R.id.include_tv).setVisibility(View.VISIBLE);

		TextView text = findView(R.id.tv_text);
		String str = "温馨提示：广西保险行业协会提示您，您可以通过广西保险销售从业人员信息理系统（网 址 ：http://113.16.194.239/GXLSIP/LSIPWeb_GX_Query_index）或扫描销售人员执业证书二维码查询销售人员信息，保障您的知情权。";
		// Red spans from the start through the first full-width colon; grey spans from the
		// full-width opening bracket through its closing bracket.
		int indexOfOne = str.indexOf("：");
		int indexOfTwo = str.indexOf("（");
		int indexOfThree = str.indexOf("）");
		SpannableString spanStr = new SpannableString(str);
		spanStr.setSpan(new ForegroundColorSpan(Color.RED), 0, indexOfOne + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //前景色
		spanStr.setSpan(new ForegroundColorSpan(Color.GRAY), indexOfTwo, indexOfThree + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ViewGroup.LayoutParams params = text.getLayoutParams();
		// 93 percent of screen width; a 1080 px screen gives 1004 px.
		params.width = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.93);
		text.setLayoutParams(params);
		text.setText(spanStr);
	}
}
