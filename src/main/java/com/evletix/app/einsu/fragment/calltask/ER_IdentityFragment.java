/*
 * Runs a customer identity check before a call-task visit can start. The task detail's verify
 * pattern picks two questions from birthday, the middle digits of the phone number, zodiac animal
 * and paying bank, and an SMS code is requested from the server and typed in. Every input watcher
 * and the bank grid write into ansMap and toggle the start button: for statuses 0 and 1 the button
 * waits for all answers, and for other statuses it waits only for the SMS field. In production,
 * pressing start validates the answers, builds a CustInfoBO and sends it through hessianRequest,
 * and the response callbacks route by action tag to the next fragment through targe. Outside
 * production, start goes straight to targe, and a Timer drives the 60-second resend countdown
 * until the fragment is destroyed.
 */
package com.evletix.app.einsu.fragment.calltask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.TPBaseCenterFragment;
import com.evletix.app.einsu.constant.EnvironmentConfig;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.DateBox;
import com.evletix.app.einsu.dialog.MoneyBox;
import com.evletix.app.einsu.dialog.NumberDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.generic.SPUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.SwitchView;
import com.evletix.intserv.einsu.call.bmodel.CallTaskBO;
import com.evletix.intserv.einsu.call.bmodel.CallTaskDetailBO;
import com.evletix.intserv.einsu.call.bmodel.CustInfoBO;
import com.evletix.intserv.einsu.call.bmodel.ResultBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

