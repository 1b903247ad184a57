/*
 * Runs the service-information step of an insurance application form: it loads the saved
 * application, shows how reports and notices will be sent, and saves the user's choices. Loading
 * is a chain of remote calls: the detail reply fills the views through initData, which asks
 * whether personalised printing is available, and that reply in turn asks about self-printing.
 * Every request carries an integer tag, and the success, failure and finished callbacks switch on
 * that tag to dismiss the matching progress dialog and handle the reply. Choices live in fields
 * shared by the listeners and the save call, such as the two send-way codes, print way and
 * self-print values. Saving first checks the chosen send ways, then moves to payment when the
 * server returns result code 1.
 */
package com.evletix.app.einsu.fragment.apply;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.EinsuBlessingSelector;
import com.evletix.app.einsu.dialog.PersonalPolicyDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.KnowhowLinkBinder;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.WorkPlatformLinker;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyServiceBO;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

/**
 * 服务信息页面
 *
 */
@SuppressLint("InflateParams")
public class EinsuServiceInforFragment extends EinsuCommonBaseFragment implements View.OnClickListener {

    private Button mServiceLastStep;

    private Button mServiceNextStep;

    private RadioButton mReportSelfHelp;// 自助查询

    private RadioButton mReportEmail;

    private RadioButton mReportPaper;

    private RadioButton mNoticeNote;

    private RadioButton mNoticeEmail;

    private RadioButton mNoticePaper;

    private TextView mEtConfirmPhone;// 确认后手机号码

    private TextView mEtConfirmEmail;

    private TextView mTvPersonalExample;// 个性化功能示例

    private LinearLayout mLlPersonalPolicy;// 个性化保单

    private ImageView mTvHowLink;// 联系方式获取链接

    private RadioButton mRbPersonalPolicy;

    private RadioGroup mRgYearReport;// 年报类服务是否需要发送

    private RadioGroup mRgNotice;// 提示告知类服务是否需要发送

    private TextView mTvBlessContent;

    private TextView mTvBless;

    private ApplyBO applyBO;

    private BaseApplication mApplication;

    private LinearLayout mLlSmartWebPlaceBlock;

    private TextView mTvSmartDate;

    private TextView mTvSmartWebPlace;

    /**
     * Request tags: each one keys both the progress dialog shown for a call and the branch that
     * handles its reply in the response callbacks, so every tag must stay distinct.
     */
    private static final int SaveServiceTag = 200;

    private static final int getApplyDetailTag = 220;

    private static final int getPersonalTag = 221;

    private static final int getPDFPreviewTag = 222;

    private static final int getGreetingThemeTag = 223;

    private static final int isSelfPrintTag = 224;

    /**
     * Starts as a fresh object and is replaced by the server's service record in initData when the
     * application already has one; the save call fills and sends whichever instance is held.
     */
    private ApplyServiceBO serviceBo = new ApplyServiceBO();

    /**
     * Set from the stored service record, but the save reads the blessing text view instead, so
     * picks made in the blessing dialog win.
     */
    private String mWarmWish;

    /**
     * Codes as initData maps them: 1 paper, 2 e-mail, 4 note; the listener sets it from the tag of
     * the checked button.
     */
    private int noticeNoticeWay;// 服务信息-提示告知发送方式

    /**
     * Codes as initData maps them: 1 self-help, 2 e-mail, 3 paper.
     */
    private int reportNoticeWay;// 服务信息-年报，对账单发送方式

    /**
     * Sent as the application print way: it starts at 1 and is set to 2 at save time when the
     * personalised-policy option is checked.
     */
    private Integer printWay = 1;

    /**
     * Both filled from the self-print reply; they are sent only when the policy type is 1,
     * otherwise the service record is sent with "N".
     */
    private String isSelfPrint;
    private String validPeriod;

