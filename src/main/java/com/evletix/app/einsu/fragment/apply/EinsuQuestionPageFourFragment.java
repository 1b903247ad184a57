/*
 * Shows the fourth questionnaire page, where option A has one amount field and option B has an
 * amount field plus a year-period field. Check boxes enable or clear their fields, text watchers
 * regroup typed amounts with commas, and initData restores earlier answers from the
 * application-wide "question" entry. On the next button, checkData validates the fields and copies
 * them into answersBO, whose values fill conPremBO. conPremBO is then attached to questionnaireBO
 * and sent by saveQuestion. The reply, matched by saveQuestionTag, replaces the global entry and
 * opens the preview page.
 */
package com.evletix.app.einsu.fragment.apply;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.NumberUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.einsu.questionnaire.bmodel.AnswersBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.ConPremBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.QuestionnaireBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 问卷四Fragment
 */
public class EinsuQuestionPageFourFragment extends EinsuCommonBaseFragment {
    // 保存问卷信息请求标识
    private final int saveQuestionTag = 104;

    private Button mEinsuLastPage;
    private Button mEinsuNextPage;
    private BaseApplication mApplication;
    /**
     * Replaced in initData by the answers held in the stored questionnaire, and rewritten by
     * checkData before each save.
     */
    private AnswersBO answersBO = new AnswersBO();
    /**
     * Index 0 is option A and index 1 is option B, matching the order argument of setEnable.
     */
    private List<CheckBox> checkList = new ArrayList<CheckBox>();
    /**
     * Holds option A's amount at 0, option B's amount at 1 and option B's year period at 2;
     * checkData, initData and setEnable all rely on these positions.
     */
    private List<EditText> moneyList = new ArrayList<EditText>();


    public EinsuQuestionPageFourFragment() {

    }

