/*
 * Builds a vertical list of activity images from a BulletinBO left in application global data
 * under "BulletinBO". Each image is loaded by Picasso from the item's content and, when tapped,
 * opens EinsuPreApplyListFragmentNew with the item's url passed as "marketId". The global entry is
 * removed after use, so it is read at most once.
 */
package com.evletix.app.einsu.fragment.apply;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.utils.dedicated.FragmentUtil;
import com.evletix.app.einsu.utils.dedicated.Policy;
import com.evletix.intserv.einsu.bulletin.bmodel.BulletinBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 活动首页
 *
 */
public class EinsuActivityListFragment	extends EinsuCommonBaseFragment{
	
	private BaseApplication application;
	private LinearLayout mLlActivityImgList;
	private ImageView mImgBgActivity;
	@Override
	protected View oninitCenterView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_activity_list, null);
		application = BaseApplication.getInstance();
		// initView must run first because initData adds rows to the container it looks up.
		initView(rootView);
		initData();
		return rootView;
	}
	@Override
	public void initTitle(View convertView, String titleName) {
		// The passed titleName is ignored, so this title always replaces it.
		super.initTitle(convertView, "活动首页");
	}
	@Override
	public void initNavigationBar(View convertView) {
		
	}
	@Override
	public void initLeftButton(View convertView) {
		
	}
	
	
	private void initView(View rootView) {
		mLlActivityImgList = (LinearLayout) rootView.findViewById(R.id.ll_activity_img_list);
		mImgBgActivity = (ImageView) rootView.findViewById(R.id.img_bg_activity);
		if(Policy.getPolicyType() == 3){
			mImgBgActivity.setBackgroundResource(R.drawable.bg_activity_yx);
		}
	}
	
	private void initData() {
		// With no stored bulletin, the list is left empty.
		if(application.getGlobalData("BulletinBO") != null ){
			BulletinBO bulletinBO = (BulletinBO) application.getGlobalData("BulletinBO");
			List<BulletinBO> imgs = bulletinBO.getImgs();
			
			if(imgs != null){
				for (int i = 0; i < imgs.size(); i++) {
					final BulletinBO bo = imgs.get(i);
					View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_activity_list, null);
					// 40 px bottom padding separates stacked images.
					view.setPadding(0, 0, 0, 40);
					
					ImageView mImgActivity = (ImageView) view.findViewById(R.id.img_activity);
					// Copied to a final local so each click listener keeps its own item's value.
					final String activityNum = bo.getUrl();
					
					mImgActivity.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							NBSEventTraceEngine.onClickEventEnter(arg0, this);
							EinsuPreApplyListFragmentNew mPreApplyListFragment = new EinsuPreApplyListFragmentNew();
							Bundle bundle = new Bundle();
							bundle.putString("marketId", activityNum);
							mPreApplyListFragment.setArguments(bundle);
							FragmentUtil.to(getActivity(), mPreApplyListFragment, "EinsuPreApplyListFragment");
							NBSEventTraceEngine.onClickEventExit();
						}
					});

					Picasso.with(getActivity()).load(bo.getContent()).into(mImgActivity);
					mLlActivityImgList.addView(view);
				}
			}
			// Removed even when imgs is null, so a later view creation finds nothing unless the
			// data is stored again.
			application.deleteGlobalData("BulletinBO");
			
		}
	}
}
