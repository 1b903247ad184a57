/*
 * Static checks and parsers for identity document numbers. They cover the 18-character resident ID
 * checksum, birthday and gender taken from it, and foreigner IDs, passports, permits and birth
 * certificates. The class also has date helpers for certificate validity and small case
 * conversions. `checkCardNum` picks a validator by numeric card type. Most methods use their
 * argument without a null check, so null input throws instead of returning false.
 */
package com.evletix.app.einsu.utils.dedicated;

import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.TimeUtils;
import com.evletix.app.einsu.utils.generic.VerifyUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public final class IDUtils {

	private IDUtils() {}
	
	/**
	 * 校验身份证号是否合法
	 * @param cid
	 * @return
	 */
	public static boolean checkIdCard(String cid) {
		boolean result = false;
		/** 第18位数字校验码的计算公式方法
			（1）十七位数字本体码加权求和公式
			S = Sum(Ai * Wi), i = 0, ... , 16，先对前17位数字的权求和
			Ai:表示第i位置上的身份证号码数字值，
			注：身份证号上的数字是从0开始编号的：第17位上的数字是校验码，不参与计算
	
			Wi:表示第i位置上的加权因子，其各位对应的值依次为： 7 9 10 5 8 4 2 1 6 3 7 9 10 5 8 4 2
	
			（2）计算模
			Y = mod(S, 11)  一旦确定了模值，第18位校验码也就可以确定了 
	
			（3）通过模得到对应的校验码
			Y:表示计算出来的模值，其对应的校验码为 1 0 X 9 8 7 6 5 4 3 2
		*/
		if(cid != null && cid.length() == 18) {
			// The checksum uses characters 0 to 16 with the weights below; character 17 is the
			// check code. For example, 12345678901234567 gives a weighted sum of 368, and 368 % 11
			// = 5 selects '7', so 123456789012345677 passes.
			int len = cid.length();
			int kx = 0;
			int[] Weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
			for(int i = 0; i < len - 1; i++) {
				// Each of the first 17 characters must be a digit; any other character returns
				// false.
				char ch = cid.charAt(i);
				if (ch < '0' || ch > '9') {
					return false;
				}
				int x = Integer.parseInt(String.valueOf(cid.charAt(i)));
				kx += Weight[i] * x;
			}
			// `mod` is always in 0..10, which indexes the 11-entry check-code table.
			int mod = kx % 11;
			Character[] checkMods = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
			Character lastCode = cid.charAt(len - 1);
			// Both sides are lowercased, so a final 'x' or 'X' both match the 'X' code.
			String idNumber = String.valueOf(lastCode).toLowerCase();
			
			String checkMods2 = String.valueOf(checkMods[mod]).toLowerCase();
			if(checkMods2.equals(idNumber)) {
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 验证身份证与生日、性别是否匹配
	 * @param id 身份证
	 * @param birthday 生日
	 * @param gender 性别
	 * @return 
	 */
	public static boolean checkIdCardAndBirthday(String id, String birthday, int gender) {
		boolean result = false;
		// `birthday` must be in the yyyy-MM-dd form that `parseBirthday` produces. `gender` is
		// compared with `parseGender`'s 1 or 2.
		if(checkIdCard(id)) {
			String newBirthday = parseBirthday(id);
			int newGender = parseGender(id);
			if(newBirthday.equals(birthday) && newGender == gender) {
				result = true;
			}
		}
		return result;
	}
	
	public static boolean checkIdCardAndBirthday(String idCard, Date birthday) {
		boolean b = false;
		if (checkIdCard(idCard) && birthday != null) {
			// The date is formatted as yyyyMMdd and compared with characters 6 to 13 of the ID.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			String receviedDate = dateFormat.format(birthday);
			String idCardDate;
			if (idCard.length() == 18)
				idCardDate = idCard.substring(6, 14);
			else
				idCardDate = "19" + idCard.substring(6, 12);
			if (receviedDate.equals(idCardDate)) {
				b = true;
			}
		}
		return b;
	}
	
	/**
	 * 解析身份证里的性别信息
	 * @param cid 身份证号
	 * @return 1--男  2--女
	 */
	public static int parseGender(String cid) {
		// Unlike `parseBirthday`, which returns "" for an invalid ID, this throws.
		if(!checkIdCard(cid)) {
			throw new RuntimeException("身份证号不正确");
		}
		
		// The 17th character decides gender: odd gives 1 and even gives 2. For 123456789012345677
		// it is '7', giving 1.
		char c = cid.charAt(cid.length() - 2);
		int sex = Integer.parseInt(String.valueOf(c));
		
		return sex % 2 == 0 ? 2 : 1;
	}
	
	/**
	 * 解析身份证里的出生日期信息
	 * @param cid 身份证号
	 * @return yyyy-MM-dd
	 */
	public static String parseBirthday(String cid) {
		String birthday = "";
		// The eight characters from index 6 become year, month and day with dashes. The date
		// itself is not validated.
		if(checkIdCard(cid)) {
			String year = cid.substring(6, 10);
			String month = cid.substring(10, 12);
			String day = cid.substring(12, 14);
			
			birthday = year + "-" + month + "-" + day;
		}
		return birthday;
	}
	
	/**
	 * 判断外国人是否为英文名
	 * @param foreignerName
	 * @return
	 */
	public static boolean isForeignerName(String foreignerName) {
		// Only ASCII letters and commas are accepted, and a comma may not be first or last.
		// "SMITH,JOHN" passes, while ",SMITH" and "JOHN SMITH" fail because of the leading comma
		// and the space. An empty string passes because the loop never runs.
		boolean b = false;
		char[] nameChar = foreignerName.toCharArray();
		int len = nameChar.length;
		for(int i=0;i<len;i++){
			if ((nameChar[i]<97 || nameChar[i]>122)&& (nameChar[i]<65 || nameChar[i]>90)) {
				// 逗号只允许出现在中间
				if(nameChar[i]==44){
					if(i==0||i==len-1){
						return b;
					}
				}
				else {
					return b;
				}
			}
		}
		b = true;
		return b;
	}
	
	/**校验外国人身份证有以下特征·1.号码长度为15位<br>
	 *2、第1-3位必须是大写字母
	 * @param num
	 * @return
	 */
	public static boolean checkForeignerIdCard(String num) {
		boolean b = false;
		boolean flag=true;
		
		// Null or any length other than 15 returns false before the substring runs.
		if (num == null || num.length() != 15) {
			return b;
		}
		// Only the first three characters must be uppercase A–Z. The remaining twelve are not
		// checked, so "ABC123456789012" passes and "AbC123456789012" fails.
		String cisForword = num.substring(0, 3);
		
		char[] IdCard = cisForword.toCharArray();
		
		for (char c : IdCard) {
			if(!((c>=65 && c<=90))){
				flag = false;
			}
		}
		if (num != null && num.length() == 15&&flag) {
			b = true;
		}
		return b;
	}

	/**
	 * 校验外国人身份证与生日同异
	 * @param id 
	 * @param birthday yyyy-MM-dd
	 * @return
	 */
	public static boolean checkForeignerIdCardAndBirthday(String id, String birthday) {
		String newBirthday = parseForeignerBirthday(id);
		// Dropping the century turns "1990-05-06" into "90-05-06", matching the yy-MM-dd form
		// parsed from the ID.
		String birth = birthday.substring(2);
		if(newBirthday.equals(birth)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 解析外国身份证里的出生日期信息
	 * @param cid 外国人身份证号
	 * @return yy-MM-dd
	 */
	public static String parseForeignerBirthday(String cid) {
		// The year, month and day come from fixed positions 7–8, 9–10 and 11–12. Input shorter
		// than 13 characters throws.
		String year = cid.substring(7, 9);
		String month = cid.substring(9, 11);
		String day = cid.substring(11, 13);
		
		String birth = year + "-" + month + "-" + day;
		return birth;
	}
	
	/**
	 * 全角转半角，名字转成大写输出
	 * @param fullWidthStr  全角字符
	 * @return
	 */
	public static String foreName(String fullWidthStr) {
		char [] c = fullWidthStr.toCharArray();
		for (int i = 0; i < c.length; i++) { 
			// Characters U+FF01 to U+FF5E are shifted down by 65248 onto ASCII U+0021 to U+007E.
			// For example, full-width 'Ａ' (65313) becomes 'A' (65). The full-width space is
			// outside this range and stays unchanged.
			if (c[i] > 65280 && c[i] < 65375) {// 判断是否为全角字符
			c[i] -= 65248;
			}
		}
		String str = new String(c);
		return str.toUpperCase().toString();
	}
	
	/**
	 * 身份证最后一位字母转换成大写字母
	 * @param cardNum
	 * @return
	 */
	public static String IdUppToLowCase(String cardNum){
		// Only the last character is uppercased, so "...x" becomes "...X". An empty string throws.
		String foreWord = cardNum.substring(0, cardNum.length()-1);
		String lastWord = cardNum.substring(cardNum.length()-1);
		return foreWord.concat(lastWord.toUpperCase());
	}

	/**判断军官证号、士兵证号 18位以内且不包含汉字<br>
	 *1、长度在10~18以内(包括18)<br>
	 *2、符合英阿轮体系校验规则<br>
	 * @param num 军官证号,士兵证号
	 * @return
	 */
	public static boolean isSoldierCard(String num){
		boolean b = false;
		int length = StringUtils.getStringByteLength(num);
	   // Length is measured with `StringUtils.getStringByteLength`, not `String.length`, and must
	   // be 10 to 18. The content check is left to `CheckUtil.checkType`.
	   if (length>=10&&length<=18&& CheckUtil.checkType(num)) {
			b = true;
	}
	   return b;
	}
	
	/**判断往来港澳通行证<br>
	 *2、港澳以外地区，第1-2位必须是81或者83<br>
	 *3、港澳地区第1-2位必须是82<br>
	 *4、总共18位<br>
	 * @param num
	 * @return
	 */
	public static boolean isGATJMPass(String num){
		// Fewer than 2 characters returns false before the substring runs.
		if (num.length() < 2) {
			return false;
		}
		String chs = num.substring(0, 2);
		int length = StringUtils.getStringByteLength(num);
		// The number must start with "81", "82" or "83" and have a byte length of exactly 18.
		if (length == 18&&(chs.equals("81")||chs.equals("82")||chs.equals("83"))) {
			return true;
		}else
		return false;
	
	}
	
	 /**判断护照<br>
	 * 1、长度大于或者等于三位<br>
	 * 2、不能是汉字
	 * @param num
	 * @return
	 */
	public static boolean isPassport(String num){
		 if (num.length()>=3&&!VerifyUtils.isContainChinese(num)) {
			return true;
		}else
		return false;
	}
	
	/** 出生证<br>
	 *1、第一位为字母<br>
	 *2、后面的字符位数为9位长度<br>
	 *3、都是由数字组成<br>
	 * @param num
	 * @return
	 */
	public static boolean isBirthCert(String num){
		// An empty string throws here. A valid value is one letter followed by exactly nine
		// characters that `VerifyUtils.isNumber` accepts, for example "A123456789".
		String ch = num.substring(0, 1);
		String chs = num.substring(1,num.length());
		if (ch.matches("[a-zA-Z]")&&chs.length()==9&&VerifyUtils.isNumber(chs)) {
			return true;
		}else
		return false;
			
	}
	
	/**判断港澳通行证<br>
	 * 1、长度大于等于八位<br>
	 * 2、不能是汉字
	 * @param num
	 * @return
	 */
	public static boolean isGATPass(String num){
		if (num.length()>=8&&!VerifyUtils.isContainChinese(num)) {
			return true;
		}else
		return false;
			
	}
	
	/**
	 * 根据出生日期计算出生证有效日期（出生日期加5年减1天）<br>
	 * @param birthday yyyy-MM-dd
	 */
	public static String getEffectiveByCSZ(String birthday) {
		String time = null;
		Date birth = TimeUtils.string2Date(birthday, "yyyy-MM-dd");
		// On 29 February the day is subtracted before adding five years; any other date gets five
		// years added first, then loses one day. For a birthday of 2020-02-29, that gives
		// 2020-02-28, then 2025-02-28.
		if (TimeUtils.getMonth(birth) == 2 && TimeUtils.getDay(birth) == 29) {
			time = TimeUtils.getAfterYear(TimeUtils.string2Date(
					TimeUtils.getBeforeDate(TimeUtils.string2Date(birthday, "yyyy-MM-dd"), 1, "yyyy-MM-dd"),
					"yyyy-MM-dd"), 5, "yyyy-MM-dd");
		} else {
			time = TimeUtils.getBeforeDate(TimeUtils.string2Date(
					TimeUtils.getAfterYear(TimeUtils.string2Date(birthday, "yyyy-MM-dd"), 5, "yyyy-MM-dd"),
					"yyyy-MM-dd"), 1, "yyyy-MM-dd");
		}
		return time;
	}

	public static String getEffectiveByHKB(String birthday) {
		String time = null;
		// One day is subtracted first and then 18 years are added, for every birthday, with no
		// special case for 29 February.
		time = TimeUtils.getAfterYear(TimeUtils.string2Date(
                TimeUtils.getBeforeDate(TimeUtils.string2Date(birthday, "yyyy-MM-dd"), 1, "yyyy-MM-dd"),
                "yyyy-MM-dd"), 18, "yyyy-MM-dd");

		return time;
	}

	/*
	 * 前三位小写转大写
	 */
	public static String uppToLowCase(String name) {
		// Uppercases the first three characters and keeps the rest. Strings shorter than three
		// characters throw.
		String lNameOne = name.substring(0, 3);
		String lNameTwo = name.substring(3, name.length());
		return lNameOne.toUpperCase().concat(lNameTwo);
	}

	/*
	 * 根据证号前2位的省份代码判断证号是否合法
	 */
	public static boolean provinceIsRight(String cardNum) {
		Map<Integer,String> provinceMap = DictTool.getProvinceCodeMap();
		boolean result = false;
		// The first two characters are parsed as an integer key, so "01" looks up 1 in the
		// province map. Non-numeric prefixes return false, and strings under two characters throw.
		String num = cardNum.substring(0, 2);
		if (VerifyUtils.isNumber(num)) {
			int i = Integer.parseInt(num);
			if (provinceMap.get(i)!=null) result = true;
		}
		return result;
	}
	// 判定证件号是否正确
	public static boolean checkCardNum(int cardType, String num) {
		boolean b = false;
		// Types 1 and 12 both use the resident ID checksum, type 9 accepts any number, and any
		// unlisted type returns false.
		switch (cardType) {
			case 1:// 身份证
				b = checkIdCard(num);
				break;
			case 12:
				b = checkIdCard(num);
				break;
			case 61:// 外国人身份证
				b = checkForeignerIdCard(num);
				break;
			case 2:// 军官证、士兵证
				b = isSoldierCard(num);
				break;
			case 3:// 护照
				b = isPassport(num);
				break;
			case 16:// 往来港澳通行证
				b = isGATJMPass(num);
				break;
			case 6:// 港澳通行证
				b = isGATPass(num);
				break;
			case 4:// 出生证
				b = isBirthCert(num);
				break;
			case 9:// 其他
				b = true;
				break;
		}
		return b;
	}
}
