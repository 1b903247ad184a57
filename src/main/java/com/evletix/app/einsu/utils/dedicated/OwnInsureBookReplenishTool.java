/*
 * Shows a dialog with two photo panels for the two pages of a confirmation document. The user
 * photographs each page through the sign plugin, each shot is saved locally under the apply id,
 * and the pages are then uploaded one hessian request at a time. The constructor only builds the
 * HTTP helper and the camera plugin, so showReplenishDialog must run before any listener or
 * changeStatus touches the buttons and panels. mCurrStatus drives the flow: before upload,
 * shooting and upload are allowed; during upload, shooting is blocked and both buttons are hidden;
 * after upload, the main button becomes a submit that dismisses the dialog and calls onComplete.
 * Each successful response advances mCurrUploadIndex and requests the next page, and any failure
 * returns to the pre-upload state.
 */
package com.evletix.app.einsu.utils.dedicated;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.bjca.anysign.android.api.Interface.OnRecordStatusListener;
import cn.org.bjca.anysign.android.api.plugin.PhotoObj;
import cn.org.bjca.anysign.android.api.plugin.SignPluginAPI;
import cn.org.bjca.anysign.android.api.plugin.bean.MediaType;

import com.caucho.asychttp.IRemoteResponse;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.dialog.ProgressDialogUtils;
import com.evletix.app.einsu.fragment.apply.EinsuReadyDataFragment;
import com.evletix.app.einsu.fragment.apply.EinsuReadyDataFragment.PhotoDataWrapper;
import com.evletix.app.einsu.hessian.HttpAsyncPostUtils;
import com.evletix.app.einsu.utils.dedicated.DialogHelper.DialogYesNoBtnClickBack;
import com.evletix.app.einsu.utils.generic.EncryptionMD;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.PhoneUtils;
import com.evletix.app.einsu.utils.generic.ScreenUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.basic.util.Results;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

/**
 * 此辅助类的作用: 1) 拍摄自保件确认书照片 2) 存于本地 3) 上传服务器
 */
@NBSInstrumented
public class OwnInsureBookReplenishTool
{
    private Context mContext;
    private Callback mCallback;
    private HttpAsyncPostUtils mHttpUtil; // 普通hesian请求工具
    /**
     * changeStatus reads this flag only when it enters STATUS_PRE_UPLOAD, so changing it after the
     * dialog is shown takes effect on the next return to that state.
     */
    private boolean cancelBtnShouldShow = false; // 右边"取消"按钮是否应该显示，默认不显示

    /**
     * The button listener calls onComplete and onCancel on this object without a check, so it must
     * be non-null before the user taps a button.
     */
    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    public void setCancelBtnShouldShow(boolean cancelBtnShouldShow)
    {
        this.cancelBtnShouldShow = cancelBtnShouldShow;
    }

    /**
     * Serves as the local storage key (through toString) and as resourceId and subResId in the
     * upload, so a null id fails as soon as a photo is read, saved or sent.
     */
    private Long mApplyId;

    /**
     * 构造器
     * @param context 上下文对象
     * @param applyId 订单id
     * @param callback 事件返回对象
     */
    public OwnInsureBookReplenishTool(Context context,
                                      Long applyId,
                                      Callback callback)
    {
        this.mContext = context;
        this.mCallback = callback;
        this.mApplyId = applyId;
        // 初始化普通hessian请求工具
        this.mHttpUtil = new HttpAsyncPostUtils(mRemoteReponse);
        // 初始化拍照插件
        initTakePhotoApi();
    }

    /**
     * 显示上传对话框
     */
    public void showReplenishDialog()
    {
        // initView must come before initDialog because the dialog's content is rootView. Each call
        // re-inflates the views and rebuilds both wrappers, so hasData is recomputed from local
        // storage every time the dialog opens.
        initView();
        initDialog();
        mDialog.show();
    }



    /*
     * *******************************************************************************************************************************
     * private 属性区
     * *******************************************************************************************************************************
     */

