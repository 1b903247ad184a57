/*
 * Runs an agent's first interview questionnaire: it asks the server for the agent's saved answers
 * and, if any exist, shows them as a read-only preview; otherwise it fetches the questions and
 * lets the agent answer them. createQuestionList builds one row per question plus a trailing
 * signature row. Answers are stored in two maps keyed by questionnaire id, and flushTip enables
 * submit only when every question is answered and none is wrong. Submitting needs a captured
 * signature and then chains three requests, applyCASign, uploadFile and saveUserQuestionnaires,
 * each started from the success callback of the one before. All responses come back through
 * onResponsSuccess or onResponsFailed and are told apart by their action tag.
 */
package com.evletix.app.einsu.fragment.apply;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.utils.dedicated.CASignConfigHelper;
import com.evletix.app.einsu.utils.dedicated.DialogHelper;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.ConvertUtils;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.questionnaire.bmodel.OnlineFaceQABO;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 注释：新建面谈问卷答题页面
 */
public class EinsuNewAgentFirstFaceQuestionsFragment extends EinsuCommonBaseFragment {

    private LinearLayout mLlAllQuestionsView;
    private TextView mTvTip;
    private Button mSubmit;

    /**
     * Option letters put in front of each choice button's text. The radio listener reads the
     * letter back by splitting on the space, and checkAnswersIsYorN compares it with the correct
     * answer. Only the first four are used, because createQuestionList creates four buttons per
     * question.
     */
    private String[] letterTip = {"A", "B", "C", "D", "E", "F", "G", "H"};
    private LinearLayout mQuestionItemView;
    private LinearLayout mQuestionSignView;
    /**
     * Raised once for each choice question that createQuestionList builds. An answer-map size
     * equal to this count means every choice question has been answered.
     */
    private int chooseQuestionNum = 0;
    private int editQuestionNum = 0;
    /**
     * Maps questionnaire id to the chosen letter. Choosing again for the same question overwrites
     * the entry, so the map size counts distinct answered questions.
     */
    private HashMap<Long, String> answerCheckMap = new HashMap<Long, String>();
    /**
     * Maps questionnaire id to the half-width form of a fill-in answer. The entry is removed when
     * its box is emptied, so the size counts only non-empty answers.
     */
    private HashMap<Long, String> answerEditStringMap = new HashMap<Long, String>();
    private List<OnlineFaceQABO> onlineFaceQABOs = new ArrayList<OnlineFaceQABO>();
    private int isPreView = 0;//是否是预览：默认0不是，其他是
    /**
     * Wrong counts from the last grading of each question kind. Each grading method resets only
     * its own count, and flushTip adds the two together.
     */
    private int wrongEditTextAnswerNum = 0;
    private int wrongAnswerNum = 0;

