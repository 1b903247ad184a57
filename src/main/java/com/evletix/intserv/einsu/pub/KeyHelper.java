/*
 * Produces identifiers in three ways. creatKey joins the current time in milliseconds with six
 * random digits. getSeqId reads the next value of a named database sequence. getSerial builds a
 * serial from the database date and a zero-padded sequence value. The two database methods log
 * failures and return a fallback value (0, or the current milliseconds as text) instead of
 * throwing.
 */
package com.evletix.intserv.einsu.pub;

import com.evletix.intserv.basic.runtime.db.DBUtil;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;
import com.evletix.intserv.einsu.apply.model.eisinsuappcust.EisInsuAppCustDAO2;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

public class KeyHelper {
	
	/**
	 * Logs under the EisInsuAppCustDAO2 category, so these messages appear under that class's
	 * name.
	 */
	private static Log log = LogFactory.getLog(EisInsuAppCustDAO2.class);

	/**
	 * 当前毫秒数加六位随机数生成key
	 */
	public static String creatKey() {
		// Two calls in the same millisecond give the same key if they draw the same six digits.
		String randomNumber = getRandomNumber(6);
		return new StringBuilder().append(new Date().getTime()).append(
				randomNumber).toString();
	}

	private static String getRandomNumber(int cnt) {
		int i;
		int length = cnt;
		long[] random = new long[length];

		for (i = 0; i < length; i++) {
			// Math.random() × 10 lies in [0, 10), so flooring gives a single digit from 0 to 9.
			random[i] = Math.round(Math.floor(Math.random() * 10));

		}
		StringBuffer sb = new StringBuffer();
		for (i = 0; i < random.length; i++) {
			String temp = Long.toString(random[i]);
			sb.append(temp);
		}
		return sb.toString();
	}

	/**
	 * Returns 0 when the name is rejected, when the query finds no row and when the query fails.
	 */
	public static long getSeqId(String seqname) {
		long seqid = 0l;
		// the sequence name is concatenated into SQL, so only plain identifiers are accepted
		if (seqname == null || !seqname.matches("[A-Za-z][A-Za-z0-9_$#]*(\\.[A-Za-z][A-Za-z0-9_$#]*)?")) {
			log.error("KeyHelper.getSeqId param=" + seqname, new IllegalArgumentException("invalid sequence name"));
			return seqid;
		}
		// Only a name that passed the pattern check above is concatenated into the SQL.
		String seqsql = "select " + seqname + ".nextVal from dual";
		Connection conn = null;
		Statement pst = null;
		ResultSet rs = null;
		try {
			conn = DBUtil.getConnection();
			pst = conn.createStatement();
			rs = pst.executeQuery(seqsql);
			if (rs.next()) {
				seqid = rs.getLong(1);
			}
		} catch (Exception e) {
			log.error("KeyHelper.getSeqId param=" + seqname, e);
		} finally {
			DBUtil.close(rs, pst, conn);
		}
		return seqid;
	}
	
	/**
	 * 获取EIS流水号
	 */
	public static String getSerial() {
		// A six-character yyMMdd prefix from the database clock is followed by the sequence value
		// left-padded with zeros to six characters; for example, 42 becomes 000042.
		String sql = "select to_char(sysdate,'yyMMdd')||lpad(eis_insu_seq_serialNumber.NEXTVAL,6,'0') from dual";
		// Returned as it is if the connection or query fails or no row comes back.
		String seqid = String.valueOf(System.currentTimeMillis()) ;
		Connection conn = null;
		Statement pst = null;
		ResultSet rs = null;
		try {
			conn = DBUtil.getConnection();
			pst = conn.createStatement();
			rs = pst.executeQuery(sql);
			if (rs.next()) {
				seqid=rs.getString(1);
			}
		} catch (Exception e) {
			log.error("KeyHelper.getSeqId getSerial", e);
		} finally {
			DBUtil.close(rs, pst, conn);
		}
		return seqid ;
	}

}
