/*
 * Opens JDBC connections from three settings read through Property, and closes JDBC resources.
 * There is no pooling: each getConnection call asks DriverManager for a new connection. Every
 * caller must therefore pass that connection, together with its statement and result set, to
 * close, normally in a finally block. close never throws, so it can run in cleanup without hiding
 * an earlier exception.
 */
package com.evletix.intserv.basic.runtime.db;

import com.evletix.intserv.basic.runtime.Property;
import com.evletix.intserv.basic.util.log.Log;
import com.evletix.intserv.basic.util.log.LogFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 数据库连接工具. The database is named by three settings: INTSERV_DB_URL (the JDBC URL),
 * INTSERV_DB_USER and INTSERV_DB_PASSWORD.
 */
public class DBUtil {

	public static final String DB_URL = "INTSERV_DB_URL";
	public static final String DB_USER = "INTSERV_DB_USER";
	public static final String DB_PASSWORD = "INTSERV_DB_PASSWORD";

	private static Log log = LogFactory.getLog(DBUtil.class);

	/**
	 * Opens a new connection; the caller closes it with close. Throws SQLException when
	 * INTSERV_DB_URL is not set or the database refuses the connection.
	 */
	public static Connection getConnection() throws SQLException {
		// A null default lets an unset URL be detected. Both an unset URL and a zero-length URL
		// stop here with SQLException, before DriverManager is called.
		String url = Property.getProperty(0, DB_URL, null);
		if (url == null || url.length() == 0) {
			throw new SQLException(DB_URL + " is not set");
		}
		// DriverManager picks a registered driver that accepts this URL. If no driver on the
		// classpath does, it throws SQLException.
		return DriverManager.getConnection(url, Property.getProperty(0, DB_USER, ""),
				Property.getProperty(0, DB_PASSWORD, ""));
	}

	/**
	 * Closes the result set, the statement and the connection, in that order. Any of them may be
	 * null; a failure to close one is logged and the others are still closed.
	 */
	public static void close(ResultSet rs, Statement stmt, Connection conn) {
		// Closing runs from the innermost resource outward: a result set belongs to its statement,
		// and a statement belongs to its connection.
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException e) {
				log.error("DBUtil.close ResultSet", e);
			}
		}
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException e) {
				log.error("DBUtil.close Statement", e);
			}
		}
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				log.error("DBUtil.close Connection", e);
			}
		}
	}
}
