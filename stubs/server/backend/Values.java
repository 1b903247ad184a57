/*
 * Stand-in for the insurer's back end: the loose values the app sends (query conditions, dates as text).
 */
package backend;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * A query condition's values come as the screens put them in the map: texts, numbers or dates, blank
 * where a field was left empty.
 */
public final class Values {

    private Values() {
    }

    /** The trimmed text, or null when blank. */
    public static String text(Object o) {
        return o == null || o.toString().trim().isEmpty() ? null : o.toString().trim();
    }

    /** A number or its text as an int, or null. */
    public static Integer number(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return o == null || o.toString().trim().isEmpty() ? null : Integer.valueOf(o.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A yyyy-MM-dd text or a Date as a day, or null. */
    public static LocalDate day(Object o) {
        if (o instanceof Date) {
            return ((Date) o).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        }
        String s = text(o);
        try {
            return s == null ? null : LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
