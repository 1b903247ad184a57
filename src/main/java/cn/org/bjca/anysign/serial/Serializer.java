package cn.org.bjca.anysign.serial;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 对象与JSON文本的互相转换，用于签名会话的本地缓存。
 * <p>
 * An object becomes a JSON object of its instance fields, the superclasses' included; static and
 * transient fields are left out. Field values: primitives and their boxes, String, enums (by
 * name), byte[] (Base64), other arrays and Lists (JSON arrays, element type taken from the
 * declaration) and further objects of the same kind. Reading back needs the declared type and a
 * no-argument constructor (of any visibility) for every object class.
 */
public class Serializer {

    public Serializer() {
    }

    /**
     * Returns the text of whatever toJson builds, so a null object serializes as "null".
     */
    public String serialize(Object o) throws JSONException {
        return toJson(o).toString();
    }

    public Object deserialize(String text, Class<?> type) throws JSONException {
        if (type == null) {
            throw new JSONException("no type to read into");
        }
        // Any JSON value is read, not only objects, so a serialized String or number reads back.
        return fromJson(new JSONTokener(text).nextValue(), type);
    }

    private Object toJson(Object o) throws JSONException {
        if (o == null) {
            // JSONObject.NULL represents null inside JSON containers, so a null field keeps its
            // key instead of being dropped by put.
            return JSONObject.NULL;
        }
        Class<?> c = o.getClass();
        // Kinds are tested from specific to general. byte[] is matched before other arrays so it
        // becomes one Base64 string, and any class not matched falls through to the
        // object-of-fields case.
        if (o instanceof String || o instanceof Boolean) {
            return o;
        }
        if (o instanceof Number) {
            return o;
        }
        if (o instanceof Character) {
            // A char becomes a one-character string; fromJson reads it back as that string's first
            // character.
            return String.valueOf(o);
        }
        if (o instanceof Enum) {
            return ((Enum<?>) o).name();
        }
        if (o instanceof byte[]) {
            // NO_WRAP keeps the Base64 text on one line with no line breaks.
            return Base64.encodeToString((byte[]) o, Base64.NO_WRAP);
        }
        if (c.isArray()) {
            JSONArray a = new JSONArray();
            int n = Array.getLength(o);
            for (int i = 0; i < n; i++) {
                // Array.get boxes primitive elements, so an int[] is written element by element as
                // JSON numbers.
                a.put(toJson(Array.get(o, i)));
            }
            return a;
        }
        if (o instanceof Collection) {
            JSONArray a = new JSONArray();
            for (Object item : (Collection<?>) o) {
                a.put(toJson(item));
            }
            return a;
        }
        JSONObject json = new JSONObject();
        for (Field f : fieldsOf(c)) {
            try {
                // Fields are taken from the runtime class. Reading back uses the declared type, so
                // fields that exist only in a subclass are not read back.
                json.put(f.getName(), toJson(f.get(o)));
            } catch (IllegalAccessException e) {
                throw new JSONException("field not readable: " + f.getName());
            }
        }
        return json;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object fromJson(Object v, Type type) throws JSONException {
        // JSON null gives null for any target type; for a primitive field the caller then skips
        // the assignment.
        if (v == null || v == JSONObject.NULL) {
            return null;
        }
        Class<?> c = rawClass(type);
        // Any JSON value is accepted for a String field through toString, so the number 5 reads as
        // "5".
        if (c == String.class) {
            return v.toString();
        }
        // Numbers are narrowed from whatever the JSON held: 3.9 read into an int gives 3, and text
        // such as "42" is parsed first by toNumber.
        if (c == int.class || c == Integer.class) {
            return toNumber(v).intValue();
        }
        if (c == long.class || c == Long.class) {
            return toNumber(v).longValue();
        }
        if (c == float.class || c == Float.class) {
            return toNumber(v).floatValue();
        }
        if (c == double.class || c == Double.class) {
            return toNumber(v).doubleValue();
        }
        if (c == short.class || c == Short.class) {
            return toNumber(v).shortValue();
        }
        if (c == byte.class || c == Byte.class) {
            return toNumber(v).byteValue();
        }
        if (c == boolean.class || c == Boolean.class) {
            if (v instanceof Boolean) {
                return v;
            }
            // A value that is not a Boolean is true only when its text is "true" in any letter
            // case; any other text is false.
            return Boolean.parseBoolean(v.toString());
        }
        if (c == char.class || c == Character.class) {
            String s = v.toString();
            return s.length() == 0 ? '\0' : s.charAt(0);
        }
        if (c.isEnum()) {
            // Enum.valueOf needs the exact constant name and throws IllegalArgumentException for
            // any other text.
            return Enum.valueOf((Class<? extends Enum>) c, v.toString());
        }
        if (c == byte[].class) {
            return Base64.decode(v.toString(), Base64.NO_WRAP);
        }
        if (c.isArray()) {
            JSONArray a = asArray(v);
            // A generic array type such as List<String>[] keeps its parameterized component type,
            // so the elements are read with their full type; a plain array uses its component
            // class.
            Type element = type instanceof GenericArrayType
                    ? ((GenericArrayType) type).getGenericComponentType() : c.getComponentType();
            // Array.newInstance with the component class builds a primitive array for types such
            // as int[], and Array.set unboxes each read value into it.
            Object array = Array.newInstance(c.getComponentType(), a.length());
            for (int i = 0; i < a.length(); i++) {
                Array.set(array, i, fromJson(a.get(i), element));
            }
            return array;
        }
        // Every List type, interfaces included, is read into a new ArrayList; a raw List gives
        // Object as the element type.
        if (List.class.isAssignableFrom(c)) {
            JSONArray a = asArray(v);
            Type element = Object.class;
            if (type instanceof ParameterizedType) {
                element = ((ParameterizedType) type).getActualTypeArguments()[0];
            }
            List list = new ArrayList();
            for (int i = 0; i < a.length(); i++) {
                list.add(fromJson(a.get(i), element));
            }
            return list;
        }
        if (!(v instanceof JSONObject)) {
            throw new JSONException("object expected for " + c.getName());
        }
        JSONObject json = (JSONObject) v;
        // The object is built first with its no-argument constructor, so fields missing from the
        // JSON keep the values that constructor gave them.
        Object o = newInstance(c);
        for (Field f : fieldsOf(c)) {
            if (!json.has(f.getName())) {
                continue;
            }
            Object value = fromJson(json.get(f.getName()), f.getGenericType());
            // Setting null on a primitive field would throw, so a JSON null leaves such a field at
            // its constructed value.
            if (value == null && f.getType().isPrimitive()) {
                continue;
            }
            try {
                f.set(o, value);
            } catch (IllegalAccessException e) {
                throw new JSONException("field not writable: " + f.getName());
            }
        }
        return o;
    }

    private static Number toNumber(Object v) throws JSONException {
        if (v instanceof Number) {
            return (Number) v;
        }
        try {
            // Text is parsed as a double, so "42" gives 42.0, and the caller then narrows it, for
            // example intValue gives 42.
            return Double.valueOf(v.toString());
        } catch (NumberFormatException e) {
            throw new JSONException("number expected: " + v);
        }
    }

    private static JSONArray asArray(Object v) throws JSONException {
        if (v instanceof JSONArray) {
            return (JSONArray) v;
        }
        throw new JSONException("array expected");
    }

    /**
     * Reduces a declared Type to the class that picks the branch in fromJson. List<String> gives
     * List, and a generic array of String gives String[] by way of a zero-length array. Type
     * variables and wildcards end in the exception.
     */
    private static Class<?> rawClass(Type type) throws JSONException {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Class<?> component = rawClass(((GenericArrayType) type).getGenericComponentType());
            return Array.newInstance(component, 0).getClass();
        }
        throw new JSONException("unsupported type " + type);
    }

    private static Object newInstance(Class<?> c) throws JSONException {
        try {
            // setAccessible allows private constructors. Any failure, including a missing
            // no-argument constructor, is rethrown as a JSONException.
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new JSONException("cannot create " + c.getName() + ": " + e);
        }
    }

    /**
     * Superclass fields first, so the text reads from the general to the particular.
     */
    private static List<Field> fieldsOf(Class<?> c) {
        // Climbs the superclass chain and stops before Object. Synthetic fields, such as an inner
        // class's reference to its outer instance, are skipped along with static and transient
        // ones. setAccessible lets private fields be read and written in both directions.
        ArrayList<Field> fields = new ArrayList<Field>();
        if (c.getSuperclass() != null && c.getSuperclass() != Object.class) {
            fields.addAll(fieldsOf(c.getSuperclass()));
        }
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                continue;
            }
            f.setAccessible(true);
            fields.add(f);
        }
        return fields;
    }
}
