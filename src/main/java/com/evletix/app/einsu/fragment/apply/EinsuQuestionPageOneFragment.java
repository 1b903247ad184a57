/*
 * Shows and validates page one of a questionnaire: the applicant's name, birthday and gender, plus
 * two yes/no insurance questions, each with checkbox sub-options and, for the second, two radio
 * questions. oninitCenterView binds the views, wires listeners and then restores any questionnaire
 * kept in BaseApplication under "question". The next-page button runs checkData, which validates
 * the form and writes it into the shared questionnaireBO/answersBO pair. saveQuestion then sends a
 * request tagged saveQuestionTag. On success the reply is stored back under "question" and page
 * two is opened. Each child checkbox or radio button carries a string tag, and those tags are the
 * stored answer codes.
 */
package com.evletix.app.einsu.fragment.apply;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.DateBox;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.utils.dedicated.CheckUtil;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.einsu.questionnaire.bmodel.AnswersBO;
import com.evletix.intserv.einsu.questionnaire.bmodel.QuestionnaireBO;

import java.util.Date;

/**
 * @说明 问卷一的填写
 */

public class EinsuQuestionPageOneFragment extends EinsuCommonBaseFragment {

    /**
     * Holds the global data read and written by key: "question" for the saved questionnaire and
     * "AgentInfo" for the agent fields copied in checkData.
     */
    private BaseApplication mApplication;
    private EditText mQueName;
    private TextView mQueBirthday;
    private RadioGroup mRgGender;
    private CheckBox mQueSocial;
    private LinearLayout mQueSocialChild;
    private CheckBox mQueCommercial;
    private LinearLayout mQueCommercialChild;
    private RadioGroup mRgCommercialSum;
    private RadioGroup mRgCommercialRatio;
    private Button mEinsuNextPage;
    /**
     * Date picker that fills mQueBirthday when the birthday field is clicked.
     */
    private DateBox dateBox;
    /**
     * 数据实体类
     */
    private QuestionnaireBO questionnaireBO = new QuestionnaireBO();
    /**
     * The answer object that checkData fills and attaches to questionnaireBO; initData swaps both
     * fields for the restored objects, so edits then update the restored questionnaire.
     */
    private AnswersBO answersBO = new AnswersBO();
    /**
     * 保存一id
     */
    private final int saveQuestionTag = 0x000065;
    /**
     * 是否首次提示
     */
    private boolean isFirstShow = true;

