/*
 * Adds empty query-view hooks and forward-message hooks for subclasses to override.
 * getForwardMessageData returns null unless overridden, and onReceiveMessage only passes the
 * message on to the superclass.
 */
package com.evletix.app.einsu.base;

import android.view.View;

public abstract class TPBaseCenterLCRSlideFragment extends BaseCenterLCRSlideFragment {

    public void openQueryView() {
    }

    public void closeQueryView() {
    }

    public void openQueryMore(View v) {

    }

    public void closeQueryMore(View v) {

    }

    @Override
    protected void onReceiveMessage(int msgWhat, Object msg) {
        super.onReceiveMessage(msgWhat, msg);
    }


    public Object getForwardMessageData() {
        return null;
    }

    public void receiveForwardMessageData(Object data) {
    }
}
