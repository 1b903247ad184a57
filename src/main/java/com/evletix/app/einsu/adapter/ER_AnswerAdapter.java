/*
 * Shows a single-choice answer list built from maps, where "ItemA" holds the option number and
 * "ItemText" holds the option text. Tapping a row records its position in posi and refreshes the
 * whole list. On that refresh the chosen row gets highlight backgrounds and a visible marker
 * image, and every other row goes back to plain colors, so at most one row looks selected at a
 * time.
 */
package com.evletix.app.einsu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ER_AnswerAdapter extends BaseAdapter {
	// 填充数据的list
	ArrayList<HashMap<String, String>> lstImageItem;
	// 上下文
	Context mContext;
	public LayoutInflater inflater;
	/**
	 * Holds the selected row position, with -1 meaning nothing is selected yet.
	 */
	int posi = -1;

	public ER_AnswerAdapter(Context context, ArrayList<HashMap<String, String>> mLstImageItem) {
		this.lstImageItem = mLstImageItem;
		this.mContext = context;
		posi = -1;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return lstImageItem.size();
	}

	@Override
	public Object getItem(int position) {
		return lstImageItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.er_answer_option, null);
			holder = new Holder();
			holder.answer_option_layout = (RelativeLayout) convertView.findViewById(R.id.answer_option_layout);
			holder.answer_option_tv_text = (TextView) convertView.findViewById(R.id.answer_option_tv_text);// +A
			holder.answer_option_tv_bg = (TextView) convertView.findViewById(R.id.answer_option_tv_bg);// 答案文字
			holder.answer_option_iv1 = (ImageView) convertView.findViewById(R.id.answer_option_iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Map<String, String> map = lstImageItem.get(position);
		String ABCD = "";
		// "ItemA" must hold a number: 1 through 5 become A through E, and any other number leaves
		// the letter blank. A missing or non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		switch (Integer.parseInt(map.get("ItemA"))) {
		case 1:
			ABCD = "A";
			break;
		case 2:
			ABCD = "B";
			break;
		case 3:
			ABCD = "C";
			break;
		case 4:
			ABCD = "D";
			break;
		case 5:
			ABCD = "E";
			break;
		default:
			break;
		}
		holder.answer_option_tv_text.setText(ABCD);
		holder.answer_option_tv_bg.setText(map.get("ItemText"));
		
		//增加选中效果
		if(position==posi){
			holder.answer_option_tv_bg.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.er_anwer_coontent_bg));
			holder.answer_option_tv_text.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.er_anwer_abg));
			holder.answer_option_iv1.setVisibility(View.VISIBLE);
		}else{
			holder.answer_option_tv_bg.setBackgroundColor(mContext.getResources().getColor(R.color.answer_option_bg));
			holder.answer_option_tv_text.setBackgroundColor(mContext.getResources().getColor(R.color.answer_option_qg));
			holder.answer_option_iv1.setVisibility(View.GONE);
		}
		
		//点击之后事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTraceEngine.onClickEventEnter(view, this);
				// Setting posi and then calling notifyDataSetChanged rebinds every visible row,
				// which moves the highlight from the old selection to this one.
				posi = position;
                notifyDataSetChanged();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		
		return convertView;
	}

	class Holder {
		RelativeLayout answer_option_layout;
		TextView answer_option_tv_text;
		TextView answer_option_tv_bg;
		ImageView answer_option_iv1;
	}

}
