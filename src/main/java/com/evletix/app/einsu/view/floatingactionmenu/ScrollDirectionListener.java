/*
 * Callback contract with two hooks: one for upward scrolling, one for downward.
 */
package com.evletix.app.einsu.view.floatingactionmenu;

public interface ScrollDirectionListener {
    void onScrollUp();
    void onScrollDown();
}
