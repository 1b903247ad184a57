/*
 * Single-method callback contract that is handed a SwipeMenu instance.
 */
package com.evletix.app.einsu.view.swipemenu;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
