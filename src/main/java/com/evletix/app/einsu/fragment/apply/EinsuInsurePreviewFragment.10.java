package com.evletix.app.einsu.fragment.apply;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.utils.dedicated.CheckOrganTool;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FaceIdentifyCheckTool;
import com.evletix.app.einsu.utils.dedicated.FileHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.KMHCountdownTool;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.SkySignQueryTool;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.MrktTacticBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.OnlineFaceQABO;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@NBSInstrumented
public class EinsuInsurePreviewFragment extends EinsuCommonBaseFragment implements View.OnClickListener {

    private BaseApplication app;
    //签名相关成员域
    private FaceIdentifyCheckTool mFicTool;
    private SkySignQueryTool mSSQTool;
    private String mSignXml;
    private View mSignBlock;

    //系统中得到的申请实体
    private ApplyBO mApplyBo;
    private int mApplyStatus;
    //KMH倒计时相关成员域
    private KMHCountdownTool mKMHCountdownTool;

    private boolean countdownIsComplete;

    private Date mServerDate;

    private TextView tvApplyDate;
    private TextView tvApplyNo;
    private TextView tvConfirm;
    private TextView tvKMHApplyStatus;
    private TextView tvKMHCountdown;
    private TextView tvKMHbackToTip;
    private TextView tvKmhRemainAmount;
    private TextView tvReturn;
    private TextView tvReturnModify;
    private TextView tvRiskBookLink;
    private TextView[] modifyImages;

    private void controlRiskBookVisibility() {
        ApplyAgentBO mAgent = (ApplyAgentBO) app.getGlobalData("ApplyAgentBO");
        String organId = mAgent.getOrganId();
        // This is the only place hasRiskBookSign becomes true. For other organs it keeps its
        // default false, and the link keeps its current visibility.
        if (CheckOrganTool.getFirstOrganId(organId).equals("112")) {
            tvRiskBookLink.setVisibility(View.VISIBLE);
            hasRiskBookSign = true;
        }
    }

    private boolean hasRiskBookSign;

