/*
 * Concrete slide fragment whose widget, event and data hooks all do nothing. Its oninitCenterView
 * returns null, so when used as is it supplies no center view.
 */
package com.evletix.app.einsu.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class TPBaseFragment extends BaseSlideFragment {

    @Override
    protected void initWidgets() {

    }

    @Override
    protected void initWidgetsEvent() {

    }

    @Override
    protected void initWidgetsData() {

    }

    @Override
    protected View oninitCenterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }
}
