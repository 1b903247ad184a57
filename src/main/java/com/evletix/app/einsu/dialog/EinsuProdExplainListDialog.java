/*
 * Shows a full-screen, non-cancelable dialog with one underlined link row per ProdExplain, each
 * with a read/unread check image. Rows are built once when the view is initialised, and each row
 * carries its ProdExplain as its tag. Clicking a row opens a single reused
 * ProdExplainDisplayDialog for that product and the ApplyBO. When that dialog reports true, the
 * entry is marked read and its image switched. The return button sets
 * EinsuInsurePreviewFragment.backFromOtherSign before dismissing.
 */
package com.evletix.app.einsu.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseDialog;
import com.evletix.app.einsu.fragment.apply.EinsuInsurePreviewFragment;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.Serializable;
import java.util.ArrayList;

public class EinsuProdExplainListDialog extends BaseDialog{
	
	/**
	 * Serializable holder pairing a product with a read flag and a display name. haveRead starts
	 * false, and probFullName must be set separately or the row label ends in "null".
	 */
	public static final class ProdExplain implements Serializable{

		
		private static final long serialVersionUID = 1L;
		private ApplyProductBO prodBo;
		private boolean haveRead;
		
		
		private String  probFullName;
		
		public String getProbFullName() {
			return probFullName;
		}
		public void setProbFullName(String probFullName) {
			this.probFullName = probFullName;
		}
		public ProdExplain(ApplyProductBO prodBo) {
			super();
			this.prodBo = prodBo;
		}
		public ApplyProductBO getProdBo() {
			return prodBo;
		}
		public void setProdBo(ApplyProductBO prodBo) {
			this.prodBo = prodBo;
		}
		public boolean isHaveRead() {
			return haveRead;
		}
		public void setHaveRead(boolean haveRead) {
			this.haveRead = haveRead;
		}
	}
	
	private LinearLayout llContainer;//产品说明链接列表容器
	
	/**
	 * These entries are read only while the rows are built, and their haveRead flags are updated
	 * in place when a product is confirmed read.
	 */
	private ArrayList<ProdExplain> prodExplains;
	private Context context;//上下文
	
	private ProdExplainDisplayDialog mPEDialog;//产品说明书展示
	
	/**
	 * The checked image marks a read entry and the unchecked one an unread entry, both at build
	 * time and after confirmation.
	 */
	private final int HAVE_READ_FLAG_IMG_RES = R.drawable.cb_blue_checkd; 
	private final int NO_READ_FLAG_IMG_RES = R.drawable.cb_blue_no_checkd;
	private ApplyBO mApplyBo;
	public EinsuProdExplainListDialog(Context context,ArrayList<ProdExplain> prodExplains,ApplyBO mApplyBo) {
		super(context);
		
		this.context=context;
		this.prodExplains = prodExplains;
		this.mApplyBo = mApplyBo;
		LogUtils.e("zmlmApplyBo", mApplyBo);
	}

	@Override
	public int bindLayout() {
		return R.layout.einsu_prod_explain_list_fragment;
	}

	@Override
	public void initView(Bundle savedInstanceState, View view) {
		
		//全屏显示，且不可取消
		Window window = getWindow();
		// Zero decor padding together with MATCH_PARENT width and height makes the dialog fill the
		// screen.
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		llContainer = (LinearLayout) view.findViewById(R.id.ll_explain_link_container);
		
		view.findViewById(R.id.btn_return).setOnClickListener(mClickListener);
		
		addExplainLinksToContainer();
	}

	@Override
	public void initListener() {
		
	}

	@Override
	public void initData(Bundle bundle) {
		
	}

	@Override
	public void onWidgetClick(View view) {
		
	}

	/**
	 * The click relies on the row's tag set in addExplainLinksToContainer and on the flag image
	 * inside that same row view.
	 */
	private View.OnClickListener  mExplainLinkClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			ImageView ivFlag = ((ImageView)v.findViewById(R.id.iv_hava_read_flag));
			ProdExplain pe = (ProdExplain)v.getTag();
			showProdExplainDialog(pe,ivFlag);
			NBSEventTraceEngine.onClickEventExit();
		}
	};
	
	/**
	 * <p/>Title: addExplainLinksToContainer
	 * <p/>Description: 往容器里添加产品说明链接
	 */
	private void addExplainLinksToContainer(){
		LayoutInflater lif = LayoutInflater.from(context);
		// An empty list leaves the container empty.
		for (ProdExplain pe : prodExplains) {
			View v = lif.inflate(R.layout.prod_explain_item, null);
			v.setTag(pe);
			v.setOnClickListener(mExplainLinkClickListener);
			TextView tvProdName = (TextView) v.findViewById(R.id.tv_prod_explain_link);
			tvProdName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
			// The label is the product code and the full name joined by a dash, for example
			// "P01-Some Plan".
			tvProdName.setText(pe.getProdBo().getProductCode() + "-" +pe.getProbFullName());
			
			ImageView ivReadFlag = (ImageView) v.findViewById(R.id.iv_hava_read_flag);
			if(pe.isHaveRead()){
				ivReadFlag.setImageResource(HAVE_READ_FLAG_IMG_RES);
			}else{
				ivReadFlag.setImageResource(NO_READ_FLAG_IMG_RES);
			}
			llContainer.addView(v);
		}
	}
	
	private void showProdExplainDialog(final ProdExplain pe,final ImageView ivFlag){
		
		// One display dialog is created lazily and reused for every row.
		if(mPEDialog==null){
			mPEDialog = new ProdExplainDisplayDialog(context);
		}
		
		// The callback is replaced on each call so it refers to the row just clicked. A false
		// result changes nothing, and a read mark never reverts.
		mPEDialog.setOutterConfirmClickListener(new ProdExplainDisplayDialog.OutterClickListener() {
			@Override
			public void getIsReadAndUpload(boolean isReadAndUpload) {
				LogUtils.e("zmlmPEDialog", isReadAndUpload);
				
				if(isReadAndUpload){
					pe.setHaveRead(true);
					ivFlag.setImageResource(HAVE_READ_FLAG_IMG_RES);
				}
			}
		});
		mPEDialog.show(pe.getProdBo().getProductCode(),pe.getProdBo(),mApplyBo);
	}
	

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			NBSEventTraceEngine.onClickEventEnter(v, this);
			// This static flag is set before dismissing so the preview fragment can see the return
			// came from here.
			EinsuInsurePreviewFragment.backFromOtherSign = true;
			dismiss();
			NBSEventTraceEngine.onClickEventExit();
		}
	};


}
