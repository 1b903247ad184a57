/*
 * Matches province, city and district names against region data loaded from DataBaseLoader,
 * turning names into list positions and returning the child lists under them. The constructor
 * loads both the nested region tree and a flat province list. A province's position in the flat
 * list is then used directly as its index into the tree, so both lists must share one order.
 * Lookups walk the tree from province to city to district through getCerList.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.content.Context;
import android.util.Log;

import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.model.CertificateBO;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区匹配
 */
public class ProvinceCityAreaTool {
	private List<CertificateBO> areaList;
	private List<CertificateBO> strProvinceBO = new ArrayList<CertificateBO>();
	/**
	 * proIndex is written by searchCityPos and getAllCityListByProName, and cityIndex by
	 * getAllAreaListByProCityName; getAllAreaListByProCityName reads back the proIndex that
	 * searchCityPos set just before.
	 */
	private int proIndex = -1, cityIndex = -1;
	private Context mContext;
	AddressBO addressBO = new AddressBO();
	
	public ProvinceCityAreaTool(Context context) {
		mContext = context;
		areaList = DataBaseLoader.getAllAreaBO();//所有城市地区BO
		strProvinceBO = getAllProvinceList();//所有省份BO
	}
	
	public List<String> boToString(List<CertificateBO> listBo){
		List<String> stringList = new ArrayList<String>();
        if(null != listBo){
        	for (int i = 0; i < listBo.size(); i++) {
				CertificateBO certificate = listBo.get(i);
				stringList.add(certificate.getName());
			}
        }
        
		return stringList;
	}
	
	/**
	 * process all province
	 * @return list of province
	 */
	public List<CertificateBO> getAllProvinceList() {
		List<CertificateBO> allProvince = DataBaseLoader.getAllPro();
		return allProvince;
	}

	/**
	 * 根据省份名称找到省份位置 取大循环的索引值
	 * 
	 * @param provinceName
	 *            自己选择的省份
	 * @return 省份索引值，未找到返回-1
	 */
	public int searchProvincePos(String provinceName) {
		for (int i = 0; i < strProvinceBO.size(); i++) {
			String string = strProvinceBO.get(i).getName();
			
			// provinceName must not be null, since equals is called on it; the first exact match
			// wins.
			if (provinceName.equals(string)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 根据省份和城市名称找到城市的位置
	 * 
	 * @param proListStr
	 *            省份
	 * @param cityListStr
	 *            市
	 * @return 相匹配的城市索引值，未找到返回-1
	 */
	public int searchCityPos(String proListStr, String cityListStr) {
		proIndex = searchProvincePos(proListStr);
		
		if (proIndex != -1) {
			// The index returned below is a position within this one province's city list, not in
			// any list spanning all cities.
			List<CertificateBO> cityObj = areaList.get(proIndex).getCerList();
			
			for (int i = 0; i < cityObj.size(); i++) {
				if (cityListStr.equals(cityObj.get(i).getName())) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 获取省份下的所有城市
	 * @param proListStr 
	 */
	public List<CertificateBO> getAllCityListByProName(String proListStr){
		proIndex = searchProvincePos(proListStr);
		// An unknown province gives -1 here, and get(-1) throws, with nothing to catch it.
		List<CertificateBO> cityObj = areaList.get(proIndex).getCerList();
		return cityObj;
	}
	
	/**
	 * 根据省份得到第一个城市及其第一个地区
	 * @return 城市名称和地区名称
	 */
	public String[] getTheFirstCityAreaByProName(String proListStr){
		String cityAreaName[] = new String[2];
		int pro = searchProvincePos(proListStr);
		
		// Needs the province to exist and to hold at least one city with at least one district,
		// else these get calls throw.
		cityAreaName[0] = areaList.get(pro).getCerList().get(0).getName();
		cityAreaName[1] = areaList.get(pro).getCerList().get(0).getCerList().get(0).getName();
		return cityAreaName;
	}
	
	/**
	 * 获取省份和城市下的所有地区
	 * @param cityListStr
	 * @return 所有地区的集合
	 */
	public List<CertificateBO> getAllAreaListByProCityName(String proListStr,String cityListStr){
		cityIndex = searchCityPos(proListStr, cityListStr);
		List<CertificateBO> areaObj = null;
		try {
			// Uses proIndex as set inside searchCityPos. If either name was not found, an index is
			// -1, the get throws, and the method logs it and returns null.
			areaObj = areaList.get(proIndex).getCerList().get(cityIndex).getCerList();
		} catch (Exception e) {
			Log.e("szyj", e.toString());
		}		
		return areaObj;
	}

	public List<CertificateBO> getAreaList() {
		return areaList;
	}

	public void setAreaList(List<CertificateBO> areaList) {
		this.areaList = areaList;
	}

	public List<CertificateBO> getStrProvinceBO() {
		return strProvinceBO;
	}

	public void setStrProvinceBO(List<CertificateBO> strProvinceBO) {
		this.strProvinceBO = strProvinceBO;
	}	
}
