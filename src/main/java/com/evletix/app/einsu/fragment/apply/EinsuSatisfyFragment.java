/*
 * Runs a satisfaction questionnaire for one application. On creation it resolves the application
 * id from global data, requests question P1 from the server and renders its options as a radio
 * group; submitting sends that choice. If the save response carries follow-up questions, they fill
 * a second block: a checkbox question, a yes/no question and a phone-number field, which are
 * checked and submitted together. All requests go through hessianRequest with an action tag, and
 * onResponsSuccess routes each result by that tag. currentQuestionFlag decides what the submit
 * button sends, and a successful final save shows a self-dismissing countdown dialog that returns
 * to the head page.
 */
package com.evletix.app.einsu.fragment.apply;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.CheckUtil;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.einsu.remark.bmodel.ConclusionBO;
import com.evletix.intserv.einsu.remark.bmodel.OptionsBO;
import com.evletix.intserv.einsu.remark.bmodel.QuestionResults;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the listener for both the yes/no radio group of the follow-ups and the follow-up
 * checkboxes; the two onCheckedChanged overloads split those cases by parameter type.
 */
public class EinsuSatisfyFragment extends EinsuCommonBaseFragment implements RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "Ap_SatisfyFragment";

    /**
     * Question codes sent to the server: P1 is requested at start, while P2, P12 and P13 label the
     * three follow-up answers in the save payload.
     */
    private final String FIRST_QUESTION_ID = "P1";
    private final String OTHER_ONE_QUESTION_ID = "P2";
    private final String OTHER_TWO_QUESTION_ID = "P12";
    private final String OTHER_THIRD_QUESTION_ID = "P13";

    /**
     * Action tags passed to hessianRequest and handed back to the response callbacks, which use
     * them to tell the three requests apart.
     */
    private final int ACTION_TAG_GET_QUESTION = 1001;
    private final int ACTION_TAG_SAVE_FIRST_QUESTION = 1002;
    private final int ACTION_TAG_SAVE_OTHER_QUESTION = 1003;

    private String mApplyId;
    private LayoutInflater mLif;

    private Button btn_submit;
    private LinearLayout llFirstQuesBlock; // 问题、答案选项容器
    private QuestionItem mQuestionP1;
    private QuestionItem[] mOtherQuestion;
    /**
     * Stays -1 until P1 has loaded, so pressing submit before then does nothing.
     */
    private int currentQuestionFlag = -1; // 0：P1；1：其他问题

    // 问题1、选项相关
    private LinearLayout llOther1QuesOption;
    private LinearLayout llOther1QuesRemark;
    // 问题2相关
    private TextView tvOtherQuesDesc2;
    private LinearLayout llOther2Other3;
    private RadioGroup rgOther2QuesOption;
    private RadioButton rbOther2Op1, rbOther2Op2;
    // 问题3相关
    private LinearLayout llOther3Ques;

    // 问题可变的文本
    private TextView tvOtherQuesDesc1, tvOtherQuesDesc3;

    private EditText etOther1QuesRemark, etOther3QuesFill;

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.einsu_satisfy_fragment, null);

        getArguments();
        // Views and the submit listener are set up before the question request goes out, so the
        // response always finds the fields it fills.
        initView(view);
        initListener();
        reapApplyId();
        requestFirstQuestion();
        return view;
    }

    /**
     * FLAG 1 takes a Long stored under DetailApplyId, and FLAG 0 parses the string under
     * Global.APPLYID. A missing or other flag leaves mApplyId null, and that value is later sent
     * as the policy code.
     */
    private void reapApplyId() {
        BaseApplication app = BaseApplication.getInstance();
        Object flag = app.getGlobalData("FLAG");
        if (flag != null) {
            int code = (Integer) flag;
            if (code == 1) {
                mApplyId = (Long) app.getGlobalData("DetailApplyId") + "";// applyid
            } else if (code == 0) {
                String applyIdstr = (String) app.getGlobalData(Global.APPLYID);
                // Round-tripping through Long normalises the id, e.g. "00123" becomes "123"; a
                // non-numeric string throws NumberFormatException.
                mApplyId = Long.parseLong(applyIdstr) + "";
            }
        }
    }

    @Override
    public void initNavigationBar(View view) {
        LinearLayout titleContainer = (LinearLayout) view.findViewById(R.id.title_container);
        // Checks the navigation checkboxes at child indexes 1 to 5 (child 0 is left alone) and
        // clears the radio bar so that no single step shows as selected.
        for (int i = 1; i < 6; i++) {
            CheckBox cb = (CheckBox) titleContainer.getChildAt(i);
            cb.setChecked(true);
        }

        RadioGroup rg = (RadioGroup) view.findViewById(R.id.navigation_bar);
        rg.clearCheck();
    }

    /**
     * Left empty, so this fragment sets up nothing for the left button.
     */
    @Override
    public void initLeftButton(View view) {
    }

    private void initView(View view) {
        // llFirstQuesBlock holds P1, and llOtherQuesBlock holds the follow-ups that replace it
        // after P1 is saved.
        llFirstQuesBlock = (LinearLayout) view.findViewById(R.id.inclu_question_first);

        // 题库2问题1区域
        llOtherQuesBlock = (LinearLayout) view.findViewById(R.id.incle_question_other);
        tvOtherQuesDesc1 = (TextView) view.findViewById(R.id.tv_question_other1_desc);
        tvOtherQuesDesc2 = (TextView) view.findViewById(R.id.tv_question_other2_desc);
        tvOtherQuesDesc3 = (TextView) view.findViewById(R.id.tv_question_other3_desc);
        llOther1QuesOption = (LinearLayout) view.findViewById(R.id.rg_question_other1_option);
        rgOther2QuesOption = (RadioGroup) view.findViewById(R.id.rg_question_other2_option);

        llOther1QuesRemark = (LinearLayout) view.findViewById(R.id.ll_question_other1_remark);
        etOther1QuesRemark = (EditText) view.findViewById(R.id.et_satisfy_question_other1_remark);
        etOther3QuesFill = (EditText) view.findViewById(R.id.et_question_other3);
        llOther3Ques = (LinearLayout) view.findViewById(R.id.ll_question_orther3);
        llOther2Other3 = (LinearLayout) view.findViewById(R.id.ll_other2_other3);
        rbOther2Op1 = (RadioButton) view.findViewById(R.id.rb_question_other2_1);
        rbOther2Op2 = (RadioButton) view.findViewById(R.id.rb_question_other2_2);

        btn_submit = (Button) view.findViewById(R.id.btn_satisfy_submit);
    }

    private void initListener() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // P1 is saved without validation because displayFirstQuestion pre-checks an
                // option; the follow-ups are saved only after checkFillIsCorrect passes.
                if (currentQuestionFlag == 0) {
                    requestSaveQuestion(ACTION_TAG_SAVE_FIRST_QUESTION);
                } else if (currentQuestionFlag == 1) {
                    if (checkFillIsCorrect()) {
                        requestSaveQuestion(ACTION_TAG_SAVE_OTHER_QUESTION);
                    }
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    // 填充问题数据到问题结构里（只取第一项）
    private QuestionItem formatQuestionData(Map<String, List<OptionsBO>> data) {
        // Only the first entry the map's iterator yields is used: its key becomes the question
        // text, its list the options, and the question id comes from the first option. An empty
        // map gives an item whose fields are all null, and an entry with an empty option list
        // throws on get(0).
        QuestionItem questionItem = new QuestionItem();
        Set<Map.Entry<String, List<OptionsBO>>> entrySet = data.entrySet();
        Iterator<Map.Entry<String, List<OptionsBO>>> iterator = entrySet.iterator();
        if (iterator.hasNext()) {
            Map.Entry<String, List<OptionsBO>> entry = iterator.next();
            questionItem.setQuestionDesc(entry.getKey());
            questionItem.setOptions(entry.getValue());
            questionItem.setQuestionId(entry.getValue().get(0).getQuestion_id());
        }

        return questionItem;
    }

    private void formatOtherQuestion(List<Map<String, List<OptionsBO>>> data) {
        // One QuestionItem per map, kept in list order; displayOtherQuestion reads indexes 0, 1
        // and 2.
        mOtherQuestion = new QuestionItem[data.size()];
        for (int i = 0; i < data.size(); i++) {
            mOtherQuestion[i] = formatQuestionData(data.get(i));
        }
    }

    // 填充第一题至界面
    private void displayFirstQuestion() {
        TextView tvQuesDesc = (TextView) llFirstQuesBlock.findViewById(R.id.tv_question_desc);
        // The P1 text is shown after a fixed "问题:" prefix.
        tvQuesDesc.setText("问题:" + mQuestionP1.getQuestionDesc());

        // The group is built in code because the number of options comes from the server. Each
        // button's id is set to its option id, so the checked id is exactly the option id that
        // gets saved.
        final RadioGroup rg = new RadioGroup(getActivity());
        rg.setOrientation(RadioGroup.VERTICAL);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Keeps the chosen option id for assembleSaveFirstQuestionParams.
                firstQuesCheckedId = checkedId;
            }
        });
        for (OptionsBO tmpOp : mQuestionP1.getOptions()) {
            RadioButton rb = inflateView(R.layout.satisfy_question_option_rb_item);
            rb.setText(tmpOp.getRemark());
            rb.setId(tmpOp.getOptions_id());
            rb.setTag(tmpOp.getQuestion_id());
            rg.addView(rb);
        }
        // Sets the group's checked id to 2, and through the listener above sets firstQuesCheckedId
        // to 2, so submitting without touching the group sends option 2.
        rg.check(2);
        // The group is attached on a later pass of the UI message queue, after this method
        // returns.
        llFirstQuesBlock.post(new Runnable() {
            @Override
            public void run() {
                llFirstQuesBlock.addView(rg);
            }
        });
    }

    private void displayOtherQuestion() {
        // The follow-up block takes the place of the P1 block on the same screen.
        llFirstQuesBlock.setVisibility(View.GONE);
        llOtherQuesBlock.setVisibility(View.VISIBLE);

        /***** 问题1填充 *****/
        tvOtherQuesDesc1.setText(mOtherQuestion[0].getQuestionDesc());
        // One checkbox row per option of the first follow-up question, with the checkbox id set to
        // the option id. checkFillIsCorrect and assembleSaveOtherQuestionParams read each row as a
        // LinearLayout whose child 0 is this CheckBox.
        for (OptionsBO tmpOp : mOtherQuestion[0].getOptions()) {
            final View view = inflateView(R.layout.satisfy_question_option_cb_item);
            CheckBox cb = (CheckBox)view.findViewById(R.id.cb_satisfy);
            cb.setText(tmpOp.getRemark());
            cb.setId(tmpOp.getOptions_id());
            cb.setTag(tmpOp.getQuestion_id());
            cb.setOnCheckedChangeListener(this);
            // Rows are added by posted runnables, so the container's child count stays lower until
            // those have run.
            llOther1QuesOption.post(new Runnable() {
                @Override
                public void run() {
                    llOther1QuesOption.addView(view);
                }
            });
        }

        /***** 问题2填充 *****/
        tvOtherQuesDesc2.setText(mOtherQuestion[1].getQuestionDesc());
        // Only options with ids 1 and 2 are mapped onto the two fixed radio buttons, which take
        // those ids; any other option of this question is ignored.
        for (OptionsBO tmp : mOtherQuestion[1].getOptions()) {
            LogUtils.i("TTT", tmp.getOptions_id() + "---" + tmp.getRemark());
            if (tmp.getOptions_id() == 1) { // 1 代表是
                rbOther2Op1.setText(tmp.getRemark());
                rbOther2Op1.setId(tmp.getOptions_id());
                rbOther2Op1.setTag(tmp.getQuestion_id());
            } else if (tmp.getOptions_id() == 2) { // 2 代表否
                rbOther2Op2.setText(tmp.getRemark());
                rbOther2Op2.setId(tmp.getOptions_id());
                rbOther2Op2.setTag(tmp.getQuestion_id());
                // This runs before the group listener is registered below, so the initial "no"
                // selection does not trigger onCheckedChanged.
                rbOther2Op2.setChecked(true);
            }
        }
        rgOther2QuesOption.setOnCheckedChangeListener(this);

        /***** 问题3填充 *****/
        tvOtherQuesDesc3.setText(mOtherQuestion[2].getQuestionDesc());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        LogUtils.i("TTT", "checkedId : " + checkedId);
        int visibility = (checkedId == 1) ? RadioGroup.VISIBLE : RadioGroup.GONE;

        llOther3Ques.setVisibility(visibility);
        if (checkedId == 1) {
            etOther3QuesFill.setText("");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton bv, boolean isChecked) {
        // 选项代码固定为99
        if (bv.getId() == 99) {
            if (!isChecked) {
                rgOther2QuesOption.check(2); // 取消选择时，默认选择“否”
            }
            int visibility = isChecked ? RadioGroup.VISIBLE : RadioGroup.GONE;
            llOther1QuesRemark.setVisibility(visibility);
            etOther1QuesRemark.setText("");
            tvOtherQuesDesc2.setVisibility(visibility);
            llOther2Other3.setVisibility(visibility);
        }
    }

    private LinearLayout llOtherQuesBlock;
    private int firstQuesCheckedId;

    /**
     * Inflates with no parent, so the layout root is returned without layout params from a
     * container, and the first call caches the inflater. The cast is unchecked: the caller's type
     * must match the layout's root view.
     */
    private <T extends View> T inflateView(int resId) {
        if (mLif == null) {
            mLif = LayoutInflater.from(getActivity());
        }

        T view = (T) mLif.inflate(resId, null);
        return view;
    }

    /**
     * Gathers every problem into one message: at least one follow-up checkbox must be checked, and
     * when the radio is on id 1 the phone text must be non-blank and pass CheckUtil.isMobile. For
     * example, nothing checked plus "yes" with a blank phone gives two lines in a single dialog
     * and a false result.
     */
    private boolean checkFillIsCorrect() {
        boolean result = true;
        StringBuilder sb = new StringBuilder();
        boolean other1IsCorrect = false, other3IsCorrect;
        for (int i = 0; i < llOther1QuesOption.getChildCount(); i++) {
            LinearLayout parentView = (LinearLayout) llOther1QuesOption.getChildAt(i);
            CheckBox cb = (CheckBox) parentView.getChildAt(0);
            if (cb.isChecked()) {
                other1IsCorrect = true;
            }
        }

        if (!other1IsCorrect) {
            sb.append("\n必须选择一个选项");
        }

        boolean hasOther3Ques = (rgOther2QuesOption.getCheckedRadioButtonId() == 1) ? true : false;
        if (hasOther3Ques) { // 选择“是”, 需要填写手机号
            if (StringUtils.isTrimEmpty(etOther3QuesFill.getText().toString())) {
                sb.append("\n没有填写手机号");
                other3IsCorrect = false;
            } else {
                if (!CheckUtil.isMobile(etOther3QuesFill.getText().toString())) {
                    sb.append("\n手机号填写不正确");
                    other3IsCorrect = false;
                } else {
                    other3IsCorrect = true;
                }
            }
        } else { // 选择 “否”, 不用填写
            other3IsCorrect = true;
        }

        if (!other1IsCorrect || !other3IsCorrect) {
            result = false;
            showTipConfirmDialog("", sb.toString(), 2);
        }
        return result;
    }

    private void requestFirstQuestion() {
        // The progress dialog is keyed by the action tag and is closed in onResponsFinished or
        // onResponsFailed.
        ProgressDialogUtils.show(getActivity(), "请求中...", ACTION_TAG_GET_QUESTION);
        // Arguments are the question code, 3 and the device id; the same last two values also go
        // out with each save.
        Object[] params = new Object[]{FIRST_QUESTION_ID, 3, Global.deviceID};
        hessianRequest(ACTION_TAG_GET_QUESTION, "findQuestionRemarkByCode",
                params, 1, false);
    }

    /**
     * 提交答卷
     */
    private void requestSaveQuestion(int actionTag) {
        ProgressDialogUtils.show(getActivity(), "提交中...", actionTag);
        // The leading 1 is only a placeholder; the switch replaces it with the assembled answers,
        // which travel as a nested Object array in the first argument.
        Object[] params = new Object[]{1, 3, Global.deviceID};

        switch (currentQuestionFlag) {
            case 0:
                params[0] = assembleSaveFirstQuestionParams();
                break;
            case 1:
                params[0] = assembleSaveOtherQuestionParams();
                break;
            default:
                break;
        }
        hessianRequest(actionTag, "saveQuestion", params, 1, false);
    }

    /**
     * Wraps the single P1 answer: channel 1, the application id as policy code, and the selected
     * option id as a string.
     */
    private Object[] assembleSaveFirstQuestionParams() {
        Object[] params = new Object[1];
        ConclusionBO bo = new ConclusionBO();
        bo.setChannel(1);
        bo.setPolicyCode(mApplyId);
        bo.setQuestionId(FIRST_QUESTION_ID);
        bo.setOptionsId(String.valueOf(firstQuesCheckedId));
        params[0] = bo;
        return params;
    }

    /**
     * Builds up to three answers in the order P2, P12, P13. P2 always goes out, with the checked
     * option ids joined by commas. P12 carries the radio id only when option 99 is checked, and
     * P13 carries the phone text only when that radio id is 1.
     */
    private Object[] assembleSaveOtherQuestionParams() {
        ArrayList<ConclusionBO> list = new ArrayList<ConclusionBO>();
        boolean hasOther2Ques = false, hasOther3Ques = false;
        ConclusionBO bo1 = new ConclusionBO();
        bo1.setChannel(1);
        bo1.setPolicyCode(mApplyId);
        bo1.setQuestionId(OTHER_ONE_QUESTION_ID);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < llOther1QuesOption.getChildCount(); i++) {
            LinearLayout parentView = (LinearLayout) llOther1QuesOption.getChildAt(i);
            CheckBox cb = (CheckBox) parentView.getChildAt(0);
            if (cb.isChecked()) {
                sb.append(cb.getId() + ",");
            }

            if (cb.getId() == 99 && cb.isChecked()) { // 选中代码为99的选项时需提交问题2
                hasOther2Ques = true;
            }
        }

        // Drops the trailing comma, so checked options 3 and 99 give "3,99". At least one box must
        // be checked, which checkFillIsCorrect enforces before this runs.
        String optionsId = sb.toString().substring(0, sb.length() - 1);
        bo1.setOptionsId(optionsId);
        bo1.setQuestionRemark(etOther1QuesRemark.getText().toString());
        list.add(bo1);

        if (hasOther2Ques) {
            ConclusionBO bo2 = new ConclusionBO();
            bo2.setChannel(1);
            bo2.setPolicyCode(mApplyId);
            bo2.setQuestionId(OTHER_TWO_QUESTION_ID);
            bo2.setOptionsId(Integer.toString(rgOther2QuesOption.getCheckedRadioButtonId()));
            hasOther3Ques = (rgOther2QuesOption.getCheckedRadioButtonId() == 1) ? true : false;
            list.add(bo2);
        }

        if (hasOther3Ques) {
            ConclusionBO bo3 = new ConclusionBO();
            bo3.setChannel(1);
            bo3.setPolicyCode(mApplyId);
            bo3.setQuestionId(OTHER_THIRD_QUESTION_ID);
            bo3.setQuestionRemark(etOther3QuesFill.getText().toString());
            list.add(bo3);
        }

        // Logs each answer as question id, option ids and remark, joined by dashes.
        for(Object tmp : list.toArray()) {
            ConclusionBO t = (ConclusionBO) tmp;
            LogUtils.i("TTT", t.getQuestionId() + "-" + t.getOptionsId() + "-" + t.getQuestionRemark());
        }

        return list.toArray();
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        LogUtils.i("TTT", "onResponsSuccess : " + actionTag);
        switch (actionTag) {
            case ACTION_TAG_GET_QUESTION:
                // The question response is cast to a map from question text to options. The flag
                // moves to 0 only after the options are built, so submit stays inert until then.
                this.mQuestionP1 = formatQuestionData((Map<String, List<OptionsBO>>) resData);
                displayFirstQuestion();
                currentQuestionFlag = 0;
                break;
            case ACTION_TAG_SAVE_FIRST_QUESTION:
                performSaveFirstQuestionRespSucc((QuestionResults) resData);
                break;
            case ACTION_TAG_SAVE_OTHER_QUESTION:
                performSaveOtherQuestionRespSucc((QuestionResults) resData);
                break;
            default:break;
        }
    }

    private void performSaveOtherQuestionRespSucc(QuestionResults qr) {
        // Result code 1 leads to the finish dialog; any other code shows a failure toast and logs
        // the result and error details.
        if (qr.getResultCode() == 1) {
            performAnswerFinish();
        } else {
            ToastUtils.showShort("提交失败");
            LogUtils.i("TTT", "qr.getResultCode() : " + qr.getResultCode());
            LogUtils.i("TTT", "qr.getErrCode() : " + qr.getErrCode());
            LogUtils.i("TTT", "qr.getErrDesc() : " + qr.getErrDesc());
        }
    }

    private void performSaveFirstQuestionRespSucc(QuestionResults qr) {
        // Code 1 with no follow-up list finishes the questionnaire, and code 1 with a non-empty
        // list switches the screen to the follow-ups. Anything else, including code 1 with an
        // empty list, shows the failure toast.
        int rc = qr.getResultCode();
        if (rc == 1 && qr.getResultsAll() == null) {
            performAnswerFinish();
        } else if (rc == 1 && qr.getResultsAll() != null && qr.getResultsAll().size() > 0) {
            currentQuestionFlag = 1;
            formatOtherQuestion(qr.getResultsAll());
            displayOtherQuestion();
        } else {
            ToastUtils.showShort("提交失败!");
        }
    }

    // 处理答卷完成事件
    private void performAnswerFinish() { // 显示一个自动倒数的对话框
        // Every way of dismissing the dialog, whether by countdown or by cancelling (it is
        // cancelable), goes through this listener and navigates to the head page.
        CountDownDialog myDialog = new CountDownDialog(getActivity(), R.style.DialogStyle);
        myDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 跳转至首页
                FragmentUtil.to(getActivity(), new EinsuHeadPageFragmentNew());
            }
        });
        myDialog.show();
    }

    /**
     * An inner class, so it can use the fragment's activity for the screen size and the UI thread.
     */
    class CountDownDialog extends Dialog {
        private TextView tvSecond;
        /**
         * The first tick runs at once and shows 9; the tick about nine seconds later reaches 0 and
         * dismisses the dialog.
         */
        private int currentSecond = 10;

        private Timer timer = new Timer();

        /**
         * Sets no content view and no tvSecond; only the themed constructor below prepares the
         * dialog for show().
         */
        public CountDownDialog(Context context) {
            super(context);
        }

        public CountDownDialog(Context context, int theme) {
            super(context, theme);
            setContentView(R.layout.einsu_satisfy_dialog);
            tvSecond = (TextView) findViewById(R.id.tv_second);

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            Window window = getWindow();
            // Sizes the window to 10/16 of the screen width and half its height, e.g. 1080x1920
            // gives 675x960 with integer division.
            window.setLayout(dm.widthPixels * 10 / 16, dm.heightPixels / 2);
            setCancelable(true);
            setCanceledOnTouchOutside(false);
        }

        @Override
        public void show() {
            super.show();
            // Ticks run on the Timer's own thread and every second hand their work to the UI
            // thread. A cancelled Timer cannot schedule again, so each dialog instance counts down
            // only once.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refreshSecondDisplay();
                }
            }, 0, 1000);
        }

        @Override
        public void dismiss() {
            // Stops further ticks before the dialog goes away, whether it is dismissed by the
            // countdown or by the user.
            timer.cancel();
            super.dismiss();
        }

        private void refreshSecondDisplay() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The decrement runs on the UI thread, so the counter is changed on only one
                    // thread.
                    currentSecond--;
                    if (currentSecond < 1) {
                        dismiss();
                        timer.cancel();
                    } else {
                        tvSecond.setText(currentSecond + "");
                    }
                }
            });
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        // Any failed request, whatever its tag, closes the progress dialog and shows the same
        // toast.
        super.onResponsFailed(actionTag, message);
        LogUtils.i("TTT", "onResponsFailed : " + message);
        ProgressDialogUtils.dismiss();

        ToastUtils.showLong("请求失败！");
    }

    @Override
    public void onResponsFinished(int actionTag) {
        super.onResponsFinished(actionTag);
        LogUtils.i("TTT", "onResponsFinished : " + actionTag);
        // Closes the progress dialog that the request for this tag opened.
        ProgressDialogUtils.dismiss();
    }

    /**
     * Holds one question: its text, an id taken from its first option, and the server's option
     * list.
     */
    private static class QuestionItem {
        private String questionDesc;
        private String questionId;
        private List<OptionsBO> options;

        public String getQuestionDesc() {
            return questionDesc;
        }

        public void setQuestionDesc(String questionDesc) {
            this.questionDesc = questionDesc;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public List<OptionsBO> getOptions() {
            return options;
        }

        public void setOptions(List<OptionsBO> options) {
            this.options = options;
        }
    }



}
