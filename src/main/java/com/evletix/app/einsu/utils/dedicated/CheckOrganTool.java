/*
 * Gets a first-level organisation id from an issuing-organisation code and keeps known first-level
 * ids as three-character constants in the same form.
 */
package com.evletix.app.einsu.utils.dedicated;

public class CheckOrganTool {
	//成都
	public static final String FIRST_ORGAN_ID_SI_CHUAN = "104";
	//天津
	public static final String FIRST_ORGRAN_ID_TIAN_JIN = "117";
	//湖北
	public static final String FIRST_ORGRAN_ID_HU_BEI = "118";
	//深圳
	public static final String FIRST_ORGRAN_ID_SHEN_ZHEN = "112";
	//山西
	public static final String FIRST_ORGRAN_ID_SHAN_XI = "127";
	//重庆
	public static final String FIRST_ORGRAN_ID_CHONG_QING = "124";
	//湖南
	public static final String FIRST_ORGRAN_ID_HU_NAN = "125";
	//广西
	public static final String FIRST_ORGRAN_ID_GUANG_XI = "130";

	//山东
	public static final String FIRST_ORGAN_ID_SHAN_DONG = "108";


	/**
	 * 根据出单机构的code获取一级机构的id
	 * @param organCode
	 * @return
	 */

	public static String getFirstOrganId(String organCode) {
		// A null code, or one shorter than three characters, throws inside the try and gives null.
		// For example, "1040101" gives "104", which equals FIRST_ORGAN_ID_SI_CHUAN.
		String organId = null;
		try {
			organId = organCode.substring(0,3);
		}catch (Exception e){
			organId = null;
		}
		return  organId;
	}

}
