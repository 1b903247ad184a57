/*
 * Collects handwritten signatures from the policy holder and the insured for a problem case, then
 * submits them to the server as a chain of requests. The screen is built from objects that other
 * screens place in the application's global data store: the problem detail, card photos, opinion
 * text and the signing flags. The signature SDK gets an XML template from signTemplate and two
 * signature slots, 20 and 21. Results come back through SignResultListener and are posted to
 * mHandler. Submitting re-queries the problem detail, and onResponsSuccess picks the next stage
 * from the returned status: CA signing, then uploading photos one by one, then completing the
 * case. Each stage starts from the response to the one before, matched by its action tag.
 */
package com.evletix.app.einsu.fragment.problem;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.evletix.app.einsu.constant.GlobalRecord;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.CardInfoBO;
import com.evletix.app.einsu.utils.dedicated.CASignConfigHelper;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.ConvertUtils;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.FileUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.prob.bmodel.ProbCustBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbProdBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbTaskBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbTaskDetailBO;
import com.evletix.intserv.einsu.prob.bmodel.ResultBO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends the common problem fragment, whose hessianRequest results come back through
 * onResponsSuccess keyed by the action tag passed in; the same tags also key the progress dialogs.
 */
public class ER_ProblemCustomerSignFragment extends ER_ProblemCommonFragment {
    BaseApplication mApplication;
    static final public String CUSTOMER_SIGN_FRAGMENT_TAG = "customer_sign_fragment_tag";
    SignatureAPI signApi;
    SignatureObj mSignObj;
    TextView mCustOpinion;
    TextView mOptionTxt;
    TextView mApprovedItem;
    ImageView mHolderSign;
    ImageView mGuardianSign;
    Button mSubmit;
    /**
     * The values 20 and 21 must stay equal to the slot indices registered in initCA, the signIndex
     * checks in SignResultListener and the message codes handled by mHandler.
     */
    final int SIGN_TAG = 20; //投保人
    final int SIGN_TAG_2 = 21; //被保人
    private byte[] bTemplate = null;
    boolean isNeedSign = true;
    /**
     * Built without an explicit Looper, so it handles messages on the looper of the thread that
     * constructs the fragment. That lets SDK callbacks update the image views and the submit
     * button through it.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            // Storing the bitmap in the field lets vaildata, setSubmitBtnEnable and the later
            // saveInfoPicture step see that this signer has signed.
            if (msg.what == SIGN_TAG) {
                mHolderSignBitmap = (Bitmap) msg.obj;
                mHolderSign.setImageBitmap(mHolderSignBitmap);
            } else if (msg.what == SIGN_TAG_2) {
                mGuardianSignBitmap = (Bitmap) msg.obj;
                mGuardianSign.setImageBitmap(mGuardianSignBitmap);
            }
            // Runs for every message, so the submit button is re-evaluated as soon as either
            // signature arrives.
            setSubmitBtnEnable();
            return false;
        }
    });

    /**
     * Action tags for probCASign and uploadPhoto. onResponsSuccess switches on them and
     * ProgressDialogUtils uses them as dialog ids, so show and dismiss must use the same tag.
     */
    private final int probCASignTag = 111;
    private final int uploadPhotoTag = 250;
    Bitmap mHolderSignBitmap;
    Bitmap mGuardianSignBitmap;
    /**
     * Index into cardPhoto of the photo being uploaded. It is reset to 0 before each upload run
     * and advanced on each success or skipped photo.
     */
    int photoFlag = 0;
    Button mBackBtn;
    ProbTaskDetailBO mProbDetail;
    final int completeProbTag = 333;
    ArrayList<CardInfoBO> cardPhoto;
    /**
     * Starts as the cached status and is overwritten by the fresh status from queryProbDetail
     * before any stage is chosen.
     */
    private Integer probStatus;
    private final int problemDetailTag = 102;
    String position;

    private String cusOpinion;
    private String potionTxt;

    @Override
    protected void initWidgets() {
        setTabbarTitle("");
        setErTitleText(getString(R.string.problem_chuli));

    }

    @Override
    protected void initWidgetsEvent() {
    }

    @Override
    protected void initWidgetsData() {
    }

    @Override
    protected void doSomeThing() {

    }

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The problem detail must already be in global data under "probDetail"; it is dereferenced
        // right away and by initView.
        View center = inflater.inflate(R.layout.er_problem_customer_sign, null);

