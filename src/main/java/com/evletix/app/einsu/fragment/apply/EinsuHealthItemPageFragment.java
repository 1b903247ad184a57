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
 * 健康告知页：一位客户（投保人或被保人）的健康告知询问事项，由EinsuHealthNotifyFragment按客户分页。
 * 参数healthNoticeACB为该客户；其告知列表中告知类别为1的事项按告知编号分组显示
 * （GlobalRecord.healthProblem中的布局），答案写回同一列表。
 */
public class EinsuHealthItemPageFragment extends TPBaseFragment {

	private static final int NOTICE_CATE = 1;

	/** fill1 from et_notice_fill, required */
	private static final int TYPE_ET = 1;
	/** fill1 from et_notice_fill, may stay empty */
	private static final int TYPE_ET_OPTIONAL = 2;
	/** yes / no only */
	private static final int TYPE_YN = 3;
	/** yes / no; a "yes" needs et_notice_fill (fill1) */
	private static final int TYPE_ET_YN = 4;
	/** yes / no; a "yes" needs et_notice_fill1 (fill1), further fills et_notice_fill2.. */
	private static final int TYPE_YN_FILLS = 5;
	/** birth status (et_notice_fill1) and weight (et_notice_fill2) joined in fill1 */
	private static final int TYPE_BIRTH = 6;

	/**
	 * Answer type of each question, keyed by subject code plus item code, as the preview binds
	 * them (EinsuInsurePreviewFragment's health binders).
	 */
	private static final Map<String, Integer> ITEM_TYPES = new HashMap<String, Integer>();

	static {
		ITEM_TYPES.put("1a", TYPE_ET);
		ITEM_TYPES.put("1b", TYPE_ET);
		ITEM_TYPES.put("1c", TYPE_BIRTH);
		ITEM_TYPES.put("1d", TYPE_ET);
		ITEM_TYPES.put("2a", TYPE_YN_FILLS);
		ITEM_TYPES.put("3a", TYPE_YN_FILLS);
		ITEM_TYPES.put("3b", TYPE_YN_FILLS);
		ITEM_TYPES.put("3c", TYPE_YN);
		ITEM_TYPES.put("4a", TYPE_YN);
		ITEM_TYPES.put("4b", TYPE_YN);
		ITEM_TYPES.put("5a", TYPE_ET_YN);
		ITEM_TYPES.put("6a", TYPE_YN);
		for (char c = 'a'; c <= 'm'; c++) {
			ITEM_TYPES.put("7" + c, TYPE_YN);
		}
		ITEM_TYPES.put("8a", TYPE_ET_YN);
		ITEM_TYPES.put("8b", TYPE_ET_YN);
		ITEM_TYPES.put("9a", TYPE_YN);
		ITEM_TYPES.put("9b", TYPE_YN);
		ITEM_TYPES.put("9c", TYPE_YN);
		ITEM_TYPES.put("10a", TYPE_ET_YN);
		ITEM_TYPES.put("10b", TYPE_YN);
		ITEM_TYPES.put("10c", TYPE_YN);
		ITEM_TYPES.put("10d", TYPE_YN);
		ITEM_TYPES.put("11a", TYPE_ET_YN);
		ITEM_TYPES.put("11b", TYPE_YN);
		ITEM_TYPES.put("11c", TYPE_YN);
		ITEM_TYPES.put("13a", TYPE_ET_OPTIONAL);
	}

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
			mCustomer = (ApplyCustomerBO) args.getSerializable(GlobalRecord.HEALTH_NOTICE_ACB);
		}
		if (mCustomer != null && mCustomer.getNoticeList() != null) {
			for (ApplyNoticeBO bo : mCustomer.getNoticeList()) {
				mNotices.add(copy(bo));
			}
		}
	}

	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.einsu_health_item_page, container, false);
		TextView tvCustomer = (TextView) view.findViewById(R.id.tv_notice_customer);
		tvCustomer.setText(getCustomerText() + "的健康告知询问事项");
		LinearLayout llPage = (LinearLayout) view.findViewById(R.id.einsu_health_page);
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
					mPrompt = "请完成" + getCustomerText() + "的健康告知第" + order + "项" + problem;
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
			return "请完成" + getCustomerText() + "的健康告知";
		}
		return mPrompt;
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
			case TYPE_ET:
			case TYPE_BIRTH:
				return StringUtils.isEmpty(bo.getFill1()) ? "（请填写）" : null;
			case TYPE_ET_OPTIONAL:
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
		if ("1c".equals(code)) {
			// 出生时状况在前、出生体重在后，合在fill1中
			String status = textOf(itemView, R.id.et_notice_fill1);
			String weight = textOf(itemView, R.id.et_notice_fill2);
			String fill = (status == null ? "" : status) + (weight == null ? "" : weight);
			bo.setFill1(StringUtils.isEmpty(fill) ? null : fill);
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
			if ("3b".equals(code) && i == 5) {
				// 3b的第六栏为备注
				bo.setNotes(emptyToNull(text));
			} else {
				setFill(bo, i + 1, emptyToNull(text));
			}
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
		if ("1c".equals(code)) {
			// Split at the first digit: the text before it is the status, the rest the weight.
			String fill = bo.getFill1();
			if (!StringUtils.isTrimEmpty(fill)) {
				int firstNum = -1;
				for (int i = 0; i < fill.length(); i++) {
					if (Character.isDigit(fill.charAt(i))) {
						firstNum = i;
						break;
					}
				}
				setText(itemView, R.id.et_notice_fill1, firstNum == -1 ? fill : fill.substring(0, firstNum));
				setText(itemView, R.id.et_notice_fill2, firstNum == -1 ? "" : fill.substring(firstNum));
			}
			return;
		}
		setText(itemView, R.id.et_notice_fill, bo.getFill1());
		for (int i = 0; i < FILL_IDS.length; i++) {
			if ("3b".equals(code) && i == 5) {
				setText(itemView, FILL_IDS[i], bo.getNotes());
			} else {
				setText(itemView, FILL_IDS[i], getFill(bo, i + 1));
			}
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
		return n == Integer.MAX_VALUE ? 0 : GlobalRecord.healthProblem.get(n);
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