    @Override
    public void initLeftButton(View view) {

    }

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.question_page_four,null);
        mApplication = BaseApplication.getInstance();
        // Listeners must be attached before initData runs, so that ticking a restored box fires
        // the listener and re-enables its fields; in the other order the restored values would sit
        // in disabled fields.
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        CheckBox mCbQueA = (CheckBox) view.findViewById(R.id.cb_que_a);
        CheckBox mCbQueB = (CheckBox) view.findViewById(R.id.cb_que_b);
        EditText mEtOnceMoney = (EditText) view.findViewById(R.id.et_once_money);
        EditText mEtEveryMoney = (EditText) view.findViewById(R.id.et_every_money);
        EditText mEtEveryYear = (EditText) view.findViewById(R.id.et_every_year);
        mEinsuLastPage = (Button) view.findViewById(R.id.einsu_last_page);
        mEinsuNextPage = (Button) view.findViewById(R.id.einsu_next_page);

        checkList.add(mCbQueA);
        checkList.add(mCbQueB);
        moneyList.add(mEtOnceMoney);
        moneyList.add(mEtEveryMoney);
        moneyList.add(mEtEveryYear);
        // Every field starts disabled and is unlocked only when its check box is ticked.
        setEditTextEnable(moneyList, false);
    }

    private void initListener() {
        for (int i = 0; i < checkList.size(); i++) {
            CheckBox checkBox = checkList.get(i);
            checkBox.setOnCheckedChangeListener(new MyCheckedChangeListener());
        }

        // Stops one short of the end, so the year-period field at index 2 gets no watcher and is
        // never grouped with commas.
        for (int i = 0; i < moneyList.size() - 1; i++) {
            EditText editText = moneyList.get(i);
            editText.addTextChangedListener(new MyTextWatcher(i));
        }

        mEinsuLastPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // Goes back to page three without validating or saving anything entered here.
                FragmentUtil.to(getActivity(), new EinsuQuestionPageThreeFragment());
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        mEinsuNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // checkData both validates and fills answersBO, so the copies below only run on
                // values it has just set.
                if (checkData()) {
                    conPremBO.setOncePrem(answersBO.getOncePrem());
                    conPremBO.setYearPrem(answersBO.getYearPrem());
                    conPremBO.setYearPeriod(answersBO.getYearPeriod());
                    questionnaireBO.setConPremBO(conPremBO);
                    saveQuestion(questionnaireBO);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * Stays an empty questionnaire unless initData finds a stored one, in which case it is
     * replaced by that object.
     */
    QuestionnaireBO questionnaireBO = new QuestionnaireBO();
    private ConPremBO conPremBO = new ConPremBO();

    private void initData() {
        // With no stored questionnaire the page stays blank, and conPremBO gets no questionnaire
        // id.
        if (mApplication.getGlobalData("question") != null) {
            questionnaireBO = (QuestionnaireBO) mApplication.getGlobalData("question");
            answersBO = questionnaireBO.getAnswersBO();
            conPremBO.setQuestionnaireId(questionnaireBO.getQuestionnaireId());
            String once = answersBO.getOnce();
            String year = answersBO.getYear();
            if (!StringUtils.isEmptys(once, year)) {
                if (!StringUtils.isEmpty(once) && once.equals("Y")) {
                    BigDecimal oncePrem = answersBO.getOncePrem();
                    // Ticking the box fires MyCheckedChangeListener, which enables the field
                    // before the text is set.
                    checkList.get(0).setChecked(true);
                    // Setting this text also fires the amount watcher, which reformats it again
                    // with the same pattern.
                    moneyList.get(0).setText(NumberUtils.format(oncePrem.toString(), "#,##0"));
                }
                if (!StringUtils.isEmpty(year) && year.equals("Y")) {
                    BigDecimal yearPrem = answersBO.getYearPrem();
                    BigDecimal yearPeriod = answersBO.getYearPeriod();
                    checkList.get(1).setChecked(true);
                    moneyList.get(1).setText(NumberUtils.format(yearPrem.toString(), "#,##0"));
                    moneyList.get(2).setText(yearPeriod.toString());
                }
            }
        }
    }

    private void saveQuestion(QuestionnaireBO questionnaireBO) {
        ProgressDialogUtils.show(getActivity(), "保存信息中...", saveQuestionTag);
        // 设备号
        String deviceId = PhoneUtils.getIMEIOrMacAddress();
        // These literal step and status values are sent unchanged as arguments to the remote save
        // call.
        int step = 4;
        int status = 3;
        // The order of the array is the argument order used for the remote method named below; the
        // tag routes the reply to onResponsSuccess or onResponsFailed.
        Object params[] = {questionnaireBO, step, status, deviceId};
        hessianRequest(saveQuestionTag, "saveQuestionnaireBOAll", params, 1, false);
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        switch (actionTag){
            case saveQuestionTag:
                ProgressDialogUtils.dismiss(saveQuestionTag);
                LogUtils.i("问卷四保存成功");
                // The server's copy replaces the global entry, so a later return to this page
                // restores what the server saved rather than the local object.
                QuestionnaireBO bo = (QuestionnaireBO) resData;
                LogUtils.i(bo.getConPremBO().toString());
                mApplication.setGlobalData("question", bo);
                EinsuQuestionPreviewFragment qestPreviewFragment = new EinsuQuestionPreviewFragment();
                Bundle b = new Bundle();
                // The preview fragment receives this "from" value in its arguments.
                b.putInt("from", -2);
                qestPreviewFragment.setArguments(b);
                FragmentUtil.to(getActivity(),qestPreviewFragment);
                break;
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        switch (actionTag) {
            case saveQuestionTag:
                // On failure the dialog is closed and the message is only logged, so the user
                // stays on this page with the input intact.
                ProgressDialogUtils.dismiss(saveQuestionTag);
                LogUtils.i("问卷四保存失败:" + message);
                break;
        }
    }

    private boolean checkData() {
        // Stays false unless both passes succeed.
        boolean check = false;
        StringBuilder sb = new StringBuilder();
        String select = getSelect(checkList);
        if (StringUtils.isEmpty(select)) {
            sb.append("请至少选择一项\n");
        } else {
            // Each ticked box contributes its tag followed by "|"; for example "0|1|" splits into
            // "0" and "1", because split drops trailing empty strings.
            String[] strs = select.split("\\|");
            for (String string : strs) {
                int temp = Integer.parseInt(string);
                if (temp == 0) {
                    EditText moneyEditText = moneyList.get(0);
                    // Grouping commas are removed before checking, so "1,000" is tested as "1000".
                    String money = moneyEditText.getText().toString().replaceAll(",","");
                    if (StringUtils.isEmpty(money)) {
                        sb.append("请输入A选项保额\n");
                    }
                } else if (temp == 1) {
                    EditText EveryMoneyEditText = moneyList.get(1);
                    EditText EveryYearEditText = moneyList.get(2);
                    String money = EveryMoneyEditText.getText().toString().replaceAll(",","");
                    if (StringUtils.isEmpty(money)) {
                        sb.append("请输入B选项保额\n");
                    }
                    String year = EveryYearEditText.getText().toString();
                    if (StringUtils.isEmpty(year)) {
                        sb.append("请输入B选项保障年期\n");
                    } else {
                        int tempYear = Integer.parseInt(year);
                        // The period must be a whole number no greater than 105; for example "106"
                        // adds an error, while "105" passes.
                        if (tempYear > 105) {
                            sb.append("B选项保障年期不能大于105\n");
                        }
                    }
                }
            }
        }
        // All errors are collected first and shown together in one dialog, so the user sees every
        // missing field at once.
        if (sb.length() > 0) {
            showDia("请完善信息", sb.toString());
        } else {
            String[] strs = select.split("\\|");
            // Every answer is cleared before the selected options are written back, so unticking
            // an option also removes its previous amount from answersBO.
            answersBO.setOnce(null);
            answersBO.setOncePrem(null);
            answersBO.setYear(null);
            answersBO.setYearPrem(null);
            answersBO.setYearPeriod(null);
            for (String string : strs) {
                int temp = Integer.parseInt(string);
                if (temp == 0) {
                    EditText moneyEditText = moneyList.get(0);
                    String money = moneyEditText.getText().toString().replaceAll(",","");
                    answersBO.setOnce("Y");
                    // Commas are stripped again so BigDecimal gets plain digits; for example
                    // "12,000" becomes 12000.
                    answersBO.setOncePrem(new BigDecimal(money));
                } else if (temp == 1) {
                    EditText EveryMoneyEditText = moneyList.get(1);
                    EditText EveryYearEditText = moneyList.get(2);
                    String money = EveryMoneyEditText.getText().toString().replaceAll(",","");
                    String year = EveryYearEditText.getText().toString();
                    answersBO.setYear("Y");
                    answersBO.setYearPrem(new BigDecimal(money));
                    answersBO.setYearPeriod(new BigDecimal(year));
                }
            }
            check = true;
        }
        return check;
    }

    /**
     * Builds a dialog that cannot be dismissed by back or an outside tap; its single button's
     * handler only makes the tracing calls.
     */
    private void showDia(String title, String message) {
        AlertDialog alertDialog = new AlertDialog(getActivity());
        alertDialog
                .builder()
                .setTitle(title)
                .setMsg(message)
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSEventTraceEngine.onClickEventEnter(view, this);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                }).show();
    }

    // 设置相应的保额是否可以输入
    private void setEnable(int order, boolean enable) {
        // Order 0 controls option A's single field, and any other value controls both of option
        // B's fields.
        if (order == 0) {
            EditText editText = moneyList.get(0);
            editText.setEnabled(enable);
        } else {
            EditText editText1 = moneyList.get(1);
            EditText editText2 = moneyList.get(2);
            editText1.setEnabled(enable);
            editText2.setEnabled(enable);
        }
        // Disabling also clears the text, so an unticked option leaves no stale value that
        // checkData or a later save could read.
        if (!enable) {
            if (order == 0) {
                moneyList.get(0).setText("");
            } else {
                EditText editText1 = moneyList.get(1);
                EditText editText2 = moneyList.get(2);
                editText1.setText("");
                editText2.setText("");
            }
        }
    }


    class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Dispatches on the view id rather than on the checkList index.
            switch (buttonView.getId()) {
                case R.id.cb_que_a:
                    setEnable(0, isChecked);
                    break;
                case R.id.cb_que_b:
                    setEnable(1, isChecked);
                    break;
            }
        }
    }

    private String getSelect(List<CheckBox> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            CheckBox checkBox = list.get(i);
            // Only ticked boxes contribute, so with nothing ticked the result is empty and
            // checkData reports that a choice is required.
            if (checkBox.isChecked()) {
                String tag = (String) checkBox.getTag();
                sb.append(tag + "|");
            }
        }
        return sb.toString();
    }

    private void setEditTextEnable(List<EditText> list, boolean enable) {
        for (int i = 0; i < list.size(); i++) {
            EditText view = list.get(i);
            view.setEnabled(enable);
        }
    }

    class MyTextWatcher implements TextWatcher {

        /**
         * Snapshot of the text taken before each change; afterTextChanged compares against it to
         * decide whether to reformat.
         */
        String before;   // 监听前的文本
        private int order;

        public MyTextWatcher(int order) {
            this.order = order;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            before = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String num = s.toString();
            // Calling setText below fires this watcher again. For example, typing "12345" is
            // reformatted to "12,345", which triggers another pass. The recursion ends once
            // formatting produces text equal to the snapshot.
            if (!StringUtils.isEmpty(num) && !num.equals(before)) {
                String formate = NumberUtils.format(num.replaceAll(",", ""), "#,##0");
                EditText editText = moneyList.get(order);
                editText.setText(formate);
                // Replacing the text would otherwise move the cursor, so it is put back after the
                // last character of the formatted value.
                editText.setSelection(formate.length());
            }
        }
    }
}
