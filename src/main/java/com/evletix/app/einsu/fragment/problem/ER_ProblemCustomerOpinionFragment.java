/*
 * Lets the customer confirm the option chosen for a problem case, write an opinion, save both, and
 * move on to the sign page. oninitCenterView builds the views and must run before
 * refershInitWidgetsData, whose setData reads the case (probTask, probDetail) and the current
 * option text from BaseApplication's global data. An option tap rewrites optionTxt there and,
 * through getFlag, the optionId that saveProbInfo later sends. submit checks the opinion, and
 * saveProbInfo posts it under saveProbInfoTag. On result 1, onResponsSuccess leaves the opinion
 * and sign flags in global data for the sign page.
 */
package com.evletix.app.einsu.fragment.problem;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.CardInfoBO;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.prob.bmodel.ProbTaskBO;
import com.evletix.intserv.einsu.prob.bmodel.ProbTaskDetailBO;
import com.evletix.intserv.einsu.prob.bmodel.ResultBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;

/**
 * 客户意见：问题件处理页选了不需缴费的选项后进入。显示问题件类别对应的选项(选项文字和optionId由
 * BaseApplication.getFlag给出)，客户确认选项、填写意见后保存问题件选项，进入客户签名(ER_ProblemCustomerSignFragment)。
 * 处理页把本页存在FragmentUtil里重复使用，所以每次显示时都从全局变量重新取数据。
 */
public class ER_ProblemCustomerOpinionFragment extends ER_ProblemCommonFragment implements View.OnClickListener {

	/**
	 * Pairs the progress dialog with the replies: both response callbacks act only on this tag.
	 */
	private static final int saveProbInfoTag = 111;// 保存问题件选项

	/**
	 * One group per problem category: group n holds the options of category n (1 转账不成功, 2 新老客户,
	 * 3 短缴, 4 其他).
	 */
	private static final int[] GROUP_IDS = { R.id.btn_group1, R.id.btn_group2, R.id.btn_group3, R.id.btn_group4 };
	/**
	 * setData takes each button's direct parent as its group, so every option button must stay a
	 * direct child of one of the GROUP_IDS layouts to be shown and marked.
	 */
	private static final int[] OPTION_IDS = { R.id.btn_modify, R.id.btn_continue_pay, R.id.stop_pay,
			R.id.pay_at_time, R.id.same_people, R.id.not_same_people, R.id.new_old_other,
			R.id.short_pay_continue_pay, R.id.short_pay_other, R.id.btn_reply };

	// 页面ui
	private TextView mApprovedItem, mOptionTxt;
	private EditText mCusOpinion;
	/**
	 * Filled in the order of GROUP_IDS, so index i holds the options of category i + 1.
	 */
	private LinearLayout[] mBtnGroups = new LinearLayout[GROUP_IDS.length];
	private Button[] mOptionBtns = new Button[OPTION_IDS.length];
	private Button mSubmit, mBack;
	// 业务变量
	private BaseApplication mApplication;
	private ProbTaskDetailBO mProbDetail;
	/**
	 * Problem id whose opinion the edit field holds; it is null until the first display, so that
	 * display always clears the field.
	 */
	private Long mShownProbId;
	private String optionTxt;
	private String cusOpinion;

	@Override
	protected void initWidgets() {
		setErTitleText(getString(R.string.problem_chuli));
	}

	@Override
	protected void initWidgetsEvent() {
	}

	@Override
	protected void initWidgetsData() {
	}

