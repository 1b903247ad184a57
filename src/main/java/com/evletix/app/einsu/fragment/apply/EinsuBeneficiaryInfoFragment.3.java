package com.evletix.app.einsu.fragment.apply;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.broadcast.AreaSelectTool;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dialog.EinsuOccupationSelector;
import com.evletix.app.einsu.dialog.IdentityCardTypePhoto;
import com.evletix.app.einsu.dialog.OtherCardTypePhoto;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.dialog.ProvinceCityAreaBox;
import com.evletix.app.einsu.model.CertificateBO;
import com.evletix.app.einsu.utils.dedicated.ProvinceCityAreaTool;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.app.einsu.view.CertificatesSelector;
import com.evletix.app.einsu.view.PhoneTextPopEditText;
import com.evletix.intserv.basic.auth.user.ISUser;
import com.evletix.intserv.einsu.apply.bmodel.AgentFeatureBO;
import com.evletix.intserv.einsu.apply.bmodel.OcrInfoBo;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.List;

/**
 * 受益人信息的添加
 */
@SuppressLint("NewApi")
@NBSInstrumented
public class EinsuBeneficiaryInfoFragment extends EinsuCommonBaseFragment implements View.OnClickListener {

    private Long applyID;
    private BaseApplication mApplication;

    private EinsuOccupationSelector selector;
    private EinsuOccupationSelector mOccupSl;

    private TextView mCurrClickArea, mCurrClickProvince, mCurrClickCity, mCurrClickCountryEt;// 省,市,区
    private PhoneTextPopEditText mPtCurrClickAddrEt, mPtCurrClickAddrVillEt;// 地址
    private TextView mCurrClickOccupEt;// 职业
    private String mJobCode, mJobName;

    private ProvinceCityAreaTool proCityAreaTool;
    private ProvinceCityAreaBox threeBox;



    /**
     * Four slots, one per beneficiary order. An order string "1".."4" maps to index 0..3, e.g.
     * order "2" reads appCustIDs[1]. Any other order string throws.
     */
    private String[] appCustIDs = new String[]{"", "", "", ""};
    OcrInfoBo infoBo = new OcrInfoBo();

    /**
     * Set only in showBeneDetail, and only when AgentFeatureBO is present. Otherwise it keeps its
     * last value, which starts as false.
     */
    private boolean telControlFlag = false; //是否分机号


