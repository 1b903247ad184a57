/*
 * Runs the step where the user picks two security questions and types an answer to each, for
 * either setting them up or, when the "type" argument is 3, a password reset. On each start the
 * fragment binds its views and asks the server for the question list; onResponsSuccess stores the
 * reply in list, and in reset mode it also fills both question slots at once. Tapping a question
 * text opens a dropdown built from list, and a pick stores a copy of that subject in question1 or
 * question2. The button then either submits both answers to the server or, in reset mode, hands
 * them to TPLSecureReset. After a successful submit, the same button leaves the whole flow.
 */
package com.evletix.app.einsu.fragment.secure;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseCenterFragment;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.view.TPTopStep;
import com.evletix.intserv.basic.auth.secure.SecureSubject;
import com.evletix.intserv.basic.util.Results;
import com.norraria.widgets.QuickAction;
import com.norraria.widgets.QuickActionList;
import com.norraria.widgets.QuickActionWidget;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

//设置安全问题
@NBSInstrumented
public class TPLSecureQuestionSet extends BaseCenterFragment implements View.OnClickListener{

	
	/*常量*/
	private final int tagSetSecure = 4100;
	/**
	 * Request tags send each server reply in onResponsSuccess and onResponsFailed to its case;
	 * this one marks the question-list fetch, and the one above marks the submission of answers.
	 */
	private final int tagSecureList = 4099;
	
