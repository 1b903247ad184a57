/*
 * Shows the second page of a questionnaire with six options, A to F, each having an option
 * checkbox, a sum-insured field, a term-in-years field and a protect-life checkbox that replaces
 * the term. Ticking an option enables its three inputs, and ticking protect-life disables its term
 * field. A watcher groups thousands in each sum field as the user types. On entry, answers already
 * held in the application's global "question" object are restored through the same listeners. Next
 * validates the selected rows, writes them into the shared QuestionnaireBO and sends it to the
 * server; on success the server's copy replaces the global object and page three opens.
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
import com.evletix.intserv.einsu.questionnaire.bmodel.QuestionnaireBO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 问卷第二页
 */
public class EinsuQuestionPageTwoFragment extends EinsuCommonBaseFragment {

    /**
     * The four lists run in parallel: index 0 to 5 is option A to F in each, filled by initView in
     * that order, and every other method finds a row's controls by that shared index.
     */
    private List<CheckBox> checkList = new ArrayList<CheckBox>();// checkBox对象
    private List<EditText> moneyList = new ArrayList<EditText>();// 金额
    private List<EditText> yearList = new ArrayList<EditText>();// 期限
    private List<CheckBox> protectLifeList = new ArrayList<CheckBox>();// 保终身checkbox
    private BaseApplication mApplication;
    private Button mEinsuLastPage;
    private Button mEinsuNextPage;
    /**
     * Starts as an empty object and is replaced in initData by the global "question" object when
     * one exists; checkData writes the answers into it and the Next button sends it.
     */
    QuestionnaireBO questionnaireBO = new QuestionnaireBO();
    /**
     * Identifies the save request both to the progress dialog and to the response callbacks, which
     * switch on it.
     */
    private final int saveQuestionTag = 102;

