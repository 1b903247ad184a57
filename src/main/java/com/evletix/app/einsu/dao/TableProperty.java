package com.evletix.app.einsu.dao;

import android.database.Cursor;

/**
 * 抽象表中字段方法接口
 */
public interface TableProperty {

    /**
     * 从数据库查到的Cursor组装成实体
     */
    Object getObjectByCursor(Cursor cursor);

    /**
     * 给相应的Model填充数据
     */
    void setTableProperty(Cursor cursor);

}
