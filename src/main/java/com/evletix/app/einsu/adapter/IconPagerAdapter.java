package com.evletix.app.einsu.adapter;

/**
 * This interface is a simple adapter which provides icons (drawable
 * resources) for its pages.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Matches PagerAdapter.getCount(), so a PagerAdapter subclass already implements it.
     */
    int getCount();
}
