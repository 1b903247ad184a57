/*
 * Lists question and answer pairs with alternating row backgrounds and truncates long texts,
 * showing arrow icons to expand or collapse them. Questions of 39 or more characters and answer
 * descriptions of 16 or more characters start cut short with "...". Expand state is kept once per
 * column, in POSI and MSTATE for questions and in POSI2 and MSTATE2 for answers. As a result only
 * one row per column can be expanded, and expanding another row collapses the previous one.
 * getView stores the current holder in a field that TimuText and SnsText write through, so those
 * methods only affect the row being bound in that getView call.
 */
package com.evletix.app.einsu.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.einsu.call.bmodel.CallQuestionViewBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class ER_PreviewTopicrAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CallQuestionViewBO> datas=new ArrayList<CallQuestionViewBO>();
	/**
	 * Shared by getView, TimuText and SnsText. It always refers to the row currently being bound,
	 * never to every row.
	 */
	private ViewHolder holder;
	private static final int MAX_LINE = 1;
	private static final int MSTATE_UP = 1;
	private static final int MSTATE_DOWN = 2;
	/**
	 * 0 means no arrow has been tapped yet; together with POSI at -1, every long question shows
	 * collapsed.
	 */
	private int MSTATE = 0;
	private int MSTATE2 = 0;
	private Paint paint;
	private int POSI=-1;
	private int POSI2=-1;
	public ER_PreviewTopicrAdapter(Context context, List<CallQuestionViewBO> mData) {
		this.datas = mData;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.er_preview_adapter_pull,
					null);

			holder.preview_tv_text = (TextView) convertView.findViewById(R.id.preview_tv_text);// 题目
			holder.preview_tv_sns = (TextView) convertView.findViewById(R.id.preview_tv_sns);
			holder.preview_pull_layout = (LinearLayout) convertView.findViewById(R.id.preview_pull_layout);
			holder.preview_iv_up = (ImageView) convertView.findViewById(R.id.preview_iv_up);
			holder.preview_iv_down = (ImageView) convertView.findViewById(R.id.preview_iv_down);
			holder.preview_iv_up2 = (ImageView) convertView.findViewById(R.id.preview_iv_up2);
			holder.preview_iv_down2 = (ImageView) convertView.findViewById(R.id.preview_iv_down2);
			holder.preview_iv_ans= (TextView) convertView.findViewById(R.id.preview_iv_ans);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Even positions get the tinted background and odd positions get white, starting from the
		// first row.
		if(position%2==0){
			holder.preview_pull_layout.setBackgroundResource(R.color.preview_pull_bg);
		}else{
			holder.preview_pull_layout.setBackgroundResource(R.color.er_white);
		}
		
		
		//设置值
		TimuText(position);
		SnsText(position);
		
		return convertView;
	}
	
	public void TimuText(final int position) {
		String qesdata;
		// The cut-off keeps the first 39 characters after the one-based number, so position 0 with
		// a 50-character question shows "1、" plus 39 characters and "...".
		if(datas.get(position).getQutestion().length()>=39){
			String data=(position+1+"、"+datas.get(position).getQutestion().substring(0, 39));
			// Any "|" characters are stripped from the text before it is shown.
			qesdata = StringUtils.replaceValue(data, "|", "");
			holder.preview_tv_text.setText(qesdata+"...");
			holder.preview_iv_up.setVisibility(View.VISIBLE);
			// Only the row whose position matches POSI looks at MSTATE. Every other long question
			// is drawn collapsed, which resets a recycled view that was expanded before.
			if(POSI==position){
				if(MSTATE== MSTATE_UP){//收缩状态
					holder.preview_tv_text.setText(data+"...");
					SnsText(position);
					holder.preview_tv_text.setMaxLines(MAX_LINE);
					holder.preview_iv_up.setVisibility(View.VISIBLE);
					holder.preview_iv_down.setVisibility(View.GONE);
				}else if(MSTATE== MSTATE_DOWN){//展开状态
					qesdata = StringUtils.replaceValue(datas.get(position).getQutestion(), "|", "");
					holder.preview_tv_text.setText(position+1+"、"+qesdata);
					SnsText(position);
					// Integer.MAX_VALUE lifts the line limit so the full question wraps over as
					// many lines as it needs.
					holder.preview_tv_text.setMaxLines(Integer.MAX_VALUE);
					holder.preview_iv_up.setVisibility(View.GONE);
					holder.preview_iv_down.setVisibility(View.VISIBLE);
				}
			}else{
				holder.preview_tv_text.setText(data+"...");
				SnsText(position);
				holder.preview_tv_text.setMaxLines(MAX_LINE);
				holder.preview_iv_up.setVisibility(View.VISIBLE);
				holder.preview_iv_down.setVisibility(View.GONE);
			}
			
			
			// The up arrow is the one shown while collapsed. Tapping it marks this position as
			// expanded and rebinds the list, so any previously expanded question collapses.
			holder.preview_iv_up.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					MSTATE = MSTATE_DOWN;
					POSI=position;
					notifyDataSetChanged();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			
			// The down arrow is shown while expanded, and tapping it records this position as
			// collapsed.
			holder.preview_iv_down.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					MSTATE = MSTATE_UP;
					POSI=position;
					notifyDataSetChanged();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			
			
			
		}else{
			// A short question that is empty shows nothing, not even its number.
			if(StringUtils.isEmpty(datas.get(position).getQutestion())){
				holder.preview_tv_text.setText("");
			}else{
				qesdata = StringUtils.replaceValue(datas.get(position).getQutestion(), "|", "");
				holder.preview_tv_text.setText(position+1+"、"+qesdata);
			}
			SnsText(position);
			
			// Both arrows are hidden for short questions because a recycled view may still show
			// arrows from a long question.
			holder.preview_iv_up.setVisibility(View.GONE);
			holder.preview_iv_down.setVisibility(View.GONE);
		}
	}
	
	
	public void SnsText(final int position) {
		String snsdata;
		String AnswerDesc;
		// A null answer description is treated as empty, so the length check below never sees
		// null.
		if(datas.get(position).getAnswerDesc() == null){
			AnswerDesc="";
		}else{
			AnswerDesc=datas.get(position).getAnswerDesc();
		}
		// Answer descriptions are cut after 16 characters, with no number prefix.
		if(AnswerDesc.length()>=16){
			String data=(datas.get(position).getAnswerDesc().substring(0, 16));
			snsdata = StringUtils.replaceValue(data, "|", "");
			if (!StringUtils.isEmpty(datas.get(position).getAnswerDesc())) {
				holder.preview_tv_sns.setText(snsdata+"...");
				holder.preview_iv_up2.setVisibility(View.VISIBLE);
			}else{
				holder.preview_tv_sns.setText("");
				holder.preview_iv_up2.setVisibility(View.GONE);
			}
			
			// Answer expand state follows the same pattern as questions, using POSI2 and MSTATE2,
			// which are independent of the question's state.
			if(POSI2==position){
				if(MSTATE2== MSTATE_UP){//收缩状态
					holder.preview_tv_sns.setText(data+"...");
					holder.preview_tv_sns.setMaxLines(MAX_LINE);
					holder.preview_iv_up2.setVisibility(View.VISIBLE);
					holder.preview_iv_down2.setVisibility(View.GONE);
				}else if(MSTATE2== MSTATE_DOWN){//展开状态
					snsdata = StringUtils.replaceValue(datas.get(position).getAnswerDesc(), "|", "");
					holder.preview_tv_sns.setText(snsdata);
					holder.preview_tv_sns.setMaxLines(Integer.MAX_VALUE);
					holder.preview_iv_up2.setVisibility(View.GONE);
					holder.preview_iv_down2.setVisibility(View.VISIBLE);
				}
			}else{
				holder.preview_tv_sns.setText(data+"...");
				holder.preview_tv_sns.setMaxLines(MAX_LINE);
				holder.preview_iv_up2.setVisibility(View.VISIBLE);
				holder.preview_iv_down2.setVisibility(View.GONE);
			}
			
			
			// Expands this row's answer text and collapses whichever answer was expanded before.
			holder.preview_iv_up2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					MSTATE2 = MSTATE_DOWN;
					POSI2=position;
					notifyDataSetChanged();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			
			holder.preview_iv_down2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					MSTATE2 = MSTATE_UP;
					POSI2=position;
					notifyDataSetChanged();
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			
			
			
		}else{
			// isTrimEmpty also catches whitespace-only answers. These hide preview_iv_ans with
			// INVISIBLE, which keeps its space in the layout.
			if(StringUtils.isTrimEmpty(datas.get(position).getAnswerDesc())){
				holder.preview_tv_sns.setText("");
				holder.preview_iv_ans.setVisibility(View.INVISIBLE);
			}else{
				snsdata = StringUtils.replaceValue(datas.get(position).getAnswerDesc(), "|", "");
				holder.preview_tv_sns.setText(snsdata);
				holder.preview_iv_ans.setVisibility(View.VISIBLE);
			}
			// Both answer arrows are hidden for short answers so a recycled view cannot show stale
			// arrows.
			holder.preview_iv_up2.setVisibility(View.GONE);
			holder.preview_iv_down2.setVisibility(View.GONE);
		}
		
	}

	public class ViewHolder {
		public TextView preview_tv_text;
		public TextView preview_tv_sns;
		public TextView preview_iv_ans;
		private LinearLayout preview_pull_layout;
		private ImageView preview_iv_up;
		private ImageView preview_iv_down;
		private ImageView preview_iv_up2;
		private ImageView preview_iv_down2;
	}
	
	
	
	
}
