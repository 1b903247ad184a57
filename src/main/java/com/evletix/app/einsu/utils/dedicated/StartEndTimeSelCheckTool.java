/*
 * Keeps a pair of date TextViews consistent so the start date never ends up after the end date.
 * attachTimeDisplayTv must be called first: it stores both views and adds one watcher to each.
 * Each watcher saves the text as it was before an edit. After the edit it parses both texts as
 * yyyy-MM-dd. If the start is later than the end, it puts the old text back and shows a tip dialog
 * built from the Context given to the constructor.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;

import java.util.Date;

/**
 * 起始时间与结束时间查询控制工具类
 */
public class StartEndTimeSelCheckTool {

	private TextView mStartTimeTv;
	private TextView mEndTimeTv;
	private Context mContext;

	public StartEndTimeSelCheckTool(Context context) {
		// Held only so showTipDialog has something to open the dialog on.
		mContext = context;
	}

	/**
	 * Each call adds another pair of watchers to the given views, so it is meant to be called once
	 * per pair.
	 */
	public void attachTimeDisplayTv(TextView startTime, TextView endTime) {
		mStartTimeTv = startTime;
		mEndTimeTv = endTime;
		initListener();
	}

	private void initListener() {
		mStartTimeTv.addTextChangedListener(mStartTimeWatcher);
		mEndTimeTv.addTextChangedListener(mEndTimeWatcher);
	}

	private void showTipDialog() {
		DialogHelper.showChoiceDialog(mContext, "", "输入的时间不规范!", "确定",
				new DialogHelper.DialogYesNoBtnClickBack() {
					@Override
					public void onYesNoButtonClick(int resultBtnTag) {
					}
				});
	}

	/**
	 * Only a result of 1 from TimeUtils.compareTo fails the check. Any other value, including
	 * equal dates, passes, so a range that starts and ends on the same day is accepted.
	 */
	private boolean checkStartEndTimePass(Date startTime, Date endTime) {
		int i = TimeUtils.compareTo(startTime, endTime);
		if (i == 1) {
			return false;
		} else {
			return true;
		}
	}

	private TextWatcher mStartTimeWatcher = new TextWatcher() {

		private String beforeText;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Snapshot taken before every edit so a rejected value can be rolled back in
			// afterTextChanged.
			beforeText = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			String startTime = s.toString();
			String endTime = mEndTimeTv.getText().toString();
			// No check is made until both fields have text, so the first date can be picked
			// freely.
			if (StringUtils.isEmpty(startTime)
					|| StringUtils.isEmpty(endTime)) {
				return;
			}
			Date start = TimeUtils.string2Date(startTime, "yyyy-MM-dd");
			Date end = TimeUtils.string2Date(endTime, "yyyy-MM-dd");
			boolean isPass = checkStartEndTimePass(start, end);
			if (!isPass) {
				// setText fires this watcher again with the restored text, which then passes the
				// check if it was valid before.
				mStartTimeTv.setText(beforeText);
				showTipDialog();
			}
		}
	};

	/**
	 * 结束时间
	 */
	private TextWatcher mEndTimeWatcher = new TextWatcher() {

		private String beforeText;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			beforeText = s.toString();
		}

		@Override
		public void afterTextChanged(Editable s) {
			String endTime = s.toString();
			String startTime = mStartTimeTv.getText().toString();
			if (StringUtils.isEmpty(startTime)
					|| StringUtils.isEmpty(endTime)) {
				return;
			}
			Date start = TimeUtils.string2Date(startTime, "yyyy-MM-dd");
			Date end = TimeUtils.string2Date(endTime, "yyyy-MM-dd");
			boolean isPass = checkStartEndTimePass(start, end);
			if(!isPass) {
				mEndTimeTv.setText(beforeText);
				showTipDialog();
			}
		}
	};
	
}