    private final int ACTION_TAG_UPLOAD = 1000; // 上传请求标签
    private final int TAKE_PHOTO_CONTEXT_ID = 51;
    private Dialog mDialog;
    private View rootView; // 整个对话框的根view
    private Button btnCancel;
    private Button btnOther;
    /**
     * Rebuilt at the start of each upload round and holds only pages whose hasData is true, in
     * page order.
     */
    private ArrayList<EinsuReadyDataFragment.PhotoDataWrapper> mUploadDatas; // 要上传的照片集合
    /**
     * Wrappers for page one and page two, also stored as the tags of their ImageViews. hasData
     * turns true once a photo exists locally.
     */
    private EinsuReadyDataFragment.PhotoDataWrapper yeyiPdw;
    private EinsuReadyDataFragment.PhotoDataWrapper yeerPdw;
    private SignPluginAPI mTakePhotoApi;
    /**
     * Set on each panel tap and read in onDataSaved, so a photo result is always applied to the
     * panel tapped last.
     */
    private ImageView mCurrClickPhotoPannel; // 当前点击(要拍摄)的照片

    /**
     * Reset to 0 when an upload round starts and advanced only after a successful response, so the
     * requests run strictly one after another.
     */
    private int mCurrUploadIndex; // 当前要上传的照片的下标，

    /**
     * The three status values are compared by changeStatus and both click listeners. Only these
     * three values change the button layout.
     */
    public final byte STATUS_PRE_UPLOAD = -1,
    STATUS_UPLOADING = -2,
    STATUS_UPLOAD_COMPLETE = -3;
    private byte mCurrStatus = STATUS_PRE_UPLOAD;



    /*
     * *******************************************************************************************************************************
     * 监听器区
     * *******************************************************************************************************************************
     */

    private View.OnClickListener mPannelClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // Taps are ignored while uploading and after completion, so a page cannot be replaced
            // mid-upload or after it was sent.
            if (mCurrStatus == STATUS_UPLOAD_COMPLETE ||
                mCurrStatus == STATUS_UPLOADING)
            {
                NBSEventTraceEngine.onClickEventExit();
                return;
            }

