/*
 * Spells a money amount in Chinese capital numerals: format rounds to cents, splits yuan, jiao and
 * fen, and hands the yuan to integerPart, which walks the decimal string from the most significant
 * digit and emits digit, unit and group names with runs of zeros collapsed. The singleton holds no
 * state of its own; only the constant tables are shared.
 */
package com.evletix.app.einsu.utils.dedicated;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额格式化：转为人民币大写金额，如1234.56为"壹仟贰佰叁拾肆元伍角陆分"
 */
public class MoneyFormatUtils {

	private static final char[] DIGITS = {'零', '壹', '贰', '叁', '肆', '伍', '陆', '柒', '捌', '玖'};
	/** 一组(四位)内的位 */
	private static final String[] UNITS = {"", "拾", "佰", "仟"};
	/** 组的位：个、万、亿、万亿 */
	private static final String[] GROUPS = {"", "万", "亿", "万亿"};

	private static MoneyFormatUtils instance;

	private MoneyFormatUtils() {
	}

	public static synchronized MoneyFormatUtils getInstance() {
		if (instance == null) {
			instance = new MoneyFormatUtils();
		}
		return instance;
	}

	/**
	 * 转为人民币大写金额，按分四舍五入
	 *
	 * <p>例：1000为"壹仟元整"，100010.5为"壹拾万零壹拾元伍角整"，1.05为"壹元零伍分"，
	 * 0.5为"伍角整"，0为"零元整"，负数前加"负"。
	 *
	 * @param money 金额(元)
	 * @return 大写金额
	 */
	public String format(double money) {
		// valueOf goes through the double's shortest decimal string, so 1.005 is rounded as 1.005
		// and becomes 1.01.
		BigDecimal amount = BigDecimal.valueOf(money).setScale(2, RoundingMode.HALF_UP);
		StringBuilder sb = new StringBuilder();
		if (amount.signum() < 0) {
			sb.append('负');
			amount = amount.negate();
		}
		long yuan = amount.longValue();
		// cents holds the two fractional digits as an integer: for 100010.50, yuan is 100010 and
		// cents 50, giving jiao 5 and fen 0.
		int cents = amount.subtract(BigDecimal.valueOf(yuan)).movePointRight(2).intValue();
		int jiao = cents / 10;
		int fen = cents % 10;

		if (yuan > 0) {
			sb.append(integerPart(yuan)).append('元');
		} else if (cents == 0) {
			// Any amount that rounds to 0.00, even a small negative one, ends here as 零元整 without
			// 负, because its signum was already 0.
			return sb.append("零元整").toString();
		}
		if (cents == 0) {
			sb.append('整');
		} else if (jiao == 0) {
			// A zero jiao between yuan and fen is read as 零; with no yuan the fen stands alone.
			if (yuan > 0) {
				sb.append('零');
			}
			sb.append(DIGITS[fen]).append('分');
		} else {
			sb.append(DIGITS[jiao]).append('角');
			if (fen == 0) {
				sb.append('整');
			} else {
				sb.append(DIGITS[fen]).append('分');
			}
		}
		return sb.toString();
	}

	/**
	 * 整数部分(大于0)转大写，不含"元"
	 */
	private static String integerPart(long value) {
		String digits = Long.toString(value);
		int len = digits.length();
		StringBuilder sb = new StringBuilder();
		boolean zeroPending = false;
		boolean groupHasDigit = false;
		for (int i = 0; i < len; i++) {
			int d = digits.charAt(i) - '0';
			int pos = len - 1 - i;
			if (d == 0) {
				// A run of zeros is read as a single 零, and only when a non-zero digit follows.
				zeroPending = sb.length() > 0;
			} else {
				if (zeroPending) {
					sb.append(DIGITS[0]);
					zeroPending = false;
				}
				sb.append(DIGITS[d]).append(UNITS[pos % 4]);
				groupHasDigit = true;
			}
			// Positions 4, 8 and 12 close the 万, 亿 and 万亿 groups; tracing 100010 gives 壹拾万 at
			// position 4, then 零壹拾 from the last group, which is why format returns 壹拾万零壹拾元伍角整 for
			// 100010.5.
			if (pos % 4 == 0 && pos > 0) {
				// End of a four-digit group: name the group only if one of its digits was non-zero.
				if (groupHasDigit) {
					sb.append(GROUPS[pos / 4]);
				}
				groupHasDigit = false;
			}
		}
		return sb.toString();
	}
}
