/*
 * initTableView only calls the BaseListSlideFragment version, so list setup is unchanged.
 */
package com.evletix.app.einsu.base;

public abstract class TPBaseListFragment extends BaseListSlideFragment {

    @Override
    protected void initTableView() {
        super.initTableView();
    }
}
