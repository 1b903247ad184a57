package com.evletix.app.einsu.fragment.apply;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.utils.dedicated.CheckOrganTool;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyNoticeBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述: 投保预览
 */
@NBSInstrumented
public class EinsuInsurePreviewFragment extends EinsuCommonBaseFragment
        implements View.OnClickListener {

    private ApplyBO mApplyBo;
    private BaseApplication app;

    /**
     * Holds one customer's notices, grouped by subject in subJList.
     */
    public static class NoticeBox {
        private String customerName;
        private String customerType;
        private Integer noticeCate;

        private List<NoticeSubject> subJList;

        public NoticeBox(String customerName, String customerType, Integer noticeCate) {
            this.customerName = customerName;
            this.customerType = customerType;
            this.noticeCate = noticeCate;
        }

        public String getCustomerName() {
            return customerName;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public String getCustomerType() {
            return customerType;
        }

        public void setCustomerType(String customerType) {
            this.customerType = customerType;
        }

        public Integer getNoticeCate() {
            return noticeCate;
        }

        public void setNoticeCate(Integer noticeCate) {
            this.noticeCate = noticeCate;
        }

        public List<NoticeSubject> getSubJList() {
            return subJList;
        }

        public void setSubJList(List<NoticeSubject> subJList) {
            this.subJList = subJList;
        }
    }

    /**
     * Groups the notice items of one subject code. Sorting uses the code's numeric value.
     */
    public static class NoticeSubject implements Comparable<NoticeSubject> {
        private String subjectCode;
        private List<ApplyNoticeBO> noticeItems;

        public String getSubjectCode() {
            return subjectCode;
        }

        public void setSubjectCode(String subjectCode) {
            this.subjectCode = subjectCode;
        }

        public List<ApplyNoticeBO> getNoticeItems() {
            return noticeItems;
        }

        public void setNoticeItems(List<ApplyNoticeBO> noticeItems) {
            this.noticeItems = noticeItems;
        }

        @Override
        public int compareTo(NoticeSubject another) {
            // Both codes must parse as integers, otherwise parseInt throws NumberFormatException.
            // Order is numeric, not textual, so "2" sorts before "10".
            int subjCode = Integer.parseInt(this.subjectCode);
            int anoSubjCode = Integer.parseInt(another.subjectCode);

            return subjCode > anoSubjCode ? 1 :
                    subjCode < anoSubjCode ? -1 : 0;
        }

        @Override
        public boolean equals(Object o) {
            // Equality uses the code string, while ordering uses its numeric value. So "01" and
            // "1" compare as 0 but are not equal.
            NoticeSubject ns = (NoticeSubject) o;
            return this.subjectCode.equals(ns.getSubjectCode());
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.i("TTT", "EinsuInsurePreviewFragment onDestroy!");
        finalizeData();
        super.onDestroy();
    }

    /**
     * Walks the whole view tree. Spinners, radio buttons, edit texts and check boxes are made
     * non-focusable and non-clickable, and spinners and edit texts also get the no-edit
     * background.
     */
    private void setAllEditableViewToEnable(ViewGroup root) {
        int count = root.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = root.getChildAt(i);
            // Input widgets are matched before the ViewGroup check. A Spinner is itself a
            // ViewGroup, so this keeps the recursion from entering it.
            if (child instanceof Spinner ||
                    child instanceof RadioButton ||
                    child instanceof EditText ||
                    child instanceof CheckBox) {
                child.setFocusable(false);
                child.setClickable(false);

                if (child instanceof Spinner ||
                        child instanceof EditText) {
                    child.setBackgroundDrawable(getResources().getDrawable(R.drawable.contract_common_no_edit));
                }
            } else {
                if (child instanceof ViewGroup) {
                    setAllEditableViewToEnable((ViewGroup) child);
                }
            }
        }
    }

    /**
     * Fills one notice item view from an ApplyNoticeBO. One binder can serve many questions, and
     * composite binders call NOTICE_DATA_BINDER_YN and then fill their own edit texts.
     */
    public abstract static class NoticeDataBinder {
        public abstract void bindData(View noticeItemView, ApplyNoticeBO bo);

        /**
         * Ids map by position to fill1..fill7, so the first id gets fill1. More than seven ids
         * would index past the array. Ids whose view is missing are skipped.
         */
        protected void bindDataToEditTexts(View noticeItemView, ApplyNoticeBO bo, int... ids) {
            String[] fills = new String[]{
                    bo.getFill1(),
                    bo.getFill2(),
                    bo.getFill3(),
                    bo.getFill4(),
                    bo.getFill5(),
                    bo.getFill6(),
                    bo.getFill7()
            };

            for (int i = 0; i < ids.length; i++) {
                EditText et = (EditText) (noticeItemView.findViewById(ids[i]));

                if (et != null) {
                    et.setText(fills[i]);
                }
            }
        }

    }

    private final NoticeDataBinder NOTICE_DATA_BINDER_YN;

    private final NoticeDataBinder NOTICE_DATA_BINDER_ET_YN;

    private final NoticeDataBinder NOTICE_DATA_BINDER_ET;

    /**
     * Keys must match the question number string exactly, for example "10a". Questions without an
     * entry have no binder here.
     */
    private HashMap<String, NoticeDataBinder> mHNDataBinders;       // 健康告知问题绑定器。key是题目编号。

    private void initHealthNoticeDataBinders() {
        // Several keys share one binder instance. A change to a shared binder affects every
        // question mapped to it.
        mHNDataBinders.put("1a", NOTICE_DATA_BINDER_ET);
        mHNDataBinders.put("1b", NOTICE_DATA_BINDER_ET);
        mHNDataBinders.put("1c", new NoticeDataBinder() {
            @Override
            public void bindData(View noticeItemView, ApplyNoticeBO bo) {
                EditText etStatus = findView(noticeItemView, R.id.et_notice_fill1),
                        etWeight = findView(noticeItemView, R.id.et_notice_fill2);

                // Splits fill1 at its first digit. The part before the digit is the status and the
                // rest is the weight. For example, "abc65" gives status "abc" and weight "65".
                // With no digit, all of fill1 is the status and the weight is "". A blank fill1
                // leaves both fields as they were.
                if (!StringUtils.isTrimEmpty(bo.getFill1())) {
                    int firstNumIndex = -1;             // 数字在结果字符串中首次出现的下标。如果没有数字，该值是-1.
                    for (int i = 0; i < bo.getFill1().length(); i++) {
                        Character c = bo.getFill1().charAt(i);

                        if (Character.isDigit(c)) {
                            // No digit comes before position i, so indexOf finds this same
                            // position.
                            firstNumIndex = bo.getFill1().indexOf(c.toString());
                            break;
                        }
                    }

                    String weight = "",
                            status;

                    if (firstNumIndex == -1) {
                        status = bo.getFill1();
                    } else {
                        weight = bo.getFill1().substring(firstNumIndex, bo.getFill1().length());
                        status = bo.getFill1().substring(0, firstNumIndex);
                    }

                    etStatus.setText(status);
                    etWeight.setText(weight);
                }
            }
        });
        mHNDataBinders.put("1d", NOTICE_DATA_BINDER_ET);
        mHNDataBinders.put("2a", new NoticeDataBinder() {
            @Override
            public void bindData(View noticeItemView, ApplyNoticeBO bo) {
                NOTICE_DATA_BINDER_YN.bindData(noticeItemView, bo);
                bindDataToEditTexts(noticeItemView, bo, R.id.et_notice_fill1,
                        R.id.et_notice_fill2, R.id.et_notice_fill3, R.id.et_notice_fill4);
            }
        });
        mHNDataBinders.put("3a", new NoticeDataBinder() {
            @Override
            public void bindData(View noticeItemView, ApplyNoticeBO bo) {
                NOTICE_DATA_BINDER_YN.bindData(noticeItemView, bo);
                bindDataToEditTexts(noticeItemView, bo, R.id.et_notice_fill1,
                        R.id.et_notice_fill2, R.id.et_notice_fill3);
            }
        });
        mHNDataBinders.put("3b", new NoticeDataBinder() {
            @Override
            public void bindData(View noticeItemView, ApplyNoticeBO bo) {
                NOTICE_DATA_BINDER_YN.bindData(noticeItemView, bo);
                bindDataToEditTexts(noticeItemView, bo, R.id.et_notice_fill1,
                        R.id.et_notice_fill2, R.id.et_notice_fill3, R.id.et_notice_fill4,
                        R.id.et_notice_fill5, R.id.et_notice_fill6);

                // This must run after bindDataToEditTexts. The fill6 field is first set from fill6
                // and then replaced with the notes.
                TextView tv = (TextView) noticeItemView.findViewById(R.id.et_notice_fill6);
                tv.setText(bo.getNotes());
            }
        });
        mHNDataBinders.put("3c", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("4a", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("4b", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("5a", NOTICE_DATA_BINDER_ET_YN);
        mHNDataBinders.put("6a", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("7a", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("7b", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("7c", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("7d", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("7e", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("7f", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("7g", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("7h", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("7i", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("7j", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("7k", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("7l", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("7m", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("8a", NOTICE_DATA_BINDER_ET_YN);
        mHNDataBinders.put("8b", NOTICE_DATA_BINDER_ET_YN);
        mHNDataBinders.put("9a", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("9b", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("9c", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("10a", NOTICE_DATA_BINDER_ET_YN);
        mHNDataBinders.put("10b", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("10c", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("10d", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("11a", NOTICE_DATA_BINDER_ET_YN);
        mHNDataBinders.put("11b", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("11c", NOTICE_DATA_BINDER_YN);
        mHNDataBinders.put("13a", NOTICE_DATA_BINDER_ET);
    }

    /**
     * Keys are matched as exact strings. The same number, such as "1a", can map to a different
     * binder here than in the health map.
     */
    private HashMap<String, NoticeDataBinder> mFNDataBinders;       // 财务告知问题绑定器。key是题目编号。

    private void initFinanceNoticeDataBinders() {
        mFNDataBinders.put("1a", new NoticeDataBinder() {
            @Override
            public void bindData(View noticeItemView, ApplyNoticeBO bo) {
                bindDataToEditTexts(noticeItemView, bo, R.id.et_notice_fill1,
                        R.id.et_notice_fill2);
            }
        });
        mFNDataBinders.put("1b", new NoticeDataBinder() {
            @Override
            public void bindData(View noticeItemView, ApplyNoticeBO bo) {
                if (bo.getFill1() != null) {
                    // fill1 holds comma-separated codes. Each code checks the box tagged "cb" plus
                    // that code, so "1,3" checks cb1 and cb3. Codes are not trimmed, so "1, 3"
                    // looks for "cb 3". Codes with no matching box are ignored.
                    String[] cbDatas = bo.getFill1().split(",");
                    for (String cbData : cbDatas) {
                        String cbTag = "cb" + cbData;
                        CheckBox cb = (CheckBox) noticeItemView.findViewWithTag(cbTag);
                        if (cb != null) {
                            cb.setChecked(true);
                        }
                    }
                }
                String fill3 = bo.getFill3();
                // Any non-empty fill3 checks rb_one_bt7, whatever its value.
                if (!StringUtils.isEmpty(fill3)) {
                    CheckBox cb7 = (CheckBox) noticeItemView.findViewById(R.id.rb_one_bt7);
                    cb7.setChecked(true);
                }

                EditText et = findView(noticeItemView, R.id.et_notice_fill);
                et.setText(bo.getFill2());
            }
        });
        mFNDataBinders.put("2a", new NoticeDataBinder() {
            @Override
            public void bindData(View noticeItemView, ApplyNoticeBO bo) {
                String f6 = bo.getFill6();
                // fill6 of "N" (any case) checks only cb_notice_1. In that case fill3 to fill5 and
                // the text field are left untouched.
                if (!StringUtils.isTrimEmpty(f6) &&
                        f6.equalsIgnoreCase("N")) {
                    CheckBox cb = findView(noticeItemView, R.id.cb_notice_1);
                    cb.setChecked(true);
                } else {
                    // Matched by position: fill3, fill4 and fill5 map to cb_notice_2, 3 and 4.
                    // Each box is checked only for "Y" in any case.
                    String[] fills = new String[]{bo.getFill3(), bo.getFill4(), bo.getFill5()};
                    int[] cbResIds = new int[]{R.id.cb_notice_2, R.id.cb_notice_3, R.id.cb_notice_4};

                    for (int i = 0; i < fills.length; i++) {
                        String fill = fills[i];
                        if (!StringUtils.isTrimEmpty(fill) &&
                                fill.equalsIgnoreCase("Y")) {
                            CheckBox cb = findView(noticeItemView, cbResIds[i]);
                            cb.setChecked(true);
                        }
                    }

                    EditText et = findView(noticeItemView, R.id.et_notice_fill);
                    et.setText(bo.getFill7());
                }
            }
        });
        mFNDataBinders.put("3a", NOTICE_DATA_BINDER_YN);
        mFNDataBinders.put("4a", NOTICE_DATA_BINDER_ET_YN);
        mFNDataBinders.put("5a", NOTICE_DATA_BINDER_YN);
        mFNDataBinders.put("6a", NOTICE_DATA_BINDER_ET_YN);
        mFNDataBinders.put("6b", NOTICE_DATA_BINDER_YN);
        mFNDataBinders.put("6c", NOTICE_DATA_BINDER_ET_YN);
        mFNDataBinders.put("7a", NOTICE_DATA_BINDER_YN);
        mFNDataBinders.put("7b", NOTICE_DATA_BINDER_YN);
        mFNDataBinders.put("8a", NOTICE_DATA_BINDER_ET_YN);
        mFNDataBinders.put("8b", (new NoticeDataBinder() {
            @Override
            public void bindData(View noticeItemView, ApplyNoticeBO bo) {
                NOTICE_DATA_BINDER_YN.bindData(noticeItemView, bo);
                bindDataToEditTexts(noticeItemView, bo, R.id.et_notice_fill1,
                        R.id.et_notice_fill2, R.id.et_notice_fill3);
            }
        }));
        mFNDataBinders.put("9a", NOTICE_DATA_BINDER_ET_YN);
        mFNDataBinders.put("9b", new NoticeDataBinder() {
            @Override
            public void bindData(View noticeItemView, ApplyNoticeBO bo) {
                NOTICE_DATA_BINDER_YN.bindData(noticeItemView, bo);
                bindDataToEditTexts(noticeItemView, bo, R.id.et_notice_fill1,
                        R.id.et_notice_fill2, R.id.et_notice_fill3);
            }
        });
        mFNDataBinders.put("10a", NOTICE_DATA_BINDER_ET_YN);
        mFNDataBinders.put("11a", NOTICE_DATA_BINDER_ET_YN);
    }

    /**
     * Returns true as soon as any product's exempt is exactly "N". The check is case-sensitive. An
     * empty product list gives false.
     */
    private boolean isContainUnHMProduct() {
        List<ApplyProductBO> list = mApplyBo.getDetail().getProductList();
        for (int i = 0; i < list.size(); i++) {
            ApplyProductBO productBO = list.get(i);
            String exempt = productBO.getExempt();
            if (!StringUtils.isEmpty(exempt) && exempt.equals("N")) return true;
        }
        return false;
    }

    /**
     * 机构省级代码为130时显示提示文字
     */
    private void controlApplyAccreditDeclareTextVisibility() {
        // Reads the agent from the application's global data under "ApplyAgentBO". That entry must
        // be set before this runs.
        ApplyAgentBO mAgent = (ApplyAgentBO) app.getGlobalData("ApplyAgentBO");
        String organId = mAgent.getOrganId();
        // Only the first-level organ code "130" shows the notice. For any other code the view
        // keeps its layout visibility.
        if (CheckOrganTool.getFirstOrganId(organId).equals("130")) {
            initApplyAccreditDeclareText();
        }
    }

    private void initApplyAccreditDeclareText() {
        // The container is made visible before its text is styled and sized.
        findView(R.id.include_tv).setVisibility(View.VISIBLE);

        TextView text = findView(R.id.tv_text);
        String str = "温馨提示：广西保险行业协会提示您，您可以通过广西保险销售从业人员信息理系统（网 址 ：http://113.16.194.239/GXLSIP/LSIPWeb_GX_Query_index）或扫描销售人员执业证书二维码查询销售人员信息，保障您的知情权。";
        int indexOfOne = str.indexOf("：");
        int indexOfTwo = str.indexOf("（");
        int indexOfThree = str.indexOf("）");
        SpannableString spanStr = new SpannableString(str);
        // Both spans depend on the full-width "：", "（" and "）" in the text above. Red runs from
        // the start through the colon. Gray covers the bracketed part, both brackets included. If
        // the text is reworded without these characters, indexOf returns -1 and the span bounds go
        // wrong.
        spanStr.setSpan(new ForegroundColorSpan(Color.RED), 0, indexOfOne + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //前景色
        spanStr.setSpan(new ForegroundColorSpan(Color.GRAY), indexOfTwo, indexOfThree + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ViewGroup.LayoutParams params = text.getLayoutParams();
        // The text is 93% of the screen width, truncated to an int. For example, a 1080 px screen
        // gives 1004 px.
        params.width = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.93);
        text.setLayoutParams(params);
        text.setText(spanStr);
    }

}