//身份验证页面
@NBSInstrumented
public class ER_IdentityFragment extends TPBaseCenterFragment implements
		View.OnClickListener {

	private EditText et_sms;
	private ImageView iv_smsTip;
	private Button mBtn_visit;
	private Button btn_sendSms;
	private TextView tv_smsTip;

	private TextView qes1_birthday;
	private TextView qes1_animal;
	private TextView qes1_phoneNum;

	private TextView qes2_animal;
	private TextView qes2_birthday;
	private TextView qes2_phoneNum;

	private GridView qes2_gradview;

	private TextView tv_qes1;
	private TextView tv_qes2;

	private RelativeLayout relayout_phoneNum1;
	private RelativeLayout relayout_phoneNum2;

	private MoneyBox animlBox;

	private ErIdentityBankAdaper.ViewHolder holder;

	private List<Drawable> mlist = new ArrayList<Drawable>();

	private List<Drawable> mlist2 = new ArrayList<Drawable>();

	/**
	 * Key for the progress dialog shown while sendSms is pending; onResponsFinished dismisses the
	 * dialog with the same key.
	 */
	public int showSmsDialog = 200;
	/**
	 * Action tag for the sendSms request, matched in all three response callbacks; the
	 * verification request uses the literal 203 and its dialog key 204.
	 */
	private int actionTag_sendSms = 201;

	/**
	 * Index of the selected bank tile, -1 until one is tapped; getBank turns it into a bank name
	 * and the adapter draws the checked image at this index.
	 */
	private int posi = -1; // 声明点击对象

	private BaseAdapter maAdapter;

	/**
	 * Pattern letters from the task detail; each of A to D selects a question type, as the
	 * switches in initQuestion, getAnswers and checkAnswers show.
	 */
	private String verifyPattern = "";

	private String lastNo = "";

	/**
	 * Code returned by the sendSms call, compared with what the user types once four or more
	 * characters are in the SMS field.
	 */
	private String msgCode = ""; // 短信验证码

	/**
	 * Bank names indexed in step with imgs, imgs2 and the grid positions; initQuestion may
	 * overwrite the last slot with the customer's own bank when that bank is not already in the
	 * array.
	 */
	private String[] banks = { "中国银行", "中国农业银行", "中信银行", "中国建设银行", "交通银行",
			"招商银行", "中国工商银行", "" };

	/**
	 * Sorted copy of the pattern letters, so index 0 always holds the smaller letter; it stays
	 * null until initQuestion runs with a non-empty pattern, and while null checkAnswers passes
	 * and getAnswers does nothing.
	 */
	private char[] charArrays;

	/**
	 * Answers collected so far under the keys qes1, qes2 and sms; a size of 3 means both questions
	 * and the SMS code are filled, which enables the start button for call statuses 0 and 1.
	 */
	private Map<String, String> ansMap = new HashMap<String, String>();

	public BaseApplication application; // 全局唯一的application

	// 中国银行，农业银行，中信银行，建设银行，交通银行，招商银行，工商银行，其他银行
	public int[] imgs = { R.drawable.er_identity_zg_bank_nomarl,
			R.drawable.er_identity_ny_bank_nomarl,
			R.drawable.er_identity_zx_bank_nomarl,
			R.drawable.er_identity_js_bank_nomarl,
			R.drawable.er_identity_jt_bank_nomarl,
			R.drawable.er_identity_zs_bank_nomarl,
			R.drawable.er_identity_gs_bank_nomarl,
			R.drawable.er_identity_other_bank };

	/**
	 * Selected-state images in the same order as imgs; the adapter swaps in the entry at posi.
	 */
	public int[] imgs2 = { R.drawable.er_identity_zg_bank_check,
			R.drawable.er_identity_ny_bank_check,
			R.drawable.er_identity_zx_bank_check,
			R.drawable.er_identity_js_bank_check,
			R.drawable.er_identity_jt_bank_check,
			R.drawable.er_identity_zs_bank_check,
			R.drawable.er_identity_gs_bank_check,
			R.drawable.er_identity_other_bank_check };
	/**
	 * Set from the timeOut argument. When true, question inputs are hidden, checkAnswers accepts
	 * everything, and any non-empty SMS entry enables start.
	 */
	private boolean isTimeOut = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments may be absent, in which case isTimeOut stays false.
		Bundle b = getArguments();
		if (b != null)
			isTimeOut = b.getBoolean("timeOut");
		// Must be set here because initview, called later from oninitCenterView, reads the call
		// task through application.
		application = BaseApplication.getInstance();
	}

	@Override
	protected View oninitCenterView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View contenview = inflater.inflate(R.layout.er_identity_fragment, null);

		// initview must run first: it finds qes2_gradview, which the adapter is attached to next,
		// and it builds the questions from the task detail.
		initview(contenview);

		// The adapter keeps a reference to mlist itself, so the drawables fillImgList adds just
		// after are in the list it reads.
		maAdapter = new ErIdentityBankAdaper(getActivity(), mlist);
		qes2_gradview.setAdapter(maAdapter);

		fillImgList();

		// Click and SMS listeners are attached after initQuestion has already added the
		// per-question watchers.
		addListener();

		return contenview;
	}

	private void initview(View view) {

		et_sms = (EditText) view.findViewById(R.id.er_identity_et_sms);
		iv_smsTip = (ImageView) view.findViewById(R.id.er_identity_sms_tip);
		mBtn_visit = (Button) view.findViewById(R.id.er_identity_btn_startVisit);

		// 若为产品环境 进入后 需得到值后开始按钮才可用
		if (EnvironmentConfig.value == EnvironmentConfig.Environment.PRD)
			this.setVisitBtnEndable(false);

		btn_sendSms = (Button) view.findViewById(R.id.er_identity_btn_sendSms);
		tv_smsTip = (TextView) view.findViewById(R.id.er_identity_tv_smsTip);

		qes1_birthday = (TextView) view
				.findViewById(R.id.er_identity_edit_qes1_birthday);
		qes1_animal = (TextView) view.findViewById(R.id.er_identity_edit_qes1_animal);
		qes1_phoneNum = (TextView) view
				.findViewById(R.id.er_identity_edit_qes1_phoneNum);

		qes2_animal = (TextView) view.findViewById(R.id.er_identity_qes2_Animal);
		qes2_birthday = (TextView) view
				.findViewById(R.id.er_identity_qes2_birthday);
		qes2_phoneNum = (TextView) view
				.findViewById(R.id.er_identity_qes2_phoneNum);

		qes2_gradview = (GridView) view
				.findViewById(R.id.er_identity_qes2_gridView);

		tv_qes1 = (TextView) view.findViewById(R.id.er_identity_tv_qes1);
		tv_qes2 = (TextView) view.findViewById(R.id.er_identity_tv_qes2);

		relayout_phoneNum1 = (RelativeLayout) view
				.findViewById(R.id.relayout_phoneNum1);
		relayout_phoneNum2 = (RelativeLayout) view
				.findViewById(R.id.relayout_phoneNum2);

			// A missing call task or detail is replaced by an empty object so the bank and pattern
			// reads below do not dereference null; nothing is stored back into application.
			CallTaskBO task = null;
			if (application.getCallTaskBO() == null) {
				task = new CallTaskBO();
			} else {
				task = application.getCallTaskBO();
			}

			CallTaskDetailBO detail = null;
			if (task.getCallTaskDetail() == null) {
				detail = new CallTaskDetailBO();
			} else {
				detail = task.getCallTaskDetail();
			}

			final SPUtils sharedPrefreUtilInstance = SPUtils.getInstance();

			// 语言开关
			SwitchView sv = (SwitchView) view.findViewById(R.id.sv_test);
			// The switch's starting state is written only when it is checked; an unchecked start
			// leaves any earlier language value in place.
			boolean b = sv.isChecked();
			if (b) {
				sharedPrefreUtilInstance.put("language", 1);
			}
			sv.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(boolean isChecked) {
					// Checked stores 1 and unchecked stores 2 under the language key.
					if (isChecked) {
						sharedPrefreUtilInstance.put("language", 1);
					} else {
						sharedPrefreUtilInstance.put("language", 2);
					}

				}
			});

		// A null account bank becomes an empty string, which initQuestion treats as no bank, so
		// the banks array is left unchanged.
		String bank = detail.getAccBank() == null ? "" : detail.getAccBank() ;
		
		// Questions are built only when the detail carries a pattern; otherwise every question
		// view keeps its layout visibility and charArrays stays null.
		verifyPattern = detail.getVerifyPattern();
		if (!StringUtils.isEmpty(verifyPattern)) {
			initQuestion(verifyPattern , bank);
		}

	}

	/**
	 * Kept as a field so onDestroy can stop a running countdown.
	 */
	Timer timer;
	private void runTime() {

		// Cancelling the previous timer keeps repeated sends from running two countdowns that both
		// rewrite the button text.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The task captures this local Timer, so it cancels its own timer even after a later call
		// has replaced the field.
		final Timer countdown = timer;
		// The send button stays disabled until the countdown reaches zero, which blocks repeat
		// requests.
		btn_sendSms.setEnabled(false);

		TimerTask timerTask = new TimerTask() {
			// flag为停止的条件
			boolean flag = false;
			// Ticks once a second after a one-second delay, so the button first reads 发送59秒 and
			// reaches 0 about 60 seconds later.
			int timeTotal = 60;

			@Override
			public void run() {
				// The count runs on the Timer thread, while the view changes are posted to the UI
				// thread through btn_sendSms.
				timeTotal--;

				btn_sendSms.post(new Runnable() {
					@SuppressLint("NewApi")
					public void run() {
						// flag stops a runnable queued after the final tick from overwriting the
						// 重新发送 text.
						if (!flag) {
							btn_sendSms.setText("发送" + timeTotal+ "秒");
							if (timeTotal <= 0) {
								flag = true;
								btn_sendSms.setEnabled(true);
								btn_sendSms.setText("重新发送");
							}
						}

					}
				});
				// Cancelling at zero stops further ticks; the runnable posted on this last tick
				// still re-enables the button.
				if (timeTotal <= 0) {
					countdown.cancel();
				}

			}
		};

		// 参数分别是：执行的任务TimerTask对象，第一次任务开始等待时间，之后每次任务之间的等待时间
		timer.schedule(timerTask, 1000, 1000);

	}

	private void fillImgList() {
		// Loads normal and checked drawables in pairs, so both lists share the index used by banks
		// and posi.
		for (int i = 0; i < imgs.length; i++) {
			mlist.add(getActivity().getResources().getDrawable(imgs[i]));
			mlist2.add(getActivity().getResources().getDrawable(imgs2[i]));
		}
	}

	private void showTip(String lastNo) {
		tv_smsTip.setVisibility(View.VISIBLE);
		// The text is set only for an 11-character number and shows its last three characters: a
		// number ending in 678 puts 678 in the highlighted span. For other lengths the tip view is
		// made visible with whatever text it already has.
		if (lastNo.length() == 11)
			tv_smsTip.setText(Html
					.fromHtml("*手机验证码已发送至尾号为<font color='#02b4fe'>"
							+ lastNo.substring(lastNo.length() - 3,
									lastNo.length()) + "</font>的手机上,请注意查收,谢谢！"));
	}

	private void initQuestion(String pattern,String bank) {

		if (TextUtils.isEmpty(pattern)) {
			return;
		} else {
			// 不在列表中的银行放到“其他银行”位置
			if(!StringUtils.isTrimEmpty(bank)){
				if(!Arrays.asList(banks).contains(bank)){
					banks[banks.length-1] = bank;
				}
			}
			charArrays = pattern.toCharArray();
			// Sorting makes the letter order in the pattern irrelevant: CA and AC both give
			// birthday as question 1 and animal as question 2. D, the largest letter, lands in
			// slot 0 only when the pattern is DD.
			Arrays.sort(charArrays);

			// Only two-letter patterns set up question views; any other length leaves them hidden.
			if(pattern.length() == 2){

				// Each case shows one input, hides it again when isTimeOut is set, labels question
				// 1 and attaches a watcher that writes qes1.
				switch (charArrays[0]) {
				// 问题 1
				case 'A': { // 生日

					qes1_birthday.setVisibility(View.VISIBLE);
					if (isTimeOut)
						qes1_birthday.setVisibility(View.GONE);
					tv_qes1.setText("生日");

					qes1_birthday.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							// A non-empty value is stored as qes1. Statuses 0 and 1 need all three
							// ansMap keys before start is enabled; other statuses need only a
							// non-empty SMS field.
							if (!StringUtils.isTrimEmpty(s.toString())) {
								ansMap.put("qes1", s.toString());
								int status = application.getCallTaskBO()
										.getCallStatus();
								if (status == 0
										|| status == 1) {
									if (ansMap.size() == 3) {
										// 设置可用
										ER_IdentityFragment.this
										.setVisitBtnEndable(true);
									}
								} else {
									if (!StringUtils.isTrimEmpty(ER_IdentityFragment.this.et_sms
											.getText().toString().trim())) {
										// 设置可用
										ER_IdentityFragment.this
										.setVisitBtnEndable(true);
									}
								}

							} else {
								// 设置不可用
								ER_IdentityFragment.this
								.setVisitBtnEndable(false);
								// Removing the key keeps ansMap.size() below 3 until this answer
								// is entered again.
								if (ansMap.containsKey("qes1")) {
									ansMap.remove("qes1");
								}
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});

					break;
				}
				case 'B': { // 手机号码

					relayout_phoneNum1.setVisibility(View.VISIBLE);
					if (isTimeOut)
						relayout_phoneNum1.setVisibility(View.GONE);
					tv_qes1.setText("手机号码");

					// The layout's first three children are cast to TextViews for the start,
					// middle and end of the number; the middle one is the part the customer
					// supplies.
					final TextView numberStart = (TextView) relayout_phoneNum1
							.getChildAt(0);
					final TextView numberCenter = (TextView) relayout_phoneNum1
							.getChildAt(1);
					final TextView numberEnd = (TextView) relayout_phoneNum1
							.getChildAt(2);

					CallTaskDetailBO detail = application.getCallTaskBO()
							.getCallTaskDetail();
					if (detail != null) {
						String phoneNum = detail.getApplyMp();
						// For an 11-character applicant number, characters 0 to 2 and 7 to 10 are
						// shown, leaving the middle four to be entered.
						if (!StringUtils.isTrimEmpty(phoneNum)
								&& phoneNum.length() == 11) {
							numberStart.setText(phoneNum.substring(0, 3));
							numberEnd.setText(phoneNum.substring(
									phoneNum.length() - 4, phoneNum.length()));
						}
					}

					// Tapping the middle part opens a NumberDialog; its OK writes the selected
					// value into the TextView, which fires the watcher below.
					numberCenter.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							NBSEventTraceEngine.onClickEventEnter(arg0, this);
							final NumberDialog dialog = new NumberDialog(
									getActivity(), R.style.MyDialog);
							dialog.setMyOKClickListener(new NumberDialog.MyOkOnclickListener() {
								@Override
								public void onclick() {
									String value = dialog.getSelectValue();
									numberCenter.setText(value);
								}
							});

							dialog.show();
							NBSEventTraceEngine.onClickEventExit();
						}
					});

					numberCenter.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							if (!StringUtils.isTrimEmpty(s.toString())) {
								ansMap.put("qes1", s.toString());
								int status = application.getCallTaskBO()
										.getCallStatus();
								if (status == 0
										|| status == 1) {
									if (ansMap.size() == 3) {
										// 设置可用
										ER_IdentityFragment.this
										.setVisitBtnEndable(true);
									}
								} else {
									if (!StringUtils.isTrimEmpty(ER_IdentityFragment.this.et_sms
											.getText().toString().trim())) {
										// 设置可用
										ER_IdentityFragment.this
										.setVisitBtnEndable(true);
									}
								}

							} else {
								// 设置不可用
								ER_IdentityFragment.this
								.setVisitBtnEndable(false);
								if (ansMap.containsKey("qes1")) {
									ansMap.remove("qes1");
								}
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});

					break;

				}
				case 'C': { // 属相

					qes1_animal.setVisibility(View.VISIBLE);
					if (isTimeOut)
						qes1_animal.setVisibility(View.GONE);
					tv_qes1.setText("生肖");

					qes1_animal.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							if (!StringUtils.isTrimEmpty(s.toString())) {
								ansMap.put("qes1", s.toString());
								int status = application.getCallTaskBO()
										.getCallStatus();
								if (status == 0
										|| status == 1) {
									if (ansMap.size() == 3) {
										// 设置可用
										ER_IdentityFragment.this
										.setVisitBtnEndable(true);
									}
								} else {
									if (!StringUtils.isTrimEmpty(ER_IdentityFragment.this.et_sms
											.getText().toString().trim())) {
										// 设置可用
										ER_IdentityFragment.this
										.setVisitBtnEndable(true);
									}
								}
							} else {
								// 设置不可用
								ER_IdentityFragment.this
								.setVisitBtnEndable(false);
								if (ansMap.containsKey("qes1")) {
									ansMap.remove("qes1");
								}
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});
					break;
				}
				// No watcher is attached here; the grid's tile click handler records the bank
				// choice, always under qes2.
				case 'D': { // 银行

					qes2_gradview.setVisibility(View.VISIBLE);

					tv_qes1.setText("付款银行");

					break;
				}

				}
				
				// Question 2 mirrors question 1, using the qes2 views, label and ansMap key.
				switch (charArrays[1]) {
				// 问题 2
				case 'A': { // 生日

					qes2_birthday.setVisibility(View.VISIBLE);
					if (isTimeOut)
						qes2_birthday.setVisibility(View.GONE);
					tv_qes2.setText("出生日期");

					qes2_birthday.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							if (!StringUtils.isTrimEmpty(s.toString())) {
								ansMap.put("qes2", s.toString());
								int status = application.getCallTaskBO()
										.getCallStatus();
								if (status == 0
										|| status == 1) {
									if (ansMap.size() == 3) {
										// 设置可用
										ER_IdentityFragment.this
										.setVisitBtnEndable(true);
									}
								} else {
									if (!StringUtils.isTrimEmpty(ER_IdentityFragment.this.et_sms
											.getText().toString().trim())) {
										// 设置可用
										ER_IdentityFragment.this
										.setVisitBtnEndable(true);
									}
								}
							} else {
								// 设置不可用
								ER_IdentityFragment.this
								.setVisitBtnEndable(false);
								if (ansMap.containsKey("qes2")) {
									ansMap.remove("qes2");
								}
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});
					break;
				}
				case 'B': { // 手机号码

					relayout_phoneNum2.setVisibility(View.VISIBLE);
					if (isTimeOut)
						relayout_phoneNum2.setVisibility(View.GONE);
					tv_qes2.setText("手机号码");

					final TextView numberStart = (TextView) relayout_phoneNum2
							.getChildAt(0);
					final TextView numberCenter = (TextView) relayout_phoneNum2
							.getChildAt(1);
					final TextView numberEnd = (TextView) relayout_phoneNum2
							.getChildAt(2);

					CallTaskDetailBO detail = application.getCallTaskBO()
							.getCallTaskDetail();
					if (detail != null) {
						String phoneNum = detail.getApplyMp();
						if (!StringUtils.isTrimEmpty(phoneNum)
								&& phoneNum.length() == 11) {
							numberStart.setText(phoneNum.substring(0, 3));
							numberEnd.setText(phoneNum.substring(
									phoneNum.length() - 4, phoneNum.length()));
						}
					}

					numberCenter.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							NBSEventTraceEngine.onClickEventEnter(arg0, this);
							final NumberDialog dialog = new NumberDialog(
									getActivity(), R.style.MyDialog);
							dialog.setMyOKClickListener(new NumberDialog.MyOkOnclickListener() {
								@Override
								public void onclick() {
									String value = dialog.getSelectValue();
									numberCenter.setText(value);
								}
							});

							dialog.show();
							NBSEventTraceEngine.onClickEventExit();
						}
					});

					numberCenter.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							if (!StringUtils.isTrimEmpty(s.toString())) {
								ansMap.put("qes2", s.toString());
								int status = application.getCallTaskBO()
										.getCallStatus();
								if (status == 0
										|| status == 1) {
									if (ansMap.size() == 3) {
										// 设置可用
										ER_IdentityFragment.this
												.setVisitBtnEndable(true);
									}
								} else {
									if (!StringUtils.isTrimEmpty(ER_IdentityFragment.this.et_sms
											.getText().toString().trim())) {
										// 设置可用
										ER_IdentityFragment.this
												.setVisitBtnEndable(true);
									}
								}
							} else {
								// 设置不可用
								ER_IdentityFragment.this
										.setVisitBtnEndable(false);
								if (ansMap.containsKey("qes2")) {
									ansMap.remove("qes2");
								}
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});
					break;
				}
				case 'C': { // 属相

					qes2_animal.setVisibility(View.VISIBLE);
					if (isTimeOut)
						qes2_animal.setVisibility(View.GONE);
					tv_qes2.setText("生肖");

					qes2_animal.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							if (!StringUtils.isTrimEmpty(s.toString())) {
								ansMap.put("qes2", s.toString());
								int status = application.getCallTaskBO()
										.getCallStatus();
								if (status == 0
										|| status == 1) {
									if (ansMap.size() == 3) {
										// 设置可用
										ER_IdentityFragment.this
												.setVisitBtnEndable(true);
									}
								} else {
									if (!StringUtils.isTrimEmpty(ER_IdentityFragment.this.et_sms
											.getText().toString().trim())) {
										// 设置可用
										ER_IdentityFragment.this
												.setVisitBtnEndable(true);
									}
								}
							} else {
								// 设置不可用
								ER_IdentityFragment.this
										.setVisitBtnEndable(false);
								if (ansMap.containsKey("qes2")) {
									ansMap.remove("qes2");
								}
							}
						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {

						}
					});
					break;
				}
				case 'D': { // 银行

					qes2_gradview.setVisibility(View.VISIBLE);
					if (isTimeOut)
						qes2_gradview.setVisibility(View.GONE);
					tv_qes2.setText("付款银行");
					break;
				}
			}
			
			}
		}
	}

	@SuppressLint("NewApi")
	private void addListener() {
		// All clicks except the bank tiles and the phone middle digits go through this fragment's
		// onClick, which dispatches by view id.
		mBtn_visit.setOnClickListener(this);
		btn_sendSms.setOnClickListener(this);

		qes1_birthday.setOnClickListener(this);
		qes1_animal.setOnClickListener(this);
		qes2_animal.setOnClickListener(this);
		qes2_birthday.setOnClickListener(this);

		et_sms.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!StringUtils.isTrimEmpty(s.toString())) {
					// Four characters is the threshold for comparing with msgCode. A match shows
					// the success icon; a mismatch shakes the field, shows the error icon and
					// opens a dialog on every further change while the entry stays wrong.
					if (s.toString().length() >= 4) {
						iv_smsTip.setVisibility(View.VISIBLE);
						if (s.toString().equals(msgCode)) {
							iv_smsTip
									.setBackgroundResource(R.drawable.er_identity_smscode_success);
						} else {
							Animation shake = AnimationUtils.loadAnimation(
									getActivity(), R.anim.shake);// 加载动画资源文件
							et_sms.startAnimation(shake); // 给组件播放动画效果
							iv_smsTip
									.setBackgroundResource(R.drawable.er_identity_smscode_error);
							showTipConfirmDialog("", "手机验证码有误，请重新输入",
									2);
						}
					} else {
						iv_smsTip.setVisibility(View.INVISIBLE);
					}

					// The code is stored under sms whether or not it matched, so a mismatch does
					// not by itself keep the start button disabled.
					ansMap.put("sms", s.toString());
					int status = application.getCallTaskBO().getCallStatus();
					if (status == 0
							|| status == 1) {

						if (ansMap.size() == 3) {
							// 设置可用
							ER_IdentityFragment.this.setVisitBtnEndable(true);
						}

					} else {
						if (!StringUtils.isTrimEmpty(ER_IdentityFragment.this.et_sms
								.getText().toString().trim())) {
							// 设置可用
							ER_IdentityFragment.this.setVisitBtnEndable(true);
						}
					}
					
					// With isTimeOut set, the SMS entry alone enables start, overriding the status
					// rule above.
					if(isTimeOut)
						ER_IdentityFragment.this.setVisitBtnEndable(true);
				} else {
					// 设置不可用
					ER_IdentityFragment.this.setVisitBtnEndable(false);
					if (ansMap.containsKey("sms")) {
						ansMap.remove("sms");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View arg0) {
		NBSEventTraceEngine.onClickEventEnter(arg0, this);
		// The status is read before the switch and used only by the start-button branch;
		// getCallTaskBO() is dereferenced here, so it must not be null.
		int status = application.getCallTaskBO().getCallStatus();
		switch (arg0.getId()) {
		// In production the answers are verified with the server before moving on; any other
		// environment goes straight to the status-based screen.
		case R.id.er_identity_btn_startVisit: {
			// 开关来控制开始回访按钮动作
			if (EnvironmentConfig.value == EnvironmentConfig.Environment.PRD)  
				visit();
			else
				targe(status); 
			break;
		}

		case R.id.er_identity_btn_sendSms: // 发送短信
			sendSms();
			break;

		case R.id.er_identity_edit_qes1_birthday: // 生日
			showBirthdayDialog(qes1_birthday);
			break;

		case R.id.er_identity_edit_qes1_animal:
			showAnimalDialog(qes1_animal);
			break;

		case R.id.er_identity_qes2_Animal:
			showAnimalDialog(qes2_animal);
			break;

		case R.id.er_identity_qes2_birthday:
			showBirthdayDialog(qes2_birthday);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void visit() {

		// An empty SMS field stops here with a toast, before any answer checks.
		String sms = et_sms.getText().toString();

		if (TextUtils.isEmpty(sms)) {
			ToastUtils.showLong("请输入短信验证码");
		} else {
			long tskID = application.getCallTaskBO().getTaskId();
			verifyPattern.toCharArray();

			// Built fresh on each press: the SMS code is set first, then getAnswers fills the
			// question fields.
			CustInfoBO customerBO = new CustInfoBO();
			if (!StringUtils.isTrimEmpty(et_sms.getText().toString())) {
				customerBO.setMsgCode(et_sms.getText().toString());
			}

			CallTaskBO callTaskBO = application.getCallTaskBO();
			if (callTaskBO != null) {
				int status = callTaskBO.getCallStatus();
				// 检查问题的正确性
				if (!checkAnswers(charArrays, status, callTaskBO)) {
					// checkAnswers has already shown a toast for each missing answer.
					return;
				} else {
					getAnswers(charArrays, customerBO, callTaskBO);
					// Dialog key 204 is dismissed by onResponsFinished when tag 203 finishes.
					ProgressDialogUtils.show(getActivity(), " 验证客户信息中...",
							204);
					Object[] params;
					// RcptOrTask() picks the keyed variant, which also sends the receipt id; the
					// two methods take the task id and CustInfoBO in different positions.
					if (RcptOrTask()) {
						long rcpt = application.getCallTaskBO().getRcptId();
						params = new Object[] { tskID, rcpt, 3, customerBO,
								Global.deviceID };
						hessianRequest(203, "verifyCustInfoKey", params,
								1, false);

					} else {
						params = new Object[] { tskID, customerBO, 3,
								Global.deviceID };
						hessianRequest(203, "verifyCustInfo", params,
								1, false);

					}
				}
			}
		}
	}

	private void getAnswers(char[] chars, CustInfoBO customerBO,
			CallTaskBO callTaskBO) {
			// With no pattern there is nothing to add, and customerBO carries only the SMS code.
			if (chars == null)
				return;
			// When both letters name the same type, the second switch sets the same field again;
			// for BB, the phone assembled from relayout_phoneNum2 is the one sent.
			switch (chars[0]) {
			// 问题 1
			case 'A': {
				// The birthday text is parsed with the yyyy-MM-dd pattern.
				customerBO.setBirthday(TimeUtils.string2Date(qes1_birthday
						.getText().toString(), "yyyy-MM-dd"));
				break;
			}
			case 'B': {
				// The full number is rebuilt from three parts: the 3 shown characters, the chosen
				// middle and the 4 shown characters, which gives 11 characters when the middle
				// holds 4.
				TextView numberStart = (TextView) relayout_phoneNum1.getChildAt(0);
				TextView numberCenter = (TextView) relayout_phoneNum1
						.getChildAt(1);
				TextView numberEnd = (TextView) relayout_phoneNum1.getChildAt(2);
				String startNum = numberStart.getText().toString().trim();
				String centerNum = numberCenter.getText().toString().trim();
				String endNum = numberEnd.getText().toString().trim();
				String phoneNum = startNum + centerNum + endNum;

				customerBO.setMobile(phoneNum);
				break;
			}
			case 'C': {
				customerBO.setAnimal(qes1_animal.getText().toString());
				break;
			}
			case 'D': {
				// The bank answer comes from posi, not from ansMap.
				String accBank = getBank(posi, callTaskBO);
				customerBO.setAccBank(accBank);
				break;
			}
			}

			// 问题 2
			switch (chars[1]) {
			case 'A': {
				customerBO.setBirthday(TimeUtils.string2Date(qes2_birthday
						.getText().toString(), "yyyy-MM-dd"));
				break;
			}
			case 'B': {

				TextView numberStart = (TextView) relayout_phoneNum2
						.getChildAt(0);
				TextView numberCenter = (TextView) relayout_phoneNum2
						.getChildAt(1);
				TextView numberEnd = (TextView) relayout_phoneNum2.getChildAt(2);
				String startNum = numberStart.getText().toString().trim();
				String centerNum = numberCenter.getText().toString().trim();
				String endNum = numberEnd.getText().toString().trim();
				String phoneNum = startNum + centerNum + endNum;

				customerBO.setMobile(phoneNum);
				break;
			}
			case 'C': {
				customerBO.setAnimal(qes2_animal.getText().toString());
				break;
			}
			case 'D': {
				String accBank = getBank(posi, callTaskBO);
				customerBO.setAccBank(accBank);
				break;
			}
			}
	}

	/**
	 * Maps a grid position to a bank name. Positions 0 to 6 give the fixed names. Position 7 gives
	 * the customer's bank if initQuestion placed it there, or 其他银行 otherwise. -1 or any other
	 * value gives an empty string, which checkAnswers reports as no bank chosen.
	 */
	private String getBank(int position, CallTaskBO callTaskBO) {
		String bank = "";
		if (position == 0)
			bank = banks[0]; // 中国银行
		else if (position == 1)
			bank = banks[1];// 中国农业银行
		else if (position == 2)
			bank = banks[2]; // 中信银行
		else if (position == 3)
			bank = banks[3]; // 建设银行
		else if (position == 4)
			bank = banks[4]; // 交通银行
		else if (position == 5)
			bank = banks[5]; // 招商银行
		else if (position == 6)
			bank = banks[6]; // 中国工商银行
		else if (position == banks.length - 1) { // other
			// 客户银行在列表中时，“其他银行”作为错误回答提交
			bank = StringUtils.isTrimEmpty(banks[banks.length - 1]) ? "其他银行" : banks[banks.length - 1];
		}

		return bank;

	}

	private void setVisitBtnEndable(boolean endable) {
		if (endable) {
			mBtn_visit.setEnabled(true);
		} else {
			mBtn_visit.setEnabled(false);
		}
	}

	/**
	 * Returns true only when both question slots pass. A slot passes automatically for statuses
	 * other than 0 and 1; otherwise it needs non-empty text or a chosen bank. Both switches always
	 * run, so two empty answers show two toasts, and a letter outside A to D leaves its flag
	 * false.
	 */
	private boolean checkAnswers(char[] chars, int status,
			CallTaskBO callTaskBO) {
		// 超时不验证回答情况
			if (isTimeOut)
				return true;
		// 无验证问题时不检查回答
		if (chars == null)
			return true;
		boolean qes1Flag = false;
		boolean qes2Flag = false;
			switch (chars[0]) {
			// 问题 1
			case 'A': {
				if (status != 0 && status != 1) {
					qes1Flag = true;
					break;
				}
				String qes1_birthdayYes = qes1_birthday.getText().toString();
				if (TextUtils.isEmpty(qes1_birthdayYes)) {
					qes1Flag = false;
					ToastUtils.showLong("请选择你的生日");
					break;
				} else {
					qes1Flag = true;
					break;
				}
			}
			case 'B': {
				if (status != 0 && status != 1) {
					qes1Flag = true;
					break;
				}
				// Only the middle digits are checked, since the start and end parts are filled
				// from the task detail.
				TextView numCenter = (TextView) relayout_phoneNum1.getChildAt(1);
				String centerNum = numCenter.getText().toString().trim();
				if (TextUtils.isEmpty(centerNum)) {
					qes1Flag = false;
					ToastUtils.showLong("请输入手机号码");
					break;
				} else {
					qes1Flag = true;
					break;
				}
			}
			case 'C': {
				if (status != 0 && status != 1) {
					qes1Flag = true;
					break;
				}
				String qes1_animalText = qes1_animal.getText().toString();
				if (TextUtils.isEmpty(qes1_animalText)) {
					qes1Flag = false;
					ToastUtils.showLong("请选择您的生肖");
					break;
				} else {
					qes1Flag = true;
					break;
				}
			}
			case 'D': {
				// getBank runs before the status test, but its result matters only for statuses 0
				// and 1; with posi still at -1 it is empty and the check fails.
				String selectBank = getBank(posi, callTaskBO);
				if (status != 0 && status != 1) {
					qes1Flag = true;
					break;
				}
				if (TextUtils.isEmpty(selectBank)) {
					qes1Flag = false;
					ToastUtils.showLong("请选择银行");
					break;
				} else {
					qes1Flag = true;
					break;
				}
			}
			}

			// 问题 2
			switch (chars[1]) {
			case 'A': {
				if (status != 0 && status != 1) {
					qes2Flag = true;
					break;
				}

				String qes2_birthdayTount = qes2_birthday.getText().toString();
				if (TextUtils.isEmpty(qes2_birthdayTount)) {
					qes2Flag = false;
					ToastUtils.showLong("请选择你的生日");
					break;
				} else {
					qes2Flag = true;
					break;
				}
			}
			case 'B': {
				if (status != 0 && status != 1) {
					qes2Flag = true;
					break;
				}
				TextView numCenter_ = (TextView) relayout_phoneNum2.getChildAt(1);
				String centerNum_ = numCenter_.getText().toString().trim();
				if (TextUtils.isEmpty(centerNum_)) {
					qes2Flag = false;
					ToastUtils.showLong("请输入手机号码");
					break;
				} else {
					qes2Flag = true;
					break;
				}
			}
			case 'C': {
				if (status != 0 && status != 1) {
					qes2Flag = true;
					break;
				}

				String qes2_animalTount = qes2_animal.getText().toString();
				if (TextUtils.isEmpty(qes2_animalTount)) {
					qes2Flag = false;
					ToastUtils.showLong("请选择您的生肖");
					break;
				} else {
					qes2Flag = true;
					break;
				}
			}
			case 'D': {
				String selectBank_ = getBank(posi, callTaskBO);
				if (status != 0 && status != 1) {
					qes2Flag = true;
					break;
				}
				if (TextUtils.isEmpty(selectBank_)) {
					qes2Flag = false;
					ToastUtils.showLong("请选择银行");
					break;
				} else {
					qes2Flag = true;
					break;
				}
			}
			}
		return qes2Flag && qes1Flag;
	}

	/**
	 * The countdown starts before the request, so the button is locked even if sending fails. The
	 * reply arrives in onResponsSuccess or onResponsFailed under actionTag_sendSms.
	 */
	private void sendSms() {
		runTime();
		long tskID = application.getCallTaskBO().getTaskId();
		ProgressDialogUtils.show(getActivity(), "正在发送短信到你的手机",
				showSmsDialog);
		Object[] params = new Object[] { tskID };
		hessianRequest(actionTag_sendSms, "sendSms", params,
				1, false);
	}

	/**
	 * Picks the next screen from the call status: 2 goes to ER_AnswerFragment, 3 to
	 * ER_PreviewFragment and 5 to ER_AgentFragment. Any other status goes to RE_ElectronFragment
	 * when RcptOrTask() is true, and to ER_AnswerFragment otherwise.
	 */
	private void targe(int status) {
		if (status == 2) {
			Fragment fragment = new ER_AnswerFragment();
			FragmentUtil.to(getActivity(), fragment);
		} else if (status == 3) {
			Fragment fragment = new ER_PreviewFragment();
			FragmentUtil.to(getActivity(), fragment);
		} else if (status == 5) {
			Fragment fragment = new ER_AgentFragment();
			FragmentUtil.to(getActivity(), fragment);
		} else {
			if (RcptOrTask()) {
				Fragment fragment = new RE_ElectronFragment();
				FragmentUtil.to(getActivity(), fragment);
			} else {
				Fragment fragment = new ER_AnswerFragment();
				FragmentUtil.to(getActivity(), fragment);

			}
		}
	}

	// 接口回调方法，根据actionTag 区分请求不同的接口
	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		super.onResponsSuccess(actionTag, resData);
		// A String reply becomes msgCode, the value to compare against. The literal limit is
		// treated as the send cap being reached: a dialog appears and the tip is hidden instead of
		// showing the number.
		if (actionTag_sendSms == actionTag) { // 短信验证码请求成功
			if (resData instanceof String) {
				msgCode = resData.toString();
				if ("limit".equals(msgCode)) {
					showTipConfirmDialog("", "您发送的验证码次数已达上限",
							2);
					tv_smsTip.setVisibility(View.INVISIBLE);
				} else {
					// The tip shows only when the applicant number is non-empty, and showTip then
					// fills its text only for exactly 11 characters.
					CallTaskDetailBO detail = application.getCallTaskBO()
							.getCallTaskDetail();
					if (detail != null) {
						if (!StringUtils.isTrimEmpty(detail.getApplyMp()))
							showTip(detail.getApplyMp());
					}
				}
			}
		} else if (203 == actionTag) {
			if (resData instanceof ResultBO && resData != null) {
				ResultBO result = (ResultBO) resData;

				// A result of 1 means the answers passed, and the flow moves on through targe with
				// the current status.
				if (result.getResult() == 1) {
					int status = application.getCallTaskBO().getCallStatus();
					targe(status);
				} else {
					// With no error description, a generic wrong-answer dialog appears. Error code
					// 1032 gets a confirm dialog that carries an ER_PoclicyListFragemnt, and any
					// other code shows the server's description.
					if (StringUtils.isTrimEmpty(result.getErrDesc())) {
						showTipConfirmDialog("", "您的回答有误，请返回重新作答，谢谢",
								2);
					} else {
						if ("1032".equals(result.getErrCode())) {
							showConfirmDialog("", result.getErrDesc(),
									new ER_PoclicyListFragemnt(), 0);
						} else {
							showTipConfirmDialog("", result.getErrDesc(),
									2);
						}

					}
				}
			}
		}
	}

	@Override
	public void onResponsFailed(int actionTag, String message) {
		super.onResponsFailed(actionTag, message);
		// Both requests show a non-empty failure message as a toast; empty messages are dropped
		// silently.
		if (203 == actionTag) {
			if (!StringUtils.isTrimEmpty(message)) {
				ToastUtils.showLong(message);
			}
		} else if (actionTag_sendSms == actionTag) {
			if (!StringUtils.isTrimEmpty(message)) {
				ToastUtils.showLong(message);
			}
		}
	}

	@Override
	public void onResponsFinished(int actionTag) {
		super.onResponsFinished(actionTag);
		// Each tag closes the progress dialog opened with its own key: 200 for sendSms and 204 for
		// verification.
		if (actionTag_sendSms == actionTag) {
			ProgressDialogUtils.dismiss(Integer.valueOf(showSmsDialog));
		} else if (actionTag == 203) {
			ProgressDialogUtils.dismiss(Integer.valueOf(204));
		}
	}

	/**
	 * Grid adapter for the bank tiles. It reads and writes posi and ansMap of the enclosing
	 * fragment, so the selection state lives in the fragment, not in the adapter.
	 */
	public class ErIdentityBankAdaper extends BaseAdapter {

		private List<Drawable> mlist = new ArrayList<Drawable>();
		private Context mContext;

		private LayoutInflater mInflater;

		public ErIdentityBankAdaper(Context mContext, List<Drawable> mlist) {
			super();
			// Keeps the fragment's own list object rather than a copy.
			this.mlist = mlist;
			this.mContext = mContext;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled views reuse the ViewHolder stored as their tag; holder is a fragment field,
			// overwritten on every call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.er_identity_gradview_item, null);
				holder.bank = (ImageView) convertView
						.findViewById(R.id.er_identity_grawviewitem_bank);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.bank.setImageDrawable(mlist.get(position));

			// 点击效果开始
			if (posi == position) {
				holder.bank.setImageDrawable(mlist2.get(position));

			} else {
				holder.bank.setImageDrawable(mlist.get(position));
			}
			// 点击效果结束

			holder.bank.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NBSEventTraceEngine.onClickEventEnter(view, this);
					// A fresh listener per getView call captures position. Tapping stores it in
					// posi and records the index under qes2, whichever question slot the bank
					// belongs to.
					posi = position;
					if (posi != -1) {
						ansMap.put("qes2", posi + "");
						int status = application.getCallTaskBO()
								.getCallStatus();
						if (status == 0
								|| status == 1) {
							if (ansMap.size() == 3) {
								// 设置可用
								ER_IdentityFragment.this
										.setVisitBtnEndable(true);
							}
						} else {
							if (!StringUtils.isTrimEmpty(ER_IdentityFragment.this.et_sms
									.getText().toString().trim())) {
								// 设置可用
								ER_IdentityFragment.this
										.setVisitBtnEndable(true);
							}
						}
					}
					// Redrawing the grid moves the checked image to the newly tapped tile.
					ErIdentityBankAdaper.this.notifyDataSetChanged();
					NBSEventTraceEngine.onClickEventExit();
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public ImageView bank;

		}

	}

	/**
	 * DateBox receives the target TextView; anything it writes there passes through the watcher
	 * set up in initQuestion.
	 */
	private void showBirthdayDialog(final TextView textView) {
		DateBox dialog = new DateBox(getActivity());
		dialog.show(textView);
	}

	private void showAnimalDialog(final TextView tvView) {
		// A new MoneyBox is built only when none is showing, so repeated taps do not stack
		// dialogs.
		if (animlBox == null
				|| (animlBox != null && !animlBox.isShowing())) {
			animlBox = new MoneyBox(getActivity());
			animlBox.show();
			animlBox.getOKbutton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					NBSEventTraceEngine.onClickEventEnter(view, this);
					// The value is read after cancel and written into the target TextView, which
					// fires that field's watcher.
					animlBox.cancel();
					tvView.setText(animlBox.getValue());
					NBSEventTraceEngine.onClickEventExit();
				}
			});

			animlBox.getCancelButton().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							NBSEventTraceEngine.onClickEventEnter(view, this);
							animlBox.cancel();
							NBSEventTraceEngine.onClickEventExit();
						}
					});
		}

	}

	@Override
	protected void initWidgets() {
		setErTitleText("身份验证");
		setErStopTextVisible(true);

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
	public void onDestroy() {
		// Stops the SMS countdown so no more ticks post to the button after the fragment is
		// destroyed.
		if(timer != null){
			timer.cancel();
		}
		super.onDestroy();
	}
}
