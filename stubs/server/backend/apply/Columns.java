/*
 * Stand-in for the insurer's back end: maps the fields of the app's bmodel classes to the columns of
 * the apply tables and back.
 */
package backend.apply;

import backend.Db;
import backend.Row;

import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.BankAccountBO;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A field is a column of the same name in snake_case (idValidate → id_validate, tel_1 → tel_1,
 * DEVICE_TYPE → device_type); an AddressBO or BankAccountBO field is flattened with its own name as
 * prefix (liveAddress.dist → live_address_dist). Lists and other nested objects are not columns:
 * their tables are written by the services. Only the columns a table has are written or read, so
 * the schema says what is kept.
 */
public final class Columns {

    private static final Map<String, Set<String>> TABLE_COLUMNS = new ConcurrentHashMap<>();

    private Columns() {
    }

    /** The column values of a bean (flattened), by column name. */
    public static Map<String, Object> of(Object bean) {
        Map<String, Object> values = new LinkedHashMap<>();
        if (bean != null) {
            put(values, bean, "");
        }
        return values;
    }

    private static void put(Map<String, Object> values, Object bean, String prefix) {
        for (Field f : fields(bean.getClass())) {
            Object v = get(f, bean);
            if (nested(f.getType())) {
                if (v != null) {
                    put(values, v, prefix + snake(f.getName()) + "_");
                }
            } else if (simple(f.getType())) {
                values.put(prefix + snake(f.getName()), v);
            }
        }
    }

    /** Inserts a row: the bean's columns that the table has, then the extra ones (which win). */
    public static void insert(String table, Object bean, Map<String, Object> extra) {
        Map<String, Object> values = of(bean);
        values.putAll(extra);
        values.keySet().retainAll(columns(table));
        StringBuilder sql = new StringBuilder("insert into ").append(table).append(" (");
        StringBuilder marks = new StringBuilder();
        List<Object> params = new ArrayList<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (!params.isEmpty()) {
                sql.append(", ");
                marks.append(", ");
            }
            sql.append(quote(e.getKey()));
            marks.append('?');
            params.add(e.getValue());
        }
        sql.append(") values (").append(marks).append(')');
        Db.update(sql.toString(), params.toArray());
    }

    /**
     * Updates the row whose key column has the key: the bean's columns the table has (all of them,
     * so a field sent empty is cleared), then the extra ones; the key column itself is not changed.
     */
    public static int update(String table, Object bean, Map<String, Object> extra, String keyColumn, Object key) {
        Map<String, Object> values = of(bean);
        values.putAll(extra);
        values.keySet().retainAll(columns(table));
        values.remove(keyColumn);
        if (values.isEmpty()) {
            return 0;
        }
        StringBuilder sql = new StringBuilder("update ").append(table).append(" set ");
        List<Object> params = new ArrayList<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            if (!params.isEmpty()) {
                sql.append(", ");
            }
            sql.append(quote(e.getKey())).append(" = ?");
            params.add(e.getValue());
        }
        sql.append(" where ").append(quote(keyColumn)).append(" = ?");
        params.add(key);
        return Db.update(sql.toString(), params.toArray());
    }

    /** A new bean of the class filled from the row's columns. */
    public static <T> T read(Row row, Class<T> type) {
        try {
            T bean = type.getDeclaredConstructor().newInstance();
            fill(row, bean, "");
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName(), e);
        }
    }

    private static void fill(Row row, Object bean, String prefix) throws ReflectiveOperationException {
        for (Field f : fields(bean.getClass())) {
            String column = prefix + snake(f.getName());
            if (nested(f.getType())) {
                String p = column + "_";
                boolean any = false;
                for (Map.Entry<String, Object> e : row.entrySet()) {
                    any |= e.getKey().startsWith(p) && e.getValue() != null;
                }
                if (any) {
                    Object inner = f.getType().getDeclaredConstructor().newInstance();
                    fill(row, inner, p);
                    f.set(bean, inner);
                }
            } else if (simple(f.getType()) && row.containsKey(column)) {
                f.set(bean, convert(row, column, f.getType()));
            }
        }
    }

    private static Object convert(Row row, String column, Class<?> type) {
        Object v = row.get(column);
        if (v == null) {
            return type.isPrimitive() ? (type == double.class ? (Object) 0d : type == long.class ? (Object) 0L : (Object) 0)
                    : null;
        }
        if (type == String.class) {
            return row.str(column);
        }
        if (type == Integer.class || type == int.class) {
            return row.integer(column);
        }
        if (type == Long.class || type == long.class) {
            return row.lng(column);
        }
        if (type == BigDecimal.class) {
            return row.dec(column).stripTrailingZeros().scale() < 0 ? row.dec(column).setScale(0)
                    : row.dec(column).stripTrailingZeros();
        }
        if (type == Double.class || type == double.class) {
            return row.dec(column).doubleValue();
        }
        if (type == Date.class) {
            return row.date(column);
        }
        if (type == byte[].class) {
            return v instanceof byte[] ? v : readBlob(v);
        }
        throw new IllegalStateException("no conversion to " + type);
    }

    private static byte[] readBlob(Object v) {
        try {
            java.sql.Blob b = (java.sql.Blob) v;
            return b.getBytes(1, (int) b.length());
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The column names of a table, lower case. */
    public static Set<String> columns(String table) {
        return TABLE_COLUMNS.computeIfAbsent(table.toLowerCase(Locale.ROOT), t -> {
            Set<String> set = new HashSet<>();
            for (Row r : Db.query("select column_name from information_schema.columns where lower(table_name) = ?", t)) {
                set.add(r.str("column_name").toLowerCase(Locale.ROOT));
            }
            if (set.isEmpty()) {
                throw new IllegalStateException("no table " + t);
            }
            return set;
        });
    }

    /** camelCase → snake_case. */
    public static String snake(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c) && i > 0
                    && (Character.isLowerCase(name.charAt(i - 1)) || Character.isDigit(name.charAt(i - 1)))) {
                sb.append('_');
            }
            sb.append(Character.toLowerCase(c));
        }
        return sb.toString();
    }

    /** A column name as a quoted (upper-case) identifier, so that names such as year are columns too. */
    private static String quote(String column) {
        return '"' + column.toUpperCase(Locale.ROOT) + '"';
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static Object get(Field f, Object bean) {
        try {
            return f.get(bean);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean nested(Class<?> type) {
        return type == AddressBO.class || type == BankAccountBO.class;
    }

    private static boolean simple(Class<?> type) {
        return type == String.class || type == Integer.class || type == int.class || type == Long.class
                || type == long.class || type == BigDecimal.class || type == Date.class || type == byte[].class
                || type == Double.class || type == double.class;
    }
}
