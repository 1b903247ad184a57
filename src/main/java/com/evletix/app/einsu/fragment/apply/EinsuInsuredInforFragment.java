/*
 * Runs the insured-person step of an insurance application. It reads the policyholder from
 * BaseApplication global data, lets the user pick a relationship in a CertificatesSelector, and
 * checks the item fragment's form against the policyholder. It may then ask for an effective date,
 * and checks the landline or area code remotely before saving the insured. After a save it stores
 * ID photos and OCR data, then opens the beneficiary screen. Remote calls go out through
 * hessianRequest with an int tag, and onResponsSuccess and onResponsFailed dispatch on that tag.
 * Global keys such as "FLAG", "BBRFLAG", "BBRCUSTOMER" and "ValidateDate" carry state between
 * screens.
 */
package com.evletix.app.einsu.fragment.apply;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.MainPagerAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.CertificateBO;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.utils.generic.VerifyUtils;
import com.evletix.app.einsu.view.CertificatesSelector;
import com.evletix.app.einsu.view.CircleNumView;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.OcrInfoBo;
import com.evletix.intserv.einsu.apply.bmodel.ResponseBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * describe:被保人列表页
 */
@NBSInstrumented
public class EinsuInsuredInforFragment extends EinsuCommonBaseFragment implements View.OnClickListener {

    private ViewPager mInsuedViewPager;
    private Button mLastStep;
    private Button mNextStep;
    private MainPagerAdapter mViewPagerAdapter;
    private CircleNumView mPageNumber;
    private BaseApplication mApplication;
    /**
     * Item fragment on page 0 whose form is checked and read; it is reassigned from getFragment(0)
     * in initData and again in checkSingleData.
     */
    private EinsuInsuredInforItemFragment fragment;
    /**
     * Application id sent with each remote request; oninitCenterView fills it from "APPLYID" (a
     * string) when flag is 0, or from "DetailApplyId" (a Long) when flag is 1.
     */
    private Long applyID;
    private LinearLayout mLlBackground;
    private EditText mEtOtherDesc;
    private ApplyBO applyBO;
    /**
     * Copied from global "FLAG". After a successful save it decides whether "BBRFLAG" is set to
     * 21, which makes a later visit reload the application detail.
     */
    private int flag = 0;
    /**
     * Each tag both identifies the response in onResponsSuccess/onResponsFailed and keys the
     * progress dialog that the matching case dismisses.
     */
    private static final int getApplyDetailTag = 201;
    //保存被保人
    private static final int saveApplyCustomerTag = 200;
    //保存OCR解析信息
    private static final int saveOCRInfotTag = 202;
    private CertificatesSelector mCsCertificateType;
    /**
     * Backing list of the pager adapter; initView adds one item fragment and the detail response
     * adds one more for each extra insured.
     */
    private ArrayList<Fragment> mPagelist = new ArrayList<Fragment>();
    /**
     * Insured data read from the item fragment once the first round of checks passes;
     * toNextOpreat, the telephone check and the save request all use this one object.
     */
    private ApplyCustomerBO customerBO;
    /**
     * 校验固定电话的Tag
     */
    private static final int checkCustomerTelephoneTag = 205;
    /**
     * 校验电话区号Tag
     */
    private static final int checkTelAreaCodeTag = 206;
    /**
     * Reset to 0 in oninitCenterView and not changed elsewhere in this class, so the next-step
     * click goes to checkSingleData.
     */
    private int protectType = 0;

    /**
     * Selected relationship code; 0 means none picked and blocks the next step. By the code's own
     * comments and messages, 1 is spouse, 2 child, 3 parent, 5 self, and 6 needs a written
     * description.
     */
    private int relationCode = 0;
    /**
     * Policyholder data; oninitCenterView replaces it with the global "TBRCUSTOMER" object before
     * any check reads it.
     */
    private ApplyCustomerBO applyCustomerBO = new ApplyCustomerBO();

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData calls getFragment(0), which needs
        // the page that initView adds through initFramentData.
        View v = inflater.inflate(R.layout.einsu_insured_info_fragment2, null);
        mApplication = BaseApplication.getInstance();
        applyCustomerBO = (ApplyCustomerBO) mApplication.getGlobalData("TBRCUSTOMER");
        initView(v);//先加载视图
        initData();//再加载数据
        protectType = 0;

