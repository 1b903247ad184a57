/*
 * Shows the sales-service confirmation form for a life insurance application, collects three
 * handwritten signatures through the BJCA AnySign SDK, and uploads them to the server.
 * oninitCenterView reads the application and agent objects, then initViews, initData and
 * initControl wire the screen, prefill the answers and attach listeners. Tapping a signature area
 * calls showSignDialog, which needs the declaration checkbox ticked and rebuilds mSignApi from
 * getSignXML. The result listener stores each bitmap in a field, and hasSigned reads those fields
 * to decide whether editing an answer must first discard the signatures. Confirm runs
 * requestApplySign, and its success starts a chain in which each response from requestUploadFile
 * uploads the next bitmap.
 */
package com.evletix.app.einsu.fragment.apply;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnSignatureResultListener;
import cn.org.bjca.anysign.android.api.core.OriginalContent;
import cn.org.bjca.anysign.android.api.core.SignRule;
import cn.org.bjca.anysign.android.api.core.SignatureAPI;
import cn.org.bjca.anysign.android.api.core.SignatureObj;
import cn.org.bjca.anysign.android.api.core.Signer;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.dialog.AlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.AgentInfoBO;
import com.evletix.app.einsu.utils.dedicated.CASignConfigHelper;
import com.evletix.app.einsu.utils.dedicated.CheckUtil;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.evletix.intserv.einsu.product.bmodel.ProductLifeBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;

/**
 * 销售人身保险产品服务确认书签名
 */
@SuppressLint("CutPasteId")
@NBSInstrumented
public class EinsuSellServiceSignBookFragment extends EinsuCommonBaseFragment implements View.OnClickListener {

    private View rootView;

    private TextView tvBankPointName; // 展示卖场名称
    private TextView tvSellmanName; // 展示销售人员名称
    private TextView tvBizPapersNo; // 展示销售证件号码
    private TextView tvSellXZName; // 展示保险产品名称
    private ImageView ivAppliVerifySign;// 这里是投保人重新调用点击确认的签名图片

    /**
     * Question 2 payment-method options. Their click listeners keep exactly one checked, and the
     * index of each box is stored as its view tag.
     */
    private CheckBox[] subject2Cbs = new CheckBox[3];
    /**
     * Fill-in fields of payment option 1. Only this option has three fields; options 2 and 3 have
     * one each.
     */
    private EditText[] subject2Op1fills = new EditText[3];
    private EditText[] subject2Op2fills = new EditText[1];
    private EditText[] subject2Op3fills = new EditText[1];

    /**
     * Question 3 product-type options, handled as a single-choice group in the same way as
     * subject2Cbs.
     */
    private CheckBox[] subject3Cbs = new CheckBox[4];

    private CheckBox cbHasTalled; // 我选择以上服务后，已充分知晓明示告知的保险产品销售行为资质的内容。

    /**
     * 投保人-核对签名
     */
    private LinearLayout llHolderIsrightSign;

    /**
     * 投保人-投保人本人签名
     */
    private LinearLayout llHolderSign;

    /**
     * 销售员-签名
     */
    private LinearLayout llSellerSign;
    /**
     * Preview images of the three signatures, filled by mSignListener and emptied by
     * clearSignInfo.
     */
    private ImageView ivHolderIsrightSign;
    private ImageView ivHolderSign;
    private ImageView ivSellerSign;

    private TextView tvHolderIsrightSignDate;
    private TextView tvHolderSignDate;
    private TextView tvSellerSignDate;

    private Button btCannel;
    private Button btConfirm;

    private Bitmap holderIsRightSignBitmap; // 这里是投保人核对签名的图片
    private Bitmap holderSignBitmap; // 这里是投保人本人的图片
    private Bitmap sellerSignBitmap; // 这里是销售人员签名的图片

    @Override
    public void initNavigationBar(View view) {
    }

    @Override
    public void initLeftButton(View view) {
    }

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept as a field because the initSubject*Text methods look their text views
        // up through it.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.einsu_sell_service_book_sign_fragment, null);
        // Without arguments, mApplyProductBO and mApplyBO stay null, yet initData dereferences
        // both.
        Bundle args = getArguments();
        if (args != null) {
            mApplyProductBO = (ApplyProductBO) args.getSerializable("applyProductBO");
            mApplyBO = (ApplyBO) args.getSerializable("applyBO");
            LogUtils.e("zmlmApplyProductBO", mApplyProductBO);
            LogUtils.e("mApplyBO", mApplyBO);
        }

        // Agent details come from application-wide data stored under the key "AgentInfo", not from
        // the fragment arguments.
        mAgentInfoBO = (AgentInfoBO) BaseApplication.getInstance().getGlobalData("AgentInfo");

        // Order matters: initData fills views that initViews looked up, and it runs before
        // initControl, so the text it clears in flushSubject2Control reaches no text watcher and
        // needs no user click.
        initViews(rootView);
        initData();
        initControl();

