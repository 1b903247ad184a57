/*
 * Shows one customer's notice questions of one category as a page of numbered subject sections,
 * and collects the answers back into copies of that customer's notices. onCreate copies the
 * customer's notices from the arguments into mNotices. oninitCenterView groups this category's
 * notices by numeric subject code, inflates the subclass's layout for each subject, fills each
 * question's tagged view with writeItem and records it in mItemViews. readViews, run from
 * onDestroyView and getAnswer, writes the view state back into the same copies, so answers outlive
 * a dropped view. getAnswer validates the shown subjects in display order and returns fresh
 * copies, or null with a prompt kept for getPromptInformation.
 */
package com.evletix.app.einsu.fragment.apply;

import android.os.Bundle;
import android.util.SparseIntArray;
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
 * 告知页：一位客户（投保人或被保人）的一类告知询问事项（健康告知EinsuHealthItemPageFragment、
 * 财务告知EinsuFinanceItemPageFragment）。参数中的客户的告知列表里，本类别的事项按告知编号分组显示
 * （getSubjectLayouts中的布局），答案写回同一列表。子类给出本类别特有的答案类型的校验、读取和显示。
 */
public abstract class EinsuNoticeItemPageFragment extends TPBaseFragment {

	/** yes / no only */
	protected static final int TYPE_YN = 3;
	/** yes / no; a "yes" needs et_notice_fill (fill1) */
	protected static final int TYPE_ET_YN = 4;
	/** yes / no; a "yes" needs et_notice_fill1 (fill1), further fills et_notice_fill2.. */
	protected static final int TYPE_YN_FILLS = 5;

	/**
	 * Entry view at index i is read into and shown from fill i+1 (getFill/setFill), unless
	 * isNotesFill claims it for the notes; so et_notice_fill6 maps to fill6.
	 */
	private static final int[] FILL_IDS = new int[]{R.id.et_notice_fill1, R.id.et_notice_fill2,
			R.id.et_notice_fill3, R.id.et_notice_fill4, R.id.et_notice_fill5, R.id.et_notice_fill6};

	/**
	 * Only notices whose category equals this value are grouped, shown and checked (isThisCate);
	 * the rest are carried through getAnswer unchanged.
	 */
	private final int mNoticeCate;
	private final String mCustomerKey;
	private final int mPageLayout;
	private final int mPageId;
	/** 告知名称（“健康告知”、“财务告知”），用于标题和提示 */
	private final String mNoticeName;
	/** Answer type of each question, keyed by subject code plus item code. */
	private final Map<String, Integer> mItemTypes;

	/**
	 * Null when the arguments hold no customer under mCustomerKey; mNotices then stays empty, the
	 * page shows the "none" text and getCustomerText gives an empty string.
	 */
	private ApplyCustomerBO mCustomer;
	/** Copies of all the customer's notices; this page answers those of its category. */
	protected List<ApplyNoticeBO> mNotices = new ArrayList<ApplyNoticeBO>();
	/** The item view of each shown notice; empty while the page has no view. */
	private Map<ApplyNoticeBO, View> mItemViews = new LinkedHashMap<ApplyNoticeBO, View>();
	/** Subject codes in display order, for the prompt's item number. */
	private List<String> mSubjectOrder = new ArrayList<String>();
	/**
	 * Set by getAnswer at the first unanswered question and cleared at the start of every
	 * getAnswer call.
	 */
	private String mPrompt;

	/**
	 * @param noticeCate  告知类别
	 * @param customerKey 参数中客户的键
	 * @param pageLayout  页面布局，其中有tv_notice_customer、cb_all_no和各告知编号的容器pageId
	 * @param pageId      容器的id
	 * @param noticeName  告知名称
	 * @param itemTypes   各询问事项的答案类型
	 */
	protected EinsuNoticeItemPageFragment(int noticeCate, String customerKey, int pageLayout, int pageId,
			String noticeName, Map<String, Integer> itemTypes) {
		mNoticeCate = noticeCate;
		mCustomerKey = customerKey;
		mPageLayout = pageLayout;
		mPageId = pageId;
		mNoticeName = noticeName;
		mItemTypes = itemTypes;
	}

