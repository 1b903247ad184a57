/*
 * Walks the user down three linked lists, province, then city, then district, read from the local
 * reference database, and then collects the street part of the address. Picking a province reloads
 * the cities and empties the districts; picking a city reloads the districts. Each AreaAdapter
 * remembers one chosen row and forgets it whenever its data is replaced, so a stale lower pick
 * cannot survive a change higher up. confirm requires all three levels plus street text, builds an
 * AddressBO with the district code and the joined full address, and reply delivers the
 * LocalAddressBo before the screen closes. The organ id read from the global ApplyAgentBO decides
 * whether the street is one field or a town plus a village.
 */
package com.evletix.app.einsu.activity.apply;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.broadcast.AreaSelectTool;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.model.CommonBO;
import com.evletix.app.einsu.model.LocalAddressBo;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址选择页：从本地参考库的Area表选择省、市、区县，填写详细地址（104、127机构分乡镇与村组），
 * 以EventBus发出LocalAddressBo（flag为调用方传入的ADDRESSFLAG）；由AreaSelectTool发起时，
 * 先以广播交给AreaSelectTool的监听者。
 */
public class EinsuAreaSelectorActivity extends Activity implements View.OnClickListener {

    /**
     * Key of the caller's int flag; the flag is copied unchanged into the returned LocalAddressBo
     * so the caller can tell which address field the answer is for, and it also chooses the title.
     */
    public static final String ADDRESSFLAG = "ADDRESSFLAG";

    /** 104机构ID **/
    private static final int SCJGID = 104;

    /** 陕西机构ID **/
    private static final int SXJGID = 127;

    /**
     * mOrganId is worked out once in onCreate, so the fields shown and the fields confirm checks
     * always follow the same organ.
     */
    private int mFlag;
    private int mOrganId;

    private ListView mLvProvince;
    private ListView mLvCity;
    private ListView mLvArea;
    private EditText mEtAddress;
    private EditText mEtTown;
    private EditText mEtVillage;

