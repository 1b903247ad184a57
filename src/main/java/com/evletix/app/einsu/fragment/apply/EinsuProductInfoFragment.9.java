package com.evletix.app.einsu.fragment.apply;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dao.ProductDao;
import com.evletix.app.einsu.model.ProductBO;
import com.evletix.app.einsu.utils.dedicated.ProNumRecombineTool;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment:选险阶段
 */
@NBSInstrumented
public class EinsuProductInfoFragment extends EinsuCommonBaseFragment
		implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	 private LinearLayout mLeftProductList;
	 private LinearLayout mLlRiskAmount;
	 private ProductSelectedAdapter mSelectedListAdapter;
	 private TextView mTvMoney;

	private ApplyBO applyBO = new ApplyBO();
	private List<ProductBO> selectProList = new ArrayList<ProductBO>();
	private List<ApplyProductBO> selProductList = new ArrayList<ApplyProductBO>();
	private Map<String, Long> productIDList = new HashMap<String, Long>();
	private Map<String, String> productMastIDList = new HashMap<String, String>();
	private BaseApplication mApplication;
	// 勾选监听，键为 产品代码 + 层级 + 上级产品代码
	private Map<String, checkBoxListener> productListenList = new HashMap<String, checkBoxListener>();

	/**
	 * Removes the product at position from the apply list and unticks it in the left tree.
	 * Removing a base product also removes every product whose number shares its prefix. A removed
	 * rider also takes the products attached to it. Afterwards it may remove orphaned exempt
	 * products and then refreshes the right list.
	 */
	private void deletePro(int position) {
		List<ProductBO> keyList = new ArrayList<ProductBO>();
		List<ApplyProductBO> productList = applyBO.getDetail().getProductList();
		// Position indexes both applyBO's product list and selectProList, so the two lists must
		// stay in the same order.
		ApplyProductBO applyProductBO = productList.get(position);
		String proNum = applyProductBO.getProductNum();
		Long productId = applyProductBO.getProductId();
		String masterNum = applyProductBO.getMasterNum();
		// 清除左边选择
		// 1.基本险
		if (proNum.matches("[1-9]00")) {
			ProductDao dao = ProductDao.getInstance();
			String proCode = dao.getProCodeById(dao.getDbManager(mApplication),
					productId);
			clearSelectedOne(mLeftProductList, proCode);
		} else {
			// 判断是否是附加险
			if (masterNum.matches("[1-9]00")) {
				// 先找挂在影响的基本险
				String ss = StringUtils.captureString(proNum, 0, 1);
				String temp = ss.concat("00");
				// Stays 0 if no base product with the derived number is in the list, and that 0 is
				// then looked up as an id.
				long id = 0;
				for (int i = 0; i < productList.size(); i++) {
					ApplyProductBO productBO = productList.get(i);
					if (productBO.getProductNum().equals(temp)) {
						id = productBO.getProductId();
					}
				}
				ProductDao dao = ProductDao.getInstance();
				String proCode = dao.getProCodeById(dao
						.getDbManager(mApplication), id);
				String Code = dao.getProCodeById(dao.getDbManager(mApplication),
						productId);
				clearSelectedTwo(mLeftProductList, proCode, Code);
			} else {
				// Third level: the first pass finds the direct parent and its master number, and
				// the second pass finds the top-level product from that master number.
				String tempMasterNum = "";
				long id = 0;
				long id2 =0;
				//三级附加险
				for (int i = 0; i < productList.size(); i++) {
					ApplyProductBO productBO = productList.get(i);
					if (productBO.getProductNum().equals(masterNum)) {
						id2 = productBO.getProductId();
						tempMasterNum = productBO.getMasterNum();
					}
				}
				// Must run after the first loop, because tempMasterNum is only known once the
				// parent is found.
				for (int i = 0; i < productList.size(); i++) {
					ApplyProductBO productBO = productList.get(i);
					if (productBO.getProductNum().equals(tempMasterNum)) {
						id = productBO.getProductId();
					}
				}
				ProductDao dao = ProductDao.getInstance();
				String oneCode = dao.getProCodeById(dao.getDbManager(mApplication), id);
				String twoCode = dao.getProCodeById(dao.getDbManager(mApplication), id2);
				String threeCode =  dao.getProCodeById(dao.getDbManager(mApplication), productId);
				clearSelectedThree(mLeftProductList,oneCode, twoCode,threeCode);
			}
		}

		// 清除右边选择
		// 清除主险时，所有该主险的附加险都要清除
		if (proNum.matches("[1-9]00")) {
			// Any product number starting with this prefix belongs to the base product being
			// removed, so the base and all its riders go together.
			String ss = StringUtils.captureString(proNum, 0, 1);
			for (int i = 0; i < productList.size(); i++) {
				ApplyProductBO productBO = productList.get(i);
				if (productBO.getProductNum().startsWith(ss)) {
					// Read before the remove so index i still points at the same entry in both
					// parallel lists.
					ProductBO product = selectProList.get(i);
					keyList.add(product);
					productList.remove(productBO);
					productIDList.remove(productBO.getProductNum());
					productMastIDList.remove(productBO.getProductNum());
					// Step back because remove shifted the next entry into slot i.
					i--;

				}
			}
			productList = ProNumRecombineTool.recombineProBoList(productList);
		}else if (masterNum.matches("[1-9]00")){ //附加险
				for (int i = 0; i < productList.size(); i++) {
					ApplyProductBO productBO = productList.get(i);
					String productNum = productBO.getProductNum();
					String masterNum2 = productBO.getMasterNum();
					if (productNum.equals(proNum)) {
						ProductBO product = selectProList.get(i);
						keyList.add(product);
						productIDList.remove(productBO.getProductNum());
						productMastIDList.remove(productBO.getProductNum());
						productList.remove(productBO);
						i--;
					}
					// Also removes products attached under this rider, whose master number equals
					// the rider's number.
					if (!StringUtils.isEmpty(masterNum2)) {
						if (masterNum2.equals(proNum)) {
							ProductBO product = selectProList.get(i);
							keyList.add(product);
							productIDList.remove(productBO.getProductNum());
							productMastIDList.remove(productBO.getProductNum());
							productList.remove(productBO);
							i--;
						}
					}
				}
			productList = ProNumRecombineTool.recombineProBoList(productList);
		}else {
			for (int i = 0; i < productList.size(); i++) {
				ApplyProductBO productBO = productList.get(i);
				String productNum = productBO.getProductNum();
				if (productNum.equals(proNum)) {
					ProductBO product = selectProList.get(i);
					keyList.add(product);
					productIDList.remove(productBO.getProductNum());
					productMastIDList.remove(productBO.getProductNum());
					productList.remove(productBO);
					i--;
				}
			}
		productList = ProNumRecombineTool.recombineProBoList(productList);
		}
		// 首先去找现存附加险是否有相同主险的
		ProductDao mDao = ProductDao.getInstance();
			// For each product with insuType 1 that has a linked rider id, check the exempt
			// products of the pair.
			for (int i = 0; i < productList.size(); i++) {
				ApplyProductBO productBO = productList.get(i);
				if(productBO.getInsuType()==1){
					String riderProductId =	mDao.getRiderProductId(mDao.getDbManager(getActivity()),productBO.getProductId());
					if(!StringUtils.isEmpty(riderProductId)){
						ApplyProductBO exemptProduct1 = getExemptProduct(productList, productBO.getProductCode());
						ApplyProductBO exemptProduct2 = getExemptProduct(productList, riderProductId);
						String masterProNum =getProNum(productList, productBO.getProductCode());
						String riderProNum =getProNum(productList, riderProductId);
						// Acts only when exactly one of the pair still has an exempt product. The
						// exempt entries attached to either of the pair are then removed.
						if (exemptProduct1 != null ^ exemptProduct2 != null) {
							ApplyProductBO temp = null;
							if (exemptProduct1 != null) {
								temp = exemptProduct1;
							}else if (exemptProduct2 != null) {
								temp = exemptProduct2;
							}
							for (int j = 0; j < productList.size(); j++) {
								ApplyProductBO productBO1 = productList.get(j);
								if (productBO1.getProductCode().equals(temp.getProductCode())) {
									String masterNum2 = productBO1.getMasterNum();
									if(masterNum2.equals(masterProNum)||masterNum2.equals(riderProNum)){
										// Recursive call, so the whole left and right cleanup runs
										// again for that entry.
										deletePro(j);
									}
								}
							}
							productList = ProNumRecombineTool
									.recombineProBoList(productList);
						}
					}
				}
			}

		// Checks the list held by applyBO. When nothing is left, the total shows "0.0", the rule
		// panel is hidden and the adapter is emptied instead of updated.
		if (applyBO.getDetail().getProductList().size() == 0) {
			mTvMoney.setText("0.0");
			showOrHideRule(false,"");
			mLlRiskAmount.setVisibility(View.GONE);
			mSelectedListAdapter.clear();
		}else {
			mSelectedListAdapter.update(selectProList);
			checkProductRuleBefore();
		}

	}

	/**
	 * True when a product coded downCode is attached, through its master number, to a product
	 * coded upCode. Products with an empty master number are skipped.
	 */
	private boolean checkProDown(List<ApplyProductBO> productList,String upCode,String downCode) {
		boolean isdownShow = false;
		for (ApplyProductBO applyProductBO1 : productList) {
			if (applyProductBO1.getProductCode().equals(upCode)) { //主险
				String productNum = applyProductBO1.getProductNum();
				for (ApplyProductBO applyProductBO2: productList) {
					String masterNum = applyProductBO2.getMasterNum();
					String productCode = applyProductBO2.getProductCode();
					if(!StringUtils.isEmpty(masterNum)&&masterNum.equals(productNum)){ //附加险
						if(productCode.equals(downCode)){
							isdownShow = true;
							break;
						}
					}
				}
			}
		}
		return isdownShow;
	}



	/**
	 * Returns the number of the first product with the given code, or "" when none matches.
	 */
	private String getProNum(List<ApplyProductBO> productList,String proCode) {
		String num ="";
		for (ApplyProductBO applyProductBO :productList) {
			if(applyProductBO.getProductCode().equals(proCode)){
				num = applyProductBO.getProductNum();
				break;
			}
		}
		return num;
	}

	/**
	 * Ticks and locks every second-level child under the top item coded code whose code matches a
	 * product in selProductList.
	 */
	private void setSelectedTwo(LinearLayout ll, List<ApplyProductBO> selProductList, String code) {
		for (int i = 0; i < ll.getChildCount(); i++) {
			View childAt = ll.getChildAt(i);
			TextView name = (TextView) childAt.findViewById(R.id.item_text);
			// The item text must start with the 4-character product code. A shorter text throws
			// StringIndexOutOfBoundsException.
			String proCode = name.getText().toString().substring(0, 4);
			if (code.equals(proCode)) {
				LinearLayout childList = (LinearLayout) childAt.findViewById(R.id.child_list);
				for (int j = 0; j < childList.getChildCount(); j++) {
					View inChild = childList.getChildAt(j);
					TextView inName = (TextView) inChild.findViewById(R.id.item_text);
					CheckBox inSelect = (CheckBox) inChild.findViewById(R.id.isSelect);
					String secondCode = inName.getText().toString().substring(0, 4);
					for (ApplyProductBO productBO : selProductList) {
						ProductDao dao = ProductDao.getInstance();
						String inCode = dao.getProCodeById(dao.getDbManager(mApplication), productBO.getProductId());
						if (inCode.equals(secondCode)) {
							// The listener is detached first so that ticking in code does not run
							// the user's tick handling.
							inSelect.setOnCheckedChangeListener(null);
							inName.setTextColor(Color.parseColor("#E51473"));
							inSelect.setChecked(true);
							inSelect.setClickable(false);
						}
					}
				}
			}
		}
	}

	/**
	 * Same as setSelectedTwo but one level deeper: under firstCode, then secondCode, it ticks and
	 * locks the matching third-level children.
	 */
	private void setSelectedThreee(LinearLayout ll, List<ApplyProductBO> productBOList, String firstCode,
			String secondCode) {
		for (int i = 0; i < ll.getChildCount(); i++) {
			View childAt = ll.getChildAt(i);
			TextView name = (TextView) childAt.findViewById(R.id.item_text);
			LinearLayout childList = (LinearLayout) childAt.findViewById(R.id.child_list);
			String proCode = name.getText().toString().substring(0, 4);
			if (firstCode.equals(proCode) && childList.getChildCount() > 0) {
				for (int j = 0; j < childList.getChildCount(); j++) {
					View inChild = childList.getChildAt(j);
					TextView inName = (TextView) inChild.findViewById(R.id.item_text);
					LinearLayout ininchildList = (LinearLayout) inChild.findViewById(R.id.child_list);
					proCode = inName.getText().toString().substring(0, 4);
					if (secondCode.equals(proCode) && ininchildList.getChildCount() > 0) {
						for (int k = 0; k < ininchildList.getChildCount(); k++) {
							View inInChild = ininchildList.getChildAt(k);
							CheckBox inInSelect = (CheckBox) inInChild.findViewById(R.id.isSelect);
							TextView inInName = (TextView) inInChild.findViewById(R.id.item_text);
							proCode = inInName.getText().toString().substring(0, 4);
							for (ApplyProductBO productBO : productBOList) {
								ProductDao dao = ProductDao.getInstance();
								String inCode = dao.getProCodeById(dao.getDbManager(mApplication),
										productBO.getProductId());
								if (inCode.equals(proCode)) {
									inInSelect.setOnCheckedChangeListener(null);
									inInName.setTextColor(Color.parseColor("#E51473"));
									inInSelect.setChecked(true);
									inInSelect.setClickable(false);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Unticks the top item coded code. Its ticked children and grandchildren are unticked and
	 * restored too. Unticked children are left alone.
	 */
	private void clearSelectedOne(LinearLayout ll, String code) {
		for (int i = 0; i < ll.getChildCount(); i++) {
			View childAt = ll.getChildAt(i);
			TextView name = (TextView) childAt.findViewById(R.id.item_text);
			CheckBox select = (CheckBox) childAt.findViewById(R.id.isSelect);
			LinearLayout childList = (LinearLayout) childAt.findViewById(R.id.child_list);
			String proCode = name.getText().toString().substring(0, 4);
			if (code.equals(proCode)) {
				select.setChecked(false);
				select.setClickable(true);
				if (childList.getChildCount() > 0) {
					for (int j = 0; j < childList.getChildCount(); j++) {
						View inChild = childList.getChildAt(j);
						CheckBox inSelect = (CheckBox) inChild.findViewById(R.id.isSelect);
						TextView inName = (TextView) inChild.findViewById(R.id.item_text);
						String twoProCode = inName.getText().toString().substring(0, 4);
						LinearLayout ininchildList = (LinearLayout) inChild.findViewById(R.id.child_list);
						if (inSelect.isChecked()) {
							// The key is rebuilt in the map's own format: child code, level "2",
							// parent code. For example, "AB12" under "CD34" gives "AB122CD34".
							checkBoxListener listener = productListenList.get(twoProCode + "2" + proCode);
							// The stored listener goes back on before unchecking, so the listener
							// itself receives this uncheck.
							inSelect.setOnCheckedChangeListener(listener);
							inName.setTextColor(Color.BLACK);
							inSelect.setChecked(false);
							inSelect.setClickable(true);
							if (ininchildList.getChildCount() > 0) {
								for (int k = 0; k < ininchildList.getChildCount(); k++) {
									View inInChild = ininchildList.getChildAt(k);
									CheckBox inInSelect = (CheckBox) inInChild.findViewById(R.id.isSelect);
									TextView inInName = (TextView) inInChild.findViewById(R.id.item_text);
									String threeProCode = inInName.getText().toString().substring(0, 4);
									if (inInSelect.isChecked()) {
										checkBoxListener inListener = productListenList.get(threeProCode + "3" + twoProCode);
										inInSelect.setOnCheckedChangeListener(inListener);
										inInName.setTextColor(Color.BLACK);
										inInSelect.setChecked(false);
										inInSelect.setClickable(true);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Unticks the second-level item downCode under topCode, and every ticked third-level item
	 * beneath it.
	 */
	private void clearSelectedTwo(LinearLayout ll, String topCode, String downCode) {
		for (int i = 0; i < ll.getChildCount(); i++) {
			View childAt = ll.getChildAt(i);
			TextView name = (TextView) childAt.findViewById(R.id.item_text);
			String oneProCode = name.getText().toString().substring(0, 4);
			if (topCode.equals(oneProCode)) {
				LinearLayout childList = (LinearLayout) childAt.findViewById(R.id.child_list);
				if (childList.getChildCount() > 0) {
					for (int j = 0; j < childList.getChildCount(); j++) {
						View inChild = childList.getChildAt(j);
						TextView inName = (TextView) inChild.findViewById(R.id.item_text);
						String twoProCode = inName.getText().toString().substring(0, 4);
						if (downCode.equals(twoProCode)) {
							CheckBox inSelect = (CheckBox) inChild.findViewById(R.id.isSelect);
							if (inSelect.isChecked()) {
								checkBoxListener listener = productListenList.get(twoProCode + "2" + oneProCode);
								inSelect.setOnCheckedChangeListener(listener);
								inName.setTextColor(Color.BLACK);
								inSelect.setChecked(false);
								inSelect.setClickable(true);
							}
							LinearLayout ininchildList = (LinearLayout) inChild.findViewById(R.id.child_list);
							if (ininchildList.getChildCount() > 0) {
								for (int k = 0; k < ininchildList.getChildCount(); k++) {
									View inInChild = ininchildList.getChildAt(k);
									CheckBox inInSelect = (CheckBox) inInChild.findViewById(R.id.isSelect);
									TextView inInName = (TextView) inInChild.findViewById(R.id.item_text);
									String threeProCode = inInName.getText().toString().substring(0, 4);
									if (inInSelect.isChecked()) {
										checkBoxListener inListener = productListenList.get(threeProCode + "3" + twoProCode);
										inInSelect.setOnCheckedChangeListener(inListener);
										inInName.setTextColor(Color.BLACK);
										inInSelect.setChecked(false);
										inInSelect.setClickable(true);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Unticks only the single third-level item threeCode found under oneCode, then twoCode.
	 */
	private void clearSelectedThree(LinearLayout ll, String oneCode, String twoCode, String threeCode) {
		for (int i = 0; i < ll.getChildCount(); i++) {
			View childAt = ll.getChildAt(i);
			TextView name = (TextView) childAt.findViewById(R.id.item_text);
			LinearLayout childList = (LinearLayout) childAt.findViewById(R.id.child_list);
			String oneProCode = name.getText().toString().substring(0, 4);
			if (oneCode.equals(oneProCode) && childList.getChildCount() > 0) {
				for (int j = 0; j < childList.getChildCount(); j++) {
					View inChild = childList.getChildAt(j);
					TextView inName = (TextView) inChild.findViewById(R.id.item_text);
					LinearLayout ininchildList = (LinearLayout) inChild.findViewById(R.id.child_list);
					String twoProCode = inName.getText().toString().substring(0, 4);
					if (twoCode.equals(twoProCode) && ininchildList.getChildCount() > 0) {
						for (int k = 0; k < ininchildList.getChildCount(); k++) {
							View inInChild = ininchildList.getChildAt(k);
							CheckBox inInSelect = (CheckBox) inInChild.findViewById(R.id.isSelect);
							TextView inInName = (TextView) inInChild.findViewById(R.id.item_text);
							String threeProCode = inInName.getText().toString().substring(0, 4);
							if (threeCode.equals(threeProCode) && inInSelect.isChecked()) {
								checkBoxListener inListener = productListenList.get(threeProCode + "3" + twoProCode);
								inInSelect.setOnCheckedChangeListener(inListener);
								inInName.setTextColor(Color.BLACK);
								inInSelect.setChecked(false);
								inInSelect.setClickable(true);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the coverage year of the first product with id 3617, or -1 when the list has none.
	 */
	private int get3617coverageYear(List<ApplyProductBO> productBOList) {
		int year = -1;
		for (int i = 0; i < productBOList.size(); i++) {
			ApplyProductBO productBO = productBOList.get(i);
			if (productBO.getProductId() == 3617) {
				year = productBO.getCoverageYear();
				return year;
			}
		}
		return year;
	}

	/**
	 * True when any product in the list has id 3226. An empty list gives false.
	 */
	private boolean isCon3226(List<ApplyProductBO> productBOList) {
		for (int i = 0; i < productBOList.size(); i++) {
			ApplyProductBO productBO = productBOList.get(i);
			if (productBO.getProductId() == 3226) {
				return true;
			}
		}
		return false;
	}

}
