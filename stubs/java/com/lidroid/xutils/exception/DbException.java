/*
 * Stand-in for the older xUtils library (com.lidroid.xutils): DbException, the error of a database
 * operation. It is unchecked here, so a DbUtils-like holder may declare it or not.
 */
package com.lidroid.xutils.exception;

/**
 * Extends RuntimeException, whereas xUtils' DbException is a checked exception.
 */
public class DbException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
