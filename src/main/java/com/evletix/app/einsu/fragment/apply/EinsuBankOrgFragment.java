/*
 * Collects the salesperson and outlet details for an insurance application and saves them into the
 * shared ApplyAgentBO before moving to the next screen. The stored AgentInfo sets the first mode
 * and the read-only organ and agent labels. Typing a 14-character outlet code starts a remote
 * lookup, and its reply fills the channel and outlet-name fields. On next step, bank-agency mode
 * validates the inputs and writes them into ApplyAgentBO. Direct mode writes only the channel and
 * sell way. Both modes store the object back into global data and navigate.
 */
package com.evletix.app.einsu.fragment.apply;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.model.CertificateBO;
import com.evletix.app.einsu.utils.dedicated.CheckUtil;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.SwitchButtonView;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * The switch's selected value drives both the visible rows and the branch taken in onClick. A
 * value of 1 goes with the bank-agency rows shown, the same pairing left() uses.
 */
@NBSInstrumented
public class EinsuBankOrgFragment extends TPBaseCenterFragment implements View.OnClickListener {
    /**
     * Request tag for the outlet lookup; the same value keys the progress dialog and filters both
     * response callbacks.
     */
    private final int getBankAndBackNameTag = 33;
    private SwitchButtonView mSalesType;
    private LinearLayout mLlYdOne;
    private LinearLayout mLlYdTWO;
    private LinearLayout mLlYdThree;
    private LinearLayout mLlYdFour;
    private LinearLayout mLlZxOne;
    private EditText mCsCode;
    private TextView mYeQd;
    private TextView mCsName;
    private EditText mSalesName;
    private EditText mSalesCode;
    private Button lastStep;
    private Button nextStep;
    private LinearLayout mLlZxTwo;
    private BaseApplication mApplication;
    private TextView mTvOrganName;
    private TextView mTvOrganCode;
    private TextView mTvAgentName;
    private TextView mTvAgentCode;
    private AgentInfoBO agentInfo;
    /**
     * Stays 0 when no AgentInfo is stored. Values 1 and 2 pick the first layout in initView, and 1
     * also picks the displayed name and the direct-sales sell way.
     */
    private int agentTeamType;
    /**
     * Sell-way codes written into ApplyAgentBO: directSelling for direct sales when the team type
     * is 1, bankAgent for every bank-agency submission.
     */
    private static final String directSelling="31";
    private static final String bankAgent="6";
    private LinearLayout mLlYdFive;
    private LinearLayout mLlSalesType;
    /**
     * Lets the invalid-name dialog appear once; emptying the name field sets it back to true so
     * the warning can show again.
     */
    private boolean isFirstShow=true;
    List<CertificateBO> mBankCodeData;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.einsu_bank_information, null);
        // Must be set before initView, which reads AgentInfo from the application's global data.
        mApplication = BaseApplication.getInstance();
        initView(view);
        return view;
    }

    private void initView(View view) {
        // With no AgentInfo neither branch below runs, so the switch keeps selection 2 and the
        // rows keep their layout-defined visibility.
        agentTeamType = 0;
        if(mApplication.getGlobalData("AgentInfo")!=null){
            agentInfo = (AgentInfoBO)mApplication.getGlobalData("AgentInfo");
            agentTeamType = agentInfo.getAgentTeamType() ;
        }
        LogUtils.e("agentTeamType",agentTeamType+"");

        mLlSalesType = (LinearLayout) view.findViewById(R.id.ll_sales_type);
        mLlYdOne = (LinearLayout) view.findViewById(R.id.ll_yd_one);
        mLlYdTWO = (LinearLayout) view.findViewById(R.id.ll_yd_two);
        mLlYdThree = (LinearLayout) view.findViewById(R.id.ll_yd_three);
        mLlYdFour = (LinearLayout) view.findViewById(R.id.ll_yd_four);
        mLlYdFive = (LinearLayout) view.findViewById(R.id.ll_yd_five);
        mCsCode = (EditText) view.findViewById(R.id.et_cs_code);
        mYeQd = (TextView) view.findViewById(R.id.tv_ywqd);
        mCsName = (TextView) view.findViewById(R.id.tv_cs_name);
        mSalesName = (EditText) view.findViewById(R.id.et_salesman_name);
        mSalesCode = (EditText) view.findViewById(R.id.et_salesman_code);
        mLlZxOne = (LinearLayout) view.findViewById(R.id.ll_zx_one);
        mLlZxTwo = (LinearLayout) view.findViewById(R.id.ll_zx_two);

        mTvOrganName = (TextView) view.findViewById(R.id.tv_organ_name);
        mTvOrganCode = (TextView) view.findViewById(R.id.tv_organ_code);

        mTvAgentName = (TextView) view.findViewById(R.id.tv_agent_name);
        mTvAgentCode = (TextView) view.findViewById(R.id.tv_agent_code);

        lastStep = (Button) view.findViewById(R.id.last_step);
        nextStep = (Button) view.findViewById(R.id.next_step);
        mSalesType = (SwitchButtonView) view.findViewById(R.id.sv_same);

        lastStep.setOnClickListener(this);
        nextStep.setOnClickListener(this);
        // Selection 2 is the default direct-sales mode; only team type 1 shows the sales-type
        // switch and moves it to the bank-agency side.
        mSalesType.setSelected(2);

        if(agentTeamType == 1) {
            mLlSalesType.setVisibility(View.VISIBLE);
            mSalesType.setSelected(1);
            showOrHide(View.VISIBLE, View.GONE);
        } else if(agentTeamType == 2) {
            showOrHide(View.GONE, View.VISIBLE);
        }

        // Keeps the text from before each edit. An edit that empties the field shows the empty
        // message. Otherwise any text failing CheckUtil.isSalesCode shows the format message, so a
        // dialog can appear on each keystroke until the code is valid.
        mSalesCode.addTextChangedListener(new TextWatcher() {
            String before;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.before=s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp=s.toString();
                if(StringUtils.isEmpty(temp)&&!temp.equals(before)){
                    showConFirmDialog("销售人员工号不能为空");
                }else if(!CheckUtil.isSalesCode(temp)){
                    showConFirmDialog("销售人员工号输入错误");
                }
            }
        });
        // Unlike the code watcher, a bad name warns only once, through isFirstShow, and only when
        // the text really changed. Clearing the field shows the empty message and allows the
        // bad-name warning again.
        mSalesName.addTextChangedListener(new TextWatcher() {
            String before;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.before=s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp=s.toString();
                if(StringUtils.isEmpty(temp)&&!temp.equals(before)){
                    isFirstShow=true;
                    showConFirmDialog("销售人员姓名不能为空");
                }else if(!temp.equals(before)&&!CheckUtil.checkName(temp)&&isFirstShow){
                    isFirstShow=false;
                    showConFirmDialog("销售人员姓名不符合规范\n请确认是否正确");
                }
            }
        });

        mCsCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String csCode = s.toString();
                // Any edit wipes the earlier lookup result. checkData therefore rejects the form
                // until a fresh 14-character lookup fills both fields.
                mYeQd.setText("");
                mCsName.setText("");
                // Query the branch details once a full 14-character code is entered
                if(csCode.length() == 14) {
                    getBankAndBackName(csCode);
                }
            }
        });
        // The callbacks only switch row visibility; onClick later reads getSelected() rather than
        // any state kept here.
        mSalesType.setOnSelectListener(new SwitchButtonView.onSelectListener() {
            @Override
            public void left() {
                showOrHide(View.VISIBLE, View.GONE);
            }

            @Override
            public void right() {
                showOrHide(View.GONE, View.VISIBLE);
            }
        });

        if(agentInfo != null) {
            // The organ name is shown without its first 10 characters, and the organ id, agent
            // code and name come straight from AgentInfo.
            mTvOrganName.setText(getOrganName(agentInfo.getOrganName()));
            mTvOrganCode.setText(agentInfo.getOrganId());
            mTvAgentCode.setText(agentInfo.getAgentCode());
            // Team type 1 shows the sales name; every other type shows the agent name.
            if(agentTeamType == 1) {
                mTvAgentName.setText(agentInfo.getSalesName());
            } else {
                mTvAgentName.setText(agentInfo.getAgentName());
            }
        }
    }

    // Drops the first 10 characters; names of 10 characters or fewer give an empty string
    private  String getOrganName(String organNam){
        String str="";
        // Example: a 13-character name yields substring(10, 13), its last three characters.
        if(organNam.length() >10){
            str=organNam.substring(10,organNam.length());
        }
        return str;
    }

    protected void getBankAndBackName(String bankCode) {
        // The dialog is keyed by the request tag, and each of the two callbacks dismisses it for
        // that tag.
        ProgressDialogUtils.show(getActivity(), "正在查询中...", getBankAndBackNameTag);
        // A null device identifier becomes an empty string, so the request never carries null
        // there.
        String deviceId =
                PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
        LogUtils.i("------------bankCode:" + bankCode);
        LogUtils.i("------------organId:" + agentInfo.getOrganId());
        // Parameter order is bank code, organ id, the fixed value 3, then device id.
        Object[] params = new Object[]{bankCode, agentInfo.getOrganId(), 3, deviceId};
        // The reply comes back asynchronously through onResponsSuccess or onResponsFailed with
        // this tag.
        hessianRequest(getBankAndBackNameTag, "getBankAndBackName", params, 1, false);
    }

    @Override
    public void onClick(View v) {
        // The tracing enter and exit calls wrap the whole switch, so every click is recorded
        // whatever branch it takes.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.last_step:
                FragmentUtil.to(getActivity(), new EinsuHeadPageFragmentNew());
                break;
            case R.id.next_step:
                LogUtils.i(mSalesType.getSelected() == 1 ? "银代业务" : "直销业务");
                // Only the bank-agency branch validates. It writes the outlet code, salesperson
                // code and name, and the bankAgent sell way, and clears the share agent code
                // before storing the object and navigating.
                if(mSalesType.getSelected() == 1) {
                    if(checkData()){
                        ApplyAgentBO agent= (ApplyAgentBO) mApplication.getGlobalData("ApplyAgentBO");
                        agent.setAgencyCode(mCsCode.getText().toString());
                        agent.setShareAgentCode("");
                        agent.setSellChannel(Policy.getPolicyType());
                        agent.setAgencyHand(mSalesCode.getText().toString());
                        agent.setAgencyHandName(mSalesName.getText().toString());
                        agent.setSellWay(bankAgent);
                        mApplication.setGlobalData("ApplyAgentBO", agent);
                        LogUtils.i("------------银代业务agent"+ agent.toString());
                        FragmentUtil.to(getActivity(), new EinsuKnowFragmentNew());
                    }
                } else {
                    // The direct branch does no validation and leaves the agency fields as they
                    // are. Its sell way is directSelling for team type 1, and otherwise the
                    // agent's own sell way turned into a string.
                    ApplyAgentBO agent= (ApplyAgentBO) mApplication.getGlobalData("ApplyAgentBO");
                    agent.setSellChannel(Policy.getPolicyType());
                    if(agentTeamType == 1) {
                        agent.setSellWay(directSelling);
                    } else {
                        agent.setSellWay(agentInfo.getSellWay()+"");
                    }
                    agent.setShareAgentCode("");
                    mApplication.setGlobalData("ApplyAgentBO", agent);
                    LogUtils.i("------------直销业务agent"+ agent.toString());
                    // The button stays disabled for one second, so repeated taps in that time
                    // start no second navigation. The delayed task navigates, then re-enables the
                    // button and restores its colour.
                    nextStep.setEnabled(false);
                    nextStep.setTextColor(Color.WHITE);
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            FragmentUtil.to(getActivity(), new EinsuKnowFragmentNew());
                            nextStep.setEnabled(true);
                            nextStep.setTextColor(Color.parseColor("#02B4FE"));
                        }
                    }, 1000);
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private boolean checkData(){
        // Every problem is collected into one message instead of stopping at the first. For
        // example, an empty code and an empty name give two lines in the dialog.
        StringBuilder sb = new StringBuilder();
        String csCode=mCsCode.getText().toString();
        String salesName=mSalesName.getText().toString();
        String salesCode=mSalesCode.getText().toString();
        String quDao=mYeQd.getText().toString();
        String csName=mCsName.getText().toString();

        // The outlet-info error is checked only when a code was typed; an empty code reports just
        // the empty-code line.
        if(StringUtils.isEmpty(csCode)){
            sb.append("网点代码不能为空\n");
        }else if(StringUtils.isEmpty(quDao)||StringUtils.isEmpty(csName)){
            sb.append("网点信息输入不正确\n");
        }
        if(StringUtils.isEmpty(salesName)){
            sb.append("销售人员姓名不能为空\n");
        }

        // Only emptiness is checked here; the sales-code format is warned about by the watcher but
        // does not block submission.
        if(StringUtils.isEmpty(salesCode)){
            sb.append("销售人员工号不能为空\n");
        }
        boolean hasNoError=true;
        if(sb.length()>0){
            hasNoError=false;
            // The button callback does nothing; the dialog only informs, and the method returns
            // false.
            DialogHelper.showChoiceDialog(getActivity(), "", sb.toString(),"确定", new DialogHelper.DialogYesNoBtnClickBack() {
                @Override
                public void onYesNoButtonClick(int resultBtnTag) {

                }
            });
        }
        return hasNoError;
    }

    /**
     * y controls the five bank-agency rows and s the two direct-sales rows; every caller passes
     * one VISIBLE and one GONE.
     */
    private void showOrHide(int y, int s) {
        mLlYdOne.setVisibility(y);
        mLlYdTWO.setVisibility(y);
        mLlYdThree.setVisibility(y);
        mLlYdFour.setVisibility(y);
        mLlYdFive.setVisibility(y);
        mLlZxOne.setVisibility(s);
        mLlZxTwo.setVisibility(s);
    }

    @Override
    protected void initWidgets() {

    }
    @Override
    protected void initWidgetsEvent() {
        // The title bar is hidden here and again in onResume, so it stays hidden when the fragment
        // comes back into view.
        tabbar_titlelayout.setVisibility(View.GONE);
    }

    @Override
    protected void initWidgetsData() {

    }

    @Override
    protected void doSomeThing() {

    }

    @Override
    public void onResume() {
        super.onResume();
        tabbar_titlelayout.setVisibility(View.GONE);
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        // Replies with any other tag are left to the base class alone.
        if (actionTag == getBankAndBackNameTag) {
            ProgressDialogUtils.dismiss(getBankAndBackNameTag);
            Results r = (Results) resData;
            LogUtils.i("访问成功");
            LogUtils.i("getResultCode:" + r.getResultCode());
            LogUtils.i("getResultDesc:" + r.getResultDesc());
            // Code 1 expects a description of the form "channel,name", split on commas: part 0
            // fills the channel field and part 1 the outlet name. Code 2 shows the description in
            // a dialog. Any other code only logs, leaving both fields empty so checkData rejects
            // the form.
            if (r.getResultCode() == 1) {
                if(r.getResultDesc()!=null){
                    String str[]=r.getResultDesc().split(",");
                    mYeQd.setText(str[0]);
                    mCsName.setText(str[1]);
                }
            } else if(r.getResultCode() == 2){
                DialogHelper.showChoiceDialog(getActivity(), "", r.getResultDesc(),"确定", new DialogHelper.DialogYesNoBtnClickBack() {
                    @Override
                    public void onYesNoButtonClick(int resultBtnTag) {

                    }
                });
            }
        }
    }
    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        // On failure the dialog closes and a toast shows the message. The outlet fields stay
        // cleared from the last edit, so the form cannot pass validation.
        if (actionTag == getBankAndBackNameTag) {
            ProgressDialogUtils.dismiss(getBankAndBackNameTag);
            ToastUtils.showLong("访问失败:" + message);
        }
    }

    /**
     * The dialog is not cancelable, so the user must press its button; the button's listener only
     * records the click for tracing.
     */
    public void showConFirmDialog(String message) {
		AlertDialog dialog = new AlertDialog(getActivity());
		dialog.builder().setTitle("提示信息")
				.setMsg(message).setCancelable(false)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSEventTraceEngine.onClickEventEnter(v, this);
						NBSEventTraceEngine.onClickEventExit();
					}
				}).show();
	}
}