        // The cast unboxes the stored value, so "FLAG" must already be set in global data when
        // this view is built.
        flag = (int) mApplication.getGlobalData("FLAG");
        switch (flag) {
            case 0:
                String saveApplyId = (String) mApplication.getGlobalData(Global.APPLYID);
                // The stored id is a string here; a non-numeric value would make parseLong throw.
                applyID = Long.parseLong(saveApplyId);
                // 被保人已保存过时重新查询投保单详情
                if (mApplication.getGlobalData("BBRFLAG") != null) {
                    int bbrflag = (int) mApplication.getGlobalData("BBRFLAG");
                    if (bbrflag == 21) {
                        getApplyDetail(applyID);
                    }
                }
                break;
            case 1:
                // With flag 1 the detail is always fetched, using the id stored as a Long under
                // "DetailApplyId".
                applyID = (Long) mApplication.getGlobalData("DetailApplyId");
                getApplyDetail(applyID);
                break;
        }
        return v;
    }

    private void initView(View view) {
        // Adds the first page before the adapter is created, so the pager starts with exactly one
        // item fragment.
        initFramentData();
        mPageNumber = (CircleNumView) view.findViewById(R.id.pageNumber);
        mCsCertificateType = (CertificatesSelector) view.findViewById(R.id.cs_certificate_type);
        mEtOtherDesc = (EditText) view.findViewById(R.id.et_other_desc);
        mLlBackground = (LinearLayout) view.findViewById(R.id.ll_background);
        mInsuedViewPager = (ViewPager) view.findViewById(R.id.insued_view_pager);
        mLastStep = (Button) view.findViewById(R.id.last_step);
        mNextStep = (Button) view.findViewById(R.id.next_step);
        mViewPagerAdapter = new MainPagerAdapter(getChildFragmentManager(), mPagelist);
        // Keeps up to four pages on each side of the current one alive, so the item fragments
        // added for several insured keep their views and form state.
        mInsuedViewPager.setOffscreenPageLimit(4);
        mInsuedViewPager.setAdapter(mViewPagerAdapter);
        mLastStep.setOnClickListener(this);
        mNextStep.setOnClickListener(this);
    }

    /**
     * Fills the selector with relationship options and wires its callback, which changes the
     * description row and the item fragment's form whenever the relationship changes.
     */
    private void initData() {
        mCsCertificateType.setRelationData();
        fragment = getFragment(0);//初始化默认第一张界面
        mCsCertificateType.setCallback(new CertificatesSelector.OnCertificatesItemClickCallback() {
            @Override
            public void callback(CertificateBO certificate) {
                relationCode = Integer.parseInt(certificate.getCode());
                // Choosing 6 shows a warning whose buttons either keep the choice or reset the
                // selector; any other code clears the description, so toNextOpreat cannot save a
                // stale one.
                if (relationCode == 6) {
                    String message = "此关系选项涉及可保利益问题,建议变更投保人/被保险人/受益人以符合可保利益,否则需进一步审核后方能确认是否可接受您的投保申请,请确认此关系选项是否正确。";
                    showInfoDialog("信息提示", message);
                    mLlBackground.setVisibility(View.VISIBLE);
                } else {
                    mEtOtherDesc.setText("");
                    mLlBackground.setVisibility(View.INVISIBLE);
                }

                // Choosing self copies the policyholder into the form; any other choice clears the
                // form, so moving away from self drops the copied data.
                if (relationCode == 5) {
                    fragment.setRelation(5);
                    fragment.setData(applyCustomerBO);
                } else {
                    fragment.clearData();
                }
                // For spouse, the policyholder's gender is passed on so the item fragment can set
                // the insured's gender against it.
                if (relationCode == 1) {
                    fragment.setRelData(applyCustomerBO.getGender());
                }
            }
        });
    }

    private void initFramentData() {
        LogUtils.i("EinsuInsuredInforFragment initFramentData");
        // Fragment.instantiate builds a fresh item fragment with no arguments; it is added to the
        // list but the adapter only sees it after update or at creation.
        Fragment f = Fragment.instantiate(getActivity(), EinsuInsuredInforItemFragment.class.getName());
        mPagelist.add(f);
    }

    /**
     * The previous-step button discards the current photo and the item fragment's listeners before
     * returning to the applicant screen. The next-step button starts validation.
     */
    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.last_step:
                //删除当前的图片
                fragment.deleteBitmap(0);

                fragment.toClearListener();
                FragmentUtil.to(getActivity(), new EinsuApplicantInforFragment());
                break;
            case R.id.next_step:
                /**
                 * 被保人是否需要全部数据校验
                 */
                if (protectType == 0 || protectType == 2) {
                    checkSingleData();
                } else {
                    checkData();
                }

                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Always returns false and does nothing.
     */
    private boolean checkData() {
        return false;
    }

    /**
     * Validates in two rounds. Round one checks the relationship choice and the item fragment's
     * own checks, and stops with "请完善信息" on any error. Round two compares the insured with the
     * policyholder, collecting blocking errors in msg and warnings in msgSbf. It returns true
     * whenever it reaches the dialogs or the next step, even if the user later cancels.
     */
    private boolean checkSingleData() {
        if (relationCode == 0) {
            ToastUtils.showLong("请选择与投保人的关系");
            return false;
        }
        StringBuilder msg = new StringBuilder();
        StringBuilder msgSbf = new StringBuilder();
        fragment = getFragment(0);
        String oterDesc = mEtOtherDesc.getText().toString();
        // Spouse needs a married policyholder (marriage 1); marriage 2 gets its own message and
        // any other value a general one.
        if (relationCode == 1) {
            int marry = applyCustomerBO.getMarriage();
            if (marry != 1) {
                if (marry == 2) {
                    msg.append("投保人婚姻状况不为已婚，被保人与投保人的关系不能选择配偶\n");
                } else {
                    msg.append("投保人不是已婚时关系不能选择配偶\n");
                }
            }
        }
        if (relationCode == 6 && StringUtils.isEmpty(oterDesc)) {
            msg.append("请填写其他关系说明文字\n");
        } else if (relationCode == 6 && !StringUtils.isEmpty(oterDesc) && !VerifyUtils.isChinese(oterDesc)) {
            msg.append("关系说明文字只能为汉字\n");
        }

        // The item fragment reports its own form errors as text, which are appended to the same
        // blocking message.
        StringBuilder dataMsg = fragment.checkData();
        msg.append(dataMsg);

        if (msg.length() > 0) {
            showInfoDia("请完善信息", msg.toString());
            return false;
        }
        // The insured is read only after round one passes, so the fields below come from a form
        // that has passed its own checks.
        customerBO = fragment.getData();
        int applicantage = TimeUtils.getAge(applyCustomerBO.getBirthday());//投保人的年龄
        Integer applicangender = applyCustomerBO.getGender();//投保人的性别
        Integer applicantidtype = applyCustomerBO.getIdType();//投保人的证件类型

        String applicantidno = applyCustomerBO.getIdNo();//投保人的证件号码
        String applicantphone = applyCustomerBO.getMobile();//投保人的手机号码

        int protectedage = TimeUtils.getAge(customerBO.getBirthday());//被保人的年龄
        int protectedmarry = customerBO.getMarriage();//被保人的婚姻状况
        Integer protectedgender = customerBO.getGender();//被保人的性别
        Integer protectedidtype = customerBO.getIdType();//被保人的证件类型
        String protectedidno = customerBO.getIdNo();//被保人的证件号码
        String protectedphone = customerBO.getMobile();//被保人的手机号码


        //被保人未成年时，婚姻状况只能选择未婚
        if (protectedage < 18) {
            if (protectedmarry != 2) {
                msg.append("被保人未成年时只能选择未婚\n");
            }
        }

        // Spouse adds blocking errors for the same gender or an insured not married, and a warning
        // when the age gap is 25 or more; for example, ages 30 and 56 give a gap of 26, which
        // warns.
        switch (relationCode) {
            case 1://配偶
                int differenceage = Math.abs(protectedage - applicantage);//被保人与投保人的年龄差
                if (applicangender == protectedgender) {
                    msg.append("关系为配偶时性别不能相同\n");
                } else {
                    if (differenceage >= 25) {
                        msgSbf.append("投保人与被保险人的关系为配偶，投保人与被保险人的年龄差大于等于25周岁，请确认是否要修改投被保人的关系或出生日期，谢谢！\n");
                    }
                }
                if (protectedmarry != 1) {
                    if (protectedmarry == 2) {
                        msg.append("被保人婚姻状况不为已婚，被保人与投保人的关系不能选择配偶\n");
                    } else {
                        msg.append("关系为配偶时只能选择已婚\n");
                    }
                }
                break;
            // For code 2, age = insured − policyholder. A gap under 18 warns; otherwise it warns
            // when the insured is younger. For example, policyholder 45 and insured 20 give −25,
            // |−25| ≥ 18, 20 < 45, so it warns.
            case 2://子女
                int age = protectedage - applicantage;
                if (Math.abs(age) < 18) {
                    msgSbf.append("投保人与被保险人的关系为父母/子女，投保人与被保人年龄差小于18周岁，请确认是否修改投保人和被保人的关系或出生日期，谢谢！\n");

                } else {
                    if (protectedage < applicantage) {
                        msgSbf.append("投保人与被保险人的关系为子女，投保人年龄大于被保人，请确认是否修改投/被保人的关系或出生日期，谢谢！\n");
                    }
                }
                break;
            // For code 3, ageF = policyholder − insured. A gap under 18 warns; otherwise it warns
            // when the insured is older. For example, policyholder 20 and insured 45 give −25, and
            // 45 > 20, so it warns.
            case 3://父母
                int ageF = applicantage - protectedage;
                if (Math.abs(ageF) < 18) {
                    msgSbf.append("投保人与被保险人的关系为父母/子女，投保人与被保人年龄差小于18周岁，请确认是否修改投保人和被保人的关系或出生日期，谢谢！\n");
                } else {
                    if (protectedage > applicantage) {
                        msgSbf.append("投保人与被保险人的关系为父母，投保人年龄小于被保人，请确认是否修改投/被保人的关系或出生日期，谢谢！\n");
                    }
                }
                break;
        }
        //关系不为本人时
        if (relationCode != 5) {
            // For a relationship other than self, the same ID type and number is a blocking error.
            // The mobile-number clash is checked only when both are over 18, so an 18-year-old is
            // not checked.
            if (applicantidtype == protectedidtype && applicantidno.equals(protectedidno)) {
                msg.append("关系不为本人时\n");
                msg.append("投保人被保人证件类型和号码\n");
                msg.append("不能相同\n");
            }
            if (protectedage > 18 && applicantage > 18) {
                if (!StringUtils.isEmpty(protectedphone)) {
                    if (protectedphone.equals(applicantphone)) {
                        msg.append("被保人与投保人不是同一人,手机号码不能填写一致\n");
                    }
                }
            }
        }

        if (relationCode == 5) {
            // Self requires the insured to equal the policyholder under ApplyCustomerBO.equals.
            if (!customerBO.equals(applyCustomerBO)) {
                msg.append("关系为本人时\n");
                msg.append("被保人信息必须与投保人相同\n");
            }
        }

        if (msg.length() > 0) {
            showInfoDia("信息错误", msg.toString());
            return false;
        }
        // Extra notice from the item fragment; final because the dialog listeners below read it.
        // When it is non-empty, a further confirmation comes before toNextOpreat.
        final String msgss = fragment.getMsg();

        // Warnings do not block by themselves. "否" (keep the data) continues, while "是" adds no
        // action beyond tracing, so the flow stops there for the user to edit.
        if (msgSbf.length() > 0) {
            AlertDialog alertDialog = new AlertDialog(getActivity());
            alertDialog.builder().setTitle("提示信息").setMsg(msgSbf.toString())
                    .setCancelable(false).setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
                    .setNegativeButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NBSEventTraceEngine.onClickEventEnter(view, this);
                            if (!StringUtils.isEmpty(msgss)) {
                                showIDDialog(msgss);
                            } else {
                                toNextOpreat();
                            }
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }).setPositiveButton("是", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    NBSEventTraceEngine.onClickEventExit();
                }
            }).show();
        } else {
            if (!StringUtils.isEmpty(msgss)) {
                showIDDialog(msgss);
            } else {
                toNextOpreat();
            }
        }
        return true;
    }

    /**
     * Confirmation for the item fragment's notice: "是" continues to toNextOpreat and "否" adds no
     * action beyond tracing.
     */
    private void showIDDialog(String msg) {
        final AlertDialog alertDialog = new AlertDialog(getActivity());
        alertDialog.builder().setTitle("提示信息").setMsg(msg)
                .setCancelable(false).setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }).setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                toNextOpreat();
                NBSEventTraceEngine.onClickEventExit();
            }
        }).show();
    }

    /**
     * Stamps the relationship, customer order "1" and a non-empty description onto the insured,
     * then publishes relationCode and the insured as "BBRCUSTOMER". If TimeUtils.isBirthday
     * reports the birthday case, the user picks the effective date; otherwise none is set.
     */
    private void toNextOpreat() {
        customerBO.setHoldRelaId(relationCode);
        customerBO.setCustOrder("1");
        String msgs = mEtOtherDesc.getText().toString();
        if (!StringUtils.isEmpty(msgs)) {
            customerBO.setHoldRelaDesc(msgs);
        }
        mApplication.setGlobalData("relationCode", relationCode);
        //把被保人存成全局变量
        mApplication.setGlobalData("BBRCUSTOMER", customerBO);
        //判断生日生效日期
        final Date date = customerBO.getBirthday();
        boolean isBirth = TimeUtils.isBirthday(date);
        if (isBirth) {
            showInfoSXRDia(customerBO);
        } else {
            toNextOpreation(null);
        }

    }

    /**
     * 生效日生日确认
     *
     * @param customerBO
     */
    private void showInfoSXRDia(ApplyCustomerBO customerBO) {

        // Both choices are based on the same instant taken here; "投保日+1" adds 24L*60*60*1000 =
        // 86,400,000 ms, and the long literal keeps that sum in long arithmetic.
        final Date currentday = new Date();
        AlertDialog alertDialog = new AlertDialog(getActivity());
        alertDialog.builder()
                .setTitle("提示信息")
                .setMsg("请确定生效日为投保日或投保日+1")
                .setWxts("温馨提示：被保人生日为投保日期次日，生效日期可能会影响该单保费及缴费年期，为保障客户权益，请慎重选择生效日期！")
                .setCancelable(false)
                .setPositiveButton("投保日", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        toNextOpreation(currentday);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                })
                .setNegativeButton("投保日+1", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        toNextOpreation(new Date(currentday.getTime() + 24L * 60 * 60 * 1000));
                        NBSEventTraceEngine.onClickEventExit();
                    }
                })
                .show();
    }

    /**
     * Stores the chosen effective date as "yyyy-MM-dd", or deletes "ValidateDate" so an earlier
     * choice is not reused. The landline check takes precedence over the area-code check. Each
     * check calls saveApplyCustomer from its success response when the result code is 1; with
     * neither, the insured is saved at once.
     */
    public void toNextOpreation(Date currentday) {
        if (currentday != null) {
            mApplication.setGlobalData("ValidateDate", TimeUtils.date2String(currentday, "yyyy-MM-dd"));
        } else {
            mApplication.deleteGlobalData("ValidateDate");
        }

        //判读是否是固定电话
        if (fragment.getcheckCustomerTelephone()) {
            checkCustomerTelephone(customerBO);
        } else if (fragment.getcheckTelephone()) {
            checkAreaCodeRange(fragment.getAreaCode());
        } else {
            //保存被保人
            saveApplyCustomer(customerBO);
        }
    }


    /**
     * Dialog with one confirm button that adds no action beyond tracing, used for the blocking
     * error lists.
     */
    public void showInfoDia(String title, String msg) {
        AlertDialog alertDialog = new AlertDialog(getActivity());
        alertDialog.builder().setTitle(title).setMsg(msg)
                .setCancelable(false).setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }).show();
    }

    /**
     * Warning for relationship 6: "否" resets the selector to item 0 and hides and clears the
     * description row, while "是" enables the description and shows the row.
     */
    public void showInfoDialog(String title, String msg) {
        AlertDialog alertDialog = new AlertDialog(getActivity());
        alertDialog.builder().setTitle(title).setMsg(msg)
                .setCancelable(false).setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
                .setNegativeButton("否", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        mCsCertificateType.setRelaItem(0);
                        mEtOtherDesc.setText("");
                        mLlBackground.setVisibility(View.INVISIBLE);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }).setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                mEtOtherDesc.setEnabled(true);
                mLlBackground.setVisibility(View.VISIBLE);
                NBSEventTraceEngine.onClickEventExit();
            }
        }).show();
    }

    /**
     * Casts without checking, so index must be below mPagelist's size and the page must be an
     * EinsuInsuredInforItemFragment.
     */
    public EinsuInsuredInforItemFragment getFragment(int index) {
        return (EinsuInsuredInforItemFragment) mPagelist.get(index);
    }

    /**
     * Sends one entry, "2,2,0," followed by the code range (range X gives "2,2,0,X"), together
     * with applyID, 3 and the device id. The reply arrives under checkTelAreaCodeTag.
     */
    private void checkAreaCodeRange(String codeRange) {
        ProgressDialogUtils.show(getActivity(), "电话区号校验中...", checkTelAreaCodeTag);
        List<String> telephones = new ArrayList<>();
        String areaCode = "2,2,0," + codeRange;
        telephones.add(areaCode);

        Object[] obj = new Object[]{
                applyID,
                telephones,
                3,
                Global.deviceID
        };
        hessianRequest(checkTelAreaCodeTag, "checkAreaCodeRange", obj, 1, false);

    }


    /**
     * 校验固定电话
     *
     * @param customerBO
     */
    private void checkCustomerTelephone(ApplyCustomerBO customerBO) {
        ProgressDialogUtils.show(getActivity(), "固定电话校验中...", checkCustomerTelephoneTag);
        // Resets the core customer id on the shared insured object, so the later save sends it as
        // 0 as well.
        customerBO.setCoreCustomerId(0L);
        Object[] obj = new Object[]{
                applyID,
                2,    //客户角色
                customerBO,//被保人
                3,
                Global.deviceID
        };
        hessianRequest(checkCustomerTelephoneTag, "checkCustomerTelephone", obj, 1, false);

    }

    /**
     * 保存客户信息
     *
     * @param customerBO
     */
    private void saveApplyCustomer(ApplyCustomerBO customerBO) {
        // The operator id is parsed from the logged-in user's id string; the argument order is
        // operator, application, role 2, 3, insured, device.
        ProgressDialogUtils.show(getActivity(), "保存数据中...", saveApplyCustomerTag);
        customerBO.setCoreCustomerId(0L);
        ISUser userMember = BaseApplication.getUser_2();
        Long agentId = Long.parseLong(userMember.getUserId());
        Object[] obj = new Object[]{
                agentId,//操作人id
                applyID,     //投保单id
                2,           //客户角色 2被保人
                3,
                customerBO,//被保人
                Global.deviceID
        };
        hessianRequest(saveApplyCustomerTag, "saveApplyCustomer", obj, 1, false);
    }


    /**
     * 获取被保险人信息
     */
    public void getApplyDetail(long id) {

        // The reply rebuilds the pages and fills them in the getApplyDetailTag case.
        ProgressDialogUtils.show(getActivity(), "获取信息中...", getApplyDetailTag);

        ISUser userMember = BaseApplication.getUser_2();
        long userid = Long.parseLong(userMember.getUserId());
        Object[] obj = new Object[]{
                userid,  //操作人id
                id,    //主单id
                3,
                Global.deviceID
        };
        hessianRequest(getApplyDetailTag, "queryApplyDetail", obj, 1, false);
    }


    /**
     * 保存OCR扫描结果
     *
     * @param infoBos
     */
    public void saveOCRInfo(List<OcrInfoBo> infoBos) {
        // Unlike the other requests, this one sends the raw staff id string as the operator.
        ProgressDialogUtils.show(getActivity(), "保存OCR信息...", saveOCRInfotTag);
        ISUser userMember = BaseApplication.getUser_2();
        String agentId = userMember.getRawStaffId();
        LogUtils.i("agentId:" + agentId);
        LogUtils.i("infoBos:" + infoBos.toString());
        Object[] obj = new Object[]{
                agentId,//操作人id
                infoBos, //保存OCR信息
                3,
                Global.deviceID
        };
        hessianRequest(saveOCRInfotTag, "saveOcrInfo", obj, 1, false);

    }


    /**
     * Reads one side of the ID photo, either from the temporary photo store (103, "1") or from the
     * photos stored for this application and the item fragment's card type.
     */
    private Bitmap getBitmap(int idType, boolean isTemp, boolean isFirst, String appCustId) {
        if (isTemp) {//从临时文件夹中获取
            return ReadyDataStoreTool.getCommomPhoto(getActivity(), 103, "1", isFirst);
        } else {
            return ReadyDataStoreTool.getPapersReadyDataBitmap(getActivity(), applyID + "", ReadyDataStoreTool.PersonType.INSURE, fragment.getCardType(), isFirst, appCustId);
        }
    }

    private void saveBitmap(final int idType, final Bitmap bitmap, final boolean isFirst, final String AppCustId) {
        // The photo is written on a new thread, so the write does not run on the UI thread and the
        // screen can move on before it finishes.
        new Thread() {
            @Override
            public void run() {
                ReadyDataStoreTool.savePapersReadyDataBitmap(bitmap, getActivity(), applyID + "", ReadyDataStoreTool.PersonType.INSURE, idType, isFirst, AppCustId);
            }
        }.start();
    }

    /**
     * 数据状态
     *
     * @param idType
     * @param isFirst
     */
    private void updateState(int idType, boolean isFirst, final String AppCustId) {
        // Maps the card type and side to a ready-data type and records that item as changed for
        // this application and customer; AppCustId must be numeric or parseLong throws.
        ReadyDataStoreTool.ReadyDataType readyDataType = ReadyDataStoreTool.idTypeToReadDataType(idType, isFirst);
        Long CustId = Long.parseLong(AppCustId);

        ReadyDataStoreTool.changeOneItemModifyRecord(getActivity(), readyDataType, true, applyID, CustId);
    }


    @Override
    public void onResponsSuccess(int tag, Object object) {
        super.onResponsSuccess(tag, object);
        switch (tag) {
            case checkCustomerTelephoneTag:
                ProgressDialogUtils.dismiss(checkCustomerTelephoneTag);
                Results tel = (Results) object;
                // Result code 1 passes the check and goes straight to the save; any other code
                // shows the server's error text and stops.
                if (tel.getResultCode() == 1) {
                    //保存被保人
                    saveApplyCustomer(customerBO);
                } else {
                    DialogHelper.showChoiceDialog(getActivity(), "信息提示", tel.getErrDesc(), "确定", new DialogHelper.DialogYesNoBtnClickBack() {
                        @Override
                        public void onYesNoButtonClick(int resultBtnTag) {

                        }
                    });
                }

                break;
            case checkTelAreaCodeTag:
                ProgressDialogUtils.dismiss(checkTelAreaCodeTag);
                Results areaCode = (Results) object;
                if (areaCode.getResultCode() == 1) {
                    //保存被保人
                    saveApplyCustomer(customerBO);
                } else {
                    DialogHelper.showChoiceDialog(getActivity(), "信息提示", areaCode.getErrDesc(), "确定", new DialogHelper.DialogYesNoBtnClickBack() {
                        @Override
                        public void onYesNoButtonClick(int resultBtnTag) {

                        }
                    });

                }
                break;
            case getApplyDetailTag://获取被保人详情
                ProgressDialogUtils.dismiss(getApplyDetailTag);
                Object mObj = object;
                applyBO = (ApplyBO) mObj;
                mApplication.setGlobalData("applybo", applyBO);
                // For n insured, n−1 pages are added to the one made in initView, the adapter is
                // refreshed, and page i gets insured i. For example, 3 insured gives 3 pages. A
                // later insured with a relationship overwrites relationCode and the selector, so
                // the last one wins.
                if (applyBO.getDetail().getInsuList() != null && applyBO.getDetail().getInsuList().size() > 0) {
                    List<ApplyCustomerBO> customerBO = applyBO.getDetail().getInsuList();
                    for (int i = 0; i < customerBO.size(); i++) {
                        if (i != 0)
                            initFramentData();
                    }
                    mViewPagerAdapter.update(mPagelist);
                    for (int i = 0; i < customerBO.size(); i++) {

                        ApplyCustomerBO mBO = customerBO.get(i);
                        if (mBO.getHoldRelaId() != null) {
                            relationCode = mBO.getHoldRelaId();
                            mCsCertificateType.setRelaItem(relationCode);
                            if (relationCode == 6) {
                                mLlBackground.setVisibility(View.VISIBLE);
                                mEtOtherDesc.setEnabled(true);
                                mEtOtherDesc.setText(mBO.getHoldRelaDesc());
                            } else if (relationCode == 5) {
                                // The self relationship is set on page 0's fragment, whichever
                                // insured carried it.
                                fragment.setRelation(relationCode);
                            }
                        }
                        EinsuInsuredInforItemFragment items = getFragment(i);
                        items.setData(mBO);

                    }
                }
                break;
            case saveApplyCustomerTag:
                ProgressDialogUtils.dismiss(saveApplyCustomerTag);
                Results mResult = (Results) object;
                if (mResult.getResultCode() == 1) {
                    // On success the result description carries the new customer id, which is
                    // published globally and used as the photo store key.
                    String appCustID = mResult.getResultDesc();
                    mApplication.setGlobalData(Global.APPCUSTID, appCustID);
                    if (flag == 0) {
                        mApplication.setGlobalData("BBRFLAG", 21);
                    }
                    //保存数据
                    LogUtils.e("单个保存被保人成功!", "单个保存被保人成功!");
                    EinsuInsuredInforItemFragment items = getFragment(0);

                    int cardType = items.getCardType();

                    // For each changed photo side, the temporary photo comes first and the stored
                    // one is the fallback. A photo found this way is saved and marked changed;
                    // then the temporary photo is deleted.
                    if (items.getBitmap1Change()) {
                        Bitmap bitmap1 = getBitmap(cardType, true, true, "");
                        if (bitmap1 == null) {
                            bitmap1 = getBitmap(cardType, false, true, appCustID);
                        }
                        if (bitmap1 != null) {
                            saveBitmap(cardType, bitmap1, true, appCustID);
                            updateState(cardType, true, appCustID);
                        }
                    }
                    if (items.getBitmap2Change()) {
                        Bitmap bitmap2 = getBitmap(cardType, true, false, "");
                        if (bitmap2 == null) {
                            bitmap2 = getBitmap(cardType, false, false, appCustID);
                        }
                        if (bitmap2 != null) {
                            saveBitmap(cardType, bitmap2, false, appCustID);
                            updateState(cardType, false, appCustID);
                        }
                    }
                    LogUtils.i("证件正面是否更改:" + items.getBitmap1Change());
                    LogUtils.i("证件反面是否更改:" + items.getBitmap2Change());
                    ReadyDataStoreTool.deleteCommomPhoto(getActivity(), 103, "1");

                    if (mApplication.getGlobalData("ocrinfoser") != null) {
                        List<OcrInfoBo> infoBos = (List<OcrInfoBo>) mApplication.getGlobalData("ocrinfoser");
                        // Each OCR record gets customer order "1", and the record at index 1 takes
                        // the form's values, gender 1 becoming "M" and anything else "F". The list
                        // is removed from global data before it is sent.
                        for (int i = 0; i < infoBos.size(); i++) {
                            OcrInfoBo bo = infoBos.get(i);
                            bo.setCustOrder("1");
                            //前台修改了，再取前台的值
                            if (i == 1) {
                                ApplyCustomerBO customerBO1 = items.getData();
                                bo.setUsername(customerBO1.getName());
                                bo.setGender(customerBO1.getGender() == 1 ? "M" : "F");
                                if (customerBO1.getBirthday() != null) {
                                    bo.setBirthday(customerBO1.getBirthday());
                                }

                                bo.setIdNo(customerBO1.getIdNo());
                                if (customerBO1.getIdValidate() != null) {
                                    bo.setIdValiddate(customerBO1.getIdValidate());
                                }
                            }
                        }
                        mApplication.deleteGlobalData("ocrinfoser");
                        //保存OCR解析信息
                        saveOCRInfo(infoBos);
                    } else {
                        // With no OCR list, navigation goes on right after the insured is saved.
                        FragmentUtil.to(getActivity(), new EinsuBeneficiaryInfoFragment());
                    }
                } else {
                    DialogHelper.showChoiceDialog(getActivity(), "信息提示", mResult.getErrDesc(), "确定", new DialogHelper.DialogYesNoBtnClickBack() {
                        @Override
                        public void onYesNoButtonClick(int resultBtnTag) {
                        }
                    });
                }

                break;
            case saveOCRInfotTag://保存OCR解析结果
                ProgressDialogUtils.dismiss(saveOCRInfotTag);
                ResponseBO reBO = (ResponseBO) object;
                LogUtils.i("getErrCode:" + reBO.getResultCode());
                LogUtils.i("getErrDesc:" + reBO.getResultDesc());
                // The result code arrives as a string and is parsed; only code 1 moves on to the
                // beneficiary screen, otherwise the user stays here.
                if (Integer.parseInt(reBO.getResultCode()) == 1) {
                    mApplication.deleteGlobalData("ocrinfo");
                    LogUtils.i("OCR信息保存成功");
                    FragmentUtil.to(getActivity(), new EinsuBeneficiaryInfoFragment());
                }

                break;
        }
    }


    @Override
    public void onResponsFailed(int tag, String desc) {
        // Each failure dismisses its progress dialog; all but the OCR save also show the failure
        // text in a toast.
        super.onResponsFailed(tag, desc);

        switch (tag) {
            case saveApplyCustomerTag:
                ProgressDialogUtils.dismiss(saveApplyCustomerTag);
                ToastUtils.showLong("被保人信息保存失败:" + desc);
                break;
            case getApplyDetailTag://投保单详情失败
                ProgressDialogUtils.dismiss(getApplyDetailTag);
                ToastUtils.showLong("获取信息失败:" + desc);
                break;
            case saveOCRInfotTag://保存OCR解析结果失败
                ProgressDialogUtils.dismiss(saveOCRInfotTag);
                break;
            case checkCustomerTelephoneTag://校验固定电话失败
                ProgressDialogUtils.dismiss(checkCustomerTelephoneTag);
                ToastUtils.showLong("固定电话校验失败:" + desc);
                break;
            case checkTelAreaCodeTag://校验电话区号失败
                ProgressDialogUtils.dismiss(checkTelAreaCodeTag);
                ToastUtils.showLong("电话区号校验失败:" + desc);
                break;
        }
    }
}