	/** The layout of each subject, by subject number. */
	protected abstract SparseIntArray getSubjectLayouts();

	/**
	 * Checks an answer of a type this category adds to TYPE_YN, TYPE_ET_YN and TYPE_YN_FILLS; returns
	 * null when the question is answered, else what is missing.
	 */
	protected abstract String checkOwnItem(int type, ApplyNoticeBO bo);

	/**
	 * Reads the answer of a question this category shows in its own way into the notice; false when
	 * the question has the common entry views (et_notice_fill, et_notice_fill1..6).
	 */
	protected abstract boolean readOwnItem(View itemView, ApplyNoticeBO bo, String code);

	/** Shows the notice's answer as readOwnItem reads it; false for the common entry views. */
	protected abstract boolean writeOwnItem(View itemView, ApplyNoticeBO bo, String code);

	/** Whether the entry view FILL_IDS[index] of the question holds the notes rather than a fill. */
	protected boolean isNotesFill(String code, int index) {
		// By default no entry view holds the notes, so all six go to fill1..fill6.
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mCustomer = (ApplyCustomerBO) args.getSerializable(mCustomerKey);
		}
		// Edits go to these copies, not to the argument's objects, until getAnswer hands out
		// copies of them.
		if (mCustomer != null && mCustomer.getNoticeList() != null) {
			for (ApplyNoticeBO bo : mCustomer.getNoticeList()) {
				mNotices.add(copy(bo));
			}
		}
	}

	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(mPageLayout, container, false);
		TextView tvCustomer = (TextView) view.findViewById(R.id.tv_notice_customer);
		tvCustomer.setText(getCustomerText() + "的" + mNoticeName + "询问事项");
		LinearLayout llPage = (LinearLayout) view.findViewById(mPageId);
		CheckBox cbAllNo = (CheckBox) view.findViewById(R.id.cb_all_no);

		// The view can be built again after onDestroyView, so earlier item views must not be read
		// with the new ones.
		mItemViews.clear();
		mSubjectOrder.clear();
		Map<String, List<ApplyNoticeBO>> subjects = groupBySubject();
		int order = 0;
		for (Map.Entry<String, List<ApplyNoticeBO>> entry : subjects.entrySet()) {
			String subjectCode = entry.getKey();
			// A subject is skipped, and gets no number, when its code is not numeric or the
			// subclass has no layout for it (SparseIntArray.get returns 0 for a missing key);
			// getAnswer skips the same subjects so its item numbers match.
			int layoutRes = layoutOf(subjectCode);
			if (layoutRes == 0) {
				continue;
			}
			View subjView = inflater.inflate(layoutRes, llPage, false);
			for (ApplyNoticeBO bo : entry.getValue()) {
				// Only questions whose item code matches a tagged view are made visible, filled
				// and recorded; readViews reads just these.
				View itemView = subjView.findViewWithTag(bo.getItemCode());
				if (itemView != null) {
					itemView.setVisibility(View.VISIBLE);
					writeItem(itemView, bo);
					mItemViews.put(bo, itemView);
				}
			}
			// Numbers count only inflated subjects: codes "1", "3" and "x" with layouts for 1 and
			// 3 show as "1." and "2.".
			order++;
			mSubjectOrder.add(subjectCode);
			TextView tvOrder = (TextView) subjView.findViewById(R.id.order);
			if (tvOrder != null) {
				tvOrder.setText(order + ".");
			}
			llPage.addView(subjView);
		}
		// No recorded question view means nothing on this page can be answered, so a placeholder
		// text is shown instead.
		if (mItemViews.isEmpty()) {
			TextView tvNone = new TextView(getActivity());
			tvNone.setPadding(20, 20, 20, 20);
			tvNone.setText("无需告知的事项");
			llPage.addView(tvNone);
		}

		// Checking "all no" sets every shown question's radio to no, overwriting any "yes";
		// unchecking changes nothing, and fill texts stay as they are.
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
		// Cleared after reading, so a later getAnswer keeps the values just read instead of
		// reading views that are gone.
		mItemViews.clear();
		super.onDestroyView();
	}

	/**
	 * The customer's notices with this page's answers, or null when a question of this category is
	 * not answered; getPromptInformation then tells which.
	 */
	public List<ApplyNoticeBO> getAnswer() {
		// Reads the live views first so the checks see what is on screen, not what was stored when
		// the view was built.
		readViews();
		mPrompt = null;
		Map<String, List<ApplyNoticeBO>> subjects = groupBySubject();
		int order = 0;
		for (Map.Entry<String, List<ApplyNoticeBO>> entry : subjects.entrySet()) {
			// Same skip rule as oninitCenterView, so the order here is the number the user sees; a
			// gap in the second shown subject gives "第2项".
			if (layoutOf(entry.getKey()) == 0) {
				continue;
			}
			order++;
			for (ApplyNoticeBO bo : entry.getValue()) {
				String problem = checkItem(bo);
				if (problem != null) {
					mPrompt = "请完成" + getCustomerText() + "的" + mNoticeName + "第" + order + "项" + problem;
					return null;
				}
			}
		}
		// Returns copies of all the customer's notices, other categories included, so later edits
		// on this page do not change the returned list.
		List<ApplyNoticeBO> answer = new ArrayList<ApplyNoticeBO>();
		for (ApplyNoticeBO bo : mNotices) {
			answer.add(copy(bo));
		}
		return answer;
	}

	public String getPromptInformation() {
		// No stored prompt means getAnswer has not failed since its last start, so a generic
		// prompt naming the customer and category is given.
		if (StringUtils.isEmpty(mPrompt)) {
			return "请完成" + getCustomerText() + "的" + mNoticeName;
		}
		return mPrompt;
	}

	protected boolean isThisCate(ApplyNoticeBO bo) {
		// The null check comes first because comparing the Integer with an int unboxes it.
		return bo.getNoticeCate() != null && bo.getNoticeCate() == mNoticeCate;
	}

	/**
	 * Returns null when the question is answered, else what is missing.
	 */
	private String checkItem(ApplyNoticeBO bo) {
		// Subject code and item code are joined as in the subclass's map: subject "2" with item
		// "3" looks up "23".
		Integer type = mItemTypes.get(bo.getSubjectCode() + bo.getItemCode());
		if (type == null) {
			// A question with no known form has no entry view here and is left as it came.
			return null;
		}
		switch (type) {
			case TYPE_YN:
				// Only "Y" or "N", in either case, count as answered; null or any other value
				// fails.
				return isYesNo(bo.getYesNo()) ? null : "（请选择“是”或“否”）";
			case TYPE_ET_YN:
			case TYPE_YN_FILLS:
				if (!isYesNo(bo.getYesNo())) {
					return "（请选择“是”或“否”）";
				}
				// Only fill1 is required after a "yes"; further fills are optional and a "no"
				// needs none.
				if ("Y".equalsIgnoreCase(bo.getYesNo()) && StringUtils.isEmpty(bo.getFill1())) {
					return "（选择“是”时请填写说明）";
				}
				return null;
			default:
				// Types other than the three common ones are checked by the subclass.
				return checkOwnItem(type, bo);
		}
	}

	private static boolean isYesNo(String yn) {
		return "Y".equalsIgnoreCase(yn) || "N".equalsIgnoreCase(yn);
	}

	/** Reads the shown answers back into the notices. */
	protected void readViews() {
		for (Map.Entry<ApplyNoticeBO, View> entry : mItemViews.entrySet()) {
			readItem(entry.getValue(), entry.getKey());
		}
	}

	private void readItem(View itemView, ApplyNoticeBO bo) {
		String code = bo.getSubjectCode() + bo.getItemCode();
		RadioGroup rg = (RadioGroup) itemView.findViewById(R.id.rg_yn);
		if (rg != null) {
			// With nothing checked the id is -1, so yesNo becomes null and the question fails
			// checkItem until answered again.
			int checked = rg.getCheckedRadioButtonId();
			if (checked == R.id.rb_yes) {
				bo.setYesNo("Y");
			} else if (checked == R.id.rb_no) {
				bo.setYesNo("N");
			} else {
				bo.setYesNo(null);
			}
		}
		// The radio is read first, so yesNo is stored even for questions whose other entries the
		// subclass handles alone.
		if (readOwnItem(itemView, bo, code)) {
			return;
		}
		// textOf gives null when the view is missing or not an EditText, so fields without a view
		// keep their stored value; an empty text is stored as null.
		String single = textOf(itemView, R.id.et_notice_fill);
		if (single != null) {
			bo.setFill1(emptyToNull(single));
		}
		// When a layout has both et_notice_fill and et_notice_fill1, this loop runs later and its
		// value for fill1 wins.
		for (int i = 0; i < FILL_IDS.length; i++) {
			String text = textOf(itemView, FILL_IDS[i]);
			if (text == null) {
				continue;
			}
			if (isNotesFill(code, i)) {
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
			// Any value other than Y or N leaves the radio group as the layout inflated it.
			if ("Y".equalsIgnoreCase(bo.getYesNo())) {
				rg.check(R.id.rb_yes);
			} else if ("N".equalsIgnoreCase(bo.getYesNo())) {
				rg.check(R.id.rb_no);
			}
		}
		if (writeOwnItem(itemView, bo, code)) {
			return;
		}
		// setText skips null values, so an unanswered fill leaves the layout's own text in place.
		setText(itemView, R.id.et_notice_fill, bo.getFill1());
		for (int i = 0; i < FILL_IDS.length; i++) {
			if (isNotesFill(code, i)) {
				setText(itemView, FILL_IDS[i], bo.getNotes());
			} else {
				setText(itemView, FILL_IDS[i], getFill(bo, i + 1));
			}
		}
	}

	/** This category's notices grouped by subject, in numeric subject order. */
	private Map<String, List<ApplyNoticeBO>> groupBySubject() {
		// Grouped in a HashMap, then re-inserted in sorted code order so display follows numbers:
		// "10" comes after "9", not after "1".
		Map<String, List<ApplyNoticeBO>> map = new HashMap<String, List<ApplyNoticeBO>>();
		for (ApplyNoticeBO bo : mNotices) {
			if (!isThisCate(bo) || bo.getSubjectCode() == null) {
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
				// Integer.compareTo avoids the overflow a subtraction could give with the
				// MAX_VALUE used for non-numeric codes, which sort last.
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
			// Trimming lets a code such as " 3" count as 3; null codes never reach here because
			// groupBySubject drops them.
			return Integer.parseInt(code.trim());
		} catch (NumberFormatException e) {
			return Integer.MAX_VALUE;
		}
	}

	private int layoutOf(String subjectCode) {
		int n = number(subjectCode);
		// MAX_VALUE stands for a non-numeric code and maps to 0, the same "no layout" value
		// SparseIntArray returns for an unknown number.
		return n == Integer.MAX_VALUE ? 0 : getSubjectLayouts().get(n);
	}

	protected String getCustomerText() {
		if (mCustomer == null) {
			return "";
		}
		String type = "";
		if (mCustomer.getCustType() != null) {
			// Type 1 gives "投保人" and type 2 "被保人"; any other or null type gives the name alone,
			// and a null name adds nothing.
			if (mCustomer.getCustType() == 1) {
				type = "投保人";
			} else if (mCustomer.getCustType() == 2) {
				type = "被保人";
			}
		}
		return type + (mCustomer.getName() == null ? "" : mCustomer.getName());
	}

	protected static String textOf(View itemView, int id) {
		View v = itemView.findViewById(id);
		if (v instanceof EditText) {
			// Trimmed, so text of only spaces and line breaks becomes an empty string before
			// emptyToNull.
			return ((EditText) v).getText().toString().trim();
		}
		return null;
	}

	protected static void setText(View itemView, int id, String text) {
		View v = itemView.findViewById(id);
		// Null text leaves the view untouched, as do ids that are missing or not EditText.
		if (v instanceof EditText && text != null) {
			((EditText) v).setText(text);
		}
	}

	protected static String emptyToNull(String s) {
		// Whatever StringUtils.isEmpty treats as empty is stored as null, so blank entries read
		// the same as never-filled ones.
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
		// Field-by-field copy, so the page's edits and the returned list never share objects with
		// the arguments or with each other.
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
