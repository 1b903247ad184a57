/*
 * Lets the user photograph the supporting documents of an insurance application and upload them
 * one page at a time: identity papers of the applicant, insured and beneficiaries, the pay and
 * receive bank cards, and two kinds of form pages. On creation it chains three remote calls: the
 * already-uploaded image list, then the ready-data configuration, then the apply detail. Each
 * success handler starts the next call, and the last one builds the photo panels on the UI thread.
 * Every photo ImageView carries a PhotoDataWrapper tag holding its local storage key, its upload
 * identifiers and its hasData/isModified/isUploadAlready flags, and the click, camera, scan and
 * upload code all read and write those tags. Uploads run sequentially through photoDataList, where
 * each success callback advances mCurrUploadIndex and issues the next request. uploadStatus,
 * assigned only inside changeUploadStatus, decides which buttons show and whether photo clicks are
 * accepted.
 */
package com.evletix.app.einsu.fragment.apply;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;
import cn.org.bjca.anysign.android.api.plugin.SignPluginAPI;
import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.CheckFXQTool;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.ImageUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.SimpleProgressBar;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAccountBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.BankAccountBO;
import com.evletix.intserv.einsu.image.UploadedFiles;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@NBSInstrumented
public class EinsuReadyDataFragment extends EinsuCommonBaseFragment implements View.OnClickListener {


    /**
     * rootView is the inflated page; innerRootView stays hidden until the apply detail has arrived
     * and the panels are built, so the user never sees half-built blocks.
     */
    private View rootView, innerRootView;
    /**
     * Set in initData and used by createNewPapersPhotoPannel to inflate every generated panel, so
     * it must be assigned before any panel is built.
     */
    private LayoutInflater mLif;

    //投被保人-------------
    private LinearLayout llPapersOutterBlock, llPapersInnerBlock;

    //银行卡-------------
    private LinearLayout llBankCardOutterBlock, llBankCardInnerBlock;

    //自保件确认书---------
    private LinearLayout llOwnInsureBookOutterBlock, llOwnInsureBookInnerBlock;//自保件确认书

    //医疗保险理赔告知书--
    private LinearLayout llMedicalInsureBookOutterBlock, llMedicalInsureBookInnerBlock;//医疗保险理赔告知书

    /**
     * btnOthers changes caption and role with uploadStatus: upload, continue upload or submit;
     * changeUploadStatus resets and re-enables both buttons.
     */
    private Button btnPrevStep, btnOthers;//上一步 上传/提交
    /**
     * Copied from the pay bank block's right margin in initViews, so the generated panel on the
     * left of a row lines up with the bank card panels below.
     */
    private int mPannelRightMargin;//照片pannel右边距 取自付款银行卡pannel的右边距
    /**
     * Assigned in putPapersPhotoPannel only when the applicant panel is built; left null
     * otherwise, and performPhotoShootRelevance checks for null before copying into it.
     */
    private LinearLayout mAppliPhotoPannel;//投保人photo pannel 存放投保人证件照关联处理需要
    /**
     * Points at the panel of the insured at index 0 of the insured list; null when insured panels
     * are not configured and isFXQ is false.
     */
    private LinearLayout mFirstInsuPhotoPannel;//第一个被保人photo pannel则 存放被保人证件照关联处理需要
    /**
     * Points at the first beneficiary of the first insured; null when that insured has no
     * beneficiaries or beneficiary papers are not shown.
     */
    private LinearLayout mFirstBenePhotoPannel;//第一个受益人 photo pannel 存放受益人证件照关联处理需要

    //控件
    private SimpleProgressBar spb;

    /**
     * Shows text such as "(2/5)" beside the progress bar, built by assembleProgressText.
     */
    private TextView tvProgress;

    /**
     * Container of the progress bar and its text; changeUploadStatus makes it visible only in the
     * UPLOADING and UPLOAD_BREAK states.
     */
    private View vProgressBlock;

    //数据
    private ApplyBO mApplyBo;
    /**
     * Read from application global data in initData and sent with the three initial queries; once
     * mApplyBo has arrived, storage keys and uploads use mApplyBo.getApplyId() instead.
     */
    private Long mApplyId;
    /**
     * Computed from the apply BO in performGetApplyBoRespSucc; when true every paper panel is
     * shown and its pages count as required, whatever the configuration says.
     */
    private boolean isFXQ;
    /**
     * Only ever set to true, when the first insured's holdRelaId is 5; it makes a shot of the
     * applicant and of the first insured be copied to each other.
     */
    private boolean insureEqualAppli;//是否被保人信息与投保人一样
    /**
     * Only ever set to true, when the first insured's beneCustType is 1; it links applicant shots
     * with the first beneficiary panel.
     */
    private boolean beneEqualAppli;//是否受益人信息与投保人一样

    /**
     * Each tag is passed to the request and to the progress dialog and routes the response in
     * onResponsSuccess/onResponsFailed; tags 1000 and 1004 call the same remote method but lead to
     * different handlers.
     */
    private final int ACTION_TAG_QUERY_ALREADY_UPLOAD = 1000;//查询已经上传过的应备资料
    private final int ACTION_TAG_QUERY_READY_DATA_CONF = 1001;//查询应备资料相关配置
    private final int ACTION_TAG_GET_APPLYBO = 1002;//查询保单数据
    private final int ACTION_TAG_UPLOAD = 1003;//上传应备资料
    /**
     * This tag is used when submit is pressed; its successful response opens the preview page with
     * the returned file list.
     */
    private final int ACTION_TAG_QUERY_ALREADY_UPLOAD_TONEXTPAGE = 1004;//查询已上传的应备资料后跳转至预览页
    //拍照组件
    private SignPluginAPI mTakePhotoApi;

    /**
     * Sample images: the first two are placeholders for id type 1, the last two for every other id
     * type and for the form pages.
     */
    private int zhengMianImageRes = R.drawable.zhengmian;
    private int fanMianImageRes = R.drawable.fanmian;
    private int yeyiImageRes = R.drawable.yeyi;
    private int yeerImageRes = R.drawable.yeer;

    //上传相关
    private int mCurrUploadIndex;//当前上传index 在上传结果回调中使用
    /**
     * Pages already uploaded and unchanged, incremented by extractPdwFromPannel and added to the
     * progress bar total and start value; for example 2 such pages and 3 queued pages start the
     * bar at 2/5.
     */
    private int mCompletedCount;//已经完成的数据
    /**
     * Upload queue filled by performClickUpload in scan order; requestUpload reads the entry at
     * mCurrUploadIndex.
     */
    private List<PhotoDataWrapper> photoDataList = new ArrayList<PhotoDataWrapper>();
    //标志被点击的拍照原件
    private ImageView mCurrClickPhotoIv;
    /**
     * Upload states stored in uploadStatus; the photo click listener compares against the literals
     * 1, 2 and 3, which equal UPLOADING, UPLOAD_BREAK and UPLOAD_COMPLETE.
     */
    private final byte UPLOAD_NONE = 0, UPLOADING = 1, UPLOAD_BREAK = 2, UPLOAD_COMPLETE = 3;
    private byte uploadStatus = UPLOAD_NONE;/*上传状态,UPLOAD_NONE初始(上一步 上传) UPLOADING上传中(进度条) UPLOAD_BREAK上传中断(继续上传 上一步) COMPLETE上传完成(提交 上一步)*/
    /**
     * Set true in performClickUpload and never set back to false in this class; it blocks photo
     * clicks in the complete state and makes "continue upload" resend the current page instead of
     * rescanning.
     */
    private boolean isPerformUpload;//是否执行过上传
    /**
     * Wrappers of required pages, filled as a side effect of createNewPhotoDataWrapper and checked
     * by checkNecessIsPass before upload and in initStatus.
     */
    private List<PhotoDataWrapper> necessPdw = new ArrayList<EinsuReadyDataFragment.PhotoDataWrapper>();


