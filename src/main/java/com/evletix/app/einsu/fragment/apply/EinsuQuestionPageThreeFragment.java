/*
 * Third page of a multi-page questionnaire, with four check boxes backed by a questionnaire object
 * shared through application global data under the key "question". When the view is built, the
 * boxes are found, their listeners attached, and their states restored from that object, in that
 * order. Next validates that at least one box is checked, writes "Y" or null for each answer, and
 * sends the whole questionnaire with a remote request. On success the returned object replaces the
 * shared one and page four is shown. On failure the progress dialog is closed and the error is
 * logged.
 */
package com.evletix.app.einsu.fragment.apply;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.einsu.questionnaire.bmodel.AnswersBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.QuestionnaireBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷第三页Fragment
 */
public class EinsuQuestionPageThreeFragment extends EinsuCommonBaseFragment {
    /**
     * Stays null when no shared questionnaire exists. Otherwise it is the object read in initData
     * and passed unchanged to saveQuestion.
     */
    private QuestionnaireBO questionnaireBO;
    /**
     * Replaced in initData by the questionnaire's own answers object when one exists. checkData
     * writes the selections into whichever object this field holds.
     */
    private AnswersBO answersBO = new AnswersBO();
    /**
     * Identifies the save request in the response callbacks and keys its progress dialog.
     */
    private final int saveQuestionTag = 103;
    private BaseApplication mApplication;
    /**
     * Holds the boxes in fixed order A, B, C, D, so indexes 0 to 3 map to the four answer fields
     * and to the exclusion rules in MyCheckedChangeListener.
     */
    private List<CheckBox> checkList = new ArrayList<>();

