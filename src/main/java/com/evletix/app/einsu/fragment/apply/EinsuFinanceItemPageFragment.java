package com.evletix.app.einsu.fragment.apply;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.TPBaseFragment;
import com.evletix.app.einsu.constant.GlobalRecord;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyNoticeBO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 财务告知页：一位客户（投保人或被保人）的财务告知询问事项，由EinsuFinanceInforFragment按客户分页。
 * 参数financeNoticeACB为该客户；其告知列表中告知类别为2的事项按告知编号分组显示
 * （GlobalRecord.financeProblem中的布局），答案写回同一列表。
 */
public class EinsuFinanceItemPageFragment extends TPBaseFragment {

	private static final int NOTICE_CATE = 2;

	/** yes / no only */
	private static final int TYPE_YN = 3;
	/** yes / no; a "yes" needs et_notice_fill (fill1) */
	private static final int TYPE_ET_YN = 4;
	/** yes / no; a "yes" needs et_notice_fill1 (fill1), further fills et_notice_fill2.. */
	private static final int TYPE_YN_FILLS = 5;
	/** 年收入 (fill1) and 家庭年收入 (fill2), both required */
	private static final int TYPE_INCOME = 7;
	/** 收入来源: boxes cb1..cb6 joined in fill1, 其他 (rb_one_bt7) in fill3 with its text in fill2 */
	private static final int TYPE_INCOME_SOURCE = 8;
	/** 主要资产: 无 (cb_notice_1) is fill6 "N"; 房产, 汽车, 其他 are fill3..fill5 "Y", 其他's text fill7 */
	private static final int TYPE_ASSETS = 9;

	/**
	 * Answer type of each question, keyed by subject code plus item code, as the preview binds
	 * them (EinsuInsurePreviewFragment's finance binders).
	 */
	private static final Map<String, Integer> ITEM_TYPES = new HashMap<String, Integer>();

	static {
		ITEM_TYPES.put("1a", TYPE_INCOME);
		ITEM_TYPES.put("1b", TYPE_INCOME_SOURCE);
		ITEM_TYPES.put("2a", TYPE_ASSETS);
		ITEM_TYPES.put("3a", TYPE_YN);
		ITEM_TYPES.put("4a", TYPE_ET_YN);
		ITEM_TYPES.put("5a", TYPE_YN);
		ITEM_TYPES.put("6a", TYPE_ET_YN);
		ITEM_TYPES.put("6b", TYPE_YN);
		ITEM_TYPES.put("6c", TYPE_ET_YN);
		ITEM_TYPES.put("7a", TYPE_YN);
		ITEM_TYPES.put("7b", TYPE_YN);
		ITEM_TYPES.put("8a", TYPE_ET_YN);
		ITEM_TYPES.put("8b", TYPE_YN_FILLS);
		ITEM_TYPES.put("9a", TYPE_ET_YN);
		ITEM_TYPES.put("9b", TYPE_YN_FILLS);
		ITEM_TYPES.put("10a", TYPE_ET_YN);
		ITEM_TYPES.put("11a", TYPE_ET_YN);
	}

	/** Subject of the debt questions. */
	private static final String SUBJECT_DEBT = "7";

	private static final int[] FILL_IDS = new int[]{R.id.et_notice_fill1, R.id.et_notice_fill2,
			R.id.et_notice_fill3, R.id.et_notice_fill4, R.id.et_notice_fill5, R.id.et_notice_fill6};