    /**
     * 单个照片展示大框点击监听
     */
    private View.OnClickListener mPhotoPannelClickListener = new View.OnClickListener() {

        // Handles a click on any photo page; the clicked view's tag must be a PhotoDataWrapper,
        // which every view wired to this listener has.
        @Override
        public void onClick(View v) {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Clicks are ignored while uploading or paused; in the complete state they are ignored
            // only after an upload ran in this fragment, so pages that loaded as complete from the
            // server can still be reshot.
            if (uploadStatus == 1 || uploadStatus == 2) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            } else if (uploadStatus == 3) {
                if (isPerformUpload) {
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
            }
            mCurrClickPhotoIv = (ImageView) v;
            PhotoDataWrapper pdw = (PhotoDataWrapper) mCurrClickPhotoIv.getTag();
            boolean isIntercept = false;
            // Paper and bank card pages are not reshot here: the click only shows a confirm dialog
            // that can navigate to the entry screen, and returns before the camera opens.
            switch (pdw.dataType) {
                case ID_CARD_FRONT:
                case ID_CARD_BACK:
                case PASSPORT_ONE:
                case PASSPORT_TWO:
                case SP_AREA_CARD_ONE:
                case SP_AREA_CARD_TWO://证件类型需要 给与用户相关提示
                    showOcrPapersModifyTip(pdw.dataType);
                    isIntercept = true;
                    break;
                case BANK_CARD_FRONT:
                case BANK_CARD_BACK:
                    showBankCardModifyTip();
                    isIntercept = true;
                    break;
                default:
                    break;
            }
            if (isIntercept) {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            // Opens the plugin camera with a cancelable dialog, no face detection and a requested
            // 500 by 500 pixel size; the picture comes back through
            // mShootPhotoListener.onDataSaved.
            PhotoObj po = new PhotoObj();
            po.cancelable = true;
            po.openFaceDetection = false;
            po.heightPx = 500;
            po.widthPx = 500;
            mTakePhotoApi.takePicture(po);
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    /**
     * 拍照结束回调
     */
    private OnRecordStatusListener mShootPhotoListener = new OnRecordStatusListener() {

        @Override
        public void onStopRecording() {

        }

        @Override
        public void onStartRecording() {

        }

        // Stores a finished shot for the clicked page, updates its flags and view, copies it to
        // linked panels and, if needed, moves the state back to upload.
        @Override
        public void onDataSaved(MediaType mt, Object data) {
            // The storage key is apply id, person type, data type and person id, the same key
            // getReadyData and requestUpload read later.
            PhotoDataWrapper pdw = (PhotoDataWrapper) mCurrClickPhotoIv.getTag();
            boolean savePhotoSucc = ReadyDataStoreTool.saveReadyData((byte[]) data, getActivity(),
                    mApplyBo.getApplyId().toString(), pdw.personType, pdw.dataType, pdw.personId);
            // When saving fails the page keeps its old photo and flags, so nothing is queued for
            // upload.
            if (!savePhotoSucc) {
                ToastUtils.showLong("保存照片失败!");
                return;
            }
            pdw.hasData = true;
            // View updates go through View.post so they run on the UI thread; hiding the cover
            // removes any "complete" or "waiting" overlay from the earlier upload.
            mCurrClickPhotoIv.post(new Runnable() {

                @Override
                public void run() {
                    pdw.coverView.setVisibility(View.GONE);
                }
            });
            // The modified flag is kept in memory and in the local record, so reopening the page
            // still queues this photo for upload.
            pdw.isModified = true;
            changeOneItemModifyRecord(pdw, true);
            mCurrClickPhotoIv.post(new Runnable() {

                @Override
                public void run() {
                    mCurrClickPhotoIv.setImageBitmap(byteArrayToBitmap((byte[]) data));
                }
            });
            // Copies the same bytes to the panel of an insured or beneficiary marked as identical
            // to the applicant.
            performPhotoShootRelevance(pdw, (byte[]) data);
            // A new shot after the state became complete without an upload in this fragment means
            // there is something to upload again, so the buttons return to the upload state.
            if (uploadStatus == 3 && !isPerformUpload) {//拍完照后 当前状态为提交
                mCurrClickPhotoIv.post(new Runnable() {

                    @Override
                    public void run() {
                        changeUploadStatus(UPLOAD_NONE);
                    }
                });
            }
        }

        /**
         * 拍照插件没获取权限
         */
        @Override
        public void onPermissionDenied() {
            // Called by the plugin when camera permission is missing; only a toast is shown and no
            // page state changes.
            ToastUtils.showLong("请授权拍照!");
        }

    };

    /**
     * 已经上传过的照片记录
     */
    private HashSet<String> uploadedReadyDatas = new HashSet<String>();

    /**
     * ReadyDataConf常量字符串
     */
    private final String CONF_KEY_APPLI_PAPER = "1";//投保人证件照
    /**
     * Keys of readyDataConf; a present key shows the matching block and a value of "1" makes it
     * required.
     */
    private final String CONF_KEY_INSU_PAPER = "2";//被保人证件照
    private final String CONF_KEY_BENE_PAPER = "3";//受益人证件照
    private final String CONF_KEY_PAY_BANKCARD = "4";//付款银行卡
    private final String CONF_KEY_RECEI_BANKCARD = "5";//收款银行卡
    private final String CONF_KEY_OWN_INSU_BOOK = "7";//自保件确认书
    private final String CONF_KEY_MEDI_INSU_BOOK = "8";//医疗保险理赔告知书
    /**
     * Empty until the configuration response arrives, then replaced by the server map as a whole;
     * every later visibility and required-flag check reads it.
     */
    private Map<String, String> readyDataConf = new HashMap<String, String>();//配置资料 key存在则显示 value为1则必填

    /**
     * 状态常量
     */
    private final byte COVER_STATUS_COMPLETE = 0X001;//完成
    /**
     * Cover states passed to changePhotoPannelCoverStatus; they select the text and icon of the
     * overlay drawn on a page.
     */
    private final byte COVER_STATUS_UPLOADING = 0X002;//上传中
    private final byte COVER_STATUS_WATING = 0X003;//等待中

    /**
     * Builds the page; the views, inflater and camera plugin must be ready before the first query,
     * because the response chain ends by building panels with them.
     */
    @Override
    protected View oninitCenterView(LayoutInflater arg0, ViewGroup arg1,
                                    Bundle arg2) {
        // Panels stay hidden at this point; initial content appears only after the three chained
        // queries succeed.
        rootView = arg0.inflate(R.layout.einsu_ready_data_fragment, null);
        initViews(rootView);
        initData();
        initTakePhotoApi();
        requestQueryAlreadyUploaded(ACTION_TAG_QUERY_ALREADY_UPLOAD);
        return rootView;
    }

    /**
     * 投被保人证件照
     *
     * @param bo
     */
    private void putPapersPhotoPannel(ApplyDetailBO bo) {
        // Lays out paper panels in rows of two: the applicant first, then each insured followed by
        // that insured's beneficiaries.
        ApplyCustomerBO appli = bo.getHolder();
        List<ApplyCustomerBO> insuList = bo.getInsuList();
        LinearLayout appliPannel, insuPannel, benePannel;
        LinearLayout pannelContainer;
        boolean hasAppliConf = readyDataConf.containsKey(CONF_KEY_APPLI_PAPER);
        // The applicant panel always starts a new row and takes the right margin, because it is
        // the first panel in the block.
        if (isFXQ || hasAppliConf) {
            ApplyCustomerWrapper appliWrapper = new ApplyCustomerWrapper(appli, true);
            appliPannel = createNewPapersPhotoPannel(true, appliWrapper, "投保人");
            mAppliPhotoPannel = appliPannel;//记录投保人的photo pannel

            initOnePhotoPannelCover(appliPannel);
            //容器
            pannelContainer = createNewPhotoPannelContainer();//使用线性布局等分解决对齐问题
            pannelContainer.addView(appliPannel);
            llPapersInnerBlock.addView(pannelContainer);
            controlPapersPannelBgDisplay(appli.getIdType(), appliPannel);
        }
        // Example: an applicant, one insured and two beneficiaries give the rows [applicant,
        // insured] and [beneficiary 1, beneficiary 2]; a panel placed first in a row gets the
        // right margin, a second panel does not.
        for (ApplyCustomerBO insu : insuList) {
            boolean hasInsuConf = readyDataConf.containsKey(CONF_KEY_INSU_PAPER);
            if (isFXQ || hasInsuConf) {
                ApplyCustomerWrapper insuWrapper = new ApplyCustomerWrapper(insu, false);
                //容器
                LinearLayout llLast = (LinearLayout) llPapersInnerBlock.getChildAt(llPapersInnerBlock.getChildCount() - 1);
                // getChildAt returns null for an out-of-range index, so an empty block also leads
                // to a new row.
                if (llLast == null || llLast.getChildCount() >= 2) {//没有行或最后一行已满 新建一行
                    pannelContainer = createNewPhotoPannelContainer();
                    insuPannel = createNewPapersPhotoPannel(true, insuWrapper, "被保人");
                    pannelContainer.addView(insuPannel);
                    llPapersInnerBlock.addView(pannelContainer);
                } else {//最后一行未满
                    insuPannel = createNewPapersPhotoPannel(false, insuWrapper, "被保人");
                    llLast.addView(insuPannel);
                }
                controlPapersPannelBgDisplay(insu.getIdType(), insuPannel);
                initOnePhotoPannelCover(insuPannel);
                // indexOf finds the insured's position in the list, so only the insured at index 0
                // is remembered for photo linking.
                if (insuList.indexOf(insu) == 0) {
                    mFirstInsuPhotoPannel = insuPannel;
                }
            }
            boolean hasBeneConf = readyDataConf.containsKey(CONF_KEY_BENE_PAPER);
            if (isFXQ || hasBeneConf) {
                for (int i = 0; i < insu.getBeneList().size(); i++) {
                    ApplyBeneBO bene = insu.getBeneList().get(i);
                    //容器
                    LinearLayout llLast = (LinearLayout) llPapersInnerBlock.getChildAt(llPapersInnerBlock.getChildCount() - 1);
                    if (llLast == null || llLast.getChildCount() >= 2) {//没有行或最后一行已满 新建一行
                        pannelContainer = createNewPhotoPannelContainer();
                        benePannel = createNewPapersPhotoPannel(true, bene, "受益人");
                        pannelContainer.addView(benePannel);
                        llPapersInnerBlock.addView(pannelContainer);
                    } else {//最后一行未满
                        benePannel = createNewPapersPhotoPannel(false, bene, "受益人");
                        llLast.addView(benePannel);
                    }
                    initOnePhotoPannelCover(benePannel);
                    controlPapersPannelBgDisplay(bene.getIdType(), benePannel);
                    // Only the first beneficiary of the first insured is remembered as the
                    // beneficiary linked to the applicant.
                    if (insuList.indexOf(insu) == 0 && i == 0) {//第一个受益人
                        mFirstBenePhotoPannel = benePannel;
                    }
                }
            }
        }
        //如果最后一行只有一个pannel 那么补一个占位view
        if (llPapersInnerBlock.getChildCount() > 0) {
            LinearLayout llLast = (LinearLayout) llPapersInnerBlock.getChildAt(llPapersInnerBlock.getChildCount() - 1);
            if (llLast.getChildCount() < 2) {
                View placeHolder = new View(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        getPhotoPannelShouldHeight(), 1.0f);
                placeHolder.setLayoutParams(lp);
                llLast.addView(placeHolder);
            }
        }
    }

    /**
     * 根据证件类型设置照片样例
     *
     * @param idType 投保人 被保人证件类型
     * @param pannel 展示照片样例 两页
     */
    private void controlPapersPannelBgDisplay(Integer idType, View pannel) {
        // With a null id type the sample images set earlier by adjustPapersPhotoPannelDisplay stay
        // as they are.
        if (idType != null) {
            ImageView iv1 = (ImageView) pannel.findViewById(R.id.iv_read_data_photo1),
                    iv2 = (ImageView) pannel.findViewById(R.id.iv_read_data_photo2);
            if (idType == 1) {//身份证
                iv1.setImageResource(zhengMianImageRes);
                iv2.setImageResource(fanMianImageRes);
            } else {//其它证件
                iv1.setImageResource(yeyiImageRes);
                iv2.setImageResource(yeerImageRes);
            }
        }
    }

    /**
     * A horizontal row with a bottom margin; the panels added to it use weight 1 so two panels
     * share the width equally.
     */
    private LinearLayout createNewPhotoPannelContainer() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.ready_data_item_margin);
        LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setLayoutParams(lp);
        return ll;
    }

    /**
     * 跳转至客户录入 提示 提示可能被OCR数据影响
     */
    private void showOcrPapersModifyTip(ReadyDataStoreTool.ReadyDataType dataType) {
        // The label stays empty for any other type, but the click listener calls this only with
        // the six paper page types.
        String typeText = "";
        switch (dataType) {
            case ID_CARD_FRONT:
            case ID_CARD_BACK:
                typeText = "身份证";
                break;
            case PASSPORT_ONE:
            case PASSPORT_TWO:
                typeText = "护照";
                break;
            case SP_AREA_CARD_ONE:
            case SP_AREA_CARD_TWO:
                typeText = "港澳台通行证";
                break;
        }
        StringBuilder msgSb = new StringBuilder();
        msgSb.append("重新拍摄").append(typeText).append("必须跳转至客户信息录入界面,确定要修改吗？");
        DialogHelper.showChoiceDialog(getActivity(), "系统提示", msgSb.toString(), "取消",
                "确定修改", new DialogHelper.DialogYesNoBtnClickBack() {

                    @Override
                    public void onYesNoButtonClick(int resultBtnTag) {
                        // Only tag 1 opens the applicant information screen; any other tag just
                        // closes the dialog and the page is unchanged.
                        if (resultBtnTag == 1) {
                            FragmentUtil.to(getActivity(), new EinsuApplicantInforFragment());
                        }
                    }
                });
    }

    /**
     * 跳转至账户录入 提示 提示可能被OCR数据影响
     */
    private void showBankCardModifyTip() {
        // Same dialog flow as the paper tip, but confirming opens the payment information screen
        // where bank cards are entered.
        String msg = "重新拍摄银行卡必须跳转至账户信息录入界面,确定要修改吗？";
        DialogHelper.showChoiceDialog(getActivity(), "系统提示", msg, "取消",
                "确定修改", new DialogHelper.DialogYesNoBtnClickBack() {

                    @Override
                    public void onYesNoButtonClick(int resultBtnTag) {
                        if (resultBtnTag == 1) {
                            FragmentUtil.to(getActivity(), new EinsuPayMessFargemnt());
                        }
                    }
                });
    }

    /**
     * 初始化单个拍照pannel的 cover 控制端
     */
    private void initOnePhotoPannelCover(View photoPannel) {
        // Links each page wrapper to its overlay view; the wrappers must already be tagged on the
        // image views, because the cover is stored inside them.
        View photo1 = photoPannel.findViewById(R.id.iv_read_data_photo1);
        View photo2 = photoPannel.findViewById(R.id.iv_read_data_photo2);
        PhotoDataWrapper pdw1 = (PhotoDataWrapper) photo1.getTag();
        View photoCover1 = photoPannel.findViewById(R.id.inclu_photo_cover1);
        pdw1.coverView = photoCover1;
        // A page uploaded earlier and not changed since shows the "complete" overlay straight
        // away.
        if (pdw1.isUploadAlready && !pdw1.isModified) {//已上传完成并且本次未修改
            changePhotoPannelCoverStatus(pdw1.coverView, COVER_STATUS_COMPLETE);
        }
        // The second page is handled only when the panel contains a second image view.
        if (photo2 != null) {//有第二页
            PhotoDataWrapper pdw2 = (PhotoDataWrapper) photo2.getTag();
            View photoCover2 = photoPannel.findViewById(R.id.inclu_photo_cover2);
            pdw2.coverView = photoCover2;
            if (pdw2.isUploadAlready && !pdw2.isModified) {//已上传完成并且本次未修改
                changePhotoPannelCoverStatus(pdw2.coverView, COVER_STATUS_COMPLETE);
            }
        }
    }

    /**
     * 创建一个新的投被保人拍照pannel
     *
     * @param hasRightMargin 是否需要右边距
     * @param bo             投保人 被保人 对应的Bo
     * @param custType       被保人 受益人 投保人 类型
     */
    private LinearLayout createNewPapersPhotoPannel(boolean hasRightMargin, Object bo, String custType) {
        // Inflates a paper panel, tags both pages with new wrappers wired to the shared click
        // listener, sets the required star, sizes it and fills its label and sample images.
        LinearLayout llPannel = (LinearLayout) mLif.inflate(R.layout.ready_data_photo_pannel, null);
        ImageView ivPhoto1 = (ImageView) llPannel.findViewById(R.id.iv_read_data_photo1),
                ivPhoto2 = (ImageView) llPannel.findViewById(R.id.iv_read_data_photo2);
        // Creating the wrappers also adds required pages to necessPdw and reads their modified and
        // uploaded state.
        ivPhoto1.setTag(createNewPhotoDataWrapper(bo, true));
        ivPhoto1.setOnClickListener(mPhotoPannelClickListener);
        ivPhoto2.setTag(createNewPhotoDataWrapper(bo, false));
        ivPhoto2.setOnClickListener(mPhotoPannelClickListener);
        // When the config has no value for the item, the star keeps the visibility set in the
        // layout.
        View tvNecessTip = llPannel.findViewById(R.id.tv_necess_flag);//设置 此项是否必填标签 当设置为必填时显示"***".
        if (bo instanceof ApplyCustomerWrapper) {
            ApplyCustomerWrapper acw = (ApplyCustomerWrapper) bo;
            if (acw.isApplicant) {//投保人证件照
                String necessFlag = readyDataConf.get(CONF_KEY_APPLI_PAPER);
                if (necessFlag != null) {
                    int visibility = necessFlag.equals("1") ? View.VISIBLE : View.GONE;
                    tvNecessTip.setVisibility(visibility);
                }
            } else {//被保人证件照
                String necessFlag = readyDataConf.get(CONF_KEY_INSU_PAPER);
                if (necessFlag != null) {
                    int visibility = necessFlag.equals("1") ? View.VISIBLE : View.GONE;
                    tvNecessTip.setVisibility(visibility);
                }
            }
        } else if (bo instanceof ApplyBeneBO) {//受益人证件照
            String necessFlag = readyDataConf.get(CONF_KEY_BENE_PAPER);
            if (necessFlag != null) {
                int visibility = necessFlag.equals("1") ? View.VISIBLE : View.GONE;
                tvNecessTip.setVisibility(visibility);
            }
        }
        // isFXQ overrides the configuration value, so the star shows even when the config value is
        // not "1".
        if (isFXQ) {//isFXQ时强制显示必填标签
            tvNecessTip.setVisibility(View.VISIBLE);
        }

        // The child at index 1 of the panel layout is the picture area; its height is set to a
        // sixth of the screen height, as for the fixed panels.
        View innerPannel = llPannel.getChildAt(1);//获取中间面板 动态设置它的高度
        ViewGroup.LayoutParams lpInner = innerPannel.getLayoutParams();
        lpInner.height = getPhotoPannelShouldHeight();
        innerPannel.setLayoutParams(lpInner);

        // A weight of 1 makes panels in the same row share its width equally.
        LinearLayout.LayoutParams lpPannel = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                1.0f);
        if (hasRightMargin) {
            lpPannel.rightMargin = mPannelRightMargin;
        }
        llPannel.setLayoutParams(lpPannel);
        adjustPapersPhotoPannelDisplay(llPannel, bo, custType);
        return llPannel;
    }

