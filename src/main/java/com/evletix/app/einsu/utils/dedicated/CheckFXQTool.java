/*
 * Decides whether a policy counts as a risk case by totalling the premium its products will
 * collect and comparing the sum with 200000. isFXQ takes the product list and the first insured
 * customer from the policy detail and passes them to isFXQCom. isFXQCom uses that customer's age
 * for products with charge frequency 3.
 */
package com.evletix.app.einsu.utils.dedicated;

import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyDetailBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyProductBO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CheckFXQTool {

	/**
	 * 判断是否属于风险区
	 * 
	 * @param applyBO
	 * @return
	 */
	public static boolean isFXQ(ApplyBO applyBO) {
		ApplyDetailBO detail = applyBO.getDetail();
		// Only the first entry of the insured list supplies the birthday used for the age.
		return isFXQCom(detail.getProductList(), detail.getInsuList().get(0));
	}

	/**
	 * 判断是否属于风险区(公共部分)
	 * 
	 * @param productList
	 * @param applyCustomerBO
	 * @return
	 */
	public static boolean isFXQCom(List<ApplyProductBO> productList, ApplyCustomerBO applyCustomerBO) {
		boolean isFXQ = false;

		BigDecimal totalMoney = new BigDecimal(0);
		// A null product list never counts as a risk case; an empty list totals 0 and also returns
		// false.
		if (productList == null) {
			return isFXQ;
		}
		Date birthday = applyCustomerBO.getBirthday();
		int age = TimeUtils.getAge(birthday);
		for (int i = 0; i < productList.size(); i++) {
			ApplyProductBO applyProductBO = productList.get(i);
			int chargeFreq = applyProductBO.getChargeFreq();
			BigDecimal premium = applyProductBO.getPremium();

			int chargeYear = applyProductBO.getChargeYear();
			switch (chargeFreq) {
			// 一次性交付
			case 1:
				totalMoney = totalMoney.add(premium);
				break;
			// 缴费年数按 chargeYear 减去年龄计算
			case 3:
				// Example: premium 10000, chargeYear 60 and age 40 add 10000 × 20 = 200000.
				totalMoney = totalMoney.add(premium.multiply(new BigDecimal(chargeYear - age)));
				break;
			// 缴费年数按 chargeYear 计算
			default:
				totalMoney = totalMoney.add(premium.multiply(new BigDecimal(chargeYear)));
				break;
			}
		}
		LogUtils.i("总额:" + totalMoney.toString());
		// compareTo not returning -1 means the total is at least 200000, so a total of exactly
		// 200000 counts as a risk case.
		if (totalMoney.compareTo(new BigDecimal("200000")) != -1) {
			isFXQ = true;
		}
		LogUtils.i("TTT", "isFXQ: " + isFXQ);
		// 非风险区 isFXQ=false 风险区 isFXQ=true
		return isFXQ;
	}

}
