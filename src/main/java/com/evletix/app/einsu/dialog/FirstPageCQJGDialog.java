/*
 * Shows a small choice dialog with two checkboxes that behave as exclusive options and a next
 * button that routes to a fragment. The checkbox listeners keep isOneMore at 1 or 2 for the
 * checked box, or 0 when neither is checked. The button reads it: 0 shows a toast and keeps the
 * dialog open, 1 opens the question page, and 2 opens the agent or bank organization page
 * depending on Policy.getPolicyType(). show() sets the width to 70% of the screen.
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.fragment.apply.EinsuAgentOrgFragment;
import com.evletix.app.einsu.fragment.apply.EinsuBankOrgFragmentNew;
import com.evletix.app.einsu.fragment.apply.EinsuQuestionPageOneFragment;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

public class FirstPageCQJGDialog extends Dialog {
	private CheckBox mCbOneMore, mCbOneBelow;

	private Button mBtNext;

	/**
	 * This starts at 1, so pressing next without touching either box takes the question-page
	 * route, whatever the boxes show.
	 */
	private int isOneMore = 1;

	private Context context;

	public FirstPageCQJGDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}

	public FirstPageCQJGDialog(Context context) {
		this(context, R.style.DialogStyle);
	}

	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		View view = LayoutInflater.from(context).inflate(
				R.layout.first_page_cqjg_dialog, null);

		mCbOneMore = (CheckBox) view.findViewById(R.id.cb_one_more);
		mCbOneBelow = (CheckBox) view.findViewById(R.id.cb_one_below);
		mBtNext = (Button) view.findViewById(R.id.bt_next);

		initListener();
		setContentView(view);
	}

	private void initListener() {

		mCbOneMore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The other box is unchecked before the value is assigned. If that box was
				// checked, its listener fires and sets 0, and the assignment after it then
				// restores 1; in the reverse order the value would end as 0.
				if (isChecked) {
					mCbOneBelow.setChecked(false);
					isOneMore = 1;
				} else {
					isOneMore = 0;
				}
			}
		});

		mCbOneBelow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// This mirrors the first box: unchecking the other box may set 0 first, and the
				// line after it sets 2.
				if (isChecked) {
					mCbOneMore.setChecked(false);
					isOneMore = 2;
				} else {
					isOneMore = 0;
				}
			}
		});

		mBtNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				// Only cases 1 and 2 dismiss; case 0 leaves the dialog open so a choice can still
				// be made.
				switch (isOneMore) {
				case 0:
					ToastUtils.showLong("\u8bf7\u9009\u62e9\u5e74\u671f\u7c7b\u578b");
					break;
				case 1:
					FragmentUtil.to(context, new EinsuQuestionPageOneFragment());
					dismiss();
					break;
				case 2:
					// A policy type of 1 picks the agent organization page; any other value picks
					// the bank page.
					if (Policy.getPolicyType() == 1) {
						FragmentUtil.to(context, new EinsuAgentOrgFragment(),
								"EinsuAgent");
					} else {
						FragmentUtil.to(context,
								new EinsuBankOrgFragmentNew(), "EinsuBank");
					}
					dismiss();
					break;
				default:
					break;
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

	}

	@Override
	public void show() {
		// The guard keeps a second call from showing or resizing again. The width is set after
		// super.show() on the live window, and the height is left as the theme gives it.
		if (!isShowing()) {
			super.show();
			WindowManager.LayoutParams layoutParams = getWindow()
					.getAttributes();
			layoutParams.width = (int) (ScreenUtils.getScreenWidth(context) * 0.7);
			getWindow().setAttributes(layoutParams);
		}
	}
}