    /**
     * 获取本地图片转成byte array 展示在photo view视图上
     *
     * @param iv
     */
    private void obtainLocalPhotoDataToView(ImageView iv) {
        // Reads the page from local storage; when bytes exist the page counts as having data and
        // shows the stored photo, otherwise the sample image stays.
        PhotoDataWrapper pdw = (PhotoDataWrapper) iv.getTag();
        if (pdw != null) {
            byte[] photoData = ReadyDataStoreTool.getReadyData(getActivity(), mApplyBo.getApplyId().toString(),
                    pdw.personType, pdw.dataType, pdw.personId);
            if (photoData != null) {
                // Only hasData changes here; isModified comes from the local record read when the
                // wrapper was created.
                pdw.hasData = true;//已经拥有数据了
                iv.setImageBitmap(byteArrayToBitmap(photoData));
            }
        }
    }

    /**
     * 判断该证件类型是 单页必须且只需要提交一页的类型
     *
     * @param idType 证件类型
     * @return
     */
    private boolean checkIsOnlyNecessOnePagePapers(Integer idType) {
        // For id types 3 and 6 only the first page is required; Integer.equals with an int literal
        // compares values through boxing.
        return idType.equals(3)
                || idType.equals(6);
    }

    /**
     * @param bo          投被保人对应业务类 客户账户
     * @param isFirstPage 是否是第一页
     * @return
     */
    private PhotoDataWrapper createNewPhotoDataWrapper(Object bo, boolean isFirstPage) {
        // Builds the per-page state for any panel type, chosen with instanceof on the business
        // object, and registers the page in necessPdw when it is required.
        PhotoDataWrapper pdw = new PhotoDataWrapper();
        // Bank cards use sub-resource type 3 and file type 102; pay cards use page 1 and receive
        // cards page 3, so the upload records of the two cards differ even when both share one
        // account id, for example "102_7_1" and "102_7_3".
        if (bo instanceof ApplyAccountWrapper) {//银行卡账户
            ApplyAccountWrapper acctWrapper = (ApplyAccountWrapper) bo;
            pdw.subResId = acctWrapper.bo.getAppAcctId();
            pdw.subResType = 3;
            pdw.fileType = 102;
            if (acctWrapper.isPayAcct) {//付款账户
                pdw.personType = ReadyDataStoreTool.PersonType.PAY;
                pdw.pageNo = 1;
                String necessFlag = readyDataConf.get(CONF_KEY_PAY_BANKCARD);
                if (necessFlag != null && necessFlag.equals("1")) {
                    necessPdw.add(pdw);
                }
            } else {//收款账户
                pdw.personType = ReadyDataStoreTool.PersonType.RECEIVE;
                pdw.pageNo = 3;
                String necessFlag = readyDataConf.get(CONF_KEY_RECEI_BANKCARD);
                if (necessFlag != null && necessFlag.equals("1")) {
                    necessPdw.add(pdw);
                }
            }
            pdw.dataType = ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT;
            // Pay and receive cards share data type and person id, so personType alone tells their
            // local files apart.
            pdw.personId = "1";//固定标记 银行卡无需关联个人
        } else if (bo instanceof ApplyCustomerWrapper) {//投保人 被保人
            ApplyCustomerWrapper custWrapper = (ApplyCustomerWrapper) bo;
            pdw.subResId = custWrapper.bo.getAppCustId();
            pdw.subResType = 1;
            pdw.fileType = 101;
            // The data type depends on the id type and page, so a card holder's first page and a
            // passport's first page are stored under different types.
            pdw.dataType = ReadyDataStoreTool.idTypeToReadDataType(custWrapper.bo.getIdType(), isFirstPage);
            if (custWrapper.isApplicant) {//投保人
                pdw.personType = ReadyDataStoreTool.PersonType.APPLICANT;
                pdw.personId = "" + custWrapper.bo.getAppCustId();
                String necessFlag = readyDataConf.get(CONF_KEY_APPLI_PAPER);
                if ((necessFlag != null && necessFlag.equals("1")) || isFXQ) {
                    Integer idType = custWrapper.bo.getIdType();
                    // For types 3 and 6 only page one enters necessPdw; for other types both pages
                    // do, so both must be shot or already uploaded.
                    if (checkIsOnlyNecessOnePagePapers(idType)) {
                        if (isFirstPage) {
                            necessPdw.add(pdw);
                        }
                    } else {
                        necessPdw.add(pdw);
                    }
                }
            } else {//被保人
                pdw.personType = ReadyDataStoreTool.PersonType.INSURE;
                pdw.personId = "" + custWrapper.bo.getAppCustId();
                String necessFlag = readyDataConf.get(CONF_KEY_INSU_PAPER);
                if ((necessFlag != null && necessFlag.equals("1")) || isFXQ) {
                    Integer idType = custWrapper.bo.getIdType();
                    if (checkIsOnlyNecessOnePagePapers(idType)) {
                        if (isFirstPage) {
                            necessPdw.add(pdw);
                        }
                    } else {
                        necessPdw.add(pdw);
                    }
                }
            }
            // The page number is sent with the upload and is part of the uploaded-record name, so
            // first and second pages are tracked separately.
            pdw.pageNo = isFirstPage ? 1 : 2;
        } else if (bo instanceof ApplyBeneBO) {//受益人
            ApplyBeneBO beneBo = (ApplyBeneBO) bo;
            pdw.subResId = beneBo.getAppBeneId();
            pdw.subResType = 2;
            pdw.fileType = 101;
            pdw.personType = ReadyDataStoreTool.PersonType.BENI;
            pdw.dataType = ReadyDataStoreTool.idTypeToReadDataType(beneBo.getIdType(), isFirstPage);
            pdw.personId = "" + beneBo.getAppBeneId();
            // Beneficiaries use sub-resource type 2 and their own beneficiary id as both
            // sub-resource id and person id.
            pdw.pageNo = isFirstPage ? 1 : 2;
            String necessFlag = readyDataConf.get(CONF_KEY_BENE_PAPER);
            if ((necessFlag != null && necessFlag.equals("1")) || isFXQ) {
                Integer idType = beneBo.getIdType();
                if (checkIsOnlyNecessOnePagePapers(idType)) {
                    if (isFirstPage) {
                        necessPdw.add(pdw);
                    }
                } else {
                    necessPdw.add(pdw);
                }
            }

        } else if (bo instanceof OwnInsuBookWrapper) {//自保件确认书
            pdw.subResType = 6;
            pdw.subResId = mApplyBo.getApplyId();
            pdw.fileType = 103;
            pdw.personId = "1";//固定标志
            pdw.personType = ReadyDataStoreTool.PersonType.APPLICANT;
            if (isFirstPage) {
                pdw.dataType = ReadyDataStoreTool.ReadyDataType.CONFIRM_BOOK_ONE;
            } else {
                pdw.dataType = ReadyDataStoreTool.ReadyDataType.CONFIRM_BOOK_TWO;
            }
            pdw.pageNo = isFirstPage ? 1 : 2;
        } else if (bo instanceof MedicalInsureBookWrapper) {//医疗保险理赔告知书
            pdw.subResType = 7;
            pdw.subResId = mApplyBo.getApplyId();
            pdw.fileType = 104;
            pdw.personId = "1";//固定标志
            pdw.personType = ReadyDataStoreTool.PersonType.APPLICANT;
            // Only the first medical form page can be required; the second page is never added to
            // necessPdw.
            if (isFirstPage) {
                pdw.dataType = ReadyDataStoreTool.ReadyDataType.MEDICAL_INSURE_BOOK_ONE;
                String necessFlag = readyDataConf.get(CONF_KEY_MEDI_INSU_BOOK);
                if (necessFlag != null && necessFlag.equals("1")) {
                    necessPdw.add(pdw);
                }
            } else {
                pdw.dataType = ReadyDataStoreTool.ReadyDataType.MEDICAL_INSURE_BOOK_TWO;
            }
            pdw.pageNo = isFirstPage ? 1 : 2;
        } else {//若不是以上类型 返回null
            return null;
        }
        //读取本地修改记录 银行卡以付款0/领款1作为标识 其它以subResId作为标识
        long flag;
        if (pdw.dataType == ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT
                || pdw.dataType == ReadyDataStoreTool.ReadyDataType.BANK_CARD_BACK) {//银行卡账户特殊处理
            flag = pdw.personType == ReadyDataStoreTool.PersonType.PAY ? 0 : 1;
        } else {
            flag = pdw.subResId;
        }
        pdw.isModified = ReadyDataStoreTool.readOneItemModifyRecord(getActivity(), pdw.dataType,
                mApplyBo.getApplyId(), flag);
        // uploadedReadyDatas must already be filled here, which is why the uploaded-image query
        // runs before any panel is built.
        String recordName = assembleUploadRdRecordName(pdw.fileType, pdw.subResId, pdw.pageNo);
        pdw.isUploadAlready = uploadedReadyDatas.contains(recordName);//从已经上传过的记录中 判断当前pdw的照片是否已经上传过
        return pdw;
    }

