/*
 * Supplies the health-specific parts of a notice page whose rendering, reading and checking are
 * done by EinsuNoticeItemPageFragment. The subclass adds three things: the answer type of each
 * question code, the required-answer rule for its own types, and the join and split of the two 1c
 * fields into one fill1. The base type table and hooks are wired up once, in the constructor.
 */
package com.evletix.app.einsu.fragment.apply;

import android.util.SparseIntArray;
import android.view.View;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.constant.GlobalRecord;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyNoticeBO;

import java.util.HashMap;
import java.util.Map;

/**
 * 健康告知页：一位客户（投保人或被保人）的健康告知询问事项，由EinsuHealthNotifyFragment按客户分页。
 * 参数healthNoticeACB为该客户；其告知列表中告知类别为1的事项按告知编号分组显示
 * （GlobalRecord.healthProblem中的布局），答案写回同一列表。
 */
public class EinsuHealthItemPageFragment extends EinsuNoticeItemPageFragment {

	private static final int NOTICE_CATE = 1;

	/** fill1 from et_notice_fill, required */
	private static final int TYPE_ET = 1;
	/** fill1 from et_notice_fill, may stay empty */
	private static final int TYPE_ET_OPTIONAL = 2;
	/** birth status (et_notice_fill1) and weight (et_notice_fill2) joined in fill1 */
	private static final int TYPE_BIRTH = 6;

	/**
	 * Answer type of each question, keyed by subject code plus item code, as the preview binds
	 * them (EinsuInsurePreviewFragment's health binders).
	 */
	private static final Map<String, Integer> ITEM_TYPES = new HashMap<String, Integer>();

	static {
		// Keys join the subject number and the item letter as plain strings, for example "1a" or
		// "10d". TYPE_YN, TYPE_YN_FILLS and TYPE_ET_YN are inherited from the base class. Only
		// TYPE_ET, TYPE_ET_OPTIONAL and TYPE_BIRTH are judged by checkOwnItem.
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
		// Adds the thirteen keys "7a" through "7m". The char is appended to "7", so 'a' gives
		// "7a".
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

	/**
	 * Hands the base class the notice category, the global key of the customer, the page layout,
	 * its container id, the title and the type table.
	 */
	public EinsuHealthItemPageFragment() {
		super(NOTICE_CATE, GlobalRecord.HEALTH_NOTICE_ACB, R.layout.einsu_health_item_page, R.id.einsu_health_page,
				"健康告知", ITEM_TYPES);
	}

	@Override
	protected SparseIntArray getSubjectLayouts() {
		return GlobalRecord.healthProblem;
	}

	@Override
	protected String checkOwnItem(int type, ApplyNoticeBO bo) {
		// A non-null return is the prompt for an unanswered question. TYPE_ET and TYPE_BIRTH
		// require a non-empty fill1. Every other type, including TYPE_ET_OPTIONAL, gets null from
		// this method.
		switch (type) {
			case TYPE_ET:
			case TYPE_BIRTH:
				return StringUtils.isEmpty(bo.getFill1()) ? "（请填写）" : null;
			case TYPE_ET_OPTIONAL:
				return null;
			default:
				return null;
		}
	}

	/** 3b的第六栏为备注 */
	@Override
	protected boolean isNotesFill(String code, int index) {
		return "3b".equals(code) && index == 5;
	}

	@Override
	protected boolean readOwnItem(View itemView, ApplyNoticeBO bo, String code) {
		// Every code except 1c returns false here and leaves bo untouched.
		if (!"1c".equals(code)) {
			return false;
		}
		// 出生时状况在前、出生体重在后，合在fill1中
		String status = textOf(itemView, R.id.et_notice_fill1);
		String weight = textOf(itemView, R.id.et_notice_fill2);
		// A null field counts as "". For example, status "abc" and weight "3.5" store "abc3.5",
		// and two empty fields store null.
		String fill = (status == null ? "" : status) + (weight == null ? "" : weight);
		bo.setFill1(StringUtils.isEmpty(fill) ? null : fill);
		return true;
	}

	@Override
	protected boolean writeOwnItem(View itemView, ApplyNoticeBO bo, String code) {
		if (!"1c".equals(code)) {
			return false;
		}
		// Split at the first digit: the text before it is the status, the rest the weight.
		String fill = bo.getFill1();
		// A blank fill1 leaves both fields as they are, but the method still returns true.
		if (!StringUtils.isTrimEmpty(fill)) {
			// Finds the index of the first digit. For "abc3.5" this gives firstNum 3, so the
			// fields become "abc" and "3.5". With no digit, all the text goes to the status and
			// the weight is set to "".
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
		return true;
	}
}
