/*
 * Adds nothing to BaseListCenterLCRSlideFragment, so subclasses inherit its paged list unchanged.
 */
package com.evletix.app.einsu.base;

public abstract class TPBaseCenterListFragment extends BaseListCenterLCRSlideFragment {
}
