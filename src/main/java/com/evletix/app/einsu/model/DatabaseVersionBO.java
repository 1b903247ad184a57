/*
 * Pairs a database version number with the SQL text for that version. versionNum is a primitive
 * int, so an unset value reads as 0 rather than null.
 */
package com.evletix.app.einsu.model;

import java.io.Serializable;

/**
 * 数据库版本升级脚本
 */
public class DatabaseVersionBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int versionNum;
	private String sql;

	public int getVersionNum() {
		return versionNum;
	}

	public void setVersionNum(int versionNum) {
		this.versionNum = versionNum;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
}
