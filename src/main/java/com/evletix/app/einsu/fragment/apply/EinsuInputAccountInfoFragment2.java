/*
 * Lets the user enter the bank account that will receive payouts for an application: pick a bank,
 * choose the account holder, type or scan the card number, and optionally photograph the card. On
 * creation it reads the application and organ settings from BaseApplication global data, fills a
 * fixed grid of ten common banks plus an "other bank" cell, and asks the server for the allowed
 * bank list, which decides which grid banks are enabled and which banks go into the popup list.
 * Choices and confirmed values are shared through global data keys ending in "1" (bankBO1,
 * bankCardNo1, account1 and others), which initData reads back to restore the form when the screen
 * is opened again. Card photos arrive either from the OCR activity's result or from the sign
 * plugin camera through mHandler, and are stored with ReadyDataStoreTool under the application id.
 * Confirm checks the photo, bank and number length before storing the values and leaving, while
 * cancel clears the cached values and the stored photo.
 */
package com.evletix.app.einsu.fragment.apply;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;
import cn.org.bjca.anysign.android.api.plugin.SignPluginAPI;
import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.activity.apply.EinsuAccountOcrActivity;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dialog.BigAlertDialog;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.model.CertificateBO;
import com.evletix.app.einsu.utils.dedicated.DictTool;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.BigTextPopEditText;
import com.evletix.app.einsu.view.CertificatesSelector;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.OrganRecordBO;
import com.evletix.intserv.einsu.pay.bmodel.PayBankBO;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 录入账户信息
 *
 */
