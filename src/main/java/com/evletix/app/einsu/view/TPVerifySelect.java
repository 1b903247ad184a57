/*
 * A verification panel holding a phone number field, a send-code button and a code input box. The
 * phone field is prefilled from the settings' masked mobile and locked unless that value is blank.
 * The caller wires the send click through setSendVerifyListener, drives the countdown with
 * setSendVerifyBtnText and reports the send result with setSendSuccess. A TextWatcher on the code
 * box shows a right or error icon and records whether exactly four characters were typed.
 * inputVerify then combines both flags into a message, where empty means the code can be
 * submitted.
 */
package com.evletix.app.einsu.view;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.app.einsu.utils.generic.StringUtils;

/**
 * 验证界面组件：验证方式选择和验证码输入发送框
 */
public class TPVerifySelect extends RelativeLayout {
    /**
     * Required code length; afterTextChanged compares it with the raw, untrimmed text length.
     */
    private final int inputLength = 4;

    private LayoutInflater mInflater;

    /* vars */
    private Button btnVerifyPhone;
    private Button btnVerifyEmail;
    private EditText editPhone;
    private Button   btnSendVerify;
    private EditText editVerifyInput;
    private ImageView imgVerifyInput;
    private TextView tvVerifyTips;

    /**
     * Recomputed by the watcher on every edit, while isSendSuccess changes only through
     * setSendSuccess.
     */
    private boolean  isInputLength = false;
    private boolean  isSendSuccess = false;
    /* vars end */

    /* constructors */
    public TPVerifySelect(Context context)
    {
        super(context);
        initWidgets(context);
    }

    public TPVerifySelect(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initWidgets(context);
    }

    public TPVerifySelect(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initWidgets(context);
    }
    /* constructors end */

    private void initWidgets(Context ct) {
        mInflater = LayoutInflater.from(ct);
        View layVerify = mInflater.inflate(R.layout.weigets_verify_select, this, true);

        btnVerifyPhone = (Button) layVerify.findViewById(R.id.btnVerifyPhone);
        btnVerifyEmail = (Button) layVerify.findViewById(R.id.btnVerifyEmail);
        editPhone = (EditText) layVerify.findViewById(R.id.editPhone);
        btnSendVerify  = (Button) layVerify.findViewById(R.id.btnSendVerify);
        editVerifyInput = (EditText) layVerify.findViewById(R.id.editVerifyInput);
        imgVerifyInput = (ImageView) layVerify.findViewById(R.id.imgVerifyInput);
        tvVerifyTips = (TextView) layVerify.findViewById(R.id.tvVerifyTips);

        // Only the phone option is offered: its button starts disabled as the selected one, and
        // the email button is enabled but invisible.
        btnVerifyPhone.setEnabled(false);
        btnVerifyEmail.setEnabled(true);
        btnVerifyEmail.setVisibility(View.INVISIBLE);

        //借助 Html.fromHtml(String source) 来重新渲染文字即可
        tvVerifyTips.setText(Html.fromHtml(getResources().getString(R.string.strSecureVerifyTips)));
        // verifyInput is already assigned here because instance field initializers run right after
        // super() returns, before the constructor body calls initWidgets.
        editVerifyInput.addTextChangedListener(verifyInput);
        // Prefills the number from the settings; setMaskPhone decides whether the field is
        // editable.
        setMaskPhone(TPSettings.instance().getMaskMobile());
    }

    public void setSendVerifyListener(View.OnClickListener l) {
        // A null listener is ignored, so this method cannot clear a listener already set.
        if(null != l
                && null != btnSendVerify) {
            btnSendVerify.setOnClickListener(l);
        }
    }

    public void setSendVerifyBtnText(int seconds) {
        if(null != btnSendVerify) {
            // Meant to be called on each countdown tick: 0 restores the label and enables the
            // button, while any other value, for example 59, shows "59" and keeps it disabled,
            // negatives included.
            if (0 == seconds) {
                btnSendVerify.setText("发送验证码");
                btnSendVerify.setEnabled(true);
            } else {
                btnSendVerify.setText("" + seconds);
                btnSendVerify.setEnabled(false);
            }
        }
    }

    public void setMaskPhone(String phone){
        if(null != editPhone) {
            editPhone.setText(phone);
            // Empty or whitespace-only numbers leave the field editable and focused so the user
            // can type one; any other value is shown read-only.
            if(StringUtils.isTrimEmpty(phone)){
                editPhone.setEnabled(true);
                editPhone.setFocusable(true);
                editPhone.setFocusableInTouchMode(true);
                editPhone.requestFocus();
            }
            else{
                editPhone.setEnabled(false);
                editPhone.setFocusable(false);
                editPhone.setFocusableInTouchMode(false);
            }
        }
    }

    public String getVerifyInput() {
        // Returns the raw text without trimming, or an empty string when the field is absent.
        return editVerifyInput != null ? editVerifyInput.getText().toString() : "";
    }

    public boolean isInputLength(){
        return isInputLength;
    }

    //返回信息，而非布尔  给UI  灵活处理提示
    public String inputVerify() {
        // Length is checked first: three characters after a successful send give the length
        // message, four characters without a send give the not-sent message, and both satisfied
        // give an empty string.
        return isInputLength == false ? "验证码长度错误!" : isSendSuccess == false ? "验证码未成功发送!" : "";
    }

    public void setSendSuccess(boolean isSendSuccess) {
        this.isSendSuccess = isSendSuccess;
    }

    private TextWatcher verifyInput = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after){}

        @Override
        public void afterTextChanged(Editable s) {
            String code = s.toString();

            // Cleared before the checks, so any edit that does not end at exactly four characters
            // leaves the flag false.
            isInputLength = false;
            // Empty or whitespace-only input hides the result icon; the icon only toggles between
            // VISIBLE and INVISIBLE, so the layout does not shift.
            if (StringUtils.isTrimEmpty(code)) {
                if(imgVerifyInput.getVisibility() == View.VISIBLE)
                    imgVerifyInput.setVisibility(View.INVISIBLE);
            }
            else {

                if(imgVerifyInput.getVisibility() == View.INVISIBLE)
                    imgVerifyInput.setVisibility(View.VISIBLE);
                // Every character counts, spaces included, so "12 3" passes the length check and
                // shows the right icon.
                if( code.length() == inputLength) {
                    isInputLength = true;
                    imgVerifyInput.setImageResource(R.drawable.draw_input_right);
                }
                else {
                    imgVerifyInput.setImageResource(R.drawable.draw_input_error);
                }
            }
        }
    };

}
