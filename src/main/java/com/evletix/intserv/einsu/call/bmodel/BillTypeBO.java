package com.evletix.intserv.einsu.call.bmodel;

import java.io.Serializable;

/**
 * 回访单证类型BO
 */
public class BillTypeBO implements Serializable {

	private static final long serialVersionUID = 1L;
}
