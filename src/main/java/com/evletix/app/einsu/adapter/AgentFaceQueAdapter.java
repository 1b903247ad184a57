/*
 * Renders a list of questionnaire items followed by one extra trailing row inflated from a
 * signature layout. Each question row shows a zero-padded number with the prompt, then either a
 * radio group built from "@"-separated options or a free-text field, depending on the question
 * type. Answers live in answerCheckMap, keyed by list position, so a recycled row can restore its
 * selection or typed text when rebound. Picking a radio option also notifies the optional
 * IOnItemAnswerChangerListener. setDatas does not clear answerCheckMap, so stored answers stay
 * tied to positions rather than to questions.
 */
package com.evletix.app.einsu.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.core.SignatureAPI;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.intserv.einsu.questionnaire.bmodel.OnlineFaceQABO;

import java.util.HashMap;
import java.util.List;

public class AgentFaceQueAdapter extends BaseAdapter {
    private Context mContext;
    private List<OnlineFaceQABO> mDatas;
    /**
     * Options are labelled by index into this array, so a single-choice question can show at most
     * eight options before letterTip[i] runs out.
     */
    private String[] letterTip = {"A", "B", "C", "D", "E", "F", "G", "H"};
    private SignatureAPI mSignApi;
    // 存储选中的答案
    private HashMap<Integer, String> answerCheckMap = new HashMap<Integer, String>();

