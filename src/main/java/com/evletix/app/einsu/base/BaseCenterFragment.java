/*
 * Base for nested fragments that share one container and one child back stack through a root
 * fragment. replaceFragment and pushFragment put a fragment into the root's frame layout, make the
 * new fragment's handler the send target, and post it a tagParent message carrying the root. The
 * new fragment stores that root as parent in onReceiveMessage, and from then on its own navigation
 * uses the root's child FragmentManager and layout. The class also offers a reused toast and
 * builds Operator objects from TPSettings.
 */
package com.evletix.app.einsu.base;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.activity.secure.TPLHeartLockActivity;
import com.evletix.app.einsu.service.TPHeartLoginService;
import com.evletix.app.einsu.utils.dedicated.TPSettings;
import com.evletix.intserv.basic.auth.secure.Operator;

public abstract class BaseCenterFragment extends TPBaseCenterFragment {

    protected BaseCenterFragment parent;

    /**
     * What code of the message that hands a newly shown fragment its root fragment.
     */
    private int tagParent = 0x1001;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onResume() {

        TPSettings.isAppShowGusture=true;

        super.onResume();
    }

    /**
     * One Toast is reused, so repeated calls replace the shown text instead of queuing new toasts.
     */
    private Toast toast;
    protected void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), text,
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
    protected void showToast(int resid) {
        if (toast == null) {
            toast = Toast.makeText(getActivity(), resid,
                    Toast.LENGTH_SHORT);
        } else {
            toast.setText(resid);
        }
        toast.show();
    }
    protected void gotoGusture(int aType){
        // Does nothing unless the host activity is a TPLHeartLockActivity.
        if(getActivity()instanceof TPLHeartLockActivity){
            ((TPLHeartLockActivity)getActivity()).goToGustureActivity(aType);
        }

    }
    /**
     * Filled from TPSettings with the token from getToken. getOperatorAuth builds the same object
     * but takes the token from getAuthToken.
     */
    protected Operator getOperator(){
        Operator operator = new Operator();
        operator.setUserId(TPSettings.instance().getUserId());
        operator.setAuthToken(TPSettings.instance().getToken());
        operator.setIpAddr(TPSettings.instance().getIP());
        operator.setDeviceType(Integer.valueOf(TPSettings.instance().getDeviceType()));
        operator.setDeviceId(TPSettings.instance().getDeviseID());
        operator.setGeoXy(TPHeartLoginService.location);
        operator.setPlantId(Integer.valueOf(TPSettings.instance().getPlantID()));
        return operator;

    }
    /**
     * 获取operator权限校验之用,权限验证通过后的AuthToken
     * @return
     */
    protected Operator getOperatorAuth(){
        Operator operator = new Operator();
        operator.setUserId(TPSettings.instance().getUserId());
        operator.setAuthToken(TPSettings.instance().getAuthToken());
        operator.setIpAddr(TPSettings.instance().getIP());
        operator.setDeviceType(Integer.valueOf(TPSettings.instance().getDeviceType()));
        operator.setDeviceId(TPSettings.instance().getDeviseID());
        operator.setGeoXy(TPHeartLoginService.location);
        operator.setPlantId(Integer.valueOf(TPSettings.instance().getPlantID()));
        return operator;

    }
    @Override
    protected void onReceiveMessage(int msgWhat, Object msg) {
        if (msg != null) {
            if (msgWhat == tagParent) {
                // The sender passes its own parent when it has one, so every fragment in a nested
                // chain points at the same top fragment.
                parent = (BaseCenterFragment) msg;
            }
        }
        super.onReceiveMessage(msgWhat, msg);
    }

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
    protected void doSomeThing() {

    }

    @Override
    protected abstract View oninitCenterView(LayoutInflater inflater,
                                             ViewGroup container, Bundle savedInstanceState);

    private FragmentManager getFragManager() {
        // With no parent this fragment is the root and uses its own child manager; otherwise it
        // uses the root's.
        return (parent == null) ? getChildFragmentManager() : parent
                .getChildFragmentManager();
    }

    protected void replaceFragment(BaseCenterFragment f) {
        replaceFragment(f, null);
    }

    protected void replaceFragment(BaseCenterFragment f, Bundle bundle) {
        replaceFragment(f, bundle, false);
    }

    protected void replaceFragment(BaseCenterFragment f, Bundle bundle,
                                   boolean isBack) {
        // Only the root's getFramLayout counts. The default of -1 means no container, and then the
        // method does nothing at all.
        int farmID = (parent == null) ? getFramLayout() : parent
                .getFramLayout();
        if (farmID != -1) {
            FragmentTransaction fragTracation = getFragManager()
                    .beginTransaction();
            if (isBack) {
                // A push keeps the stack and adds an entry named after the current class and its
                // hash code.
                fragTracation.addToBackStack(getClass().getSimpleName()
                        + hashCode());
            } else {
                // A plain replace clears the whole back stack first. This pop is queued before the
                // transaction below commits, so the new fragment ends up as the only entry, tagged
                // "root" plus its hash.
                getFragManager()
                        .popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragTracation.addToBackStack("root" + f.hashCode());
            }
           fragTracation.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
            if (bundle != null) {
                f.setArguments(bundle);
            }
            fragTracation.replace(farmID, f);
            fragTracation.commit();
            // The send target switches to the new fragment before posting, so the tagParent
            // message below is addressed to its handler.
            setSendMsgHandler(f.getMessageHandler());
            Message msg = new Message();
            msg.what = tagParent;
            msg.obj = parent == null ? this : parent;
            postMessage(msg);

        }
    }

    protected void pushFragment(BaseCenterFragment f) {
        pushFragment(f, null);
    }

    protected void pushFragment(BaseCenterFragment f, Bundle bundle) {
        replaceFragment(f, bundle, true);
    }

    protected int getFramLayout() {
        return -1;
    }

    public boolean goBack() {
        // The bottom entry is never popped, so the root fragment stays. With a single entry this
        // returns false, leaving the back press to the caller.
        if (getFragManager().getBackStackEntryCount() > 1) {
            return getFragManager().popBackStackImmediate();
        }
        return false;
    }

    public void goBackAll() {
        // Pops synchronously down to one entry. For example, after a replace and two pushes the
        // count is 3, and two pops bring it to 1.
        while (getFragManager().getBackStackEntryCount() > 1) {
            getFragManager().popBackStackImmediate();
        }

    }
}
