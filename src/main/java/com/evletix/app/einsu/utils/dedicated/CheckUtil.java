/*
 * Static validators for form input: each method takes a string (or, in checkPhoto, two ints) and
 * reports whether it fits a format, keeping no state between calls. Most compile a java.util.regex
 * pattern on each call, a few scan characters by hand or rely on Integer/Double parsing, and
 * isName chains checkName and containsEmoji into one numeric result code. checkPhoto is the one
 * method that reads shared application state, a map stored under "OrganRecordMap" in
 * BaseApplication's global data.
 */
package com.evletix.app.einsu.utils.dedicated;

import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.VerifyUtils;
import com.evletix.intserv.einsu.apply.bmodel.OrganRecordBO;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckUtil {

	public static boolean isEmpty(String str) {
		// Only null and "" count as empty; a string of spaces does not.
		return str == null || "".equals(str);
	}

	
	/**
	 * Accepts either CJK characters with the middle dot ·, or Latin letters with whitespace, · and
	 * commas, but never the two scripts mixed: "张三" and "John Smith" pass, "张三John" fails.
	 */
	public static boolean checkName(String name){  
		Pattern p = Pattern.compile("(^(?!\\s+$)[\u4e00-\u9fa5\u00b7]+$|^[A-Za-z\\s\u00b7,]+$)");            //汉字，空格，点

	    Matcher m = p.matcher(name);  
	      
	    return m.matches();

	}
	
	/**
	 * Needs one or more CJK characters, ASCII letters or digits; the empty string fails because +
	 * needs at least one.
	 */
	public static boolean checkType(String name){  
	    Pattern p = Pattern.compile("^[\u4e00-\u9fa5A-Za-z0-9]+$");            //汉字英文数字
	    Matcher m = p.matcher(name);  
	      
	    return m.matches();  
	}
	
	public static boolean checkInterval(String name){
		return name.contains("。") || name.contains("。") || name.contains(".") ||name.contains("．");
	}
	
	/**
	 * Letters, digits, CJK and ASCII or full-width parentheses are allowed; the * lets the empty
	 * string pass.
	 */
	public static boolean checkUnitName(String name){  
	    Pattern p = Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5()\uFF08\uFF09]*$|^[a-zA-Z0-9\u4e00-\u9fa5]*$");   //汉字，大小写英文和数字
	      
	    Matcher m = p.matcher(name);  
	      
	    return m.matches();
	} 
	
	/**
	 * 判断字符串是否是数字
	 * @param name
	 * @return
	 */
	public static boolean checkIsNumber(String name){  
		return name.matches("[0-9]+");
	}
	
	/**
	 * 功能：证照照片是否必拍
	 * @param customType 客户类型
	 * @param idType 证件类型
	 * @return true：必拍，false：非必拍
	 */
	public static boolean checkPhoto(int customType, int idType) {
		// The map is keyed by customer type; each record holds one photo flag per kind of ID
		// document.
		Map<Integer, OrganRecordBO> organRecordBoMap = (Map<Integer, OrganRecordBO>) BaseApplication.getInstance().getGlobalData("OrganRecordMap");
		OrganRecordBO organRecordBO = organRecordBoMap.get(customType);
		if(organRecordBO!=null){
			// Each supported idType code picks its own flag; any other code, like a customer type
			// with no record, ends at false (photo not required).
			switch (idType) {
            case 1:
                return isBiPai(organRecordBO.getIDCardRec());
            case 2:
                return isBiPai(organRecordBO.getIDSoldierRec());
            case 3:
                return isBiPai(organRecordBO.getPassportRec());
            case 4:
                return isBiPai(organRecordBO.getBirthCardRec());
            case 12:
                return isBiPai(organRecordBO.getCitizenBookRec());
            case 6:
                return isBiPai(organRecordBO.getSpecZoneCardRec());
            case 61:
                return isBiPai(organRecordBO.getForeignCardRec());
        }
		}
		return false;
	}
	
	public static boolean isBiPai(int photo) {
		// Only the value 1 means the photo must be taken; any other number means optional.
		return photo == 1;
	}	
	
	/**
	 * 验证名字,长度 3-100
	 * @param name
	 * @return
	 */
	public static int isName(String name) {
		// Codes are checked in order and the first failure wins: 1 empty, 2 byte length outside
		// 3..100, 3 rejected by checkName, 4 containsEmoji found a character, 0 when all pass;
		// e.g. "John Smith" gives 0 when its byte length is in range.
		int length = StringUtils.getStringByteLength(name);
		
		return StringUtils.isEmpty(name) ? 1 : ((length < 3) || (length > 100) ? 2 : (CheckUtil.checkName(name) ? (CheckUtil.containsEmoji(name) ? 4 : (CheckUtil.checkInterval(name) ? 5 : 0)) : (3)));
	}
	
	
	 /**
     * 判断字符串中是否含有数字
     * @param str 字符串
     * @return boolean
     */
    public static boolean isNumeric(String str){
       // Scans from the last character backwards and stops at the first digit, so "ab3" gives true
       // after one step; an empty string or one with no digits drives i below zero and gives
       // false.
       int i = str.length();
       do{
          if (i-- <= 0)
             return false;
       }while(!Character.isDigit(str.charAt(i)));
       return true;
    }
	
	/**
     * 检测是否有emoji字符
     * @param source
     * @return 含有emoji字符则返回true
     */
    public static boolean containsEmoji(String source) {
        // Checks one UTF-16 unit at a time; any unit outside the ranges accepted by
        // isEmojiCharacter, including each half of a surrogate pair, makes the result true.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }
    
    
    /**
     * 判断是否是非Emoji的普通字符
     * @param codePoint 比较的单个字符
     * @return
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // True for NUL, tab, LF, CR and the ranges 0x20–0xD7FF and 0xE000–0xFFFD; surrogate units
        // 0xD800–0xDFFF fall between these ranges and return false.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }
    

	/**
	 * 验证地址,长度 10-100
	 * @param address
	 * @return
	 */
	public static boolean isAddress(String address) {
		// Uses the count from StringUtils.getStringByteLength; both bounds are inclusive, so 10
		// and 100 pass.
		int length = StringUtils.getStringByteLength(address);
		if ((length < 10) || (length > 100)) {
			return false;
		}
		return true;
	}	
	
	
	/**
	 * 判断字符串是否为整型
	 * 
	 * @param str
	 * @return boolean
	 */
	public static boolean isInteger(String str) {
		try {
			// parseInt also rejects values outside int range, so a 10-digit "9999999999" fails;
			// null throws and is caught as false.
			Integer.parseInt(str);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 获取字符串的英文字节及中文字符个数方法
	 */
	public static int byteLength(String str) {
		// CJK characters count 2 and every other char 1: p strips CJK so the rest can be counted,
		// p1 strips the rest so CJK can be counted; "张a1" gives 2 + 1×2 = 4.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Pattern p1 = Pattern.compile("[^\u4e00-\u9fa5]");
		Matcher m = p.matcher(str);
		Matcher m1 = p1.matcher(str);

		int lengths = 0;
		if (!isEmpty(m.replaceAll(""))) {
			lengths += m.replaceAll("").length();
		}
		if (!isEmpty(m1.replaceAll(""))) {
			lengths += m1.replaceAll("").length() * 2;
		}
		return lengths;
	}

	/**
	 * 验证邮政编码
	 * 
	 * @param zipcode
	 * @return
	 */
	public static boolean isZipCode(String zipcode) {
		// Needs exactly 6 characters after trimming that parse as an int, so " 100000 " passes and
		// "10000a" fails.
		if (zipcode == null || "".equals(zipcode)
				|| zipcode.trim().length() != 6 || !CheckUtil.isInteger(zipcode.trim())) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 功能：判断字符串是不是小数
	 * @param str
	 * @return
	 */
	public static boolean isDouble(String str){
		try {
		     // Accepts whatever Double.parseDouble does, such as "3", "1e5" or "NaN"; null throws
		     // and gives false.
		     Double.parseDouble(str);
		     return true;
		} catch (Exception e) {
		     return false;
		}
	}

	/**
	 * 验证电话
	 * 
	 * @param tel
	 * @return
	 */
	public static boolean isPhone(String tel) {

		// Only digits and '-' are allowed, in any position or count; an empty string passes the
		// loop and returns true, null returns false.
		if (tel != null) {
			for (int i = 0; i < tel.length(); i++) {
				char c = tel.charAt(i);
				if ((c >= '0' && c <= '9') || c == '-') {
					continue;
				} else {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}

	}

	// 0:电话格式正确 1:电话格式错误 2:区号位数小于3 ,3:电话所有位都为同一数字 ,4:‘-’后面为少于7位
	public static int isTelPhone(String phone) {
		String tel = "(\\d{3,3}-(\\d{7,7}||\\d{8,8})||\\d{4,4}-(\\d{7,7}||\\d{8,8}))";
		// With matches() the whole segment must be one digit repeated, e.g. "8888888".
		String regex = "(\\d)\\1+?";
		Pattern pattern = Pattern.compile(tel);
		// split[1] is only the text between the first and a second '-', if any.
		String[] split = phone.split("-");
		String num = split[0];
		if (num.length() >= 3) {
			if (split.length < 2) {
				return 4;
			}
			if (split[1].length() < 7) {
				return 4;
			}
		} else {
			return 2;
		}
		if (split[1].matches(regex)) {
			return 3;
		}
		if (!pattern.matcher(phone).matches()) {
			return 1;
		}
		return 0;
	}
	

	/**
	 * 验证手机号码
	 * 
	 * @param mobile
	 * @return
	 */
	public static boolean isMobile(String mobile) {
		// Eleven digits: one of the listed three-digit prefixes (13x, 14x, 15x, 18x, 170, 173,
		// 175–178) plus 8 more; "13800000000" passes, "17400000000" fails.
		Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(14[0-9])|(18[0-9])|170|173|(17[5-8]))\\d{8}$");

		Matcher m = p.matcher(mobile);

		return m.matches();
	}
	/**
	 * 验证手机号码
	 * @Title: checkMobileWS 
	 * @param mobile
	 * @return
	 */
	public static boolean checkMobileWS(String mobile) {
		// Checks length only, so any 11 characters pass, digits or not.
		return mobile.length() == 11;
	}

	/**
	 * 验证电子邮件
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		// Local part of letters, digits, _ - and .; the domain is dotted labels or a bracketed
		// three-octet IPv4 prefix, ending in a 2–4 letter or 1–3 digit label and an optional ']'.
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 功能：验证字符串
	 * @param email
	 * @return
	 */
	public static boolean isSalesCode(String email) {
		//代理人代码：字母、数字或下划线，最多50位
		String str = "^[\\w]{0,50}$";
		// \w here is ASCII letters, digits and underscore, and {0,50} lets the empty string pass.
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}
	
	
	/**
	 * 功能：验证保单号
	 * @param policyCode
	 * @return true：是 false：否
	 */
	public static boolean isPolicyCode(String policyCode) {
		return true;
	}
	
	/**
	 * 功能：验证卡号
	 * @param cardCode
	 * @return true：是 false：否
	 */
	public static boolean isCardCode(String cardCode) {
		return true;
	}
	
	/**
	 * 功能：验证车牌
	 * @param type
	 * @return true：是 false：否
	 */
	public static boolean isCarType(String type) {
		// At most 4 ASCII letters or digits; an empty string passes.
		if (type.length() > 4) {
			return false;
		}	
		for(int i=0;i<type.length();i++){
			char c = type.charAt(i);
			boolean falg = ((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')) || ((c >= '0') && (c <= '9'));
			if(!falg){
				return false;
			}
		}
		return true;
	}

	public static boolean isDoor(String door) {
		// True only when the length is at least 5 and some char is not an ASCII digit: "12345"
		// gives false, "A12" gives false (too short), "12号楼101" gives true.
		boolean b = false;
		for (int i = 0; i < door.length(); i++) {
			char c = door.charAt(i);
			if (!(c >= '0' && c <= '9')) {
				b = true;
			}
		}
		if (door.length() < 5) {
			b = false;
		}
		return b;
	}
	public static boolean limitByteLength(String name) {
	    LogUtils.i("name" +"Length"+name.getBytes().length);
		// getBytes uses the platform default charset (UTF-8 on Android), so a single CJK character
		// (3 bytes) passes while "ab" (2 bytes) fails.
		return name.getBytes().length >= 3;
	}
	/**
	 * 将字符串中的空格去掉
	 * @param context
	 * @return
	 */
	public static String trim(String context){
		// temp drops spaces everywhere, including the full-width space, then trims the ends.
		String temp = context.replaceAll(" ", "").replaceAll(" ", "").replaceAll("　","").trim();
		String result= "";
		// Text of only Latin letters and · keeps its inner spaces: "  John Smith " becomes "John
		// Smith", while "张 三" becomes "张三".
		boolean falg=isLetter(temp);
		if(falg){
			result=context.trim();
		}else{
			result=temp;
		}
		return result;
	}
	/**
	 * 判断包含的字符是否都是字母或·
	 * @param context
	 * @return
	 */
	public static boolean isLetter(String context){
		// {0,} lets the empty string match, so trim keeps the original text trimmed when nothing
		// is left after stripping.
		String eL = "[a-zA-Z\\·]{0,}";
		Pattern p = Pattern.compile(eL);
		  Matcher m = p.matcher(context);
		  return m.matches();
	}
	/**
	 * 是否含有英文和汉字
	 * 
	 * @param context
	 * @return
	 */

	public static boolean isLetterAndChinese(String context) {

		Pattern Chinese = Pattern.compile("[\u4e00-\u9fa5]");

		Pattern English = Pattern.compile("[a-zA-Z]");

		int temp = 0;

		boolean b1 = false;

		boolean b2 = false;

		for (int i = 0; i < context.length(); i++) {

			// temp always equals i here, so p is just the single character at i.
			String p = context.substring(temp, i + 1);

			if (Chinese.matcher(p).matches()) {

				b1 = true;
			}
			if (English.matcher(p).matches()) {

				b2 = true;
			}
			temp = i + 1;
		}
		// True only when both a CJK character and an ASCII letter occur somewhere; an empty string
		// gives false.
		return (b1 && b2);
	}
	/**
	 * Same single-character scan as isLetterAndChinese, but the second pattern tests ASCII digits:
	 * "3号" gives true, "三号" gives false.
	 */
	public static boolean isNumAndChinese(String context) {

		Pattern Chinese = Pattern.compile("[\u4e00-\u9fa5]");

		Pattern English = Pattern.compile("[0-9]");

		int temp = 0;

		boolean b1 = false;

		boolean b2 = false;

		for (int i = 0; i < context.length(); i++) {

			String p = context.substring(temp, i + 1);

			if (Chinese.matcher(p).matches()) {

				b1 = true;
			}
			if (English.matcher(p).matches()) {

				b2 = true;
			}
			temp = i + 1;
		}
		return (b1 && b2);
	}

    /**
     * 功能：银行授权码验证
     * @param amountCode 待验证字符串
     * @return true：验证成功 false：验证失败
     */
    public static boolean isBankAmountCode(String amountCode) {
        // && short-circuits, so the length checks run only after VerifyUtils.isNumber accepts; 10
        // and 20 are both allowed.
        return VerifyUtils.isNumber(amountCode) && amountCode.length()>=10 && amountCode.length()<=20;
    }
}
