/*
 * Window showing a policyholder's name, a preferred-time selector and a read-only list of the
 * policies in prefer_mlist. The constructor fills these views from the TaskReserveBO passed in,
 * and Prefer_Adapter maps each list column name to a TaskReserveBO getter.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.ExtListObjAdapter;
import com.evletix.app.einsu.dialog.LWindow;
import com.evletix.app.einsu.view.listview.XListView;
import com.evletix.intserv.einsu.call.bmodel.TaskReserveBO;

import java.util.Date;
import java.util.List;

public class ER_Preference_Pop extends LWindow{
	private XListView listview;
	/**
	 * time, save and exit are public so callers can read the chosen time and attach handlers; this
	 * class wires only exit, which cancels the window.
	 */
	public Cselect time;
	public TextView save,exit;
	private TextView holderName;
	public TaskReserveBO taskReserveBO;
	public ER_Preference_Pop(Context context,List<TaskReserveBO> prefer_mlist,TaskReserveBO taskReserveBO){
		super(context);
		this.taskReserveBO=taskReserveBO;
		this.setContentView(R.layout.preferencepopwindow);
		this.holderName=(TextView)findViewById(R.id.er_preference_holderName);
		this.time=(Cselect)findViewById(R.id.er_preference_time);
		this.listview=(XListView)findViewById(R.id.er_preference_list);
		this.exit=(TextView)findViewById(R.id.er_preference_exit);
		this.save=(TextView)findViewById(R.id.er_preference_save);

		this.listview.setPullLoadEnable(false);
		this.listview.setPullRefreshEnable(false);
		// Codes 1, 2 and 3 are the same values getPreferType is compared with below; any other
		// type leaves the selector text unset.
		time.addItem(1, "上午");
		time.addItem(2, "下午");
		time.addItem(3, "晚上");
		holderName.setText("投保人:"+taskReserveBO.getApplyName());
		if(taskReserveBO.getPreferType()==1){
			time.setText("上午");
		}else if(taskReserveBO.getPreferType()==2){
			time.setText("下午");
		}else if(taskReserveBO.getPreferType()==3){
			time.setText("晚上");
		}


		/**建立与ListView数据的适配器*/
		Prefer_Adapter preferadapter=new Prefer_Adapter(
				context,
				prefer_mlist,
				R.layout.preference_list_item,
				new String[]{"insuredName","policyNo","date","prdName"},
				new int[]{R.id.insuredName,R.id.policyNo,R.id.date,R.id.prdName});

		this.listview.setAdapter(preferadapter);
		initListener();
		setSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	private void initListener() {
		exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}


	/**
	 * 偏好时间
	 */
	private class Prefer_Adapter extends ExtListObjAdapter{

		/**
		 * 构造函数
		 */
		public Prefer_Adapter(Context context,
									List<?> data,
									int resource,
									String from[],
									int to[]){
			super(context, data, resource, from, to);
		}

		/**
		 * Called for each name in the from array; the date column falls back to the current date
		 * when getAcceptDate is null, and an unknown name yields an empty string.
		 */
		@Override public Object getPropertyValue(Object dataSet, String propertyName) {
			TaskReserveBO tempData = (TaskReserveBO)dataSet;

			if("insuredName".equals(propertyName)){
				return tempData.getInsuredName();
			}else if("policyNo".equals(propertyName)){
				return tempData.getPolicyCode();
			}else if("date".equals(propertyName)){
				return tempData.getAcceptDate() == null ? new Date():tempData.getAcceptDate();
			}else if("prdName".equals(propertyName)){
				return tempData.getProductName();
			}else{
				return "";
			}
		}

	}
}
