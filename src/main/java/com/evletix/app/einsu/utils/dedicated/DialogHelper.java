/*
 * Builds the app's modal dialogs: one shared progress dialog and custom-layout alerts with one or
 * two buttons. The progress dialog lives in a static field, so showProgressDialog,
 * updateProgressDialogMessage and dismissProgressDialog all act on the most recently shown one,
 * and each show needs a later dismiss. The choice dialogs put sys_el_dialog_ios or
 * sys_el_dialog_ios2 into the AlertDialog window, fill in title, message and button text, and
 * report a click through DialogYesNoBtnClickBack with LEFT_BUTTON_TAG or RIGHT_BUTTON_TAG before
 * closing themselves.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

@SuppressLint("NewApi")
public class DialogHelper {

	/**
	 * Holds at most one progress dialog for the whole app, together with the Context it was built
	 * from, until the next show replaces it.
	 */
	private static ProgressDialog progressDialog;

	static public void showProgressDialog(Context context, String msg) {
		// The old dialog is dismissed before its reference is overwritten; otherwise it would stay
		// on screen with nothing left able to close it.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Only null or "" falls back to the default message; text of spaces is shown as given.
		if (msg == null || msg.length() == 0) {
			msg = "正在处理数据,请稍后...";
		}
		progressDialog = new ProgressDialog(context, R.style.dialog);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setCanceledOnTouchOutside(false);
		// Neither the back key nor an outside touch closes it, so dismissProgressDialog is the
		// only way to close it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(msg);
		progressDialog.show();

	}

	static public void updateProgressDialogMessage(String msg) {
		// Blank text is ignored, and the message changes only on a dialog that is currently
		// showing; nothing is created here.
		if (!StringUtils.isTrimEmpty(msg) && progressDialog != null
				&& progressDialog.isShowing()) {
			progressDialog.setMessage(msg);
		}
	}

	static public void dismissProgressDialog() {
		// Does nothing when no dialog was shown or it has already closed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 创建不显示标题的进度条(title参数未使用)
	 *
	 * @param ctx
	 * @return
	 */
	static public ProgressDialog getProgress(Context ctx, String title) {
		// The returned dialog is not stored in progressDialog, so the caller must show and dismiss
		// it; unlike showProgressDialog it leaves back-key cancel enabled.
		ProgressDialog mProgressDialog = new ProgressDialog(ctx, R.style.dialog);
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("正在处理数据,请稍后...");
		return mProgressDialog;
	}

	public static void showYesNoDialog(Context ctx, String title, String msg,
			DialogYesNoBtnClickBack back) {
		// The cancel string goes on the left button and the sure string on the right, so the
		// callback gets LEFT_BUTTON_TAG for cancel and RIGHT_BUTTON_TAG for confirm.
		showChoiceDialog(ctx, title, msg, ctx.getResources().getString(
				R.string.cancel), ctx.getResources().getString(R.string.sure),
				back);
	}

	/**
	 * Passing this value as title shows an empty title, while a null or blank title gets the
	 * default "系统提示".
	 */
	final public static String BLANK_TITLE = "@@@";

	/**
	 * 显示选择框, 取消/确定
	 *
	 * @param ctx
	 *            Activity/Acitivity Context
	 * @param title
	 *            标题,如果等于BLANK_TITLE,则标题不显示
	 * @param msg
	 *            信息主体
	 */
	public static void showChoiceDialog(Context ctx, String title, String msg,
			String leftChoiceTxt, String rightChoiceTxt,
			final DialogYesNoBtnClickBack back) {
		// A null context shows nothing and never calls back.
		if (ctx != null) {
			if (StringUtils.isTrimEmpty(title)) {
				title = "系统提示";
			} else if (title.equals(BLANK_TITLE)) {
				title = "";
			}
			final AlertDialog dlg = new AlertDialog.Builder(ctx)
					.setCancelable(false).create();
			Window window = dlg.getWindow();
			dlg.setCanceledOnTouchOutside(false);
			// The layout is set on the window only after show(), replacing what the AlertDialog
			// puts there, and the views are looked up only after that.
			dlg.show();
			window.setContentView(R.layout.sys_el_dialog_ios);

			TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
			tvTitle.setText(title);

			TextView tvMsg = (TextView) window.findViewById(R.id.tvMsg);
			tvMsg.setText(msg);

			Button btnCancell = (Button) window.findViewById(R.id.btnCancell);
			// Blank button text keeps whatever text the layout defines.
			if (!StringUtils.isTrimEmpty(leftChoiceTxt)) {
				btnCancell.setText(leftChoiceTxt);
			}
			Button btnSure = (Button) window.findViewById(R.id.btnSure);
			if (!StringUtils.isTrimEmpty(rightChoiceTxt)) {
				btnSure.setText(rightChoiceTxt);
			}

			btnSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each click is bracketed by the tracing engine's enter and exit calls; the
					// callback runs before the dialog closes.
					NBSEventTraceEngine.onClickEventEnter(v,this);
					if (back != null) {
						back.onYesNoButtonClick(DialogYesNoBtnClickBack.RIGHT_BUTTON_TAG);
					}
					// The isShowing check skips cancel when the dialog has already closed.
					if (dlg.isShowing()) {
						dlg.cancel();
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			btnCancell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v,this);
					if (back != null) {
						back.onYesNoButtonClick(DialogYesNoBtnClickBack.LEFT_BUTTON_TAG);
					}
					if (dlg.isShowing()) {
						dlg.cancel();
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
	}

	/**
	 * Same as the five-text overload except that canceledOnTouchOutside is passed through instead
	 * of being fixed to false.
	 */
	public static void showChoiceDialog(Context ctx, String title, String msg,
			String leftChoiceTxt, String rightChoiceTxt,boolean canceledOnTouchOutside,
			final DialogYesNoBtnClickBack back) {
		if (ctx != null) {
			if (StringUtils.isTrimEmpty(title)) {
				title = "系统提示";
			} else if (title.equals(BLANK_TITLE)) {
				title = "";
			}
			final AlertDialog dlg = new AlertDialog.Builder(ctx)
					.setCancelable(false).create();
			Window window = dlg.getWindow();
			dlg.setCanceledOnTouchOutside(canceledOnTouchOutside);
			dlg.show();
			window.setContentView(R.layout.sys_el_dialog_ios);

			TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
			tvTitle.setText(title);

			TextView tvMsg = (TextView) window.findViewById(R.id.tvMsg);
			tvMsg.setText(msg);

			Button btnCancell = (Button) window.findViewById(R.id.btnCancell);
			if (!StringUtils.isTrimEmpty(leftChoiceTxt)) {
				btnCancell.setText(leftChoiceTxt);
			}
			Button btnSure = (Button) window.findViewById(R.id.btnSure);
			if (!StringUtils.isTrimEmpty(rightChoiceTxt)) {
				btnSure.setText(rightChoiceTxt);
			}

			btnSure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v,this);
					if (back != null) {
						back.onYesNoButtonClick(DialogYesNoBtnClickBack.RIGHT_BUTTON_TAG);
					}
					if (dlg.isShowing()) {
						dlg.cancel();
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			btnCancell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v,this);
					if (back != null) {
						back.onYesNoButtonClick(DialogYesNoBtnClickBack.LEFT_BUTTON_TAG);
					}
					if (dlg.isShowing()) {
						dlg.cancel();
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
	}

	/**
	 * 显示只有一个提示(只有一个确定按钮)的选择框,
	 *
	 * @param ctx
	 *            Activity/Acitivity Context
	 * @param title
	 *            标题,如果等于BLANK_TITLE,则标题不显示
	 * @param msg
	 *            信息主体
	 * @param centerText
	 *            按钮的文字信息
	 */
	public static void showChoiceDialog(Context ctx, String title, String msg,
			String centerText, final DialogYesNoBtnClickBack back) {
		if (ctx != null) {
			if (StringUtils.isTrimEmpty(title)) {
				title = "系统提示";
			} else if (title.equals(BLANK_TITLE)) {
				title = "";
			}
			final AlertDialog dlg = new AlertDialog.Builder(ctx)
					.setCancelable(false).create();
			Window window = dlg.getWindow();
			dlg.setCanceledOnTouchOutside(false);
			dlg.show();
			// The single-button layout has only btnSure, so no cancel listener is set.
			window.setContentView(R.layout.sys_el_dialog_ios2);

			TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
			tvTitle.setText(title);

			TextView tvMsg = (TextView) window.findViewById(R.id.tvMsg);
			tvMsg.setText(msg);

			Button btnSure = (Button) window.findViewById(R.id.btnSure);
			if (!StringUtils.isTrimEmpty(centerText)) {
				btnSure.setText(centerText);
			}

			btnSure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v,this);
					if (back != null) {
						// The lone button reports RIGHT_BUTTON_TAG, the same tag as confirm in the
						// two-button dialogs.
						back.onYesNoButtonClick(DialogYesNoBtnClickBack.RIGHT_BUTTON_TAG);
					}
					if (dlg.isShowing()) {
						dlg.cancel();
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});
		}
	}

	/**
	 * Callback for the choice dialogs: choice is LEFT_BUTTON_TAG (-1) or RIGHT_BUTTON_TAG (1),
	 * delivered on the click before the dialog closes.
	 */
	public interface DialogYesNoBtnClickBack {

		/** 左边按钮 */
		public final static int LEFT_BUTTON_TAG = -1;
		/** 对话框右边按钮 */
		public final static int RIGHT_BUTTON_TAG = 1;

		void onYesNoButtonClick(int choice);
	}
}