	private ApplyCustomerBO mCustomer;
	/** Copies of all the customer's notices; this page answers those of category 1. */
	private List<ApplyNoticeBO> mNotices = new ArrayList<ApplyNoticeBO>();
	/** The item view of each shown notice; empty while the page has no view. */
	private Map<ApplyNoticeBO, View> mItemViews = new LinkedHashMap<ApplyNoticeBO, View>();
	/** Subject codes in display order, for the prompt's item number. */
	private List<String> mSubjectOrder = new ArrayList<String>();
	private String mPrompt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mCustomer = (ApplyCustomerBO) args.getSerializable(GlobalRecord.FINANCE_NOTICE_ACB);
		}
		if (mCustomer != null && mCustomer.getNoticeList() != null) {
			for (ApplyNoticeBO bo : mCustomer.getNoticeList()) {
				mNotices.add(copy(bo));
			}
		}
	}

	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.einsu_finance_item_page, container, false);
		TextView tvCustomer = (TextView) view.findViewById(R.id.tv_notice_customer);
		tvCustomer.setText(getCustomerText() + "的财务告知询问事项");
		LinearLayout llPage = (LinearLayout) view.findViewById(R.id.einsu_finance_page);
		CheckBox cbAllNo = (CheckBox) view.findViewById(R.id.cb_all_no);

		mItemViews.clear();
		mSubjectOrder.clear();
		Map<String, List<ApplyNoticeBO>> subjects = groupBySubject();
		int order = 0;
		for (Map.Entry<String, List<ApplyNoticeBO>> entry : subjects.entrySet()) {
			String subjectCode = entry.getKey();
			int layoutRes = layoutOf(subjectCode);
			if (layoutRes == 0) {
				continue;
			}
			View subjView = inflater.inflate(layoutRes, llPage, false);
			for (ApplyNoticeBO bo : entry.getValue()) {
				View itemView = subjView.findViewWithTag(bo.getItemCode());
				if (itemView != null) {
					itemView.setVisibility(View.VISIBLE);
					writeItem(itemView, bo);
					mItemViews.put(bo, itemView);
				}
			}
			order++;
			mSubjectOrder.add(subjectCode);
			TextView tvOrder = (TextView) subjView.findViewById(R.id.order);
			if (tvOrder != null) {
				tvOrder.setText(order + ".");
			}
			llPage.addView(subjView);
		}
		if (mItemViews.isEmpty()) {
			TextView tvNone = new TextView(getActivity());
			tvNone.setPadding(20, 20, 20, 20);
			tvNone.setText("无需告知的事项");
			llPage.addView(tvNone);
		}

		cbAllNo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					for (View itemView : mItemViews.values()) {
						RadioGroup rg = (RadioGroup) itemView.findViewById(R.id.rg_yn);
						if (rg != null) {
							rg.check(R.id.rb_no);
						}
					}
				}
			}
		});
		return view;
	}

	@Override
	public void onDestroyView() {
		// The pager drops the views of far pages; their answers are kept for getAnswer.
		readViews();
		mItemViews.clear();
		super.onDestroyView();
	}

	/**
	 * The customer's notices with this page's answers, or null when a question of category 1 is
	 * not answered; getPromptInformation then tells which.
	 */
	public List<ApplyNoticeBO> getAnswer() {
		readViews();
		mPrompt = null;
		Map<String, List<ApplyNoticeBO>> subjects = groupBySubject();
		int order = 0;
		for (Map.Entry<String, List<ApplyNoticeBO>> entry : subjects.entrySet()) {
			if (layoutOf(entry.getKey()) == 0) {
				continue;
			}
			order++;
			for (ApplyNoticeBO bo : entry.getValue()) {
				String problem = checkItem(bo);
				if (problem != null) {
					mPrompt = "请完成" + getCustomerText() + "的财务告知第" + order + "项" + problem;
					return null;
				}
			}
		}
		List<ApplyNoticeBO> answer = new ArrayList<ApplyNoticeBO>();
		for (ApplyNoticeBO bo : mNotices) {
			answer.add(copy(bo));
		}
		return answer;
	}

	public String getPromptInformation() {
		if (StringUtils.isEmpty(mPrompt)) {
			return "请完成" + getCustomerText() + "的财务告知";
		}
		return mPrompt;
	}

	/**
	 * 收入告知确认：填写了年收入时，请客户确认所填收入；未填写时为空串
	 */
	public String getShouRuInfor() {
		readViews();
		for (ApplyNoticeBO bo : mNotices) {
			if (isThisCate(bo) && "1".equals(bo.getSubjectCode()) && "a".equals(bo.getItemCode())
					&& !StringUtils.isEmpty(bo.getFill1())) {
				String family = StringUtils.isEmpty(bo.getFill2()) ? "" : "，家庭年收入为" + bo.getFill2() + "万元";
				return getCustomerText() + "告知的年收入为" + bo.getFill1() + "万元" + family + "，请确认是否如实告知？";
			}
		}
		return "";
	}

	/**
	 * 负债告知确认：负债询问事项中有回答“是”的，请客户确认；否则为空串
	 */
	public String getFuZhaiInfor() {
		readViews();
		for (ApplyNoticeBO bo : mNotices) {
			if (isThisCate(bo) && SUBJECT_DEBT.equals(bo.getSubjectCode()) && "Y".equalsIgnoreCase(bo.getYesNo())) {
				return getCustomerText() + "在财务告知中告知了负债或信用情况，请确认是否如实告知？";
			}
		}
		return "";
	}

	private static boolean isThisCate(ApplyNoticeBO bo) {
		return bo.getNoticeCate() != null && bo.getNoticeCate() == NOTICE_CATE;
	}

	/**
	 * Returns null when the question is answered, else what is missing.
	 */
	private String checkItem(ApplyNoticeBO bo) {
		Integer type = ITEM_TYPES.get(bo.getSubjectCode() + bo.getItemCode());
		if (type == null) {
			// A question with no known form has no entry view here and is left as it came.
			return null;
		}
		switch (type) {
			case TYPE_INCOME:
				if (StringUtils.isEmpty(bo.getFill1()) || StringUtils.isEmpty(bo.getFill2())) {
					return "（请填写年收入和家庭年收入）";
				}
				return null;
			case TYPE_INCOME_SOURCE:
				if (StringUtils.isEmpty(bo.getFill1()) && StringUtils.isEmpty(bo.getFill3())) {
					return "（请选择收入来源）";
				}
				if (!StringUtils.isEmpty(bo.getFill3()) && StringUtils.isEmpty(bo.getFill2())) {
					return "（请填写其他收入来源）";
				}
				return null;
			case TYPE_ASSETS:
				if (!"N".equalsIgnoreCase(bo.getFill6()) && !"Y".equalsIgnoreCase(bo.getFill3())
						&& !"Y".equalsIgnoreCase(bo.getFill4()) && !"Y".equalsIgnoreCase(bo.getFill5())) {
					return "（请选择主要资产）";
				}
				if ("Y".equalsIgnoreCase(bo.getFill5()) && StringUtils.isEmpty(bo.getFill7())) {
					return "（请填写其他资产）";
				}
				return null;
			case TYPE_YN:
				return isYesNo(bo.getYesNo()) ? null : "（请选择“是”或“否”）";
			case TYPE_ET_YN:
			case TYPE_YN_FILLS:
				if (!isYesNo(bo.getYesNo())) {
					return "（请选择“是”或“否”）";
				}
				if ("Y".equalsIgnoreCase(bo.getYesNo()) && StringUtils.isEmpty(bo.getFill1())) {
					return "（选择“是”时请填写说明）";
				}
				return null;
			default:
				return null;
		}
	}

	private static boolean isYesNo(String yn) {
		return "Y".equalsIgnoreCase(yn) || "N".equalsIgnoreCase(yn);
	}

	/** Reads the shown answers back into the notices. */
	private void readViews() {
		for (Map.Entry<ApplyNoticeBO, View> entry : mItemViews.entrySet()) {
			readItem(entry.getValue(), entry.getKey());
		}
	}

	private void readItem(View itemView, ApplyNoticeBO bo) {
		String code = bo.getSubjectCode() + bo.getItemCode();
		RadioGroup rg = (RadioGroup) itemView.findViewById(R.id.rg_yn);
		if (rg != null) {
			int checked = rg.getCheckedRadioButtonId();
			if (checked == R.id.rb_yes) {
				bo.setYesNo("Y");
			} else if (checked == R.id.rb_no) {
				bo.setYesNo("N");
			} else {
				bo.setYesNo(null);
			}
		}
		Integer type = ITEM_TYPES.get(code);
		if (type != null && type == TYPE_INCOME_SOURCE) {
			StringBuilder codes = new StringBuilder();
			for (int i = 1; i <= 6; i++) {
				View cb = itemView.findViewWithTag("cb" + i);
				if (cb instanceof CheckBox && ((CheckBox) cb).isChecked()) {
					if (codes.length() > 0) {
						codes.append(",");
					}
					codes.append(i);
				}
			}
			bo.setFill1(codes.length() == 0 ? null : codes.toString());
			CheckBox cbOther = (CheckBox) itemView.findViewById(R.id.rb_one_bt7);
			bo.setFill3(cbOther != null && cbOther.isChecked() ? "Y" : null);
			bo.setFill2(emptyToNull(textOf(itemView, R.id.et_notice_fill)));
			return;
		}
		if (type != null && type == TYPE_ASSETS) {
			if (isChecked(itemView, R.id.cb_notice_1)) {
				bo.setFill6("N");
				bo.setFill3(null);
				bo.setFill4(null);
				bo.setFill5(null);
				bo.setFill7(null);
			} else {
				boolean house = isChecked(itemView, R.id.cb_notice_2);
				boolean car = isChecked(itemView, R.id.cb_notice_3);
				boolean other = isChecked(itemView, R.id.cb_notice_4);
				bo.setFill6(house || car || other ? "Y" : null);
				bo.setFill3(house ? "Y" : "N");
				bo.setFill4(car ? "Y" : "N");
				bo.setFill5(other ? "Y" : "N");
				bo.setFill7(other ? emptyToNull(textOf(itemView, R.id.et_notice_fill)) : null);
			}
			return;
		}
		String single = textOf(itemView, R.id.et_notice_fill);
		if (single != null) {
			bo.setFill1(emptyToNull(single));
		}
		for (int i = 0; i < FILL_IDS.length; i++) {
			String text = textOf(itemView, FILL_IDS[i]);
			if (text == null) {
				continue;
			}
			setFill(bo, i + 1, emptyToNull(text));
		}
	}

	private void writeItem(View itemView, ApplyNoticeBO bo) {
		String code = bo.getSubjectCode() + bo.getItemCode();
		RadioGroup rg = (RadioGroup) itemView.findViewById(R.id.rg_yn);
		if (rg != null) {
			if ("Y".equalsIgnoreCase(bo.getYesNo())) {
				rg.check(R.id.rb_yes);
			} else if ("N".equalsIgnoreCase(bo.getYesNo())) {
				rg.check(R.id.rb_no);
			}
		}
		Integer type = ITEM_TYPES.get(code);
		if (type != null && type == TYPE_INCOME_SOURCE) {
			if (bo.getFill1() != null) {
				for (String c : bo.getFill1().split(",")) {
					View cb = itemView.findViewWithTag("cb" + c);
					if (cb instanceof CheckBox) {
						((CheckBox) cb).setChecked(true);
					}
				}
			}
			if (!StringUtils.isEmpty(bo.getFill3())) {
				CheckBox cbOther = (CheckBox) itemView.findViewById(R.id.rb_one_bt7);
				if (cbOther != null) {
					cbOther.setChecked(true);
				}
			}
			setText(itemView, R.id.et_notice_fill, bo.getFill2());
			return;
		}
		if (type != null && type == TYPE_ASSETS) {
			if ("N".equalsIgnoreCase(bo.getFill6())) {
				setChecked(itemView, R.id.cb_notice_1, true);
			} else {
				setChecked(itemView, R.id.cb_notice_2, "Y".equalsIgnoreCase(bo.getFill3()));
				setChecked(itemView, R.id.cb_notice_3, "Y".equalsIgnoreCase(bo.getFill4()));
				setChecked(itemView, R.id.cb_notice_4, "Y".equalsIgnoreCase(bo.getFill5()));
				setText(itemView, R.id.et_notice_fill, bo.getFill7());
			}
			return;
		}
		setText(itemView, R.id.et_notice_fill, bo.getFill1());
		for (int i = 0; i < FILL_IDS.length; i++) {
			setText(itemView, FILL_IDS[i], getFill(bo, i + 1));
		}
	}

	/** Category-1 notices grouped by subject, in numeric subject order. */
	private Map<String, List<ApplyNoticeBO>> groupBySubject() {
		Map<String, List<ApplyNoticeBO>> map = new HashMap<String, List<ApplyNoticeBO>>();
		for (ApplyNoticeBO bo : mNotices) {
			if (bo.getNoticeCate() == null || bo.getNoticeCate() != NOTICE_CATE || bo.getSubjectCode() == null) {
				continue;
			}
			List<ApplyNoticeBO> list = map.get(bo.getSubjectCode());
			if (list == null) {
				list = new ArrayList<ApplyNoticeBO>();
				map.put(bo.getSubjectCode(), list);
			}
			list.add(bo);
		}
		List<String> codes = new ArrayList<String>(map.keySet());
		Collections.sort(codes, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return Integer.valueOf(number(lhs)).compareTo(number(rhs));
			}
		});
		Map<String, List<ApplyNoticeBO>> sorted = new LinkedHashMap<String, List<ApplyNoticeBO>>();
		for (String c : codes) {
			sorted.put(c, map.get(c));
		}
		return sorted;
	}

	private static int number(String code) {
		try {
			return Integer.parseInt(code.trim());
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}

	private static int layoutOf(String subjectCode) {
		int n = number(subjectCode);
		return n == Integer.MAX_VALUE ? 0 : GlobalRecord.financeProblem.get(n);
	}

	private String getCustomerText() {
		if (mCustomer == null) {
			return "";
		}
		String type = "";
		if (mCustomer.getCustType() != null) {
			if (mCustomer.getCustType() == 1) {
				type = "投保人";
			} else if (mCustomer.getCustType() == 2) {
				type = "被保人";
			}
		}
		return type + (mCustomer.getName() == null ? "" : mCustomer.getName());
	}

	private static String textOf(View itemView, int id) {
		View v = itemView.findViewById(id);
		if (v instanceof EditText) {
			return ((EditText) v).getText().toString().trim();
		}
		return null;
	}

	private static void setText(View itemView, int id, String text) {
		View v = itemView.findViewById(id);
		if (v instanceof EditText && text != null) {
			((EditText) v).setText(text);
		}
	}

	private static boolean isChecked(View itemView, int id) {
		View v = itemView.findViewById(id);
		return v instanceof CheckBox && ((CheckBox) v).isChecked();
	}

	private static void setChecked(View itemView, int id, boolean checked) {
		View v = itemView.findViewById(id);
		if (v instanceof CheckBox) {
			((CheckBox) v).setChecked(checked);
		}
	}

	private static String emptyToNull(String s) {
		return StringUtils.isEmpty(s) ? null : s;
	}

	private static String getFill(ApplyNoticeBO bo, int n) {
		switch (n) {
			case 1: return bo.getFill1();
			case 2: return bo.getFill2();
			case 3: return bo.getFill3();
			case 4: return bo.getFill4();
			case 5: return bo.getFill5();
			case 6: return bo.getFill6();
			case 7: return bo.getFill7();
			default: return null;
		}
	}

	private static void setFill(ApplyNoticeBO bo, int n, String value) {
		switch (n) {
			case 1: bo.setFill1(value); break;
			case 2: bo.setFill2(value); break;
			case 3: bo.setFill3(value); break;
			case 4: bo.setFill4(value); break;
			case 5: bo.setFill5(value); break;
			case 6: bo.setFill6(value); break;
			case 7: bo.setFill7(value); break;
			default: break;
		}
	}

	private static ApplyNoticeBO copy(ApplyNoticeBO bo) {
		ApplyNoticeBO c = new ApplyNoticeBO();
		c.setNoticeCate(bo.getNoticeCate());
		c.setSubjectCode(bo.getSubjectCode());
		c.setItemCode(bo.getItemCode());
		c.setYesNo(bo.getYesNo());
		c.setNotes(bo.getNotes());
		c.setFill1(bo.getFill1());
		c.setFill2(bo.getFill2());
		c.setFill3(bo.getFill3());
		c.setFill4(bo.getFill4());
		c.setFill5(bo.getFill5());
		c.setFill6(bo.getFill6());
		c.setFill7(bo.getFill7());
		return c;
	}
}