	/*传入参数*/
	private String code;//手机验证码
	/**
	 * Holds the dropdown options. It is cleared and refilled on every list reply, and in reset
	 * mode it keeps only entries whose selected flag is 1.
	 */
	private List<SecureSubject> list =new ArrayList<SecureSubject>();//安全问题列表
	/**
	 * A value of 3 selects the reset path and any other value the setting path; it stays 0 when no
	 * "type" argument is given.
	 */
	private int type = 0;//页面借宿形式 type=0设置，type=3重置
	
	
	/*页面组件*/
	private TPTopStep stepQuestion;//步骤条
	private Button btnQuestion;//设置完安全问题
	private View includeStepFinish;//完成步骤条
	private TextView tvFinish;//完成文字
	private TextView tvQuestion1Content;//安全问题1内容
	private EditText editQuestAnswer1Content;//答案1
	private TextView tvQuestion2Content;//安全问题2内容
	private EditText editQuestAnswer2Content;//答案2
	private QuickActionList questAction1;//可选择安全问题下拉1
	private QuickActionList questAction2;//可选择安全问题下拉2
	
	
	
	
	@Override
	protected View oninitCenterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.setIsShowTabbar(false);
		return inflater.inflate(R.layout.el_secure_question_set, null);
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// With no arguments bundle, code stays null and type stays 0, so the fragment runs in
		// setting mode.
		Bundle b = getArguments();
		if(b!=null){
			code = b.getString("code");
			type = b.getInt("type");
		}
		super.onActivityCreated(savedInstanceState);
	}



	@Override
	public void onStart() {
		super.onStart();
		// init runs on every onStart, so views are bound again and the question list is fetched
		// again each time the fragment restarts.
		init();
	}
	
	
	//初始化页面
	private void init() {
		stepQuestion = (TPTopStep)getView().findViewById(R.id.stepQuestion);
		btnQuestion = (Button)getView().findViewById(R.id.btnQuestion);
		includeStepFinish = getView().findViewById(R.id.includeStepFinish);
		tvFinish = (TextView)includeStepFinish.findViewById(R.id.tvFinish);
		tvQuestion1Content = (TextView)getView().findViewById(R.id.tvQuestion1Content);
		editQuestAnswer1Content = (EditText)getView().findViewById(R.id.editQuestAnswer1Content);
		tvQuestion2Content = (TextView)getView().findViewById(R.id.tvQuestion2Content);
		editQuestAnswer2Content = (EditText)getView().findViewById(R.id.editQuestAnswer2Content);
		
		btnQuestion.setOnClickListener(this);
		tvQuestion1Content.setOnClickListener(this);
		tvQuestion2Content.setOnClickListener(this);
		
		
		initData();
	}
	
	//初始化数据
	private void initData() {
		// Reset mode fetches with flag 1 and leaves the step bar at its initial step; setting mode
		// fetches with flag 0, moves the bar to step 2 and sets the finish text.
		if(type == 3){
			getSecureList(1);
			stepQuestion.initStep("\u91cd\u7f6e\u5bc6\u7801", 
					"\u8eab\u4efd\u9a8c\u8bc1", 
					"\u8f93\u5165\u65b0\u5bc6\u7801", 
					"\u5b8c\u6210");
		}else{
			getSecureList(0);
			stepQuestion.initStep("\u8bbe\u7f6e\u5b89\u5168\u95ee\u9898", 
					"\u8eab\u4efd\u9a8c\u8bc1", 
					"\u586b\u5199\u5b89\u5168\u95ee\u9898", 
					"\u8bbe\u7f6e\u6210\u529f");
			stepQuestion.setStep(2);
			tvFinish.setText("\u8bbe\u7f6e\u5b89\u5168\u95ee\u9898\u6210\u529f!");
		}
		// Each dropdown has its own listener, so a pick always lands in the matching question
		// slot.
		questAction1 = new QuickActionList(getActivity());
		questAction2 = new QuickActionList(getActivity());
		questAction1.setWidth(160);
		questAction2.setWidth(160);
		questAction1.setOnQuickActionClickListener(actionClick1);
		questAction2.setOnQuickActionClickListener(actionClick2);
	}
	
	/**
	 * 获取安全问题列表
	 * @param flag 重置时为1，否则为0
	 */
	private void getSecureList(int flag){
		// The header argument is 19 by default and 16 in reset mode; callers pass flag 1 exactly
		// when type is 3, so flag and header change together.
		int header = 19;
		if(type == 3){
			header = 16;
		}
		hessianRequest(tagSecureList, "\u83b7\u53d6\u5b89\u5168\u95ee\u9898\u5217\u8868", 
				new Object[]{TPSettings.instance().getUserName(),0,flag,null}, header, true);
		
	}
	
	/**
	 * 设置安全问题服务
	 */
	private void setSecure(){
		String answer1 = editQuestAnswer1Content.getText().toString();
		String answer2 = editQuestAnswer2Content.getText().toString();
		// Both slots need a question and a non-blank answer. A slot stays null until a pick or
		// reset-mode prefill happens, or if the picked text matched nothing in getSecureSubject.
		if(question1==null || question2==null || StringUtils.isTrimEmpty(answer1) || StringUtils.isTrimEmpty(answer2)){
			showToast("\u8bf7\u586b\u5199\u5b89\u5168\u95ee\u9898!");
			return;
		}
		/*答案*/
		List<SecureSubject> answers = new ArrayList<SecureSubject>();
		// The answer is written into each subject's description field; subjects picked from a
		// dropdown are copies, so this leaves the entries in list unchanged.
		question1.setSubjectDesc(answer1);
		question2.setSubjectDesc(answer2);
		answers.add(question1);
		answers.add(question2);
		if(type == 3){//重置密码时
			BaseCenterFragment f = new TPLSecureReset();
			// The new fragment's handler is registered before the message with what 257 is posted,
			// so the answers go to TPLSecureReset; it then replaces this fragment with the same
			// arguments.
			setSendMsgHandler(f.getMessageHandler());
			Message msg = new Message();
			msg.what = 257;
			msg.obj = answers;
			postMessage(msg);//发送答案内容
			replaceFragment(f, getArguments());
		}else{
			//设置
			hessianRequest(tagSetSecure, "\u8bbe\u7f6e\u7528\u6237\u5b89\u5168\u95ee\u9898", 
					new Object[]{TPSettings.instance().getUserName(),
					code,
					answers,
					getOperatorAuth()}, 19, true);	
		}
		
		
	}
	
	
	//弹出问题选择条
	private void showAction(int id,QuickActionList actionList,View v){
		// Clearing first keeps entries from piling up each time the dropdown is opened again.
		actionList.clearAllQuickActions();
		for(SecureSubject quest : list){
			// Slot 1 lists only category 1 questions and slot 2 only category 2, so each slot
			// picks from its own pool.
			if(id == 1){
				if(quest.getSubjectCate().intValue() == 1){
					QuickAction action = new QuickAction(null, quest.getSubjectDesc());
					actionList.addQuickAction(action);
				}	
			}else{
				if(quest.getSubjectCate().intValue() == 2){
					QuickAction action = new QuickAction(null, quest.getSubjectDesc());
					actionList.addQuickAction(action);
				}
			}
		}
		if(!actionList.isShowing()){
			actionList.show(v);
		}
	}
	
	//初始化问题
	private void setQuestion(List<SecureSubject> list){
		// One entry fills only slot 1. Two or more fill slots 1 and 2 from the first two entries
		// and ignore the rest. Null or empty changes nothing.
		if(list!=null){
			if(list.size() == 1){
				question1 = list.get(0);
				tvQuestion1Content.setText(question1.getSubjectDesc());
			}else if(list.size() > 1){
				question1 = list.get(0);
				tvQuestion1Content.setText(question1.getSubjectDesc());
				question2 = list.get(1);
				tvQuestion2Content.setText(question2.getSubjectDesc());
			}
		}
	}
	
	//检查安全问题列表是否加载
	private boolean verifySubList(){
		// Returns false, with a toast, while no list reply has arrived or when the reply was
		// empty, so a dropdown is never opened with nothing in it.
		if(list==null || list.size() == 0){
			showToast("\u5b89\u5168\u95ee\u9898\u672a\u8bbe\u7f6e!");
			return false;
		}else{
			return true;
		}
	}
	
	
	
	
	/**
	 * 根据选择的问题描述查找该问题
	 * @param desc 问题描述
	 * @return 问题
	 */
	private SecureSubject getSecureSubject(String desc){
		// Looks for an exact description match and takes the first one found. It returns a fresh
		// copy with all four fields copied, or null when nothing matches.
		for(SecureSubject s:list){
			if(s.getSubjectDesc().equals(desc)){
				SecureSubject subject = new SecureSubject();
				subject.setSelected(s.getSelected());
				subject.setSubjectCate(s.getSubjectCate());
				subject.setSubjectDesc(s.getSubjectDesc());
				subject.setSubjectId(s.getSubjectId());
				return subject;
			}
		}
		return null;
	}
	//安全问题1
	private SecureSubject question1;
	//安全问题2
	private SecureSubject question2;
	
	
	/**
	 * 选择问题1点击后问题
	 */
	QuickActionWidget.OnQuickActionClickListener actionClick1 = new QuickActionWidget.OnQuickActionClickListener() {
		
		@Override
		public void onQuickActionClicked(QuickActionWidget widget, int position) {
			// The tapped item's title is shown and then mapped back to a subject by its text,
			// since the dropdown stores only titles.
			CharSequence quest = questAction1.getQuickAction(position).mTitle;
			tvQuestion1Content.setText(quest);
			question1 = getSecureSubject(quest.toString());
		}
		
	};
	
	/**
	 * 选择问题2点击后问题
	 */
	QuickActionWidget.OnQuickActionClickListener actionClick2 = new QuickActionWidget.OnQuickActionClickListener() {
		
		@Override
		public void onQuickActionClicked(QuickActionWidget widget, int position) {
			CharSequence quest = questAction2.getQuickAction(position).mTitle;
			tvQuestion2Content.setText(quest);
			question2 = getSecureSubject(quest.toString());
		}
	};
	
	
	/*页面点击事件*/
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.tvQuestion1Content://选择安全问题1
			if(verifySubList()){
				showAction(1, questAction1, v);
			}
			break;
		case R.id.tvQuestion2Content://选择安全问题2
			if(verifySubList()){
				showAction(2, questAction2, v);
			}
			break;
		case R.id.btnQuestion://设置完安全问题
			// The button has two roles: once the step bar reports its last step, it leaves the
			// flow; otherwise it submits.
			if(stepQuestion.isLastStepNow()){
				goBackAll();
			}else{
				setSecure();
			}
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	
	@Override
	public void onResponsSuccess(int actionTag, Object resData) {
		if (resData != null) {
			switch (actionTag) {
			case tagSecureList://安全问题列表
				List<SecureSubject> listSubject = (List<SecureSubject>)resData;
				// Cleared before refilling so a repeated fetch does not add duplicates.
				list.clear();
				if(listSubject.size()>0){
					// Reset mode keeps only subjects flagged selected == 1 and prefills the slots
					// from them. For example, a reply of five subjects with two flagged fills slot
					// 1 and slot 2 with those two, in reply order.
					if(type == 3){
						for(SecureSubject sub : listSubject){
							if(sub.getSelected().intValue() == 1)
								list.add(sub);
						}
						setQuestion(list);
					}else{
						list.addAll(listSubject);
					}
				}else{
					showToast("\u5b89\u5168\u95ee\u9898\u5217\u8868\u83b7\u53d6\u5931\u8d25!");
				}
				break;
			case tagSetSecure://设置用户安全问题
				Results r = (Results)resData;
				// Result code 1 means success: the finish panel is shown, the bar moves to step 3
				// and the button text changes.
				if(r.getResultCode()==1){
					includeStepFinish.setVisibility(View.VISIBLE);
					stepQuestion.setStep(3);
					btnQuestion.setText("\u5b8c\u6210");
				}else{
					showToast(r.getErrDesc());
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	@Override
	public void onResponsFinished(int actionTag) {
		super.onResponsFinished(actionTag);
	}
	
	@Override
	public void onResponsFailed(int actionTag, String message) {
		super.onResponsFailed(actionTag, message);
		// Only failures of the list fetch get a toast here; every other failure is left to the
		// base class.
		switch (actionTag) {
		case tagSecureList:
			showToast(message);
			break;
		default:
			break;
		}
	}
	
	
}