    public AgentFaceQueAdapter(Context context, List<OnlineFaceQABO> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setDatas(List<OnlineFaceQABO> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One row is added for the trailing signature item, so three questions give four rows, and
        // position 3 is the signature row. A null list gives no rows at all.
        return mDatas == null ? 0 : mDatas.size() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the list size is the trailing signature row (type 0), and every
        // other position is a question (type 1). The two types keep ListView from handing a
        // signature view to a question row for reuse.
        return position == mDatas.size() ? 0 : 1;
    }

    @Override
    public Object getItem(int position) {
        // Only positions below mDatas.size() map to a question; the trailing signature position
        // has no list entry.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                // The signature row is inflated fresh on every call and ignores convertView, so it
                // keeps no ViewHolder.
                convertView = View.inflate(mContext, R.layout.einsu_agent_face_question_sign_item, null);
                break;

            case 1:
                final OnlineFaceQABO onlineFaceQABO = mDatas.get(position);
                ViewHolder viewHolder;
                // A new row builds its ViewHolder once and stores it in the view's tag, and a
                // recycled row reads the holder back from that tag.
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.einsu_agent_face_question_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.TvQuestion = (TextView) convertView.findViewById(R.id.tv_question);
                    viewHolder.RgAnswers = (RadioGroup) convertView.findViewById(R.id.rg_answers);
                    viewHolder.EtAnswer = (EditText) convertView.findViewById(R.id.et_answer);
                    viewHolder.LlQuestionItem = (LinearLayout) convertView.findViewById(R.id.ll_question_item);
                    convertView.setTag(viewHolder);// 添加完毕
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                String tipStr;
                // The display number is one-based and padded to two digits, so position 0 shows
                // "01" and position 11 shows "12".
                int tip = position + 1;
                if (tip < 10) {
                    tipStr = "0" + tip;
                } else {
                    tipStr = tip + "";
                }
                viewHolder.TvQuestion.setText(tipStr + " " + onlineFaceQABO.getQuestionnaireDesc());
                // 单选
                if (onlineFaceQABO.getQuestionnaireType() == 1) {
                    onlineFaceQABO.getCorectAnswers();
                    // With no stored answer the sentinel "-" is used, which matches no option
                    // unless an option's text is exactly "-", so every button starts unchecked.
                    String answerCheck = answerCheckMap.get(position);// 选中的答案 默认答案
                    if (answerCheck == null) {
                        answerCheck = "-";
                    }
                    LogUtils.e("zmlposition", position);
                    // An answers string such as "Yes@No" becomes two buttons labelled "A Yes" and
                    // "B No".
                    String[] answersArray = onlineFaceQABO.getAnswers().split("@");
                    // 复用的视图仍带着上一个位置的监听，重建选项前先移除
                    viewHolder.RgAnswers.setOnCheckedChangeListener(null);
                    // 清空之前绘制的radiobutton
                    viewHolder.RgAnswers.removeAllViews();
                    // Visibility is set on both widgets every time because a recycled row may last
                    // have shown the other question type.
                    viewHolder.RgAnswers.setVisibility(View.VISIBLE);
                    viewHolder.EtAnswer.setVisibility(View.GONE);
                    for (int i = 0; i < answersArray.length; i++) {
                        RadioButton rb = new RadioButton(mContext);
                        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        // The first option gets the smaller left margin, and later options are
                        // spaced further apart on the same line.
                        if (i == 0) {
                            // 指定外边框值
                            layoutParams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_30_dip), 0, 0, 0);
                        } else {
                            // 指定外边框值
                            layoutParams.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_150_dip), 0, 0, 0);
                        }
                        // The transparent button drawable hides the default radio circle, and the
                        // checkbox_selected image drawn on the left takes its place.
                        rb.setButtonDrawable(mContext.getResources()
                                .getDrawable(android.R.color.transparent));
                        rb.setLayoutParams(layoutParams);
                        rb.setText(letterTip[i] + " " + answersArray[i]);
                        rb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_selected, 0, 0, 0);
                        rb.setCompoundDrawablePadding(10);
                        rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_10_dip));
                        viewHolder.RgAnswers.addView(rb);
                        // The saved answer is compared with the option text without its letter
                        // prefix, which matches what the listener stores. Checks are restored
                        // while the group's listener is still null, so restoring a selection does
                        // not fire onCheckedChanged or call back to the outer listener.
                        if (answersArray[i].equals(answerCheck)) {
                            rb.setChecked(true);
                        } else {
                            rb.setChecked(false);
                        }
                    }
                    // The listener is attached only after all buttons are rebuilt and restored, so
                    // it reacts only to the user's own selections.
                    viewHolder.RgAnswers.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            RadioButton checkButton = (RadioButton) group.findViewById(checkedId);
                            // Strips the letter prefix, so "B Yes" stores "Yes". The whole option
                            // text after the prefix is kept, so the stored value matches the rebind
                            // check.
                            String buttonText = checkButton.getText().toString();
                            String answerCheck = buttonText.substring(buttonText.indexOf(" ") + 1);
                            // The answer is stored under the adapter position captured at bind
                            // time, and it replaces any earlier choice for that question.
                            answerCheckMap.put(position, answerCheck);
                            LogUtils.e("zmlposition", position);
                            // The outer listener is optional and is told only about radio
                            // selections, never about typed text.
                            if (onItemAnswerChangerListener != null) {
                                onItemAnswerChangerListener.onItemAnswerClick(position, answerCheck);
                            }
                        }
                    });
                } else {// 问答题
                    // Any type other than 1 is treated as a free-text question.
                    viewHolder.RgAnswers.setVisibility(View.GONE);
                    viewHolder.EtAnswer.setVisibility(View.VISIBLE);
                    // The watcher from an earlier bind is kept in the EditText's tag. It is
                    // removed before setText, because otherwise setText would write this row's
                    // text into the previous position's map entry.
                    if (viewHolder.EtAnswer.getTag() instanceof TextWatcher) {
                        viewHolder.EtAnswer.removeTextChangedListener((TextWatcher) viewHolder.EtAnswer.getTag());
                    }
                    String answerText = answerCheckMap.get(position);
                    // A question with no stored text shows an empty field instead of the text left
                    // over from a recycled row.
                    viewHolder.EtAnswer.setText(answerText == null ? "" : answerText);
                    TextWatcher answerWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Each edit overwrites the whole stored answer for this position with
                            // the field's current text.
                            answerCheckMap.put(position, s.toString());
                        }
                    };
                    // The watcher is added only after setText, so restoring the saved text does
                    // not count as an edit. It is also kept in the tag so the next bind can remove
                    // it.
                    viewHolder.EtAnswer.addTextChangedListener(answerWatcher);
                    viewHolder.EtAnswer.setTag(answerWatcher);
                }

                break;
            default:
                break;
        }
        return convertView;
    }

    // 刷新展示答案Item的监听
    private IOnItemAnswerChangerListener onItemAnswerChangerListener;

    /**
     * Caches the row's child views so that rebinding a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView TvQuestion;
        RadioGroup RgAnswers;
        EditText EtAnswer;
        LinearLayout LlQuestionItem;
    }

    public void setIOnItemAnswerChangerListener(IOnItemAnswerChangerListener onItemAnswerChangerListener) {
        this.onItemAnswerChangerListener = onItemAnswerChangerListener;
    }

    /**
     * Implemented by the host to react when a single-choice answer changes. It receives the row
     * position and the option text without its letter prefix.
     */
    public interface IOnItemAnswerChangerListener {
        public void onItemAnswerClick(int position, String answerCheck);
    }
}
