package com.evletix.app.einsu.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;

import org.xutils.common.util.LogUtil;

/**
 * FragmentActivity的基类，该基类把常用方法集合进来
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements IRemoteResponse {

    /**
     * One static instance is shared by every subclass and every instance of it. hessianRequest
     * therefore resets its context to the calling activity, or to the responder passed in, before
     * each request.
     */
    protected static HttpAsyncPostUtils mHttpUtil = new HttpAsyncPostUtils(null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With pan mode the window is shifted, not resized, when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        LogUtil.e("onCreate " + this.getClass().getSimpleName());

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("onDestroy " + this.getClass().getSimpleName());
    }

    /**
     * Hessian网络请求
     * @param actionTag       请求识别
     * @param methodKey       请求方法名
     * @param objects         参数
     * @param interfaceType   接口类型
     * @param isShowProgress  是否显示进度条 true显示，false不显示
     */
    protected void hessianRequest(int actionTag, String methodKey, Object[] objects, int interfaceType, boolean isShowProgress) {
        mHttpUtil.setContext(this);
        mHttpUtil.hessianRequest(actionTag, methodKey, objects, interfaceType, isShowProgress);
    }

    /**
     * Hessian网络请求
     *
     * @param actionTag      请求识别
     * @param methodKey      请求方法名
     * @param objects        参数
     * @param isShowProgress 是否显示进度条 true显示，false不显示
     */
    protected void hessianRequest(final IRemoteResponse iRemoteResponse, int actionTag, String methodKey, Object[] objects, boolean isShowProgress) {
        // This overload always uses interface type 0. The results go to iRemoteResponse.
        mHttpUtil.setContext(iRemoteResponse);
        mHttpUtil.hessianRequest(actionTag, methodKey, objects, 0, isShowProgress);
    }

    /**
     * Hessian网络请求，默认显示进度条
     *
     * @param actionTag    请求识别
     * @param methodKey    请求方法名
     * @param objects      参数
     */
    protected void hessianRequest(final IRemoteResponse iRemoteResponse, int actionTag, String methodKey, Object[] objects) {
        // Interface type 0 and the progress bar are fixed here.
        hessianRequest(iRemoteResponse, actionTag, methodKey, objects, true);
    }


    /**
     * 实现IRemoteResponse接口的类需要实现的方法
     *
     * @param actionTag 请求识别
     * @param resData   返回结果
     */
    @Override
    public void onResponsSuccess(int actionTag, Object resData) {
        // The result is not logged, so a null result does not throw.
        LogUtil.d("network " + actionTag + "---onSuccess---");
    }

    @Override
    public Boolean customManageResponsSuccess() {
        return false;
    }

    /**
     * The default failure handler only logs. Subclasses override it to react to failedMsgKey.
     */
    @Override
    public void onResponsFailed(int actionTag, String failedMsgKey) {
        LogUtil.d("network " + this.getClass().getName() + " actionTag ---onResponsFailed---");


        if (failedMsgKey != null && failedMsgKey.length() > 0) {
        }
    }

    @Override
    public void onResponsFinished(int actionTag) {
        LogUtil.d("network " + this.getClass().getName() + " actionTag ------------onResponsFinished-----------");
    }
}
