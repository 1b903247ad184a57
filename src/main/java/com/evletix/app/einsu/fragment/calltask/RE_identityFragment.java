/*
 * Verifies a customer by SMS code before a return visit starts. Tapping the send button starts a
 * 60-second countdown, opens progress dialog 200 and sends request 201 with the current task's
 * rcptId; the reply is stored in SMSCode and the tail of the applicant's mobile is shown. Once
 * four or more characters are typed, the input is compared with SMSCode. The start button either
 * goes straight to RE_ElectronFragment outside PRD or, in PRD, sends request 203 with the typed
 * code and moves on only when the server returns result 1. onResponsFinished closes whichever
 * dialog each request opened.
 */
package com.evletix.app.einsu.fragment.calltask;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.constant.EnvironmentConfig;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.einsu.call.bmodel.CallTaskBO;
import com.evletix.intserv.einsu.call.bmodel.CustInfoBO;
import com.evletix.intserv.einsu.call.bmodel.ResultBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.util.LogUtil;

public class RE_identityFragment extends TPBaseCenterFragment {
    public BaseApplication application;
    private EditText identitySMS;
    private TextView phoneTip;
    private ImageView SMSTip;
    private Button start, sendSMS;
    //短信验证码
    private String SMSCode = "";
    /**
     * Request tag for the SMS send call, which the three onRespons callbacks branch on; the verify
     * call uses the literal 203 instead.
     */
    private int actionTag_sendRcptSms = 201;
    /**
     * Id of the progress dialog shown while sending, passed to both ProgressDialogUtils.show and
     * dismiss so only this dialog is closed.
     */
    private int showSmsDialog = 200;
    /**
     * Countdown for the resend button; replaced on every send and cancelled in onDestroyView.
     */
    Timer timer;

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.re_identity_fragment, null);
        application = BaseApplication.getInstance();
        // initView must run before initListener, because the listeners are attached to the views
        // it looks up.
        initView(view);
        initListener();
        return view;
    }

    @Override
    protected void initWidgets() {
        setErTitleText("身份验证");
        setErStopTextVisible(false);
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

    private void initView(View view) {
        identitySMS = (EditText) view.findViewById(R.id.re_identity_et_sms);
        sendSMS = (Button) view.findViewById(R.id.re_identity_btn_sendSms);
        start = (Button) view.findViewById(R.id.re_identity_btn_startVisit);
        //生产环境不可以点击
        if (EnvironmentConfig.value == EnvironmentConfig.Environment.PRD) {
            // In PRD the start button stays disabled until checkoutSMS runs on a typed code; in
            // other environments it is left enabled from the start.
            setRcptBtnEndable(false);
        }
        phoneTip = (TextView) view.findViewById(R.id.re_identity_tv_sms_tip);
        // The phone tail hint and the result icon stay hidden until a send reply arrives or a code
        // is checked.
        phoneTip.setVisibility(View.GONE);
        SMSTip = (ImageView) view.findViewById(R.id.re_identity_sms_tip);
        SMSTip.setVisibility(View.GONE);
    }

    private void initListener() {
        identitySMS.addTextChangedListener(new TextWatcher() {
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
                // Checks again on every edit once at least four characters are present; below four
                // the icon is hidden but keeps its layout space, and the start button state is
                // left as it was.
                if (identitySMS.length() >= 4) {
                    checkoutSMS();
                } else {
                    SMSTip.setVisibility(View.INVISIBLE);
                }
            }
        });

        //发送短信
        sendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The countdown starts before the request goes out, so the button is disabled even
                // if the request later fails.
                runTime();
                //任务id
                long rcptID = application.getCallTaskBO().getRcptId();
                //启动发送短信进度条
                ProgressDialogUtils.show(RE_identityFragment.this.getActivity(), "正在发送短信到你的手机", showSmsDialog);
                // The server only receives the rcptId of the current call task, so getCallTaskBO()
                // must not return null here.
                Object[] parameters = new Object[]{
                        rcptID
                };
                // The reply arrives in onResponsSuccess under actionTag_sendRcptSms, and dialog
                // 200 is closed in onResponsFinished.
                hessianRequest(actionTag_sendRcptSms, "sendMsgCodeKey", parameters, 1, false);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Outside PRD the SMS check is skipped and the flow goes straight to
                // RE_ElectronFragment; in PRD the code is verified by the server first.
                if (EnvironmentConfig.value != EnvironmentConfig.Environment.PRD) {
                    RE_ElectronFragment fragment = new RE_ElectronFragment();
                    FragmentUtil.to(RE_identityFragment.this.getActivity(), fragment);
                } else {
                    startRcpt();
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void checkoutSMS() {
        String identitySMSStr = identitySMS.getText().toString();
        // Compares the typed text with the value stored from the send reply.
        if (identitySMSStr.equals(SMSCode)) {
            SMSTip.setVisibility(View.VISIBLE);
            SMSTip.setImageResource(R.drawable.er_identity_smscode_success);
            setRcptBtnEndable(true);
        } else {
            // On mismatch the field shakes, the error icon is shown and a confirm dialog asks for
            // the code again.
            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            identitySMS.startAnimation(shake);
            SMSTip.setVisibility(View.VISIBLE);
            setRcptBtnEndable(true);
            SMSTip.setImageResource(R.drawable.er_identity_smscode_error);
            showTipConfirmDialog("", "手机验证码有误，请重新输入", 2);
        }
    }

    //倒计时
    private void runTime() {
        // A second tap cancels the previous countdown, so two tasks never update the button at
        // once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Captured so each task cancels the timer it was scheduled on, even after the field has
        // been replaced by a later runTime call.
        final Timer countdown = timer;
        sendSMS.setEnabled(false);
        TimerTask timerTask = new TimerTask() {
            // Per-task state: seconds left, and a flag that marks the button as already re-enabled
            // so later posted runnables leave its text alone.
            int timeTotal = 60;
            boolean flag = false;

            @Override
            public void run() {
                // Runs on the Timer thread; the view is only touched inside sendSMS.post, on the
                // UI thread. Example: the first tick after 1 s makes timeTotal 59 and shows
                // 重新发送59秒; the 60th tick makes it 0, re-enables the button and restores the plain
                // label.
                timeTotal--;
                sendSMS.post(new Runnable() {
                    @SuppressLint("NewApi")
                    @Override
                    public void run() {
                        if (!flag) {
                            // The runnable reads timeTotal when it runs, not when it was posted,
                            // so the number shown can already be lower than the tick that posted
                            // it.
                            sendSMS.setText("重新发送" + timeTotal + "秒");
                            if (timeTotal <= 0) {
                                flag = true;
                                sendSMS.setEnabled(true);
                                sendSMS.setText("重新发送");
                            }
                        }
                    }
                });
                // Stops further ticks once the count reaches zero; the runnable already posted
                // still restores the button.
                if (timeTotal <= 0) {
                    countdown.cancel();
                }
            }
        };
        // First tick after 1000 ms, then one every 1000 ms.
        timer.schedule(timerTask, 1000, 1000);
    }

    //手机号尾号提示
    private void showTip(String lastNo) {
        phoneTip.setVisibility(View.VISIBLE);
        // Only an 11-character number gets the message; any other length shows the view with its
        // layout text. Example: 12345678901 gives substring(8, 11) = 901, shown in blue.
        if (lastNo.length() == 11) {
            phoneTip.setText(Html.fromHtml("*手机验证码已发送至尾号为" + "<font color='#02b4fe'>" + lastNo.substring(lastNo.length() - 3, lastNo.length()) + "</font>" + "的手机上,请注意查收,谢谢！"));
        }
    }

    //手机验证码提交成功后，可点击下一步
    private void setRcptBtnEndable(boolean isEndable) {
        // Controls only the start button; the send button is managed by runTime.
        if (isEndable) {
            start.setEnabled(true);
        } else {
            start.setEnabled(false);
        }
    }

    //开始回访
    private void startRcpt() {
        String message = identitySMS.getText().toString();
        // An empty field only shows a toast and sends nothing.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showLong("请输入短信验证码");
        } else {
            long rcptId = application.getCallTaskBO().getRcptId();

            CustInfoBO bo = new CustInfoBO();
            // Whitespace-only input leaves msgCode unset on the BO, but the request is still sent.
            if (!StringUtils.isTrimEmpty(identitySMS.getText().toString()))
                bo.setMsgCode(identitySMS.getText().toString());

            //开启dialog
            ProgressDialogUtils.show(getActivity(), " 验证客户信息中...", 204);
            // Argument order follows the remote verifyCustInfoKey method: a null first value, the
            // task's rcptId, the constant 3, the BO carrying the code, then the device id.
            Object[] parameters = {
                    null, rcptId, 3, bo, Global.deviceID
            };
            // Tag 203 routes the reply in the callbacks below, and dialog 204 is closed in
            // onResponsFinished.
            hessianRequest(203, "verifyCustInfoKey", parameters, 1, false);
        }
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        if (actionTag_sendRcptSms == actionTag) {
            // Only a String reply is handled; any other type leaves SMSCode unchanged.
            if (resData instanceof String) {
                SMSCode = resData.toString();
                LogUtil.i("msgCode received");
                // The literal limit marks that too many codes were sent: a dialog is shown and the
                // phone hint hidden, while that value stays in SMSCode.
                if ("limit".equals(SMSCode)) {
                    showTipConfirmDialog("", "您发送的验证码次数已达上限", 2);
                    phoneTip.setVisibility(View.INVISIBLE);
                } else {
                    // Otherwise the hint shows the tail of the applicant's mobile, skipped when
                    // the task is null or the mobile is blank.
                    CallTaskBO callTaskBO = application.getCallTaskBO();
                    if (callTaskBO != null) {
                        if (!StringUtils.isTrimEmpty(callTaskBO.getApplyMobile())) {
                            showTip(callTaskBO.getApplyMobile());
                        }
                    }
                }
            }
        } else if (203 == actionTag) {
            // A result of 1 moves on to RE_ElectronFragment; any other value shows the server's
            // errDesc, or a default message when that is blank.
            if (resData instanceof ResultBO && null != resData) {
                ResultBO bo = (ResultBO) resData;
                if (bo.getResult().intValue() == 1) {
                    //正确，进入验证页面
                    RE_ElectronFragment fragment = new RE_ElectronFragment();
                    FragmentUtil.to(getActivity(), fragment);
                } else {
                    //手机验证码有误，弹出框
                    if (!StringUtils.isTrimEmpty(bo.getErrDesc())) {
                        showTipConfirmDialog("", bo.getErrDesc(), 2);
                    } else {
                        showTipConfirmDialog("", "手机验证码有误，请重新输入", 2);
                    }
                }
            }
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        // Both requests show the server message as a toast and nothing when it is blank; progress
        // dialogs are closed in onResponsFinished, not here.
        if (actionTag_sendRcptSms == actionTag) {
            if (!StringUtils.isTrimEmpty(message)) {
                ToastUtils.showLong(message);
            }
        } else if (203 == actionTag) {
            if (!StringUtils.isTrimEmpty(message)) {
                ToastUtils.showLong(message);
            }
        }
    }

    @Override
    public void onResponsFinished(int actionTag) {
        super.onResponsFinished(actionTag);
        // Each request closes only the dialog it opened: 200 for the SMS send, 204 for
        // verification.
        if (actionTag_sendRcptSms == actionTag) {
            ProgressDialogUtils.dismiss(Integer.valueOf(showSmsDialog));
        } else if (203 == actionTag) {
            ProgressDialogUtils.dismiss(Integer.valueOf(204));
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops the countdown from posting to a button whose view is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

}