    /**
     * Order matters: initView binds the fields that the other two use, and initData runs after
     * initListener so its setChecked and setText calls pass through the listeners, which enable
     * child options and re-check the birthday.
     */
    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.question_page_one, null);
        // Created before initListener because the birthday click listener calls it.
        dateBox = new DateBox(getActivity());
        mApplication = BaseApplication.getInstance();
        initView(view);
        initListener();
        initData();
        return view;
    }

    /**
     * Binds every view by id and starts all sub-options disabled, so they only become usable once
     * their parent checkbox is checked.
     */
    private void initView(View view) {
        mQueName = (EditText) view.findViewById(R.id.que_name);
        mQueBirthday = (TextView) view.findViewById(R.id.que_birthday);
        mRgGender = (RadioGroup) view.findViewById(R.id.rg_gender);
        mQueSocial = (CheckBox) view.findViewById(R.id.que_social);
        mQueSocialChild = (LinearLayout) view.findViewById(R.id.que_social_child);
        mQueCommercial = (CheckBox) view.findViewById(R.id.que_commercial);
        mQueCommercialChild = (LinearLayout) view.findViewById(R.id.que_commercial_child);
        mRgCommercialSum = (RadioGroup) view.findViewById(R.id.rg_commercialSum);
        mRgCommercialRatio = (RadioGroup) view.findViewById(R.id.rg_commercialRatio);
        mEinsuNextPage = (Button) view.findViewById(R.id.einsu_next_page);
        setCheckBoxEnable(mQueSocialChild, false);
        setCheckBoxEnable(mQueCommercialChild, false);
        setRadioGroupEnable(mRgCommercialSum, false);
        setRadioGroupEnable(mRgCommercialRatio, false);
    }

    private void initListener() {
        // 提示名称
        mQueName.addTextChangedListener(new TextWatcher() {

            // Snapshot of the text before each edit, so that an edit pushing the name over the
            // byte limit can be undone.
            String before;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field resets isFirstShow, so the invalid-name warning appears once per
                // non-empty entry: typing a bad name warns once, further typing stays silent until
                // the field is cleared.
                String temp = s.toString();
                if (TextUtils.isEmpty(temp)) {
                    isFirstShow = true;
                } else if (!CheckUtil.checkName(temp) && isFirstShow) {
                    isFirstShow = false;
                    showDia("提示信息", "您的姓名不符合规范" + "\n" + "请确认是否正确");
                }
                // The limit is on bytes as StringUtils counts them, not on characters;
                // setText(before) restores the previous text and runs this watcher again with it.
                if (StringUtils.getStringByteLength(temp) > 200) {
                    mQueName.setText(before);
                }
            }
        });

        // 选择日期
        mQueBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the birthday view itself to the picker, and the picker's result arrives
                // through the watcher below.
                dateBox.show(mQueBirthday);
            }
        });
        // 判断时间
        mQueBirthday.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both dates are parsed with the same day-only pattern, so a birthday equal to
                // today gives a difference of 0 and only the age rule applies to it.
                long time = TimeUtils.string2Long(TimeUtils
                        .getNowTime("yyyy-MM-dd"), "yyyy-MM-dd");
                if (!TextUtils.isEmpty(s.toString())) {
                    String ss = s.toString();
                    Date birthday = TimeUtils.string2Date(ss,
                            "yyyy-MM-dd");
                    int age = TimeUtils.getAge(birthday);
                    long birtime = TimeUtils.string2Long(ss,
                            "yyyy-MM-dd");
                    // The future-date check comes before the age check, so a date one day ahead
                    // shows the future-date message, not the age one. Clearing the text re-runs
                    // this watcher with an empty string, which skips both checks.
                    if (birtime - time > 0) {
                        ToastUtils.showShort("出生日期不能大于当前时间,请重新选择");
                        mQueBirthday.setText("");
                    } else if (age < 18) {
                        ToastUtils.showShort("投保人年龄必须大于等于18岁,请重新选择");
                        mQueBirthday.setText("");
                    }
                }
            }
        });

        // 用于控制不勾选的时候内容子类也不勾选
        mQueSocial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking clears the children before disabling them, so no hidden selection is
                // left behind to reappear when the parent is checked again.
                if (isChecked) {
                    setCheckBoxEnable(mQueSocialChild, true);
                } else {
                    clearCheckBoxSelcted(mQueSocialChild);
                    setCheckBoxEnable(mQueSocialChild, false);
                }
            }
        });

        mQueCommercial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The commercial question also gates its two radio groups: they are enabled
                // together with the checkboxes and cleared together with them.
                if (isChecked) {
                    setCheckBoxEnable(mQueCommercialChild, true);
                    setRadioGroupEnable(mRgCommercialSum, true);
                    setRadioGroupEnable(mRgCommercialRatio, true);
                } else {
                    clearCheckBoxSelcted(mQueCommercialChild);
                    clearRadioGroupSelcted(mRgCommercialSum);
                    clearRadioGroupSelcted(mRgCommercialRatio);
                    setCheckBoxEnable(mQueCommercialChild, false);
                    setRadioGroupEnable(mRgCommercialSum, false);
                    setRadioGroupEnable(mRgCommercialRatio, false);
                }
            }
        });

        mEinsuNextPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // checkData both validates and fills questionnaireBO, so the save call always
                // sends the values just entered.
                if (checkData()) {
                    saveQuestion(questionnaireBO);
                }
            }
        });
    }

    /**
     * Restores the form from a questionnaire kept in global data; when none is stored, the form
     * stays empty and the fresh field objects are used.
     */
    private void initData() {
        // 如果Global中已经有问卷了则直接显示
        if (mApplication.getGlobalData("question") != null) {
            QuestionnaireBO questionnaireBO = (QuestionnaireBO) mApplication
                    .getGlobalData("question");
            this.questionnaireBO = questionnaireBO;
            // Replacing the field means checkData later updates the restored answers object
            // instead of a new one.
            this.answersBO = questionnaireBO.getAnswersBO();

            mQueName.setText(questionnaireBO.getUserName());
            // This setText fires the birthday watcher, so a stored birthday that now fails its
            // rules is cleared on display.
            mQueBirthday.setText(TimeUtils.date2String(
                    questionnaireBO.getBirthday(), "yyyy-MM-dd"));
            // Maps gender "M" to radio tag "1" and any other value to "2", the reverse of the
            // mapping in checkData.
            setRadioGroupSelcted(mRgGender, questionnaireBO.getGender().equals("M") ? "1" : "2");

            AnswersBO answersBO = questionnaireBO.getAnswersBO();
            // Only the exact value "Y" counts as a yes; sub-answers A, B and C map to child tags
            // "1", "2" and "3".
            if (!TextUtils.isEmpty(answersBO.getSocial())
                    && answersBO.getSocial().equals("Y")) {
                // Checking the parent first fires its listener, which enables the children before
                // their stored values are checked.
                mQueSocial.setChecked(true);
                if (!TextUtils.isEmpty(answersBO.getSocialA())
                        && answersBO.getSocialA().equals("Y")) {
                    setCheckBoxSelcted(mQueSocialChild, "1");
                }
                if (!TextUtils.isEmpty(answersBO.getSocialB())
                        && answersBO.getSocialB().equals("Y")) {
                    setCheckBoxSelcted(mQueSocialChild, "2");
                }
                if (!TextUtils.isEmpty(answersBO.getSocialC())
                        && answersBO.getSocialC().equals("Y")) {
                    setCheckBoxSelcted(mQueSocialChild, "3");
                }
            }

            if (!TextUtils.isEmpty(answersBO.getCommercial())
                    && answersBO.getCommercial().equals("Y")) {
                mQueCommercial.setChecked(true);
                if (!TextUtils.isEmpty(answersBO.getCommercialA())
                        && answersBO.getCommercialA().equals("Y")) {
                    setCheckBoxSelcted(mQueCommercialChild, "1");
                }
                if (!TextUtils.isEmpty(answersBO.getCommercialB())
                        && answersBO.getCommercialB().equals("Y")) {
                    setCheckBoxSelcted(mQueCommercialChild, "2");
                }
                if (!TextUtils.isEmpty(answersBO.getCommercialC())
                        && answersBO.getCommercialC().equals("Y")) {
                    setCheckBoxSelcted(mQueCommercialChild, "3");
                }
                if (!TextUtils.isEmpty(answersBO.getCommercialD())
                        && answersBO.getCommercialD().equals("Y")) {
                    setCheckBoxSelcted(mQueCommercialChild, "4");
                }
                // The radio answers are stored as the raw button tags, so they are restored by
                // matching those tags.
                setRadioGroupSelcted(mRgCommercialSum, answersBO.getCommercialSum());
                setRadioGroupSelcted(mRgCommercialRatio, answersBO.getCommercialRatio());
            }
        }
    }

    /**
     * Gathers every problem into one message and shows it in a single dialog, returning false
     * without touching the entity. Only a fully valid form is written into questionnaireBO and
     * answersBO.
     */
    private boolean checkData() {
        StringBuilder sb = new StringBuilder();
        String name = mQueName.getText().toString();
        String birthday = mQueBirthday.getText().toString();
        String gender = getRadioGroupTag(mRgGender);

        // Codes 1 to 5 from CheckUtil.isName each add a specific message; any other code adds
        // none, and the name is then taken as valid.
        int checkName = CheckUtil.isName(name);
        if (checkName == 1) {
            sb.append("姓名不能为空" + "\n");
        } else if (checkName == 2) {
            sb.append("姓名长度必须大于等于3个字节，小于等于100字节" + "\n");
        } else if (checkName == 3) {
            sb.append("姓名中含有特殊字符及数字，请重新输入，谢谢！" + "\n");
        } else if (checkName == 4) {
            sb.append("姓名不能为表情符号" + "\n");
        } else if (checkName == 5) {
            sb.append("请输入正确的姓名间隔符“·”" + "\n");
        }
        if (TextUtils.isEmpty(birthday)) {
            sb.append("请选择出生日期" + "  " + "\n");
        }
        if (TextUtils.isEmpty(gender)) {
            sb.append("请选择性别" + "  " + "\n");
        }

        // A checked parent needs at least one checked child; getCheckBoxTag returns "" when none
        // is checked.
        if (mQueSocial.isChecked()) {
            String tag = getCheckBoxTag(mQueSocialChild);
            if (TextUtils.isEmpty(tag)) {
                sb.append("您已选择第一题的A项,请至少勾选一个子选项" + "\n");
            }
        }
        if (mQueCommercial.isChecked()) {
            String tag = getCheckBoxTag(mQueCommercialChild);
            if (TextUtils.isEmpty(tag)) {
                sb.append("您已选择第一题的B项,请至少勾选一个子选项" + "\n");
            }
            tag = getRadioGroupTag(mRgCommercialSum);
            if (TextUtils.isEmpty(tag)) {
                sb.append("您已选择第一题的B项,必须回答B1题" + "\n");
            }
            tag = getRadioGroupTag(mRgCommercialRatio);
            if (TextUtils.isEmpty(tag)) {
                sb.append("您已选择第一题的B项,必须回答B2题" + "\n");
            }
        }
        if (sb.length() > 0) {
            showDia("请完善信息", sb.toString());
            return false;
        }

        // 名称正确的情况下才生成实体
        if (mApplication.getGlobalData("AgentInfo") != null) {
            AgentInfoBO agentInfo = (AgentInfoBO) mApplication.getGlobalData("AgentInfo");
            questionnaireBO.setAgentCode(agentInfo.getAgentCode());
            questionnaireBO.setOrganId(agentInfo.getOrganId());
        }

        questionnaireBO.setUserName(name);
        // Gender tag "1" becomes "M" and any other tag becomes "F"; validation above guarantees
        // that some tag is selected.
        questionnaireBO.setGender(gender.equals("1") ? "M" : "F");
        questionnaireBO.setBirthday(TimeUtils.string2Date(birthday, "yyyy-MM-dd"));
        questionnaireBO.setStatus("0");

        if (mQueSocial.isChecked()) {
            answersBO.setSocial("Y");
            String strA = getCheckBoxTag(mQueSocialChild);
            // split takes a regex, so the pipe is escaped. "1|3|" splits to ["1", "3"] because
            // String.split drops the trailing empty item, which sets SocialA and SocialC to "Y"
            // and leaves SocialB null.
            String[] strAs = strA.split("\\|");

            // 先去掉所有数据，防止重复添
            answersBO.setSocialA(null);
            answersBO.setSocialB(null);
            answersBO.setSocialC(null);

            for (String string : strAs) {
                // The child tags must be numeric strings, or parseInt throws; tags other than 1 to
                // 3 are ignored.
                int temp = Integer.parseInt(string);
                if (temp == 1) {
                    answersBO.setSocialA("Y");
                } else if (temp == 2) {
                    answersBO.setSocialB("Y");
                } else if (temp == 3) {
                    answersBO.setSocialC("Y");
                }
            }
        } else {
            // An unchecked parent nulls every related answer, so answers from a restored or
            // earlier save do not carry over.
            answersBO.setSocial(null);
            answersBO.setSocialA(null);
            answersBO.setSocialB(null);
            answersBO.setSocialC(null);
        }

        if (mQueCommercial.isChecked()) {
            answersBO.setCommercial("Y");
            String strB = getCheckBoxTag(mQueCommercialChild);
            String[] strBs = strB.split("\\|");

            // All four flags are reset first, so an option that was unchecked since the last pass
            // ends up null, not left at "Y".
            answersBO.setCommercialA(null);
            answersBO.setCommercialB(null);
            answersBO.setCommercialC(null);
            answersBO.setCommercialD(null);

            for (String string : strBs) {
                int temp = Integer.parseInt(string);
                if (temp == 1) {
                    answersBO.setCommercialA("Y");
                } else if (temp == 2) {
                    answersBO.setCommercialB("Y");
                } else if (temp == 3) {
                    answersBO.setCommercialC("Y");
                } else if (temp == 4) {
                    answersBO.setCommercialD("Y");
                }
            }
            // Validation ensures both radio tags are non-empty here.
            String strB1 = getRadioGroupTag(mRgCommercialSum);
            answersBO.setCommercialSum(strB1);
            String strB2 = getRadioGroupTag(mRgCommercialRatio);
            answersBO.setCommercialRatio(strB2);

        } else {
            answersBO.setCommercial(null);
            answersBO.setCommercialA(null);
            answersBO.setCommercialB(null);
            answersBO.setCommercialC(null);
            answersBO.setCommercialD(null);
            answersBO.setCommercialSum(null);
            answersBO.setCommercialRatio(null);
        }
        // Re-attaches the answers so questionnaireBO carries them even when answersBO is still the
        // field's own new object.
        questionnaireBO.setAnswersBO(answersBO);
        return true;
    }

    /** 保存一 */
    private void saveQuestion(QuestionnaireBO questionnaireBO) {
        // The progress dialog is keyed by saveQuestionTag, and both response handlers dismiss it
        // with that same key.
        ProgressDialogUtils.show(getActivity(), "保存信息中...", saveQuestionTag);
        String deviceId = PhoneUtils.getIMEIOrMacAddress();
        // Arguments are passed by position to the remote method saveQuestionnaireBOAll: the
        // questionnaire, two integer literals and the device id.
        Object[] params = new Object[] { questionnaireBO, 1, 3, deviceId };
        // The tag routes the reply to the saveQuestionTag case in onResponsSuccess or
        // onResponsFailed.
        hessianRequest(saveQuestionTag, "saveQuestionnaireBOAll", params, 1, false);
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        switch (actionTag) {
            case saveQuestionTag:// 保存一
                ProgressDialogUtils.dismiss(Integer.valueOf(saveQuestionTag));

                LogUtils.i("问卷一保存成功");
                QuestionnaireBO bo = (QuestionnaireBO) resData;
                LogUtils.i(bo.toString());
                mApplication.setGlobalData("question", bo);
                FragmentUtil.to(getActivity(), new EinsuQuestionPageTwoFragment());
                break;
            default:
                break;
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        switch (actionTag) {
            case saveQuestionTag:// 保存一
                ProgressDialogUtils.dismiss(Integer.valueOf(saveQuestionTag));
                LogUtils.i("问卷一保存失败:" + message);
                break;
            default:
                break;
        }
    }

    /**
     * 设置所有checkBox是否可选
     * 
     * @param list
     * @param enable
     */
    private void setCheckBoxEnable(LinearLayout list, boolean enable) {
        // Every child is cast to CheckBox, so the container must hold nothing but checkboxes or a
        // ClassCastException follows.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) list.getChildAt(i);
            checkBox.setEnabled(enable);
        }
    }

    /**
     * 设置所有radioGroup是否可选
     * 
     * @param rg
     * @param enable
     */
    private void setRadioGroupEnable(RadioGroup rg, boolean enable) {
        // Every child is cast to RadioButton, with the same rule as the checkbox version.
        for (int i = 0; i < rg.getChildCount(); i++) {
            RadioButton rb = (RadioButton) rg.getChildAt(i);
            rb.setEnabled(enable);
        }
    }

    /**
     * 清空所有checkbox选择
     */
    private void clearCheckBoxSelcted(LinearLayout list) {
        // Each checked box is set to false one by one; already unchecked boxes are left alone.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) list.getChildAt(i);
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * 清空所有单选选择
     * 
     * @param rg
     */
    private void clearRadioGroupSelcted(RadioGroup rg) {
        // One clearCheck resets the whole group, so the loop stops at the first checked button,
        // and a group with nothing checked is not touched.
        for (int i = 0; i < rg.getChildCount(); i++) {
            RadioButton rb = (RadioButton) rg.getChildAt(i);
            if (rb.isChecked()) {
                rg.clearCheck();
                break;
            }
        }
    }

    /**
     * 选择Tag与check相同的CheckBox
     * 
     * @param list
     * @param check
     */
    private void setCheckBoxSelcted(LinearLayout list, String check) {
        // Checks only the first child whose tag matches; every child tag must be a non-null String
        // because equals is called on it.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) list.getChildAt(i);
            String tag = (String) checkBox.getTag();
            if (tag.equals(check)) {
                checkBox.setChecked(true);
                break;
            }
        }
    }

    /**
     * 选择单选框
     * 
     * @param rg
     * @param check
     */
    private void setRadioGroupSelcted(RadioGroup rg, String check) {
        // Calls equals on check, so a null tag on a button is tolerated and simply never matches.
        for (int i = 0; i < rg.getChildCount(); i++) {
            RadioButton rb = (RadioButton) rg.getChildAt(i);
            String tag = (String) rb.getTag();
            if (check.equals(tag)) {
                rb.setChecked(true);
                break;
            }
        }
    }

    /**
     * 获取CheckBox的Tag
     * 
     * @param list
     * @return
     */
    private String getCheckBoxTag(LinearLayout list) {
        // Joins the tags of the checked children in layout order, each followed by "|". For
        // example, the second and fourth checked give "2|4|", and none checked gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) list.getChildAt(i);
            if (checkBox.isChecked()) {
                String tag = (String) checkBox.getTag();
                sb.append(tag + "|");
            }
        }
        return sb.toString();
    }

    /**
     * 获取RadioGroup的Tag
     * 
     * @param rg
     * @return
     */
    private String getRadioGroupTag(RadioGroup rg) {
        // Returns the tag of the first checked button, or "" when none is checked, which checkData
        // treats as unanswered.
        String tag = "";
        for (int i = 0; i < rg.getChildCount(); i++) {
            RadioButton rb = (RadioButton) rg.getChildAt(i);
            if (rb.isChecked()) {
                tag = (String) rb.getTag();
                break;
            }
        }
        return tag;
    }

    /**
     * Shows a dialog that cannot be cancelled, with a single confirm button whose click handler
     * adds no further action.
     */
    private void showDia(String title, String message) {
        AlertDialog alertDialog = new AlertDialog(getActivity());
        alertDialog.builder().setTitle(title).setMsg(message).setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * Empty override: this page sets up nothing for the left button.
     */
    @Override
    public void initLeftButton(View view) {

    }
}