	@Override
	protected void doSomeThing() {
	}

	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.er_problem_customer_opinion, null);
		// setData uses this and the views found below, so refershInitWidgetsData can only run
		// after this view is built.
		mApplication = BaseApplication.getInstance();
		mApprovedItem = (TextView) view.findViewById(R.id.approved_item);
		mOptionTxt = (TextView) view.findViewById(R.id.option_txt);
		mCusOpinion = (EditText) view.findViewById(R.id.cus_opinion);
		for (int i = 0; i < GROUP_IDS.length; i++) {
			mBtnGroups[i] = (LinearLayout) view.findViewById(GROUP_IDS[i]);
		}
		for (int i = 0; i < OPTION_IDS.length; i++) {
			mOptionBtns[i] = (Button) view.findViewById(OPTION_IDS[i]);
			// Submit, back and all option buttons share this listener; onClick treats any id other
			// than submit and back as an option.
			mOptionBtns[i].setOnClickListener(this);
		}
		mSubmit = (Button) view.findViewById(R.id.submit);
		mSubmit.setOnClickListener(this);
		mBack = (Button) view.findViewById(R.id.back);
		mBack.setOnClickListener(this);
		return view;
	}

	/**
	 * Runs on every display, the first one included.
	 */
	@Override
	public void refershInitWidgetsData() {
		setData();
	}

	private void setData() {
		ProbTaskBO probTask = (ProbTaskBO) mApplication.getGlobalData("probTask");
		mProbDetail = (ProbTaskDetailBO) mApplication.getGlobalData("probDetail");
		// Another case keeps nothing of the opinion typed for the last one.
		if (mShownProbId == null || !mShownProbId.equals(mProbDetail.getProbId())) {
			mCusOpinion.setText("");
			// Remembered so that a redisplay of the same case keeps the text already typed.
			mShownProbId = mProbDetail.getProbId();
		}

		// 问题件内容
		String item = "非常感谢您对本公司的信任与支持,";
		String itemDesc = mProbDetail.getProbItemDesc();
		// A description starting with that greeting, e.g. the greeting followed by "请补充资料", shows
		// the greeting on one line and the rest on the next; a null description shows nothing.
		mApprovedItem.setText(itemDesc == null ? "" : itemDesc.replace(item, item + "\r\n"));

		// 处理页选定的选项
		optionTxt = (String) mApplication.getGlobalData("optionTxt");
		mOptionTxt.setText(optionTxt);

		// 只显示本问题件类别的选项，处理页选定的选项(按文字)为选中
		Integer probCate = probTask.getProbCate();
		for (int i = 0; i < mBtnGroups.length; i++) {
			// probCate 3 shows only btn_group3; null or a value outside 1 to 4 hides every group,
			// so no option can be marked.
			boolean show = probCate != null && probCate == i + 1;
			mBtnGroups[i].setVisibility(show ? View.VISIBLE : View.GONE);
		}
		Button chosen = null;
		for (Button btn : mOptionBtns) {
			View group = (View) btn.getParent();
			// Buttons in hidden groups are skipped, so a same-text button of another category is
			// never marked; if two shown buttons match, the later one wins.
			if (group.getVisibility() == View.VISIBLE && btn.getText().toString().equals(optionTxt)) {
				chosen = btn;
			}
		}
		// With no match, null turns every button grey.
		selectOption(chosen);
	}

	/**
	 * 选中的选项为蓝底，其余为灰底
	 */
	private void selectOption(Button chosen) {
		for (Button btn : mOptionBtns) {
			if (btn == chosen) {
				btn.setBackgroundResource(R.drawable.problem_opinion_btn);
				btn.setTextAppearance(getActivity(), R.style.problem_customer_opinion_btn);
			} else {
				btn.setBackgroundResource(R.drawable.problem_opinion_btn_disenable);
				btn.setTextAppearance(getActivity(), R.style.problem_customer_opinion_btn_disenable);
			}
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.submit:
			submit();
			break;
		case R.id.back:
			// 处理页以"customerOpinionTag"把本页压入了返回栈
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		default:
			// An option button: getFlag gives its text and stores its optionId.
			optionTxt = mApplication.getFlag(v.getId());
			// setData reads this back on the next display, so the tapped choice survives leaving
			// the page and returning.
			mApplication.setGlobalData("optionTxt", optionTxt);
			mOptionTxt.setText(optionTxt);
			selectOption((Button) v);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void submit() {
		// Trimming makes an opinion of only spaces count as empty.
		cusOpinion = mCusOpinion.getText().toString().trim();
		if (TextUtils.isEmpty(cusOpinion)) {
			ToastUtils.showShort("请填写客户意见");
			return;
		}
		saveProbInfo();
	}

	/**
	 * 保存问题件选项及客户意见。optionId由处理页存为String，由getFlag存为Integer
	 */
	private void saveProbInfo() {
		ProgressDialogUtils.show(getActivity(), "提交数据中...", saveProbInfoTag);
		ISUser user = BaseApplication.getUser_2();
		// The device id, or an empty string when there is none.
		String macAddr = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
		// String.valueOf then Integer.valueOf accepts either stored form: "5" and 5 both give 5.
		Integer optionId = Integer.valueOf(String.valueOf(mApplication.getGlobalData("optionId")));
		Object[] obj = new Object[] { mProbDetail.getProbId(), Long.parseLong(user.getUserId()), 3, macAddr,
				optionId, cusOpinion };
		hessianRequest(saveProbInfoTag, "saveProbInfo", obj, 1, false);
	}

	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		if (actionTag == saveProbInfoTag) {
			ProgressDialogUtils.dismiss(Integer.valueOf(saveProbInfoTag));
			ResultBO res = (ResultBO) resData;
			// Any result other than 1 shows the server's reason and stays on this page, so the
			// user can submit again.
			if (1 != res.getResult()) {
				showProblemMsg("保存问题件选项失败：" + res.getErrDesc());
				return;
			}
			// 客户签名页读取的全局变量：客户意见、需要签名且可以签名；本流程没有拍照，不带上次留下的影像
			mApplication.setGlobalData("cusOpinion", cusOpinion);
			mApplication.setGlobalData("isNeedSign", true);
			mApplication.setGlobalData("signEnable", true);
			mApplication.setGlobalData("cardPhoto", new ArrayList<CardInfoBO>());
			jumpToNextProblemFragment(optionTxt, new ER_ProblemCustomerSignFragment());
		}
	}

	@Override
	public void onResponsFinished(int actionTag) {
		super.onResponsFinished(actionTag);
		// Dismissed under the same tag once the reply ends, as in onResponsSuccess.
		if (actionTag == saveProbInfoTag) {
			ProgressDialogUtils.dismiss(Integer.valueOf(saveProbInfoTag));
		}
	}
}