    /**
     * 动态调整投被保人拍照pannel的展示 根据类型设置名称文字和照片样例
     *
     * @param llPannel  展示pannel
     * @param bo        投保人 被保人对应的Bo
     * @param custType  被保人 受益人 投保人 类型
     */
    private void adjustPapersPhotoPannelDisplay(LinearLayout llPannel, Object bo, String custType) {
        // The label reads the customer type, a colon, the name and the id type text from DictTool.
        String customerName = "";
        Integer idType = null;
        if (bo instanceof ApplyCustomerWrapper) {
            ApplyCustomerWrapper custWrapper = (ApplyCustomerWrapper) bo;
            customerName = custWrapper.bo.getName();
            idType = custWrapper.bo.getIdType();
        } else if (bo instanceof ApplyBeneBO) {
            ApplyBeneBO bBo = (ApplyBeneBO) bo;
            customerName = bBo.getName();
            idType = bBo.getIdType();
        }
        TextView tvPhotoName = (TextView) llPannel.findViewById(R.id.tv_photo_name);
        ImageView ivPhoto1 = (ImageView) llPannel.findViewById(R.id.iv_read_data_photo1),
                ivPhoto2 = (ImageView) llPannel.findViewById(R.id.iv_read_data_photo2);
        tvPhotoName.setText(custType + ":" + customerName + " " + DictTool.parseIdTypeCode(idType));
        // A null id type falls back to the page sample images.
        if (idType != null && idType == 1) {//身份证
            ivPhoto1.setImageResource(zhengMianImageRes);
            ivPhoto2.setImageResource(fanMianImageRes);
        } else {//其它证件
            ivPhoto1.setImageResource(yeyiImageRes);
            ivPhoto2.setImageResource(yeerImageRes);
        }
    }

