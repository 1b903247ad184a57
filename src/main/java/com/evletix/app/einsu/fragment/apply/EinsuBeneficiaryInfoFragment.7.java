package com.evletix.app.einsu.fragment.apply;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.dialog.CountryBox;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.VerifyUtils;
import com.evletix.app.einsu.view.CertificatesSelector;
import com.evletix.app.einsu.view.PhoneTextPopEditText;
import com.evletix.app.einsu.view.SwitchButtonView;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBeneBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
@NBSInstrumented
public class EinsuBeneficiaryInfoFragment extends EinsuCommonBaseFragment
        implements View.OnClickListener {

    private TextView mApplyBeneAdd;
    private LinearLayout mBeneficiaryList;

    private int shouyirenCon = 0;

    private List<ApplyBeneBO> beneList = new ArrayList<ApplyBeneBO>();
    private List<Long> IDList = new ArrayList<Long>();
    private int beneCustType = 3;
    private boolean isShow = true;
    private CheckBox mCbFdsyr;
    private CheckBox mCbOnly;
    private int bbrandsyrxy = 0;

    private ApplyCustomerBO applyCustomer = new ApplyCustomerBO();

    private SparseIntArray cardTypeMap = new SparseIntArray();

    /**
     * 受益的申请客户ID数组
     */
    private String[] appCustIDs = {"", "", "", ""};

    private BaseApplication mApplication;

    private Long applyID;

    private boolean fxqFlag = false;

    private CountryBox mCountryBox;

    /**
     * Fills the beneficiary views from saved entries. One view is expected to exist already, so
     * only size minus one are added; for three entries two more views are made.
     */
    public void setData(List<ApplyBeneBO> allBeneList) {
        if (allBeneList.size() >= 2) {
            for (int i = 0; i < allBeneList.size() - 1; i++) {
                addBeneficiary();
            }
            // Sorting ascending by beneOrder puts view i with the i-th entry in order, so entries
            // with orders 2, 1, 3 fill the views as 1, 2, 3.
            Collections.sort(allBeneList, new Comparator<ApplyBeneBO>() {

                @Override
                public int compare(ApplyBeneBO lhs, ApplyBeneBO rhs) {
                    return lhs.getBeneOrder().compareTo(rhs.getBeneOrder());
                }
            });
        }

        // Walks the views, not the list, so the view count must not exceed the list size.
        for (int i = 0; i < mBeneficiaryList.getChildCount(); i++) {
            View view = mBeneficiaryList.getChildAt(i);

            CertificatesSelector mCsCertificateCate = (CertificatesSelector) view.findViewById(R.id.cs_certificate_cate);
            EditText mBeneficiaryRelation = (EditText) view.findViewById(R.id.beneficiary_relation);
            LinearLayout mLlBene = (LinearLayout) view.findViewById(R.id.ll_background);

            EditText mName = (EditText) view.findViewById(R.id.apply_einsu_beneName);
            TextView mBirthDay = (TextView) view.findViewById(R.id.apply_einsu_benebirthday);
            CertificatesSelector mApplyEinsuBenecardtype = (CertificatesSelector) view.findViewById(R.id.apply_einsu_benecardtype);
            EditText mCardNum = (EditText) view.findViewById(R.id.apply_einsu_benecardnum);
            SwitchButtonView mSbvRecoSex = (SwitchButtonView) view.findViewById(R.id.sbv_reco_sex);
            TextView mUseTime = (TextView) view.findViewById(R.id.apply_einsu_benecardtime);
            CheckBox mCbLongEffective = (CheckBox) view.findViewById(R.id.cb_long_effective);
            EditText mOrder = (EditText) view.findViewById(R.id.apply_einsu_bene_order);
            EditText mRatio = (EditText) view.findViewById(R.id.apply_einsu_bene_ratio);
            ImageView mIvSyrCamera = (ImageView) view.findViewById(R.id.iv_photo);

            ApplyBeneBO applyBeneBO = allBeneList.get(i);

            // 关系代码为6时根据ID带出详细信息
            if ((Global.IDPHOTOBIPAI || fxqFlag) && applyBeneBO.getInsuRelaId() != null
                    && applyBeneBO.getInsuRelaId() == 6) {
                showBeneDetail(view);
                TextView tv = (TextView) view.findViewById(R.id.show_enable);
                tv.setVisibility(View.VISIBLE);
                //受益人基本信息
                TextView etOccup = (TextView) view.findViewById(R.id.apply_einsu_job);
                if (applyBeneBO.getJobName() != null) {
                    etOccup.setTag(applyBeneBO.getJobCode());
                    etOccup.setText(applyBeneBO.getJobName());
                }

                // The whole entry is stored as the tag, not just the country code.
                TextView etNation = (TextView) view.findViewById(R.id.apply_einsu_countryCode);
                etNation.setTag(applyBeneBO);
                if (applyBeneBO.getCountryCode() != null) {
                    etNation.setText(DataBaseLoader.getCountryName(applyBeneBO.getCountryCode()));
                }
                //个人地区邮政编码地址
                TextView mTvNowProvince = (TextView) view.findViewById(R.id.tv_now_province);
                TextView mTvNowCity = (TextView) view.findViewById(R.id.tv_now_city);
                TextView mTvNowArea = (TextView) view.findViewById(R.id.tv_now_area);
                PhoneTextPopEditText mPtNowAddress = (PhoneTextPopEditText) view.findViewById(R.id.et_now_address);
                PhoneTextPopEditText mPtNowVillaAddr = (PhoneTextPopEditText) view.findViewById(R.id.et_now_village);

                AddressBO liveAddr = applyBeneBO.getLiveAddress();
                // Province, city and area are looked up only from a numeric district code. Each
                // row of the result holds a name for the text and a code for the tag.
                if (!StringUtils.isEmpty(liveAddr.getDist()) && VerifyUtils.isNumber(liveAddr.getDist())) {
                    String[][] adddressInfo = DataBaseLoader.getAdddressInfo(liveAddr.getDist());
                    mTvNowProvince.setText(adddressInfo[0][0]);
                    mTvNowProvince.setTag(adddressInfo[0][1]);
                    mTvNowCity.setText(adddressInfo[1][0]);
                    mTvNowCity.setTag(adddressInfo[1][1]);
                    mTvNowArea.setText(adddressInfo[2][0]);
                    mTvNowArea.setTag(adddressInfo[2][1]);
                }
                mPtNowAddress.setTag(liveAddr);
                // For these two organ IDs the address is split into town and village fields. When
                // mCbOnly is checked the whole address goes into the village field and the town
                // field is left blank.
                if (Global.organId == 104 || Global.organId == 127) {
                    if (mCbOnly.isChecked()) {
                        mPtNowAddress.setText("");
                        mPtNowVillaAddr.setText(liveAddr.getAddress());
                    } else {
                        mPtNowAddress.setText(liveAddr.getTown());
                        mPtNowVillaAddr.setText(liveAddr.getVillage());
                    }
                    mPtNowVillaAddr.setTag(liveAddr);
                    mPtNowVillaAddr.dismiss();
                } else {
                    mPtNowAddress.setText(liveAddr.getAddress());
                }
                mPtNowAddress.dismiss();

                //地区邮政编码地址
                TextView mTvCropProvince = (TextView) view.findViewById(R.id.tv_corp_province);
                TextView mTvCropCity = (TextView) view.findViewById(R.id.tv_corp_city);
                TextView mTvCropArea = (TextView) view.findViewById(R.id.tv_corp_area);
                PhoneTextPopEditText mPtCropAddress = (PhoneTextPopEditText) view.findViewById(R.id.et_corp_address);
                PhoneTextPopEditText mPtCropVillaAddr = (PhoneTextPopEditText) view.findViewById(R.id.et_crop_village);
                AddressBO comAddr = applyBeneBO.getCorpAddress();
                if (!StringUtils.isEmpty(comAddr.getDist()) && VerifyUtils.isNumber(comAddr.getDist())) {
                    String[][] adddressInfo = DataBaseLoader.getAdddressInfo(comAddr.getDist());
                    mTvCropProvince.setText(adddressInfo[0][0]);
                    mTvCropProvince.setTag(adddressInfo[0][1]);
                    mTvCropCity.setText(adddressInfo[1][0]);
                    mTvCropCity.setTag(adddressInfo[1][1]);
                    mTvCropArea.setText(adddressInfo[2][0]);
                    mTvCropArea.setTag(adddressInfo[2][1]);
                }
                mPtCropAddress.setTag(comAddr);
                // Same organ split as the live address, without the mCbOnly branch.
                if (Global.organId == 104 || Global.organId == 127) {
                    mPtCropAddress.setText(comAddr.getTown());
                    mPtCropVillaAddr.setTag(comAddr);
                    mPtCropVillaAddr.setText(comAddr.getVillage());
                    mPtCropVillaAddr.dismiss();
                } else {
                    mPtCropAddress.setText(comAddr.getAddress());
                }
                mPtCropAddress.dismiss();
                EditText etComName = (EditText) view.findViewById(R.id.et_corp_name);
                etComName.setText(applyBeneBO.getCorpName());

                PhoneTextPopEditText mPtMobile = (PhoneTextPopEditText) view.findViewById(R.id.apply_einsu_mobile);
                mPtMobile.setText(applyBeneBO.getMp());
                mPtMobile.dismiss();

                EditText etPhonePre = (EditText) view.findViewById(R.id.quhao);
                EditText etPhone = (EditText) view.findViewById(R.id.tell_phone);
                EditText etFenJiHao = (EditText) view.findViewById(R.id.et_fenjihao);
                String tel = applyBeneBO.getTel2();
                if (tel != null) {
                    // "021-1234567" fills area code and number; "021-1234567-88" also fills the
                    // extension. Any other shape leaves all three fields unchanged.
                    String[] split = tel.split("-");
                    if (split.length == 2) {
                        etPhonePre.setText(split[0]);
                        etPhone.setText(split[1]);
                    } else if (split.length == 3) {
                        etPhonePre.setText(split[0]);
                        etPhone.setText(split[1]);
                        etFenJiHao.setText(split[2]);
                    }

                }


            }

            if (applyBeneBO.getAppBeneId() != null) {//受益人的申请客户ID
                // Only four slots exist, so at most four positions can be stored here.
                appCustIDs[i] = String.valueOf(applyBeneBO.getAppBeneId());
            }

            // Card types are keyed by 1-based position, the same numbering passed to getBitmap.
            cardTypeMap.put(i + 1, applyBeneBO.getIdType());

            int idType = applyBeneBO.getIdType();
            Bitmap bitmap = getBitmap(false, String.valueOf(i + 1), idType, true);

            mApplyEinsuBenecardtype.setItem(idType);
            // The long-term checkbox is only usable for card type 1. Types 4 and 12 also lock the
            // validity date.
            if (idType != 1) {
                mCbLongEffective.setChecked(false);
                mCbLongEffective.setEnabled(false);
                mCbLongEffective.setTextColor(Color.GRAY);
                if (idType == 4 || idType == 12) {
                    mUseTime.setEnabled(false);
                }
            }


            // A stored photo for this position is shown as a tick mark.
            if (bitmap != null) {
                mIvSyrCamera.setBackground(getResources().getDrawable(R.drawable.duihao));
            }
            if (applyBeneBO.getAppBeneId() != null) {// 受益人的申请客户ID
                // Appends without clearing, so each call to setData adds its IDs again.
                IDList.add(applyBeneBO.getAppBeneId());
            }

            if (applyBeneBO.getInsuRelaId() != null) {// 与被保人的关系代码
                mCsCertificateCate
                        .setRelaItem(applyBeneBO.getInsuRelaId());
            } else {
                // 设置与被保人的关系
                mCsCertificateCate.setRelaItem(getRealtionCode(bbrandsyrxy));
            }

            if (!StringUtils.isEmpty(applyBeneBO.getInsuRelaDesc())) {
                mBeneficiaryRelation.setEnabled(true);
                mLlBene.setVisibility(View.VISIBLE);
                mBeneficiaryRelation.setText(applyBeneBO.getInsuRelaDesc());
            } else {
                mBeneficiaryRelation.setText(null);
            }

            mName.setText(applyBeneBO.getName());
            mBirthDay.setText(TimeUtils.date2String(applyBeneBO.getBirthday(),
                    "yyyy-MM-dd"));
            mCardNum.setText(applyBeneBO.getIdNo());
            // Gender must be present here, since it is unboxed.
            mSbvRecoSex.setSelected(applyBeneBO.getGender().intValue());
            if (applyBeneBO.getIdValidate() != null) {
                String validate = TimeUtils.date2String(applyBeneBO.getIdValidate(), "yyyy-MM-dd");
                mUseTime.setText(validate);
                // A validity date of 9999-12-31 marks the card as long-term.
                mCbLongEffective.setChecked(validate.equals("9999-12-31"));
            }
            if (applyBeneBO.getBeneOrder() != null) {
                mOrder.setText(applyBeneBO.getBeneOrder() + "");
            }
            if (applyBeneBO.getBeneRate() != null) {
                mRatio.setText(applyBeneBO.getBeneRate()
                        .toString());
            }

        }
    }

    /**
     * 关系代码2与3互换，其余不变
     */
    private int getRealtionCode(int bbrandsyrxy2) {
        // 2 returns 3 and 3 returns 2; 1 and every other value come back unchanged.
        switch (bbrandsyrxy2) {
            case 1:
                break;
            case 2:
                bbrandsyrxy2 = 3;
                break;
            case 3:
                bbrandsyrxy2 = 2;
                break;
            default:
                break;
        }
        return bbrandsyrxy2;
    }

    @Override
    public void onClick(View v) {
        // Every path must reach onClickEventExit so enter and exit stay paired; the early return
        // below calls it itself.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.einsu_last_page:// 上一页
                deleteTempPhoto();
                FragmentUtil.to(getActivity(), new EinsuInsuredInforFragment());
                break;
            case R.id.einsu_next_page:// 下一页
                // With mCbFdsyr checked, beneList is saved as is and checkData is skipped.
                if (mCbFdsyr.isChecked()) {
                    saveApplyBene(beneList);
                } else {
                    checkData();
                }
                break;
            case R.id.apply_bene_add:// 受益人添加
                // Once the counter passes 3 the add button is hidden and no view is added.
                if (shouyirenCon > 3) {
                    mApplyBeneAdd.setVisibility(View.INVISIBLE);
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                isShow = true;
                addBeneficiary();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 删除资料暂存的照片信息
     */
    private void deleteTempPhoto() {

        // Photo keys are the 1-based view positions, the same as those used when loading in
        // setData.
        for (int i = 0; i < mBeneficiaryList.getChildCount(); i++) {
            ReadyDataStoreTool.deleteCommomPhoto(getActivity(),
                    104, (i + 1) + "");
        }

    }


    /**
     * 保存资料保存的受益人信息
     */
    private void saveApplyBene(List<ApplyBeneBO> beneList) {
        LogUtils.i("保存的受益人信息");
        for (int i = 0; i < beneList.size(); i++) {
            ApplyBeneBO beneBO = beneList.get(i);
            LogUtils.i(beneBO.toString());
            LogUtils.i("===================");
        }
        // The dialog and the request below use the same code, 140.
        ProgressDialogUtils.show(getActivity(), "保存数据中...", 140);
        ISUser user = BaseApplication.getUser_2();
        Long userId = Long.parseLong(user.getUserId());
        String saveCustId;
        // A customer ID held in global data takes precedence over applyCustomer. Either value must
        // parse as a long, or parseLong throws.
        if (mApplication.getGlobalData(Global.APPCUSTID) != null) {
            saveCustId = (String) mApplication.getGlobalData(Global.APPCUSTID);
        } else {
            saveCustId = String.valueOf(applyCustomer.getAppCustId());
        }
        Long appCustId = Long.parseLong(saveCustId);

        // mCbOnly wins over mCbFdsyr when both are checked; with neither checked the type is 3.
        if (mCbOnly.isChecked())
            beneCustType = 1;
        else if (this.mCbFdsyr.isChecked())
            beneCustType = 2;
        else
            beneCustType = 3;

        // The server call takes its arguments by position, so this order must stay fixed.
        Object[] params = {userId, applyID, appCustId, beneCustType, beneList,
                3, Global.deviceID};
        hessianRequest(140, "saveApplyBene", params,
                1, false);
    }


    /**
     * True while the image still shows the zjpz placeholder, compared by constant state rather
     * than by reference.
     */
    public boolean isNotPhotoed(Drawable ivPhoto) {
        Drawable drawable = getResources().getDrawable(R.drawable.zjpz);
        return ivPhoto.getConstantState().equals(drawable.getConstantState());
    }

    private void showCountryBox(TextView tv) {
        // The country box is created once and reused for later calls.
        if (mCountryBox == null) {
            mCountryBox = new CountryBox(getActivity());
        }
        mCountryBox.showAsListener(mBeneNationSelectedListener);

    }


}