    /**
     * 将xml输出到文件 template_xml.txt
     *
     * @param xml
     */
    private void outputXmlTemplate(String xml) {
        String rootPath = FileHelper.getExternalFilesDir(getActivity()).getAbsolutePath();
        LogUtils.i("TTT", "ouputXmlTemplate rootPath : " + rootPath);
        try {
            // openFileOutput writes to the app's private files directory, not to rootPath, which
            // is only logged. MODE_PRIVATE replaces any earlier file of the same name.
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
        // A null response only shows a toast. Neither the upload nor the error dialog runs.
        if (resData == null) {
            ToastUtils.showLong("上传电子签名数据异常");
        } else {
            Results r = (Results) resData;
            // Only result code 1 leads to the file upload with request code 1008. Any other code
            // shows the error description, and no upload takes place.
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
        Integer isVerify = bo.getVerifyResult();
        bo.getVerifyWay();
        // Only a verify result of exactly 1 counts as signed.
        return isVerify.equals(1);
    }

    /**
     * 取保单详情成功后，得到mApplyBo
     *
     * @param resData
     */
    private void performGetApplyBoRespSucc(Object resData) {
        if (resData == null) {
            ToastUtils.showLong("获取保单详情响应数据异常resData==null");
        } else {
            mApplyBo = (ApplyBO) resData;

            // A new query tool is built for every detail response. It is handed the detail already
            // fetched, and its detail query flag is set false.
            mSSQTool = new SkySignQueryTool(getActivity());
            mSSQTool.setApplyDetailBo(mApplyBo.getDetail());
            mSSQTool.setShouldQueryApplyDetail(false);

            mApplyStatus = mApplyBo.getApplyStatus();
            LogUtils.i("TTT", "mApplyBo.getApplyStatus() : " + mApplyStatus);
            // 判断是否完成两录
            if (("N".equals(mApplyBo.getTwoRecordFlag()) || StringUtils.isEmpty(mApplyBo.getTwoRecordFlag()))) {
                saleTwoRecode();
                isAchieveOldOrNewTwoRecord = false;
            } else {
                isAchieveOldOrNewTwoRecord = true;
            }

            MrktTacticBO mrktBo = mApplyBo.getDetail().getMrktTactic();
            //KMH开启并且活动不为空的时候，才去请求服务器系统时间
            if (Global.KMHIsOpen && mrktBo != null) {
                requestServerSystemTime(1019);
            } else {
                //否则不获取服务器系统时间，直接进行页面显示
                performDisplay();
            }
        }
    }

    private void performGetServerSysTiemRespSucc(Object resData) {
        if (resData == null) {
            showReqKMHTimeInfoFailTip("获取服务器时间数据异常resData==null");
        } else {
            String timeStr = (String) resData;//服务器时间字符串
            LogUtils.i("TTT", "performGetServerSysTiemRespSucc--timeStr: " + timeStr);

            // If the time cannot be parsed, performDisplay is not called. The dialog's reload
            // button sends request 1019 again until a parsable time arrives.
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
        if (resData == null) {
            ToastUtils.showLong("获取保单详情响应数据异常resData==null");
        } else {
            boolean isProductCheckApply = (Boolean) resData;
            // True means the interview questionnaire must be checked before the apply check. False
            // goes straight to the apply check.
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

        if (resData == null) {
            showTipConfirmDialog("", "获取服务器时间数据异常resData==null", 2);
        } else {
            //执行即将跳走需要执行做的操作
            performBeforeGoOtherSign();

            String timeStr = (String) resData;//服务器时间字符串
            LogUtils.i("TTT", "timeStr: " + timeStr);

            Date date0 = TimeUtils.string2Date(timeStr, "yyyy-MM-dd HH:mm:ss");
            Date date1 = date0;
            // The server date is passed on formatted as year, month and day with Chinese unit
            // characters.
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
        if (resData == null) {
            showTipConfirmDialog("", "获取服务器时间数据异常resData==null", 2);
        } else {
            String timeStr = (String) resData;//服务器时间字符串
            LogUtils.i("TTT", "timeStr: " + timeStr);
            Date serverTime = TimeUtils.string2Date(timeStr, "yyyy-MM-dd HH:mm:ss");
            Date airSignStartTime = mApplyBo.getSignStartTime();
            Integer airSignTimeout = mApplyBo.getAirSignTimeout();
            long difference;
            if (airSignStartTime == null) {
                // With no sign start time the gap from the server time to itself is taken, so the
                // whole timeout counts from the server time.
                difference = TimeUtils.getTimeDifference(serverTime, serverTime, 60000);
            } else {
                difference = TimeUtils.getTimeDifference(serverTime, airSignStartTime, 60000);
            }
            // tempTime is added to the server time as minutes, so the gap is treated as minutes.
            // For example, a timeout of 30 with a gap of 12 puts the end time 18 minutes after the
            // server time. If the gap is larger than the timeout, tempTime is negative and the end
            // time falls before the server time.
            int tempTime = airSignTimeout.intValue() - Integer.parseInt(String.valueOf(difference));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(serverTime);
            calendar.add(Calendar.MINUTE, tempTime);
            Date endTime = calendar.getTime();
            startQRCodeCountdown(serverTime, endTime);
        }
    }

    private boolean isAchieveOldOrNewTwoRecord;

    /**
     * 查询面谈问卷成功
     *
     * @param resData
     */
    private void performQueryUserQuestionrespSucc(Object resData) {
        if (resData == null) {
            ToastUtils.showLong("获取保单详情响应数据异常resData==null");
        } else {
            List<OnlineFaceQABO> onlineFaceQABOs = (List<OnlineFaceQABO>) resData;
            // A non-empty questionnaire list counts as completed. An empty list blocks the apply
            // and offers to open the questionnaire.
            if (onlineFaceQABOs.size() > 0) {
                requestCheckApply();
            } else {
                //面谈问卷未完成，那么投保不可执行
                showJumpToOnlineFaceFragmentTip();
            }
        }
    }

    private void showJumpToOnlineFaceFragmentTip() {
        DialogHelper.showChoiceDialog(getActivity(), "提示", "请您先完成《首单面谈问卷》再投保", "填写首单面谈问卷", new DialogHelper.DialogYesNoBtnClickBack() {
            @Override
            public void onYesNoButtonClick(int resultBtnTag) {
                // Only button tag 1 opens the questionnaire. The fromInsuPreview flag tells that
                // fragment it was opened from this preview.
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
        // The flag is cleared before each new countdown, and only onComplete sets it again.
        countdownIsComplete = false;

        // Only one countdown tool is held. The earlier one is recycled before its reference is
        // replaced.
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
                // The countdown label is hidden and the submit button is shown and enabled, so
                // submission opens only once the countdown has run out.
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
        // Seconds and milliseconds are zeroed, so every call returns an equal Date.
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private void controlKMHViewDisplay(ApplyBO bo) {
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
                    if (agentInfo.getAgentCate().equals("4") && (agentInfo.getSellWay() == 6 || agentInfo.getSellWay() == 31)) {
                        tvConfirm.setVisibility(View.VISIBLE);
                        tvConfirm.setText("确认");
                        return;
                    }
                }
                // Stages 2 and 4 count down to the start sale or start book time. When a countdown
                // completes, the submit button replaces the countdown label. An unknown stage
                // still shows the confirm button and then reports the stage.
                switch (kmhStage) {
                    case 0:
                    case 7:
                        tvConfirm.setVisibility(View.VISIBLE);
                        tvConfirm.setText("确认");
                        break;
                    case 1:
                        // With status 5 and suspend case 1, none of these three branches matches,
                        // so the confirm button stays hidden in stage 1.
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

                        startKMHCountdown(mServerDate, mkBo.getStartSaleTime());
                        break;
                    case 3:
                        tvReturnModify.setVisibility(View.VISIBLE);
                        tvConfirm.setVisibility(View.VISIBLE);
                        tvConfirm.setText("提交预投保");

                        controlKMHRemainAmountDisplay();
                        break;
                    case 4:
                        //倒计时到开始预订时间
                        tvKMHCountdown.setVisibility(View.VISIBLE);
                        tvReturnModify.setVisibility(View.VISIBLE);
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

        // performDisplay can run more than once, for example after a reload. Every action view is
        // hidden here first, and the branches below only turn on what their status needs.
        mSignBlock.setVisibility(View.GONE);

        for (TextView img : modifyImages) {
            img.setVisibility(View.GONE);
        }
        tvConfirm.setVisibility(View.GONE);
        // Stage 1 with status 6 disables the confirm button, so it is enabled again on every
        // redisplay.
        setTxtEnable(tvConfirm, true);
        tvReturn.setVisibility(View.GONE);
        tvReturnModify.setVisibility(View.GONE);
        tvKMHbackToTip.setVisibility(View.GONE);

        tvKmhRemainAmount.setVisibility(View.GONE);
        // INVISIBLE, unlike GONE, keeps the status label's layout space while it is hidden.
        tvKMHApplyStatus.setVisibility(View.INVISIBLE);
        tvKMHCountdown.setVisibility(View.GONE);

        //是否是从确认按钮跳转过来的
        boolean isFromCheckBtn = getArguments().getBoolean("isFromCheckBtn");

        // Status 5 with suspend case 3 skips the check-button layout. It always goes to the
        // activity display. Any status above 5 other than 6 always uses the check-button layout.
        // Statuses below 5 leave every action hidden.
        if (mApplyStatus == 5 && mApplyBo.getSuspendCase() != 1 && mApplyBo.getSuspendCase() != 3) {
            if (isFromCheckBtn) {
                displayWhenFromCheckBtn();
            } else {
                //根据签名状态和活动控制界面显示
                if (mSignXml != null) {
                    // The sign block is shown only when a template was loaded and the verify
                    // result is not 1.
                    if (!checkIsSignedVerify(mApplyBo)) {
                        //保单没有签名，那么就显示签名框
                        mSignBlock.setVisibility(View.VISIBLE);
                        controlSignBlockDisplayStatus();
                        initTakePhotoApi();
                    }
                } else {
                    showTipConfirmDialog("", "获取CA签名模板失败,无法进行签名", 2);
                }

                MrktTacticBO mkBo = mApplyBo.getDetail().getMrktTactic();
                //KMH开启并且活动不为空的时候，进行判断
                if (Global.KMHIsOpen && mkBo != null) {
                    controlKMHViewDisplay(mApplyBo);
                } else {
                    tvConfirm.setVisibility(View.VISIBLE);
                    tvConfirm.setText("确认");
                }

            }
        } else if (mApplyStatus == 5 && mApplyBo.getSuspendCase() == 1) {
            if (isFromCheckBtn) {
                displayWhenFromCheckBtn();
            } else {
                tvConfirm.setVisibility(View.VISIBLE);
                tvConfirm.setText("提交");
                tvReturn.setVisibility(View.VISIBLE);
            }
        } else if (mApplyStatus == 5 && mApplyBo.getSuspendCase() == 3) {
            controlKMHViewDisplay(mApplyBo);
        } else if (mApplyStatus == 6) {
            if (isFromCheckBtn) {
                displayWhenFromCheckBtn();
            } else {
                controlKMHViewDisplay(mApplyBo);
            }
        } else if (mApplyStatus > 5 && mApplyStatus != 6) {
            displayWhenFromCheckBtn();
        }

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
        // The length check comes first, so the first three characters can always be taken.
        if (organId != null && organId.length() >= 3 && StringUtils.captureString(organId, 0, 3).equals("124")) {
            requestfindQuestionnaire(mApplyBo.getApplyId().toString());
        }
    }

}
