/*
 * Stand-in for the older xUtils library (com.lidroid.xutils): Selector, a query on the table of one
 * entity class, built as Selector.from(cls).where(column, op, value).and(column, op, value). It keeps
 * the entity class (getEntityType()), the WHERE clause with a "?" for each value (getWhereClause())
 * and the values in order (getWhereArgs()), for a DbUtils-like holder to run with bound parameters;
 * toString() gives that clause as "WHERE ...".
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the values apart from the "?" placeholders, and toString gives only "WHERE ..." or an
 * empty string, whereas xUtils' Selector writes a full SELECT statement with the values inlined
 * and also offers ordering and limits.
 */
public class Selector {

    private final Class<?> entityType;
    private final StringBuilder whereClause = new StringBuilder();
    private final List<Object> whereArgs = new ArrayList<>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * Starts the WHERE clause with "column op ?" (op e.g. "=", "<>", "<", ">", "LIKE").
     */
    public Selector where(String columnName, String op, Object value) {
        whereClause.setLength(0);
        whereArgs.clear();
        return append(null, columnName, op, value);
    }

    /**
     * Adds "AND column op ?" to the WHERE clause.
     */
    public Selector and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    private Selector append(String conjunction, String columnName, String op, Object value) {
        if (whereClause.length() > 0 && conjunction != null) {
            whereClause.append(' ').append(conjunction).append(' ');
        }
        whereClause.append(columnName).append(' ').append(op).append(" ?");
        whereArgs.add(value);
        return this;
    }

    /** The entity class whose table is queried. */
    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE clause without the keyword, a "?" for each value; empty for no condition. */
    public String getWhereClause() {
        return whereClause.toString();
    }

    /** The values bound to the clause's "?", in order. */
    public List<Object> getWhereArgs() {
        return Collections.unmodifiableList(whereArgs);
    }

    @Override
    public String toString() {
        return whereClause.length() == 0 ? "" : "WHERE " + whereClause;
    }
}
