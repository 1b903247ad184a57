/*
 * Holds a code, a name, a parent code and an int grade for a province or city entry. The accessor
 * names keep the fields' underscores and capitals, as in get_ParentCode and get_Grade. _Grade is a
 * primitive int, so it reads 0 until set.
 */
package com.evletix.app.einsu.model;

import java.io.Serializable;

/**
 * 省市
 */
public class ProvinceAndCityBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String _code;
	private String _name;
	private String _ParentCode;
	private int _Grade;

	public String get_code() {
		return _code;
	}

	public void set_code(String _code) {
		this._code = _code;
	}

	public String get_name() {
		return _name;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public String get_ParentCode() {
		return _ParentCode;
	}

	public void set_ParentCode(String _ParentCode) {
		this._ParentCode = _ParentCode;
	}

	public int get_Grade() {
		return _Grade;
	}

	public void set_Grade(int _Grade) {
		this._Grade = _Grade;
	}
}
