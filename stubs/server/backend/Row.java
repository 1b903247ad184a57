/*
 * Stand-in for the insurer's back end: one row of a query (Db.query), with typed getters.
 */
package backend;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * Keys are the lower-case column labels. Each getter returns null for SQL NULL.
 */
public class Row extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;

    public String str(String column) {
        Object v = get(column);
        return v == null ? null : v.toString();
    }

    public Integer integer(String column) {
        Object v = get(column);
        return v == null ? null : v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString().trim());
    }

    public Long lng(String column) {
        Object v = get(column);
        return v == null ? null : v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString().trim());
    }

    public BigDecimal dec(String column) {
        Object v = get(column);
        return v == null ? null : v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim());
    }

    /** A date or timestamp column as a plain java.util.Date. */
    public Date date(String column) {
        Object v = get(column);
        if (v == null) {
            return null;
        }
        if (v instanceof Date) {
            return new Date(((Date) v).getTime());
        }
        if (v instanceof java.time.LocalDateTime) {
            return java.sql.Timestamp.valueOf((java.time.LocalDateTime) v);
        }
        if (v instanceof java.time.LocalDate) {
            return java.sql.Timestamp.valueOf(((java.time.LocalDate) v).atStartOfDay());
        }
        throw new IllegalStateException(column + " is not a date: " + v.getClass());
    }
}
