/*
 * Generic item source: count, item by index, and reverse lookup from item to index.
 */
package com.evletix.app.einsu.view.wheeltime;

/**
 * Adapter接口
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