            // The tapped panel is remembered here because the camera result arrives later in
            // mShootPhotoListener with no reference to the panel.
            mCurrClickPhotoPannel = (ImageView) v;
            // 拍摄照片
            PhotoObj po = new PhotoObj();
            po.cancelable = true; // 是否可以取消照相
            po.openFaceDetection = false; // 关闭人脸识别
            po.heightPx = 500; // 照片像素，（0为默认）
            po.widthPx = 500;
            mTakePhotoApi.takePicture(po); // 拍照
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    // 拍照返回监听
    private OnRecordStatusListener mShootPhotoListener = new OnRecordStatusListener()
    {
        @Override
        public void onStartRecording()
        {
        }

        @Override
        public void onPermissionDenied()
        {
        }

        @Override
        public void onStopRecording()
        {
        }

        @Override
        public void onDataSaved(MediaType mediaType, Object data)
        {
            // The tag was set in initView, so it gives the wrapper that belongs to the tapped
            // page.
            PhotoDataWrapper pdw = (PhotoDataWrapper) mCurrClickPhotoPannel.getTag();
            byte[] imgData = (byte[]) data;

            // The photo is saved first. Only on success is hasData set and the image shown; on
            // failure the panel keeps its old image and hasData is unchanged.
            boolean savePhotoSucc = ReadyDataStoreTool.saveReadyData(imgData, mContext, mApplyId.toString(), pdw.personType, pdw.dataType, pdw.personId);
            if (savePhotoSucc)
            {
                pdw.hasData = true;

                // 以上设置数据完成,下面在UI线程设置显示
                final Bitmap bm = NBSBitmapFactoryInstrumentation.decodeByteArray(imgData, 0, imgData.length);
                // The bitmap is decoded in the callback's own thread; only setImageBitmap is
                // posted to the view, so it runs on the UI thread.
                mCurrClickPhotoPannel.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // 对应图片设置照片
                        mCurrClickPhotoPannel.setImageBitmap(bm);
                    }
                });
            }

        }
    };

    // 底部两个按钮的监听
    private View.OnClickListener mBtnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            NBSEventTraceEngine.onClickEventEnter(v, this);
            // What btn_others does depends on mCurrStatus: it uploads before upload, submits after
            // completion, and does nothing while uploading (it is hidden then).
            if (v.getId() == R.id.btn_others)
            { // "上传"
                switch (mCurrStatus)
                {
                    case STATUS_PRE_UPLOAD:
                        // Only page one is required. Page two is uploaded only if it was shot, so
                        // a round has one or two requests.
                        if (checkShootIsComplete())
                        {
                            // For example, with only page one shot the list has one entry and the
                            // round finishes after a single successful response.
                            mUploadDatas = assembleUploadDatas();
                            mCurrUploadIndex = 0; // 从第一页重新上传
                            changeStatus(STATUS_UPLOADING); // 更改状态为上传中（这同时阻断拍照）
                            requestUpload(); // 请求上传
                        }
                        break;

                    case STATUS_UPLOAD_COMPLETE:
                        mDialog.dismiss(); // 消失对话框
                        mCallback.onComplete();
                        break;

                    // STATUS_UPLOADING falls here, so a tap during upload has no effect.
                    default:
                        break;
                }

            }
            else if (v.getId() == R.id.btn_cancel)
            { // "取消"
                // Cancel closes without uploading anything. Photos already saved stay in local
                // storage and are reloaded the next time the dialog is shown.
                mDialog.dismiss();
                mCallback.onCancel();
            }
            NBSEventTraceEngine.onClickEventExit();
        }
    };

    // 普通hessian请求返回
    private IRemoteResponse mRemoteReponse = new IRemoteResponse()
    {
        @Override
        public void onResponsSuccess(int actionTag, Object resData)
        {
            // Responses with any other tag are ignored.
            if (actionTag == ACTION_TAG_UPLOAD)
            {
                performUploadRespSucc(resData);
            }
        }

        @Override
        public void onResponsFailed(int actionTag, String message)
        {
            // Closes the progress dialog by the same tag it was shown with. Returning to
            // pre-upload lets the user tap Upload again, which restarts from index 0, so pages
            // already sent in this round are sent again.
            ProgressDialogUtils.dismiss(Integer.valueOf(actionTag));
            if (actionTag == ACTION_TAG_UPLOAD)
            {
                ToastUtils.showLong("上传失败：响应失败或数据异常!");
                changeStatus(STATUS_PRE_UPLOAD);
            }
        }

        @Override
        public void onResponsFinished(int actionTag)
        {
        }

        @Override
        public Boolean customManageResponsSuccess()
        {
            return false;
        }
    };



    /*
     * *******************************************************************************************************************************
     * private 方法区
     * *******************************************************************************************************************************
     */

    private void initTakePhotoApi()
    {
        // 初始化拍照api
        mTakePhotoApi = new SignPluginAPI(mContext);
        // The listener must be set before any takePicture call, otherwise results would not reach
        // onDataSaved.
        mTakePhotoApi.setOnRecordStatusListener(mShootPhotoListener); // 设置返回监听

    }

    private void initView()
    {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.own_insure_replenish_dialog, null);
        // Only this included block is wired up; the rest of the layout just provides the buttons.
        ViewGroup ownInsuBlock = (ViewGroup) rootView.findViewById(R.id.inclu_own_insure_book); // 自保件书(实际本组件就只用该块)
        // 新增组件标题(自保件确认书)
        TextView tvPhotoName = (TextView) ownInsuBlock.findViewById(R.id.tv_photo_name);
        tvPhotoName.setText("自保件确认书");

        ImageView ivPhoto1 = (ImageView) ownInsuBlock.findViewById(R.id.iv_read_data_photo1);
        // A placeholder background. A photo set later with setImageBitmap is drawn in front of it.
        ivPhoto1.setBackgroundResource(R.drawable.yeyi); // 第一页背景
        ivPhoto1.setOnClickListener(mPannelClickListener);
        ImageView ivPhoto2 = (ImageView) ownInsuBlock.findViewById(R.id.iv_read_data_photo2);
        ivPhoto2.setBackgroundResource(R.drawable.yeer); // 第二页背景
        ivPhoto2.setOnClickListener(mPannelClickListener);

        View cover1 = ownInsuBlock.findViewById(R.id.inclu_photo_cover1); // 自保件确认书 1
        View cover2 = ownInsuBlock.findViewById(R.id.inclu_photo_cover2); // 自保件确认书 2

        // 绑定PhotoDataWrapper对象到对应的iv(后面也需方便引用到)
        yeyiPdw = createPhotoDataWrapper(cover1, true);
        ivPhoto1.setTag(yeyiPdw);
        // Restores a previously saved shot so the user need not photograph the page again.
        obtainLocalPhotoDataToView(ivPhoto1); // 尝试获取本地数据

        yeerPdw = createPhotoDataWrapper(cover2, false);
        ivPhoto2.setTag(yeerPdw);
        obtainLocalPhotoDataToView(ivPhoto2); // 尝试获取本地数据

        // 初始化两个底部按钮
        btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(mBtnClickListener);
        btnOther = (Button) rootView.findViewById(R.id.btn_others);
        btnOther.setOnClickListener(mBtnClickListener);

        adjustPannelHeight(ownInsuBlock); // 调整block高度
        // Must run after both buttons are found, because changeStatus sets their text and
        // visibility.
        changeStatus(STATUS_PRE_UPLOAD); // 初始化为可拍摄状态
    }

    // 尝试获取本地数据
    private void obtainLocalPhotoDataToView(ImageView iv)
    {
        // Relies on the tag having been set just before this call in initView.
        PhotoDataWrapper pdw = (PhotoDataWrapper)iv.getTag();
        byte[] photoData = ReadyDataStoreTool.getReadyData(mContext,
                                                           mApplyId.toString(),
                                                           pdw.personType,
                                                           pdw.dataType,
                                                           pdw.personId);
        // A null result means no saved photo, so hasData stays false and the placeholder remains.
        if (photoData != null)
        {
            pdw.hasData = true;

            // 以上设置数据完成,下面设置显示
            Bitmap bm = NBSBitmapFactoryInstrumentation.decodeByteArray(photoData, 0, photoData.length);
            iv.setImageBitmap(bm);
        }
    }

    /**
     * Both pages share the same fixed values for subResType, subResId, fileType, personId and
     * personType; they differ only in dataType (the local storage key) and pageNo (sent to the
     * server).
     */
    private PhotoDataWrapper createPhotoDataWrapper(View coverView, boolean isFirstPage)
    {
        PhotoDataWrapper pdw = new PhotoDataWrapper();
        pdw.subResType = 6;
        pdw.subResId = mApplyId;
        pdw.fileType = 103;
        pdw.personId = "1";
        pdw.personType = ReadyDataStoreTool.PersonType.APPLICANT;
        if (isFirstPage)
        {
            pdw.dataType = ReadyDataStoreTool.ReadyDataType.CONFIRM_BOOK_ONE;
        }
        else
        {
            pdw.dataType = ReadyDataStoreTool.ReadyDataType.CONFIRM_BOOK_TWO;
        }

        // 此处做特殊修正
        pdw.pageNo = isFirstPage ? 1 : 2;

        return pdw;
    }

    // 组装上传信息
    private ArrayList<PhotoDataWrapper> assembleUploadDatas()
    {
        // Page one is added before page two, and this order decides the order of the upload
        // requests.
        ArrayList<PhotoDataWrapper> datas = new ArrayList<PhotoDataWrapper>();

        if (yeyiPdw.hasData)
        {
            datas.add(yeyiPdw);
        }

        if (yeerPdw.hasData)
        {
            datas.add(yeerPdw);
        }

        return datas;
    }

    private boolean checkShootIsComplete()
    {
        boolean complete = true;
        // Only page one is checked. The message dialog has an empty callback, so it only informs
        // the user and the upload does not start.
        if (!yeyiPdw.hasData)
        {
            complete = false;
            DialogHelper.showChoiceDialog(mContext, "", "必须拍摄第一页!", "确定", new DialogYesNoBtnClickBack()
            {
                @Override
                public void onYesNoButtonClick(int resultBtnTag)
                {
                }
            });
        }
        return complete;
    }

    /**
     * Public, but it needs initView to have run first, since it dereferences btnOther and
     * btnCancel.
     */
    public void changeStatus(byte status)
    {
        mCurrStatus = status;
        if (status == STATUS_PRE_UPLOAD)
        { // 请求上传之前
            btnOther.setText("上传");
            btnOther.setVisibility(View.VISIBLE);
            int state = cancelBtnShouldShow ? View.VISIBLE : View.GONE;
            btnCancel.setVisibility(state);
        }
        else if (status == STATUS_UPLOADING)
        { // 上传中
            btnOther.setText("");
            btnOther.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        }
        else if (status == STATUS_UPLOAD_COMPLETE)
        {
            btnOther.setText("提交");
            btnOther.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
        }
    }

    // 调整panel高度(宽是填充父布局的)
    private void adjustPannelHeight(ViewGroup block)
    {
        // The panel height is one sixth of the screen height; for example, a screen 1920 px high
        // gives 320 px.
        int shouldHeight = ScreenUtils.getScreenHeight(mContext) / 6;
        // Assumes the panel row is the block's second child.
        View pannel = block.getChildAt(1);
        ViewGroup.LayoutParams layoutParams = pannel.getLayoutParams();
        layoutParams.height = shouldHeight;
        pannel.setLayoutParams(layoutParams);
    }

    private void initDialog()
    {
        mDialog = new Dialog(mContext, R.style.DialogStyle);
        mDialog.setContentView(rootView);
        // With both outside touch and back disabled, the dialog closes only through the Cancel or
        // Submit buttons.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

        // 以下设置对话框显示效果
        Window dialogWindow = mDialog.getWindow();
        // The width is ten twelfths of the screen width; for example, 1080 px gives 900 px, and
        // the height wraps its content.
        dialogWindow.setLayout(ScreenUtils.getScreenWidth(mContext) * 10 / 12, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    // 执行上传
    private void requestUpload()
    {
        // Shown before every page request and dismissed by the same tag, either on failure or
        // after the last page.
        ProgressDialogUtils.show(mContext, "正在上传...", ACTION_TAG_UPLOAD);

        String deviceId = PhoneUtils.getIMEIOrMacAddress();
        // parseLong throws if the stored user id is not numeric, and that happens before any
        // request is sent.
        Long userId = Long.parseLong(BaseApplication.getUser_2().getUserId());

        // The page bytes are read again from local storage for each request rather than kept in
        // memory.
        PhotoDataWrapper pdw = mUploadDatas.get(mCurrUploadIndex);
        byte[] data = ReadyDataStoreTool.getReadyData(mContext,
                                                      String.valueOf(mApplyId),
                                                      pdw.personType,
                                                      pdw.dataType,
                                                      pdw.personId);
        // The parameters are positional, so their order must match the remote uploadFile
        // signature. The last value is the MD5 string of the same bytes sent as fileData.
        Object[] params = new Object[] { userId, // "userID",
                                         mApplyId, // "resourceId",
                                         pdw.subResType, // "subResType",
                                         pdw.subResId, // "subResId",
                                         3, // "jobType",
                                         deviceId, // "deviceNo",
                                         data, // "fileData",
                                         pdw.fileType, // "fileType",
                                         pdw.pageNo, // "pageNo",
                                         EncryptionMD.encryptMD5ToString(data) }; // "randomStr"
        mHttpUtil.hessianRequest(ACTION_TAG_UPLOAD, "uploadFile", params, 1, false);
    }

    // 上传请求响应成功
    private void performUploadRespSucc(Object resData)
    {
        // A result code of 1 counts as success; any other code ends the round.
        Results results = (Results) resData;
        int resultCode = results.getResultCode();
        if (resultCode == 1)
        {
            // 更改修改记录,置未修改
            PhotoDataWrapper pdw = mUploadDatas.get(mCurrUploadIndex);
            // Marks this page as not modified in the local change record once the server has
            // accepted it.
            ReadyDataStoreTool.changeOneItemModifyRecord(mContext, pdw.dataType, false, mApplyId, 0L);

            // The index is incremented before the check. With two pages, the first success gives
            // 1, which is not greater than 1, so page two is requested; the second success gives
            // 2, so the round completes.
            ++mCurrUploadIndex; // 立即切换至下一个，注意
            if (mCurrUploadIndex > mUploadDatas.size() - 1)
            {
                // The progress dialog is dismissed only here and on failure, so it stays up across
                // page requests.
                ProgressDialogUtils.dismiss(Integer.valueOf(ACTION_TAG_UPLOAD));
                ToastUtils.showLong("上传完成!");
                changeStatus(STATUS_UPLOAD_COMPLETE);
            }
            // 继续上传
            else
            {
                requestUpload();
            }
        }
        else
        {
            // The next Upload tap rebuilds the list and starts again from the first page.
            LogUtils.i("TTT", "resultCode: " + resultCode);
            // Switching back to pre-upload shows the Upload button again.
            changeStatus(STATUS_PRE_UPLOAD);
            ProgressDialogUtils.dismiss(Integer.valueOf(ACTION_TAG_UPLOAD));
            ToastUtils.showLong("上传失败!");
        }
    }



    /*
     * *******************************************************************************************************************************
     * 内部类区
     * *******************************************************************************************************************************
     */

    // 事件返回回调
    public interface Callback
    {
        /**
         * Called after Cancel, once the dialog has been dismissed.
         */
        void onCancel();

        /**
         * Called after Submit in the completed state, once the dialog has been dismissed.
         */
        void onComplete();
    }
}
