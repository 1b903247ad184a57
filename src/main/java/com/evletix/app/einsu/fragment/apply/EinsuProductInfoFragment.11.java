package com.evletix.app.einsu.fragment.apply;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.activity.apply.EinsuProductInfoActivity;
import com.evletix.app.einsu.adapter.AbsViewHolderAdapter;
import com.evletix.app.einsu.model.ProductBO;
import com.evletix.app.einsu.model.RiskAmountBO;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.NumberUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.view.ClickListenerFilterLayout;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.product.bmodel.ProductLifeBO;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class EinsuProductInfoFragment extends EinsuCommonBaseFragment
		implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	private LinearLayout mLlRiskAmount;
	private ApplyBO applyBO = new ApplyBO();
	/** 已选择产品集合 */
	private List<ProductBO> selectProList = new ArrayList<ProductBO>();
	/** 删除 4017 产品时重置为 0 */
	private Integer socialSecurity = 0;

	View view = null;

	/**
	 * 勾选时进入产品录入页面,取消勾选时清除子项勾选
	 * 
	 */
	private class checkBoxListener implements CompoundButton.OnCheckedChangeListener {
		TextView name;
		ClickListenerFilterLayout clickFilter;
		CheckBox select;
		TextView tag;
		ProductLifeBO productLifeBO;
		LinearLayout childList;


		public checkBoxListener(TextView name, ClickListenerFilterLayout clickFilter, CheckBox select, TextView tag, ProductLifeBO productLifeBO, LinearLayout childList) {
			this.name = name;
			this.clickFilter = clickFilter;
			this.select = select;
			this.tag = tag;
			this.productLifeBO = productLifeBO;
			this.childList = childList;
		}

		@Override
		public void onCheckedChanged(final CompoundButton buttonView,
				final boolean isChecked) {
			// The change is handled later through mHander rather than inside this callback, so the
			// setChecked calls below run after the current checked-change dispatch has returned.
			mHander.post(new Runnable() {
				@Override
				public void run() {
					if (isChecked) {
							//获取已选择的主险数量
							int productCount=getMainProductCount();
							LogUtils.i("productCount:"+productCount);
							if (productCount == 9) {
								showConFirmDialog("添加的主险已超过最大限制,无法添加!");
								// Unchecking here fires this listener again with isChecked false,
								// which restores the intercept and clears the child boxes.
								buttonView.setChecked(false);
							}else {

								//如果选择的主险没超过九个，则跳转至产品录入页面
								name.setTextColor(Color.parseColor("#E51473"));
								clickFilter.setIntercept(false);
								// Once a product is picked, a tap on the box no longer toggles it,
								// so it is only unchecked from code.
								select.setClickable(false);
								String selname = name.getText().toString()+tag.getText().toString();
								Intent intent = new Intent(
										getActivity(),
										EinsuProductInfoActivity.class);
								intent.putExtra("product",
										productLifeBO);
								intent.putExtra("applybO", applyBO);
								intent.putExtra("selname", selname);
								// Type 1 passes the product itself; the change button passes type
								// 2 with a list position instead.
								intent.putExtra("type", 1);
								startActivity(intent);
							}
					} else {
						//取消勾选主险时恢复拦截，并清除子项的勾选
						clickFilter.setIntercept(true);
						name.setTextColor(Color.BLACK);
						for (int i=0;i<childList.getChildCount();i++) {
							// Every child row must hold an R.id.isSelect checkbox. Unchecking each
							// one fires that box's own listener.
							CheckBox select = (CheckBox) childList.getChildAt(i).findViewById(R.id.isSelect);
							if (select.isChecked()){
								select.setChecked(false);
							}
						}
					}

				}
			});
		}
	}

	/**
	 * 已选择保险计划适配器
	 * 
	 */
	class ProductSelectedAdapter extends AbsViewHolderAdapter<ProductBO> {

		/**
		 * Positions start at 0, so -1 means no row is highlighted.
		 */
		private int clickTemp = -1;

		public ProductSelectedAdapter(Context context, List<ProductBO> data,
				int layoutRes) {
			super(context, data, layoutRes);
		}

		public void setClickTemp(int position) {
			clickTemp = position;
		}

		public int getClickTemp() {
			return clickTemp;
		}

		@Override
		protected void bindData(final int position, final ProductBO itemData) {
			final int pos = position;
			TextView texview1 = (TextView) getViewFromHolder(R.id.textview1);
			TextView texview2 = (TextView) getViewFromHolder(R.id.textview2);
			TextView texview3 = (TextView) getViewFromHolder(R.id.textview3);
			TextView texview4 = (TextView) getViewFromHolder(R.id.textview4);
			TextView texview5 = (TextView) getViewFromHolder(R.id.textview5);
			TextView texview6 = (TextView) getViewFromHolder(R.id.textview6);
			TextView texview7 = (TextView) getViewFromHolder(R.id.textview7);
			final String name = itemData.getName();

			texview1.setText(name);
			// getChargeYear and getCoverageYear must not be null, because equals is called on them
			// directly.
			if (itemData.getChargeYear().equals("0")) {
				texview2.setText("趸交");
			} else {
				String chargeYearUnit = "";
				// A value of 2 adds 年 and 3 adds 岁; any other value or null shows the bare number.
				// For example, "20" with 2 shows "20年".
				Integer chargeFreq = itemData.getChargeFreq();// 页面选择的交费期间
				if (chargeFreq != null) {
					if (chargeFreq == 2) {
						chargeYearUnit = "年";
					} else if (chargeFreq == 3) {
						chargeYearUnit = "岁";
					}
				}
				texview2.setText(itemData.getChargeYear() + chargeYearUnit);
			}

			if (itemData.getCoverageYear().equals("0")) {
				texview3.setText("保终身");
			} else {
				String coverageYearUnit = "";
				Integer coverageType = itemData.getCoverageType();
				if (coverageType != null) {
					if (coverageType == 2) {
						coverageYearUnit = "年";
					} else if (coverageType == 3) {
						coverageYearUnit = "岁";
					}
				}
				texview3.setText(itemData.getCoverageYear() + coverageYearUnit);
			}

			if (!StringUtils.isEmpty(itemData.getAmount())) {
				String proCode = itemData.getProCode();
				// proCode must not be null once an amount is set. For these two codes, benefit
				// levels 1 to 4 show a plan name, and other levels set no text.
				if ((proCode.equals("4001") || proCode.equals("4017"))
						&& itemData.getBenefitLevel() != null) {
					int level = itemData.getBenefitLevel();
					switch (level) {
					case 1:
						texview4.setText("计划一");
						break;
					case 2:
						texview4.setText("计划二");
						break;
					case 3:
						texview4.setText("计划三");
						break;
					case 4:
						texview4.setText("计划四");
						break;

					default:
						break;
					}
				} else {
					// "0.0" is shown as "0", and "——" is passed through because it is not a
					// number. Other amounts are grouped with one decimal, so "1234567" shows as
					// "1,234,567.0".
					if (itemData.getAmount().equals("0.0")) {
						texview4.setText("0");
					} else if (itemData.getAmount().equals("——")) {
						texview4.setText("——");
					} else {
						texview4.setText(NumberUtils.format(
								itemData.getAmount(), "#,##0.0"));
					}
				}
			}

			if (!StringUtils.isEmpty(itemData.getPremium())) {
				if (itemData.getPremium().equals("0.0")) {
					texview5.setText("0");
				} else {
					texview5.setText(NumberUtils.format(itemData.getPremium(),
							"#,##0.0"));
				}
			}

			texview6.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					// This matches the code inside the display name, not proCode.
					if (name.contains("4012")) {
						showConFirmDialog("移动端暂不支持4012产品出单!");
					} else if (name.contains("1164")) {
						showConFirmDialog("移动端暂不支持1164产品出单!");
					} else {
						Intent intent = new Intent(getActivity(),
								EinsuProductInfoActivity.class);
						intent.putExtra("applybO", applyBO);
						intent.putExtra("position", pos);
						intent.putExtra("type", 2);
						startActivity(intent);
					}
					NBSEventTraceEngine.onClickEventExit();
				}
			});

			texview7.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSEventTraceEngine.onClickEventEnter(v, this);
					if (itemData.getName().contains("4017")) {
						// socialSecurity is reset before the row is removed, using the same name
						// test as above.
						socialSecurity = 0;
					}
					deletePro(pos);
					NBSEventTraceEngine.onClickEventExit();
				}
			});
			//附加险不显示变更和删除按钮
			List<String> riders = getRiders();
			if (riders.contains(itemData.getProCode())){
				texview6.setVisibility(View.GONE);
				texview7.setVisibility(View.GONE);
			}

			//4017、4049 产品不显示变更按钮
			if(name.contains("4017")||name.contains("4049"))
			{
				texview6.setVisibility(View.GONE);
			}


			FrameLayout container = (FrameLayout) getViewFromHolder(R.id.container);
			// Every other row is set back to white so that a reused row view does not keep the
			// highlight.
			if (position == clickTemp) {
				container.setBackgroundColor(Color.parseColor("#BFE3FE"));
			} else {
				container.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}

		}

		public void addItemAndSelect(ProductBO item) {
			List<ProductBO> p = getData();
			p.add(item);
			// The appended item becomes the highlighted row. For example, adding a third item sets
			// clickTemp to 2.
			clickTemp = p.size() - 1;
			notifyDataSetChanged();
		}

		public void delete(ProductBO product) {
			List<ProductBO> p = getData();
			p.remove(product);
			// The product is also removed from selectProList, so the fragment's selection stays in
			// step with the list. Removal is by equals.
			selectProList.remove(product);
			notifyDataSetChanged();
		}

		public void delete(int position) {
			ProductBO item = this.getData().get(position);
			delete(item);
		}
	}

	/**
	 * 保额分配适配器
	 * 
	 */
	class RiskAmountAdapter extends AbsViewHolderAdapter<RiskAmountBO> {

		public RiskAmountAdapter(Context context, List<RiskAmountBO> data,
				int layoutRes) {
			super(context, data, layoutRes);
		}

		@Override
		protected void bindData(int pos, RiskAmountBO itemData) {
			LinearLayout mLlRiskAmount = (LinearLayout) getViewFromHolder(R.id.ll_risk_amount_root);
			// Rows alternate in colour: even positions are white.
			if (pos % 2 == 0) {
				mLlRiskAmount.setBackgroundResource(R.color.white);
			} else {
				mLlRiskAmount.setBackgroundResource(R.color.risk_amount);
			}
			
			TextView riskAmount1 = (TextView) getViewFromHolder(R.id.tv_risk_amount1);
			TextView riskAmount2 = (TextView) getViewFromHolder(R.id.tv_risk_amount2);
			TextView riskAmount3 = (TextView) getViewFromHolder(R.id.tv_risk_amount3);
			TextView riskAmount4 = (TextView) getViewFromHolder(R.id.tv_risk_amount4);
			TextView riskAmount5 = (TextView) getViewFromHolder(R.id.tv_risk_amount5);
			
			riskAmount1.setText(itemData.getAttributes());
			riskAmount2.setText(String.valueOf((itemData.getCurrentPolicy())));

			double history = itemData.getHistory();
			// A value of -999 is shown as an empty cell, not as a number.
			if(history == -999) {
				riskAmount3.setText("");
			} else {
				riskAmount3.setText(String.valueOf(history));
			}
			if(itemData.getTotal() == -999) {
				riskAmount4.setText("");
			} else {
				riskAmount4.setText(String.valueOf((itemData.getTotal())));
			}
			double standard = itemData.getStandard();
			if(standard == -999) {
				riskAmount5.setText("");
			} else {
				riskAmount5.setText(String.valueOf(standard));
			}
			
//			超出标准情况下当前属性的所有字体设置为红色
			if(standard != -999 && itemData.getTotal() > standard) {
				riskAmount1.setTextColor(Color.RED);
				riskAmount2.setTextColor(Color.RED);
				riskAmount3.setTextColor(Color.RED);
				riskAmount4.setTextColor(Color.RED);
				riskAmount5.setTextColor(Color.RED);
			}
		}
	}

}
