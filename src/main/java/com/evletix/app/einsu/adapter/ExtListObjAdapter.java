/*
 * List adapter that shows named properties of any row objects in TextViews. getView inflates a row
 * once and stores the views for the ids in to as its tag. bindView then pairs the i-th name in
 * from with the i-th view, reads the value through getPropertyValue and turns it into text with
 * formatValue. Map rows are read by key and other objects through a no-argument getter found by
 * reflection.
 */
package com.evletix.app.einsu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evletix.app.einsu.utils.generic.TimeUtils;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 对象列表适配器：from中的每个属性名的值显示在to中对应id的TextView上。
 * 每行的tag是按to的顺序排列的View[]，子类的getView可以从中取出各个View。
 */
public class ExtListObjAdapter extends BaseAdapter {

    /**
     * Format of Date values.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    protected Context context;
    protected LayoutInflater inflater;
    private List<?> data;
    private final int resource;
    private final String[] from;
    private final int[] to;

    public ExtListObjAdapter(Context context, List<?> data, int resource, String[] from, int[] to) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.resource = resource;
        this.from = from;
        this.to = to;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(resource, parent, false);
            // An id that is missing from the layout leaves a null slot, and bindView skips it
            // because null is not a TextView.
            View[] holder = new View[to.length];
            for (int i = 0; i < to.length; i++) {
                holder[i] = row.findViewById(to[i]);
            }
            row.setTag(holder);
        }
        bindView(position, (View[]) row.getTag());
        return row;
    }

    /**
     * An empty property name binds nothing: the subclass fills that view itself.
     */
    private void bindView(int position, View[] holder) {
        Object item = getItem(position);
        // Only pairs present in both arrays are bound; for example, a from of length 3 with a to
        // of length 2 binds two views and ignores the third name.
        int count = Math.min(from.length, holder.length);
        for (int i = 0; i < count; i++) {
            if (from[i] == null || from[i].length() == 0) {
                continue;
            }
            View v = holder[i];
            if (v instanceof TextView) {
                ((TextView) v).setText(formatValue(getPropertyValue(item, from[i])));
            }
        }
    }

    /**
     * Null shows as an empty string, a Date as yyyy-MM-dd through TimeUtils, and anything else
     * through toString.
     */
    private String formatValue(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Date) {
            return TimeUtils.date2String((Date) value, DATE_PATTERN);
        }
        return value.toString();
    }

    /**
     * 取得item的属性值：Map取键值，其他对象取getter（getXxx/isXxx）的值；子类可重写
     */
    public Object getPropertyValue(Object item, String propertyName) {
        if (item == null) {
            return null;
        }
        if (item instanceof Map) {
            return ((Map<?, ?>) item).get(propertyName);
        }
        // The getter name is built from the property name, so "name" tries getName and then
        // isName. An empty name would fail on charAt(0), but bindView never passes one.
        String suffix = Character.toUpperCase(propertyName.charAt(0)) + propertyName.substring(1);
        for (String prefix : new String[]{"get", "is"}) {
            // Only a missing method moves on to the next prefix. Any other failure of the lookup
            // or of the call returns null at once.
            try {
                Method getter = item.getClass().getMethod(prefix + suffix);
                return getter.invoke(item);
            } catch (NoSuchMethodException e) {
                // try the next prefix
            } catch (Exception e) {
                return null;
            }
        }
        // Neither getName-style nor isName-style getter exists, so the value is null and shows as
        // empty text.
        return null;
    }
}