    /**
     * Order matters: initView must fill the lists before initListener walks them, and initData
     * runs last so that restoring checked boxes fires the listeners and enables the matching
     * inputs.
     */
    @Override
    protected View oninitCenterView(LayoutInflater inflater,
                                    ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.question_page_two, null);
        mApplication = BaseApplication.getInstance();
        initView(view);
        initListener();
        initData();
        return view;
    }

    private void initView(View view) {
        CheckBox mQueA = (CheckBox) view.findViewById(R.id.que_a);
        EditText mAMoney = (EditText) view.findViewById(R.id.a_money);
        EditText mAYear = (EditText) view.findViewById(R.id.a_year);
        CheckBox mAProtectLife = (CheckBox) view.findViewById(R.id.a_protect_life);
        CheckBox mQueB = (CheckBox) view.findViewById(R.id.que_b);
        EditText mBMoney = (EditText) view.findViewById(R.id.b_money);
        EditText mBYear = (EditText) view.findViewById(R.id.b_year);
        CheckBox mBProtectLife = (CheckBox) view.findViewById(R.id.b_protect_life);
        CheckBox mQueC = (CheckBox) view.findViewById(R.id.que_c);
        EditText mCMoney = (EditText) view.findViewById(R.id.c_money);
        EditText mCYear = (EditText) view.findViewById(R.id.c_year);
        CheckBox mCProtectLife = (CheckBox) view.findViewById(R.id.c_protect_life);
        CheckBox mQueD = (CheckBox) view.findViewById(R.id.que_d);
        EditText mDMoney = (EditText) view.findViewById(R.id.d_money);
        EditText mDYear = (EditText) view.findViewById(R.id.d_year);
        CheckBox mDProtectLife = (CheckBox) view.findViewById(R.id.d_protect_life);
        CheckBox mQueE = (CheckBox) view.findViewById(R.id.que_e);
        EditText mEMoney = (EditText) view.findViewById(R.id.e_money);
        EditText mEYear = (EditText) view.findViewById(R.id.e_year);
        CheckBox mEProtectLife = (CheckBox) view.findViewById(R.id.e_protect_life);
        CheckBox mQueF = (CheckBox) view.findViewById(R.id.que_f);
        EditText mFMoney = (EditText) view.findViewById(R.id.f_money);
        EditText mFYear = (EditText) view.findViewById(R.id.f_year);
        CheckBox mFProtectLife = (CheckBox) view.findViewById(R.id.f_protect_life);

        checkList.add(mQueA);
        checkList.add(mQueB);
        checkList.add(mQueC);
        checkList.add(mQueD);
        checkList.add(mQueE);
        checkList.add(mQueF);

        moneyList.add(mAMoney);
        moneyList.add(mBMoney);
        moneyList.add(mCMoney);
        moneyList.add(mDMoney);
        moneyList.add(mEMoney);
        moneyList.add(mFMoney);

        yearList.add(mAYear);
        yearList.add(mBYear);
        yearList.add(mCYear);
        yearList.add(mDYear);
        yearList.add(mEYear);
        yearList.add(mFYear);

        protectLifeList.add(mAProtectLife);
        protectLifeList.add(mBProtectLife);
        protectLifeList.add(mCProtectLife);
        protectLifeList.add(mDProtectLife);
        protectLifeList.add(mEProtectLife);
        protectLifeList.add(mFProtectLife);
        // Every row starts disabled; only ticking its option box enables it.
        setEditTextEnable(moneyList, false);
        setEditTextEnable(yearList, false);
        setCheckBoxEnable(protectLifeList, false);
        mEinsuLastPage = (Button) view.findViewById(R.id.einsu_last_page);
        mEinsuNextPage = (Button) view.findViewById(R.id.einsu_next_page);
    }

    private void initListener() {
        // All twelve checkboxes share one listener class, which tells them apart by view id.
        for (int i = 0; i < checkList.size(); i++) {
            CheckBox checkBox = checkList.get(i);
            checkBox.setOnCheckedChangeListener(new MyCheckedChangeListener());
        }
        for (int i = 0; i < protectLifeList.size(); i++) {
            CheckBox checkBox = protectLifeList.get(i);
            checkBox.setOnCheckedChangeListener(new MyCheckedChangeListener());
        }
        // Each watcher keeps its row index so it can rewrite the same field it is watching.
        for (int i = 0; i < moneyList.size(); i++) {
            EditText editText = moneyList.get(i);
            editText.addTextChangedListener(new MyTextWatcher(i));
        }
        mEinsuLastPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes back to a new page-one fragment without writing this page's inputs
                // anywhere.
                FragmentUtil.to(getActivity(),
                        new EinsuQuestionPageOneFragment());
            }
        });
        mEinsuNextPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The request is sent only when validation passes, and by then checkData has
                // copied the inputs into questionnaireBO.
                if (checkData()) {
                    saveQuestion(questionnaireBO);
                }
            }
        });
    }

    private void initData() {
        if (mApplication.getGlobalData("question") != null) {
            questionnaireBO = (QuestionnaireBO) mApplication
                    .getGlobalData("question");
            AnswersBO answersBO = questionnaireBO.getAnswersBO();
            String death = answersBO.getDeath();
            String illness = answersBO.getIllness();
            String medical = answersBO.getMedical();
            String education = answersBO.getEducation();
            String survival = answersBO.getSurvival();
            String annuity = answersBO.getAnnuity();

            // StringUtils.isEmptys decides whether there is anything to restore; when it returns
            // true the page keeps its blank, disabled state.
            if (StringUtils.isEmptys(death, illness, medical, education,
                    survival, annuity)) {
                return;
            }
            BigDecimal Sum;
            BigDecimal Year;
            // Only flags equal to "Y" restore a row, and each index passed to setData matches the
            // A to F order used in the lists.
            if (!StringUtils.isEmpty(death) && death.equals("Y")) {
                Sum = answersBO.getDeathSum();
                Year =  answersBO.getDeathYear();
                setData(0, Sum, Year);
            }
            if (!StringUtils.isEmpty(illness) && illness.equals("Y")) {
                Sum = answersBO.getIllnessSum();
                Year =  answersBO.getIllnessYear();
                setData(1, Sum, Year);
            }
            if (!StringUtils.isEmpty(medical) && medical.equals("Y")) {
                Sum = answersBO.getMedicalSum();
                Year =  answersBO.getMedicalYear();
                setData(2, Sum, Year);
            }
            if (!StringUtils.isEmpty(education) && education.equals("Y")) {
                Sum = answersBO.getEducationSum();
                Year = answersBO.getEducationYear();
                setData(3, Sum, Year);
            }
            if (!StringUtils.isEmpty(survival) && survival.equals("Y")) {
                Sum = answersBO.getSurvivalSum();
                Year = answersBO.getSurvivalYear();
                setData(4, Sum, Year);
            }
            if (!StringUtils.isEmpty(annuity) && annuity.equals("Y")) {
                Sum = answersBO.getAnnuitySum();
                Year =  answersBO.getAnnuityYear();
                setData(5, Sum, Year);
            }
        }
    }

    /**
     * Ticking the option box first fires setEnable, so the fields are enabled before text is
     * written into them; the sum is written in grouped form, for example 50000 as 50,000.
     */
    private void setData(int order, BigDecimal Sum, BigDecimal Year) {
        checkList.get(order).setChecked(true);
        moneyList.get(order).setText(
                NumberUtils.format(Sum.toString(), "#,##0"));
        // A term of 999 encodes protect-life; ticking that box fires setYearEnable, which empties
        // and disables the term field instead of showing 999.
        if (Year.intValue() == 999) {
            protectLifeList.get(order).setChecked(true);
        } else {
            yearList.get(order).setText(Year.toString());
        }
    }

    /**
     * 问卷信息保存请求
     */
    private void saveQuestion(QuestionnaireBO questionnaireBO) {
        // Shown under saveQuestionTag so that either response callback can dismiss it.
        ProgressDialogUtils.show(getActivity(), "保存信息中...", saveQuestionTag);
        String deviceId = PhoneUtils.getIMEIOrMacAddress();
        /**
         * 方法名称： saveQuestionnaireBOAll 问卷第二页信息保存
         * 
         * 参数：问卷信息、当前页码、3、设备标识
         */
        Object params[] = { questionnaireBO, 2, 3, deviceId };
        hessianRequest(saveQuestionTag, "saveQuestionnaireBOAll", params, 1,
                false);
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        switch (actionTag) {
            // The returned object replaces the global "question" entry, so page three and any
            // later visit to this page read the server's copy rather than the local one.
            case saveQuestionTag: // 问卷2页保存
                ProgressDialogUtils.dismiss(saveQuestionTag);
                LogUtils.i("问卷二保存成功");
                QuestionnaireBO bo = (QuestionnaireBO) resData;
                LogUtils.i(bo.toString());
                mApplication.setGlobalData("question", bo);
                FragmentUtil.to(getActivity(),
                        new EinsuQuestionPageThreeFragment());
                break;
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        switch (actionTag) {
            case saveQuestionTag:
                // On failure only the dialog closes and the message is logged; the user stays on
                // this page with the inputs intact.
                ProgressDialogUtils.dismiss(saveQuestionTag);
                LogUtils.i("问卷二保存失败:" + message);
                break;
        }
    }

    /**
     * Used only by initView, to disable every sum and term field at the start.
     */
    private void setEditTextEnable(List<EditText> list, boolean flag) {
        for (int i = 0; i < list.size(); i++) {
            EditText view = list.get(i);
            view.setEnabled(flag);
        }
    }

    /**
     * Runs in two passes. The first collects one message for each missing or out-of-range entry in
     * the selected rows. Only when no message was collected does the second pass write the
     * answers, so a failed check leaves questionnaireBO untouched.
     */
    private boolean checkData() {
        boolean flag = true;
        StringBuilder sb = new StringBuilder();
        // getBZSelect appends each checked box's tag followed by "|", so an empty result means no
        // option is selected.
        if (StringUtils.isEmpty(getBZSelect(checkList))) {
            sb.append("请至少选择一项\n");
        } else {
            String select = getBZSelect(checkList);
            // split drops the trailing empty piece, so "0|3|" gives ["0","3"], and each piece must
            // parse to a list index.
            String[] strs = select.split("\\|");
            for (String string : strs) {
                int temp = Integer.parseInt(string);
                EditText moneyEditText = moneyList.get(temp);
                EditText yearEditText = yearList.get(temp);
                CheckBox checkBox = protectLifeList.get(temp);
                // The grouping commas added by the watcher are removed before the emptiness test,
                // and again before the BigDecimal is built.
                String money = moneyEditText.getText().toString()
                        .replaceAll(",", "");
                if (StringUtils.isEmpty(money)) {
                    sb.append("请输入" + getCase(temp) + "选项保额\n");
                }
                // A row with protect-life ticked needs no term; otherwise the term must be present
                // and at most 105, so 105 passes and 106 adds a message.
                if (!checkBox.isChecked()) {
                    String year = yearEditText.getText().toString();
                    if (StringUtils.isEmpty(year)) {
                        sb.append("请输入" + getCase(temp) + "选项保障年期\n");
                    }else if(Integer.parseInt(year) > 105){
                        sb.append(getCase(temp)+"选项保障年期不能大于105\n");
                    }
                }
            }
        }
        if (sb.length() > 0) {
            flag = false;
            showDia("请完善信息", sb.toString());
        } else {
            AnswersBO answersBO = questionnaireBO.getAnswersBO();
            String select = getBZSelect(checkList);
            // Every option is first cleared to a null flag, sum and term, so an option unticked
            // since the last save is not sent with its old values.
            for(int i = 0 ;i < checkList.size();i++){
                setAnswersBOData(answersBO,i, null, null, null,false);
            }
            String[] strs = select.split("\\|");
            for (String string : strs) {
                int temp = Integer.parseInt(string);
                EditText moneyEditText = moneyList.get(temp);
                EditText yearEditText = yearList.get(temp);
                CheckBox checkBox = protectLifeList.get(temp);
                String money = moneyEditText.getText().toString()
                        .replaceAll(",", "");
                BigDecimal sum = new BigDecimal(money);
                // Protect-life rows pass true, which makes setAnswersBOData store 999 as the term
                // and ignore the null year.
                if (checkBox.isChecked()) {
                    setAnswersBOData(answersBO, temp, "Y", sum, null, true);
                } else {
                    String year = yearEditText.getText().toString();
                    BigDecimal tempYear = new BigDecimal(year);
                    setAnswersBOData(answersBO, temp, "Y", sum, tempYear, false);
                }
            }
        }
        return flag;
    }

    /**
     * Maps a row index to the matching AnswersBO setters; isChecked chooses 999 over the given
     * year, and an index outside 0 to 5 changes nothing.
     */
    private void setAnswersBOData(AnswersBO answersBO,int temp,String check,BigDecimal money,BigDecimal year,boolean isChecked){
        switch (temp) {
        case 0:
            answersBO.setDeath(check);
            answersBO.setDeathSum(money);
            if(isChecked){
                answersBO.setDeathYear(new BigDecimal(999));
            }else{
                answersBO.setDeathYear(year);
            }
            break;
        case 1:
            answersBO.setIllness(check);
            answersBO.setIllnessSum(money);
            if(isChecked){
                answersBO.setIllnessYear(new BigDecimal(999));
            }else{
                answersBO.setIllnessYear(year);
            }
            break;
        case 2:
            answersBO.setMedical(check);
            answersBO.setMedicalSum(money);
            if(isChecked){
                answersBO.setMedicalYear(new BigDecimal(999));
            }else{
                answersBO.setMedicalYear(year);
            }
            break;
        case 3:
            answersBO.setEducation(check);
            answersBO.setEducationSum(money);
            if(isChecked){
                answersBO.setEducationYear(new BigDecimal(999));
            }else{
                answersBO.setEducationYear(year);
            }
            break;
        case 4:
            answersBO.setSurvival(check);
            answersBO.setSurvivalSum(money);
            if(isChecked){
                answersBO.setSurvivalYear(new BigDecimal(999));
            }else{
                answersBO.setSurvivalYear(year);
            }
            break;
        case 5:
            answersBO.setAnnuity(check);
            answersBO.setAnnuitySum(money);
            if(isChecked){
                answersBO.setAnnuityYear(new BigDecimal(999));
            }else{
                answersBO.setAnnuityYear(year);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Gives the option letter used in validation messages; an index outside 0 to 5 yields an empty
     * string.
     */
    private String getCase(int order) {
        String temp = "";
        switch (order) {
        case 0:
            temp = "A";
            break;
        case 1:
            temp = "B";
            break;
        case 2:
            temp = "C";
            break;
        case 3:
            temp = "D";
            break;
        case 4:
            temp = "E";
            break;
        case 5:
            temp = "F";
            break;

        default:
            break;
        }
        return temp;
    }

    /**
     * Reads the tags of checked boxes in list order, giving for example "1|4|" when the second and
     * fifth boxes are checked and tagged "1" and "4".
     */
    private String getBZSelect(List<CheckBox> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            CheckBox checkBox = list.get(i);
            if (checkBox.isChecked()) {
                String tag = (String) checkBox.getTag();
                sb.append(tag + "|");
            }
        }
        return sb.toString();
    }

    private void showDia(String title, String message) {
        AlertDialog alertDialog = new AlertDialog(getActivity());
        // The dialog cannot be cancelled, and the confirm button's handler adds nothing to the
        // click.
        alertDialog.builder().setTitle(title).setMsg(message).setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    private void setCheckBoxEnable(List<CheckBox> list, boolean flag) {
        for (int i = 0; i < list.size(); i++) {
            CheckBox view = list.get(i);
            view.setEnabled(flag);
        }
    }

    /**
     * Disabling also clears the sum and term and unticks protect-life. That untick fires
     * setYearEnable, which does nothing here because the option box is already unchecked, so the
     * term stays disabled. Enabling turns on all three inputs, including the term, which fits
     * because a disabled row never keeps protect-life ticked.
     */
    private void setEnable(final int order, boolean flag) {
        EditText editText = moneyList.get(order);
        editText.setEnabled(flag);
        EditText editText2 = yearList.get(order);
        editText2.setEnabled(flag);
        CheckBox checkBox = protectLifeList.get(order);
        checkBox.setEnabled(flag);
        if (!flag) {
            editText.setText("");
            editText2.setText("");
            checkBox.setChecked(false);
        }

    }

    /**
     * Acts only while the row's option box is checked. Callers pass the negated protect-life
     * state, so ticking it disables and empties the term and unticking it enables the term again.
     */
    private void setYearEnable(int order, boolean flag) {
        CheckBox box = checkList.get(order);
        if (box.isChecked()) {
            EditText editText = yearList.get(order);
            editText.setEnabled(flag);
            if (!flag) {
                editText.setText("");
            }
        }

    }

    /**
     * Empty override, so the left button does nothing on this page.
     */
    @Override
    public void initLeftButton(View v) {

    }

    // 监听保额输入框
    class MyTextWatcher implements TextWatcher {
        /**
         * Holds the text as it was before the latest change; afterTextChanged compares against it
         * so the watcher stops reacting to its own setText.
         */
        String before;
        private int order;

        public MyTextWatcher(int order) {
            this.order = order;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            before = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String num = s.toString();
            // setText here fires this watcher again, and the chain ends once a rewrite leaves the
            // text as it was. Empty text is left alone so the field can be cleared.
            if (!num.equals(before) && !StringUtils.isEmpty(num)) {
                String formate = NumberUtils.format(num.replaceAll(",", ""),
                        "#,##0");
                // 取得对应的editText对象
                EditText editText = moneyList.get(order);
                editText.setText(formate);
                // Places the cursor after the last character, since the rewrite would otherwise
                // leave it elsewhere while typing.
                editText.setSelection(formate.length());
            }
        }
    }

    // 监听状态变化
    class MyCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Option boxes enable or disable their whole row; protect-life boxes pass the negated
            // state, so ticking protect-life disables that row's term.
            switch (buttonView.getId()) {
                case R.id.que_a:
                    setEnable(0, isChecked);
                    break;
                case R.id.que_b:
                    setEnable(1, isChecked);
                    break;
                case R.id.que_c:
                    setEnable(2, isChecked);
                    break;
                case R.id.que_d:
                    setEnable(3, isChecked);
                    break;
                case R.id.que_e:
                    setEnable(4, isChecked);
                    break;
                case R.id.que_f:
                    setEnable(5, isChecked);
                    break;
                case R.id.a_protect_life:
                    setYearEnable(0, !isChecked);
                    break;
                case R.id.b_protect_life:
                    setYearEnable(1, !isChecked);
                    break;
                case R.id.c_protect_life:
                    setYearEnable(2, !isChecked);
                    break;
                case R.id.d_protect_life:
                    setYearEnable(3, !isChecked);
                    break;
                case R.id.e_protect_life:
                    setYearEnable(4, !isChecked);
                    break;
                case R.id.f_protect_life:
                    setYearEnable(5, !isChecked);
                    break;

                default:
                    break;
            }

        }

    }

}
