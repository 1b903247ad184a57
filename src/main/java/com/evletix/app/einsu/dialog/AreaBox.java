/*
 * Province and city picker dialog. The constructor opens the database through DataBaseLoader,
 * loads every area with getAllAreaBO, and lists the province names in the left list. Tapping a
 * province refills the parallel city-name and city-code lists from that province's sub-list and
 * puts a new adapter on the right list. Tapping a city packs the remembered province name, the
 * city name and the city code into a CommonBO, hands it to the listener and dismisses the dialog.
 * The listener is called without a null check, so setOnAearListener has to be called before a city
 * can be chosen.
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.model.CertificateBO;
import com.evletix.app.einsu.model.CommonBO;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class AreaBox extends Dialog implements AdapterView.OnItemClickListener{
	private Context context;
	/**
	 * allAreaList shares its order with allProvinceList, so a row position in the province list
	 * indexes straight into allAreaList.
	 */
	private List<CertificateBO> allAreaList ;
	private String provinceName ;
	private List<String> allProvinceList = new ArrayList<String>() ;
	private List<String> allCityList = new ArrayList<String>() ;
	private List<String> allCodeList = new ArrayList<String>() ;
	private ListView mLvCity;
	private onAearListener listener ;

	public interface onAearListener{
		void select(CommonBO commonBO);
	}

	public void setOnAearListener(onAearListener listener) {
		this.listener = listener;
	}

	public AreaBox(Context context) {
		this(context, R.style.DialogStyle);
	}

	public AreaBox(Context context, int theme) {
		super(context, theme);
		this.context = context ;
		// The handle returned by openDBC is not kept. This call is made before init() reads the
		// areas through getAllAreaBO.
		DataBaseLoader.openDBC(context) ;
		init();
	}

	private void init() {
		setCancelable(true);
		allAreaList = DataBaseLoader.getAllAreaBO();
		for (CertificateBO areaBO: allAreaList) {
			allProvinceList.add(areaBO.getName());
		}
		View view = LayoutInflater.from(context).inflate(R.layout.select_area_dialog,null);
		ListView mLvProvince = (ListView) view.findViewById(R.id.lv_province);
		mLvCity = (ListView) view.findViewById(R.id.lv_city);
        Adapter adapter = new Adapter(context,allProvinceList, R.layout.item_select_country_dialog);
		mLvProvince.setAdapter(adapter);
		mLvProvince.setOnItemClickListener(this);
		mLvCity.setOnItemClickListener(this);
		setContentView(view);
	}

    @Override
    public void show() {
        // The isShowing guard stops a second show() from resizing an open dialog. The size is set
        // after super.show(), at half the screen width and 70% of its height, so a 1920 by 1200
        // screen gives 960 by 840.
        if (!isShowing() ){
            super.show();
            //设置Dialog的宽高
            Window window = this.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.5);
            lp.height = (int) (ScreenUtils.getScreenHeight(context) * 0.7);
            window.setAttributes(lp);
        }
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        // Both lists share this listener, and the parent view id decides whether a province or a
        // city was tapped.
        switch (parent.getId()){
        	case R.id.lv_province:
				CertificateBO certificateBO = allAreaList.get(position);
				// Both lists are cleared and refilled together, so position i in the city list
				// matches the code at position i.
				allCityList.clear();
				allCodeList.clear();
				List<CertificateBO> list = certificateBO.getCerList();
				for (CertificateBO areaBO:list) {
					allCityList.add(areaBO.getName());
					allCodeList.add(areaBO.getCode());
				}

				Adapter adapter = new Adapter(context,allCityList, R.layout.item_select_country_dialog);
				mLvCity.setAdapter(adapter);
				// The province name is remembered here because the city tap only knows a position
				// in the city list.
				provinceName = certificateBO.getName();
				break;

			case R.id.lv_city:
				CommonBO comonBO = new CommonBO();
				String city = allCityList.get(position);
				String code = allCodeList.get(position);
				comonBO.setReserveName(provinceName);//省份
				comonBO.setName(city);//城市名字
				comonBO.setCode(code);//城市代码
				listener.select(comonBO);
				dismiss();
				break;

        }
        NBSEventTraceEngine.onItemClickExit();
	}
	class Adapter extends AbsViewHolderAdapter<String> {
		public Adapter(Context context,List<String> data,int resLayoutId) {
			super(context,data,resLayoutId);
		}

        @Override
        protected void bindData(int pos, String itemData) {
			TextView mTvProvince = (TextView) getViewFromHolder(R.id.tv_country);
			if (itemData != null) {
				mTvProvince.setText(itemData);
			}
		}
	}
}