    private Button mEinsuLastPage;
    private Button mEinsuNextPage;

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.question_page_three, null);
        mApplication = BaseApplication.getInstance();
        // initView must run first because initListener and initData index into checkList.
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        CheckBox mVbA = (CheckBox) view.findViewById(R.id.cb_a);
        CheckBox mVbB = (CheckBox) view.findViewById(R.id.cb_b);
        CheckBox mVbC = (CheckBox) view.findViewById(R.id.cb_c);
        CheckBox mVbD = (CheckBox) view.findViewById(R.id.cb_d);

        mEinsuLastPage = (Button) view.findViewById(R.id.einsu_last_page);
        mEinsuNextPage = (Button) view.findViewById(R.id.einsu_next_page);
        
        
        checkList.add(mVbA);
        checkList.add(mVbB);
        checkList.add(mVbC);
        checkList.add(mVbD);
    }

    private void initListener() {
        // Every box gets its own listener instance, and each one dispatches on the box id.
        for (int i = 0; i < checkList.size(); i++) {
            CheckBox checkBox = checkList.get(i);
            checkBox.setOnCheckedChangeListener(new MyCheckedChangeListener());
        }

        // 上一页
        mEinsuLastPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // Previous goes back without saving, so changes made on this page are not written
                // to any answers object.
                FragmentUtil.to(getActivity(), new EinsuQuestionPageTwoFragment());
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // 下一页
        mEinsuNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                if (checkData()) {
                    saveQuestion(questionnaireBO);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    private void initData() {
        // With no shared questionnaire, nothing is restored and all four boxes stay unchecked.
        if (mApplication.getGlobalData("question") != null) {

            questionnaireBO = (QuestionnaireBO) mApplication.getGlobalData("question");

            answersBO = questionnaireBO.getAnswersBO();

            String dividend = answersBO.getDividend();
            String universal = answersBO.getUniversal();
            String investConnect = answersBO.getInvestConnect();
            String nocare = answersBO.getNocare();
            // Restoring calls setChecked, which fires the listeners attached earlier. If dividend
            // and nocare are both "Y", box 0 is checked first, then checking box 3 clears boxes 0
            // to 2, leaving only D.
            if (!StringUtils.isEmptys(dividend, universal, investConnect, nocare)) {
                if (!StringUtils.isEmpty(dividend)) {
                    if (dividend.equals("Y")) {
                        checkList.get(0).setChecked(true);
                    }
                }
                if (!StringUtils.isEmpty(universal)) {
                    if (universal.equals("Y")) {
                        checkList.get(1).setChecked(true);
                    }
                }
                if (!StringUtils.isEmpty(investConnect)) {
                    if (investConnect.equals("Y")) {
                        checkList.get(2).setChecked(true);
                    }
                }
                if (!StringUtils.isEmpty(nocare)) {
                    if (nocare.equals("Y")) {
                        checkList.get(3).setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * 保存问卷
     *
     * @param questionnaireBO
     */
    private void saveQuestion(QuestionnaireBO questionnaireBO) {
        // The dialog keyed by saveQuestionTag stays up until onResponsSuccess or onResponsFailed
        // dismisses it.
        ProgressDialogUtils.show(getActivity(), "保存信息中...", saveQuestionTag);
        String deviceId = PhoneUtils.getIMEIOrMacAddress();
        int step = 3;
        // The step argument and the following literals are passed positionally to the remote
        // saveQuestionnaireBOAll method.
        Object[] params = {questionnaireBO, step, 3, deviceId};
        hessianRequest(saveQuestionTag, "saveQuestionnaireBOAll", params, 1, false);
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        switch (actionTag) {
            case saveQuestionTag:
                // The superclass handler runs before this dismissal, and other action tags fall
                // through untouched.
                ProgressDialogUtils.dismiss(saveQuestionTag);
                LogUtils.i("问卷三保存成功");
                QuestionnaireBO bo = (QuestionnaireBO) resData;
                LogUtils.i(bo.toString());
                // The server's copy replaces the shared object, so later pages read what was saved
                // rather than the local edits.
                mApplication.setGlobalData("question", bo);
                FragmentUtil.to(getActivity(), new EinsuQuestionPageFourFragment());
                break;
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String errMsg) {
        super.onResponsFailed(actionTag, errMsg);
        switch (actionTag) {
            case saveQuestionTag:
                // The user stays on this page with their selections intact and can press Next
                // again.
                ProgressDialogUtils.dismiss(saveQuestionTag);
                LogUtils.i("问卷三保存失败:" + errMsg);
                break;
        }
    }

    /**
     * 校验用户输入信息
     *
     * @return true--校验成功，false--校验失败
     */
    private boolean checkData() {
        StringBuilder sb = new StringBuilder();


        // Only emptiness matters here. An empty string means no box is checked.
        String select = getSelect(checkList);

        if (StringUtils.isEmpty(select)) {
            sb.append("请至少选择一项" + "\n");
        }
        // The builder pattern lets further checks add lines to one dialog message. Currently only
        // the empty-selection message can be added.
        if (sb.length() > 0) {
            showDia("请完善信息", sb.toString());
            return false;
        }
        
        // 在验证通过的情况下再将各个选项依次设置进去
        answersBO.setDividend(null);
        // Together with the dividend reset above, all four fields are cleared before the checked
        // boxes are read. A box unchecked since the last save therefore does not keep a stale "Y".
        answersBO.setUniversal(null);
        answersBO.setInvestConnect(null);
        answersBO.setNocare(null);

		/* A 分红险 B 万能险 C 投联险 D 不关注 */
        CheckBox checkBox0 = checkList.get(0);
        CheckBox checkBox1 = checkList.get(1);
        CheckBox checkBox2 = checkList.get(2);
        CheckBox checkBox3 = checkList.get(3);

        // Each checked box writes "Y", and unchecked ones stay null. For example, checking A and C
        // gives dividend "Y", investConnect "Y", and null for the other two.
        if (checkBox0.isChecked()) {
            answersBO.setDividend("Y");
        }
        if (checkBox1.isChecked()) {
            answersBO.setUniversal("Y");
        }
        if (checkBox2.isChecked()) {
            answersBO.setInvestConnect("Y");
        }
        if (checkBox3.isChecked()) {
            answersBO.setNocare("Y");
        }

        return true;
    }

    /**
     * 获取CheckBox选中的内容
     *
     * @param list
     * @return
     */
    private String getSelect(List<CheckBox> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            CheckBox checkBox = list.get(i);
            if (checkBox.isChecked()) {
                // Each checked box adds its view tag followed by "|". Two checked boxes give two
                // such segments. A box without a tag still adds "null|", so the result is
                // non-empty whenever any box is checked.
                String tag = (String) checkBox.getTag();
                sb.append(tag + "|");
            }
        }
        return sb.toString();
    }

    /**
     * 弹出提示框
     *
     * @param title
     * @param msg
     */
    private void showDia(String title, String msg) {
        // The dialog cannot be cancelled by back or by touching outside it. Only the positive
        // button closes it, and that button's handler does nothing beyond tracing.
        new AlertDialog(getActivity()).builder().setTitle(title).setMsg(msg).setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }).show();
    }

    /**
     * 设置指定位置CheckBox的选中状态
     *
     * @param index
     * @param isChecked
     */
    private void setCheckBoxChecked(int index, boolean isChecked) {
        // Used only by the listener. Calling setChecked here fires that box's own listener again,
        // which just returns unless it is D being checked.
        CheckBox checkBox = checkList.get(index);
        checkBox.setChecked(isChecked);
    }

    /**
     * Keeps "D" exclusive of the others. Checking A, B or C unchecks D, and checking D unchecks A,
     * B and C. Unchecking a box changes nothing else.
     */
    class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_a:
                    if (isChecked) {
                        setCheckBoxChecked(3, false);
                    }
                    break;
                case R.id.cb_b:
                    if (isChecked) {
                        setCheckBoxChecked(3, false);
                    }
                    break;
                case R.id.cb_c:
                    if (isChecked) {
                        setCheckBoxChecked(3, false);
                    }
                    break;
                // D can stay checked alone, which still passes checkData because at least one box
                // is checked.
                case R.id.cb_d:
                    if (isChecked) {
                        setCheckBoxChecked(0, false);
                        setCheckBoxChecked(1, false);
                        setCheckBoxChecked(2, false);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Left empty, so this page adds no behavior to the left header button.
     */
    @Override
    public void initLeftButton(View v) {
    }

}
