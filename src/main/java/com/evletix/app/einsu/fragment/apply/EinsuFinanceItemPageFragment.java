/*
 * One page of the finance questionnaire for a single customer, built on
 * EinsuNoticeItemPageFragment. The constructor passes notice category 2, the
 * GlobalRecord.FINANCE_NOTICE_ACB argument key, the page layout and ITEM_TYPES, and
 * getSubjectLayouts supplies the layout for each subject. This class adds the three finance-only
 * answer types. readOwnItem copies their views into an ApplyNoticeBO, writeOwnItem restores the
 * views from one, and checkOwnItem returns a prompt when an answer is incomplete. The two
 * confirmation getters call readViews before building their text.
 */
package com.evletix.app.einsu.fragment.apply;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.constant.GlobalRecord;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyNoticeBO;

import java.util.HashMap;
import java.util.Map;

/**
 * 财务告知页：一位客户（投保人或被保人）的财务告知询问事项，由EinsuFinanceInforFragment按客户分页。
 * 参数financeNoticeACB为该客户；其告知列表中告知类别为2的事项按告知编号分组显示
 * （GlobalRecord.financeProblem中的布局），答案写回同一列表。
 */
public class EinsuFinanceItemPageFragment extends EinsuNoticeItemPageFragment {

	private static final int NOTICE_CATE = 2;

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
		// Each key is the subject code followed by the item code, so subject 6 item b is "6b".
		// readOwnItem and writeOwnItem return false for any code missing here.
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

	public EinsuFinanceItemPageFragment() {
		super(NOTICE_CATE, GlobalRecord.FINANCE_NOTICE_ACB, R.layout.einsu_finance_item_page, R.id.einsu_finance_page,
				"财务告知", ITEM_TYPES);
	}

	@Override
	protected SparseIntArray getSubjectLayouts() {
		return GlobalRecord.financeProblem;
	}

	/**
	 * 收入告知确认：填写了年收入时，请客户确认所填收入；未填写时为空串
	 */
	public String getShouRuInfor() {
		readViews();
		for (ApplyNoticeBO bo : mNotices) {
			// Only the first item 1a with a filled annual income counts. For example, fill1 "30"
			// with an empty fill2 gives the sentence without the family income clause.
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
			// A single Y answer in any case under subject 7 is enough. If all answers are N or
			// null, the result is the empty string.
			if (isThisCate(bo) && SUBJECT_DEBT.equals(bo.getSubjectCode()) && "Y".equalsIgnoreCase(bo.getYesNo())) {
				return getCustomerText() + "在财务告知中告知了负债或信用情况，请确认是否如实告知？";
			}
		}
		return "";
	}

	@Override
	protected String checkOwnItem(int type, ApplyNoticeBO bo) {
		switch (type) {
			case TYPE_INCOME:
				// Both incomes are required, and either one empty gives the prompt.
				if (StringUtils.isEmpty(bo.getFill1()) || StringUtils.isEmpty(bo.getFill2())) {
					return "（请填写年收入和家庭年收入）";
				}
				return null;
			case TYPE_INCOME_SOURCE:
				// At least one box (fill1) or 其他 (fill3) must be chosen. Choosing 其他 also needs
				// its text in fill2.
				if (StringUtils.isEmpty(bo.getFill1()) && StringUtils.isEmpty(bo.getFill3())) {
					return "（请选择收入来源）";
				}
				if (!StringUtils.isEmpty(bo.getFill3()) && StringUtils.isEmpty(bo.getFill2())) {
					return "（请填写其他收入来源）";
				}
				return null;
			case TYPE_ASSETS:
				// This fails only when 无 is not N and none of 房产, 汽车 or 其他 is Y. 其他 set to Y also
				// needs its text in fill7.
				if (!"N".equalsIgnoreCase(bo.getFill6()) && !"Y".equalsIgnoreCase(bo.getFill3())
						&& !"Y".equalsIgnoreCase(bo.getFill4()) && !"Y".equalsIgnoreCase(bo.getFill5())) {
					return "（请选择主要资产）";
				}
				if ("Y".equalsIgnoreCase(bo.getFill5()) && StringUtils.isEmpty(bo.getFill7())) {
					return "（请填写其他资产）";
				}
				return null;
			default:
				return null;
		}
	}

	@Override
	protected boolean readOwnItem(View itemView, ApplyNoticeBO bo, String code) {
		Integer type = ITEM_TYPES.get(code);
		if (type != null && type == TYPE_INCOME_SOURCE) {
			StringBuilder codes = new StringBuilder();
			// Checked boxes are found by the tags cb1 to cb6 and stored as their numbers joined by
			// commas, so checking cb2 and cb5 gives "2,5". When none is checked, null is stored.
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
			// fill2 is read from the text field whether or not 其他 is checked, and empty text is
			// stored as null.
			bo.setFill2(emptyToNull(textOf(itemView, R.id.et_notice_fill)));
			return true;
		}
		if (type != null && type == TYPE_ASSETS) {
			// 无 overrides the other boxes and clears fill3 to fill5 and fill7, even if those boxes
			// are checked on screen.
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
				// With nothing checked, fill6 becomes null and fill3 to fill5 become N, and
				// checkOwnItem then returns the 请选择主要资产 prompt.
				bo.setFill6(house || car || other ? "Y" : null);
				bo.setFill3(house ? "Y" : "N");
				bo.setFill4(car ? "Y" : "N");
				bo.setFill5(other ? "Y" : "N");
				// The other-asset text is kept only while 其他 is checked.
				bo.setFill7(other ? emptyToNull(textOf(itemView, R.id.et_notice_fill)) : null);
			}
			return true;
		}
		// Any other type returns false without reading the views.
		return false;
	}

	@Override
	protected boolean writeOwnItem(View itemView, ApplyNoticeBO bo, String code) {
		Integer type = ITEM_TYPES.get(code);
		if (type != null && type == TYPE_INCOME_SOURCE) {
			// This reverses readOwnItem's encoding: "2,5" checks cb2 and cb5, and boxes that are
			// not listed are left as they are rather than unchecked.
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
			return true;
		}
		if (type != null && type == TYPE_ASSETS) {
			// When fill6 is N, only 无 is checked, and the other boxes and the text are left
			// untouched.
			if ("N".equalsIgnoreCase(bo.getFill6())) {
				setChecked(itemView, R.id.cb_notice_1, true);
			} else {
				setChecked(itemView, R.id.cb_notice_2, "Y".equalsIgnoreCase(bo.getFill3()));
				setChecked(itemView, R.id.cb_notice_3, "Y".equalsIgnoreCase(bo.getFill4()));
				setChecked(itemView, R.id.cb_notice_4, "Y".equalsIgnoreCase(bo.getFill5()));
				setText(itemView, R.id.et_notice_fill, bo.getFill7());
			}
			return true;
		}
		return false;
	}

	/**
	 * A missing id, or a view that is not a CheckBox, counts as unchecked.
	 */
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
}
