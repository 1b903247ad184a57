package com.evletix.app.einsu.view.swipemenu;

/**
 * 侧滑菜单: what a SwipeMenuCreator fills. Nothing in the app builds one or calls a creator, so
 * it holds no items.
 */
public class SwipeMenu {
}
