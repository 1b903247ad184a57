/*
 * Describes one menu entry with a title, normal and selected icon resource ids, an optional url
 * and child entries. It is Serializable, so an entry and its whole sub-menu tree can be serialized
 * together.
 */
package com.evletix.app.einsu.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 菜单模块 图标，文字，模块名称， 子模块
 */
public class MenuModuleBO implements Serializable {

    private static final long serialVersionUID = -1643540019585240669L;

    public String title; // 模块名称
    public int imageId; // 图标未选中时的资源图
    public int selectImageId; // 图表选中时的资源图
    /**
     * Starts empty, so it is never null at construction.
     */
    public ArrayList<MenuModuleBO> subMenus = new ArrayList<MenuModuleBO>();
    public String url;
    public boolean isSelected;

    public MenuModuleBO(int imageId, int selectImageId, String title) {
        this.imageId = imageId;
        this.selectImageId = selectImageId;
        this.title = title;
        this.isUsable = true;
    }

    // 带url的构造，可用性由url决定
    public MenuModuleBO(int imageId, int selectImageId, String url, String title) {
        this.imageId = imageId;
        this.selectImageId = selectImageId;
        this.url = url;
        this.title = title;
        // checkMenuModel returns true for any url, including null, so this entry ends up usable
        // just like one built by the three-argument constructor.
        this.isUsable = checkMenuModel(url);
    }
    // 针对本地模块的过滤，根据URL过滤
    public boolean checkMenuModel(String url) {
        return true;
    }
    // 可用 true；不可用 false
    public boolean isUsable;

}