        mApplication = BaseApplication.getInstance();

        mProbDetail = (ProbTaskDetailBO) mApplication.getGlobalData("probDetail");
        probStatus = mProbDetail.getProbStatus();
        cardPhoto = (ArrayList<CardInfoBO>) mApplication.getGlobalData("cardPhoto");
        // An empty list makes uploadPhoto go straight to completion instead of failing on a null
        // list.
        if (cardPhoto == null) {
            cardPhoto = new ArrayList<CardInfoBO>();
        }

        Bundle bundle = getArguments();
        // Fragment arguments take priority over the global "optionTxt" value.
        if (bundle != null) {
            potionTxt = bundle.getString("optionTxt");
        } else {
            potionTxt = (String) mApplication.getGlobalData("optionTxt");
        }
        cusOpinion = (String) mApplication.getGlobalData("cusOpinion");

        initView(center);
        setPotionTxt();

        Boolean signEnabel = (Boolean) mApplication.getGlobalData("signEnable");
        // A missing signEnable flag counts as enabled. The SDK is set up only then; when signing
        // is explicitly disabled, initView shows the saved pictures instead.
        if (signEnabel == null || signEnabel) {
            initCA();
        }
        return center;
    }

    private void initView(View view) {

        mCustOpinion = (TextView) view.findViewById(R.id.cus_opinion);
        mOptionTxt = (TextView) view.findViewById(R.id.option_txt);
        mApprovedItem = (TextView) view.findViewById(R.id.approved_item);
        // Needs mProbDetail, which is why oninitCenterView loads it before calling initView.
        setCustomerInfoLeft();
        mHolderSign = (ImageView) view.findViewById(R.id.holder_sign_img);
        mGuardianSign = (ImageView) view.findViewById(R.id.guardian_sign_img);

        // Each image opens the SDK dialog for its own slot: 20 for the policy holder, 21 for the
        // insured.
        mHolderSign.setOnClickListener(new SignClickListener(SIGN_TAG));//投保人
        mGuardianSign.setOnClickListener(new SignClickListener(SIGN_TAG_2));//被保人

        mSubmit = (Button) view.findViewById(R.id.submit);//提交
        mSubmit.setOnClickListener(new SubmitClickListener());

        mBackBtn = (Button) view.findViewById(R.id.back);
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backStep();
            }
        });

        Boolean signEnabel = (Boolean) mApplication.getGlobalData("signEnable");
        // Read-only mode applies only when the flag is explicitly false. Taps and the back button
        // are disabled and earlier signatures are loaded from disk.
        if (signEnabel != null && !signEnabel) {

            mHolderSign.setEnabled(false);
            mGuardianSign.setEnabled(false);
            mBackBtn.setEnabled(false);
            // Restores the bitmaps saved by saveInfoPicture after a successful CA sign, so
            // vaildata and the submit button treat them as present.
            loadSignPicture();
            mBackBtn.setBackgroundResource(R.drawable.problem_opinion_btn_disenable);
        }
    }

    /**
     * Binds a slot index to a view so both images can share one listener class.
     */
    class SignClickListener implements View.OnClickListener {

        int tag;

        public SignClickListener(int tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            takeSign(tag);
        }
    }

    /**
     * Creates a fresh SDK instance, finalizes it and creates another before configuring it. It
     * then loads the template from signTemplate as the original content, registers the holder slot
     * (index 20) and the insured slot (index 21), each with a server-side rule, and attaches the
     * result listener. Any exception is only printed, which leaves the configuration done so far
     * in place.
     */
    private void initCA() {
        try {

            signApi = new SignatureAPI(getActivity());
            signApi.finalizeAPI();
            signApi = new SignatureAPI(getActivity());
            signApi.setChannel("BJCA_CHANNEL_ID");
            LogUtils.e("@@@@@@@", signTemplate());
            // getBytes() without a charset uses the platform default encoding. For a
            // ByteArrayInputStream, available() equals the remaining byte count, so one read fills
            // bTemplate with the whole template.
            InputStream isTemp = new ByteArrayInputStream(signTemplate().getBytes());
            bTemplate = new byte[isTemp.available()];
            isTemp.read(bTemplate);
            OriginalContent originalContent = new OriginalContent(10, bTemplate, "20140917", "1443151810601");
            signApi.setOrigialContent(originalContent);

            // The holder is the first entry of getProbCustList and the insured the second. With
            // fewer than two entries, get throws, the catch block swallows it, and the insured
            // slot and the listener are never registered.
            SignRule rule1 = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
            rule1.setServerConfigRule("20050");// 投保人

            //投保人签名
            String tbrName = mProbDetail.getProbCustList().get(0).getName();
            String tbrSignTitile = "投保人:" + tbrName + "签名";
            Signer signer = new Signer(tbrName, tbrName);
            SignatureObj mSignatureObj1 = new SignatureObj(20, rule1, signer);
            // The SDK does not require this slot; vaildata only requires that at least one of the
            // two signatures exists.
            mSignatureObj1.nessesary = false;
            // Handwriting recognition follows the configuration for the holder only; the insured
            // slot below always turns it off.
            mSignatureObj1.isdistinguish = CASignConfigHelper.signOCRShouldOpen();
            mSignatureObj1.title = tbrSignTitile;
            mSignatureObj1.titleSpanFromOffset = 0;
            // The highlighted span runs from 0 to length minus 3. For a two-character name the
            // title has 8 characters, so the span is 0 to 5.
            mSignatureObj1.titleSpanToOffset = tbrSignTitile.length() - 3;

            signApi.addSignatureObj(mSignatureObj1);

            rule1 = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);

            rule1.setServerConfigRule("20051");
            //被保人签名
            String bbrName = mProbDetail.getProbCustList().get(1).getName();
            String bbrSignTitile = "被保人:" + bbrName + "签名";
            signer = new Signer(bbrName, bbrName);
            mSignatureObj1 = new SignatureObj(21, rule1, signer);
            mSignatureObj1.nessesary = false;
            mSignatureObj1.isdistinguish = false;
            mSignatureObj1.title = bbrSignTitile;
            mSignatureObj1.titleSpanFromOffset = 0;
            mSignatureObj1.titleSpanToOffset = bbrSignTitile.length() - 3;
            signApi.addSignatureObj(mSignatureObj1);

            // Set last, after both slots, so callbacks refer to slots that are already registered.
            signApi.setOnSignatureResultListener(new SignResultListener());

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    /**
     * Shows the item description, adding a line break after the leading greeting sentence when the
     * text starts with it. getProbItemDesc must not be null here, because startsWith is called on
     * it.
     */
    private void setCustomerInfoLeft() {

        mApprovedItem.setText(mProbDetail.getProbItemDesc());
        String item = "非常感谢您对本公司的信任与支持,";
        String itemDesc = mProbDetail.getProbItemDesc();
        if (itemDesc.startsWith(item)) {
            mApprovedItem.setText(itemDesc.replace(item, item + "\r\n"));
        }
    }

    /**
     * Forwards only non-null signatures for slots 20 and 21 to mHandler. Cancel and dismiss do
     * nothing, so an earlier signature bitmap is kept.
     */
    class SignResultListener implements OnSignatureResultListener {

        @Override
        public void onSignResult(SignResult signResult) {

            if ((signResult.signIndex == 20) && (signResult.signature != null)) {
                Message msg = Message.obtain();
                msg.what = 20;
                msg.obj = signResult.signature;
                mHandler.sendMessage(msg);
            }

            if ((signResult.signIndex == 21) && (signResult.signature != null)) {

                Message msg = Message.obtain();
                msg.what = 21;

                msg.obj = signResult.signature;

                mHandler.sendMessage(msg);
            }

        }

        @Override
        public void onCancel(int arg0, SignatureType arg1) {
        }

        @Override
        public void onDismiss(int arg0, SignatureType arg1) {
        }
    }

    /**
     * For the holder slot, OCR capture is set up with the holder's name before the dialog opens.
     * Failures from the SDK are printed, and no dialog appears.
     */
    public void takeSign(int signInex) {
        if (signInex == 20) {
            String tbrName = mProbDetail.getProbCustList().get(0).getName();
            CASignConfigHelper.deployOCRCapture(signApi, tbrName);
        }

        try {

            signApi.showSignatureDialog(signInex);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Stops when signing is required and neither signature exists.
            if (!vaildata()) {
                return;
            }
            ProgressDialogUtils.show(getActivity(), "处理中...", problemDetailTag);
            // Submits nothing directly. It fetches the server's current status first, and
            // onResponsSuccess picks the stage from it.
            getProblemDetail(mProbDetail.getProbId(), problemDetailTag);
        }
    }

    /**
     * Sends the SDK's sign request to the server. The payload is the request's string form as
     * bytes, and its MD5 is sent as the sign. If genSignRequest throws, dataGram and sign stay
     * null and are still sent in the params.
     */
    private void probCASign() {
        ProgressDialogUtils.show(getActivity(), "提交数据...", probCASignTag);
        // The signature type sent to probCASign.
        int signType = 3;
        String sTermId = TextUtils.isEmpty(PhoneUtils.getIMEIOrMacAddress()) ? "" : PhoneUtils.getIMEIOrMacAddress();
        // A missing position falls back to a fixed coordinate string.
        String geoXY = TextUtils.isEmpty(position) ? "<31.23962856,121.65653679>" : position;
        byte[] dataGram = null;
        String sign = null;
        try {
            String request = signApi.genSignRequest().toString();
            sign = EncryptionMD.encryptMD5ToString(request);
            dataGram = request.getBytes();
        } catch (Exception e) {
            LogUtils.e("ER_ProblemCustomerSignFragment 26L", "问题件获取dataGram异常");
            e.printStackTrace();
        }
        // Parameter order for probCASign: problem id from global data, sign type, terminal id,
        // position, request bytes, MD5.
        Object[] params = new Object[]{mApplication.getGlobalData("probId"), signType, sTermId, geoXY, dataGram, sign};
        hessianRequest(probCASignTag, "probCASign", params, 1, false);
    }

    /**
     * Uploads one photo per call. The next call comes from the success response for
     * uploadPhotoTag, so photos go one at a time in list order. Photos without a bitmap are
     * skipped at once by recursion. Example with three photos where the second has no bitmap: 0 is
     * uploaded, its success moves on to 1, which is skipped, then 2 is uploaded, and its success
     * reaches 3, which is not less than size, so completion starts.
     */
    private void uploadPhoto(int flag) {
        String deviceId;
        if (flag < cardPhoto.size()) {
            CardInfoBO ci = cardPhoto.get(flag);
            if (PhoneUtils.getIMEIOrMacAddress() == null) {
                deviceId = "";
            } else {
                deviceId = PhoneUtils.getIMEIOrMacAddress();
            }
            Bitmap bm = ci.getImgBitmap();
            if (bm == null) {
                photoFlag++;
                uploadPhoto(photoFlag);
            } else {
                byte[] file = Bitmap2Bytes(bm);
                String sign = null;
                sign = EncryptionMD.encryptMD5ToString(file);
                // Parameters are problem id, a device type of 3, device id, PNG bytes, card type,
                // 1-based sequence number, total count including skipped photos, and the MD5 of
                // the bytes.
                Object[] params = new Object[]{
                        (Long) mApplication.getGlobalData("probId"),
                        0x3,
                        deviceId,
                        file,
                        ci.getCardType(),
                        flag + 1,
                        cardPhoto.size(),
                        sign};
                LogUtils.e("上传图片参数" + flag, params.toString());
                hessianRequest(uploadPhotoTag, "problemUploadFile", params, 1, false);
            }

        } else {
            // End of the list: the upload dialog is replaced by the completion dialog and the
            // completeProb request goes out.
            ProgressDialogUtils.dismiss(uploadPhotoTag);
            ProgressDialogUtils.show(getActivity(), "处理中...", completeProbTag);
            completeProb();
        }
    }

    private void backStep() {
        popupTopFragmentController();
    }

    /**
     * Drives the submit chain: query detail, then CA sign, then photo uploads, then completion,
     * then leave the screen. A result value of 1 means success in each ResultBO branch.
     */
    @Override
    public void onResponsSuccess(int actionTag, Object resData) {

        super.onResponsSuccess(actionTag, resData);

        switch (actionTag) {
            case problemDetailTag:
                if (resData == null) {
                    DialogHelper.showChoiceDialog(getActivity(), "", "操作异常：获取数据为null", getString(R.string.sure), new DialogHelper.DialogYesNoBtnClickBack() {

                        @Override
                        public void onYesNoButtonClick(int tag) {
                        }
                    });
                } else {
                    ProbTaskDetailBO detail = (ProbTaskDetailBO) resData;
                    probStatus = detail.getProbStatus();
                    LogUtils.e("probStatus", "" + probStatus);
                    // The Integer is unboxed here, so a detail without a status would throw.
                    // Status 4 skips CA signing and starts uploads, 5 skips uploads too, and any
                    // other value starts with CA signing.
                    switch (probStatus) {
                        case 0x4:
                            ProgressDialogUtils.show(getActivity(), "上传文件中...", uploadPhotoTag);
                            photoFlag = 0;
                            uploadPhoto(photoFlag);
                            break;
                        case 0x5:
                            ProgressDialogUtils.show(getActivity(), "处理中...", completeProbTag);
                            completeProb();
                            break;
                        default:
                            probCASign();
                            break;
                    }
                }
                // Runs after the next stage has shown its own dialog, so only the query dialog
                // closes.
                ProgressDialogUtils.dismiss(problemDetailTag);

                break;
            case uploadPhotoTag:
                ResultBO res = (ResultBO) resData;

                if (1 == res.getResult()) {
                    photoFlag++;
                    uploadPhoto(photoFlag);
                } else {
                    ProgressDialogUtils.dismiss(uploadPhotoTag);
                    // A failed upload ends the chain and reports the 1-based number of the failed
                    // photo; the remaining photos are not tried.
                    showProblemMsg("上传第" + (photoFlag + 1) + " 张图片失败！");
                }

                break;
            case completeProbTag:
                ResultBO res3 = (ResultBO) resData;
                LogUtils.e("######", res3.getResult() + "");
                ProgressDialogUtils.dismiss(completeProbTag);
                // Only a successful completion clears local files and leaves the screen.
                if (1 == res3.getResult()) {
                    toPaymentRecord();
                } else {
                    showProblemMsg("处理问题件失败：" + res3.getErrDesc());
                }

                break;

            case probCASignTag:
                ResultBO res4 = (ResultBO) resData;
                if (1 == res4.getResult()) {
                    // photoFlag must be reset before uploadPhoto, because it indexes from the
                    // current value.
                    ProgressDialogUtils.show(getActivity(), "上传文件中...", uploadPhotoTag);
                    photoFlag = 0;
                    LogUtils.e("签名成功", "签名成功");
                    uploadPhoto(photoFlag);
                    //保存签名图片
                    ArrayList<CardInfoBO> signCard = new ArrayList<CardInfoBO>();
                    if (mHolderSignBitmap != null) {
                        signCard.add(new CardInfoBO().setCardFlag(CardInfoBO.CARD_FLAG.HolderSign).setCardType(0).setImgBitmap(mHolderSignBitmap));
                    }
                    if (mGuardianSignBitmap != null) {
                        signCard.add(new CardInfoBO().setCardFlag(CardInfoBO.CARD_FLAG.GuardianSign).setCardType(0).setImgBitmap(mGuardianSignBitmap));
                    }
                    saveInfoPicture(signCard);
                } else {
                    LogUtils.e("签名失败", "签名失败");
                    showProblemMsg(res4.getErrDesc() + ":" + res4.getErrCode());

                }
                ProgressDialogUtils.dismiss(probCASignTag);
                break;
            default:
                break;
        }

    }

    /**
     * Marks the problem as handled with the problem id from global data, device type 3 and the
     * terminal id.
     */
    private void completeProb() {
        String sTermId = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
        Object[] params = new Object[]{mApplication.getGlobalData("probId"), 0x03, sTermId};
        hessianRequest(completeProbTag, "completeProb", params, 1, false);
    }

    /**
     * 获取问题件
     *
     * @param actionTag
     */
    public void getProblemDetail(Long probId, int actionTag) {

        // Always shows its dialog under problemDetailTag, whatever actionTag is passed.
        // onResponsSuccess dismisses that tag, so the caller should pass the same tag.
        ProgressDialogUtils.show(getActivity(), "  正在获取数据中...  ", problemDetailTag);

        Integer deviceType = 0x03;
        String sTermId = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
        Object[] params = new Object[]{probId, deviceType, sTermId};

        hessianRequest(actionTag, "queryProbDetail", params, 1, false);
    }

    /**
     * Deletes the problem's photo folder and recycles both signature bitmaps, so the image views
     * must not draw them again. It then clears the fragment stack and shows the success page only
     * when "probCate" is set in global data.
     */
    public void toPaymentRecord() {
        // 删除问题件对应的图片文件夹
        FileUtils.deleteDir(GlobalRecord.PHOTO_SAVE_PATH + File.separator + mProbDetail.getProbId());
        if (mHolderSignBitmap != null) {
            mHolderSignBitmap.recycle();
            mHolderSignBitmap = null;
        }
        if (mGuardianSignBitmap != null) {
            mGuardianSignBitmap.recycle();
            mGuardianSignBitmap = null;
        }

        FragmentUtil.clear(getActivity());
        BaseApplication application = BaseApplication.getInstance();
        Integer probCate = (Integer) application.getGlobalData("probCate");
        LogUtils.e("probCate:=====", "" + probCate);
        if (probCate != null) {
            toSuccessPage();
        }

    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect on the output.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * When signing is needed, one signature from either signer is enough to pass.
     */
    private boolean vaildata() {

        boolean pass = true;
        if (isNeedSign) {

            if (mHolderSignBitmap == null && mGuardianSignBitmap == null) {
                ToastUtils.showShort("请完善签名!");
                pass = false;
            }
        }

        return pass;
    }

    @Override
    public void onStart() {
        super.onStart();
        setPotionTxt();
        // Unboxing means "isNeedSign" must be present in global data before this fragment starts,
        // or a NullPointerException follows.
        isNeedSign = (Boolean) mApplication.getGlobalData("isNeedSign");
        LogUtils.e("是否需要签名", "" + isNeedSign);

        setSubmitBtnEnable();
    }

    /**
     * Keeps the submit button in step with vaildata. With signing required it is enabled only once
     * a signature exists; without it, the button is always enabled and only restyled.
     */
    private void setSubmitBtnEnable() {
        if (isNeedSign) {

            //如果签名了，则签名按钮变成主色调
            if (mHolderSignBitmap == null && mGuardianSignBitmap == null) {
                mSubmit.setBackgroundResource(R.drawable.problem_opinion_btn_disenable);
                mSubmit.setEnabled(false);
            } else {
                mSubmit.setBackgroundResource(R.drawable.problem_opinion_btn);
                mSubmit.setEnabled(true);
            }

        } else {
            mSubmit.setTextAppearance(getActivity(),R.style.problem_customer_opinion_btn);
            mSubmit.setEnabled(true);
        }
    }


    private void setPotionTxt() {

        mOptionTxt.setText(potionTxt);
        // A null opinion keeps whatever text the layout already shows.
        if (cusOpinion != null) {
            mCustOpinion.setText(cusOpinion);
        }
    }

    /**
     * Builds the XML content the customer signs against. It needs "probTask", "holder" and
     * "insured" in global data and a logged-in user. Every insured person gets a copy of every
     * product of the problem, so 2 insured and 3 products give 6 PRODUCTPKG blocks. Missing print
     * or scan dates become empty elements, while a missing apply date drops COVERDATE entirely.
     */
    private String signTemplate() {

        ProbTaskBO probTask = (ProbTaskBO) mApplication.getGlobalData("probTask");
        ISUser user = BaseApplication.getUser_2();
        ProbCustBO holder = (ProbCustBO) mApplication.getGlobalData("holder");
        SimpleDateFormat df = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
        // The explicit pattern replaces the locale's default style, so every date in the XML uses
        // the same year-month-day form.
        df.applyPattern("yyyy年MM月dd日");
        String printDate = "";
        if (mProbDetail.getPrintDate() != null) {
            printDate = df.format(mProbDetail.getPrintDate());
        }
        List<ProbCustBO> insuredList = (List<ProbCustBO>) mApplication.getGlobalData("insured");
        List<ProbProdBO> allProdList = mProbDetail.getProbProdList();

        StringBuffer sb = new StringBuffer();

        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<REQUEST>\n");
        sb.append("\t<NOTICECODE>" + probTask.getApplyCode() + "</NOTICECODE>\n");
        sb.append("\t<PRINTDATE>" + printDate + "</PRINTDATE>\n");
        String scanDate = "";
        if (mProbDetail.getScanDate() != null) {
            scanDate = df.format(mProbDetail.getScanDate());
        }
        sb.append("\t<SCANDATE>" + scanDate + "</SCANDATE> \n");
        sb.append("\t<AGENTNAME>" + user.getRealName() + "</AGENTNAME>\n");
        sb.append("\t<AGENTCODE>" + user.getRawStaffId() + "</AGENTCODE >\n");
        sb.append("\t<SENDCODE>" + probTask.getApplyCode() + "</SENDCODE >\n");
        sb.append("\t<ORGANDEPT>" + mProbDetail.getOrganId() + "</ORGANDEPT >\n");
        if (probTask.getApplyDate() != null) sb.append("\t<COVERDATE>" + df.format(probTask.getApplyDate()) + "</COVERDATE > \n");
        sb.append("\t<AGENCYCODE>" + mProbDetail.getBankCode() + "</AGENCYCODE >\n");
        sb.append("\t<AGENTMP>" + (TextUtils.isEmpty(mProbDetail.getAgentMp()) ? "" : mProbDetail.getAgentMp()) + "</AGENTMP >\n");
        sb.append("\t<APPLICANT>\n");
        sb.append("\t    <APPLYNAME>" + holder.getName() + "</APPLYNAME >\n");
        sb.append("\t    <FEEADDRESS >" + holder.getAddress() + "</FEEADDRESS >\n");
        sb.append("\t    <CERTINUM >" + holder.getIDCode() + "</CERTINUM >\n");
        sb.append("\t    <MOBILE>" + (TextUtils.isEmpty(holder.getMobile()) ? "" : holder.getMobile()) + "</MOBILE >\n");
        sb.append("\t</APPLICANT >\n");
        sb.append("\t<INSUREDLIST>\n");
        for (ProbCustBO cust : insuredList) {
            sb.append("\t<INSURED>\n");
            sb.append("\t   <INSUREDNAME>" + cust.getName() + "</INSUREDNAME>\n");
            sb.append("\t   <CERTINUM>" + cust.getIDCode() + "</CERTINUM>\n");
            sb.append("\t\t<PRODUCTINFO>\n");
            for (ProbProdBO prod : allProdList) {
                sb.append("\t\t\t<PRODUCTPKG>\n");
                sb.append("\t\t\t\t<MAINPRD>\n");
                sb.append("\t    \t\t\t<PRDNAME>" + prod.getProductName() + "</PRDNAME>\n");
                sb.append("\t    \t\t\t<AMOUNT>" + getSignXmlAmount(prod) + "</AMOUNT>\n"); //保险额度
                sb.append("\t    \t\t\t<COVERAGEYEAR>" + prod.getSCoverageType() + "</COVERAGEYEAR>\n"); //保障/保险单/年度
                sb.append("\t    \t\t\t<CHARGEPERIOD>" + prod.getSChargeType() + "</CHARGEPERIOD>\n");//缴费/续保年限/年度
                sb.append("\t    \t\t\t<PREMIUM>" + getSignXmlPremium(prod) + "</PREMIUM>\n");
                sb.append("\t    \t\t\t<CHARGEMODE>" + prod.getSChargeFreq() + "</CHARGEMODE>\n");
                sb.append("\t    \t\t\t<DRAWAGE></DRAWAGE>\n");
                sb.append("\t    \t\t\t<DRAWMODE></DRAWMODE>\n");
                sb.append("\t\t\t\t</MAINPRD>\n");
                sb.append("\t\t\t</PRODUCTPKG>\n");
            }
            sb.append("\t\t</PRODUCTINFO>\n");
            sb.append("\t</INSURED>\n");
        }
        sb.append("\t</INSUREDLIST>\n");
        // Line breaks are removed first so the greeting prefix can match. NOTES is written only
        // when the description starts with that sentence, with "##" appended after it.
        String s = TextUtils.isEmpty(mProbDetail.getProbItemDesc()) ? "" : mProbDetail.getProbItemDesc().replaceAll("\r", "").replaceAll("\n", "");
        String item = "非常感谢您对本公司的信任与支持,";
        if (s.startsWith(item)) {
            sb.append("\t<NOTES>" + s.replace(item, item + "##") + "</NOTES>\n");
        }

        // Reads the on-screen opinion text, so initView must have run before signTemplate; initCA
        // is called only after it.
        String custOption = mCustOpinion.getText().toString();
        sb.append("\t<CUSTOPINION>" + potionTxt + " \t" + custOption + "</CUSTOPINION>\n"); //勿删空格
        // The sign date reuses the print date, not the current date.
        sb.append("\t<SIGNDATE>" + printDate + "</SIGNDATE>\n");
        sb.append("</REQUEST>\n");

        return sb.toString();
    }

    /**
     * Looks up the product code in the local product database by id. Product 4001 with a benefit
     * level shows a plan name instead of an amount: level 2 gives plan two, and levels other than
     * 1 to 3 give an empty string. Every other product shows getAmount. productId must parse as a
     * long and the lookup must return a code, since equals is called on it.
     */
    private String getSignXmlAmount(ProbProdBO bo) {
        String amount = "";
        Integer benefitLevel = bo.getBenefitLevel();
        String productId = bo.getProductId();
        ProductDao pDao = ProductDao.getInstance();
        String code = pDao.getProCodeById(pDao.getDbManager(getActivity()), Long.valueOf(productId));
        //产品4001按保障计划显示
        if (benefitLevel != null && code.equals("4001")) {
            switch (benefitLevel) {
                case 0x1:
                    amount = "计划一";
                    break;
                case 0x2:
                    amount = "计划二";
                    break;
                case 0x3:
                    amount = "计划三";
                    break;
                default:
                    break;
            }
        } else {
            amount = bo.getAmount().toString();
        }
        return amount;
    }

    /**
     * Pay mode 6 shows a premium of "0" in the signed content; otherwise getPremium is shown.
     */
    private String getSignXmlPremium(ProbProdBO bo) {

        Integer payModeId = bo.getPayModeId();
        String premium;//签名显示保费
        if (payModeId != null && payModeId.equals(0x6)) {
            premium = "0";
        } else {
            premium = bo.getPremium().toString();
        }
        return premium;
    }

    @Override
    public void onDestroy() {

        // Releases the SDK only if initCA created it, since signApi stays null when signing is
        // disabled.
        if (signApi != null) {
            signApi.finalizeAPI();
        }

        super.onDestroy();
    }

    //保存签名图片
    private void saveInfoPicture(ArrayList<CardInfoBO> cardList) {

        // Files go under the problem id with names taken from the card flag, such as
        // HolderSign.png, which loadSignPicture maps back to the right image view. Each bitmap is
        // encoded to PNG in memory and then written out.
        String fileDir = GlobalRecord.PHOTO_SAVE_PATH + mProbDetail.getProbId();
        File picDirPath = new File(fileDir);
        if (!picDirPath.exists()) {
            picDirPath.mkdirs();
        }

        for (CardInfoBO cardInfo : cardList) {
            String fileName = cardInfo.getCardFlag().toString() + ".png";
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            cardInfo.getImgBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);
            InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            File picPath = new File(picDirPath.getPath() + File.separator + fileName);
            com.evletix.app.einsu.utils.dedicated.FileUtils.storeFileByInStream(isBm, picPath);
        }
    }

    //加载签名图片
    private void loadSignPicture() {

        // Does nothing when the folder does not exist. Each file name before its first dot is
        // compared with the two card flags, and files matching neither are decoded but left
        // unused. A missing file is only printed, which stops loading the rest.
        String fileDir = GlobalRecord.PHOTO_SAVE_PATH + mProbDetail.getProbId();
        File photoPath = new File(fileDir);
        if (photoPath.exists()) {

            try {

                File[] fileList = photoPath.listFiles();
                for (File file : fileList) {
                    String fileName = file.getName().split("\\.")[0];
                    InputStream is = new FileInputStream(file);
                    Bitmap bm = ConvertUtils.InputStream2Bitmap(is);
                    if (fileName.equals(CardInfoBO.CARD_FLAG.HolderSign.toString())) {
                        mHolderSignBitmap = bm;
                        mHolderSign.setImageBitmap(mHolderSignBitmap);
                    } else if (fileName.equals(CardInfoBO.CARD_FLAG.GuardianSign.toString())) {

                        mGuardianSignBitmap = bm;
                        mGuardianSign.setImageBitmap(mGuardianSignBitmap);
                    }
                }
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            }
        }
    }
}
