/*
 * Callback receiving the index of a selected item as a single int.
 */
package com.evletix.app.einsu.view.wheeltime;

/**
 * 项目选择监听器
 */
public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
