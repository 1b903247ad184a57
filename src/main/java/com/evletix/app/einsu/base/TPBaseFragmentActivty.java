package com.evletix.app.einsu.base;

/**
 * 左中右滑动菜单Activity的基类，TPLHeartLockActivity在此基础上加入心跳和手势密码
 */
public abstract class TPBaseFragmentActivty extends LCRSlideFragmentActivity {
}
