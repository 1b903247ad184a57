/*
 * Shows a grid picker for one level of a province, city and district address and writes the picked
 * name and code into an AddressView. The constructor fixes the level (addressType) and which
 * address group in rootView is edited (lookType). initData fills the grid from DataBaseLoader,
 * using the parent level's code taken from previousView's tag for cities and districts. A click
 * copies the cell's text and tag into currentView, resets the lower-level views under rootView and
 * closes the dialog.
 */
package com.evletix.app.einsu.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.base.BaseDialog;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.model.CommonBO;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.view.AddressView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class TaxPCDDialog extends BaseDialog {
	
	private TextView mTxtPcdTitle;
	private GridView mTaxPcdGridView;
	private LinearLayout rootView;
	
	/**
	 * Expected to be PROVINCE, CITY or DISTRICT; any other value gives no title and a grid holding
	 * only the placeholder cell.
	 */
	private int addressType;
	/**
	 * LOOK_ADDRESS_CURRENT or LOOK_ADDRESS_BORN; it picks which set of view ids clearViewData
	 * looks up in rootView.
	 */
	private int lookType;
	private final static int PROVINCE = 1;
	private final static int CITY = 2;
	private final static int DISTRICT = 3;
	private final static int LOOK_ADDRESS_CURRENT = 1;
	private final static int LOOK_ADDRESS_BORN = 2;
	/**
	 * Only read for CITY and DISTRICT, where its tag must already hold the chosen parent code, so
	 * it must be non-null then.
	 */
	private AddressView previousView;
	private AddressView currentView;
	
	static {
		// Runs once when the class is loaded, so the database is opened before any instance calls
		// DataBaseLoader in initData.
		DataBaseLoader.openDBC(BaseApplication.getInstance());
	}
	
	public TaxPCDDialog(Context context, 
			LinearLayout rootView, AddressView previousView,
			AddressView currentView, int addressType, int lookType) {
		super(context);
		this.rootView = rootView;
		this.previousView = previousView;
		this.currentView = currentView;
		this.addressType = addressType;
		this.lookType = lookType;
	}

	@Override
	public int bindLayout() {
		return R.layout.dialog_tax_pcd;
	}

	@Override
	public void initView(Bundle savedInstanceState, View view) {
		mTxtPcdTitle = (TextView) findViewById(R.id.txt_pcd_title);
		mTaxPcdGridView = (GridView) findViewById(R.id.tax_pcd_grid_view);
		
		if(addressType == PROVINCE){
			mTxtPcdTitle.setText("请选择省");
		}else if(addressType == CITY){
			mTxtPcdTitle.setText("请选择市");
		}else if(addressType == DISTRICT){
			mTxtPcdTitle.setText("请选择区");
		}
		
		LinearLayout mLlTaxCountry = (LinearLayout) findViewById(R.id.ll_tax_pcd);
		// Fixed fraction of the screen, e.g. a 1080x1920 screen gives a 756x1728 panel.
		int width = (int) (ScreenUtils.getScreenWidth() * 0.7);
		int height = (int) (ScreenUtils.getScreenHeight() * 0.9);
		mLlTaxCountry.setLayoutParams(new FrameLayout.LayoutParams(width, height));
	}

	@Override
	public void initListener() {
		mTaxPcdGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				TextView mTvTaxCountry = (TextView) view.findViewById(R.id.tv_tax_country);
				// The cell's TextView carries the display name as text and the code as tag, both
				// set in bindData.
				if(currentView != null){
					// The placeholder row resets the target view instead of storing its "000"
					// code.
					if(mTvTaxCountry.getText().toString().equals("请选择")) currentView.initialize();
					else {
						currentView.setText(mTvTaxCountry.getText().toString());
						currentView.setTag((String) mTvTaxCountry.getTag());
					}
				}
				// Runs after every pick, the placeholder included, so lower levels never keep a
				// value from an older parent.
				clearViewData();
				dismiss();
				NBSEventTraceEngine.onItemClickExit();
			}
		});
		
		
	}
	
	/**
	 * A province pick resets city and district of the same group; a city pick resets only
	 * district; a district pick resets nothing.
	 */
	private void clearViewData() {
		if(addressType == PROVINCE ){
			if(lookType == LOOK_ADDRESS_CURRENT){
				AddressView mAvNowAddressCityCn = (AddressView) rootView.findViewById(R.id.av_now_address_city_cn);
				AddressView mAvNowAddressDistrictCn = (AddressView) rootView.findViewById(R.id.av_now_address_district_cn);
				mAvNowAddressCityCn.initialize();
				mAvNowAddressDistrictCn.initialize();
			}else if(lookType == LOOK_ADDRESS_BORN){
				AddressView mAvBornAddressCityCn = (AddressView) rootView.findViewById(R.id.av_born_address_city_cn);
				AddressView mAvBornAddressDistrictCn = (AddressView) rootView.findViewById(R.id.av_born_address_district_cn);
				mAvBornAddressCityCn.initialize();
				mAvBornAddressDistrictCn.initialize();
			}
			
		}else if(addressType == CITY){
			if(lookType == LOOK_ADDRESS_CURRENT){
				AddressView mAvNowAddressDistrictCn = (AddressView) rootView.findViewById(R.id.av_now_address_district_cn);
				mAvNowAddressDistrictCn.initialize();
			}else if(lookType == LOOK_ADDRESS_BORN){
				AddressView mAvBornAddressDistrictCn = (AddressView) rootView.findViewById(R.id.av_born_address_district_cn);
				mAvBornAddressDistrictCn.initialize();
			}
		}
	}

	@Override
	public void initData(Bundle bundle) {
		List<CommonBO> allDatas = new ArrayList<CommonBO>();
		if(addressType == PROVINCE){
			allDatas = DataBaseLoader.getAllProvince();
		}else if(addressType == CITY){
			allDatas = DataBaseLoader.getAllCity(previousView.getTag());
		}else if(addressType == DISTRICT){
			allDatas = DataBaseLoader.getAllDistrict(previousView.getTag());
		}
		// Inserted at index 0 so the first cell always lets the user clear the field.
		CommonBO bean = new CommonBO();
		bean.setName("请选择");
		bean.setCode("000");
		allDatas.add(0, bean);
		
		TaxPCDAdapter adapter = new TaxPCDAdapter(getContext(), allDatas,
				R.layout.item_dialog_tax_country);
		mTaxPcdGridView.setAdapter(adapter);
		
	}

	@Override
	public void onWidgetClick(View view) {
		
	}
	
	class TaxPCDAdapter extends AbsViewHolderAdapter<CommonBO>{
		
		public TaxPCDAdapter(Context context, List<CommonBO> data,
				int layoutRes) {
			super(context, data, layoutRes);
		}

		@Override
		protected void bindData(int pos, CommonBO itemData) {
			TextView address= (TextView) getViewFromHolder(R.id.tv_tax_country);
			if (itemData != null) {
				address.setText(itemData.getName());
				// The code stored here is what the click handler copies into currentView's tag,
				// and later dialogs read it as the parent code.
				address.setTag(itemData.getCode());
			}
		}
	}
}
