/*
 * Shows the current agent's organization and license details and collects an optional
 * shared-selling partner (deputy) before the application continues. oninitCenterView calls
 * initView, initListener and initData in that order. initView fills labels from the global
 * "AgentInfo" object and uses "AgentFeatureBO" to decide whether the sharing choice is shown.
 * initData reveals one share-code button per entry in "agentShareList". The radio listeners keep
 * isSvSame and code current, and the Next handler reads them to validate the deputy fields. It
 * then writes the result into the global "ApplyAgentBO" and opens EinsuKnowFragmentNew one second
 * later.
 */
package com.evletix.app.einsu.fragment.apply;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.utils.dedicated.CheckUtil;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.AgentShareCommBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EinsuAgentOrgFragment extends TPBaseCenterFragment {
    private LinearLayout mLlAgentName;// 业务员姓名布局
    private LinearLayout mLlThree;// 主，副展业人布局
    private BaseApplication mApplication;
    private TextView mTxtOrganName;// 机构名称
    private TextView mTxtOrganCode;// 机构编码
    private TextView mTxtAgentName;// 业务员名称
    private TextView mTxtProfessionCode;// 执照编码
    private TextView mTxtProfessionValidity;// 执照有效期
    private TextView mTxtSame;// 是否是同一个业务员
    private RadioGroup mRgSameBusiness;// 主，副经纪人是否是同一个人
    private RadioGroup mRgCode;// 主，副经纪人展业代码
    private TextView mTxtMainName;// 主展业人姓名
    private TextView mTxtMainCode;// 主展业人代码
    private EditText mEtDeputyName;// 副展业人姓名
    private EditText mEtDeputyCode;// 副展业人代码
    private Button mBtnPre;// 上一步
    private Button mBtNext;// 下一步

    private AgentInfoBO agentInfo;// 业务人员信息

    /**
     * Starts true and changes only when AgentFeatureBO carries a non-null devInfoEnabled. If that
     * value is null, the group is hidden but this flag stays true; validation in Next is still
     * skipped then because isSvSame is false.
     */
    private boolean isSamezy = true;// 是否支持主副业务员展业
    /**
     * Set to true by rb_yes and false by rb_no; Next sends it as isShare 1 or 0, and only true
     * triggers deputy validation.
     */
    private boolean isSvSame = false;// 主副业务员展业是否相同

    /**
     * Label text of the checked mRgCode button, null until one is picked and reset to null by
     * rb_no; Next stores it as the share code even when null.
     */
    private String code = null;

    /**
     * All setup runs from oninitCenterView, so these base-class hooks stay empty.
     */
    @Override
    protected void initWidgets() {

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
        View view = inflater.inflate(R.layout.einsu_person_information, null);
        mApplication = BaseApplication.getInstance();
        // initView may check rb_no before initListener attaches the listener, so the rb_no reset
        // branch does not run during setup; initData needs mRgCode, which initView looks up.
        initView(view);
        initListener();
        initData();
        return view;
    }

    @Override
    public void initTitle(View currentView, String str) {
        // The passed-in title is ignored and the fixed title is always used.
        super.initTitle(currentView, "业务员录入");
    }

    private void initView(View view) {
        mTxtOrganName = (TextView) view.findViewById(R.id.txt_organ_name);
        mTxtOrganCode = (TextView) view.findViewById(R.id.txt_organ_code);
        mTxtAgentName = (TextView) view.findViewById(R.id.txt_agent_name);
        mTxtProfessionCode = (TextView) view.findViewById(R.id.txt_profession_code);
        mTxtProfessionValidity = (TextView) view.findViewById(R.id.txt_profession_validity);
        mTxtSame = (TextView) view.findViewById(R.id.tv_same_txt);
        mRgSameBusiness = (RadioGroup) view.findViewById(R.id.rg_same_business);
        mRgCode = (RadioGroup) view.findViewById(R.id.rg_code);
        mTxtMainName = (TextView) view.findViewById(R.id.txt_main_name);
        mTxtMainCode = (TextView) view.findViewById(R.id.txt_main_code);
        mEtDeputyName = (EditText) view.findViewById(R.id.et_deputy_name);
        mEtDeputyCode = (EditText) view.findViewById(R.id.et_deputy_code);
        mLlThree = (LinearLayout) view.findViewById(R.id.ll_three);
        mLlAgentName = (LinearLayout) view.findViewById(R.id.ll_agent_name);
        mBtnPre = (Button) view.findViewById(R.id.btn_pre);
        mBtNext = (Button) view.findViewById(R.id.btn_next);
        // INVISIBLE rather than GONE keeps the deputy panel's space in the layout until rb_yes
        // shows it.
        mLlThree.setVisibility(View.INVISIBLE);
        // Without agent info the labels keep their layout text and agentInfo stays null; the later
        // null checks on agentInfo cover that case.
        if (mApplication.getGlobalData("AgentInfo") != null) {
            agentInfo = (AgentInfoBO) mApplication.getGlobalData("AgentInfo");
            // Only the part after the first ten characters is shown, see getOrganName.
            mTxtOrganName.setText(getOrganName(agentInfo.getOrganName()));
            mTxtOrganCode.setText(agentInfo.getOrganId());
            mTxtAgentName.setText(agentInfo.getAgentName());
            mTxtProfessionCode.setText(agentInfo.getPracticeId());
            if (agentInfo.getPracticeEndDate() != null) {
                mTxtProfessionValidity.setText(TimeUtils.date2String(agentInfo.getPracticeEndDate(), "yyyy-MM-dd"));
            }
        }
        if (mApplication.getGlobalData("AgentFeatureBO") != null) {
            AgentFeatureBO mAgentFeatureBO = (AgentFeatureBO) mApplication.getGlobalData("AgentFeatureBO");
            Integer devInfo = mAgentFeatureBO.getDevInfoEnabled();
            LogUtils.i("devInfo:" + devInfo);
            if (devInfo != null) {
                // A value of 1 offers the sharing choice with "no" preselected; any other value
                // hides the group and its label, so isSvSame stays false.
                isSamezy = devInfo == 1;
                if (isSamezy) {
                    mRgSameBusiness.check(R.id.rb_no);
                    isSvSame = false;
                } else {
                    mRgSameBusiness.setVisibility(View.GONE);
                    mTxtSame.setVisibility(View.GONE);
                    isSvSame = false;
                }
            } else {
                mRgSameBusiness.setVisibility(View.GONE);
                mTxtSame.setVisibility(View.GONE);
                isSvSame = false;
            }


        }
    }

    private void initListener() {
        mRgSameBusiness.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressWarnings("ResourceType")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // The main seller's name and code come from agentInfo; the code text is what
                    // Next compares against the deputy code.
                    case R.id.rb_yes:
                        isSvSame = true;
                        mLlThree.setVisibility(View.VISIBLE);
                        mLlAgentName.setVisibility(View.GONE);
                        if (agentInfo != null) {
                            mTxtMainName.setText(agentInfo.getAgentName());
                            mTxtMainCode.setText(agentInfo.getAgentCode());
                        }
                        break;
                    // Clearing the code selection, the deputy fields and code stops stale values
                    // from an earlier "yes" being written into ApplyAgentBO.
                    case R.id.rb_no:
                        isSvSame = false;
                        mLlThree.setVisibility(View.INVISIBLE);
                        mLlAgentName.setVisibility(View.VISIBLE);
                        mRgCode.clearCheck();
                        mEtDeputyName.setText("");
                        mEtDeputyCode.setText("");
                        code = null;
                        break;
                }
            }
        });

        mRgCode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck reports id -1, for which findViewById returns null, so the null check
                // leaves code as rb_no just set it.
                RadioButton radioButton = ((RadioButton) group.findViewById(checkedId));
                if (radioButton != null) {
                    // The stored code is the button's visible label, not its view id.
                    code = radioButton.getText().toString();
                }
            }
        });

        mBtnPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Goes back without writing anything into ApplyAgentBO.
                FragmentUtil.to(getActivity(), new EinsuHeadPageFragmentNew());
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mBtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                String deputyName = mEtDeputyName.getText().toString();
                String deputyCode = mEtDeputyCode.getText().toString();
                String mainCode = mTxtMainCode.getText().toString();
                // Deputy fields are checked only when sharing is offered and chosen; in every
                // other case Next goes straight to saving.
                if (isSamezy) {
                    if (isSvSame) {
                        // Every failed rule adds one line, so the user sees all problems together
                        // in one dialog.
                        StringBuilder builder = new StringBuilder();
                        if (StringUtils.isEmpty(code)) {
                            builder.append("请选择展业代码").append("\n");
                        }
                        if (StringUtils.isEmpty(deputyName)) {
                            builder.append("副展代理人姓名不能为空").append("\n");
                        } else {
                            // isName returns 0 for an acceptable name, and checkName turns any
                            // other result into a message.
                            if (CheckUtil.isName(deputyName) != 0) {
                                String checkName = checkName(deputyName);
                                if (!StringUtils.isEmpty(checkName)) {
                                    builder.append(checkName).append("\n");
                                }
                            }
                        }
                        if (StringUtils.isEmpty(deputyCode)) {
                            builder.append("副展代理人代码不能为空").append("\n");
                        } else {
                            // mainCode holds the agent code that rb_yes copied from agentInfo, so
                            // typing that same code is rejected.
                            if (mainCode.equals(deputyCode)) {
                                builder.append("主,副展业员不能为同一人!").append("\n");
                            }

                        }
                        // Any message stops here before ApplyAgentBO is touched; the trace exit
                        // call comes before the return so every enter call has a matching exit.
                        if (builder.length() > 0) {
                            showConFirmDialog(builder.toString());
                            NBSEventTraceEngine.onClickEventExit();
                            return;
                        }
                    }
                }

                // The object must already be in global data; it is changed in place and stored
                // back under the same key.
                ApplyAgentBO agent = (ApplyAgentBO) mApplication.getGlobalData("ApplyAgentBO");
                agent.setIsShare(isSvSame ? 1 : 0);
                if (agentInfo != null) {
                    // Appending "" turns the sell way into its string form.
                    agent.setSellWay(agentInfo.getSellWay() + "");
                }
                agent.setShareCode(code);

                // An empty deputy code is stored as an empty string.
                if (!StringUtils.isEmpty(deputyCode)) {
                    agent.setShareAgentCode(deputyCode);
                } else {
                    agent.setShareAgentCode("");
                }
                mApplication.setGlobalData("ApplyAgentBO", agent);
                // The name is stored only when typed; an empty field leaves any earlier
                // "agent2Name" value in place.
                if (!StringUtils.isEmpty(deputyName)) {
                    mApplication.setGlobalData("agent2Name", deputyName);
                }
                // Next stays disabled for the 1000 ms delay, so repeated taps cannot queue a
                // second navigation; the runnable enables it again after navigating.
                mBtNext.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentUtil.to(getActivity(), new EinsuKnowFragmentNew());
                        mBtNext.setEnabled(true);
                    }
                }, 1000);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initData() {
        // If no list is stored, every share-code button keeps its layout visibility.
        if (mApplication.getGlobalData("agentShareList") != null) {
            ArrayList<AgentShareCommBO> agentShareList = (ArrayList<AgentShareCommBO>) mApplication.getGlobalData("agentShareList");
            Map<String, Integer> map = new HashMap<>();

            String[] shareCodes = {"A", "B", "C", "D", "E", "F", "G", "H", "I"};

            for (int i = 0; i < shareCodes.length; i++) {
                map.put(shareCodes[i], i);
            }

            for (int i = 0; i < agentShareList.size(); i++) {
                AgentShareCommBO shareCommBO = agentShareList.get(i);
                String commCode = shareCommBO.getShareCommCode().toUpperCase(Locale.getDefault());
                int index = map.get(commCode);
                View view = mRgCode.getChildAt(index);
                view.setVisibility(View.VISIBLE);
            }

            // An empty list hides the first child of the same-business group.
            if (agentShareList.size() == 0) {
                RadioButton rb = (RadioButton) mRgSameBusiness.getChildAt(0);
                rb.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 对姓名做输入验证
     *
     * @param name 需要校验的姓名
     * @return 错误提示，无对应提示时为空串
     */
    private String checkName(String name) {
        // isName results 1 to 5 each map to one message, and any other result gives an empty
        // string. Three of the messages already end in a newline, to which the caller adds
        // another.
        StringBuilder sb = new StringBuilder();
        int checkName = CheckUtil.isName(name);
        if (checkName == 1) {
            sb.append("姓名不能为空");
        } else if (checkName == 2) {
            sb.append("姓名长度必须大于等于3个字节，小于等于100字节").append("\n");
        } else if (checkName == 3) {
            sb.append("姓名中含有特殊字符及数字，请重新输入，谢谢！").append("\n");
        } else if (checkName == 4) {
            sb.append("姓名不能为表情符号");
        } else if (checkName == 5) {
            sb.append("请输入正确的姓名间隔符“·”");
        }
        return sb.toString();
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap; its only button records trace
     * events.
     */
    public void showConFirmDialog(String message) {
        AlertDialog alertDialog = new AlertDialog(getActivity());
        alertDialog.builder().setTitle("提示信息")
                .setMsg(message)
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                })
                .show();
    }

    private String getOrganName(String organName) {
        String name = "";
        // Keeps everything from index 10 onward. For example, a 14-character name yields its last
        // 4 characters, and a name of 10 or fewer characters yields an empty string.
        if(organName.length() > 10){//机构名称超过十的长度的话，限制十位后的才是符合系统要求的机构名称
            name = organName.substring(10, organName.length());
        }
        return name;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar is hidden again on every resume.
        tabbar_titlelayout.setVisibility(View.GONE);// 隐藏标题
    }
}