    private AreaAdapter mProvinceAdapter;
    private AreaAdapter mCityAdapter;
    private AreaAdapter mAreaAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.einsu_area_selector);
        // The database is opened before any DataBaseLoader query below, the first being
        // getAllProvince.
        DataBaseLoader.openDBC(this);

        Bundle extras = getIntent().getExtras();
        // No extras or no key gives 0, which getAddressName titles with the plain word for
        // address.
        mFlag = extras != null ? extras.getInt(ADDRESSFLAG, 0) : 0;
        mOrganId = getOrganId();

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("选择" + getAddressName());

        mLvProvince = (ListView) findViewById(R.id.lv_province);
        mLvCity = (ListView) findViewById(R.id.lv_city);
        mLvArea = (ListView) findViewById(R.id.lv_area);
        mEtAddress = (EditText) findViewById(R.id.et_address);
        mEtTown = (EditText) findViewById(R.id.et_town);
        mEtVillage = (EditText) findViewById(R.id.et_village);
        // These two organs keep the street as town (乡镇、街道) and village (村组).
        if (isTownVillage()) {
            mEtAddress.setVisibility(View.GONE);
            mEtTown.setVisibility(View.VISIBLE);
            mEtVillage.setVisibility(View.VISIBLE);
        }

        // City and district lists start empty and are filled only by the clicks handled below.
        mProvinceAdapter = new AreaAdapter(DataBaseLoader.getAllProvince());
        mCityAdapter = new AreaAdapter(new ArrayList<CommonBO>());
        mAreaAdapter = new AreaAdapter(new ArrayList<CommonBO>());
        mLvProvince.setAdapter(mProvinceAdapter);
        mLvCity.setAdapter(mCityAdapter);
        mLvArea.setAdapter(mAreaAdapter);

        mLvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // select must run before getSelected, which would otherwise return the earlier
                // province; clearing the districts keeps a district of the previous city from
                // being confirmed.
                mProvinceAdapter.select(position);
                mCityAdapter.update(DataBaseLoader.getAllCity(mProvinceAdapter.getSelected().getCode()));
                mAreaAdapter.update(new ArrayList<CommonBO>());
            }
        });
        mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a new city replaces the districts, which also clears any district chosen
                // before.
                mCityAdapter.select(position);
                mAreaAdapter.update(DataBaseLoader.getAllDistrict(mCityAdapter.getSelected().getCode()));
            }
        });
        mLvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAreaAdapter.select(position);
            }
        });

        ((Button) findViewById(R.id.btn_confirm)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_cancel)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                confirm();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    private void confirm() {
        CommonBO province = mProvinceAdapter.getSelected();
        CommonBO city = mCityAdapter.getSelected();
        CommonBO area = mAreaAdapter.getSelected();
        // Checks run top-down, and because update clears a level's pick, a level can only be set
        // when the level above it is.
        if (province == null) {
            ToastUtils.showShort("请选择省");
            return;
        }
        if (city == null) {
            ToastUtils.showShort("请选择市");
            return;
        }
        if (area == null) {
            ToastUtils.showShort("请选择区/县");
            return;
        }
        AddressBO addressBO = new AddressBO();
        // Only the district code goes on AddressBO; the province, city and district names travel
        // on LocalAddressBo.
        addressBO.setDist(area.getCode());
        if (isTownVillage()) {
            String town = mEtTown.getText().toString().trim();
            String village = mEtVillage.getText().toString().trim();
            if (StringUtils.isEmpty(town)) {
                ToastUtils.showShort("请填写乡镇（街道、路）");
                return;
            }
            addressBO.setTown(town);
            // The village may be empty, and the address is the two joined with no separator, for
            // example "A镇" and "B村" give "A镇B村".
            addressBO.setVillage(village);
            addressBO.setAddress(town.concat(village));
        } else {
            String address = mEtAddress.getText().toString().trim();
            if (StringUtils.isEmpty(address)) {
                ToastUtils.showShort("请填写详细地址");
                return;
            }
            addressBO.setAddress(address);
        }
        // The names are joined without separators, for example "X省", "Y市", "Z区" and "A镇B村" give
        // "X省Y市Z区A镇B村".
        addressBO.setFullAddr(province.getName() + city.getName() + area.getName() + addressBO.getAddress());

        LocalAddressBo bo = new LocalAddressBo();
        bo.setFlag(mFlag);
        bo.setProvince(province.getName());
        bo.setCity(city.getName());
        bo.setArea(area.getName());
        bo.setAddressBO(addressBO);
        // reply runs before finish; the broadcast is sent through the application context, so its
        // final receiver does not depend on this activity.
        reply(bo);
        finish();
    }

    /**
     * Every opener reads the EventBus event. A selection started through
     * AreaSelectTool.goToSelectArea also goes to its listener by the AreaSelectTool broadcast;
     * the event is then posted only once that broadcast is through, so the EventBus handlers,
     * which keep the district code as the area field's tag, run last.
     */
    private void reply(final LocalAddressBo bo) {
        // A non-null AreaSelectTool.getAddrName is taken as the sign that AreaSelectTool started
        // this selection.
        if (AreaSelectTool.getAddrName() != null) {
            // The intent names AreaSelectTool as its component, so only that receiver gets it.
            Intent intent = new Intent(this, AreaSelectTool.class);
            intent.putExtra(AreaSelectTool.RESULT_LOCALADDR_KEY, bo);
            // The receiver passed here runs after every other receiver of the ordered broadcast,
            // which is what holds back the EventBus post.
            getApplicationContext().sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    EventBus.getDefault().post(bo);
                }
            }, null, Activity.RESULT_OK, null, null);
        } else {
            EventBus.getDefault().post(bo);
        }
    }

    private boolean isTownVillage() {
        return mOrganId == SCJGID || mOrganId == SXJGID;
    }

    private int getOrganId() {
        // The prefix returned by captureString is parsed as the organ number; a missing agent, an
        // empty id or a prefix that does not parse falls back to Global.organId.
        Object agent = BaseApplication.getInstance().getGlobalData("ApplyAgentBO");
        if (agent instanceof ApplyAgentBO && !StringUtils.isEmpty(((ApplyAgentBO) agent).getOrganId())) {
            String organ = StringUtils.captureString(((ApplyAgentBO) agent).getOrganId(), 0, 3);
            try {
                return Integer.parseInt(organ);
            } catch (NumberFormatException e) {
                return Global.organId;
            }
        }
        return Global.organId;
    }

    /**
     * The address the flag stands for: the callers' 现住 (2, 22, 44), 联系 (33) and 单位 (5, 55,
     * 66) addresses.
     */
    private String getAddressName() {
        switch (mFlag) {
            case 2:
            case 22:
            case 44:
                return "现住地址";
            case 33:
                return "联系地址";
            case 5:
            case 55:
            case 66:
                return "单位地址";
            default:
                return "地址";
        }
    }

    /**
     * One level of the Area table; the picked row is shown highlighted.
     */
    private class AreaAdapter extends BaseAdapter {

        /**
         * mSelected is -1 while nothing is picked.
         */
        private List<CommonBO> mData;
        private int mSelected = -1;

        AreaAdapter(List<CommonBO> data) {
            mData = data;
        }

        /**
         * A new list always clears the pick, since the old index would point at a different row or
         * past the end.
         */
        void update(List<CommonBO> data) {
            mData = data;
            mSelected = -1;
            notifyDataSetChanged();
        }

        void select(int position) {
            mSelected = position;
            notifyDataSetChanged();
        }

        CommonBO getSelected() {
            // The bounds check makes getSelected return null for -1 and for an index beyond a
            // shorter list.
            return mSelected >= 0 && mSelected < mData.size() ? mData.get(mSelected) : null;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position; the click listeners use position, not id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the background is set in both branches; otherwise a reused
            // view would keep the highlight of another row.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.einsu_address_list_item, parent, false);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_area_name);
            tvName.setText(mData.get(position).getName());
            if (position == mSelected) {
                convertView.setBackgroundColor(Color.parseColor("#BFE3FE"));
            } else {
                convertView.setBackgroundColor(Color.WHITE);
            }
            return convertView;
        }
    }
}