    /**
     * 执行拍照关联 将照片同步到与投保人信息相同的被保人/受益人pannel
     *
     * @param currShootPdw  当前拍摄pdw
     * @param currPhotoData 当前拍摄的照片
     */
    private void performPhotoShootRelevance(PhotoDataWrapper currShootPdw, byte[] currPhotoData) {
        // Copies a new shot to linked panels, page for page: with insureEqualAppli, applicant page
        // 2 goes to the first insured's page 2.
        ReadyDataStoreTool.PersonType currShootpt = currShootPdw.personType;
        final int pageNo = currShootPdw.pageNo;
        if (insureEqualAppli) {//被保人与投保人相同
            switch (currShootpt) {
                case APPLICANT://投保人
                    if (mFirstInsuPhotoPannel != null) {
                        relevanceHandleOneItemPhoto(mFirstInsuPhotoPannel, pageNo, currPhotoData);
                    }
                    break;
                case INSURE://被保人
                    // An insured shot is copied back to the applicant only when its person id
                    // equals the app customer id of the insured at index 0.
                    if (mAppliPhotoPannel != null && currShootPdw.personId.equals(
                            "" + mApplyBo.getDetail().getInsuList().get(0).getAppCustId())) {
                        relevanceHandleOneItemPhoto(mAppliPhotoPannel, pageNo, currPhotoData);
                    }
                    break;
                default:
                    break;
            }
        }
        if (beneEqualAppli) {//受益人与投保人相同
            switch (currShootpt) {
                case APPLICANT://投保人
                    if (mFirstBenePhotoPannel != null) {
                        relevanceHandleOneItemPhoto(mFirstBenePhotoPannel, pageNo, currPhotoData);
                    }
                    break;
                case BENI://受益人
                    // Any beneficiary shot is copied to the applicant here, without a check of
                    // which beneficiary it was.
                    if (mAppliPhotoPannel != null) {
                        relevanceHandleOneItemPhoto(mAppliPhotoPannel, pageNo, currPhotoData);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @param pannel    将要关联处理的pannel
     * @param pageNo    当前拍照的pageNo 若为1则将数据关联显示到page view 1 上 否则关联到page view 2上
     * @param photoData 拍摄得到的byte array
     */
    private void relevanceHandleOneItemPhoto(LinearLayout pannel, int pageNo, byte[] photoData) {
        // The copy is saved under the target page's own storage key, so the target uploads its own
        // file; copies are not linked onward, because this method does not call
        // performPhotoShootRelevance.
        if (pageNo == 1) {//显示提交给page view 1
            ImageView ivPhoto1 = (ImageView) pannel.findViewById(R.id.iv_read_data_photo1);
            PhotoDataWrapper pdw = (PhotoDataWrapper) ivPhoto1.getTag();
            ReadyDataStoreTool.saveReadyData(photoData, getActivity(), mApplyBo.getApplyId().toString(),
                    pdw.personType, pdw.dataType, pdw.personId);
            // Marking the target modified persists the record, so the copied page is queued at the
            // next upload scan even after reopening.
            changeOneItemModifyRecord(pdw, true);//目标数据在本地磁盘存在
            pdw.hasData = true;
            pdw.isModified = true;
            ivPhoto1.post(new Runnable() {

                @Override
                public void run() {
                    pdw.coverView.setVisibility(View.GONE);
                    ivPhoto1.setImageBitmap(byteArrayToBitmap(photoData));
                }
            });
        } else {//显示提交给page view 2
            ImageView ivPhoto2 = (ImageView) pannel.findViewById(R.id.iv_read_data_photo2);
            PhotoDataWrapper pdw = (PhotoDataWrapper) ivPhoto2.getTag();
            ReadyDataStoreTool.saveReadyData(photoData, getActivity(), mApplyBo.getApplyId().toString(),
                    pdw.personType, pdw.dataType, pdw.personId);
            changeOneItemModifyRecord(pdw, true);//目标数据在本地磁盘存在
            pdw.hasData = true;
            pdw.isModified = true;
            ivPhoto2.post(new Runnable() {

                @Override
                public void run() {
                    pdw.coverView.setVisibility(View.GONE);
                    ivPhoto2.setImageBitmap(byteArrayToBitmap(photoData));
                }
            });
        }
    }

    /**
     * 控制除了人以外的几个其它视图展示与否
     */
    private void controlOthersPhotoPannelDisplay() {
        ApplyAccountBO acctBo = mApplyBo.getDetail().getAccount();
        if (acctBo != null) {
            BankAccountBO drawAccount = acctBo.getDrawAccount();
            if (drawAccount != null) {
                String acctCode = drawAccount.getAcctCode();
                if (!StringUtils.isEmpty(acctCode)) {
                }
            }

        }
        //check银行卡展示与否
        boolean payBankShouldShow = readyDataConf.containsKey(CONF_KEY_PAY_BANKCARD);
        boolean receiBankShouldShow = readyDataConf.containsKey(CONF_KEY_RECEI_BANKCARD);

        View payBlockView, receiBlockView;
        // The whole bank card block is hidden when neither card is configured.
        if (payBankShouldShow || receiBankShouldShow) {//有一个条件是银行卡的话 就显示银行卡大视图
            llBankCardOutterBlock.setVisibility(View.VISIBLE);
            payBlockView = llBankCardInnerBlock.findViewById(R.id.iclu_pay_account_block);
            if (payBankShouldShow) {
                payBlockView.setVisibility(View.VISIBLE);
                //显示或隐藏此项的(*)号显示
                int i = readyDataConf.get(CONF_KEY_PAY_BANKCARD).equals("1") ? View.VISIBLE : View.GONE;
                View tvNecessTip = payBlockView.findViewById(R.id.tv_necess_flag);
                tvNecessTip.setVisibility(i);
            } else {
                payBlockView.setVisibility(View.GONE);
            }
            receiBlockView = llBankCardInnerBlock
                    .findViewById(R.id.iclu_recieve_account_block);
            if (receiBankShouldShow) {
                receiBlockView.setVisibility(View.VISIBLE);
                //显示或隐藏此项的(*)号显示
                int i = readyDataConf.get(CONF_KEY_RECEI_BANKCARD).equals("1") ? View.VISIBLE : View.GONE;
                View tvNecessTip = receiBlockView.findViewById(R.id.tv_necess_flag);
                tvNecessTip.setVisibility(i);
            } else {
                receiBlockView.setVisibility(View.GONE);
            }
        } else {
            llBankCardOutterBlock.setVisibility(View.GONE);
        }
        // The own insurance confirmation block only toggles visibility; its star is not set here.
        if (readyDataConf.containsKey(CONF_KEY_OWN_INSU_BOOK)) {
            llOwnInsureBookOutterBlock.setVisibility(View.VISIBLE);
        } else {
            llOwnInsureBookOutterBlock.setVisibility(View.GONE);
        }
        // The medical form block shows when configured and shows its star when the value is "1".
        if (readyDataConf.containsKey(CONF_KEY_MEDI_INSU_BOOK)) {//医疗保险理赔告知书
            llMedicalInsureBookOutterBlock.setVisibility(View.VISIBLE);
            //显示或隐藏此项的(*)号显示
            int i = readyDataConf.get(CONF_KEY_MEDI_INSU_BOOK).equals("1") ? View.VISIBLE : View.GONE;
            View tvNecessTip = llMedicalInsureBookOutterBlock.findViewById(R.id.tv_necess_flag);
            tvNecessTip.setVisibility(i);
        } else {
            llMedicalInsureBookOutterBlock.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化拍照组件
     */
    private void initTakePhotoApi() {
        // The plugin is bound to the activity and reports shots to mShootPhotoListener; onDestroy
        // releases it.
        mTakePhotoApi = new SignPluginAPI(getActivity());
        mTakePhotoApi.setOnRecordStatusListener(mShootPhotoListener);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The "FLAG" global value chooses the source of the apply id: 1 reads a Long id, 0 parses
        // a String id; any other value leaves mApplyId null.
        mLif = LayoutInflater.from(getActivity());
        BaseApplication app = BaseApplication.getInstance();
        int code = (Integer) app.getGlobalData("FLAG");
        if ((Integer) code == 1) {
            mApplyId = (Long) app.getGlobalData("DetailApplyId");
        } else if ((Integer) code == 0) {
            String applyIdstr = (String) app.getGlobalData(Global.APPLYID);
            mApplyId = Long.parseLong(applyIdstr);

        }
    }

    /**
     * 初始化界面
     *
     * @param root
     */
    private void initViews(View root) {
        // The navigation bar highlights this step, and the inner root stays hidden until the data
        // has loaded.
        RadioGroup rg = (RadioGroup) root.findViewById(R.id.navigation_bar);
        innerRootView = root.findViewById(R.id.inner_root);
        innerRootView.setVisibility(View.GONE);
        rg.check(R.id.navigation_six);

        llPapersOutterBlock = (LinearLayout) root.findViewById(R.id.ll_papers_outter_block);
        llPapersInnerBlock = (LinearLayout) root.findViewById(R.id.ll_papers_inner_block);
        llBankCardOutterBlock = (LinearLayout) root.findViewById(R.id.ll_bank_card_outter_block);
        llBankCardInnerBlock = (LinearLayout) root.findViewById(R.id.ll_bank_card_inner_block);
        LinearLayout payAccountBlock = (LinearLayout) llBankCardInnerBlock.findViewById(R.id.iclu_pay_account_block);
        LinearLayout receiveAccountBlock = (LinearLayout) llBankCardInnerBlock.findViewById(R.id.iclu_recieve_account_block);
        // The pay block's right margin becomes the margin of generated left-hand panels.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) payAccountBlock.getLayoutParams();
        mPannelRightMargin = lp.rightMargin;
        LogUtils.i("TTT", "mPannelRightMargin : " + mPannelRightMargin);
        ((TextView) payAccountBlock.findViewById(R.id.tv_photo_name)).setText("付款银行");
        ((TextView) receiveAccountBlock.findViewById(R.id.tv_photo_name)).setText("领款银行");

        llOwnInsureBookOutterBlock = (LinearLayout) root.findViewById(R.id.ll_own_insu_book_outter_block);
        llOwnInsureBookInnerBlock = (LinearLayout) root.findViewById(R.id.ll_own_insu_book_inner_block);
        ((TextView) llOwnInsureBookInnerBlock.findViewById(R.id.tv_photo_name)).setText("自保件确认书");
        // Form pages always use the page sample images, as they have no id type.
        ImageView ivPhoto1 = (ImageView) llOwnInsureBookInnerBlock.findViewById(R.id.iv_read_data_photo1),
                ivPhoto2 = (ImageView) llOwnInsureBookInnerBlock.findViewById(R.id.iv_read_data_photo2);
        ivPhoto1.setImageResource(R.drawable.yeyi);
        ivPhoto2.setImageResource(R.drawable.yeer);
        llMedicalInsureBookOutterBlock = (LinearLayout) root.findViewById(R.id.ll_medical_insure_book_outter_block);
        llMedicalInsureBookInnerBlock = (LinearLayout) root.findViewById(R.id.ll_medical_insure_book_inner_block);
        ((TextView) llMedicalInsureBookInnerBlock.findViewById(R.id.tv_photo_name)).setText("医疗险理赔告知书");
        ivPhoto1 = (ImageView) llMedicalInsureBookInnerBlock.findViewById(R.id.iv_read_data_photo1);
        ivPhoto2 = (ImageView) llMedicalInsureBookInnerBlock.findViewById(R.id.iv_read_data_photo2);
        ivPhoto1.setImageResource(R.drawable.yeyi);
        ivPhoto2.setImageResource(R.drawable.yeer);

        btnPrevStep = (Button) root.findViewById(R.id.btn_previous_step);
        btnPrevStep.setOnClickListener(this);
        btnOthers = (Button) root.findViewById(R.id.btn_2);
        btnOthers.setOnClickListener(this);

        vProgressBlock = root.findViewById(R.id.ll_progress_block);
        tvProgress = (TextView) root.findViewById(R.id.tv_progress);
        spb = (SimpleProgressBar) root.findViewById(R.id.spb);

        // The fixed bank and form panels are resized through post rather than inline, to the same
        // height as the generated panels.
        llBankCardInnerBlock.post(new Runnable() {

            @Override
            public void run() {
                adjustPhotoPannelHeight();
            }
        });
    }

    /**
     * 获取计算得出的拍照pannel应该是有的高度
     *
     * @return
     */
    private int getPhotoPannelShouldHeight() {
        // A sixth of the screen height, for example 1920 px gives 320 px, used for the picture
        // area of every panel.
        int screenHeight = ScreenUtils.getScreenHeight(getActivity());
        return screenHeight / 6;
    }

    /**
     * 调整单个拍照板面高度
     */
    private void adjustPhotoPannelHeight() {
        // Each included block's picture area is its child at index 1, as in the generated panels.
        int pannelShouldHeight = getPhotoPannelShouldHeight();
        ViewGroup payAccountBlock = (ViewGroup) llBankCardInnerBlock.findViewById(R.id.iclu_pay_account_block),
                receiveAccountBlock = (ViewGroup) llBankCardInnerBlock.findViewById(R.id.iclu_recieve_account_block);
        View payPhotoPannel = payAccountBlock.getChildAt(1),
                receivePhoto = receiveAccountBlock.getChildAt(1);
        ViewGroup.LayoutParams pLp = payPhotoPannel.getLayoutParams();
        pLp.height = pannelShouldHeight;
        payPhotoPannel.setLayoutParams(pLp);

        ViewGroup.LayoutParams rLp = receivePhoto.getLayoutParams();
        rLp.height = pannelShouldHeight;
        receivePhoto.setLayoutParams(rLp);

        View ownInsurePannel = ((ViewGroup) llOwnInsureBookInnerBlock.findViewById(R.id.inclu_own_insure_book))
                .getChildAt(1);
        ViewGroup.LayoutParams oiLp = ownInsurePannel.getLayoutParams();
        oiLp.height = pannelShouldHeight;
        ownInsurePannel.setLayoutParams(oiLp);

        View mediInsuPannel = ((ViewGroup) llMedicalInsureBookInnerBlock.findViewById(R.id.inclu_medical_insure_book))
                .getChildAt(1);
        ViewGroup.LayoutParams miLp = mediInsuPannel.getLayoutParams();
        miLp.height = pannelShouldHeight;
        mediInsuPannel.setLayoutParams(miLp);
    }

    /**
     * The second button acts by state: upload from UPLOAD_NONE, continue or restart from
     * UPLOAD_BREAK, submit from UPLOAD_COMPLETE; in UPLOADING the button is hidden.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.btn_2) {
            if (uploadStatus == UPLOAD_NONE) {
                performClickUpload();
            } else if (uploadStatus == UPLOAD_BREAK) {
                // After an upload in this fragment the current page is resent; a paused state
                // restored by initStatus at load has an empty queue, so the full scan runs
                // instead.
                if (isPerformUpload) {//执行过上传
                    requestUpload();
                } else {
                    performClickUpload();
                }
            } else if (uploadStatus == UPLOAD_COMPLETE) {//点击提交
                // Submit re-queries the uploaded files; the response opens the preview page with
                // that list.
                requestQueryAlreadyUploaded(ACTION_TAG_QUERY_ALREADY_UPLOAD_TONEXTPAGE);
            }
        } else if (id == R.id.btn_previous_step) {// 上一步
            FragmentUtil.to(getActivity(), new EinsuPayMessFargemnt());
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 跳转至投保预览页面 传入上传成功信息列表
     *
     * @param list
     */
    private void jumpToApplyInsurePreview(ArrayList<UploadedFiles> list) {
        // A null response list becomes an empty one, so the preview page always receives a list.
        if (list == null) {
            list = new ArrayList<UploadedFiles>();
        }
        for (UploadedFiles uf : list) {
            LogUtils.i("TTT", uf.getSubRefType() + "--" + uf.getSubRefId() + "--" + uf.getPageNo());
        }
        EinsuInsurePreviewFragment f = new EinsuInsurePreviewFragment();
        Bundle b = new Bundle();
        // The preview page receives the uploaded list and fromKey 2 as arguments.
        b.putSerializable("uploadedReadyData", list);
        b.putByte("fromKey", (byte) 2);
        f.setArguments(b);
        FragmentUtil.to(getActivity(), f, "EinsuInsurePreviewFragment");
    }

    /**
     * 检查所有必须的照片是否都拍完或是已上传过
     */
    private boolean checkNecessIsPass() {
        // A required page passes when it has a local photo or was uploaded earlier; an empty
        // necessPdw always passes.
        for (PhotoDataWrapper pdw : necessPdw) {
            if (!pdw.hasData && !pdw.isUploadAlready) {
                return false;
            }
        }
        return true;
    }

    /**
     * 响应点击上传事件
     */
    private void performClickUpload() {
        // Required pages are checked first, so nothing uploads while one is missing.
        if (!checkNecessIsPass()) {//校验必须照片
            showTipConfirmDialog("", "照片没有全部拍完，请继续拍照!", 2);
            return;
        }
        // The queue is rebuilt on every click; isPerformUpload is set before the scan.
        photoDataList.clear();
        isPerformUpload = true;//避免上传后拍照关联处理再次将提交状态变更为上传状态
        //扫描上层的平级展示的 投保人 被保人层
        for (int i = 0; i < llPapersInnerBlock.getChildCount(); i++) {
            ViewGroup pannelContainer = (ViewGroup) llPapersInnerBlock.getChildAt(i);
            for (int j = 0; j < pannelContainer.getChildCount(); j++) {
                View pannel = pannelContainer.getChildAt(j);
                // Placeholder Views in the last row are plain Views and are skipped.
                if (pannel instanceof ViewGroup) {
                    extractPdwFromPannel(pannel);
                }
            }
        }
        //扫描银行卡,自保件确认书，医保理赔告知书层
        View payPannel = llBankCardInnerBlock.findViewById(R.id.iclu_pay_account_block);
        extractPdwFromPannel(payPannel);
        View receiPannel = llBankCardInnerBlock.findViewById(R.id.iclu_recieve_account_block);
        extractPdwFromPannel(receiPannel);
        extractPdwFromPannel(llOwnInsureBookInnerBlock.findViewById(R.id.inclu_own_insure_book));
        extractPdwFromPannel(llMedicalInsureBookInnerBlock.findViewById(R.id.inclu_medical_insure_book));
        // With nothing new or modified, the state goes straight to complete so the user can
        // submit.
        if (photoDataList.size() <= 0) {//无照片上传 直接置为完成
            changeUploadStatus(UPLOAD_COMPLETE);
        } else {//有照片上传
            for (PhotoDataWrapper pdw : photoDataList) {
                LogUtils.i("TTT", pdw.dataType.toString() + "-- pageNo : " + pdw.pageNo);
            }
            controlAllPhotoCoverBeforeUpload();
            // Progress counts already uploaded pages as done: 3 queued and 2 unchanged give a bar
            // starting at 2 of 5.
            spb.setTotalProgress(photoDataList.size() + mCompletedCount);
            spb.setCurrentProgress(mCompletedCount);
            tvProgress.setText(assembleProgressText("文件上传中...", spb.getCurrentProgress(), spb.getTotalProgressCount()));
            requestUpload();
        }
    }

    /**
     * 上传当前pdw指向的数据 当反馈上传成功时 需要更改当前index的指向 循环上传
     */
    private void requestUpload() {
        // Uploads the page at mCurrUploadIndex: reads its local bytes, scales them, adds an MD5
        // string of the scaled bytes and sends the request; the response comes back with the
        // upload tag.
        changeUploadStatus(UPLOADING);
        PhotoDataWrapper pdw = photoDataList.get(mCurrUploadIndex);
        // Only the page being sent shows "uploading"; the other queued pages keep the waiting
        // overlay.
        changePhotoPannelCoverStatus(pdw.coverView, COVER_STATUS_UPLOADING);
        String deviceId = PhoneUtils.getIMEIOrMacAddress();
        Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());
        byte[] temp = ReadyDataStoreTool.getReadyData(getActivity(), mApplyBo.getApplyId() + "", pdw.personType,
                pdw.dataType, pdw.personId);
        // The MD5 is taken from the scaled bytes, the same bytes that are sent.
        byte[] data = ImageUtils.scale(temp);//压缩照片
        // The parameter order is fixed by the remote method: user, apply id, sub-resource type and
        // id, the constant 3 used by every request here, device id, data, file type, page number
        // and MD5.
        Object[] params = new Object[]{
                userId, mApplyBo.getApplyId(),
                pdw.subResType, pdw.subResId, 3,
                deviceId, data,
                pdw.fileType, pdw.pageNo, EncryptionMD.encryptMD5ToString(data)
        };
        hessianRequest(ACTION_TAG_UPLOAD, "uploadFile", params, 1, false);
    }

    /**
     * 从拍照pannel抽出 pdw
     *
     * @param pannel 某个拍照 pannel
     */
    private void extractPdwFromPannel(View pannel) {
        // Classifies each page of a panel: local data that is new or modified is queued, an
        // unchanged uploaded page adds to mCompletedCount, a page with no data and no upload is
        // ignored.
        PhotoDataWrapper pdw1 = (PhotoDataWrapper) pannel.findViewById(R.id.iv_read_data_photo1).getTag();
        ImageView iv2 = (ImageView) pannel.findViewById(R.id.iv_read_data_photo2);
        // Example: a page shot now and never uploaded is queued; a page uploaded before and reshot
        // is queued again because isModified is true.
        if (pdw1 != null && pdw1.hasData && (!pdw1.isUploadAlready || pdw1.isModified)) {//有数据 并且(未上传或修改过需重传)
            photoDataList.add(pdw1);
        } else if (pdw1 != null && pdw1.isUploadAlready && !pdw1.isModified) {//已上传并且未修改
            mCompletedCount++;
        }
        if (iv2 != null) {
            PhotoDataWrapper pdw2 = (PhotoDataWrapper) iv2.getTag();
            if (pdw2 != null && pdw2.hasData && (!pdw2.isUploadAlready || pdw2.isModified)) {//有数据 并且(未上传或修改过需重传)
                photoDataList.add(pdw2);
            } else if (pdw2 != null && pdw2.isUploadAlready && !pdw2.isModified) {//已上传并且未修改
                mCompletedCount++;
            }
        }
    }

    /**
     * 查询保单信息
     */
    private void requestApplyBO() {
        // The user id comes from getUserId, while the two configuration queries use the raw staff
        // id.
        ProgressDialogUtils.show(getActivity(), "加载保单信息中...", ACTION_TAG_GET_APPLYBO);
        String deviceId = PhoneUtils.getIMEIOrMacAddress();
        Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());
        Object[] params = new Object[]{
                userId, mApplyId, 3, deviceId
        };
        hessianRequest(ACTION_TAG_GET_APPLYBO, "queryApplyDetail", params, 1, false);
    }

    /**
     * 查询已经上传过的应备资料 用于在初始化页面时候 对应显示已经有的照片 区分未上传的
     */
    private void requestQueryAlreadyUploaded(int actionTag) {
        // Shared by the initial load and by submit; the tag decides whether the response continues
        // loading or opens the preview.
        ProgressDialogUtils.show(getActivity(), "加载配置信息中...", actionTag);
        Long userId = Long.parseLong(BaseApplication.getUser_2().getRawStaffId());//此处取raw staff id
        Object[] params = new Object[]{
                userId, mApplyId, 3, Global.deviceID
        };
        hessianRequest(actionTag, "queryPreparedImages", params, 1, false);
    }

    /**
     * 查询应备资料配置
     */
    private void requestQueryReadyDataConf() {
        // Second step of the load chain; its success stores the configuration and requests the
        // apply detail.
        ProgressDialogUtils.show(getActivity(), "加载配置信息中...", ACTION_TAG_QUERY_READY_DATA_CONF);
        Long userId = Long.parseLong(BaseApplication.getUser_2().getRawStaffId());//此处取raw staff id
        Object[] params = new Object[]{
                userId, mApplyId, 3, Global.deviceID
        };
        hessianRequest(ACTION_TAG_QUERY_READY_DATA_CONF, "queryReadyDataConf", params, 1, false);
    }

    /**
     * 加载已经上传过的应备资料列表
     *
     * @param list
     */
    private void performQueryAlreadyUploadRespSucc(List<UploadedFiles> list) {
        // Records every uploaded file as a "fileType_subResId_pageNo" string; the chain continues
        // even when the list is empty or null.
        if (list != null && !list.isEmpty()) {
            for (UploadedFiles fc : list) {
                LogUtils.i("TTT", fc.getSubRefType() + "--" + fc.getSubRefId() + "--" + fc.getPageNo());
                String record = assembleUploadRdRecordName(fc.getFileType(), fc.getSubRefId(), fc.getPageNo());
                uploadedReadyDatas.add(record);
            }
        }
        // The configuration request starts only after the uploaded set is filled, so wrappers
        // created later see the right upload state.
        requestQueryReadyDataConf();
    }

    /**
     * 约定生成一定的格式识别一个照片数据是否已经上传
     *
     * @param fileType  照片相关资料 file type
     * @param subResId  照片相关子项 id
     * @param pageNo    照片相关 页码
     * @return
     */
    private String assembleUploadRdRecordName(int fileType, long subResId, int pageNo) {
        // Example: file type 101, sub-resource 88 and page 2 give "101_88_2"; server records and
        // local wrappers build the same string, so a set lookup matches them.
        StringBuilder sb = new StringBuilder();
        sb.append(fileType).append("_").append(subResId).append("_").append(pageNo);
        return sb.toString();
    }

    /**
     * 加载应备资料配置列表
     *
     * @param conf
     */
    private void performQueryReadyDataConfRespSucc(Map<String, String> conf) {
        // A null configuration ends the chain here: no apply request is sent and the inner page
        // stays hidden.
        if (conf != null) {
            Set<Map.Entry<String, String>> entrySet = conf.entrySet();
            for (Map.Entry<String, String> e : entrySet) {
                LogUtils.i("TTT", e.getKey() + "--" + e.getValue());
            }
            readyDataConf = conf;
            requestApplyBO();
        }
    }

    /**
     * 加载保单信息
     *
     * @param resData
     */
    private void performGetApplyBoRespSucc(Object resData) {
        // Stores the apply, derives isFXQ and the two linking flags from the first insured, then
        // builds the page on the UI thread.
        if (resData == null) {
            showTipConfirmDialog("", "获取保单数据异常", 2);
        } else {
            mApplyBo = (ApplyBO) resData;
            isFXQ = CheckFXQTool.isFXQ(mApplyBo);
            ApplyCustomerBO applicant = mApplyBo.getDetail().getInsuList().get(0);
            Integer holdRelaId = applicant.getHoldRelaId();
            // holdRelaId is read from the insured at index 0; a value of 5 links applicant and
            // insured photos.
            if (holdRelaId == 5) {//投保人是被保人
                insureEqualAppli = true;
            }
            Integer beneCustType = mApplyBo.getDetail().getInsuList().get(0).getBeneCustType();
            if (beneCustType != null && beneCustType == 1) {//受益人是投保人
                beneEqualAppli = true;
            }
            LogUtils.i("TTT", "holdRelaId: " + holdRelaId + "---beneCustType: " + beneCustType);
            // The order inside matters: panels and wrappers are built, local photos set hasData,
            // the other blocks are wired, block numbers follow visibility, initStatus reads the
            // flags, and only then is the page revealed.
            llPapersInnerBlock.post(new Runnable() {

                @Override
                public void run() {
                    //没有证件照配置且非isFXQ时，不展示投被保人卡片。
                    if (isFXQ || readyDataConf.containsKey(CONF_KEY_APPLI_PAPER)
                            || readyDataConf.containsKey(CONF_KEY_INSU_PAPER)
                            || readyDataConf.containsKey(CONF_KEY_BENE_PAPER)) {
                        llPapersOutterBlock.setVisibility(View.VISIBLE);
                        putPapersPhotoPannel(mApplyBo.getDetail());
                        obtainLocalPapersPhotoToView();
                    } else {
                        llPapersOutterBlock.setVisibility(View.GONE);
                    }
                    controlOthersPhotoPannelDisplay();
                    obtainLocalOthersPhotoToView();
                    initNumCircleViewText();
                    initStatus();
                    innerRootView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 在需要显示的区域初始化序号
     */
    private void initNumCircleViewText() {
        // Numbers the visible blocks in page order; with papers hidden and bank and medical shown,
        // bank gets 1 and medical gets 2.
        int num = 1;
        boolean papersBlockIsShow, backCardBlockIsShow, ownInsuBlockIsShow, mediaInsuBlockIsShow;
        papersBlockIsShow = llPapersOutterBlock.getVisibility() == View.VISIBLE ? true : false;
        if (papersBlockIsShow) {
            TextView tvNumCircle = (TextView) llPapersOutterBlock.findViewById(R.id.tv_num_circle);
            tvNumCircle.setText("" + num++);
        }
        backCardBlockIsShow = llBankCardOutterBlock.getVisibility() == View.VISIBLE ? true : false;
        if (backCardBlockIsShow) {
            TextView tvNumCircle = (TextView) llBankCardOutterBlock.findViewById(R.id.tv_num_circle);
            tvNumCircle.setText("" + num++);
        }
        ownInsuBlockIsShow = llOwnInsureBookOutterBlock.getVisibility() == View.VISIBLE ? true : false;
        if (ownInsuBlockIsShow) {
            TextView tvNumCircle = (TextView) llOwnInsureBookOutterBlock.findViewById(R.id.tv_num_circle);
            tvNumCircle.setText("" + num++);
        }
        mediaInsuBlockIsShow = llMedicalInsureBookOutterBlock.getVisibility() == View.VISIBLE ? true : false;
        if (mediaInsuBlockIsShow) {
            TextView tvNumCircle = (TextView) llMedicalInsureBookOutterBlock.findViewById(R.id.tv_num_circle);
            tvNumCircle.setText("" + num++);
        }
    }

    /**
     * For each configured block: build its wrapper, tag the view, bind the cover, attach the click
     * listener and load any local photo.
     */
    private void obtainLocalOthersPhotoToView() {
        ApplyAccountBO acctBo = mApplyBo.getDetail().getAccount();
        View photo1, photo2;//银行卡,自保件确认书,医疗保险理赔告知书使用
        PhotoDataWrapper pdw1, pdw2;//银行卡,自保件确认书,医疗保险理赔告知书使用
        //1、判断银行卡是否配置--通过readyDataConf 是否存在。
        if (readyDataConf.containsKey(CONF_KEY_PAY_BANKCARD)) {//付款银行卡数据存在则加载
            // Bank cards have only a first page wrapper; the same account BO serves both cards and
            // the wrapper flag picks pay or receive.
            photo1 = llBankCardInnerBlock.findViewById(R.id.iclu_pay_account_block).findViewById(R.id.iv_read_data_photo1);
            ApplyAccountWrapper payAcctWrapper1 = new ApplyAccountWrapper(acctBo, true);
            pdw1 = createNewPhotoDataWrapper(payAcctWrapper1, true);
            photo1.setTag(pdw1);
            View payAcctPannel = llBankCardInnerBlock.findViewById(R.id.iclu_pay_account_block);
            initOnePhotoPannelCover(payAcctPannel);
            photo1.setOnClickListener(mPhotoPannelClickListener);
            obtainLocalPhotoDataToView((ImageView) photo1);
        }
        if (readyDataConf.containsKey(CONF_KEY_RECEI_BANKCARD)) {//领款银行卡数据存在则加载
            photo1 = llBankCardInnerBlock.findViewById(R.id.iclu_recieve_account_block).findViewById(R.id.iv_read_data_photo1);
            ApplyAccountWrapper receiAcctWrapper1 = new ApplyAccountWrapper(acctBo, false);
            pdw1 = createNewPhotoDataWrapper(receiAcctWrapper1, true);
            photo1.setTag(pdw1);
            View receiAcctPannel = llBankCardInnerBlock.findViewById(R.id.iclu_recieve_account_block);
            initOnePhotoPannelCover(receiAcctPannel);
            photo1.setOnClickListener(mPhotoPannelClickListener);
            obtainLocalPhotoDataToView((ImageView) photo1);
        }
        //2、判断自保件确认书是否配置--通过readyDataConf 是否存在。
        if (readyDataConf.containsKey(CONF_KEY_OWN_INSU_BOOK)) {
            photo1 = llOwnInsureBookInnerBlock.findViewById(R.id.inclu_own_insure_book)
                    .findViewById(R.id.iv_read_data_photo1);
            pdw1 = createNewPhotoDataWrapper(new OwnInsuBookWrapper(), true);
            photo1.setTag(pdw1);
            photo1.setOnClickListener(mPhotoPannelClickListener);
            obtainLocalPhotoDataToView((ImageView) photo1);
            photo2 = llOwnInsureBookInnerBlock.findViewById(R.id.inclu_own_insure_book)
                    .findViewById(R.id.iv_read_data_photo2);
            pdw2 = createNewPhotoDataWrapper(new OwnInsuBookWrapper(), false);
            photo2.setTag(pdw2);
            photo2.setOnClickListener(mPhotoPannelClickListener);
            obtainLocalPhotoDataToView((ImageView) photo2);
            // The cover is bound after both pages are tagged, because initOnePhotoPannelCover
            // reads both tags.
            View ownInsuBookPannel = llOwnInsureBookInnerBlock.findViewById(R.id.inclu_own_insure_book);
            initOnePhotoPannelCover(ownInsuBookPannel);
        }
        //3、判断医保理赔告知书是否配置--通过readyDataConf 是否存在。
        if (readyDataConf.containsKey(CONF_KEY_MEDI_INSU_BOOK)) {
            photo1 = llMedicalInsureBookInnerBlock.findViewById(R.id.inclu_medical_insure_book)
                    .findViewById(R.id.iv_read_data_photo1);
            pdw1 = createNewPhotoDataWrapper(new MedicalInsureBookWrapper(), true);
            photo1.setTag(pdw1);
            photo1.setOnClickListener(mPhotoPannelClickListener);
            obtainLocalPhotoDataToView((ImageView) photo1);
            photo2 = llMedicalInsureBookInnerBlock.findViewById(R.id.inclu_medical_insure_book)
                    .findViewById(R.id.iv_read_data_photo2);
            pdw2 = createNewPhotoDataWrapper(new MedicalInsureBookWrapper(), false);
            photo2.setTag(pdw2);
            photo2.setOnClickListener(mPhotoPannelClickListener);
            obtainLocalPhotoDataToView((ImageView) photo2);
            View mediInsuBookPannel = llMedicalInsureBookInnerBlock.findViewById(R.id.inclu_medical_insure_book);
            initOnePhotoPannelCover(mediInsuBookPannel);
        }
    }

    /**
     * 初始化更新界面状态
     */
    private void initStatus() {
        // Counts uploaded-unchanged pages and modified pages over all panels to pick the starting
        // state.
        int completedCount = 0;//已上传完成的个数
        int willBeUploadCount = 0;/*新录入 和  修改过的 一些个数*/
        // The required check is read before the scan; it decides only between complete and upload
        // when nothing is modified.
        boolean necessIsPass = checkNecessIsPass();
        //扫描上层的平级展示的 投保人 被保人层
        for (int i = 0; i < llPapersInnerBlock.getChildCount(); i++) {
            ViewGroup pannelContainer = (ViewGroup) llPapersInnerBlock.getChildAt(i);
            for (int j = 0; j < pannelContainer.getChildCount(); j++) {
                View pannel = pannelContainer.getChildAt(j);
                if (pannel instanceof ViewGroup) {
                    PhotoDataWrapper pdw1 = (PhotoDataWrapper) pannel.findViewById(R.id.iv_read_data_photo1).getTag();
                    PhotoDataWrapper pdw2 = (PhotoDataWrapper) pannel.findViewById(R.id.iv_read_data_photo2).getTag();
                    if (pdw1 != null && pdw1.isUploadAlready && !pdw1.isModified) {
                        completedCount += 1;
                    }
                    if (pdw2 != null && pdw2.isUploadAlready && !pdw2.isModified) {
                        completedCount += 1;
                    }
                    if (pdw1 != null && pdw1.isModified) {
                        willBeUploadCount += 1;
                    }
                    if (pdw2 != null && pdw2.isModified) {
                        willBeUploadCount += 1;
                    }
                }
            }
        }

        //扫描银行卡层
        View payPannel = llBankCardInnerBlock.findViewById(R.id.iclu_pay_account_block);
        ImageView ivPayPhoto1 = (ImageView) payPannel.findViewById(R.id.iv_read_data_photo1);
        PhotoDataWrapper payPdw1 = (PhotoDataWrapper) ivPayPhoto1.getTag();
        if (payPdw1 != null && payPdw1.isUploadAlready && !payPdw1.isModified) {
            completedCount += 1;
        }
        if (payPdw1 != null && payPdw1.isModified) {
            willBeUploadCount += 1;
        }

        View receiPannel = llBankCardInnerBlock.findViewById(R.id.iclu_recieve_account_block);
        ImageView ivReceiPhoto1 = (ImageView) receiPannel.findViewById(R.id.iv_read_data_photo1);
        PhotoDataWrapper receiPdw1 = (PhotoDataWrapper) ivReceiPhoto1.getTag();
        if (receiPdw1 != null && receiPdw1.isUploadAlready && !receiPdw1.isModified) {
            completedCount += 1;
        }
        if (receiPdw1 != null && receiPdw1.isModified) {
            willBeUploadCount += 1;
        }

        //扫描自保件层
        PhotoDataWrapper ownInsuPdw1 = (PhotoDataWrapper) llOwnInsureBookInnerBlock.findViewById(R.id.inclu_own_insure_book)
                .findViewById(R.id.iv_read_data_photo1).getTag();
        PhotoDataWrapper ownInsuPdw2 = (PhotoDataWrapper) llOwnInsureBookInnerBlock.findViewById(R.id.inclu_own_insure_book)
                .findViewById(R.id.iv_read_data_photo2).getTag();
        if (ownInsuPdw1 != null && ownInsuPdw1.isUploadAlready && !ownInsuPdw1.isModified) {
            completedCount += 1;
        }
        if (ownInsuPdw2 != null && ownInsuPdw2.isUploadAlready && !ownInsuPdw2.isModified) {
            completedCount += 1;
        }
        if (ownInsuPdw1 != null && ownInsuPdw1.isModified) {
            willBeUploadCount += 1;
        }
        if (ownInsuPdw2 != null && ownInsuPdw2.isModified) {
            willBeUploadCount += 1;
        }

        //扫描医保理赔层
        PhotoDataWrapper mediPdw1 = (PhotoDataWrapper) llMedicalInsureBookInnerBlock.findViewById(R.id.inclu_medical_insure_book)
                .findViewById(R.id.iv_read_data_photo1).getTag();
        PhotoDataWrapper mediPdw2 = (PhotoDataWrapper) llMedicalInsureBookInnerBlock.findViewById(R.id.inclu_medical_insure_book)
                .findViewById(R.id.iv_read_data_photo2).getTag();
        if (mediPdw1 != null && mediPdw1.isUploadAlready && !mediPdw1.isModified) {
            completedCount += 1;
        }
        if (mediPdw2 != null && mediPdw2.isUploadAlready && !mediPdw2.isModified) {
            completedCount += 1;
        }
        if (mediPdw1 != null && mediPdw1.isModified) {
            willBeUploadCount += 1;
        }
        if (mediPdw2 != null && mediPdw2.isModified) {
            willBeUploadCount += 1;
        }

        //扫描结束 判断决定状态
        if (completedCount > 0 && willBeUploadCount > 0) {
            spb.setTotalProgress(completedCount + willBeUploadCount);
            spb.setCurrentProgress(completedCount);
            tvProgress.setText(assembleProgressText("文件上传", completedCount, spb.getTotalProgressCount()));
            changeUploadStatus(UPLOAD_BREAK);
        } else if (completedCount > 0 && willBeUploadCount == 0 && necessIsPass) {//可直接点击提交进入下一页
            changeUploadStatus(UPLOAD_COMPLETE);
        } else {
            changeUploadStatus(UPLOAD_NONE);
        }
    }

    /**
     * For example ("uploading", 3, 5) gives "uploading(3/5)".
     */
    private String assembleProgressText(String text, int current, int total) {
        return text + "(" + current + "/" + total + ")";
    }

    /**
     * 更新一张照片的本地修改记录
     *
     * @param pdw
     * @param changeToModified
     */
    private void changeOneItemModifyRecord(PhotoDataWrapper pdw, boolean changeToModified) {
        // Uses the same key as the reading side in createNewPhotoDataWrapper: 0 or 1 for pay or
        // receive cards, subResId for the other pages.
        if (pdw.dataType == ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT
                || pdw.dataType == ReadyDataStoreTool.ReadyDataType.BANK_CARD_BACK) {//银行卡账户特殊处理
            long flag = pdw.personType == ReadyDataStoreTool.PersonType.PAY ? 0 : 1;
            ReadyDataStoreTool.changeOneItemModifyRecord(getActivity(), pdw.dataType, changeToModified, mApplyBo.getApplyId(), flag);
        } else {
            ReadyDataStoreTool.changeOneItemModifyRecord(getActivity(), pdw.dataType, changeToModified, mApplyBo.getApplyId(), pdw.subResId);
        }
    }

    /**
     * 处理上传结果 成功则继续上传下一张
     */
    private void performUploadRespSucc(Object resData) {
        // Handles one upload response and either starts the next page, finishes or pauses.
        if (resData == null) {
            showTipConfirmDialog("", "上传应备资料数据异常", 2);
        } else {
            Results r = (Results) resData;
            // Result code 1 means the page was stored: its cover shows complete, its modify record
            // is cleared and it counts as uploaded from now on.
            if (r.getResultCode() == 1) {
                View coverView = photoDataList.get(mCurrUploadIndex).coverView;
                changePhotoPannelCoverStatus(coverView, COVER_STATUS_COMPLETE);
                PhotoDataWrapper pdw = photoDataList.get(mCurrUploadIndex);
                changeOneItemModifyRecord(pdw, false);
                pdw.isModified = false;
                pdw.isUploadAlready = true;
                // The last queue entry finishes the run; otherwise the index and progress advance
                // and the next page is sent.
                if (mCurrUploadIndex >= photoDataList.size() - 1) {
                    ToastUtils.showLong("上传应备资料成功");
                    changeUploadStatus(UPLOAD_COMPLETE);
                } else {
                    mCurrUploadIndex++;
                    int newProgress = spb.getCurrentProgress() + 1;
                    spb.setCurrentProgress(newProgress);
                    tvProgress.setText(assembleProgressText("文件上传中...", newProgress, spb.getTotalProgressCount()));
                    requestUpload();
                }
            } else {
                // On any other code the index stays put, so "continue upload" resends the same
                // page.
                changeUploadStatus(UPLOAD_BREAK);
                showTipConfirmDialog("", "上传失败!\n" + r.getErrDesc() + "-index" + mCurrUploadIndex, 2);
            }
        }
    }

    /**
     * 加载本地数据
     */
    private void obtainLocalPapersPhotoToView() {
        //投被保人层
        for (int i = 0; i < llPapersInnerBlock.getChildCount(); i++) {
            // Loads local photos into both pages of every paper panel; placeholder Views are not
            // LinearLayouts and are skipped.
            ViewGroup pannelContainer = (ViewGroup) llPapersInnerBlock.getChildAt(i);
            for (int j = 0; j < pannelContainer.getChildCount(); j++) {
                View containerChild = pannelContainer.getChildAt(j);
                if (containerChild instanceof LinearLayout) {
                    LinearLayout pannel = (LinearLayout) containerChild;
                    ImageView iv1 = (ImageView) pannel.findViewById(R.id.iv_read_data_photo1),
                            iv2 = (ImageView) pannel.findViewById(R.id.iv_read_data_photo2);
                    obtainLocalPhotoDataToView(iv1);
                    obtainLocalPhotoDataToView(iv2);
                }
            }
        }
    }

    /**
     * when request failed work --show dialog again
     */
    private void showInitLoadFailDialog() {
        // Retry restarts the whole load chain from the uploaded-image query; the other button just
        // closes the dialog.
        DialogHelper.showChoiceDialog(getActivity(), null, "加载数据失败!", "重试",
                "取消", false, new DialogHelper.DialogYesNoBtnClickBack() {

                    @Override
                    public void onYesNoButtonClick(int resultBtnTag) {
                        if (resultBtnTag == DialogInterface.BUTTON_POSITIVE) {
                            requestQueryAlreadyUploaded(ACTION_TAG_QUERY_ALREADY_UPLOAD);
                        }
                    }
                });
    }

    private Bitmap byteArrayToBitmap(byte[] bytes) {
        // A null array gives a null bitmap, which clears the ImageView.
        return bytes == null ? null : NBSBitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
    }


    @Override
    public void onResponsSuccess(int actionTag, Object o) {
        // Dismisses the progress dialog, then routes the response by tag; the casts depend on the
        // remote method for each tag.
        super.onResponsSuccess(actionTag, o);
        LogUtils.i("TTT", "onResponsSuccess " + actionTag);
        ProgressDialogUtils.dismiss();
        if (actionTag == ACTION_TAG_GET_APPLYBO) {//获取保单
            performGetApplyBoRespSucc(o);
        } else if (actionTag == ACTION_TAG_QUERY_ALREADY_UPLOAD) {//查询已经上传过的应备资料
            performQueryAlreadyUploadRespSucc((List<UploadedFiles>) o);
        } else if (actionTag == ACTION_TAG_QUERY_READY_DATA_CONF) {//查询应备资料配置
            performQueryReadyDataConfRespSucc((Map<String, String>) o);
        } else if (actionTag == ACTION_TAG_UPLOAD) {//上传应备资料
            performUploadRespSucc(o);
        } else if (actionTag == ACTION_TAG_QUERY_ALREADY_UPLOAD_TONEXTPAGE) {//跳转至预览页面
            jumpToApplyInsurePreview((ArrayList<UploadedFiles>) o);
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        // A failed initial query offers a retry, a failed upload pauses so the current page can be
        // resent, and a failed submit query only shows a message.
        super.onResponsFailed(actionTag, message);
        LogUtils.i("TTT", "onResponsFailed " + actionTag);
        ProgressDialogUtils.dismiss();
        String msg = "响应失败或数据异常";
        if (actionTag == ACTION_TAG_GET_APPLYBO) {//获取保单
            showInitLoadFailDialog();
        } else if (actionTag == ACTION_TAG_QUERY_ALREADY_UPLOAD) {//查询已经上传过的应备资料
            showInitLoadFailDialog();
        } else if (actionTag == ACTION_TAG_QUERY_READY_DATA_CONF) {//查询应备资料配置
            showInitLoadFailDialog();
        } else if (actionTag == ACTION_TAG_UPLOAD) {//上传应备资料
            changeUploadStatus(UPLOAD_BREAK);
            showTipConfirmDialog("", "上传应备资料: " + msg + "\nIndex" + mCurrUploadIndex, 2);
        } else if (actionTag == ACTION_TAG_QUERY_ALREADY_UPLOAD_TONEXTPAGE) {
            showTipConfirmDialog("", "加载配置信息: " + msg, 2);
        }
    }

    @Override
    public void onResponsFinished(int actionTag) {
        super.onResponsFinished(actionTag);
    }

    /**
     * 改变圈圈覆盖视图控件状态  分别为 上传完成 上传中 等待中
     *
     * @param coverView
     * @param status    上传状态 1：上传完成 2：上传中... 3：等待中
     */
    private void changePhotoPannelCoverStatus(View coverView, byte status) {
        // The overlay is always made visible first; "uploading" clears the icon, while complete
        // and waiting set their own icons.
        coverView.setVisibility(View.VISIBLE);
        TextView tv = (TextView) coverView.findViewById(R.id.tv_upload_status);
        ImageView iv = (ImageView) coverView.findViewById(R.id.iv_upload_status);
        switch (status) {
            case COVER_STATUS_COMPLETE:
                tv.setText("上传完成");
                iv.setImageResource(R.drawable.upload_complete);
                break;
            case COVER_STATUS_UPLOADING:
                tv.setText("上传中...");
                iv.setImageBitmap(null);
                break;
            case COVER_STATUS_WATING:
                tv.setText("等待中");
                iv.setImageResource(R.drawable.upload_wait);
                break;
            default:
                break;
        }
    }

    /**
     * 改变上传状态
     *
     * @param status
     */
    private void changeUploadStatus(byte status) {
        // Buttons and progress are hidden first, so each state shows only what its case turns on;
        // the new state is stored last.
        btnOthers.setVisibility(View.GONE);//先全部重置为默认
        btnOthers.setText("");
        btnPrevStep.setVisibility(View.GONE);
        vProgressBlock.setVisibility(View.GONE);
        switch (status) {
            case UPLOAD_NONE:
                btnOthers.setVisibility(View.VISIBLE);
                btnOthers.setText("上传");
                btnPrevStep.setVisibility(View.VISIBLE);
                break;
            case UPLOADING:
                vProgressBlock.setVisibility(View.VISIBLE);
                break;
            case UPLOAD_BREAK:
                vProgressBlock.setVisibility(View.VISIBLE);
                btnOthers.setVisibility(View.VISIBLE);
                btnOthers.setText("继续上传");
                btnPrevStep.setVisibility(View.VISIBLE);
                break;
            case UPLOAD_COMPLETE:
                btnOthers.setVisibility(View.VISIBLE);
                btnOthers.setText("提交");
                btnPrevStep.setVisibility(View.VISIBLE);
                break;
        }
        uploadStatus = status;
    }

    /**
     * 点击上传时 统一设置本次上传照片的cover状态
     */
    private void controlAllPhotoCoverBeforeUpload() {
        // Modified pages in the queue show "waiting" until requestUpload switches the current one
        // to "uploading".
        for (PhotoDataWrapper pdw : photoDataList) {//对于此次上传的pdw 进行 统一视图 coverview 处理
            if (pdw.isModified) {//修改过的数据
                changePhotoPannelCoverStatus(pdw.coverView, COVER_STATUS_WATING);
            } else if (!pdw.isModified && pdw.isUploadAlready) {//未修改且已上传
                changePhotoPannelCoverStatus(pdw.coverView, COVER_STATUS_COMPLETE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The plugin is released and cleared before the fragment is destroyed.
        if (mTakePhotoApi != null) {
            mTakePhotoApi.finalizeAPI();
            mTakePhotoApi = null;
        }
        super.onDestroy();
    }

    /**
     * Tells the applicant from an insured, which share the same customer BO type;
     * createNewPhotoDataWrapper and the label code dispatch on it.
     */
    public static class ApplyCustomerWrapper {
        public ApplyCustomerBO bo;
        public boolean isApplicant;

        private ApplyCustomerWrapper(ApplyCustomerBO bo, boolean isApplicant) {
            this.bo = bo;
            this.isApplicant = isApplicant;
        }
    }

    /**
     * The same account BO is used for both cards; isPayAcct chooses the pay or receive settings.
     */
    public static class ApplyAccountWrapper {
        public ApplyAccountBO bo;
        public boolean isPayAcct;

        private ApplyAccountWrapper(ApplyAccountBO bo, boolean isPayAcct) {
            this.bo = bo;
            this.isPayAcct = isPayAcct;
        }
    }

    /**
     * Empty marker type; its only role is to select the own insurance confirmation settings
     * through instanceof.
     */
    public static class OwnInsuBookWrapper {
    }

    /**
     * Empty marker type selecting the medical form settings in createNewPhotoDataWrapper.
     */
    public static class MedicalInsureBookWrapper {
    }

    /**
     * Per-page state kept as an ImageView tag, shared by the click, camera, linking, scan and
     * upload code.
     */
    public static class PhotoDataWrapper {
        public ReadyDataStoreTool.ReadyDataType dataType;
        /**
         * True once a local photo exists for the page, loaded from storage or just shot.
         */
        public boolean hasData;
        /**
         * True when the local photo differs from the uploaded one; persisted per page and cleared
         * after a successful upload.
         */
        public boolean isModified;
        /**
         * True when the server lists this page's record name, or after this fragment uploaded it.
         */
        public boolean isUploadAlready;
        public ReadyDataStoreTool.PersonType personType;
        /**
         * Third part of the local storage key, with person type and data type.
         */
        public String personId;
        /**
         * Identifies the customer, beneficiary, account or apply in uploads and in the
         * uploaded-record name.
         */
        public long subResId;
        public int subResType;
        public int fileType;
        public int pageNo;

        /**
         * Overlay showing the upload state; set by initOnePhotoPannelCover and hidden again when
         * the page is reshot.
         */
        public View coverView;//中间cover
    }


}