        return rootView;
    }

    /**
     * Rebuilt on each signature request by initSignApi, and later read by requestApplySign to
     * generate the signed request.
     */
    private SignatureAPI mSignApi;
    private ApplyProductBO mApplyProductBO; // 投保产品
    private ApplyBO mApplyBO;
    private AgentInfoBO mAgentInfoBO; // 销售人员信息数据

    /**
     * Signature object ids passed to the SDK; each result's signIndex carries one of them back to
     * mSignListener.
     */
    private final int SIGN_ID_HOLDER_ISRIGHT = 1;
    private final int SIGN_ID_HOLDER = 2;
    private final int SIGN_ID_SELLER = 3;
    /**
     * Id of the signature dialog to open next, set by onClick before showSignDialog; it stays -1
     * until a signature area is tapped.
     */
    private int SIGN_ID_WHICH = -1;

    /**
     * Looks up all widgets and registers this fragment as the click listener of the three
     * signature areas and the two buttons. Checkbox and text listeners are attached later, in
     * initControl.
     */
    private void initViews(View rv) {
        tvBankPointName = (TextView) rv.findViewById(R.id.tv_bank_point_name);
        tvSellmanName = (TextView) rv.findViewById(R.id.tv_sellman_name);
        tvBizPapersNo = (TextView) rv.findViewById(R.id.tv_biz_papers_no);
        tvSellXZName = (TextView) rv.findViewById(R.id.tv_sell_xz_name);
        ivAppliVerifySign = (ImageView) rv.findViewById(R.id.iv_appli_verify_sign);

        // 这里第二道题的选项框
        subject2Cbs[0] = (CheckBox) rv.findViewById(R.id.cb_subject2_op1);
        subject2Cbs[1] = (CheckBox) rv.findViewById(R.id.cb_subject2_op2);
        subject2Cbs[2] = (CheckBox) rv.findViewById(R.id.cb_subject2_op3);
        // 这里第二道题的填空输入框
        subject2Op1fills[0] = (EditText) rv.findViewById(R.id.et_subject2_op1_fill1);
        subject2Op1fills[1] = (EditText) rv.findViewById(R.id.et_subject2_op1_fill2);
        subject2Op1fills[2] = (EditText) rv.findViewById(R.id.et_subject2_op1_fill3);
        subject2Op2fills[0] = (EditText) rv.findViewById(R.id.et_subject2_op2_fill1);
        subject2Op3fills[0] = (EditText) rv.findViewById(R.id.et_subject2_op3_fill1);
        // 这里第三道题的选项框
        subject3Cbs[0] = (CheckBox) rv.findViewById(R.id.cb_subject3_op1);
        subject3Cbs[1] = (CheckBox) rv.findViewById(R.id.cb_subject3_op2);
        subject3Cbs[2] = (CheckBox) rv.findViewById(R.id.cb_subject3_op3);
        subject3Cbs[3] = (CheckBox) rv.findViewById(R.id.cb_subject3_op4);
        // 复选框，选择以上服务后，已充分知晓明示告知的保险产品销售行为资质的内容。
        cbHasTalled = (CheckBox) rv.findViewById(R.id.cb_has_talled);
        // 签名按钮
        llHolderIsrightSign = (LinearLayout) rv.findViewById(R.id.ll_holder_isright_sign);
        llHolderSign = (LinearLayout) rv.findViewById(R.id.ll_holder_sign);
        llSellerSign = (LinearLayout) rv.findViewById(R.id.ll_seller_sign);
        llHolderIsrightSign.setOnClickListener(this);
        llHolderSign.setOnClickListener(this);
        llSellerSign.setOnClickListener(this);

        // 签名图片
        ivHolderIsrightSign = (ImageView) rv.findViewById(R.id.iv_holder_isright_sign);
        ivHolderSign = (ImageView) rv.findViewById(R.id.iv_holder_sign);
        ivSellerSign = (ImageView) rv.findViewById(R.id.iv_seller_sign);
        // 签名日期
        tvHolderIsrightSignDate = (TextView) rv.findViewById(R.id.tv_holder_isright_sign_date);
        tvHolderSignDate = (TextView) rv.findViewById(R.id.tv_holder_sign_date);
        tvSellerSignDate = (TextView) rv.findViewById(R.id.tv_seller_sign_date);

        btCannel = (Button) rv.findViewById(R.id.bt_cannel);
        btCannel.setOnClickListener(this);
        btConfirm = (Button) rv.findViewById(R.id.bt_confirm);
        btConfirm.setOnClickListener(this);

        // The static question texts are filled here rather than in the layout because they contain
        // HTML bold and underline markup.
        initSubject1Text();
        initSubject3Text();
        initSubject4Text();
        initSubject5Text();
        initSubjectLastText();
    }

    /**
     * Prefills questions 2 and 3 from the applied product and from its life-product record, which
     * is read from the local database by product id.
     */
    private void initData() {
        ProductDao dao = ProductDao.getInstance();
        DbManager dbutils = dao.getDbManager(getActivity());
        ProductLifeBO lifeBo = dao.getLifeBOById(dbutils, mApplyProductBO.getProductId());

        LogUtils.e("zmlmAgentInfoBO", mAgentInfoBO);
        LogUtils.e("zmlmApplyProductBO", mApplyProductBO);
        LogUtils.e("zmllifeBo", lifeBo);
        LogUtils.e("zmlapplyagent", mApplyBO.getDetail().getAgentInfo());

        tvSellmanName.setText(mAgentInfoBO.getAgentName()); // FIXME 销售员的名字是哪里来的
        tvBizPapersNo.setText(mAgentInfoBO.getAgentCode()); // FIXME 销售员工号是哪里来的
        tvBankPointName.setText("不知道");
        tvSellXZName.setText(mApplyProductBO.getProductName());

        // 第二道题的部分
        if (mApplyProductBO.getChargeType() == 1) {
            subject2Cbs[0].setChecked(true);
        } else if (mApplyProductBO.getChargeType() == 2) {
            subject2Cbs[1].setChecked(true);
        } else {
            subject2Cbs[2].setChecked(true);
        }
        // Disables the checked box and opens or clears the matching fill-in fields so the screen
        // matches the prefilled choice.
        flushSubject2Control();

        // 第三道题的部分
        if (lifeBo.getBusiType() == 2) {
            subject3Cbs[0].setChecked(true);
        } else if (lifeBo.getInvestType() == 2) {
            subject3Cbs[1].setChecked(true);
        } else if (lifeBo.getInvestType() == 1) {
            subject3Cbs[2].setChecked(true);
        } else {
            subject3Cbs[3].setChecked(true);
        }
        // Disables the prefilled option so it cannot be clicked off, and also unticks the
        // declaration checkbox.
        flushSubject3Control();
    }

    /**
     * Attaches the declaration click handler, a change watcher on every fill-in field and the
     * single-choice handlers of both question groups.
     */
    private void initControl() {
        cbHasTalled.setOnClickListener(this);
        controlEditTextChange(subject2Op1fills);
        controlEditTextChange(subject2Op2fills);
        controlEditTextChange(subject2Op3fills);
        controlCheckBox();

    }

    /**
     * Turns both checkbox groups into single-choice groups. flush* disables the checked box, so
     * only an unchecked box can be clicked, and a click can only move the selection.
     */
    private void controlCheckBox() {
        for (int i = 0; i < subject2Cbs.length; i++) {
            subject2Cbs[i].setTag(i);
            subject2Cbs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    // The tag set above is the box's index in subject2Cbs, used to uncheck every
                    // other box.
                    Integer currentTag = (Integer) v.getTag();
                    final CheckBox cb = (CheckBox) v;
                    // A CheckBox has already toggled when onClick runs, so isChecked here means
                    // the user just selected this box.
                    if (cb.isChecked()) {
                        // Changing an answer after any signature exists invalidates the signed
                        // content. The box is reverted at once, and the change is applied only if
                        // the user confirms in the dialog.
                        if (hasSigned()) {
                            cb.setChecked(false);
                            new AlertDialog(getActivity()).builder().setMsg("内容修改后，需要重新进行签名，请确认是否进行修改？").setTitle("提示")
                                .setCancelable(false).setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
                                .setPositiveButton("是", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NBSEventTraceEngine.onClickEventEnter(v, this);
                                        // Confirmed: the new choice is applied and every existing
                                        // signature is discarded, so all three must be signed
                                        // again.
                                        cb.setChecked(true);
                                        for (int j = 0; j < subject2Cbs.length; j++) {
                                            if (currentTag != j) {
                                                subject2Cbs[j].setChecked(false);
                                            }
                                        }
                                        clearSignInfo();
                                        flushSubject2Control();
                                        NBSEventTraceEngine.onClickEventExit();
                                    }
                                }).setNegativeButton("否", null).show();
                        } else {
                            // Re-checking is redundant after the click toggle, but it mirrors the
                            // confirmed branch before the other boxes are cleared.
                            cb.setChecked(true);
                            for (int j = 0; j < subject2Cbs.length; j++) {
                                if (currentTag != j) {
                                    subject2Cbs[j].setChecked(false);
                                }
                            }
                            flushSubject2Control();
                        }
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }

        // Same single-choice logic for question 3, which has no fill-in fields, so only
        // flushSubject3Control runs afterwards.
        for (int i = 0; i < subject3Cbs.length; i++) {
            subject3Cbs[i].setTag(i);
            subject3Cbs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTraceEngine.onClickEventEnter(v, this);
                    Integer currentTag = (Integer) v.getTag();
                    final CheckBox cb = (CheckBox) v;
                    if (cb.isChecked()) {
                        if (hasSigned()) {
                            cb.setChecked(false);
                            new AlertDialog(getActivity()).builder().setMsg("内容修改后，需要重新进行签名，请确认是否进行修改？").setTitle("提示")
                                .setCancelable(false).setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
                                .setPositiveButton("是", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        NBSEventTraceEngine.onClickEventEnter(v, this);
                                        cb.setChecked(true);
                                        for (int j = 0; j < subject3Cbs.length; j++) {
                                            if (currentTag != j) {
                                                subject3Cbs[j].setChecked(false);
                                            }
                                        }
                                        clearSignInfo();
                                        flushSubject3Control();
                                        NBSEventTraceEngine.onClickEventExit();
                                    }
                                }).setNegativeButton("否", null).show();
                        } else {
                            cb.setChecked(true);
                            for (int j = 0; j < subject3Cbs.length; j++) {
                                if (currentTag != j) {
                                    subject3Cbs[j].setChecked(false);
                                }
                            }
                            flushSubject3Control();
                        }
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
        }
    }

    /**
     * 清除界面签名的数据
     */
    private void clearSignInfo() {
        holderIsRightSignBitmap = null;
        holderSignBitmap = null;
        sellerSignBitmap = null;
        ivHolderIsrightSign.setImageBitmap(null);
        ivHolderSign.setImageBitmap(null);
        ivSellerSign.setImageBitmap(null);
        tvHolderIsrightSignDate.setText("");
        tvHolderSignDate.setText("");
        tvSellerSignDate.setText("");
        // The applicant-check signature is also mirrored into ivAppliVerifySign by mSignListener,
        // so it has to be cleared here too.
        ivAppliVerifySign.setImageBitmap(null);
    }

    /**
     * Enables only the unchecked options, so the selected one cannot be clicked off, and unticks
     * the declaration because the answers have changed.
     */
    protected void flushSubject3Control() {
        for (int i = 0; i < subject3Cbs.length; i++) {
            subject3Cbs[i].setEnabled(!subject3Cbs[i].isChecked());
        }
        cbHasTalled.setChecked(false);
    }

    /**
     * Index 0 maps to subject2Op1fills, 1 to subject2Op2fills and 2 to subject2Op3fills; only the
     * checked option's fields stay editable. For example, with option 2 checked, the three
     * option-1 fields and the option-3 field are made unfocusable and emptied.
     */
    private void flushSubject2Control() {
        for (int i = 0; i < subject2Cbs.length; i++) {
            subject2Cbs[i].setEnabled(!subject2Cbs[i].isChecked());
            if (i == 0) {
                controlTheEditText(subject2Op1fills, subject2Cbs[i].isChecked());
            }
            if (i == 1) {
                controlTheEditText(subject2Op2fills, subject2Cbs[i].isChecked());
            }
            if (i == 2) {
                controlTheEditText(subject2Op3fills, subject2Cbs[i].isChecked());
            }
        }
        cbHasTalled.setChecked(false);
    }

    /**
     * Makes the fields editable or not by toggling focusability, since setEnabled is not used on
     * them.
     */
    protected void controlTheEditText(EditText[] ets, boolean b) {
        for (int i = 0; i < ets.length; i++) {
            ets[i].setFocusable(b);
            ets[i].setFocusableInTouchMode(b);
            // requestFocus runs for every field in both cases; for the last editable field of a
            // group it is this call that leaves the focus.
            ets[i].requestFocus();
            // Disabled fields are emptied, so getSignXML and checkHasTalledData never see a stale
            // answer from an option that is no longer selected.
            if (!b) {
                ets[i].setText("");
            }
        }
    }

    /**
     * Gives each field its own watcher instance, so each one remembers its own previous text.
     */
    private void controlEditTextChange(EditText[] ets) {
        for (int i = 0; i < ets.length; i++) {
            ets[i].addTextChangedListener(new allEditTextWatcher(ets[i]));
        }
    }

    /**
     * 输入框内容变化监听，已签名时提示需重新签名
     */
    private class allEditTextWatcher implements TextWatcher {
        /**
         * The field this watcher reverts. Its view tag is used as a flag: a non-null tag means the
         * current change is the watcher's own restore and must not trigger the dialog.
         */
        EditText currentEditText;
        /**
         * Text before the latest edit, captured in beforeTextChanged and written back if the user
         * declines the change.
         */
        String before = "";

        private allEditTextWatcher(EditText currentEditText) {
            this.currentEditText = currentEditText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Captured on every change, so before always holds the text as it was just before the
            // edit that afterTextChanged sees.
            before = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The dialog is skipped when the tag is set, which happens only while the "no" branch
            // below restores the old text. Without that check, the restore would open the dialog
            // again.
            if (hasSigned() && currentEditText.getTag() == null) { // 已经签名才显示询问对话框
                new AlertDialog(getActivity()).builder().setMsg("内容修改后，需要重新进行签名，请确认是否进行修改？").setTitle("提示")
                    .setCancelable(false).setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25))
                    .setPositiveButton("是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            // 清空三个签名的图片，去除已充分知晓的勾
                            clearSignInfo();
                            cbHasTalled.setChecked(false);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }).setNegativeButton("否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSEventTraceEngine.onClickEventEnter(v, this);
                            // The tag is set around setText so the recursive afterTextChanged
                            // caused by the restore skips the dialog; it is reset to null
                            // afterwards so later user edits are checked again.
                            currentEditText.setTag(true);
                            currentEditText.setText(before);
                            currentEditText.setTag(null);
                            NBSEventTraceEngine.onClickEventExit();
                        }
                    }).show();
            }

            // Before any signature exists, any edit only unticks the declaration, so the user must
            // re-confirm the completed form before signing.
            if (!hasSigned()) {
                cbHasTalled.setChecked(false);
            }
        }
    }

    /**
     * True as soon as any one of the three signatures is present, so one signature is enough to
     * make edits ask for confirmation.
     */
    private boolean hasSigned() {
        return holderIsRightSignBitmap != null || holderSignBitmap != null || sellerSignBitmap != null;
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
        // The checkbox has already toggled when this runs. If validation fails it is unticked
        // again, and since the check also runs on a click that unticks, an incomplete form shows
        // the error dialog then too.
        case R.id.cb_has_talled:
            if (!checkHasTalledData()) {
                cbHasTalled.setChecked(false);
            }
            break;

        case R.id.ll_holder_isright_sign: // 投保人核对签名
            // Literals 1, 2 and 3 equal SIGN_ID_HOLDER_ISRIGHT, SIGN_ID_HOLDER and SIGN_ID_SELLER,
            // the ids registered in initSignApi.
            SIGN_ID_WHICH = 1;
            showSignDialog();
            break;

        case R.id.ll_holder_sign: // 投保人签名
            SIGN_ID_WHICH = 2;
            showSignDialog();
            break;
        case R.id.ll_seller_sign: // 营业员签名
            SIGN_ID_WHICH = 3;
            showSignDialog();
            break;
        case R.id.bt_cannel: // 取消，返回按钮
            popupTopFragmentController();

            break;

        // Upload starts only when all three signature bitmaps exist; checkConfirmData also fills
        // mSignBitmaps, which requestUploadFile reads by index.
        case R.id.bt_confirm: // 确认，进行了签名的接口操作
            if (checkConfirmData()) {
                requestApplySign();
            }
            break;
        default:
            break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 已勾选声明时弹出签名框，否则提示先完成填写
     */
    private void showSignDialog() {
        // 按钮点击后需要判断几个数据，全部符合了才去执行签名操作
        if (cbHasTalled.isChecked()) {
            // The API is rebuilt on every tap so the signed original content is generated from the
            // answers currently on screen.
            initSignApi();
            // Only the signature object with this id is shown; its result comes back through
            // mSignListener with the same id as signIndex.
            mSignApi.showSignatureDialog(SIGN_ID_WHICH); // id为签字对象的标识(如三个/两个签名)
        } else {
            new AlertDialog(getActivity()).builder().setMsg("请先填写完成人身保险产品销售服务确认书内容，并勾选销声明，谢谢！")
                .setTitle("提示").setCancelable(false)
                .setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25)).setPositiveButton("确定", null).show();
        }
    }

    /**
     * Creates a new SignatureAPI with the form XML as original content and registers three
     * signature objects (applicant check, applicant and seller), all sharing one result listener.
     * Any exception from encoding or the SDK is printed and swallowed.
     */
    private void initSignApi() {

        // Built before the try block, so it reflects the current question answers and the text
        // views filled in initData.
        String signXML = getSignXML();
        LogUtils.e("zmlsignXML", signXML);
        // The applicant's name and id number identify the signer of both applicant signatures.
        ApplyCustomerBO holder = mApplyBO.getDetail().getHolder();

        try {

            String templeteId = "";
            String holderIsRightConfigRule = "";
            String holderConfigRule = "";
            String sellerConfigRule = "";
            // The template id and server-side rule ids depend on the policy type; only types 1 and
            // 3 are handled, and for any other type all four stay empty strings.
            if (Policy.getPolicyType() == 1) {
                templeteId = "1534306993860";
                holderIsRightConfigRule = "20800";
                holderConfigRule = "20820";
                sellerConfigRule = "20810";
            } else if (Policy.getPolicyType() == 3) {
                templeteId = "1534307012713";
                holderIsRightConfigRule = "20830";
                holderConfigRule = "20850";
                sellerConfigRule = "20840";
            }

            // The application id is passed as the business id of the original content, and the
            // same id is sent again in requestApplySign.
            mSignApi = new SignatureAPI(getActivity());
            mSignApi.setChannel("YOUR_ANYSIGN_CHANNEL");
            // 设置被签名内容：原文内容（xml）、业务id、模板id
            OriginalContent originalContent = new OriginalContent(10, signXML.getBytes("UTF-8"),
                    mApplyBO.getApplyId().toString(), templeteId); // FIXME 后期模版需要完善
            // Signature rules are taken from the server-side configuration named by each rule id
            // instead of local positioning.
            mSignApi.setOrigialContent(originalContent);

            // Every SignatureObj needs its own SignRule and Signer; the three blocks differ only
            // in id, rule id and signer.
            SignRule ruleHolderIsRight = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
            ruleHolderIsRight.setServerConfigRule(holderIsRightConfigRule); // 签名配置id

            String holderIsRightSignTitle = "投保人:" + holder.getName() + "签名";
            Signer signerHolderIsRight = new Signer(holder.getName(), holder.getIdNo());

            SignatureObj sObjHolderIsRight = new SignatureObj(SIGN_ID_HOLDER_ISRIGHT, ruleHolderIsRight, signerHolderIsRight);
            sObjHolderIsRight.nessesary = false; // 非强制签名
            sObjHolderIsRight.isdistinguish = CASignConfigHelper.signOCRShouldOpen(); // 强化笔迹识别、签名分割、方向纠正
            sObjHolderIsRight.title = holderIsRightSignTitle; // 设置签字描述
            sObjHolderIsRight.titleSpanFromOffset = 0; // 设置字体颜色变化的范围开始位置
            // The colour span ends three characters before the end of the title. For a
            // two-character name the title has 8 characters ("投保人:" is 4, name 2, "签名" 2), so the
            // span covers offsets 0 to 5.
            sObjHolderIsRight.titleSpanToOffset = holderIsRightSignTitle.length() - 3; // 设置字体颜色变化的范围结束位置
            mSignApi.addSignatureObj(sObjHolderIsRight);

            SignRule ruleHolder = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
            ruleHolder.setServerConfigRule(holderConfigRule); // 签名配置id

            // 签名名称
            String holderSignTitle = "投保人:" + holder.getName() + "签名";
            // 签名人信息
            Signer signerHolder = new Signer(holder.getName(), holder.getIdNo());

            SignatureObj sObjHolder = new SignatureObj(SIGN_ID_HOLDER, ruleHolder, signerHolder);
            sObjHolder.nessesary = false; // 非强制签名
            sObjHolder.isdistinguish = CASignConfigHelper.signOCRShouldOpen(); // 强化笔迹识别、签名分割、方向纠正
            sObjHolder.title = holderSignTitle; // 设置签字描述
            sObjHolder.titleSpanFromOffset = 0; // 设置字体颜色变化的范围开始位置
            sObjHolder.titleSpanToOffset = holderSignTitle.length() - 3; // 设置字体颜色变化的范围结束位置
            mSignApi.addSignatureObj(sObjHolder);

            SignRule ruleSeller = SignRule.getInstance(SignRule.SignRuleType.TYPE_USE_SERVER_SIDE_CONFIG);
            // 设置的是签名配置信息id
            ruleSeller.setServerConfigRule(sellerConfigRule);

            // 签名名称
            String sellerTitle = "投保人:" + mAgentInfoBO.getAgentName() + "签名";
            // 签名人信息
            Signer signerSeller = new Signer(mAgentInfoBO.getAgentName(), mAgentInfoBO.getAgentId() + "");

            // The seller is identified by the agent name and by the agent id turned into a string,
            // not by an id number as the applicant is.
            SignatureObj sObjSeller = new SignatureObj(SIGN_ID_SELLER, ruleSeller, signerSeller);
            sObjSeller.nessesary = false; // 非强制签名
            sObjSeller.isdistinguish = CASignConfigHelper.signOCRShouldOpen(); // 强化笔迹识别、签名分割、方向纠正
            sObjSeller.title = sellerTitle; // 设置签字描述
            sObjSeller.titleSpanFromOffset = 0; // 设置字体颜色变化的范围开始位置
            sObjSeller.titleSpanToOffset = sellerTitle.length() - 3; // 设置字体颜色变化的范围结束位置
            mSignApi.addSignatureObj(sObjSeller);

            // A single listener serves all three objects; it tells them apart by signIndex.
            mSignApi.setOnSignatureResultListener(mSignListener); // 签名结果监听(所有签字对象使用同一个结果监听器)

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores each finished signature in its bitmap field, shows it, and stamps today's date in
     * yyyy-MM-dd form. These fields drive hasSigned and checkConfirmData.
     */
    private OnSignatureResultListener mSignListener = new OnSignatureResultListener() {

        @Override
        public void onSignResult(SignResult sr) {
            // 用户完成签字后的操作(点击手写签字对话框的完成按钮后)
            switch (sr.signIndex) {
            // Case labels can use the SIGN_ID_* fields because they are final ints initialised
            // with constants.
            case SIGN_ID_HOLDER_ISRIGHT:

                ivHolderIsrightSign.setImageBitmap(sr.signature);
                holderIsRightSignBitmap = sr.signature;
                tvHolderIsrightSignDate.setText(TimeUtils.getNowTime("yyyy-MM-dd"));
                // The applicant-check signature is shown twice on the form, so clearSignInfo must
                // empty both images.
                ivAppliVerifySign.setImageBitmap(sr.signature); // 同步修改第四签名内容
                break;
            case SIGN_ID_HOLDER:

                ivHolderSign.setImageBitmap(sr.signature);
                holderSignBitmap = sr.signature;
                tvHolderSignDate.setText(TimeUtils.getNowTime("yyyy-MM-dd"));
                break;
            case SIGN_ID_SELLER:

                ivSellerSign.setImageBitmap(sr.signature);
                sellerSignBitmap = sr.signature;
                tvSellerSignDate.setText(TimeUtils.getNowTime("yyyy-MM-dd"));
                break;
            }
        }

        // Closing or cancelling the dialog changes nothing, so any signature captured earlier
        // stays in place.
        @Override
        public void onDismiss(int signIndex, SignatureType type) {
        }

        @Override
        public void onCancel(int signIndex, SignatureType type) {
        }
    };

    /**
     * Tags used both for the progress dialog and for the request, so that onResponsSuccess and
     * onResponsFailed can tell the two server calls apart.
     */
    private static final int ACTION_TAG_APPLY_SIGN = 101;
    private static final int ACTION_TAG_UPLOAD_SIGN_IMG = 102;

    /**
     * 上传电子签名数据
     */
    private void requestApplySign() {
        try {
            // The progress dialog is dismissed in onResponsSuccess, in onResponsFailed, or in the
            // catch block below if building the request throws.
            ProgressDialogUtils.show(getActivity(), "上传电子签名中...", ACTION_TAG_APPLY_SIGN);

            String geoXY = (String) BaseApplication.getInstance().getGlobalData("geoXY"); // 获取地理定位
            // A user id that is not numeric makes parseLong throw, and that is handled by the
            // catch block with a failure toast.
            Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());

            // The readiness result is only logged; the request is generated whatever value comes
            // back.
            int readyToGen = mSignApi.isReadyToGen();// 判断是否就绪
            LogUtils.i("TTT", "readyToGen: " + readyToGen);

            // The SDK's signing request is sent as the UTF-8 bytes of its string form.
            byte[] data = mSignApi.genSignRequest().toString().getBytes("utf-8");

            // The MD5 string of the exact payload bytes goes in the same call so the server can
            // check the data.
            String dataMd5 = EncryptionMD.encryptMD5ToString(data);
            
            int signCate = 12;
            
            // The application id fills two parameter positions. The parameter order has to match
            // what the remote applyCASignNew method expects.
            Object[] params = { userId, mApplyBO.getApplyId(), mApplyBO.getApplyId(), 3, Global.deviceID, geoXY, data, dataMd5 ,signCate};
            // Result arrives asynchronously at onResponsSuccess or onResponsFailed with
            // ACTION_TAG_APPLY_SIGN.
            hessianRequest(ACTION_TAG_APPLY_SIGN, "applyCASignNew", params, 1, false);

        } catch (Exception e) {
            e.printStackTrace();
            ProgressDialogUtils.dismiss();
            ToastUtils.showLong("上传签名失败");
        }

    }

    /**
     * Index of the bitmap being uploaded. onResponsSuccess sets it to 0 after the sign request and
     * increments it after each upload, and the failure toast reads it.
     */
    private int signBitmapFlag;

    /**
     * 逐张上传签名图片，全部上传完成后返回上一个界面
     *
     * @param signBitmapFlag 待上传图片的下标
     */
    private void requestUploadFile(int signBitmapFlag) {
        // The method parameter shadows the field of the same name. Once the index reaches the list
        // size (3 after checkConfirmData), no request is sent and the fragment is popped.
        if (signBitmapFlag < mSignBitmaps.size()) {
            ProgressDialogUtils.show(getActivity(), "上传文件中...", ACTION_TAG_UPLOAD_SIGN_IMG);
            Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());
            int subResType = 1;
            Long subResId = 0l;
            Integer fileType = 0;
            // mSignBitmaps is filled in checkConfirmData as applicant check, applicant, seller.
            // Index 0 sends fileType 8 with the applicant's customer id, index 1 sends fileType 4
            // with the same id, and index 2 sends fileType 4 with the agent id from the
            // application detail.
            if (signBitmapFlag == 0) {
                subResId = mApplyBO.getDetail().getHolder().getAppCustId();
                fileType = 8;
            } else if (signBitmapFlag == 1) {
                subResId = mApplyBO.getDetail().getHolder().getAppCustId();
                fileType = 4;
            } else {
                subResId = mApplyBO.getDetail().getAgentInfo().getAgentId();
                fileType = 4;
            }
            // Page numbers are 1-based: indexes 0, 1 and 2 upload as pages 1, 2 and 3.
            Integer pageNo = signBitmapFlag + 1;
            // Bitmap2Bytes turns the signature into the byte array whose MD5 string is sent with
            // it.
            byte[] fileData = ReadyDataStoreTool.Bitmap2Bytes(mSignBitmaps.get(signBitmapFlag));
            
            int signCate = 12;
            
            Object[] params = { userId, mApplyBO.getApplyId(), subResType, subResId, 3, Global.deviceID, fileData, fileType, pageNo, EncryptionMD.encryptMD5ToString(fileData),signCate};
            hessianRequest(ACTION_TAG_UPLOAD_SIGN_IMG, "uploadFileNew", params, 1, false);
        } else {
            // 最终的所有文件都上传到服务器，完成返回上一个界面
            popupTopFragmentController();
        }
    }

    /**
     * Drives the upload sequence: a successful sign request starts at bitmap 0, and every
     * successful upload requests the next index until requestUploadFile pops the fragment.
     */
    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        // Dismissed before the next request, which shows its own progress dialog.
        ProgressDialogUtils.dismiss();
        switch (actionTag) {
        case ACTION_TAG_APPLY_SIGN:
            // 签名成功，开始上传图片
            signBitmapFlag = 0;
            // Uploads go one at a time; the next starts only after the server answers the previous
            // one.
            requestUploadFile(signBitmapFlag);
            break;
        case ACTION_TAG_UPLOAD_SIGN_IMG:
            // Pre-increment updates the field first, so the failure handler later sees the index
            // of the upload that was in flight.
            requestUploadFile(++signBitmapFlag);// 逐个上传下一张图片
            break;
        default:
            break;
        }
    }

    /**
     * Any failure ends the chain, because no further request is sent. The user stays on the screen
     * with the signatures kept and can press confirm again, which restarts from the sign request.
     */
    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        // Dismissed for every action tag, so the progress dialog never outlives a failed call.
        ProgressDialogUtils.dismiss();
        switch (actionTag) {
        case ACTION_TAG_APPLY_SIGN:
            ToastUtils.showLong("上传签名失败");
            break;
        case ACTION_TAG_UPLOAD_SIGN_IMG:
            ToastUtils.showLong("上传第" + signBitmapFlag + "1签名图片失败");
            break;
        default:
            break;
        }
    }

    /**
     * 获取签名提交的XML
     */
    private String getSignXML() {

        // Builds the XML by hand from the on-screen values; getSignXML is the content that gets
        // signed in initSignApi.
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<REQUEST>\n");
        sb.append("\t<SELLCHANNEL>"+Policy.getPolicyType()+"</SELLCHANNEL>\n");
        // Each displayed value goes through htmlEncode so characters such as &, < and > cannot
        // break the XML.
        sb.append("\t<SALENAME>" + TextUtils.htmlEncode(tvSellmanName.getText().toString()) + "</SALENAME>\n");
        sb.append("\t<ORGNAME>" + TextUtils.htmlEncode(tvBankPointName.getText().toString()) + "</ORGNAME>\n");
        sb.append("\t<SHARECODE>" + TextUtils.htmlEncode(tvBizPapersNo.getText().toString()) + "</SHARECODE>\n");
        sb.append("\t<SALEPRDNAME>" + TextUtils.htmlEncode(tvSellXZName.getText().toString()) + "</SALEPRDNAME>\n");
        sb.append("\t<QUESTIONLIST>\n");
        sb.append("\t\t<QUESTION>\n");
        sb.append("\t\t\t<ISSELECT>Y</ISSELECT>\n");
        sb.append("\t\t\t<QUESTIONID>2</QUESTIONID>\n");
        // Only the checked payment option's id and answers are written. Option 1 adds three
        // answers, options 2 and 3 add one, and with nothing checked the QUESTION element has only
        // ISSELECT and QUESTIONID.
        if (subject2Cbs[0].isChecked()) {
            sb.append("\t\t\t<OPTIONID>1</OPTIONID>\n");
            sb.append("\t\t\t<ANSWER1>" + TextUtils.htmlEncode(subject2Op1fills[0].getText().toString()) + "</ANSWER1>\n");
            sb.append("\t\t\t<ANSWER2>" + TextUtils.htmlEncode(subject2Op1fills[1].getText().toString()) + "</ANSWER2>\n");
            sb.append("\t\t\t<ANSWER3>" + TextUtils.htmlEncode(subject2Op1fills[2].getText().toString()) + "</ANSWER3>\n");
        } else if (subject2Cbs[1].isChecked()) {
            sb.append("\t\t\t<OPTIONID>2</OPTIONID>\n");
            sb.append("\t\t\t<ANSWER1>" + TextUtils.htmlEncode(subject2Op2fills[0].getText().toString()) + "</ANSWER1>\n");
        } else if (subject2Cbs[2].isChecked()) {
            sb.append("\t\t\t<OPTIONID>3</OPTIONID>\n");
            sb.append("\t\t\t<ANSWER1>" + TextUtils.htmlEncode(subject2Op3fills[0].getText().toString()) + "</ANSWER1>\n");
        }
        sb.append("\t\t</QUESTION>\n");

        // Holds the 1-based index of the first checked product type, for example 3 when the third
        // box is checked; it stays -1 if none is checked.
        int problem3selected = -1;
        // 这里进行第三道题的部分，需要的话在进行修改
        for (int i = 0; i < subject3Cbs.length; i++) {
            if (subject3Cbs[i].isChecked()) {
                problem3selected = i + 1;
                break;
            }
        }

        sb.append("\t\t<QUESTION>\n");
        sb.append("\t\t\t<ISSELECT>Y</ISSELECT>\n");
        sb.append("\t\t\t<QUESTIONID>3</QUESTIONID>\n");
        // The selection is written as an OPTIONID, and the -1 sentinel is sent as is when no box
        // is checked.
        sb.append("\t\t\t<OPTIONID>" + problem3selected + "</OPTIONID>\n");
        sb.append("\t\t</QUESTION>\n");

        sb.append("\t</QUESTIONLIST>\n");
        sb.append("</REQUEST>\n");

        return sb.toString();
    }

    /**
     * 检测第二、三题内容是否填写完整，报错提示框也在这里写
     */
    private boolean checkHasTalledData() {
        // Collects every missing or invalid item instead of stopping at the first, so a single
        // dialog lists all problems.
        StringBuffer sb = new StringBuffer();
        // With all three unchecked this adds a message, but flush* and the click handlers keep
        // exactly one checked after initData, so in practice it does not fire.
        if (!subject2Cbs[0].isChecked() && !subject2Cbs[1].isChecked() && !subject2Cbs[2].isChecked()) {
            sb.append("请选择缴费方式\n");
        }
        if (subject2Cbs[0].isChecked()) {
            String payTime = subject2Op1fills[0].getText().toString();
            String payEvery = subject2Op1fills[1].getText().toString();
            String payAllOne = subject2Op1fills[2].getText().toString();
            if (StringUtils.isEmpty(payTime)) {
                sb.append("请输入缴费期\n");
            }
            if (StringUtils.isEmpty(payEvery)) {
                sb.append("请输入每期缴费\n");
            }
            if (StringUtils.isEmpty(payAllOne)) {
                sb.append("请输入总缴费\n");
            }
        }

        if (subject2Cbs[1].isChecked()) {
            String payAllTwo = subject2Op2fills[0].getText().toString();
            if (StringUtils.isEmpty(payAllTwo)) {
                sb.append("请输入总缴费\n");
            }
        }

        if (subject2Cbs[2].isChecked()) {
            String payThree = subject2Op3fills[0].getText().toString();
            if (StringUtils.isEmpty(payThree)) {
                sb.append("请输入缴费具体方式\n");
            } else if (CheckUtil.byteLength(payThree) > 100) {
                // The limit is in bytes as counted by CheckUtil.byteLength, not in characters, so
                // multi-byte text reaches it with fewer characters.
                sb.append("缴费具体方式超过100字节，请重新输入，谢谢！\n");
            }
        }

        boolean hasChoseProductType = false;
        for (int i = 0; i < subject3Cbs.length; i++) {
            if (subject3Cbs[i].isChecked()) {
                hasChoseProductType = true;
                break;
            }
        }

        if (!hasChoseProductType) {
            sb.append("请选择产品类型\n");
        }
        // A non-empty message means at least one check failed. The dialog shows all messages, and
        // false makes onClick untick the declaration.
        if (sb.length() > 0) {
            new AlertDialog(getActivity()).builder().setMsg(sb.toString()).setTitle("提示").setCancelable(false)
                .setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25)).setPositiveButton("确定", null).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Bitmaps in upload order. They are rebuilt by checkConfirmData and read by index in
     * requestUploadFile.
     */
    private List<Bitmap> mSignBitmaps = new ArrayList<>();

    /**
     * Requires all three signatures even though each SignatureObj is marked non-mandatory. On
     * success it fixes the upload order used by requestUploadFile.
     */
    private boolean checkConfirmData() {
        // Cleared first so that pressing confirm again after a failed upload does not append a
        // second set of bitmaps.
        mSignBitmaps.clear();
        StringBuffer sb = new StringBuffer();
        if (holderIsRightSignBitmap == null) {
            sb.append("请完成投保人核对签名，谢谢!\n");
        }
        if (holderSignBitmap == null) {
            sb.append("请完成投保人声明签名，谢谢!\n");
        }
        if (sellerSignBitmap == null) {
            sb.append("请完成销售人声明签名，谢谢!\n");
        }

        if (sb.length() > 0) {
            new AlertDialog(getActivity()).builder().setMsg(sb.toString()).setTitle("提示").setCancelable(false)
                .setWidth((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.25)).setPositiveButton("确定", null).show();
            return false;
        } else {
            // The order here is what requestUploadFile's index branches rely on to choose file
            // type and owner id.
            mSignBitmaps.add(holderIsRightSignBitmap);
            mSignBitmaps.add(holderSignBitmap);
            mSignBitmaps.add(sellerSignBitmap);
            return true;
        }
    }

    /**
     * 初始化第一个内容
     */
    private void initSubject1Text() {
        // Html.fromHtml renders the bold and underline tags, so the whole statement shows bold
        // with the institution name underlined.
        TextView tvSubject1 = (TextView) rootView.findViewById(R.id.tv_subject1);
        StringBuilder sb = new StringBuilder();
        sb.append("<b>").append("1、投保人所交钱款是用于购买").append("<u>").append("示例金融集团").append("</u>")
            .append("的保险产品，不是购买银行理财产品，也不是办理银行存款赠送的保险，银行不承担保本保息的责任，" + "投保人提前退保可能承担一定损失。").append("</b>");
        tvSubject1.setText(Html.fromHtml(sb.toString()));
    }

    /**
     * 初始化第三题各选项内容
     */
    private void initSubject3Text() {
        TextView tvOp1 = (TextView) rootView.findViewById(R.id.tv_subject3_op1);
        StringBuilder sb = new StringBuilder();
        // Each option's label is plain text followed by a bold warning. The fourth option has no
        // warning and is set as plain text.
        sb.append("分红保险。").append("<b>").append("请投保人注意：该类保险的未来红利分配水平主要取决于保险公司实际经营成果，红利分配是不确定的。").append("</b>");
        tvOp1.setText(Html.fromHtml(sb.toString()));

        TextView tvOp2 = (TextView) rootView.findViewById(R.id.tv_subject3_op2);
        StringBuilder sbOp2 = new StringBuilder();
        sbOp2.append("投资连结保险。").append("<b>").append("请投保人注意：该类保险需要扣除相关费用，并且未来投资回报具有不确定性，甚至可能亏损。").append("</b>");
        tvOp2.setText(Html.fromHtml(sbOp2.toString()));

        TextView tvOp3 = (TextView) rootView.findViewById(R.id.tv_subject3_op3);
        StringBuilder sbOp3 = new StringBuilder();
        sbOp3.append("万能保险。").append("<b>")
            .append("请投保人注意：该类保险需要扣除相关费用，最低保证利率之上的投资收益是不确定的，实际结算利率仅针对投资账户中的资金，不针对全部保费。").append("</b>");
        tvOp3.setText(Html.fromHtml(sbOp3.toString()));

        TextView tvOp4 = (TextView) rootView.findViewById(R.id.tv_subject3_op4);
        tvOp4.setText("其他保险。");
    }

    /**
     * 初始化第四个内容描述
     */
    private void initSubject4Text() {
        TextView tvSubject4 = (TextView) rootView.findViewById(R.id.tv_subject4);
        String text = "<b>4、请投保人仔细阅读保险条款，重点关注保险责任、责任免除、投保人及被保险人权利和义务、免赔额或免赔率的计算、费用扣除、退保相关约定等内容。</b>";
        tvSubject4.setText(Html.fromHtml(text));
    }

    /**
     * 根据保单类型初始化第五个内容描述
     */
    private void initSubject5Text() {
        // Policy type 1 shows a 10-day cooling-off period; every other type, including 3, shows 15
        // days.
        TextView tvSubject5 = (TextView) rootView.findViewById(R.id.tv_subject5);
        StringBuilder sb = new StringBuilder();
        sb.append("5、投保人签收保险单后有");
        if(Policy.getPolicyType() == 1) {
            sb.append("<b>10天犹豫期。</b>");
        }else {
            sb.append("<b>15天犹豫期。</b>");
        }

        sb.append("犹豫期内投保人可以无条件退保，保险公司扣除不超10元的成本费后退还全部保费。").append("<b>超过犹豫期后退保，投保人将承担一定的退保损失，").append("</b>")
            .append("具体损失金额可查阅保险单所附“现金价值表”或询问保险公司。");
        tvSubject5.setText(Html.fromHtml(sb.toString()));
    }

    /**
     * 初始化违规销售提示及投诉电话内容
     */
    private void initSubjectLastText() {
        // Splits the notice into three text views; the middle one uses <br/> so each listed case
        // starts on its own line.
        TextView tvPrefix = (TextView) rootView.findViewById(R.id.tv_subject_last_prefix);
        StringBuilder sb = new StringBuilder();
        sb.append("<b>").append("请投保人注意，销售人员以下情形均属于违规误导销售行为，请您保留相关证据，立即向")
            .append("<u>").append("示例金融集团").append("</u>").append("或天津市保险行业协会、天津保监局投诉：")
            .append("</b>");
        tvPrefix.setText(Html.fromHtml(sb.toString()));

        TextView tvMiddle = (TextView) rootView.findViewById(R.id.tv_subject_last_middle);
        StringBuilder sbMiddle = new StringBuilder();
        sbMiddle.append("<b>").append("①将保险产品介绍为银行存款赠送保险或银行理财产品，并暗示有较高投资收益；<br/>")
            .append("②出示非保险公司统一印制的产品宣传材料，或者代替投保人、被保险人签名；<br/>")
            .append("③向您承诺分红保险的分红水平或承诺固定投资收益；<br/>")
            .append("④未向您解释投资连结和万能保险的费用扣除情况以及万能保险的账户价值计算方法；<br/>")
            .append("⑤向您承诺投资连结保险的投资收益，或承诺万能保险高于最低保证利率的投资收益。").append("</b>");
        tvMiddle.setText(Html.fromHtml(sbMiddle.toString()));

        TextView tvSuffix = (TextView) rootView.findViewById(R.id.tv_subject_last_suffix);
        StringBuilder sbSuffix = new StringBuilder();
        sbSuffix.append("<b>").append("<u>\t\t示例金融集团\t\t</u>").append("投诉电话：").append("<u>\t\t400-000-0000\t\t</u><br/>")
            .append("天津市保险行业协会投诉电话：022-23304432\t\t").append("天津保监局投诉电话：022-23145068 ").append("</b>");
        tvSuffix.setText(Html.fromHtml(sbSuffix.toString()));

    }

}
