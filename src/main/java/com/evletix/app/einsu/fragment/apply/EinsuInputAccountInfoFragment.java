/*
 * Collects the payment account for an insurance application: the pay way (immediate, batch
 * transfer or counter), the paying bank, the card number, the account holder and the transfer
 * date, plus an optional bank-card photo taken through the OCR screen. The application, the agent
 * settings and any previous answers are read from BaseApplication's global data map and written
 * back to it, under keys such as "payApplyBO", "bankBO" and "bankCardNo". oninitCenterView builds
 * the views and fills them through initView and initData. initData either restores saved answers
 * or asks the server for a matching earlier customer. Each server call goes through hessianRequest
 * with an action tag and comes back to onResponsSuccess or onResponsFailed, which branch on that
 * tag. Submitting runs a chain: local checks in checkData, an optional card-BIN check, a
 * bank-limit check, then an authorization query that can end in popupTopFragmentController.
 */
package com.evletix.app.einsu.fragment.apply;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;
import cn.org.bjca.anysign.android.api.plugin.SignPluginAPI;
import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.activity.apply.EinsuAccountOcrActivity;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.QueryBankDao;
import com.evletix.app.einsu.dialog.BigAlertDialog;
import com.evletix.app.einsu.dialog.DateBox;
import com.evletix.app.einsu.dialog.OldCustomerPayDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.CertificateBO;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.BigTextPopEditText;
import com.evletix.app.einsu.view.CertificatesSelector;
import com.evletix.app.einsu.view.SwitchButtonView;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.CustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.MrktTacticBO;
import com.evletix.intserv.einsu.apply.bmodel.OrganRecordBO;
import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;
import com.evletix.intserv.einsu.pay.bmodel.PayBankBO;
import com.evletix.intserv.einsu.pay.bmodel.PayBankCardBinBO;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@NBSInstrumented
public class EinsuInputAccountInfoFragment extends EinsuCommonBaseFragment
        implements View.OnClickListener {
    private ImageView mCardA;
    private Bitmap bitmap1;
    /**
     * TAKE_PHOTO_TAG is the Message.what that ShootPhotoListener uses to hand a decoded bitmap to
     * mHandler. PHOTO_TAG_BANK_CARD_A is the CURRENT_PHOTO_TAG value that the handler routes to
     * the card-front image.
     */
    private final int TAKE_PHOTO_TAG = 52;
    private final int PHOTO_TAG_BANK_CARD_A = 53;
    /**
     * Action tags passed to hessianRequest and ProgressDialogUtils.show; onResponsSuccess and
     * onResponsFailed branch on them. Both bank-limit tags fetch the same list: 102 only shows the
     * limit table, while 103 checks the premium against the chosen bank's limit.
     */
    private static final int getPayBankListTag = 101;
    private static final int getBankLimtListTag1 = 102;
    private static final int getBankLimtListTag2 = 103;
    private static final int querySimilarCustListTag = 104;
    private static final int getPayBankCardBinTag = 105;
    private static final int authQueryTag = 106;
    private SignPluginAPI mTakePhotoApi;
    private GridView mBankList;
    private Button mBtConfirm;
    private TextView mTvAccountTip;
    /**
     * mCsAccount lists the payer names: the holder, and also the insured when allowed.
     * mHolderCardType lists ID types in the same order, so index 0 is the holder and index 1 the
     * insured. mCsCard offers only the debit-card entry.
     */
    private CertificatesSelector mCsAccount, mCsCard, mHolderCardType;
    List<CertificateBO> mNamesData, mCardType, mCardNumber;
    private TextView mEtCard;
    private TextView mTvBirthday;
    private SwitchButtonView mSvInvoice;
    private ApplyDetailBO applyDetailBO;
    private RelativeLayout mIsInvoiceShow,mRlTransferTate;
    private DateBox dateBox;
    private BigTextPopEditText mProblemCardNo;
    private int flag;
    private AgentFeatureBO mAgentFeatureBO;
    private PopupWindow popupWindow;
    private ApplyBO mApplyBO;
    private String idNo;
    private boolean isIPA;
    private CheckBox mContinueApply;
    private CheckBox mFirstApply;
    private TextView mTvOtherBank;
    BaseApplication mApplication;
    private boolean switchbutton;
    private boolean isInvoice;
    private String applyId;
    private String bankCardNo;
    private String bankCardType;  //卡号，卡类型
    private String bankName;
    private String account;
    private String idCardType;
    private String idCardNum;
    private String date;
    private RadioGroup mRgay;
    private RadioButton mRightnow, mMany, mCounter;
    /**
     * 16 is immediate payment (rb_rightnow), 3 is batch transfer (rb_many) and 1 is counter
     * payment (rb_counter). The value is 0 when no option is selected, and checkData refuses 0.
     */
    private int payWay;//缴费方式
    /**
     * Set in initData to 4 for application category 2 and to 1 otherwise, then sent with every
     * getPayBankList request.
     */
    private int moneyId;
    /**
     * Bank code that the grid frames as selected, set through BankListAdapter.setCode; "" marks
     * none.
     */
    private String code = "";
    /**
     * Today as yyyy-MM-dd, taken when the fragment object is built. It is the default transfer
     * date and the lower bound for the date in checkData.
     */
    final String currentDate=  TimeUtils.getNowTime("yyyy-MM-dd");
    private long time=2592000000l;
    private UnOftenBankAdapter unOftenBankAdapter;
    private boolean isFirstApply = true;
    private boolean isContinueApply = true;
    /**
     * True when the agent's reserveEnabled is 1; only then does choosing batch transfer show the
     * transfer-date row.
     */
    private boolean canEdit;
    /**
     * Visibility applied to the transfer-date row. It also decides whether checkData validates the
     * date at all.
     */
    private int canSeeDate = View.GONE;
    /**
     * Last bank-limit response. Each map uses the four BANK_*_LIMIT_KEY names, and limits are in
     * units of ten thousand yuan: the table appends 万元 and the check divides the premium by 10000.
     */
    private List<HashMap<String,String>> payBankLimitMapList=new ArrayList<>();
    private String  BANK_CODE_LIMIT_KEY="bankcode";
    private String  BANK_NAME_LIMIT_KEY="bankname";
    private String  BANK_RIGHTNOW_LIMIT_KEY="dayMaxMount";
    private String  BANK_MANY_LIMIT_KEY="batchMaxMount";
    /**
     * Read from the organ record under key 3. When it is 1, checkData requires a bank-card photo
     * in bitmap1.
     */
    private int payCardRec;
    /**
     * The bank-limit table dialog, kept in a field so that its own button can dismiss it.
     */
    private AlertDialog dialog;

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.einsu_set_account, null);
        initView(view);
        return view;
    }
    
    @Override
    protected void initWidgets() {

    }
    
    @Override
    protected void doSomeThing() {

    }
    
    @Override
    protected void initWidgetsData() {

    }

    /**
     * Created in a field initializer without an explicit looper, so it is bound to the looper of
     * the thread that builds the fragment. ShootPhotoListener posts each decoded photo through it.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TAKE_PHOTO_TAG) {
                // TakePhotoCommonListener sets CURRENT_PHOTO_TAG before takePhoto, so it names the
                // image slot the incoming bitmap belongs to; any other value is ignored.
                switch (CURRENT_PHOTO_TAG) {
                    case PHOTO_TAG_BANK_CARD_A:
                        bitmap1 = (Bitmap) msg.obj;
                        mCardA.setImageBitmap(bitmap1);
                        // Stores the photo for this application as the payer's bank-card front. It
                        // then marks that item as modified in the ready-data record, keyed by the
                        // numeric applyId.
                        ReadyDataStoreTool.saveReadyData(bitmap1, getActivity(),applyId, ReadyDataStoreTool.PersonType.PAY, ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT,"1");
                        ReadyDataStoreTool.changeOneItemModifyRecord(getActivity(), ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, true, Long.valueOf(applyId), 0l);
                        break;

                    default:
                        break;
                }
            }
            // Returning false lets Handler.handleMessage run as well; this Handler doesn't
            // override it, so nothing more happens.
            return false;
        }
    });

    /**
     * Creates the signature plugin used for photo capture and routes its callbacks to
     * ShootPhotoListener. initView calls it once, so it runs before any takePhoto.
     */
    private void initTakePhotoApi() {
        mTakePhotoApi = new SignPluginAPI(getActivity());
        mTakePhotoApi.setOnRecordStatusListener(new ShootPhotoListener());
    }

    /**
     * 拍照-监听
     *
     */
    class ShootPhotoListener extends OnRecordStatusListener {

        @Override
        public void onPermissionDenied() {

        }

        public void onStartRecording() {

        }

        /**
         * Receives the captured image as a byte array, decodes it with Bytes2Bitmap and posts the
         * result to mHandler under TAKE_PHOTO_TAG. Null data posts nothing. An empty array decodes
         * to null, and that null is still posted.
         */
        public void onDataSaved(MediaType mt, Object mediaData) {

            if (mediaData != null) {
                byte[] v = null;
                if (mediaData != null) {
                    v = (byte[]) mediaData;

                }

                if (v != null) {
                    Message msg = Message.obtain();
                    msg.what = TAKE_PHOTO_TAG;
                    msg.obj = Bytes2Bitmap(v);
                    mHandler.sendMessage(msg);
                }

            }

        }

        public void onStopRecording() {

        }
    }

    /**
     * Click listener that records which image slot a photo is for in CURRENT_PHOTO_TAG and then
     * starts the capture, so mHandler knows where to place the result.
     */
    class TakePhotoCommonListener implements View.OnClickListener {
        int tag;

        public TakePhotoCommonListener(int tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            CURRENT_PHOTO_TAG = tag;
            takePhoto();
        }
    }

    private int CURRENT_PHOTO_TAG;

    /**
     * Encodes the bitmap as PNG. PNG is lossless, so Android ignores the quality argument 100.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Decodes through the NBS instrumentation wrapper around BitmapFactory. An empty array returns
     * null without decoding.
     */
    public static Bitmap Bytes2Bitmap(byte[] b) {
        if (b.length != 0) {
            return NBSBitmapFactoryInstrumentation.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    /**
     * The picture is not returned here; it arrives later in ShootPhotoListener.onDataSaved.
     */
    private void takePhoto() {
        PhotoObj po = new PhotoObj();

        po.cancelable = true; // 是否可取消
        po.openFaceDetection = false; // 是否开启人脸识别
        po.heightPx = 500; // 生成图像高度
        po.widthPx = 500; // 生成图像宽度
        mTakePhotoApi.takePicture(po);
    }

    /**
     * Each view gets its own listener in initData, so this interface method has nothing to handle.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 初始化视图
     *
     * @param view
     */
    private void initView(View view) {
        ((RadioGroup) view.findViewById(R.id.navigation_bar)).check(R.id.navigation_five);
        // The order matters. Views are looked up first and the global data is read next.
        // fillPayBankList needs mBankList and the adapter. initData runs last because it relies on
        // mApplyBO, mAgentFeatureBO and canEdit, all set above.
        initTakePhotoApi();
        mApplication = BaseApplication.getInstance();
        mIsInvoiceShow = (RelativeLayout) view.findViewById(R.id.rl_isInvoiceShow);
        mRlTransferTate=(RelativeLayout)view.findViewById(R.id.rl_transfer_date);
        mRgay=(RadioGroup)view.findViewById(R.id.rg_pay);
        mBankList=(GridView)view.findViewById(R.id.bank_list);
        mProblemCardNo=(BigTextPopEditText)view.findViewById(R.id.problem_card_no);
        mCardA=(ImageView)view.findViewById(R.id.card_a);
        mCsAccount=(CertificatesSelector)view.findViewById(R.id.cs_account);
        mCsCard=(CertificatesSelector)view.findViewById(R.id.cs_card);
        mHolderCardType =(CertificatesSelector)view.findViewById(R.id.holder_card_type);
        mEtCard=(TextView) view.findViewById(R.id.et_card);
        mTvBirthday=(TextView) view.findViewById(R.id.tv_birthday);
        mSvInvoice=(SwitchButtonView)view.findViewById(R.id.sv_invoice);
        mBtConfirm=(Button)view.findViewById(R.id.bt_confirm);
        mTvAccountTip=(TextView)view.findViewById(R.id.tv_account_tip);
        dateBox=new DateBox(getActivity());
        mTvBirthday.setText(currentDate);
        mRightnow=(RadioButton)view.findViewById(R.id.rb_rightnow);
        mMany=(RadioButton)view.findViewById(R.id.rb_many);
        mCounter=(RadioButton)view.findViewById(R.id.rb_counter);
        // "FLAG", "payApplyBO" and "AgentFeatureBO" must already be in global data. The unboxing
        // cast and the later calls on mApplyBO and mAgentFeatureBO assume they are present.
        flag =(int) mApplication.getGlobalData("FLAG");
        
        mApplyBO = (ApplyBO) mApplication.getGlobalData("payApplyBO");
        applyId = String.valueOf(mApplyBO.getApplyId());
        Map<Integer,OrganRecordBO> organRecordBoMap= (Map<Integer,OrganRecordBO>)mApplication.getGlobalData("OrganRecordMap");
        // The size check guards the lookup of key 3, whose payCardRec decides whether a card photo
        // is required. With three or fewer entries, or no record under key 3, payCardRec stays 0.
        if(organRecordBoMap!=null&&organRecordBoMap.size()>3){
            OrganRecordBO organRecordBO=organRecordBoMap.get(3);
            LogUtils.e("organRecordBoMapfukuan", organRecordBO);
            if(organRecordBO!=null) {
                payCardRec = organRecordBO.getPayCardRec();
            }
        }
        fillPayBankList();
        mAgentFeatureBO = (AgentFeatureBO) mApplication.getGlobalData("AgentFeatureBO");
        
        // A reserveEnabled of 1 lets batch transfer show the transfer date. initData recomputes
        // canSeeDate from the application category right after this.
        if(mAgentFeatureBO.getReserveEnabled()==1){
        	canEdit=true;
            canSeeDate=View.VISIBLE;
        }else{
            canEdit=false;
            canSeeDate=View.GONE;
        }
        
        initData();

    }

    /**
     * Requests the bank limit table, and the tag decides what onResponsSuccess does with it.
     * getBankLimtListTag1 only shows the table. getBankLimtListTag2 compares the premium with the
     * chosen bank's limit and then goes on to authQuery.
     */
    private void getBankLimit(final int tag) {

        String imei = PhoneUtils.getIMEIOrMacAddress();
        // Sends an empty string instead of null when no device identifier is available.
        imei = imei == null ? "" : PhoneUtils.getIMEIOrMacAddress();
        final Object[] params = {3,imei};
        ProgressDialogUtils.show(getActivity(), "正在获取信息...", tag);
        hessianRequest(tag, "getBankLimtList", params, 1,false);

    }
    /**
     * Fills the ten fixed common banks shown as the grid's first cells, and their codes in
     * oftenBankCodes. The server list later decides which of them are enabled through bankCodes.
     * Supported banks outside these codes go to the other-bank popup.
     */
    private void fillPayBankList(){
     oftenBankList=new ArrayList<PayBankBO>();
     oftenBankList.add(new PayBankBO().setBankCode("0001").setShortBankName("工商银行").setBankName("中国工商银行"));
     oftenBankList.add(new PayBankBO().setBankCode("0002").setShortBankName("建设银行").setBankName("中国建设银行"));
     oftenBankList.add(new PayBankBO().setBankCode("0003").setShortBankName("中国银行").setBankName("中国银行"));
     oftenBankList.add(new PayBankBO().setBankCode("0004").setShortBankName("农业银行").setBankName("中国农业银行"));
     oftenBankList.add(new PayBankBO().setBankCode("0005").setShortBankName("交通银行").setBankName("中国交通银行"));
     oftenBankList.add(new PayBankBO().setBankCode("0006").setShortBankName("招商银行").setBankName("招商银行"));
     oftenBankList.add(new PayBankBO().setBankCode("0010").setShortBankName("兴业银行").setBankName("兴业银行"));
     oftenBankList.add(new PayBankBO().setBankCode("0013").setShortBankName("浦发银行").setBankName("浦东发展银行"));
     oftenBankList.add(new PayBankBO().setBankCode("0012").setShortBankName("民生银行").setBankName("民生银行"));
     oftenBankList.add(new PayBankBO().setBankCode("0015").setShortBankName("中国邮储").setBankName("中国邮政储蓄银行"));
     mBankList.setAdapter(adapter);
        oftenBankCodes.add("0001");
        oftenBankCodes.add("0002");
        oftenBankCodes.add("0003");
        oftenBankCodes.add("0004");
        oftenBankCodes.add("0005");
        oftenBankCodes.add("0006");
        oftenBankCodes.add("0010");
        oftenBankCodes.add("0013");
        oftenBankCodes.add("0012");
        oftenBankCodes.add("0015");
}
    /**
     * Loads the banks supported for the current payWay and moneyId; the response rebuilds
     * bankCodes, otherBankList and bankMap. It is called on a first visit (after the
     * earlier-customer lookup), on each pay-way change and when saved answers are restored.
     */
    private void getPayBankList(int moneyId) {

    	String sellchanel=Policy.getPolicyType()+"";
        ISUser user =BaseApplication.getUser_2();
        // The user id must be numeric text, or Long.parseLong throws.
        long userId=Long.parseLong((user.getUserId()));
    	String organId=user.getOrganId();
        
    	String imei = PhoneUtils.getIMEIOrMacAddress();
        imei = imei == null ? "" : PhoneUtils.getIMEIOrMacAddress();
        Object[] params = {userId,organId,payWay,moneyId,sellchanel,3,imei};
        ProgressDialogUtils.show(getActivity(), "正在获取可选银行...", getPayBankListTag);
        hessianRequest(getPayBankListTag, "getPayBankList", params, 1, false);

    }
    
    /**
     * Looks up earlier customers that match the holder's name, ID type and ID number, so a
     * previous payment account can be offered. Both success and failure end in getPayBankList.
     */
    private void querySimilarCustList() {
        ISUser user =BaseApplication.getUser_2();
        ProgressDialogUtils.show(getActivity(), "正在获取老客户信息...", querySimilarCustListTag);
        CustomerBO customerBO=new CustomerBO();
        ApplyCustomerBO holder=mApplyBO.getDetail().getHolder();
        customerBO.setName(holder.getName());
        customerBO.setIdType(holder.getIdType());
        customerBO.setIdNo(holder.getIdNo());
        int queryType=3;

        final Object[] params = {mApplyBO.getApplyId(),user.getRawStaffId(),customerBO,3,Global.deviceID,queryType,Policy.getPolicyType()};
        hessianRequest(querySimilarCustListTag, "querySimilarCustList", params, 1, false);

    }

    /**
     * Sends the card number for a BIN lookup. The response gives the card's account type and
     * issuing bank; see the getPayBankCardBinTag branch.
     */
    private void getPayBankCardBin(String bankCardNum) {

        ProgressDialogUtils.show(getActivity(), "校验中...", getPayBankCardBinTag);
        final Object[] params = {bankCardNum,3, Global.deviceID};
        hessianRequest(getPayBankCardBinTag, "getPayBankCardBin", params, 1, false);

    }

    /**
     * Builds the payment request from the values checkData copied into fields (account,
     * bankCardNo, idCardNum, idCardType), plus the selected "bankBO" and payWay. It asks the
     * server whether the account has a transfer authorization. "bankBO" must be non-null, which
     * checkData checks before the chain that reaches here starts.
     */
    private void authQuery(){
        PayApplyBO mPayApplyBO = null;
        mPayApplyBO=new PayApplyBO();
        mPayApplyBO.setAccName(account);
        mPayApplyBO.setAccCode(bankCardNo);
        mPayApplyBO.setCertiCode(idCardNum);
        // Converts the displayed ID-type name back into its code for the request.
        mPayApplyBO.setCertiType(DictTool.parseIdTypeName(idCardType));
        PayBankBO bankBO = (PayBankBO)mApplication.getGlobalData("bankBO");
        mPayApplyBO.setAccBank(bankBO.getBankCode());
        mPayApplyBO.setPayWay(payWay);
        LogUtils.e("zmlmPayApplyBO",mPayApplyBO);
        ProgressDialogUtils.show(getActivity(), "是否需要转账授权...", authQueryTag);
        ISUser user= BaseApplication.getUser_2();
        final Object[] params = { Policy.getPolicyType(), mPayApplyBO,Long.valueOf(user.getRawStaffId()),3};
        hessianRequest(authQueryTag, "authQuery", params, 1, false);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Closes the card-number field's enlarged-text popup whenever the page resumes, for
        // example after returning from the OCR screen.
        mProblemCardNo.dismiss();
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        // The single progress dialog is dismissed for every tag before branching.
        ProgressDialogUtils.dismiss();

        if (getPayBankListTag == actionTag) {
            // These lists are rebuilt from scratch on each response, because the supported banks
            // depend on the pay way. bankCodes holds every supported code and otherBankList only
            // those outside the common grid. bankMap maps each full bank name to its bank for OCR
            // matching. A supported code such as 0001 enables its grid cell; a supported code not
            // among the ten common ones appears only in the popup.
            bankCodes.clear();
            otherBankList.clear();
            bankMap.clear();
            banklist2 = (List<PayBankBO>) resData;

            for (int i = 0; i < banklist2.size(); i++) {
                PayBankBO payBank = banklist2.get(i);
                String bankCode=payBank.getBankCode();
                String bankName=payBank.getBankName();
                bankCodes.add(bankCode);
                if(!oftenBankCodes.contains(bankCode)){
                    otherBankList.add(payBank);
                }
                bankMap.put(bankName,payBank);

            }
            adapter.notifyDataSetChanged();
            LogUtils.i("banklist2"+banklist2);
            LogUtils.i("otherBankList"+otherBankList);
            LogUtils.i("银行列表访问成功");

        }
        // This tag only displays the table; nothing is validated.
        if (getBankLimtListTag1 == actionTag){
            payBankLimitMapList= (List<HashMap<String, String>>) resData;
            LogUtils.i("payBankLimitMapList"+payBankLimitMapList);
            showBankLimitDialog();
        }
        if (getBankLimtListTag2 == actionTag){
            payBankLimitMapList= (List<HashMap<String, String>>) resData;
            PayBankBO payBankBO= (PayBankBO) mApplication.getGlobalData("bankBO");
            String limitKey="";
            // Picks the limit that applies: dayMaxMount for immediate payment (16) and
            // batchMaxMount for batch transfer (3). For counter payment the key stays "", so
            // unless a map has a value under the empty key no limit matches and authQuery runs.
            if(payWay==16){
                limitKey=BANK_RIGHTNOW_LIMIT_KEY;
            }else if(payWay==3){
                limitKey=BANK_MANY_LIMIT_KEY;
            }
            boolean alertDialog=false;
            // Only the first entry for the selected bank with a non-empty limit is used. Because
            // the limit is in ten-thousands of yuan, it is compared with the discounted premium
            // divided by 10000. Example: limit "5" and premium 60000 give 5 < 6, so the over-limit
            // dialog appears; a premium of 40000 gives 5 < 4, false, so authQuery runs.
            for (int i=0;i<payBankLimitMapList.size();i++){
                HashMap<String,String> payBankLimitMap=payBankLimitMapList.get(i);
                if(payBankBO.getBankCode().equals(payBankLimitMap.get(BANK_CODE_LIMIT_KEY))&&!TextUtils.isEmpty(payBankLimitMap.get(limitKey))){
                    double maxAmountWan=Double.valueOf(payBankLimitMap.get(limitKey));
                    double periodPrem=applyDetailBO.getDiscountPrem().doubleValue();
                    LogUtils.i("maxAmountWan"+maxAmountWan);
                    LogUtils.i("periodPrem"+periodPrem);
                    if(maxAmountWan<periodPrem/10000){
                        // The BANK_LIMIT dialog continues with authQuery on "否"; "是" has no action
                        // of its own.
                        showTipConfirmDialog("您的应付保险费金额已超出当前银行限额，是否返回修改?",1);
                    }else {
                        authQuery();
                    }
                    alertDialog=true;
                    break;
            }
        }
            // No entry for the selected bank, or no value for the limit key, means nothing stops
            // the submission here.
            if(!alertDialog){
                authQuery();
            }

        }
        
        if(querySimilarCustListTag==actionTag){
        	// A null or empty list only loads the banks. Otherwise the first match is offered in
        	// OldCustomerPayDialog while the banks load.
        	List<ApplyCustomerBO> applyCustomerBOs=(List<ApplyCustomerBO>)resData;
            if (applyCustomerBOs == null) {
                getPayBankList(moneyId);
            } else {
                if (applyCustomerBOs.size() == 0) {
                    getPayBankList(moneyId);
                } else {
                    final ApplyCustomerBO applyCustomerBO= applyCustomerBOs.get(0);
                    new OldCustomerPayDialog(getActivity(), applyCustomerBO)
                            .builder()
                            .setLeftButton(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Accepting the earlier account frames its bank code and looks
                                    // up the full bank in the local QueryBankDao table to store as
                                    // "bankBO"; if no code matches, "bankBO" is left as it was. It
                                    // then fills the card number and account name. Because the
                                    // bank comes from the local table, checkData still rejects it
                                    // if the current pay way's server list lacks that code.
                                    adapter.setCode(applyCustomerBO.getAccBank());
                                    List<PayBankBO> bankList = QueryBankDao.getAllBank(getActivity());
                                    for (int i = 0; i < bankList.size(); i++) {
                                        if (bankList.get(i).getBankCode().equals(applyCustomerBO.getAccBank())) {
                                            mApplication.setGlobalData("bankBO", bankList.get(i));
                                            }
                                        }
                                    adapter.notifyDataSetChanged();
                                    mProblemCardNo.setText(applyCustomerBO.getAccCode());
                                    bankCardNo=applyCustomerBO.getAccCode();
                                    mCsAccount.setText(applyCustomerBO.getAccName());
                                  }
                            }).setRightButton(null).show();
                    // Runs whether or not the dialog is answered, so the grid knows which banks
                    // are enabled either way.
                    getPayBankList(moneyId);
                }
            }
        }

        // BIN outcomes: no result or an empty BIN goes straight to the limit check. acctType 8 is
        // reported in the dialog as a credit card. acctType 7 passes only when the BIN's bank code
        // equals the selected bank's; otherwise a mismatch warning appears. Both warnings use
        // BANK_BIN_CHECK, whose "是" resumes with the limit check; any other acctType leads to no
        // further step.
        if (getPayBankCardBinTag==actionTag){
            PayBankCardBinBO payBankCardBinBO = (PayBankCardBinBO)resData;
            if(payBankCardBinBO==null){
                getBankLimit(getBankLimtListTag2);
            }else{
                if(StringUtils.isEmpty(payBankCardBinBO.getBankCardBin())){
                    getBankLimit(getBankLimtListTag2);
                }else{
                    if(payBankCardBinBO.getAcctType()==8) {

                        showTipConfirmDialog("您提供的账号被识别为信用卡，可能会造成无法支付，请确认是否继续支付？", 5);

                    }else if(payBankCardBinBO.getAcctType()==7) {

                        if (((PayBankBO) mApplication.getGlobalData("bankBO")).getBankCode().equals(payBankCardBinBO.getBankCode())) {

                            getBankLimit(getBankLimtListTag2);

                        } else {

                            showTipConfirmDialog("您输入的账号与所属银行不相符，可能会造成无法支付，请确认是否继续支付？", 5);

                        }

                    }
                }
            }
        }

        if (authQueryTag == actionTag){
            Results authResults  = (Results)resData;
            // Result code 1 is reported in the dialog as an account without transfer authorization
            // and asks for confirmation through AUTH_QUERY, whose "是" calls
            // popupTopFragmentController. Code 2 calls it at once. Any other code shows the
            // server's error description with tag 2.
            if(authResults.getResultCode()==1) {

                showTipConfirmDialog("您所提供的银行账户未经转账授权，请确认是否继续提交？\n" +
                        "  转账授权的两种方式：\n" +
                        " 1、首页点击“06 转账授权”，对账号进行转账授权。\n" +
                        " 2、在点击“提交扣款”时，进行转账授权。",6);

            } else if(authResults.getResultCode()==2){
                popupTopFragmentController();
            } else {
                showTipConfirmDialog("",authResults.getErrDesc(),2);

            }
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        ProgressDialogUtils.dismiss();

        // Failures only show a toast, so a failed step stops the submit chain until confirm is
        // pressed again. A failed earlier-customer lookup still loads the banks, so the grid gets
        // its supported list.
        switch (actionTag) {
            case getPayBankListTag:
                ToastUtils.showLong("获取可选银行失败:" + message);
                break;
            case getBankLimtListTag1:
                ToastUtils.showLong("获取转账限额失败:" + message);
                break;
            case getBankLimtListTag2:
                ToastUtils.showLong("获取转账限额失败:" + message);
                break;
            case querySimilarCustListTag:
                ToastUtils.showLong("获取老客户信息失败:" + message);
                getPayBankList(moneyId);
                break;

            case getPayBankCardBinTag:
                ToastUtils.showLong("校验失败:" + message);
                break;
            case authQueryTag:
                ToastUtils.showLong("查询转账授权失败:" + message);
                break;
            default:
                break;

        }
    }

    /**
     * Maps the ten common bank codes to their grid icons; any other code gives -1.
     */
    public int setBankIcon(String BankType) {
        int src1 = -1;
        if ("0001".equals(BankType)) {
            src1 = R.drawable.bank_gs;
        } else if ("0002".equals(BankType)) {
            src1 = R.drawable.bank_js;
        } else if ("0005".equals(BankType)) {
            src1 = R.drawable.bank_jt;
        } else if ("0004".equals(BankType)) {
            src1 = R.drawable.bank_ny;
        } else if ("0003".equals(BankType)) {
            src1 = R.drawable.bank_zg;
        } else if ("0006".equals(BankType)) {
            src1 = R.drawable.bank_zs;
        } else if ("0010".equals(BankType)) {
            src1 = R.drawable.bank_xy;
        } else if ("0012".equals(BankType)) {
            src1 = R.drawable.bank_ms;
        } else if ("0013".equals(BankType)) {
            src1 = R.drawable.bank_pd;
        } else if ("0015".equals(BankType)) {
            src1 = R.drawable.bank_yz;
        }
        return src1;

    }

    /**
     * Shared bank state. banklist2 is the raw server list and is also handed to the OCR screen.
     * oftenBankList holds the fixed grid banks, bankCodes the codes the server supports for the
     * current pay way, and bankMap maps full names to banks for OCR matching.
     */
    private List<PayBankBO> banklist2 = new ArrayList<PayBankBO>();
    private List<PayBankBO> oftenBankList;
    private BankListAdapter adapter = new BankListAdapter();
    private List<String> bankCodes=new ArrayList<String>();
    private List<PayBankBO> otherBankList=new ArrayList<>();
    private List<String> oftenBankCodes=new ArrayList<>();
    private Map<String,PayBankBO> bankMap=new HashMap<>();
    /**
     * Code of the bank most recently matched from an OCR result.
     */
    private String bankCodeBankMap="";
    /**
     * Dialog kinds for showTipConfirmDialog; each one selects its buttons and help text there.
     */
    private final int BANK_LIMIT=1;
    private final int BANK_INFO=2;
    private final int PAY_DATE=3;
    private final int ONLY_HOLDER=4;
    private final int BANK_BIN_CHECK=5;
    private final int AUTH_QUERY=6;

    /**
     * 初始化数据
     */
    private void initData() {
        // The default pay way depends on the application category. Category 2 selects counter
        // payment, shows the date row and uses moneyId 4. Any other value selects immediate
        // payment, hides the date row and uses moneyId 1. These check() calls run before the
        // listener below is attached, so they don't reload banks.
        moneyId=0;
    	 if(mApplyBO.getApplyCate().intValue()==2){
             moneyId=4;
             mRightnow.setVisibility(View.GONE);
             mCounter.setVisibility(View.VISIBLE);
             mRgay.check(R.id.rb_counter);
             payWay=1;
             canSeeDate=View.VISIBLE;
        }else {
             canSeeDate=View.GONE;
             moneyId=1;
             mRightnow.setVisibility(View.VISIBLE);
             mCounter.setVisibility(View.GONE);
             mRgay.check(R.id.rb_rightnow);
             payWay=16;
             mTvBirthday.setText(currentDate);
          }

        
        mRlTransferTate.setVisibility(canSeeDate);
        // Each pay-way change reloads the supported banks and recomputes date-row visibility.
        // Immediate payment hides the row and resets the date to today, batch transfer shows it
        // only when canEdit, and counter payment always shows it. clearCheck passes -1, which
        // matches no case but still reapplies the visibility and the clearing below.
        mRgay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
    		@Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_rightnow:
                    	payWay=16;
                        canSeeDate=View.GONE;
                        mTvBirthday.setText(currentDate);
                        getPayBankList(moneyId);
                        break;
                    case R.id.rb_many:
                    	payWay=3;
                    	if(canEdit){
                            canSeeDate = View.VISIBLE;
                        }else{
                            canSeeDate = View.GONE;
                        }
                	
                    	getPayBankList(moneyId);
                        break;
                    case R.id.rb_counter:
                    	payWay=1;
                        canSeeDate=View.VISIBLE;
                    	getPayBankList(moneyId);
                        break;                   
                }
                mRlTransferTate.setVisibility(canSeeDate);
                // Without a card photo, the bank choice is dropped on every pay-way change and the
                // user picks again from the reloaded list. With a photo, the selection is kept.
                if(bitmap1==null){
                    adapter.setCode("");
                	adapter.notifyDataSetChanged();
                    mApplication.setGlobalData("bankBO",null);
                }
                LogUtils.i("执行了 ==========================");
            }
        });
        // The holder is always a payer option, with code "0". The insured is added with code "1"
        // only when their ID type or number differs from the holder's and either the category is 1
        // or the agent's payCustType is 2.
        applyDetailBO= mApplyBO.getDetail();
        final ApplyCustomerBO holder=applyDetailBO.getHolder();
        final ApplyCustomerBO insu=applyDetailBO.getInsuList().get(0);
        mNamesData = new ArrayList<>();
        mNamesData.add(new CertificateBO().setName(holder.getName()).setCode("0"));
        LogUtils.i("mAgentFeatureBO.getPayCustType()"+mAgentFeatureBO.getPayCustType());
        if( (holder.getIdType()!=insu.getIdType()||!holder.getIdNo().equals(insu.getIdNo()))&&
        		(mApplyBO.getApplyCate().intValue()==1||mAgentFeatureBO.getPayCustType().intValue()==2)){
            mNamesData.add(new CertificateBO().setName(insu.getName()).setCode("1"));
            mTvAccountTip.setText("*请以投、被保人账户为付款账户");
        }
        int idType=holder.getIdType();
        idNo=holder.getIdNo();
        int insuType=insu.getIdType();
        final String insuNo=insu.getIdNo();
        // Holds the holder's ID type first and the insured's second, so its indices line up with
        // mNamesData. The insured entries carry codes different from the holder's. An ID type
        // outside the listed cases adds no entry.
        mCardType = new ArrayList<>();
        switch (idType){
            case 1:
            	mCardType.add(new CertificateBO().setName("身份证").setCode("1"));
                break;
            case 2:
            	mCardType.add(new CertificateBO().setName("军人证").setCode("2"));
                break;
            case 3:
            	mCardType.add(new CertificateBO().setName("护照").setCode("3"));
                break;
            case 4:
            	mCardType.add(new CertificateBO().setName("出生证").setCode("4"));
                break;
            case 6:
            	mCardType.add(new CertificateBO().setName("港澳台通行证").setCode("6"));
                break;
            case 9:
            	mCardType.add(new CertificateBO().setName("其他证件").setCode("9"));
                break;
            case 12:
            	mCardType.add(new CertificateBO().setName("居民户口簿").setCode("12"));
                break;
            case 16:
            	mCardType.add(new CertificateBO().setName("港澳台居民居住证").setCode("62"));
                break;
            case 61:
            	mCardType.add(new CertificateBO().setName("外国人永久居留身份证").setCode("61"));
                break;
        }

        switch (insuType){
            case 1:
            	mCardType.add(new CertificateBO().setName("身份证").setCode("11"));
                break;
            case 2:
            	mCardType.add(new CertificateBO().setName("军人证").setCode("22"));
                break;
            case 3:
            	mCardType.add(new CertificateBO().setName("护照").setCode("33"));
                break;
            case 4:
            	mCardType.add(new CertificateBO().setName("出生证").setCode("44"));
                break;
            case 6:
            	mCardType.add(new CertificateBO().setName("港澳台通行证").setCode("66"));
                break;
            case 9:
            	mCardType.add(new CertificateBO().setName("其他证件").setCode("99"));
                break;
            case 12:
            	mCardType.add(new CertificateBO().setName("居民户口簿").setCode("1122"));
                break;
            case 16:
            	mCardType.add(new CertificateBO().setName("港澳台居民居住证").setCode("6622"));
                break;
            case 61:
            	mCardType.add(new CertificateBO().setName("外国人永久居留身份证").setCode("6611"));
                break;
        }
        mEtCard.setText(idNo);
        // Choosing a payer selects the matching ID-type row and ID number: code "0" selects the
        // holder's, and any other code the insured's.
        mCsAccount.setCallback(new CertificatesSelector.OnCertificatesItemClickCallback() {
            @Override
            public void callback(CertificateBO c) {
                if(c.getCode().equals("0")){
                    mHolderCardType.select(0);
                    mEtCard.setText(idNo);
                }else{
                    mHolderCardType.select(1);
                    mEtCard.setText(insuNo);
                }
            }
        });
        mCardNumber=new ArrayList<CertificateBO>();
        mCardNumber.add(new CertificateBO().setName("借记卡").setCode("0"));
        mCsAccount.update(mNamesData);
        mHolderCardType.update(mCardType);

        mCsCard.update(mCardNumber);

        // ID type and card type follow the payer selection and can't be changed by tapping them.
        mHolderCardType.setClickable(false);
        mCsCard.setClickable(false);


        // A saved card number means this page was submitted before. An empty one means a first
        // visit, where any earlier "bankBO" is cleared and the earlier-customer lookup starts.
        // This local shadows the field of the same name; the field is set at the end of the
        // restore branch.
        final String bankCardNo = (String) mApplication.getGlobalData("bankCardNo");


        if (TextUtils.isEmpty(bankCardNo)) {
            mApplication.setGlobalData("bankBO",null);
            querySimilarCustList();
        } else {
            bitmap1 =  ReadyDataStoreTool.getReadyDataBitmap(getActivity(), applyId,ReadyDataStoreTool.PersonType.PAY, ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT,"1");
            // The unboxing cast needs "payWay" to be stored; checkData stores it together with
            // "bankCardNo".
            int payWay1 = (int) mApplication.getGlobalData("payWay");

            final String account = (String) mApplication.getGlobalData("account");
            final String idCardType = (String) mApplication.getGlobalData("idCardType");
            final String idCardNum = (String) mApplication.getGlobalData("idCardNum");
            final String date = (String) mApplication.getGlobalData("date");
            // Read before the check() calls below, because the radio listener may set "bankBO" to
            // null.
            final PayBankBO payBankBO = (PayBankBO) mApplication.getGlobalData("bankBO");
            payWay=payWay1;
            // RadioGroup.check does nothing when the id is already checked. So the listener, with
            // its bank reload and clearing, runs only when the saved pay way differs from the
            // default chosen above. An unknown saved value leaves the default checked while payWay
            // keeps the saved number.
            switch (payWay1) {
                case 16:
                    mRgay.check(R.id.rb_rightnow);
                    break;
                case 3:
                    mRgay.check(R.id.rb_many);
                    break;

                case 1:
                    mRgay.check(R.id.rb_counter);
                    break;
            }
                // Reloads banks for the restored pay way; when check() fired the listener, this is
                // a second request.
                getPayBankList(moneyId);

        // For batch transfer, reapplies the date row's visibility, which the listener may have
        // changed.
        if(payWay==3){
            mRlTransferTate.setVisibility(canSeeDate);

        }

            // Re-applies the bank captured before check(), undoing any clearing done by the radio
            // listener. The saved "bankBO" may be null here even when "bankCardNo" is
            // non-empty; then no bank is marked.
            adapter.setCode(payBankBO == null ? "" : payBankBO.getBankCode());
            mApplication.setGlobalData("bankBO", payBankBO);
            adapter.notifyDataSetChanged();
            if (bankCardNo != null) {
                mProblemCardNo.setText(bankCardNo);
                this.bankCardNo=bankCardNo;
            }
            if (account != null) {
                mCsAccount.setText(account);
            }
            if (idCardType != null) {
                mHolderCardType.setText(idCardType);
            }
            if (idCardNum != null) {
                mEtCard.setText(idCardNum);
            }
            if (date != null) {
                mTvBirthday.setText(date);
            }
            // A stored photo is shown as a check mark, not as the photo itself.
            if (bitmap1 != null) {
                mCardA.setImageResource(R.drawable.duihao);
                mCardA.setBackgroundResource(R.drawable.et_input_blue_circle_no_soild);
            }
        }

        // A marketing-tactic flag of "N" disables that pay way. If it was the selected one, payWay
        // drops to 0 and the group is cleared, so checkData asks for a pay way to be chosen.
        if(applyDetailBO.getMrktTactic()!=null){
        	MrktTacticBO mrktTactic=applyDetailBO.getMrktTactic();
        	if("N".equals(mrktTactic.getSynPayFlag())){
        		mRightnow.setEnabled(false);
        		mRightnow.setTextColor(Color.GRAY);
        		if(payWay== 16){
					payWay=0;
					mRgay.clearCheck();
        		}
        	}
        	if("N".equals(mrktTactic.getTransferBatchFlag())){
        		mMany.setEnabled(false);
        		mMany.setTextColor(Color.GRAY);
        		if(payWay== 3){
					payWay=0;
					mRgay.clearCheck();
        		}
        	}
        }
       

        // Tapping the card image opens the OCR screen rather than the camera plugin; its result
        // comes back in onActivityResult.
        mCardA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                jumpIntoOcrActivity();
            }
        });


        mSvInvoice.setOnSelectListener(new SwitchButtonView.onSelectListener() {
            @Override
            public void left() {

                isInvoice=true;
            }

            @Override
            public void right() {

                isInvoice=false;
            }
        });

        // Positions below oftenBankList.size() are common banks, selectable only when the server
        // supports them. The second-to-last cell opens the other-bank popup and the last fetches
        // the limit table. Example: with 10 common banks getCount is 12, so position 10 opens the
        // popup and position 11 fetches limits.
        mBankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position < oftenBankList.size()) {
                    PayBankBO bankBO = oftenBankList.get(position);
                    String code = bankBO.getBankCode();
                    if (bankCodes.contains(code)) {
                        mApplication.setGlobalData("bankBO", bankBO);
                        adapter.setCode(bankBO.getBankCode());
                        adapter.notifyDataSetChanged();
                    }
                } else if (adapter.getCount() == position + 2) {
                    showPopupWindow(view, parent);
                } else if(adapter.getCount() == position + 1) {
                    getBankLimit(getBankLimtListTag1);
                }


            }
        });

        mTvBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateBox.show(mTvBirthday);
            }
        });

        mBtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkData();
            }
        });

    }

    /**
     * Validates in a fixed order and stops at the first problem. The order is: the payer must be
     * the holder unless allowed, a pay way must be chosen, a card photo if the organ requires one,
     * a bank the current pay way supports, a card number of digits and dashes, the length rules
     * per bank and pay way, then the transfer date. Only after that are the answers saved and the
     * server chain started.
     */
    private void checkData() {

         bankCardNo = mProblemCardNo.getText().toString();
        // mCsCard's tag holds the selected CertificateBO, whose code is an index into mCardNumber.
        // Its only valid index is 0, the debit card.
        String tag=((CertificateBO)mCsCard.getTag()).getCode();
         bankCardType = mCardNumber.get(Integer.parseInt(tag)).getName();
         account = mCsAccount.getText().toString();
         idCardType = mHolderCardType.getText().toString();
         idCardNum = mEtCard.getText().toString();
         date = mTvBirthday.getText().toString();
        // Unless the category is 1 or payCustType is 2, the ID number must be the holder's. The
        // ONLY_HOLDER dialog's button resets the page through clearInfo.
        if(mApplyBO.getApplyCate().intValue()!=1&&mAgentFeatureBO.getPayCustType().intValue()!=2&&!idCardNum.equals(idNo)){
        	showTipConfirmDialog("付款账号必须是投保人账号，请修改付款账号",ONLY_HOLDER);
        }else if (payWay == 0 ) {
            ToastUtils.showShort("请选择一种支付方式");
        } else if(payCardRec==1&&bitmap1==null){
            ToastUtils.showShort("请拍摄银行卡");

        } else {
            PayBankBO bankBO = (PayBankBO) mApplication.getGlobalData("bankBO");
            if (bankBO==null) {
                ToastUtils.showShort("请选择银行");
            } else if (!bankCodes.contains(bankBO.getBankCode())) {
                ToastUtils.showShort("当前支付方式不支持此银行，请重新选择");

            } else if (!bankCardNo.matches("^[0-9\\-\\—\\——\\–]*$")) {
                ToastUtils.showShort("付款银行帐号不能为字母或特殊字符");
            } else {
                // For Agricultural Bank (0004) with batch transfer, a number without dashes must
                // be 16 to 20 characters. A number with a dash must be exactly 18: two digits, one
                // dash, fifteen digits. Example: "12-345678901234567" passes, while
                // "1234-5678901234567" is 18 long but fails the pattern.
                if (payWay == 3 && bankBO.getBankCode().equals("0004")) {
                    if (!bankCardNo.contains("-") && !bankCardNo.contains("—") && !bankCardNo.contains("–")) {
                        if (bankCardNo.length() < 16 || bankCardNo.length() > 20) {
                            showTipConfirmDialog("付款银行帐号必须16到20位数字", BANK_INFO);
                            return;
                        }
                    } else {
                        int length=bankCardNo.length();
                        if(length!=18){
                            showTipConfirmDialog("选项为批量转账，银行为农业银行时，付款银行帐号长度必须为18位", BANK_INFO);
                            return;
                        }
                        if(!bankCardNo.matches("^[0-9]{2}[\\-\\—\\–]{1}[0-9]{15}$")){
                            showTipConfirmDialog("选项为批量转账，银行为农业银行时，付款银行帐号前2位为数字，第3位为'-'，且后15位为数字", BANK_INFO);
                            return;
                        }
                    }
                }

                // The remaining rules are 16 to 20 characters for Agricultural Bank with immediate
                // payment, and 12 to 21 for other banks with batch or immediate payment. Counter
                // payment has no length rule. An Agricultural Bank batch number that reaches this
                // point has already passed the rules above.
                if (payWay == 16 && bankBO.getBankCode().equals("0004")
                        &&( bankCardNo.length()<16||bankCardNo.length()>20))
                {
                        showTipConfirmDialog("付款银行帐号必须16到20位数字", BANK_INFO);
                }
                 else if (payWay == 3 && !bankBO.getBankCode().equals("0004")  &&
                         ( bankCardNo.length()<12||bankCardNo.length()>21)) {
                     showTipConfirmDialog("您选择的缴费方式为批量转账，除农业银行以外的其它付款银行的帐号应为12到21位", BANK_INFO);
                } else if (payWay == 16 && !bankBO.getBankCode().equals("0004") &&
                        ( bankCardNo.length()<12||bankCardNo.length()>21))
                {
                        showTipConfirmDialog("付款银行帐号必须12到21数字",BANK_INFO);

                }
                else {
                    // The date check applies only while the date row is visible. The dialog it
                    // raises says that a chosen date before today can't be submitted.
                    Date date1=TimeUtils.string2Date(currentDate,"yyyy-MM-dd");
                    Date date2=TimeUtils.string2Date(date,"yyyy-MM-dd");
                    if(canSeeDate==View.VISIBLE&&TimeUtils.compareTo(date1,date2)==1){

                        showTipConfirmDialog("您此次提交时间小于当前日期，无法提交转账申请，请修改。谢谢！",PAY_DATE);

                        } else{
                            // These answers are stored before the 30-day and closing-date checks,
                            // so they persist even when one of those dialogs stops the submission.
                            // initData restores the page from them later.
                            mApplication.setGlobalData("isIPA", isIPA);
                            mApplication.setGlobalData("payWay", payWay);
                            mApplication.setGlobalData("bankCardNo", bankCardNo);
                            mApplication.setGlobalData("account", account);
                            mApplication.setGlobalData("idCardType", idCardType);
                            mApplication.setGlobalData("idCardNum", idCardNum);
                            mApplication.setGlobalData("isInvoice", isInvoice);
                            mApplication.setGlobalData("bankCardType", bankCardType);
                            mApplication.setGlobalData("date", date);
                            // 86400000 ms = one day
                            if(TimeUtils.getTimeDifference(date1,date2,86400000)>30){
                    	    	showTipConfirmDialog("您此次提交时间大于30天,无法提交转账申请,请修改。谢谢!",PAY_DATE);
                     	   }else{
                                   if(canSeeDate==View.VISIBLE){
                                       // For policy type 1 with a marketing tactic, a visible
                                       // transfer date later than the tactic's marketDelayDate is
                                       // refused.
                                       if(applyDetailBO.getMrktTactic()!=null&& Policy.getPolicyType()==1){
                                           MrktTacticBO mrktTactic=applyDetailBO.getMrktTactic();

                                            Date closeTime= TimeUtils.string2Date(mrktTactic.getMarketDelayDate(),"yyyy-MM-dd");
                                            if(TimeUtils.compareTo(date2,closeTime)==1) {
                                                showTipConfirmDialog("预约转账时间不能晚于" + mrktTactic.getMarketDelayDate() + "哟！",PAY_DATE);

                                                return;
                                            }

                                       }

                                   }

                                   // A BankCardBinEnabled value of "1" adds the BIN check before
                                   // the limit check; both paths end at the getBankLimtListTag2
                                   // response.
                                   if("1".equals(mAgentFeatureBO.getBankCardBinEnabled())) {
                                       getPayBankCardBin(bankCardNo);
                                   }else{
                                       getBankLimit(getBankLimtListTag2);
                                   }

                        }


                }
            }
            }
        }
    }

    /**
     * Passes the OCR screen the current bank name, the typed number, the pay way, the application
     * id and the server bank list, with request code 1. DOHAVEBITMAP is set only when a photo
     * exists.
     */
    private void jumpIntoOcrActivity(){

        String bankNum = mProblemCardNo.getText().toString();
        PayBankBO bankBO = (PayBankBO)mApplication.getGlobalData("bankBO");
        String bankName = "";
        if (bankBO != null) {
            bankName = bankBO.getBankName();
        }
        Intent intent = new Intent(getActivity(), EinsuAccountOcrActivity.class);
        intent.putExtra("BANKNAME",bankName);
        intent.putExtra("BANKNUM",bankNum);
        intent.putExtra("ACCTYPE","1");
        intent.putExtra("APPLYID",applyId);
        intent.putExtra("BIZTYPE","1");
        if(bitmap1 != null){
            intent.putExtra("DOHAVEBITMAP",true);
        }
        intent.putExtra("PAYWAY",payWay);
        Bundle bundle = new Bundle();
        bundle.putSerializable("BANKBOLIST",((Serializable) banklist2));
        intent.putExtras(bundle);
        startActivityForResult(intent,1);

    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only data returned with result code 88 is used; any other return leaves the page
        // unchanged.
        if (data == null||resultCode!=88) {
            return;
        }
        ProgressDialogUtils.show(getActivity(), "正在填充信息...", 6666);

        String ocrResultBank = data.getStringExtra("OCR_RESULT_BANK_NAME");

        String ocrResultBankNum = data.getStringExtra("OCR_RESULT_BANK_NUM");
        String ocrResultBankPhotoPath = data.getStringExtra("OCR_RESULT_BANK_PHOTO_PATH");
        // The photo is read again from ready-data storage for this application, not from the
        // returned path; a non-empty path only tells that a photo was saved.
        if(!TextUtils.isEmpty(ocrResultBankPhotoPath)){
            bitmap1 =  ReadyDataStoreTool.getReadyDataBitmap(getActivity(), applyId,ReadyDataStoreTool.PersonType.PAY, ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT,"1");
            mCardA.setImageResource(R.drawable.duihao);
            mCardA.setBackgroundResource(R.drawable.et_input_blue_circle_no_soild);
        }

        mProblemCardNo.setText(ocrResultBankNum);
        // Selects the first bank whose full name contains the recognized name, in HashMap order.
        // If none matches, the selection stays as it was. bankMap holds only banks from the last
        // getPayBankList response.
        Set<String> bankNameBankMapSet=bankMap.keySet();
        for(String bankNameBankMap:bankNameBankMapSet){
            if(bankNameBankMap.contains(ocrResultBank)){
                PayBankBO bankBoBankMap=bankMap.get(bankNameBankMap);
                bankCodeBankMap=bankBoBankMap.getBankCode();
                adapter.setCode(bankCodeBankMap);
                mApplication.setGlobalData("bankBO",bankBoBankMap);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        ProgressDialogUtils.dismiss();

    }

    /**
     * 银行列表适配器
     */
    private class BankListAdapter extends BaseAdapter {

        /**
         * Two extra cells follow the common banks: the other-bank cell and the limit-table cell.
         */
        @Override
        public int getCount() {
            return oftenBankList.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            // No item object is needed, because the grid's click handler works from positions
            // alone.
            return null;
        }

        public void setCode(String position) {
            code = position;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Type 0 is the other-bank cell, type 1 the limit cell and type 2 a common bank;
         * getViewTypeCount returns 3 to match.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == oftenBankList.size()) {
                return 0;
            } else if (position == oftenBankList.size() + 1) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);

            Holder holder = null;
            switch (type) {

                // Inflated fresh on each call. It shows the chosen bank's name, highlighted, only
                // when that bank isn't one of the common ones.
                case 0:
                    convertView = View.inflate(getActivity(), R.layout.other_bank_item, null);
                    mTvOtherBank = (TextView) convertView.findViewById(R.id.tv_other_bank);
                    PayBankBO bankBO = (PayBankBO) mApplication.getGlobalData("bankBO");
                    if (bankBO != null && !oftenBankCodes.contains(bankBO.getBankCode())) {
                        mTvOtherBank.setText(bankBO.getBankName());
                        mTvOtherBank.setTextColor(Color.BLACK);
                        mTvOtherBank.setBackgroundResource(R.drawable.et_input_blue_circle_big_padding);
                    }
                    break;
                case 1:
                    convertView = View.inflate(getActivity(), R.layout.bank_limit_item, null);
                    break;
                // Recycled through Holder. Supported banks are black and unsupported ones grey,
                // and the bank whose code equals code is framed.
                case 2:
                    if (convertView == null) {
                        convertView = View.inflate(getActivity(), R.layout.bank_list_item_1, null);
                        holder = new Holder();
                        holder.mBankItem = (TextView) convertView.findViewById(R.id.bank_item);
                        holder.mIcon = (ImageView) convertView.findViewById(R.id.bank_icon);
                        holder.mBackground = (LinearLayout) convertView.findViewById(R.id.item_background);
                        convertView.setTag(holder);
                    } else {
                        holder = (Holder) convertView.getTag();
                    }
                    PayBankBO bank = oftenBankList.get(position);
                    holder.mBankItem.setText(bank.getShortBankName());
                    holder.mIcon.setImageResource(setBankIcon(bank.getBankCode()));
                    if(bankCodes.contains(bank.getBankCode())){
                        holder.mBankItem.setTextColor(Color.BLACK);
                    }else{
                        holder.mBankItem.setTextColor(Color.GRAY);
                    }


                    if (bank.getBankCode().equals(code)) {
                        holder.mBackground.setBackgroundResource(R.drawable.et_input_blue_circle_no_soild);
                    } else {
                        holder.mBackground.setBackgroundResource(0);
                    }
                    break;
            }
            return convertView;
        }

    }


    /**
     * Views of one common-bank cell, kept as the convertView tag for reuse.
     */
    static class Holder {

        TextView mBankItem;
        ImageView mIcon;
        LinearLayout mBackground;
    }
    
    /**
     * Shows payBankLimitMapList as a table. The dialog is kept in the dialog field so the button
     * can dismiss it, and a tap outside also closes it.
     */
    protected void showBankLimitDialog() {

    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	View view = View.inflate(getActivity(), R.layout.bank_limit_dialog, null);
    	ListView mLvBankLimit = (ListView) view.findViewById(R.id.lv_bank_limit);
    	Button mTvYes = (Button) view.findViewById(R.id.tv_yes);
    	mTvYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
    	BankLimitAdapter limitAdapter = new BankLimitAdapter(getActivity(), payBankLimitMapList, R.layout.bank_limit_listview_item);
    	mLvBankLimit.setAdapter(limitAdapter);
    	dialog = builder.create();
    	dialog.setCanceledOnTouchOutside(true);

    	dialog.setView(view, 0, 0, 0, 0);
    	dialog.show();
    
    }
    class BankLimitAdapter extends AbsViewHolderAdapter<HashMap<String,String>> {

		public BankLimitAdapter(Context context, List<HashMap<String, String>> data, int layoutRes) {
			super(context, data, layoutRes);
		}

		@Override
		protected void bindData(int pos, HashMap<String,String> bankLimitMap) {
			TextView mTvRightnowLimit = (TextView) getViewFromHolder(R.id.tv_rightnow_limit);
			TextView mTvManyLimit = (TextView) getViewFromHolder(R.id.tv_many_limit);
			TextView mTvBankName=(TextView) getViewFromHolder(R.id.tv_bank_name);
			LinearLayout mLlAll = (LinearLayout) getViewFromHolder(R.id.ll_all);
			// Rows alternate: even positions are white and odd ones gray.
			if(pos%2==0){
				mLlAll.setBackgroundColor(0xFFFFFFFF);
			}else{
				mLlAll.setBackgroundColor(EinsuInputAccountInfoFragment.this.getResources().getColor(R.color.gray_background));
			}
			if(bankLimitMap!=null) {
				mTvBankName.setText(bankLimitMap.get(BANK_NAME_LIMIT_KEY));
				mTvRightnowLimit.setText(bankLimitMap.get(BANK_RIGHTNOW_LIMIT_KEY)+"万元");
				mTvManyLimit.setText(bankLimitMap.get(BANK_MANY_LIMIT_KEY)+"万元");
			}
		
		}
		
	}
    /**
     * Each dialog is titled and can't be cancelled; the tag chooses buttons and help text.
     * BANK_LIMIT continues to authQuery on "否". BANK_INFO and PAY_DATE only add help text on the
     * rules. ONLY_HOLDER's "确定" runs clearInfo, BANK_BIN_CHECK's "是" resumes the limit check, and
     * AUTH_QUERY's "是" calls popupTopFragmentController. Other tags show just the message.
     */
    protected void showTipConfirmDialog(String msg,int tag) {



        BigAlertDialog bigAlertDialog = new BigAlertDialog(getActivity());
        bigAlertDialog
                .builder().setTitle("温馨提示").setMsg(msg)
                .setCancelable(false);
        switch(tag) {
            case BANK_LIMIT:
                bigAlertDialog.setPositiveButton("是", null)
                        .setNegativeButton("否", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                authQuery();
                            }
                        });
                bigAlertDialog
                        .setHelpTextTitle("银行限额说明：")
                            .setHelpText("1.支付信息页面，查看【银行转账限额表】，可以查看当前所有银行的转账限额要求。");
                break;
            case BANK_INFO:
                bigAlertDialog.setHelpTextTitle("银行账户长度规定说明：").setHelpText("1.批量转账，银行为农业银行，长度为18位，同时第3位为“-”；\n"+
                "2.批量转账，银行为非农业银行，账号长度为12到21位；\n"+
                "3.立即支付，银行为农业银行，账户长度为16到20位；\n"+
                "4.立即支付，银行为非农业银行，账户长度为12到21位；");
                break;
            case PAY_DATE:
                bigAlertDialog.setHelpTextTitle("转账时间说明：").setHelpText("1.批量转账，转账日期不能小于当前时间；2.批量转账，转账日期不能大于当前时间+30天；");
                break;
            case ONLY_HOLDER:
                bigAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearInfo();
                    }
                });
                break;
            case BANK_BIN_CHECK:
                bigAlertDialog.setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getBankLimit(getBankLimtListTag2);
                    }
                }).setNegativeButton("否", null);
                break;
            case AUTH_QUERY:
                bigAlertDialog.setPositiveButton("是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupTopFragmentController();
                    }
                }).setNegativeButton("否", null).setTitle("转账授权确认");
                break;

        }

        bigAlertDialog.show();
    }
    /**
     * Resets the answers to a blank, holder-paid state. It deletes the stored card photo, clears
     * the bank selection and card number, selects the holder as payer and restores the holder's ID
     * number. Pay way and date are left as they are.
     */
    protected void clearInfo() {
        bitmap1=null;
        ReadyDataStoreTool.detePhoto(getActivity(), applyId, ReadyDataStoreTool.PersonType.PAY,ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT,"1");
        mCardA.setImageResource(R.drawable.positive);
        mCardA.setBackgroundResource(0);
        adapter.setCode("");
        mApplication.setGlobalData("bankBO",null);
        adapter.notifyDataSetChanged();
        mProblemCardNo.setText("");
        mCsAccount.select(0);
        mHolderCardType.select(0);
        mEtCard.setText(idNo);


    }

    /**
     * Lists otherBankList, the supported banks outside the common grid, in a popup placed under
     * the tapped cell. Choosing one clears the grid frame, stores the bank as "bankBO" and closes
     * the popup.
     */
    protected void showPopupWindow(View view, AdapterView<?> parent) {
        View contentView = View.inflate(getActivity(), R.layout.popup_window, null);
         popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         ListView mLvOtherBank = (ListView) contentView.findViewById(R.id.lv_other_bank);
        unOftenBankAdapter = new UnOftenBankAdapter(getActivity(), otherBankList, R.layout.item_popup_window);
        mLvOtherBank.setAdapter(unOftenBankAdapter);
        mLvOtherBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setCode("");
                adapter.notifyDataSetChanged();
                PayBankBO bank= otherBankList.get(position);
                mApplication.setGlobalData("bankBO",bank);
                popupWindowDismiss();
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        int[] location =new int[2];
        view.getLocationOnScreen(location);


        // Gravity 0 with screen coordinates puts the popup's top-left at the cell's left edge,
        // just below its bottom edge.
        popupWindow.showAtLocation(view, 0, location[0],location[1]+view.getHeight());

    }

    /**
     * Nulls the field after dismissing, so a second call does nothing.
     */
    protected void popupWindowDismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Binds each bank's full name and tags the row with its bank code.
     */
    private class UnOftenBankAdapter extends AbsViewHolderAdapter<PayBankBO> {

        public UnOftenBankAdapter(Context context, List<PayBankBO> data, int layoutRes) {
            super(context, data, layoutRes);
        }

        @Override
        protected void bindData(int pos, PayBankBO itemData) {
            TextView view = (TextView) getViewFromHolder(R.id.tv_bank);
            view.setText(itemData.getBankName());
            view.setTag(itemData.getBankCode());
        }
    }

}
