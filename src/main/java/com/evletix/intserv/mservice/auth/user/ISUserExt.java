/*
 * Subclass of ISUser that adds only its own serialVersionUID.
 */
package com.evletix.intserv.mservice.auth.user;

import com.evletix.intserv.basic.auth.user.ISUser;

/**
 * 移动端登录用户
 */
public class ISUserExt extends ISUser {

	private static final long serialVersionUID = 1L;
}
