/*
 * Builds one clickable row per entry of the "prodExplains" argument, each showing product code,
 * product name and a read or unread icon. Tapping a row opens a ProdExplainDisplayDialog for that
 * product together with the "applyBo" argument. The return button sets a static flag on
 * EinsuInsurePreviewFragment and pops the top fragment, and the navigation bar hooks are left
 * empty.
 */
package com.evletix.app.einsu.fragment.apply;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.dialog.ProdExplainDisplayDialog;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;

import java.io.Serializable;
import java.util.ArrayList;

public class EinsuProdExplainListFragment extends EinsuCommonBaseFragment {
	private LinearLayout llContainer;
	private ArrayList<ProdExplain> prodExplains;
	private final int HAVE_READ_FLAG_IMG_RES = R.drawable.cb_blue_checkd;
	private final int NO_READ_FLAG_IMG_RES = R.drawable.cb_blue_no_checkd;
	private ProdExplainDisplayDialog mPEDialog;
	private ApplyBO mApplyBo;

	@Override
	protected View oninitCenterView(LayoutInflater minflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle b = getArguments();
		// Unchecked cast from the Bundle; if "prodExplains" is missing the list is null and
		// addExplainLinksToContainer throws when it iterates.
		prodExplains = (ArrayList<ProdExplain>) b.getSerializable("prodExplains");
		mApplyBo = (ApplyBO) b.getSerializable("applyBo");
		LogUtils.e("zmlmApplyBo", mApplyBo);
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.einsu_prod_explain_list_fragment, null);
		initView(rootView);
		addExplainLinksToContainer();
		return rootView;
	}

	private void initView(View rootView) {
		llContainer = (LinearLayout) rootView.findViewById(R.id.ll_explain_link_container);
		View btnReturn = rootView.findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(mClickListener);
	}

	private void addExplainLinksToContainer() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (ProdExplain pe : prodExplains) {
			View itemView = inflater.inflate(R.layout.prod_explain_item, null);
			// The row carries its ProdExplain as a tag, so one shared click listener can tell
			// which item was tapped.
			itemView.setTag(pe);
			itemView.setOnClickListener(mExplainLinkClickListener);
			TextView tvProdName = (TextView) itemView.findViewById(R.id.tv_prod_explain_link);
			tvProdName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tvProdName.setText(pe.getProdBo().getProductCode() + "-" + pe.getProbFullName());
			ImageView ivReadFlag = (ImageView) itemView.findViewById(R.id.iv_hava_read_flag);
			// The icon shows the haveRead value at the time the row is built.
			if (pe.isHaveRead()) {
				ivReadFlag.setImageResource(HAVE_READ_FLAG_IMG_RES);
			} else {
				ivReadFlag.setImageResource(NO_READ_FLAG_IMG_RES);
			}
			llContainer.addView(itemView);
		}
	}

	private View.OnClickListener mExplainLinkClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ImageView ivFlag = (ImageView) v.findViewById(R.id.iv_hava_read_flag);
			ProdExplain pe = (ProdExplain) v.getTag();
			showProdExplainDialog(pe, ivFlag);
		}
	};

	private void showProdExplainDialog(ProdExplain pe, ImageView ivFlag) {
		// The dialog is created on first use and reused for every later tap.
		if (mPEDialog == null) {
			mPEDialog = new ProdExplainDisplayDialog(getActivity());
		}
		mPEDialog.show(pe.getProdBo().getProductCode(), pe.getProdBo(), mApplyBo);
	}

	@Override
	public void initNavigationBar(View view) {

	}

	@Override
	public void initLeftButton(View view) {

	}

	/**
	 * Serializable so a list of these can be passed through the fragment's arguments Bundle and
	 * read back with getSerializable.
	 */
	public static final class ProdExplain implements Serializable {
		private static final long serialVersionUID = 1L;
		private ApplyProductBO prodBo;
		private boolean haveRead;
		// 产品名称
		private String probFullName;

		public String getProbFullName() {
			return probFullName;
		}

		public void setProbFullName(String probFullName) {
			this.probFullName = probFullName;
		}

		public ProdExplain(ApplyProductBO prodBo) {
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
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Static flag set before popping so EinsuInsurePreviewFragment can tell it was
			// returned to from this page.
			EinsuInsurePreviewFragment.backFromOtherSign = true;
			popupTopFragmentController();
		}
	};
}
