/*
 * Classifies a timestamp into one of the handover periods set through the four init setters,
 * returning one of the public status codes. All four bounds must be set before checkTimeStatus is
 * called. The setters can be called in any order, and called again to move a bound. Each period is
 * half-open: it includes its start and excludes its end. The periods are tested in a fixed order,
 * so the first match wins.
 */
package com.evletix.app.einsu.utils.dedicated;

import com.evletix.app.einsu.utils.generic.LogUtils;

import java.util.Date;

/**
 * KMH系统交接前后时间校验判断工具
 */
public class KMHTimeCheckTool {

	public static final int TIME_EXCEPTION = -1; // 时间异常
	public static final int PRE_ENTERING = 1; // 交接期前
	public static final int PN_UNTIL_PA = 2; // 从交接期直至预受理期前
	public static final int PRE_APPLY = 3; // 预受理期间
	public static final int NOT_EVENT_TIME = 4; // 非交接时间点

	private Date preEnteringStartTime;
	private Date preEnteringEndTime;

	private Date preApplyStartTime;
	private Date preApplyEndTime;

	public KMHTimeCheckTool() {
		super();
	}

	/**
	 * 检测输入时间所处时段
	 * 
	 * @param inputDate
	 *            输入时间
	 * @return 时段状态码，未初始化或输入为空时返回 TIME_EXCEPTION
	 */
	public int checkTimeStatus(Date inputDate) {
		// Stays TIME_EXCEPTION when any bound or the input is null; both cases only log.
		int result = TIME_EXCEPTION;
		if (preEnteringStartTime == null || preEnteringEndTime == null
				|| preApplyStartTime == null || preApplyEndTime == null) {
			LogUtils.i("TTT", "KMHTimeCheckTool: initTime failed!");
		} else {
			if (inputDate != null) {
				// Equals-or-after means at or after the start. With preEnteringEnd at 10:00, an
				// input of exactly 10:00 fails this period's before test and falls through to the
				// PN_UNTIL_PA check.
				if (inputDate.equals(preEnteringStartTime)
						|| inputDate.after(preEnteringStartTime)) {
					if (inputDate.before(preEnteringEndTime)) {
						// 交接期前
						result = PRE_ENTERING;
						return result;
					}
				}
				if (inputDate.equals(preEnteringEndTime)
						|| inputDate.after(preEnteringEndTime)) {
					if (inputDate.before(preApplyStartTime)) {
						// 交接期直至预受理期间
						result = PN_UNTIL_PA;
						return result;
					}
				}
				if (inputDate.equals(preApplyStartTime)
						|| inputDate.after(preApplyStartTime)) {
					if (inputDate.before(preApplyEndTime)) {
						// 预受理期间
						result = PRE_APPLY;
						return result;
					}
				}
				// 非交接时间点
				result = NOT_EVENT_TIME;
			} else {
				LogUtils.i("TTT", "KMHTimeCheckTool: input date is null!");
			}
		}
		return result;
	}

	/**
	 * 初始化 PreEntering 期间开始时间
	 * 
	 * @param psTime
	 */
	public void initPreEnteringStartTime(Date psTime) {
		this.preEnteringStartTime = psTime;
	}

	/**
	 * 初始化 PreEntering 期间结束时间
	 * 
	 * @param peTime
	 */
	public void initPreEnteringEndTime(Date peTime) {
		this.preEnteringEndTime = peTime;
	}

	/**
	 *  预受理期间开始时间
	 * 
	 * @param psTime
	 */
	public void initPreApplyStartTime(Date psTime) {
		this.preApplyStartTime = psTime;
	}

	/**
	 *	 预受理期间结束时间
	 * 
	 * @param peTime
	 */
	public void initPreApplyEndTime(Date peTime) {
		this.preApplyEndTime = peTime;
	}
}