    /**
     * Holds the example popup only while it is shown; popupWindowDismiss closes it and resets it
     * to null.
     */
    private PopupWindow popupWindow;

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering with EventBus here pairs with the unregister in onDestroy; it lets
        // onEventMainThread receive the chosen blessing text.
        View view = inflater.inflate(R.layout.einsu_serviceinfo_fragment, null);
        EventBus.getDefault().register(this);
        mApplication = BaseApplication.getInstance();
        // The FLAG global picks where the application id comes from: 0 means a String under
        // Global.APPLYID that is parsed to a long, 1 means a Long under "DetailApplyId"; any other
        // value sends no detail request, so the page stays unfilled.
        int flag = (int) mApplication.getGlobalData("FLAG");
        if (flag == 0) {
            String saveApplyId = (String) mApplication.getGlobalData(Global.APPLYID);
            Long applyid = Long.parseLong(saveApplyId);
            getApplyDetail(applyid);
        } else if (flag == 1) {
            Long saveApplyId = (Long) mApplication.getGlobalData("DetailApplyId");
            getApplyDetail(saveApplyId);
        }
        // The request is only started above; its reply comes back through onResponsSuccess, which
        // calls initData using the views found here.
        initView(view);
        initListener(view);
        return view;
    }

    /**
     * @Description 初始化控件
     */
    private void initView(View view) {
        RadioGroup group = (RadioGroup) view.findViewById(R.id.navigation_bar);
        group.check(R.id.navigation_four);
        mServiceLastStep = (Button) view.findViewById(R.id.service_last_step);
        mServiceNextStep = (Button) view.findViewById(R.id.service_next_step);
        TextView mHelp = (TextView) view.findViewById(R.id.help);
        TextView mPaperNotice = (TextView) view.findViewById(R.id.paper_notice);
        TextView mSmsNotice = (TextView) view.findViewById(R.id.sms_notice);
        TextView mEmail = (TextView) view.findViewById(R.id.email);
        mHelp.setText(setTextColor(mHelp));
        mPaperNotice.setText(setTextColor(mPaperNotice));
        mSmsNotice.setText(setTextColor(mSmsNotice));
        mEmail.setText(setTextColor(mEmail));
        mRgYearReport = (RadioGroup) view.findViewById(R.id.rg_year_report);
        mReportSelfHelp = (RadioButton) view.findViewById(R.id.report_selfhelp);
        mReportEmail = (RadioButton) view.findViewById(R.id.report_email);
        mReportPaper = (RadioButton) view.findViewById(R.id.report_paper);
        mRgNotice = (RadioGroup) view.findViewById(R.id.rg_notice);
        mNoticeNote = (RadioButton) view.findViewById(R.id.notice_note);
        mNoticeEmail = (RadioButton) view.findViewById(R.id.notice_email);
        mNoticePaper = (RadioButton) view.findViewById(R.id.notice_paper);
        mEtConfirmEmail = (TextView) view.findViewById(R.id.et_confirm_email);
        mEtConfirmPhone = (TextView) view.findViewById(R.id.et_confirm_phone);
        mTvHowLink = (ImageView) view.findViewById(R.id.iv_how_link);
        KnowhowLinkBinder linkBinder = new KnowhowLinkBinder(getActivity());
        // Binds the help link icon next to the confirmed phone number to the "确认手机号码" topic.
        linkBinder.bindLinkView(mTvHowLink, "确认手机号码");
        mLlPersonalPolicy = (LinearLayout) view.findViewById(R.id.ll_personal_policy);
        mTvPersonalExample = (TextView) view.findViewById(R.id.tv_personal_example);
        mRbPersonalPolicy = (RadioButton) view.findViewById(R.id.rb_personal_policy);
        mTvBlessContent = (TextView) view.findViewById(R.id.tv_blessing_content);
        mTvBless = (TextView) view.findViewById(R.id.tv_bless);
        mTvBless.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        mLlSmartWebPlaceBlock = (LinearLayout) view.findViewById(R.id.ll_smart_web_place_block);
        // The smart-office block stays hidden until the self-print reply reports "Y" for policy
        // type 1.
        mLlSmartWebPlaceBlock.setVisibility(View.GONE);
        mTvSmartDate = (TextView) view.findViewById(R.id.tv_smart_date);
        mTvSmartWebPlace = (TextView) view.findViewById(R.id.tv_smart_web_place);
        mTvSmartWebPlace.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    }

    /**
     * @Description 初始化监听事件
     */
    private void initListener(final View view) {
        // RadioGroup切换监听
        mRgYearReport.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 获取选中的radioButton
                RadioButton radioButton = (RadioButton) view.findViewById(checkedId);
                if (radioButton != null) {
                    // The button's tag must hold an integer string, or parseInt throws; the parsed
                    // value becomes the report send-way code read at save time.
                    String text = radioButton.getTag().toString();
                    reportNoticeWay = Integer.parseInt(text);
                }
            }
        });
        mRgNotice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 获取选中的radioButton
                RadioButton radioButton = (RadioButton) view.findViewById(checkedId);
                // A null check is needed because a group that is cleared reports an id of -1,
                // which finds no view.
                if (radioButton != null) {
                    String text = radioButton.getTag().toString();
                    noticeNoticeWay = Integer.parseInt(text);
                }
            }
        });
        // A tap first asks the server for greeting themes; the selector dialog opens only when
        // that reply arrives.
        mTvBless.setOnClickListener(new View.OnClickListener() {// 跳转到祝福语弹出框

            @Override
            public void onClick(View v) {
                getGreetingTheme();
            }
        });
        mServiceLastStep.setOnClickListener(this);
        mServiceNextStep.setOnClickListener(this);
        mTvPersonalExample.setOnClickListener(this);
        mTvSmartWebPlace.setOnClickListener(this);
    }

    /**
     * 设置页面View
     */
    public void initData(ApplyBO applyBO) {
        // Without a detail record the views stay empty, but the personalised-print check below
        // still runs.
        ApplyDetailBO detail = applyBO.getDetail();
        if (detail != null) {
            String mobile = detail.getHolder().getMobile();
            String email = detail.getHolder().getEmail();
            mEtConfirmPhone.setText(mobile);
            mEtConfirmEmail.setText(email);
            if (detail.getService() != null) {
                serviceBo = detail.getService();
                reportNoticeWay = serviceBo.getReportNoticeWay();
                noticeNoticeWay = serviceBo.getNoticeNoticeWay();
                mWarmWish = serviceBo.getWarmWish();
                mTvBlessContent.setText(mWarmWish);
                // Checking a button also fires the group listener, which sets the same field again
                // from that button's tag; codes outside the cases leave the group as it was.
                switch (reportNoticeWay) {
                    case 1:
                        mReportSelfHelp.setChecked(true);
                        break;
                    case 2:
                        mReportEmail.setChecked(true);
                        break;
                    case 3:
                        mReportPaper.setChecked(true);
                        break;
                    default:
                        break;
                }
                switch (noticeNoticeWay) {
                    case 1:
                        mNoticePaper.setChecked(true);
                        break;
                    case 2:
                        mNoticeEmail.setChecked(true);
                        break;
                    case 4:
                        mNoticeNote.setChecked(true);
                        break;
                    default:
                        break;
                }
            }
        }
        // Runs after the views are filled, so the personalised-print reply can show its row and
        // check its option on a loaded page.
        getPersonalPrintInfo(applyBO);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.service_last_step:
                // Stores 1 under "financeNotice" before going back to the finance information
                // step.
                mApplication.setGlobalData("financeNotice", 1);
                FragmentUtil.to(getActivity(), new EinsuFinanceInforFragment());
                break;
            case R.id.service_next_step:
            	// When either e-mail option is chosen, only the holder's e-mail is checked: if it
            	// is empty, a toast asks for it and the save stops. Otherwise one of the three
            	// report options must be checked; the notice group is not checked here, so an
            	// empty notice choice is still saved with its current code.
            	if (mReportEmail.isChecked() || mNoticeEmail.isChecked()) {
					if (StringUtils.isEmpty(mEtConfirmEmail.getText()
							.toString())) {
						ToastUtils.showLong("您选择了\"电子邮件\"发送方式，必须填写投保人\"E-mail\"请至投保人信息录入页面填写该信息");
						return;
					}
				} else {
					if (mReportSelfHelp.isChecked() || mReportEmail.isChecked()
							|| mReportPaper.isChecked()){ 

					} else {
						ToastUtils.showLong("请选择报告类发送方式");
						return;
					}
				}
            	saveServcieInfo();
                break;
            case R.id.tv_personal_example:
                getPDFPreviewConfig();
                break;
            // These three ids are inside the example popup, whose views use this same listener;
            // each opens the example dialog with index 1, 2 or 3 and then closes the popup.
            case R.id.tv_example1:
                PersonalPolicyDialog policyDialog1 = new PersonalPolicyDialog(getActivity(), 1);
                policyDialog1.show();
                popupWindowDismiss();
                break;
            case R.id.tv_example2:
                PersonalPolicyDialog policyDialog2 = new PersonalPolicyDialog(getActivity(), 2);
                policyDialog2.show();
                popupWindowDismiss();
                break;
            case R.id.tv_example3:
                PersonalPolicyDialog policyDialog3 = new PersonalPolicyDialog(getActivity(), 3);
                policyDialog3.show();
                popupWindowDismiss();
                break;
            case R.id.tv_smart_web_place:
                // Opens a work-platform page for the print cross-check path named here.
                WorkPlatformLinker weLinker = new WorkPlatformLinker(getActivity(),
                        "/policy/printCrossVerify.do?winkToken=");
                weLinker.jumpTo();
                break;
            default:
                break;
        }
    }

    /**
     * @Description 显示个性化功能示例PopupWindow
     */
    @SuppressWarnings("deprecation")
    protected void showPopupWindow(View mCountNumText) {
        // The popup is built again on each call and kept in popupWindow so a click on an example,
        // or onDestroy, can close it.
        View contentViev = View.inflate(getActivity(), R.layout.popup_window_personal_example, null);
        popupWindow = new PopupWindow(contentViev,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);// 设置popupWindow的大小
        TextView mTvFirst = (TextView) contentViev.findViewById(R.id.tv_example1);
        TextView mTvSecond = (TextView) contentViev.findViewById(R.id.tv_example2);
        TextView mTvThird = (TextView) contentViev.findViewById(R.id.tv_example3);
        mTvFirst.setOnClickListener(this);
        mTvSecond.setOnClickListener(this);
        mTvThird.setOnClickListener(this);
        // Outside touches only close the popup when it also has a background, hence the
        // transparent ColorDrawable below.
        popupWindow.setOutsideTouchable(true);// 设置触摸外面有效
        popupWindow.setFocusable(true);// 获取焦点
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 设置popupWindow动画
        popupWindow.setAnimationStyle(R.style.PropopupAnimation);
        // 显示popupWindow的位置
        popupWindow.showAsDropDown(mCountNumText, mCountNumText.getWidth(),
                -mCountNumText.getHeight() - 30);
    }

    /**
     * @Description 关闭PopupWindow
     */
    protected void popupWindowDismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open popup before unregistering, so no popup is left attached to a destroyed
        // page.
        popupWindowDismiss();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 保存服务录入信息
     */
    @SuppressWarnings("deprecation")
    public void saveServcieInfo() {
        ProgressDialogUtils.show(getActivity(), "保存信息中...", SaveServiceTag);
        long applyId = 0;
        // Uses the same FLAG rule as oninitCenterView; with any other flag the id stays 0 and is
        // still sent.
        int flag = (int) mApplication.getGlobalData("FLAG");
        if (flag == 1) {
            applyId = (long) mApplication.getGlobalData("DetailApplyId");
        } else if (flag == 0) {
            String saveApplyId = (String) mApplication.getGlobalData(Global.APPLYID);
            applyId = Long.parseLong(saveApplyId);
        }
        ISUser user = BaseApplication.getUser_2();
        // The user id is held as a string and must parse as a long, or the save throws before any
        // request is sent.
        long userId = Long.parseLong(user.getUserId());
        // 服务信息
        serviceBo.setNoticeNoticeWay(noticeNoticeWay);
        serviceBo.setReportNoticeWay(reportNoticeWay);
        serviceBo.setApplyPrintWay(1);
        String blessStr = mTvBlessContent.getText().toString();
        // An empty blessing text keeps whatever wish the service record already had.
        if (!StringUtils.isEmpty(blessStr)) {
            serviceBo.setWarmWish(blessStr);
        }
        if (mRbPersonalPolicy.isChecked()) {
            printWay = 2;
        }
        serviceBo.setApplyPrintWay(printWay);
        serviceBo.setIsSelfPrint("N");
        // Only policy type 1 sends the server's self-print flag and valid period; for other types
        // "N" stays.
        if (Policy.getPolicyType() == 1) {
            serviceBo.setIsSelfPrint(isSelfPrint);
            serviceBo.setValidPeriod(validPeriod);
        }
        LogUtils.i("保存的服务信息:"+ serviceBo.toString());
        // Argument order is the server method's contract: user id, application id, service record,
        // a null slot, the fixed value 3 and the device id.
        Object[] params = {userId, applyId, serviceBo, null, 3, Global.deviceID};
        hessianRequest(SaveServiceTag, "saveApplyService", params, 1, false);
    }

    @SuppressWarnings("deprecation")
    private void getApplyDetail(Long applyId) {
        ProgressDialogUtils.show(getActivity(), "获取信息中...", getApplyDetailTag);
        ISUser user = BaseApplication.getUser_2();
        long userId = Long.parseLong(user.getUserId());
        // The reply is an ApplyBO handled in onResponsSuccess under getApplyDetailTag.
        Object[] params = {userId, applyId, 3, Global.deviceID};
        hessianRequest(getApplyDetailTag, "queryApplyDetail", params, 1, false);
    }

    @SuppressWarnings("deprecation")
    private void getPersonalPrintInfo(ApplyBO applyBO) {
        ProgressDialogUtils.show(getActivity(), "获取信息中...", getPersonalTag);
        // The reply is a String; "Y" turns on the personalised-policy option.
        Object[] params = {applyBO, 3, Global.deviceID};
        hessianRequest(getPersonalTag, "getPersonalPrintInfo", params, 1, false);
    }

    @SuppressWarnings("deprecation")
    private void requestIsSelfPrint() {
        ProgressDialogUtils.show(getActivity(), "获取信息中...", isSelfPrintTag);
        BaseApplication.getUser_2();
        // Relies on an AgentInfoBO stored under "AgentInfo" and on applyBO, which the detail reply
        // sets before this call is chained from the personalised-print reply.
        AgentInfoBO agentInfo = (AgentInfoBO) mApplication.getGlobalData("AgentInfo");
        String organId = agentInfo.getOrganId();
        Object[] params = {applyBO, organId, 3, Global.deviceID};
        hessianRequest(isSelfPrintTag, "isSelfPrint", params, 1, false);
    }

    @SuppressWarnings("deprecation")
    private void getPDFPreviewConfig() {
        ProgressDialogUtils.show(getActivity(), "获取信息中...", getPDFPreviewTag);
        // The reply is an int: 0 shows a paused-feature dialog, any other value opens the example
        // popup.
        Object[] params = {3, Global.deviceID};
        hessianRequest(getPDFPreviewTag, "getPDFPreviewConfig", params, 1, false);
    }

    @SuppressWarnings("deprecation")
    private void getGreetingTheme() {
        ProgressDialogUtils.show(getActivity(), "查询祝福语主题...", getGreetingThemeTag);
        ISUser user = BaseApplication.getUser_2();
        String organId = user.getOrganId();
        // Only the first three characters of the user's organ id are sent, so the id needs at
        // least three characters or substring throws; for example an id "86110000" sends "861".
        organId = organId.substring(0, 3);
        // The current policy type is sent as the sell channel.
        int sellChannel = Policy.getPolicyType();
        Object[] params = {organId, sellChannel, 3, Global.deviceID};
        hessianRequest(getGreetingThemeTag, "queryGreetingTheme", params, 1, false);
    }


    /**
     * 跳转到祝福弹窗
     */
    private void ToBlessingSelectDialog(List<String> list) {
        // The selector gets the theme list from the greeting reply as it is.
        EinsuBlessingSelector selector = new EinsuBlessingSelector(getActivity(), list);
        selector.show();
    }

    /**
     * EventBus接收弹窗选中的祝福语
     */
    public void onEventMainThread(String blessContent) {
        // EventBus matches by parameter type, so any String posted on the default bus while this
        // page is registered replaces the blessing text.
        mTvBlessContent.setText(blessContent);
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        switch (actionTag) {
            case SaveServiceTag:
                ProgressDialogUtils.dismiss(SaveServiceTag);
                // Result code 1 moves on to payment; any other code shows the server's text and
                // leaves the user on this page.
                Results r = (Results) resData;
                if (r.getResultCode() == 1) {
                    FragmentUtil.to(getActivity(), new EinsuPayMessFargemnt());
                } else {
                    showConFirmDialog(r.getErrDesc());
                }
                LogUtils.i("getResultCode:" + r.getResultCode());
                LogUtils.i("getResultDesc:" + r.getResultDesc());
                break;
            case getApplyDetailTag:
                ProgressDialogUtils.dismiss(getApplyDetailTag);
                // Stored in the field as well, since the self-print request later sends this same
                // ApplyBO.
                applyBO = (ApplyBO) resData;
                if (applyBO.getDetail() != null) {
                    LogUtils.i("NAME:" + applyBO.getDetail().getHolder().getName());
                }
                initData(applyBO);
                break;
            case getPersonalTag:
                ProgressDialogUtils.dismiss(getPersonalTag);
                String result = (String) resData;
                LogUtils.i("result:" + result);
                // "Y" reveals the personalised-policy row and checks it, so a later save sends
                // print way 2; any other reply marks the ability as 0 and leaves the row as laid
                // out.
                if (result.equals("Y")) {
                    serviceBo.setPersonalPrintAbility(1);
                    mLlPersonalPolicy.setVisibility(View.VISIBLE);
                    mRbPersonalPolicy.setChecked(true);
                } else {
                    serviceBo.setPersonalPrintAbility(0);
                }
                // Chained here so the self-print request runs only after the personalised-print
                // reply is handled.
                requestIsSelfPrint();
                break;
            case getPDFPreviewTag:
                ProgressDialogUtils.dismiss(getPDFPreviewTag);
                int pDFPreview = (int) resData;
                LogUtils.i("pDFPreview:" + pDFPreview);
                if (pDFPreview == 0) {
                    showConFirmDialog("该功能暂停使用");
                } else {
                    showPopupWindow(mTvPersonalExample);
                }
                break;
            case getGreetingThemeTag:
                ProgressDialogUtils.dismiss(getGreetingThemeTag);
                List<String> list = (List) resData;
                ToBlessingSelectDialog(list);
                break;
            case isSelfPrintTag:
                ProgressDialogUtils.dismiss(isSelfPrintTag);
                // A null map shows a dialog and stops, leaving isSelfPrint and validPeriod as they
                // were.
                if (resData == null) {
                    showConFirmDialog("自助打印resData==null");
                    return;
                }
                @SuppressWarnings("unchecked")
                Map<String, String> isSelPrintMap = (Map<String, String>) resData;
                LogUtils.e("zmlisSelPrintMap", isSelPrintMap);
                isSelfPrint = isSelPrintMap.get("isSelfPrint");
                validPeriod = isSelPrintMap.get("validPeriod");
                // The block shows only for policy type 1 with "Y", and the message embeds
                // validPeriod as the server sent it.
                if (Policy.getPolicyType() == 1 && "Y".equals(isSelfPrint)) {
                    mLlSmartWebPlaceBlock.setVisibility(View.VISIBLE);
                    mTvSmartDate.setText("恭喜您，您可前往我司智慧营业厅自助打印保单。如超过" + validPeriod + "未打印，则将转为自助打印。");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        switch (actionTag) {
            case SaveServiceTag:
                ProgressDialogUtils.dismiss(SaveServiceTag);
                ToastUtils.showLong("保存信息失败:" + message);
                break;
            case getApplyDetailTag:
                ProgressDialogUtils.dismiss(getApplyDetailTag);
                ToastUtils.showLong("获取信息失败:" + message);
                break;
            case getPersonalTag:
                ProgressDialogUtils.dismiss(getPersonalTag);
                ToastUtils.showLong("获取个性化保单打印结果失败:" + message);
                break;
            case getPDFPreviewTag:
                ProgressDialogUtils.dismiss(getPDFPreviewTag);
                ToastUtils.showLong("获取个性化保单打印在线预览功能配置失败:" + message);
                break;
            case getGreetingThemeTag:
                ProgressDialogUtils.dismiss(getGreetingThemeTag);
                ToastUtils.showLong("查询祝福语主题失败:" + message);
                break;
            case isSelfPrintTag:
                ProgressDialogUtils.dismiss(isSelfPrintTag);
                ToastUtils.showLong("获取自助打印失败:" + message);
                break;
        }
    }

    @Override
    public void onResponsFinished(int actionTag) {
        super.onResponsFinished(actionTag);
        switch (actionTag) {
            case SaveServiceTag:
                ProgressDialogUtils.dismiss(SaveServiceTag);
                break;
            case getApplyDetailTag:
                ProgressDialogUtils.dismiss(getApplyDetailTag);
                break;
            case getGreetingThemeTag:
                ProgressDialogUtils.dismiss(getGreetingThemeTag);
                break;
        }
    }

    /**
     * 设置字体颜色
     */
    public SpannableString setTextColor(TextView view) {
        // Colours from index 5 to the end, leaving the first five characters in the default
        // colour; for a 12-character label, characters 5 to 11 are coloured. A text shorter than
        // five characters makes setSpan throw.
        String text = view.getText().toString();
        int color = getResources().getColor(R.color.service_font_color);
        SpannableString spanStr = new SpannableString(text);
        int end = spanStr.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spanStr.setSpan(colorSpan, 5, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * 请求完成弹出框notice
     */
    public void showConFirmDialog(String responMsg) {
        AlertDialog alertDialog = new AlertDialog(getActivity());
        // The dialog cannot be cancelled by back or by touching outside it; the OK listener has an
        // empty body, so any closing comes from the dialog class itself.
        alertDialog.builder().setTitle("提示信息").setMsg(responMsg)
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }

}