public class EinsuInputAccountInfoFragment2 extends EinsuCommonBaseFragment implements View.OnClickListener {
    /**
     * Request tag for the bank-list call; the same value is passed to the progress dialog so the
     * matching dismiss in both response callbacks closes it.
     */
    private static final int getPayBankListTag = 200;
    private GridView mBankList;
    private BigTextPopEditText mProblemCardNo;
    private ImageView mCardA;
    private CertificatesSelector mCsAccount;
    private CertificatesSelector mCsCard;
    private TextView mHolderCardType;
    private TextView mEtCard;
    private Button mBtConfirm;
    private Button mBtCanel;
    private ApplyBO mApplyBO;
    BaseApplication mApplication;
    private List<PayBankBO> oftenBankList;
    /**
     * Full bank list returned by the server; it is also sent to the OCR activity as a serializable
     * extra.
     */
    private List<PayBankBO> banklist2 = new ArrayList<>();
    private PopupWindow popupWindow;
    private UnOftenBankAdapter unOftenBankAdapter;
    /**
     * Grid adapter for the ten common banks plus one trailing "other bank" cell.
     */
    private BankListAdapter adapter = new BankListAdapter();
    private final int TAKE_PHOTO_TAG = 52;
    private final int PHOTO_TAG_BANK_CARD_A = 53;
    /**
     * Set by TakePhotoCommonListener before the camera opens, and read by mHandler to decide which
     * image the returned bitmap belongs to.
     */
    private int CURRENT_PHOTO_TAG;
    private String applyId;
    private int moneyId;
    private int payWay = 3;
    /**
     * Bank code currently highlighted in the grid; an empty string leaves every common bank
     * unhighlighted.
     */
    private String code = "";
    final String currentDate = TimeUtils.getNowTime("yyyy-MM-dd");
    private Bitmap bitmap3;
    /**
     * Codes the server allows for this payment setup; a grid bank is drawn black and can be
     * selected only when its code is in this list.
     */
    private List<String> bankCodes = new ArrayList<>();
    /**
     * Server banks whose code is not one of the common codes; these fill the popup list behind the
     * "other bank" cell.
     */
    private List<PayBankBO> otherBankList = new ArrayList<>();
    private String bankCardNo;
    private String bankCardType;
    private String account;
    private String idCardType;
    private String idCardNum;
    private TextView mTvAccountTip;
    private String idNo;
    private String insuIdNo;
    /**
     * Value 1 means a bank card photo is required before confirming; it stays 0 when the organ
     * record is absent.
     */
    private int drawCardRec;
    /**
     * Account-holder choices for mCsAccount; code "0" stands for the policy holder and code "1"
     * for the insured.
     */
    List<CertificateBO> mCardNumber;
    List<CertificateBO> mCardType;
    List<CertificateBO> mNamesData;
    /**
     * Codes of the ten common banks, kept in the same order as oftenBankList and used to tell
     * common banks from others.
     */
    private List<String> oftenBankCodes = new ArrayList<>();
    /**
     * Server banks keyed by full bank name, used to match an OCR-read bank name; a repeated name
     * keeps the last bank.
     */
    private Map<String, PayBankBO> bankMap = new HashMap<>();
    /**
     * Code of the bank most recently matched from an OCR result.
     */
    private String bankCodeBankMap = "";
    private TextView mTvOtherBank;
    /**
     * Dialog tag that adds the account-length help text in showTipConfirmDialog.
     */
    private final int BANK_INFO = 2;

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // initView must run before initData, because initData uses mApplyBO, the views and the
        // grid adapter that initView sets up.
        View view = inflater.inflate(R.layout.einsu_set_account2, null);
        initView(view);
        initData();
        return view;
    }

    /**
     * Camera results come back through ShootPhotoListener, so this has to run before takePhoto can
     * be used.
     */
    private void initTakePhotoApi() {
        mTakePhotoApi = new SignPluginAPI(getActivity());
        mTakePhotoApi.setOnRecordStatusListener(new ShootPhotoListener());
    }

    private void initView(View view) {
        RadioGroup navigationBar = (RadioGroup) view.findViewById(R.id.navigation_bar);
        navigationBar.check(R.id.navigation_five);
        mApplication = BaseApplication.getInstance();
        initTakePhotoApi();
        mBankList = (GridView) view.findViewById(R.id.bank_list);
        mProblemCardNo = (BigTextPopEditText) view.findViewById(R.id.problem_card_no);
        mCardA = (ImageView) view.findViewById(R.id.card_a);
        mCsAccount = (CertificatesSelector) view.findViewById(R.id.cs_account);
        mCsCard = (CertificatesSelector) view.findViewById(R.id.cs_card);
        mHolderCardType = (TextView) view.findViewById(R.id.holder_card_type);
        mEtCard = (TextView) view.findViewById(R.id.et_card);
        mBtConfirm = (Button) view.findViewById(R.id.bt_confirm);
        mBtCanel = (Button) view.findViewById(R.id.bt_canel);
        mTvAccountTip = (TextView) view.findViewById(R.id.tv_account_tip);

        // The application must already be stored under "payApplyBO"; its id becomes the key for
        // the stored card photo.
        mApplyBO = (ApplyBO) mApplication.getGlobalData("payApplyBO");
        applyId = String.valueOf(mApplyBO.getApplyId());

        // Only the record under key 3 is read, and only when the map has more than three entries;
        // it supplies drawCardRec.
        Map<Integer, OrganRecordBO> organRecordBoMap = (Map<Integer, OrganRecordBO>) mApplication.getGlobalData("OrganRecordMap");
        if (organRecordBoMap != null && organRecordBoMap.size() > 3) {
            OrganRecordBO organRecordBO = organRecordBoMap.get(3);
            LogUtils.e("organRecordBoMaplingkuan", organRecordBO);
            if (organRecordBO != null) {
                drawCardRec = organRecordBO.getDrawCardRec();
            }
        }
        fillPayBankList();
    }


    /**
     * The grid content is fixed and does not come from the server; the server list only decides
     * which of these banks are enabled.
     */
    private void fillPayBankList() {
        oftenBankList = new ArrayList<>();
        oftenBankList.add(new PayBankBO().setBankCode("0001").setShortBankName("工商银行").setBankName("中国工商银行"));
        oftenBankList.add(new PayBankBO().setBankCode("0002").setShortBankName("建设银行").setBankName("中国建设银行"));
        oftenBankList.add(new PayBankBO().setBankCode("0003").setShortBankName("中国银行").setBankName("中国银行"));
        oftenBankList.add(new PayBankBO().setBankCode("0004").setShortBankName("农业银行").setBankName("中国农业银行"));
        oftenBankList.add(new PayBankBO().setBankCode("0005").setShortBankName("交通银行").setBankName("中国交通银行"));
        oftenBankList.add(new PayBankBO().setBankCode("0006").setShortBankName("招商银行").setBankName("招商银行"));
        oftenBankList.add(new PayBankBO().setBankCode("0010").setShortBankName("兴业银行").setBankName("兴业银行"));

        oftenBankList.add(new PayBankBO().setBankCode("0013").setShortBankName("浦发银行").setBankName("浦东发展银行"));
        oftenBankList.add(new PayBankBO().setBankCode("0012").setShortBankName("民生银行").setBankName("民生银行"));
        oftenBankList.add(new PayBankBO().setBankCode("0015").setShortBankName("中国邮储").setBankName("中国邮政储蓄银行"));

        // The adapter reads oftenBankList when it draws, so the list is filled before it is
        // attached.
        mBankList.setAdapter(adapter);

        //工、建、中、农、交、招、兴、浦、民、邮
        oftenBankCodes.add("0001");
        oftenBankCodes.add("0002");
        oftenBankCodes.add("0003");
        oftenBankCodes.add("0004");
        oftenBankCodes.add("0005");
        oftenBankCodes.add("0006");
        oftenBankCodes.add("0010");
        oftenBankCodes.add("0013");
        oftenBankCodes.add("0012");
        oftenBankCodes.add("0015");

    }

    /**
     * Sends the user, organ, payment way (payWay, 3), the given moneyId, the policy type as the
     * sales channel, a constant 3 and the device id; the reply arrives in onResponsSuccess or
     * onResponsFailed under getPayBankListTag.
     */
    private void getPayBankList(int moneyId) {
        String sellchanel = Policy.getPolicyType() + "";
        ISUser user = BaseApplication.getUser_2();
        // The user's id, parsed as a long, is sent as the first parameter; a non-numeric id would
        // throw here.
        long applyId = Long.parseLong(user.getUserId());
        String organId = user.getOrganId();
        String imei = PhoneUtils.getIMEIOrMacAddress() == null ? "" : PhoneUtils.getIMEIOrMacAddress();
        Object[] params = new Object[]{
                applyId,
                organId,
                payWay,
                moneyId,
                sellchanel,
                3,
                imei//设备号
        };
        // The progress dialog stays up until one of the two response callbacks dismisses it by the
        // same tag.
        ProgressDialogUtils.show(getActivity(), "正在获取可选银行...", getPayBankListTag);
        hessianRequest(getPayBankListTag, "getPayBankList", params, 1, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the popup of the large-text card number field when the screen becomes visible
        // again.
        mProblemCardNo.dismiss();
    }

    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        super.onResponsSuccess(actionTag, resData);
        // The three derived collections are cleared first so a repeated response rebuilds them
        // instead of appending to them.
        if (getPayBankListTag == actionTag) {
            ProgressDialogUtils.dismiss(getPayBankListTag);
            bankCodes.clear();
            otherBankList.clear();
            bankMap.clear();
            // For example, a reply with codes 0001 and 0020 puts both into bankCodes, only 0020
            // into otherBankList, and after the refresh the grid shows 工商银行 in black and the other
            // nine common banks in gray.
            banklist2 = (List<PayBankBO>) resData;
            for (int i = 0; i < banklist2.size(); i++) {
                PayBankBO payBank = banklist2.get(i);
                String bankCode = payBank.getBankCode();
                String bankName = payBank.getBankName();
                bankCodes.add(bankCode);
                if (!oftenBankCodes.contains(bankCode)) {
                    otherBankList.add(banklist2.get(i));
                }
                // Keyed by full name so OCR matching in onActivityResult can test whether a
                // recognized short name is part of it.
                bankMap.put(bankName, payBank);
            }
            adapter.notifyDataSetChanged();
            LogUtils.i("银行列表访问成功");
        }
    }

    @Override
    public void onResponsFailed(int actionTag, String message) {
        super.onResponsFailed(actionTag, message);
        switch (actionTag) {
            case getPayBankListTag:
                ProgressDialogUtils.dismiss(getPayBankListTag);
                ToastUtils.showLong("获取可选银行失败:" + message);
                break;

        }
    }

    /**
     * Draws oftenBankList entries as bank cells and adds one extra cell at the end for choosing a
     * bank from the popup.
     */
    private class BankListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One more than the common banks: with ten banks, positions 0 to 9 are banks and
            // position 10 is the "other bank" cell.
            return oftenBankList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * Sets the fragment's code field, which getView compares with each bank code to draw the
         * highlight.
         */
        public void setCode(String position) {
            code = position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is only the trailing "other bank" cell; every other position is a bank cell
            // of type 1.
            return position == oftenBankList.size() ? 0 : 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            Holder holder;
            switch (type) {
                case 0:
                    // This cell is inflated anew on every call and is not recycled; mTvOtherBank
                    // always points at the latest one.
                    convertView = View.inflate(getActivity(), R.layout.other_bank_item, null);
                    mTvOtherBank = (TextView) convertView.findViewById(R.id.tv_other_bank);
                    PayBankBO bankBO = (PayBankBO) mApplication.getGlobalData("bankBO1");
                    if (bankBO != null) {
                        // When the cached choice is a bank outside the common list, its full name
                        // is shown in this cell with a highlighted background, so the user can see
                        // which other bank is selected.
                        if (!oftenBankCodes.contains(bankBO.getBankCode())) {
                            mTvOtherBank.setText(bankBO.getBankName());
                            mTvOtherBank.setTextColor(Color.BLACK);
                            mTvOtherBank.setBackgroundResource(R.drawable.et_input_blue_circle_big_padding);
                        }
                    }
                    break;
                case 1:
                    // Bank cells reuse convertView and keep their child views in a Holder tag so
                    // findViewById runs only on the first inflate.
                    if (convertView == null) {
                        convertView = View.inflate(getActivity(), R.layout.bank_list_item_1, null);
                        holder = new Holder();
                        holder.mBankItem = (TextView) convertView.findViewById(R.id.bank_item);
                        holder.mIcon = (ImageView) convertView.findViewById(R.id.bank_icon);
                        holder.mBackground = (LinearLayout) convertView.findViewById(R.id.item_background);
                        convertView.setTag(holder);
                    } else {
                        holder = (Holder) convertView.getTag();
                    }
                    PayBankBO bank = oftenBankList.get(position);
                    holder.mBankItem.setText(bank.getShortBankName());
                    holder.mIcon.setImageResource(setBankIcon(bank.getBankCode()));
                    LogUtils.i(banklist2.size());
                    // Banks the server did not return are drawn gray, and the grid click handler
                    // ignores them.
                    if (bankCodes.contains(bank.getBankCode())) {
                        holder.mBankItem.setTextColor(Color.BLACK);
                    } else {
                        holder.mBankItem.setTextColor(Color.GRAY);
                    }
                    // Only the bank whose code equals the adapter's selected code gets the blue
                    // outline; resource 0 clears the outline on the others.
                    if (bank.getBankCode().equals(code)) {
                        holder.mBackground.setBackgroundResource(R.drawable.et_input_blue_circle_no_soild);
                    } else {
                        holder.mBackground.setBackgroundResource(0);
                    }
                    break;
            }

            return convertView;
        }

    }

    static class Holder {
        TextView mBankItem;
        ImageView mIcon;
        LinearLayout mBackground;
    }

    /**
     * Maps each of the ten common bank codes to its drawable; any other code returns -1.
     */
    public int setBankIcon(String bankCode) {
        int iconId = -1;
        if ("0001".equals(bankCode)) {
            iconId = R.drawable.bank_gs;
        } else if ("0002".equals(bankCode)) {
            iconId = R.drawable.bank_js;
        } else if ("0005".equals(bankCode)) {
            iconId = R.drawable.bank_jt;
        } else if ("0004".equals(bankCode)) {
            iconId = R.drawable.bank_ny;
        } else if ("0003".equals(bankCode)) {
            iconId = R.drawable.bank_zg;
        } else if ("0006".equals(bankCode)) {
            iconId = R.drawable.bank_zs;
        } else if ("0010".equals(bankCode)) {
            iconId = R.drawable.bank_xy;
        } else if ("0012".equals(bankCode)) {//民生
            iconId = R.drawable.bank_ms;
        } else if ("0013".equals(bankCode)) {//浦发
            iconId = R.drawable.bank_pd;
        } else if ("0015".equals(bankCode)) {//邮政
            iconId = R.drawable.bank_yz;
        }
        return iconId;
    }

    /**
     * 业务处理
     */
    private void initData() {
        moneyId = 0;
        if (mApplyBO.getApplyCate() == 2) {
            moneyId = 4;
        } else {
            moneyId = 1;
        }

        // This local value from the application, not the field just set above, drives the
        // account-holder branches below and is passed to getPayBankList.
        int moneyId = mApplyBO.getMoneyId();

        final ApplyDetailBO applyDetailBO = mApplyBO.getDetail();
        ApplyCustomerBO holder = applyDetailBO.getHolder();
        // The first insured person is the one offered as a possible account holder.
        ApplyCustomerBO insu = applyDetailBO.getInsuList().get(0);
        final Integer idType = holder.getIdType();
        this.idNo = holder.getIdNo();
        final Integer insuIdType = insu.getIdType();
        this.insuIdNo = insu.getIdNo();
        mNamesData = new ArrayList<>();

        //获取被保人年龄
        int insuredAge = TimeUtils.getAge(mApplyBO.getInsuredBirth());

        // With moneyId 1 the insured is always offered, and the holder is added first when the
        // insured is under 18 and the names differ; for example age 10 with different names gives
        // [holder "0", insured "1"].
        if (moneyId == 1) {
            if (insuredAge < 18 && !(holder.getName().equals(insu.getName()))) {
                mNamesData.add(new CertificateBO().setName(holder.getName()).setCode("0"));
            }

            mNamesData.add(new CertificateBO().setName(insu.getName()).setCode("1"));
        } else {
            // Otherwise an insured under 18 always puts the holder first, and an adult insured is
            // offered only when the insured's id type is 1; an adult with another id type leaves
            // the list empty.
            if (insuredAge < 18) { //被保人年龄小于18岁

                mNamesData.add(new CertificateBO().setName(holder.getName()).setCode("0"));
                if (insuIdType == 1) {

                    if (!(holder.getName().equals(insu.getName()))) {//投保人和被保人名称不相同
                        mNamesData.add(new CertificateBO().setName(insu.getName()).setCode("1"));
                    }

                }


            } else {

                if (insuIdType == 1) {
                    mNamesData.add(new CertificateBO().setName(insu.getName()).setCode("1"));
                }


            }
        }

        // Two entries ask for either account, none clears the tip, and a single entry names the
        // holder (code "0") or the insured.
        if (mNamesData.size() == 2) {
            mTvAccountTip.setText("*请以投、被保人账户为领款账户");
        } else if (mNamesData.size() == 0) {
            mTvAccountTip.setText("");
        } else if (mNamesData.get(0).getCode().equals("0")) {
            mTvAccountTip.setText("*请以投保人账户为领款账户");
        } else {
            mTvAccountTip.setText("*请以被保人账户为领款账户");
        }

        mCsAccount.update(mNamesData);
        // The selector's text after update is read back so the id type and number fields can be
        // filled for the name shown by default.
        String mCsAccountStr = mCsAccount.getText().toString();

        // Switching the account holder swaps in that person's id type and number, chosen by code
        // "0" or "1".
        mCsAccount.setCallback(new CertificatesSelector.OnCertificatesItemClickCallback() {
            @Override
            public void callback(CertificateBO c) {
                if (c.getCode().equals("0")) {
                    mHolderCardType.setText(DictTool.parseIdTypeCode(idType));
                    mEtCard.setText(idNo);
                } else {
                    mHolderCardType.setText(DictTool.parseIdTypeCode(insuIdType));
                    mEtCard.setText(insuIdNo);
                }
            }
        });

        // The insured is checked first, so when holder and insured have the same name the
        // insured's id details are shown.
        if (insu.getName().equals(mCsAccountStr)) {
            mHolderCardType.setText(DictTool.parseIdTypeCode(insuIdType));
            mEtCard.setText(insuIdNo);
        } else if (holder.getName().equals(mCsAccountStr)) {
            mHolderCardType.setText(DictTool.parseIdTypeCode(idType));
            mEtCard.setText(idNo);
        }


        // Debit card, code "0", is the only card type; checkData reads the code from the
        // selector's tag and uses it as an index into this list.
        mCardNumber = new ArrayList<>();
        mCardNumber.add(new CertificateBO().setName("借记卡").setCode("0"));
        mCsCard.update(mCardNumber);
        // The id type and card type are fixed here and cannot be changed by the user.
        mHolderCardType.setClickable(false);
        mCsCard.setClickable(false);

        String bankCardNo1;
        bankCardNo1 = (String) mApplication.getGlobalData("bankCardNo1");

        // An empty cached card number means no account was confirmed for this visit, so the cached
        // bank is cleared before the bank list is loaded.
        if (TextUtils.isEmpty(bankCardNo1)) {
            mApplication.setGlobalData("bankBO1", null);//第一次进来清缓存
            getPayBankList(moneyId);


        }

        // When a card number is cached, the stored card photo is loaded and the bank list is still
        // requested, so the request is sent in both cases.
        if (!TextUtils.isEmpty(bankCardNo1)) {

            bitmap3 = ReadyDataStoreTool.getReadyDataBitmap(getActivity(), applyId, ReadyDataStoreTool.PersonType.RECEIVE, ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, "1");
            getPayBankList(moneyId);

        }
        // Restores the form from the values checkData stored on an earlier confirm.
        if (!TextUtils.isEmpty(bankCardNo1)) {

            String account1 = (String) mApplication.getGlobalData("account1");

            String idCardType1 = (String) mApplication.getGlobalData("idCardType1");
            String idCardNum1 = (String) mApplication.getGlobalData("idCardNum1");

            bitmap3 = ReadyDataStoreTool.getReadyDataBitmap(getActivity(), applyId, ReadyDataStoreTool.PersonType.RECEIVE, ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, "1");
            // checkData stores bankCardNo1 only after a bank has been chosen, so a cached card
            // number comes with a cached bank here.
            PayBankBO payBankBO = (PayBankBO) mApplication.getGlobalData("bankBO1");
            adapter.setCode(payBankBO.getBankCode());
            mApplication.setGlobalData("bankBO1", payBankBO);
            adapter.notifyDataSetChanged();
            if (bankCardNo1 != null) {
                mProblemCardNo.setText(bankCardNo1);
                bankCardNo = bankCardNo1;
            }
            if (account1 != null) {
                mCsAccount.setText(account1);
            }
            if (idCardType1 != null) {
                mHolderCardType.setText(idCardType1);
            }
            if (idCardNum1 != null) {
                mEtCard.setText(idCardNum1);
            }

            // A stored photo is shown as a check mark instead of the image itself.
            if (bitmap3 != null) {
                mCardA.setImageResource(R.drawable.duihao);
                mCardA.setBackgroundResource(R.drawable.et_input_blue_circle_no_soild);
            }
        }


        //银行卡正面拍照
        mCardA.setOnClickListener(new TakePhotoCommonListener(PHOTO_TAG_BANK_CARD_A));

        // Tapping the card image opens the OCR screen, which reads the card number and bank name
        // and returns them to onActivityResult.
        mCardA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpIntoOcrActivity();
            }
        });

        // Tapping a common bank selects it only when the server allows its code; the cache and
        // highlight are updated together so the grid and checkData agree.
        mBankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                if (position < oftenBankList.size()) {
                    PayBankBO bankBO = oftenBankList.get(position);
                    String code = bankBO.getBankCode();
                    if (bankCodes.contains(code)) {
                        mApplication.setGlobalData("bankBO1", bankBO);//缓存选择的银行BO
                        adapter.setCode(bankBO.getBankCode());
                        adapter.notifyDataSetChanged();
                    }
                }
                // The last position is the "other bank" cell; it opens the popup below the tapped
                // cell.
                if (adapter.getCount() == position + 1) {

                    showPopupWindow(view, parent);
                }
            }
        });

        mBtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkData();
            }
        });

        // Clears the cached card number and bank and deletes the stored photo, so the next visit
        // starts empty, then leaves the screen.
        mBtCanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mApplication.setGlobalData("bankCardNo1", null);
                mApplication.setGlobalData("bankBO1", null);
                //删除照片
                ReadyDataStoreTool.detePhoto(getActivity(), String.valueOf(applyId), ReadyDataStoreTool.PersonType.RECEIVE, ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, "1");
                popupTopFragmentController();
            }
        });


    }

    /**
     * Reads the form, then checks in order: the required photo, the chosen bank, the bank being
     * allowed, and the number length; it stores the values and leaves only when all of them pass.
     */
    private void checkData() {

        bankCardNo = mProblemCardNo.getText().toString();
        // The card type selector's tag must hold a CertificateBO; its code, "0" here, picks the
        // name from mCardNumber.
        CertificateBO tag = (CertificateBO) mCsCard.getTag();
        String code = tag.getCode();
        bankCardType = mCardNumber.get(Integer.parseInt(code)).getName();
        account = mCsAccount.getText().toString();
        idCardType = mHolderCardType.getText().toString();
        idCardNum = mEtCard.getText().toString();


        // The photo is required only when the organ record sets drawCardRec to 1.
        if (drawCardRec == 1 && bitmap3 == null) {
            ToastUtils.showShort("请拍摄银行卡");
        } else {
            PayBankBO bankBO = (PayBankBO) mApplication.getGlobalData("bankBO1");
            if (bankBO == null) {
                ToastUtils.showShort("请选择银行");
            } else if (!bankCodes.contains(bankBO.getBankCode())) {
                ToastUtils.showShort("当前支付方式不支持此银行，请重新选择");
            } else {

                // Bank 0004 accepts 16 to 20 characters and every other bank 12 to 21; for example
                // a 15-character number fails for 0004 and passes for 0001.
                if (bankBO.getBankCode().equals("0004")) {//农业银行
                    if (bankCardNo.length() < 16 || bankCardNo.length() > 20) {
                        showTipConfirmDialog("领款银行帐号必须16到20位数字", BANK_INFO);
                        return;
                    }
                } else {
                    if (bankCardNo.length() < 12 || bankCardNo.length() > 21) {
                        showTipConfirmDialog("领款银行帐号必须12到21数字", BANK_INFO);
                        return;
                    }
                }

                // These keys are what initData reads back to refill the form on the next visit.
                mApplication.setGlobalData("bankCardNo1", bankCardNo);
                mApplication.setGlobalData("account1", account);
                mApplication.setGlobalData("idCardType1", idCardType);
                mApplication.setGlobalData("idCardNum1", idCardNum);
                mApplication.setGlobalData("bankCardType1", bankCardType);


                popupTopFragmentController();

            }
        }
    }

    /**
     * 通知对话框
     *
     * @param msg 对话框显示的消息内容
     * @param tag 帮助说明的类型
     */
    protected void showTipConfirmDialog(String msg, int tag) {
        // Shows a non-cancelable error dialog; only the BANK_INFO tag adds help text, and any
        // other tag shows the message alone.
        BigAlertDialog bigAlertDialog = new BigAlertDialog(getActivity());
        bigAlertDialog.builder().setTitle("错误信息").setMsg(msg).setCancelable(false);
        switch (tag) {

            case BANK_INFO:
                bigAlertDialog.setHelpText("银行账户长度规定说明：\n1.批量转账，银行为农业银行，长度为18位，同时第3位为“-”；\n2.批量转账，银行为非农业银行，账号长度为12到21位；\n3.立即支付，银行为农业银行，账户长度为16到20位；\n4.立即支付，银行为非农业银行，账户长度为12到21位；");

                break;

        }

        bigAlertDialog.show();
    }

    /**
     * Sends the typed number, the cached bank's name (empty when none is chosen), fixed type
     * flags, the application id and the server bank list to the OCR screen under request code 1.
     */
    private void jumpIntoOcrActivity() {
        String bankNum = mProblemCardNo.getText().toString();
        PayBankBO bankBO = (PayBankBO) mApplication.getGlobalData("bankBO1");//缓存选择的银行BO
        String bankName = "";
        if (bankBO != null) {
            bankName = bankBO.getBankName();
        }

        Intent intent = new Intent(getActivity(), EinsuAccountOcrActivity.class);
        intent.putExtra("BANKNAME", bankName);
        intent.putExtra("BANKNUM", bankNum);
        intent.putExtra("ACCTYPE", "2");
        intent.putExtra("APPLYID", applyId);
        intent.putExtra("BIZTYPE", "1");

        if (bitmap3 != null) {
            intent.putExtra("DOHAVEBITMAP", true);
        }

        Bundle bundle = new Bundle();
        // The list is cast to Serializable for the bundle, which relies on the runtime list type
        // being serializable.
        bundle.putSerializable("BANKBOLIST", (Serializable) banklist2);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 88 with data is handled; the request code is not checked.
        if (data != null && resultCode == 88) {

            ProgressDialogUtils.show(getActivity(), "正在填充信息...", 6666);

            String ocrResultBank = data.getStringExtra("OCR_RESULT_BANK_NAME");
            String ocrResultBankNum = data.getStringExtra("OCR_RESULT_BANK_NUM");
            String ocrResultBankPhotoPath = data.getStringExtra("OCR_RESULT_BANK_PHOTO_PATH");

            // A returned photo path only signals that a photo exists; the bitmap itself is
            // reloaded from the store under the application id.
            if (!TextUtils.isEmpty(ocrResultBankPhotoPath)) {
                bitmap3 = ReadyDataStoreTool.getReadyDataBitmap(getActivity(), applyId, ReadyDataStoreTool.PersonType.RECEIVE, ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, "1");
                mCardA.setImageResource(R.drawable.duihao);
                mCardA.setBackgroundResource(R.drawable.et_input_blue_circle_no_soild);
            }

            mProblemCardNo.setText(ocrResultBankNum);
            // The first full name that contains the OCR bank name is selected, in HashMap order;
            // for example "工商银行" matches "中国工商银行", and when nothing matches the bank choice is
            // left unchanged.
            Set<String> bankNameBankMapSet = bankMap.keySet();
            //循环遍历比较，若识别出的银行名包含在银行全称中就选中该银行      如工商银行会包含在中国工商银行
            for (String bankNameBankMap : bankNameBankMapSet) {
                if (bankNameBankMap.contains(ocrResultBank)) {
                    PayBankBO bankBoBankMap = bankMap.get(bankNameBankMap);
                    bankCodeBankMap = bankBoBankMap.getBankCode();
                    adapter.setCode(bankCodeBankMap);
                    mApplication.setGlobalData("bankBO1", bankBoBankMap);//缓存选择的银行BO
                    adapter.notifyDataSetChanged();
                    break;
                }
            }

            ProgressDialogUtils.dismiss();
        }
    }


