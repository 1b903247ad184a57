/*
 * Window listing the policies in prefer_mlist, where a reservation time can be chosen from a row
 * and then spread across the list. Reserve_Adapter renders each TaskReserveBO, marks rows that
 * already have a reservation time and attaches a TextviewClick to the time field. Confirming a
 * time in DateBoxTimes writes it into the items, sets them to type 2, stores them on the outer
 * taskReserveBO through setBos and rebuilds the adapter. exit only cancels the window; save is
 * public and gets no listener here.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.ExtListObjAdapter;
import com.evletix.app.einsu.dialog.LWindow;
import com.evletix.app.einsu.view.listview.XListView;
import com.evletix.intserv.einsu.call.bmodel.TaskReserveBO;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ER_Reserve_Pop extends LWindow{
	/**
	 * reservetimestart and reserveresult are reassigned on every getView call, so they hold the
	 * views of the row bound most recently.
	 */
	private TextView holderName,reservetimestart,reserveresult;
	private XListView listview;
	public TextView save,exit;

	private Context context;
	private List<TaskReserveBO> mlist;
	public TaskReserveBO taskReserveBO;

	/**
	 * Replaced by a new adapter on every adapterItem call.
	 */
	private Reserve_Adapter reserveadapter;
	public ER_Reserve_Pop(Context context,List<TaskReserveBO> prefer_mlist,TaskReserveBO taskReserveBO){
		super(context);
		this.context=context;
		this.mlist=prefer_mlist;
		this.taskReserveBO=taskReserveBO;
		setContentView(R.layout.reserve_pop);
		this.holderName=(TextView)findViewById(R.id.er_reserve_holderName);
		this.listview=(XListView)findViewById(R.id.er_reserve_list);
		this.save=(TextView)findViewById(R.id.er_reserve_save);
		this.exit=(TextView)findViewById(R.id.er_reserve_exit);

		holderName.setText("投保人:"+taskReserveBO.getApplyName());
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);

		adapterItem(prefer_mlist);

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

	private void adapterItem(List<TaskReserveBO> mlist){
		/**建立与ListView数据的适配器*/
		reserveadapter=new Reserve_Adapter(
				context,
				mlist,
				R.layout.reserve_list_item,
				new String[]{"insuredName","policyNo","date","prdName","reservetimestart","reserveresult"},
				new int[]{R.id.insuredName,R.id.policyNo,R.id.date,R.id.prdName,R.id.reservetimestart,R.id.reserveresult});
		listview.setAdapter(reserveadapter);
	}

	private class Reserve_Adapter extends ExtListObjAdapter{

		/**
		 * 构造函数
		 */
		public Reserve_Adapter(Context context,
							   List<?> data,
							   int resource,
							   String from[],
							   int to[]){
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			View[] holder = (View[]) row.getTag();
			reservetimestart = (TextView) row.findViewById(R.id.reservetimestart);
			// Index 5 of the holder matches reserveresult's position in the to array passed in
			// adapterItem.
			reserveresult=(TextView)holder[5];
			TaskReserveBO er_Subscribe=(TaskReserveBO)getItem(position);


			// A reservation time counts as set only when it is not null, not the text "null" and
			// not empty; the confirm handler uses the same test to find unreserved items.
			if(er_Subscribe.getReserveTime()!=null&&!"null".equals(er_Subscribe.getReserveTime())&&!"".equals(er_Subscribe.getReserveTime())){
				reserveresult.setText("已预约");
			}

			/**设定时间*/
			reservetimestart.setTag(R.string.view_tag_code,position);
			// The row position stored in the tag lets the listener find its item in onClick.
			reservetimestart.setOnClickListener(new TextviewClick());
			return row;
		}

		@Override
		public Object getPropertyValue(Object dataSet, String propertyName) {
			TaskReserveBO tempData = (TaskReserveBO)dataSet;

			if("insuredName".equals(propertyName)){
				return tempData.getInsuredName();
			}else if("policyNo".equals(propertyName)){
				return tempData.getPolicyCode();
			}else if("date".equals(propertyName)){
				return tempData.getAcceptDate() == null ? new Date():tempData.getAcceptDate();
			}else if("prdName".equals(propertyName)){
				return tempData.getProductName();
			}else if("reservetimestart".equals(propertyName)){
				return tempData.getReserveTime();
			}else{
				return "";
			}
		}
		@NBSInstrumented
		private class TextviewClick implements View.OnClickListener{
			@Override
			public void onClick(View view) {
				int position=(int)view.getTag(R.string.view_tag_code);
				final TaskReserveBO reserveBO=(TaskReserveBO)getItem(position);
				final String policyNo=reserveBO.getPolicyCode();

				switch (view.getId()){
					case R.id.reservetimestart:
						final DateBoxTimes dateBoxTime=new DateBoxTimes(context,reservetimestart);
						dateBoxTime.show();
						dateBoxTime.confirm.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dateBoxTime.setValue();
								dateBoxTime.cancel();
								// The new time is read from reservetimestart after setValue, so it
								// comes from whatever that view shows at this point.
								final String str=(String) reservetimestart.getText();
								/**已预约更新*/
								final List<TaskReserveBO> list = new ArrayList<>();
								// Example: items A (time "9:00"), B (no time) and C (no time, same
								// policy as the clicked row) with str "14:00": A keeps 9:00, B and
								// C get 14:00, and all three become type 2.
								for (TaskReserveBO taskreserveBO:mlist){
									if(taskreserveBO.getReserveTime()==null||"null".equals(taskreserveBO.getReserveTime())||"".equals(taskreserveBO.getReserveTime())){
										taskreserveBO.setReserveTime(str);
									}
									if(policyNo.equals(taskreserveBO.getPolicyCode())){
										taskreserveBO.setReserveTime(str);
									}
									taskreserveBO.setType(2);
									list.add(taskreserveBO);
								}
								taskReserveBO.setBos(list);
								/**更新外层*/
								taskReserveBO.setType(2);
								// The adapter is rebuilt from the new list, which holds the same
								// item objects as mlist.
								adapterItem(list);
								reserveadapter.notifyDataSetChanged();
							}
						});
						break;
				}
			}
		}
	}
}
