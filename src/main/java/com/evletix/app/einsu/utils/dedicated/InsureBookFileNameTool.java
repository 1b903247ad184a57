/*
 * Builds the image file name of the insurance hint book from the agent's organ id and the current
 * policy type. The name is "insure_tip_book", then a region suffix, then a period suffix, then
 * ".png". For example, first organ id "112" with policy type 3 gives
 * "insure_tip_book_shenzhen_15_day.png".
 */
package com.evletix.app.einsu.utils.dedicated;

import com.evletix.app.einsu.utils.generic.LogUtils;

/**
 * 关于人身者投保提示书，文件名称 获取
 */
public class InsureBookFileNameTool {
	
	/**
	 * 人身者投保提示书文件名
	 * @return
	 */
	public static String getFileName(String organId) {
		
		String fnOrganPart = ""; // 文件名中代表机构的部分
		// If `getFirstOrganId` returns null, the region part stays empty. Any other id outside the
		// six listed codes becomes "_others".
		String subOranId = CheckOrganTool.getFirstOrganId(organId);
		if (subOranId != null) {
			if (subOranId.equals("108")) {
				fnOrganPart = "_shandong";
			} else if (subOranId.equals("112")) {
				fnOrganPart = "_shenzhen";
			} else if (subOranId.equals("127")) {
				fnOrganPart = "_shanxi";
			} else if (subOranId.equals("118")) {
				fnOrganPart = "_hubei";
			} else if (subOranId.equals("124")) {
				fnOrganPart = "_chongqing";
			} else if (subOranId.equals("104")) {
				fnOrganPart = "_sichuan";
			} else {
				fnOrganPart = "_others";
			}
		}
		

		String fnXZPart = ""; // 文件名中代表险种的部分
		// Policy type 3 adds "_15_day" and type 1 adds "_10_day"; every other type adds nothing.
		int xz = Policy.getPolicyType();
		if (xz == 3) {
			fnXZPart = "_15_day";
		} else if (xz == 1) {
			fnXZPart = "_10_day";
		}
		
		StringBuilder sbFileName = new StringBuilder();
		sbFileName.append("insure_tip_book").append(fnOrganPart).append(fnXZPart).append(".png");
		
		LogUtils.i("TTT", "insureTipBook fileName: " + sbFileName.toString());
		return sbFileName.toString();
	}
}