/**************************************** 弹窗 ***************************************************/

    protected void showPopupWindow(View view, AdapterView<?> parent) {
        // Lists otherBankList in a popup placed just below the tapped grid cell.
        View contentView = View.inflate(getActivity(), R.layout.popup_window, null);
        // 创建一个PopuWidow对象
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView mLvOtherBank = (ListView) contentView.findViewById(R.id.lv_other_bank);
        unOftenBankAdapter = new UnOftenBankAdapter(getActivity(), otherBankList, R.layout.item_popup_window);
        mLvOtherBank.setAdapter(unOftenBankAdapter);
        mLvOtherBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an other bank clears the grid highlight with an empty code and caches
                // that bank as the selection.
                adapter.setCode("");
                adapter.notifyDataSetChanged();
                PayBankBO bank = otherBankList.get(position);
                mApplication.setGlobalData("bankBO1", bank);//缓存选择的银行BO
                popupWindowDismiss();
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        // 设置面板的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        // 获取控件位置
        int[] location = new int[2];
        // The tapped cell's screen position plus its height puts the popup right under it.
        view.getLocationOnScreen(location);
        // 显示在控件的正下方
        popupWindow.showAtLocation(view, 0, location[0], location[1] + view.getHeight());
    }

    /**
     * Binds each other bank's full name to a text row and keeps its code as the view's tag.
     */
    private class UnOftenBankAdapter extends AbsViewHolderAdapter<PayBankBO> {

        public UnOftenBankAdapter(Context context, List<PayBankBO> data, int layoutRes) {
            super(context, data, layoutRes);
        }

        @Override
        protected void bindData(int pos, PayBankBO itemData) {
            TextView view = (TextView) getViewFromHolder(R.id.tv_bank);
            view.setText(itemData.getBankName());
            view.setTag(itemData.getBankCode());
        }
    }

    /**
     * 关闭popupWindow
     */
    protected void popupWindowDismiss() {
        // Setting the field to null makes a second call do nothing.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


/************************************* 拍照 **********************************************/


    class ShootPhotoListener extends OnRecordStatusListener {
        public ShootPhotoListener() {
            super();
        }

        /**
         * Turns the plugin's photo bytes into a bitmap and passes it to mHandler, which updates
         * the view and saves the photo.
         */
        @Override
        public void onDataSaved(MediaType mt, Object result) {
            if (result != null) {
                byte[] _result = (byte[]) result;
                if (_result != null) {
                    Message message = Message.obtain();
                    message.what = TAKE_PHOTO_TAG;
                    message.obj = Bytes2Bitmap(_result);
                    mHandler.sendMessage(message);
                }
            }
        }

        @Override
        public void onPermissionDenied() {

        }

        @Override
        public void onStartRecording() {

        }

        @Override
        public void onStopRecording() {

        }
    }


    @NBSInstrumented
    class TakePhotoCommonListener implements View.OnClickListener {
        int tag;

        public TakePhotoCommonListener(int tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            // Records which photo is being taken so mHandler files the result under the right
            // image.
            EinsuInputAccountInfoFragment2.this.CURRENT_PHOTO_TAG = tag;
            takePhoto();
        }
    }

    /**
     * Handles TAKE_PHOTO_TAG for the bank card front only: it shows the bitmap, saves it under the
     * same key initData and cancel use, and marks that item as modified.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == TAKE_PHOTO_TAG) {
                switch (CURRENT_PHOTO_TAG) {
                    case PHOTO_TAG_BANK_CARD_A:
                        bitmap3 = (Bitmap) msg.obj;
                        mCardA.setImageBitmap(bitmap3);

                        //保存银行卡图片到本地
                        ReadyDataStoreTool.saveReadyData(bitmap3, getActivity(), applyId, ReadyDataStoreTool.PersonType.RECEIVE, ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, "1");
                        //改变修改记录
                        ReadyDataStoreTool.changeOneItemModifyRecord(getActivity(), ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, true, Long.valueOf(applyId), 1L);
                        break;
                }
            }
            // Returning false lets the Handler pass the message on to its own handleMessage as
            // well.
            return false;
        }
    });

    private SignPluginAPI mTakePhotoApi;

    /**
     * Requests a cancelable 500 by 500 photo without face detection; mTakePhotoApi must have been
     * created in initView.
     */
    private void takePhoto() {
        PhotoObj po = new PhotoObj();
        po.cancelable = true;
        po.openFaceDetection = false;
        po.heightPx = 500;
        po.widthPx = 500;
        mTakePhotoApi.takePicture(po);
    }

    /**
     * Encodes the bitmap as PNG into a new byte array.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * An empty array gives null; otherwise the bytes are decoded through the instrumented
     * BitmapFactory wrapper.
     */
    public static Bitmap Bytes2Bitmap(byte[] b) {
        return b.length != 0 ? NBSBitmapFactoryInstrumentation.decodeByteArray(b, 0, b.length) : null;
    }

    /**
     * Setup runs from oninitCenterView and initData, so this click method and the hooks below do
     * nothing here.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initWidgets() {

    }

    @Override
    protected void initWidgetsData() {

    }

    @Override
    protected void doSomeThing() {

    }
}