    /**
     * 界面添加动态控件
     */
    private void showBeneDetail(View benefit) {
        final LinearLayout lilBox = (LinearLayout) benefit.findViewById(R.id.apply_einsu_show);
        TextView showOrDisEnable = (TextView) benefit.findViewById(R.id.show_enable);
        // 用来存放省，市，区
        final TextView mTvNowProvince, mTvNowCity, mTvNowArea;
        TextView mTvCropProvince, mTvCropCity, mTvCropArea;
        // 用来存放现住，单位地址
        final PhoneTextPopEditText mPtNowAddress, mPtNowVillaAddr;
        final PhoneTextPopEditText mPtCropAddress, mPtCropVillaAddr;
        ImageView mIvNowAddress, mIvCropAddress;

        mTvNowProvince = (TextView) benefit.findViewById(R.id.tv_now_province);
        mTvNowCity = (TextView) benefit.findViewById(R.id.tv_now_city);
        mTvNowArea = (TextView) benefit.findViewById(R.id.tv_now_area);
        mPtNowAddress = (PhoneTextPopEditText) benefit.findViewById(R.id.et_now_address);
        mPtNowVillaAddr = (PhoneTextPopEditText) benefit.findViewById(R.id.et_now_village);
        mIvNowAddress = (ImageView) benefit.findViewById(R.id.now_address_point);
        mTvCropProvince = (TextView) benefit.findViewById(R.id.tv_corp_province);
        mTvCropCity = (TextView) benefit.findViewById(R.id.tv_corp_city);
        mTvCropArea = (TextView) benefit.findViewById(R.id.tv_corp_area);
        mPtCropAddress = (PhoneTextPopEditText) benefit.findViewById(R.id.et_corp_address);
        mPtCropVillaAddr = (PhoneTextPopEditText) benefit.findViewById(R.id.et_crop_village);
        mIvCropAddress = (ImageView) benefit.findViewById(R.id.crop_address_point);

        TextView etOccup = (TextView) benefit.findViewById(R.id.apply_einsu_job);

        final TextView etNation = (TextView) benefit.findViewById(R.id.apply_einsu_countryCode);
        final TextView etFenJiHao = (TextView) benefit.findViewById(R.id.et_fenjihao);

        final CertificatesSelector mcardtype = (CertificatesSelector) benefit.findViewById(R.id.apply_einsu_benecardtype);

        // Organs 104 and 127 split each address into two fields: the main field is narrowed, its
        // hint changes, and the village field is shown.
        if (Global.organId == 104 || Global.organId == 127) {
            ViewGroup.LayoutParams p = mPtNowAddress.getLayoutParams();
            p.width = getResources().getDimensionPixelSize(R.dimen.y52);
            mPtNowAddress.setLayoutParams(p);
            mPtNowAddress.setHint("乡镇（街道、路）");
            mPtNowVillaAddr.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams p2 = mPtCropAddress.getLayoutParams();
            p2.width = getResources().getDimensionPixelSize(R.dimen.y52);
            mPtCropAddress.setLayoutParams(p2);
            mPtCropAddress.setHint("乡镇（街道、路）");
            mPtCropVillaAddr.setVisibility(View.VISIBLE);

        }
        if (mApplication.getGlobalData("AgentFeatureBO") != null) {
            AgentFeatureBO mAgentFeatureBO = (AgentFeatureBO) mApplication
                    .getGlobalData("AgentFeatureBO");
            Integer telLengFlag = mAgentFeatureBO.getTelLengEnabled();
            // A null flag counts as off. The extension field and its dash show only when the flag
            // is exactly 1.
            if (telLengFlag != null && telLengFlag == 1) {
                telControlFlag = true;
                etFenJiHao.setVisibility(View.VISIBLE);
                TextView tvGang = (TextView) benefit.findViewById(R.id.tv_gang);
                tvGang.setVisibility(View.VISIBLE);
            } else {
                telControlFlag = false;
            }
        }


        selector.setOnOccuptionSelectedListener(new EinsuOccupationSelector.OnOccuptionSelectedListener() {
            @Override
            public void onSelected(TextView tvOccupation) {
                // The job code comes from the view's tag and the name from its text, so the tag
                // must be a String.
                mJobCode = (String) tvOccupation.getTag();
                mJobName = (String) tvOccupation.getText();
            }
        });

        // 职业
        etOccup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                mCurrClickOccupEt = (TextView) v;
                mOccupSl.show(mCurrClickOccupEt);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // 国籍
        etNation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The card-type code is stored on the country view's tag before the box opens. The
                // selector's tag must be a CertificateBO with a numeric code, or this throws.
                int cCode = Integer.parseInt(((CertificateBO) mcardtype.getTag()).getCode());
                mCurrClickCountryEt = (TextView) v;
                mCurrClickCountryEt.setTag(cCode);
                showCountryBox(mCurrClickCountryEt);
                NBSEventTraceEngine.onClickEventExit();
            }
        });


        // 城市::::::省
        mTvNowProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // The box is shared by all address fields, so it is reloaded with every province
                // before each show.
                threeBox.updateData(proCityAreaTool.getAllProvinceList());
                threeBox.show(mTvNowProvince);
                threeBox.showAsListener(new ProvinceCityAreaBox.MySelectedListener() {
                    @Override
                    public void onSetCityAreaByProName(String cityText, String areaText) {
                        // Changing the province clears city and area back to the "请选择"
                        // placeholder, so the stale pair must be picked again.
                        mTvNowCity.setText("请选择");
                        mTvNowArea.setText("请选择");
                    }
                });
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mTvCropProvince.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                threeBox.updateData(proCityAreaTool.getAllProvinceList());
                threeBox.show(mTvCropProvince);
                threeBox.showAsListener(new ProvinceCityAreaBox.MySelectedListener() {
                    @Override
                    public void onSetCityAreaByProName(String cityText,
                                                       String areaText) {
                        mTvCropCity.setText("请选择");
                        mTvCropArea.setText("请选择");
                    }
                });
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // 城市::::::市
        mTvNowCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                String strPro = mTvNowProvince.getText().toString();
                // "请选择" is the unselected placeholder. The exit trace runs before the early return
                // so every enter is matched by an exit.
                if (strPro.equals("请选择")) {
                    ToastUtils.showShort("请先选择省");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                threeBox.updateData(proCityAreaTool.getAllCityListByProName(strPro));
                threeBox.show(mTvNowCity);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mTvCropCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                String strPro = mTvCropProvince.getText().toString();
                if (strPro.equals("请选择")) {
                    ToastUtils.showShort("请先选择省");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                threeBox.updateData(proCityAreaTool
                        .getAllCityListByProName(strPro));
                threeBox.show(mTvCropCity);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        // 城市::::::区
        mTvNowArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                String strPro = mTvNowProvince.getText().toString();
                String strCity = mTvNowCity.getText().toString();
                // Only the city is checked. A city can't be picked until a province is, and a new
                // province resets the city, so a real city implies a real province.
                if (strCity.equals("请选择")) {
                    ToastUtils.showShort("请先选择市");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                threeBox.updateData(proCityAreaTool.getAllAreaListByProCityName(strPro, strCity));
                threeBox.show(mTvNowArea);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mTvCropArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                String strPro = mTvCropProvince.getText().toString();
                String strCity = mTvCropCity.getText().toString();
                if (strCity.equals("请选择")) {
                    ToastUtils.showShort("请先选择市");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                threeBox.updateData(proCityAreaTool.getAllAreaListByProCityName(strPro, strCity));
                threeBox.show(mTvCropArea);
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mIvNowAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // These fields record which address group the selection result is for. They must
                // be set before the selector opens.
                mPtCurrClickAddrEt = mPtNowAddress;
                mPtCurrClickAddrVillEt = mPtNowVillaAddr;
                mCurrClickProvince = mTvNowProvince;
                mCurrClickCity = mTvNowCity;
                mCurrClickArea = mTvNowArea;
                AreaSelectTool.goToSelectArea(mAreaSlListener, getActivity(), "现住地址", "2");
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        mIvCropAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                mPtCurrClickAddrEt = mPtCropAddress;
                mPtCurrClickAddrVillEt = mPtCropVillaAddr;
                mCurrClickProvince = mTvCropProvince;
                mCurrClickCity = mTvCropCity;
                mCurrClickArea = mTvCropArea;
                // Each address group passes its own title and type value.
                AreaSelectTool.goToSelectArea(mAreaSlListener, getActivity(), "单位地址", "5");
                NBSEventTraceEngine.onClickEventExit();
            }
        });

        showOrDisEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                // isShown() is also false when a parent is hidden, so the label and box are
                // switched together on each click.
                if (lilBox.isShown()) {
                    ((TextView) v).setText("展开");
                    lilBox.setVisibility(View.GONE);
                } else {
                    lilBox.setVisibility(View.VISIBLE);
                    ((TextView) v).setText("收起");
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

    /**
     * saveType 0 shows the dialog by order, and 1 by the customer id in that order's slot. Any
     * other value shows nothing, though the dialog is still built.
     */
    private void showOCRDialog(int saveType, String showtitle) {
        IdentityCardTypePhoto identityCardTypePhoto = new IdentityCardTypePhoto(getActivity());
        switch (saveType) {
            case 0:
                identityCardTypePhoto.showUseOrder(104, showtitle, infoBo);
                break;
            case 1:
                // showtitle doubles as the order here: "1" selects appCustIDs[0].
                identityCardTypePhoto.showUseID(104, showtitle, appCustIDs[Integer.parseInt(showtitle) - 1], infoBo);
                break;
        }
    }

    /**
     * Same saveType rule as showOCRDialog, but for non-ID card types.
     */
    private void showOtherDialog(int saveType, int cardtype, String showtitle) {
        OtherCardTypePhoto otherCardTypePhoto = new OtherCardTypePhoto(getActivity());
        switch (saveType) {
            case 0:
                otherCardTypePhoto.showUseOrder(104, cardtype, showtitle);
                break;
            case 1:
                otherCardTypePhoto.showUseID(104, cardtype, showtitle, appCustIDs[Integer.parseInt(showtitle) - 1]);
                break;
        }
    }

    private void saveBitmap(final Bitmap bitmap, final int cardType, final boolean isFirstPage, final String personId) {
        LogUtils.i("cardType:" + cardType);
        LogUtils.i("isFirstPage:" + isFirstPage);
        LogUtils.i("personId:" + personId);
        // The write runs on a new thread that is not joined, so the file may not exist yet when
        // this method returns.
        Thread thread = new Thread() {
            @Override
            public void run() {
                ReadyDataStoreTool.savePapersReadyDataBitmap(bitmap, getActivity(),
                        String.valueOf(applyID), ReadyDataStoreTool.PersonType.BENI, cardType, isFirstPage, personId);
            }
        };
        thread.start();
    }

    /**
     * fromTemp reads the shared photo for this order. Otherwise it reads the photo saved for this
     * application and the customer in that order's slot, e.g. order "3" uses appCustIDs[2].
     */
    private Bitmap getBitmap(boolean fromTemp, String order, int cardType, boolean isFirstPage) {
        LogUtils.i("fromTemp:" + fromTemp);
        LogUtils.i("order:" + order);
        LogUtils.i("cardType:" + cardType);
        LogUtils.i("isFirstPage:" + isFirstPage);
        return fromTemp ? ReadyDataStoreTool.getCommomPhoto(getActivity(), 104, order, isFirstPage) :
                ReadyDataStoreTool.getPapersReadyDataBitmap(getActivity(), String.valueOf(applyID), ReadyDataStoreTool.PersonType.BENI,
                        Integer.valueOf(cardType), isFirstPage, appCustIDs[Integer.parseInt(order) - 1]);
    }

    private void deleteBitmap(int type, String str, int cardType) {
        // Type 0 deletes the shared photo and type 1 deletes this application's photo. Other
        // values delete nothing. Type 1 needs applyID to be non-null.
        if (type == 0) {
            ReadyDataStoreTool.deleteCommomPhoto(getActivity(), 104, str);
        } else if (type == 1) {
            ReadyDataStoreTool.deletePhoto(getActivity(), applyID.toString(), ReadyDataStoreTool.PersonType.BENI, cardType, str);
        }
    }

    /**
     * 更新同步状态
     */
    private void updateState(int cardType, boolean isFirstPage, String appCustId) {
        // Marks the photo item for this card type and page as changed for this application and
        // beneficiary. appCustId must parse as a long.
        ReadyDataStoreTool.ReadyDataType rDataType = ReadyDataStoreTool.idTypeToReadDataType(cardType, isFirstPage);
        Long benId = Long.parseLong(appCustId);
        ReadyDataStoreTool.changeOneItemModifyRecord(getActivity(), rDataType, true, applyID, benId);
    }

    public void saveOCRInfo(List<OcrInfoBo> infoBos) {
        // The progress dialog and the request share id 142, which ties this dialog to this
        // request.
        ProgressDialogUtils.show(getActivity(), "保存OCR信息...", 142);
        ISUser user = BaseApplication.getUser_2();
        String agentId = user.getRawStaffId();
        LogUtils.i("agentId:" + agentId);
        LogUtils.i("infoBos:" + infoBos.toString());
        // Parameter order is agent id, OCR list, the constant 3, then device id.
        Object[] params = new Object[]{agentId, infoBos, 3, Global.deviceID};
        hessianRequest(142, "saveOcrInfo", params, 1, false);
    }
}
