/*
 * Serializable code and name pair for a country. The underscore-prefixed fields give the accessors
 * get_code and get_name, and callers must use those exact names.
 */
package com.evletix.app.einsu.model;

import java.io.Serializable;

/**
 * 国家
 */
public class CountryBO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String _code;
	private String _name;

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
}