    private ISUser user;
    private long userId;
    private long agentId;

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The user's ids must be parsed before getData, because the first request sends agentId.
        // Views must be bound before any response arrives, because createQuestionList and flushTip
        // write to mSubmit and mTvTip.
        View view = inflater.inflate(R.layout.einsu_agent_face_questions_fragment, null);
        user = BaseApplication.getUser_2();
        agentId = Long.valueOf(user.getRawStaffId());
        userId = Long.valueOf(user.getUserId());
        initView(view);
        getData();
        initListener();
        return view;
    }

    @Override
    public void initNavigationBar(View view) {

    }

    private void initView(View view) {
        mLlAllQuestionsView = (LinearLayout) view.findViewById(R.id.all_questions);
        mTvTip = (TextView) view.findViewById(R.id.tv_tip);
        mSubmit = (Button) view.findViewById(R.id.submit);
    }

    private void getData() {
        queryUserQuestionnaires();
    }

    private void initListener() {
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In preview mode createQuestionList labels the button as a back button, so a
                // click only closes the page; otherwise the click starts submission.
                if (isPreView == 1) {
                    popupTopFragmentController();
                } else {
                    checkData();
                }
            }
        });
    }

    /**
     * Submission cannot begin until the signature listener has stored a bitmap. With no signature,
     * the user only gets a prompt; with one, the upload chain starts at applyCASign.
     */
    protected void checkData() {
        //TODO 图片签名，提交校验，先去签名，再去提交
        if(this.signBitmap == null){
            showTipConfirmDialog("","请签名之后再提交", applyCASignTag);
        }else{
            applyCASign();
        }
    }

    /**
     * Builds ten choice questions (type 1) and two fill-in questions (type 2) locally, then
     * renders them through the same createQuestionList path as server data. Question 1 expects the
     * third option text and the others expect the first, as raw strings.
     */
    private void initData() {
        onlineFaceQABOs = new ArrayList<OnlineFaceQABO>();
        for (int i = 0; i < 10; i++) {

            OnlineFaceQABO onlineFaceQABO = new OnlineFaceQABO();
            onlineFaceQABO.setQuestionnaireDesc("啥啥啥啥啥啥啥啥啥横说竖说试试试试");
            onlineFaceQABO.setQuestionnaireType(1);
            onlineFaceQABO.setAnswers("你是@傻逼@吗");
            onlineFaceQABO.setQuestionnaireId(Long.valueOf(i + 1));
            onlineFaceQABOs.add(onlineFaceQABO);
            if (i == 0) {
                onlineFaceQABO.setCorectAnswers("吗");
            } else {
                onlineFaceQABO.setCorectAnswers("你是");
            }

        }

        OnlineFaceQABO blankQuestion11 = new OnlineFaceQABO();
        blankQuestion11.setQuestionnaireDesc("啥啥啥啥啥啥啥啥啥横说竖说试试试试");
        blankQuestion11.setQuestionnaireId(Long.valueOf(11L));
        blankQuestion11.setQuestionnaireType(2);
        blankQuestion11.setCorectAnswers("填空题");
        onlineFaceQABOs.add(blankQuestion11);

        OnlineFaceQABO blankQuestion12 = new OnlineFaceQABO();
        blankQuestion12.setQuestionnaireDesc("啥啥啥啥啥啥啥啥啥横说竖说试试试试");
        blankQuestion12.setQuestionnaireId(Long.valueOf(12L));
        blankQuestion12.setQuestionnaireType(2);
        blankQuestion12.setCorectAnswers("填空题");
        onlineFaceQABOs.add(blankQuestion12);

        createQuestionList();
    }

    /**
     * In answer mode submit starts disabled, and only flushTip can enable it. Each row is appended
     * to the container in list order, and the signature row is added after all of them.
     */
    private void createQuestionList() {

        if (isPreView == 1) {
            //预览按钮
            mSubmit.setText("返回");

        } else {
            //提交按钮
            mSubmit.setText("提交");
            mSubmit.setEnabled(false);
            mSubmit.setBackgroundResource(R.drawable.problem_opinion_btn_disenable);
        }

        for (int i = 0; i < onlineFaceQABOs.size(); i++) {
            OnlineFaceQABO onlineFaceQABO = onlineFaceQABOs.get(i);
            mQuestionItemView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.einsu_agent_face_question_item, null);
            TextView tvQuestion = (TextView) mQuestionItemView.findViewById(R.id.tv_question);
            RadioGroup rgAnswers = (RadioGroup) mQuestionItemView.findViewById(R.id.rg_answers);
            final EditText etAnswer = (EditText) mQuestionItemView.findViewById(R.id.et_answer);

            // Builds a two-digit number label: i=0 gives "01", i=9 gives "10", i=10 gives "11".
            int tip = i + 1;
            String tipStr = "";
            if (tip < 10) {
                tipStr = "0" + tip;
            } else {
                tipStr = "" + tip;
            }
            // Rows numbered 1, 3, 5 and so on get the alternate background, so the colours stripe
            // in turn.
            if (tip % 2 == 1) {
                //偶数位
                mQuestionItemView.setBackgroundResource(R.color.apply_list_item_diff_color);
            }
            tvQuestion.setText(tipStr+" "+onlineFaceQABO.getQuestionnaireDesc());

            final String corectAnswer = onlineFaceQABO.getCorectAnswers();
            final long questionnaireId = onlineFaceQABO.getQuestionnaireId();
            // Only type 1 is treated as a choice question; every other type is rendered and
            // counted as a fill-in question.
            if (onlineFaceQABO.getQuestionnaireType() == 1) {
                //选择题
                chooseQuestionNum++;
                String answers = onlineFaceQABO.getAnswers();
                // Options arrive as one string separated by '@'. For example "X@Y@Z" yields A X, B
                // Y and C Z, and the fourth button is made INVISIBLE rather than GONE.
                final String[] answersArray = answers.split("@");

                rgAnswers.setVisibility(View.VISIBLE);
                etAnswer.setVisibility(View.GONE);

                for (int j = 0; j < 4; j++) {
                    RadioButton rb = new RadioButton(getActivity());
                    // Zero width with weight 1 makes the four buttons share the row equally. This
                    // keeps option columns lined up across rows even when a button is invisible.
                    RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT);
                    if (j == 0) {
                        layoutParams.setMargins(getActivity().getResources().getDimensionPixelSize(R.dimen.dimen_30_dip), 0, 0, 0);
                    }
                    layoutParams.weight = 1;
                    rb.setLayoutParams(layoutParams);
                    if (j >= answersArray.length) {
                        rb.setVisibility(View.INVISIBLE);
                    } else {
                        rb.setButtonDrawable(getActivity().getResources().getDrawable(android.R.color.transparent));
                        rb.setText(letterTip[j] + " " + answersArray[j]);
                        rb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                        rb.setCompoundDrawablePadding(10);
                        rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(getActivity(), 10));

                    }
                    rgAnswers.addView(rb);
                    // In preview, the button whose letter equals the stored correct answer is
                    // checked and all buttons are disabled. This happens before the change
                    // listener is attached, so preview checks never write into answerCheckMap.
                    if (j < answersArray.length && isPreView == 1) {
                        //预览状态下，选中正确答案
                        if (letterTip[j].equals(corectAnswer)) {
                            rb.setChecked(true);

                        } else {
                            rb.setChecked(false);
                        }
                        rb.setEnabled(false);
                    }
                }

                // The question id on the group's tag lets the shared listener know which question
                // a click belongs to.
                rgAnswers.setTag(Long.valueOf(questionnaireId));
                rgAnswers.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        RadioButton checkButton = (RadioButton) group.findViewById(checkedId);
                        // The text is the letter, a space and the option, so "B yes" yields "B".
                        String answerCheck = checkButton.getText().toString().split(" ")[0];//得到的值为A B C D
                        LogUtils.e("dev--answerCheck", answerCheck);
                        LogUtils.e("dev--grouptag", (Long) group.getTag());
                        answerCheckMap.put((Long) group.getTag(), answerCheck);

                        // Grading, and therefore the submit state, is updated from here only once
                        // every choice question has an answer.
                        if (answerCheckMap.size() == chooseQuestionNum) {
                            //选择题全部作答后判断答案是否正确
                            checkAnswersIsYorN();
                        }

                    }
                });

            } else {
                //填空题
                editQuestionNum++;
                // Preview shows the correct answer and makes the box non-focusable. The text is
                // set before the watcher is added, so it is never recorded as an answer.
                if (isPreView == 1) {
                    etAnswer.setText(corectAnswer);
                    etAnswer.setFocusable(false);
                    etAnswer.setFocusableInTouchMode(false);

                }
                rgAnswers.setVisibility(View.GONE);
                etAnswer.setVisibility(View.VISIBLE);
                etAnswer.setLongClickable(false);
                etAnswer.setTag(Long.valueOf(questionnaireId));
                etAnswer.addTextChangedListener(new TextWatcher() {
                    // Holds the text from before each change so the watcher can stop after its own
                    // setText. If the half-width text equals the typed text, the second pass sees
                    // text equal to before and stops. If it differs, one more pass occurs, and the
                    // third pass sees no change.
                    String before = "";

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        before = s.toString();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        //输入内容转为半角后记录答案
                        String text = s.toString();
                        if (!text.equals(before) && !StringUtils.isEmpty(text)) {
                            String dbcText = StringUtils.toDBC(text);
                            etAnswer.setText(dbcText);
                            etAnswer.setSelection(text.length());
                            // Stores the converted text, not the raw input, so grading compares
                            // half-width with half-width.
                            answerEditStringMap.put((Long) etAnswer.getTag(), dbcText);
                            LogUtils.e("answerEditString", answerEditStringMap);
                            LogUtils.e("answerEditStringMapsize", answerEditStringMap.size());
                            LogUtils.e("editQuestionNum", editQuestionNum);
                            if (answerEditStringMap.size() == editQuestionNum) {
                                checkEditTextAnswersIsYorN();
                            }
                        }
                        // Clearing a box drops its answer, and flushTip then hides the tip and
                        // disables submit, since the sizes no longer match.
                        if (StringUtils.isEmpty(text)) {
                            answerEditStringMap.remove(Long.valueOf(questionnaireId));
                            flushTip();
                        }
                    }
                });
            }

            mLlAllQuestionsView.addView(mQuestionItemView);
        }

        //添加签名
        mQuestionSignView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.einsu_agent_face_question_sign_item, null);
        mLlAllQuestionsView.addView(mQuestionSignView);
        mIvSign = (ImageView) mQuestionSignView.findViewById(R.id.iv_sign);
        if(isPreView == 1){
            mQuestionSignView.setVisibility(View.GONE);
        }
        mQuestionSignView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取签名模板
                getQuestionnairesAsXml();
            }
        });
    }

    /**
     * Called only when answerCheckMap holds an entry for every choice question, so each lookup is
     * expected to find a letter. For example, if the correct answer is "A" and the stored letter
     * is "B", wrongAnswerNum goes up by one; matching is exact string equality.
     */
    protected void checkAnswersIsYorN() {
        wrongAnswerNum = 0;
        for (int i = 0; i < onlineFaceQABOs.size(); i++) {
            OnlineFaceQABO onlineFaceQABO = onlineFaceQABOs.get(i);
            if (onlineFaceQABO.getQuestionnaireType() == 1) {
                //选择题
                String corectAnswer = onlineFaceQABO.getCorectAnswers();
                String answerCheck = answerCheckMap.get(onlineFaceQABO.getQuestionnaireId());
                if (!answerCheck.equals(corectAnswer)) {
                    wrongAnswerNum++;
                }
            }
        }

        flushTip();

    }

    /**
     * Both sides go through toDBC before an exact equals, so full-width and half-width forms of
     * the same characters match. Case and spacing still count. Called only when every fill-in
     * question has an entry.
     */
    protected void checkEditTextAnswersIsYorN() {
        wrongEditTextAnswerNum = 0;
        for (int i = 0; i < onlineFaceQABOs.size(); i++) {
            OnlineFaceQABO onlineFaceQABO = onlineFaceQABOs.get(i);
            if (onlineFaceQABO.getQuestionnaireType() == 2) {
                //填空题
                String corectAnswer = onlineFaceQABO.getCorectAnswers();
                String dbcCorectAnswer = StringUtils.toDBC(corectAnswer);
                String answerText = answerEditStringMap.get(onlineFaceQABO.getQuestionnaireId());
                LogUtils.e("devanswerText", answerText);
                if (!answerText.equals(dbcCorectAnswer)) {
                    wrongEditTextAnswerNum++;
                }
            }
        }
        flushTip();
    }

    /**
     * Has three outcomes. If some question is unanswered, the tip is hidden and submit disabled.
     * If all are answered but some are wrong, the tip shows the count and submit stays disabled.
     * If all are right, submit is enabled. For example, 10 choice and 2 fill-in questions all
     * answered with one wrong choice gives the message with 1.
     */
    private void flushTip() {
        if (answerCheckMap.size() != chooseQuestionNum || answerEditStringMap.size() != editQuestionNum) {
            mTvTip.setVisibility(View.GONE);
            mSubmit.setEnabled(false);
            mSubmit.setBackgroundResource(R.drawable.problem_opinion_btn_disenable);
        } else {
            //判断答案
            int wrongNum = wrongAnswerNum + wrongEditTextAnswerNum;
            if (wrongNum != 0) {
                mTvTip.setVisibility(View.VISIBLE);
                mTvTip.setText("您的问卷中有" + wrongNum + "道题回答错误，请修改后再提交！");
                mSubmit.setEnabled(false);
                mSubmit.setBackgroundResource(R.drawable.problem_opinion_btn_disenable);
            } else {
                mTvTip.setVisibility(View.GONE);
                mSubmit.setEnabled(true);
                mSubmit.setBackgroundResource(R.drawable.problem_opinion_btn);
            }
        }
    }

    /**
     * Tags route each reply to its branch in the response callbacks and are also passed as the
     * progress dialog id. applyCASignTag is also passed to showTipConfirmDialog for the error
     * prompts.
     */
    private static final int queryUserQuestionnairesTag = 1;
    private static final int queryQuestionnairesTag = 6;
    private static final int saveUserQuestionnairesTag = 8;
    private static final int getQuestionnairesAsXmlTag = 9;
    private static final int applyCASignTag = 2;
    private static final int uploadFileTag = 16;

    /**
     * 访问用户面谈问卷
     */
    private void queryUserQuestionnaires() {
        LogUtils.e("devagentId", agentId);
        // Saved answers are looked up by agentId. A non-empty result switches the page to preview
        // in onResponsSuccess.
        Object[] params = new Object[]{agentId};
        ProgressDialogUtils.show(getActivity(), "正在获取用户面谈问卷...", queryUserQuestionnairesTag);
        hessianRequest(queryUserQuestionnairesTag, "queryUserQuestionnaires", params, 1, false);
    }

    /**
     * 访问面谈问卷题目
     */
    private void queryQuestionnaires() {
        // Questions are requested by the current policy type, the same argument used for the
        // signature template.
        final Object[] params = new Object[]{Policy.getPolicyType()};
        ProgressDialogUtils.show(getActivity(), "正在获取面谈问卷...", queryQuestionnairesTag);
        hessianRequest(queryQuestionnairesTag, "queryQuestionnaires", params, 1, false);
    }

    /**
     * 保存用户面谈问卷题目
     */
    private void saveUserQuestionnaires() {
        // Last step of the submit chain, run only after the signature image upload succeeds. It
        // sends agentId together with the current question list.
        Object[] params = new Object[]{agentId, onlineFaceQABOs};
        ProgressDialogUtils.show(getActivity(), "正在保存用户面谈问卷题目...", saveUserQuestionnairesTag);
        hessianRequest(saveUserQuestionnairesTag, "saveUserQuestionnaires", params, 1, false);
    }

    /**
     * 获取签名模板
     */
    private void getQuestionnairesAsXml() {
        LogUtils.e("devagentId", agentId);
        Object[] params = new Object[]{Policy.getPolicyType()};
        ProgressDialogUtils.show(getActivity(), "正在获取签名模板...", getQuestionnairesAsXmlTag);
        hessianRequest(getQuestionnairesAsXmlTag, "getQuestionnairesAsXml", params, 1, false);
    }


    /**
     * 上传电子签名
     */
    private void applyCASign() {
        try {
            ProgressDialogUtils.show(getActivity(),"上传电子签名中...",applyCASignTag);
            // The signature request produced by the signature SDK is sent as UTF-8 bytes, with the
            // MD5 string of those bytes as a separate parameter.
            byte[] data = mSignApi.genSignRequest().toString().getBytes("utf-8");
            LogUtils.e("devdatalength", data.length);
            LogUtils.e("devdata", Arrays.toString(data));
            String dataMd5 = null;
            if (data != null) {
                dataMd5 = EncryptionMD.encryptMD5ToString(data);
            }

            int signCate = 11;
            // Parameter order is user id, agent id twice, 3, device id, the stored "geoXY" global,
            // the payload, its MD5 string and signCate.
            Object[] params = new Object[]{userId, agentId, agentId, 3, Global.deviceID, (String) BaseApplication.getInstance().getGlobalData("geoXY"), data, dataMd5,signCate};
            hessianRequest(applyCASignTag, "applyCASignNew", params, 1, false);
        } catch (Exception e) {

        }
    }

    /**
     * 上传文件
     */
    private void uploadFile() {
        ProgressDialogUtils.show(getActivity(), "上传文件中...", uploadFileTag);
        // Falls back to an empty string when no device identifier is available.
        String s = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
        int subResType = 4;
        Long subResId = agentId;
        Integer fileType = 4;
        Integer pageNo = 1;

        // signBitmap is not null here, because this method runs only after applyCASign succeeds,
        // and checkData starts applyCASign only when a signature exists.
        byte[] bitmapArray = bitmapToByteArray(signBitmap);
        int signCate = 11;
        Object[] params = new Object[]{userId, agentId, subResType, subResId, 3, s, bitmapArray, fileType, pageNo, EncryptionMD.encryptMD5ToString(bitmapArray),signCate};
        hessianRequest(uploadFileTag, "uploadFileNew", params, 1, false);

    }


    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        // Every reply dismisses the progress dialog first, and then only the branch matching the
        // tag runs.
        super.onResponsSuccess(actionTag, resData);
        ProgressDialogUtils.dismiss();
        switch (actionTag) {
            case queryUserQuestionnairesTag:
                //查询用户面谈问卷
                onlineFaceQABOs = (List<OnlineFaceQABO>) resData;
                LogUtils.e("devonlineFaceQABOs111", onlineFaceQABOs);
                // An agent who has answered before sees the stored list in preview mode, and the
                // question request is skipped. An empty list falls through to fetching fresh
                // questions.
                if (onlineFaceQABOs.size() > 0) {
                    isPreView = 1;
                    //如果用户回答过面谈问卷 则不调用查询题目的接口 展示您已经回答过的问卷 用作预览状态
                    createQuestionList();
                } else {
                    isPreView = 0;
                    //查询面谈问卷题目
                    queryQuestionnaires();
                }
                break;
            case queryQuestionnairesTag:
                //查询面谈问卷题目
                onlineFaceQABOs = (List<OnlineFaceQABO>) resData;
                LogUtils.e("devonlineFaceQABOs222", onlineFaceQABOs);
                createQuestionList();
                break;
            case saveUserQuestionnairesTag:
                //保存用户面谈问卷题目
                Results r = (Results) resData;
                LogUtils.e("devresult", r);
                // A result code of 1 means success. The confirm button reports tag 1, and only
                // then is the page closed.
                if (r.getResultCode() == 1) {
                    DialogHelper.showChoiceDialog(getActivity(), "提示", "首期面谈问卷提交成功", "确定", new DialogHelper.DialogYesNoBtnClickBack() {
                        @Override
                        public void onYesNoButtonClick(int resultBtnTag) {
                            if (resultBtnTag == 1) {
                                //确定

                                boolean fromInsuPreview = false;
                                if (getArguments() != null) {
                                    fromInsuPreview = getArguments().getBoolean("fromInsuPreview");
                                }
                                // When opened with "fromInsuPreview", a static flag is set on the
                                // preview fragment before this page is popped.
                                if (fromInsuPreview) {
                                    EinsuInsurePreviewFragment.backFromOtherSign = true;
                                }
                                popupTopFragmentController();
                            }
                        }
                    });
                } else {
                    showTipConfirmDialog("", "保存用户面谈问卷题目\n" + r.getErrDesc(), applyCASignTag);
                }
                break;
            case getQuestionnairesAsXmlTag:
                // A null reply is treated as a failed template fetch, and no signature dialog is
                // shown.
                mSignXml = resData == null ? null : resData.toString();
                LogUtils.e("devmSignXml", mSignXml);
                if (mSignXml != null) {
                    // initSignApi must run first, because both the OCR setup and
                    // showSignatureDialog use the mSignApi it creates.
                    initSignApi();
                    try {
                        AgentInfoBO agentInfo = (AgentInfoBO) BaseApplication.getInstance().getGlobalData("AgentInfo");
                        // 是否需要深度识别
                        CASignConfigHelper.deployOCRCapture(mSignApi, agentInfo.getAgentName());

                        mSignApi.showSignatureDialog(SIGN_TAG);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showTipConfirmDialog("", "获取CA签名模板失败,无法进行签名", applyCASignTag);
                }
                break;
            case applyCASignTag:
                Results result = (Results) resData;
                LogUtils.e("devresult", result.getResultCode());
                LogUtils.e("devresult", result.getResultDesc());
                LogUtils.e("devresult", result.getErrCode());
                LogUtils.e("devresult", result.getErrDesc());

                // A successful signature request moves the chain on to the image upload; failure
                // stops it with a prompt.
                if (result.getResultCode() == 1) {
                    uploadFile();
                } else {
                    showTipConfirmDialog("", "上传电子签名失败\n" + result.getErrDesc(), applyCASignTag);
                }
                break;
            case uploadFileTag:
                Results imageResult = (Results) resData;
                // A successful image upload leads to the final save; a failure stops the chain,
                // and the user can press submit again.
                if (imageResult.getResultCode() == 1) {
                    //上传电子签名成功调用保存用户面谈问卷题目
                    saveUserQuestionnaires();
                } else {
                    showTipConfirmDialog("", "上传电子签名图片失败\n" + imageResult.getErrDesc(), applyCASignTag);
                }
                break;
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        ProgressDialogUtils.dismiss();
        switch (actionTag) {
            case queryUserQuestionnairesTag:
                //查询用户面谈问卷
                ToastUtils.showLong("获取用户面谈问卷失败");
                break;
            case queryQuestionnairesTag:
                //查询面谈问卷题目
                ToastUtils.showLong("获取面谈问卷失败");
                break;
            case saveUserQuestionnairesTag:
                //保存用户面谈问卷题目
                ToastUtils.showLong("保存用户面谈问卷题目失败");
                break;
            case getQuestionnairesAsXmlTag:
                ToastUtils.showLong("获取CA签名模板失败");
                break;
            case applyCASignTag:
                ToastUtils.showLong("上传电子签名失败");
                break;
            case uploadFileTag:
                ToastUtils.showLong("上传电子签名图片失败");
                break;
        }
    }

    private ImageView mIvSign;
    private final int SIGN_TAG = 21;
    private Bitmap signBitmap;
    private SignatureAPI mSignApi;
    private String mSignXml;
    /**
     * Handles only the result for SIGN_TAG. It shows the signature in the signature row and keeps
     * the bitmap that checkData and uploadFile rely on.
     */
    private OnSignatureResultListener mSignListener = new OnSignatureResultListener() {
        @Override
        public void onSignResult(SignResult signResult) {
            switch (signResult.signIndex) {
                case SIGN_TAG:
                    //签名成功
                    mIvSign.setImageBitmap(signResult.signature);
                    signBitmap = signResult.signature;

                    break;
            }
        }

        @Override
        public void onDismiss(int signIndex, SignatureType signatureType) {

        }

        @Override
        public void onCancel(int signIndex, SignatureType signatureType) {
        }
    };

    /**
     * 初始话CA签名模板
     */
    private void initSignApi() {
        try {
            mSignApi = new SignatureAPI(getActivity());
            mSignApi.finalizeAPI();
            String templeteId = "1519795221381";
            String appliConfigRule = "20300";
            mSignApi = new SignatureAPI(getActivity());
            mSignApi.setChannel("YOUR_SIGN_CHANNEL_ID");
            OriginalContent originalContent = new OriginalContent(10, this.mSignXml.getBytes("UTF-8"), String.valueOf(agentId), templeteId);
            mSignApi.setOrigialContent(originalContent);
            SignRule agentRule = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
            agentRule.setServerConfigRule(appliConfigRule);
            AgentInfoBO agentInfo = (AgentInfoBO) BaseApplication.getInstance().getGlobalData("AgentInfo");
            String agentSignTitle = "业务人员:" + agentInfo.getAgentName() + "签名";
            Signer signerAgent = new Signer(agentInfo.getAgentName(), agentInfo.getAgentId().toString());
            SignatureObj agentSignObj = new SignatureObj(SIGN_TAG, agentRule, signerAgent);
            // The agent's signature is marked not mandatory, and OCR recognition follows
            // CASignConfigHelper.
            agentSignObj.nessesary = false;
            agentSignObj.isdistinguish = CASignConfigHelper.signOCRShouldOpen();
            agentSignObj.title = agentSignTitle;
            agentSignObj.titleSpanFromOffset = 0;
            // The title span covers all but the last three characters. For an agent name of 2
            // characters the title is 9 characters long, so the span runs from 0 to 6.
            agentSignObj.titleSpanToOffset = agentSignTitle.length() - 3;
            mSignApi.addSignatureObj(agentSignObj);
            mSignApi.setOnSignatureResultListener(mSignListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (mSignApi != null) {
            mSignApi.resetAPI();
            mSignApi.finalizeAPI();
        }
        super.onDestroy();
    }

    /**
     * bitmap转为字节码二进制
     */
    public static byte[] bitmapToByteArray(Bitmap bm) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }
}
