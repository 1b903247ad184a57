/*
 * Lets the user photograph two sides or pages of an identity document, shows photos already
 * stored, and then either saves or deletes them through ReadyDataStoreTool and posts an
 * OCRCardInfoBO summary on EventBus. Callers open it with showUseOrder or showUseID, which set
 * clientType, cardType, order and optionally custID before the first show runs onCreate. Tapping
 * an image starts CameraActivity with nMainID 40 or 50, and the capture comes back as an
 * OCRCardInfoBO event to onEventMainThread, which loads the new bitmap. Storage is keyed by
 * clientType and order when custID is empty, and otherwise by applyID, person type, cardType and
 * custID.
 */
package com.evletix.app.einsu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import checkauto.camera.com.AppManager;
import checkauto.camera.com.CameraActivity;
import checkauto.camera.com.Devcode;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.model.OCRCardInfoBO;
import com.evletix.app.einsu.utils.dedicated.IDUtils;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.generic.FileUtils;
import com.evletix.app.einsu.utils.generic.LogUtils;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.StringTokenizer;

@NBSInstrumented
public class OtherCardTypePhoto extends Dialog implements View.OnClickListener {

    public static final String TAG = OtherCardTypePhoto.class.getSimpleName();

    private TextView mTitle;

    private ImageView mIvCardOne;
    private ImageView mIvCardTwo;

    private Button mBtCancle;
    private Button mBtConfirm;

    /**
     * Recognition id passed to CameraActivity; onClick sets it to 40 for the first image and 50
     * for the second, and onEventMainThread matches those values as card types.
     */
    private int nMainID = 2;
    private int recogType = 1;

    // 1:身份证
    private int cardType;
    /**
     * order must be an integer string because sendMessage parses it; an empty or non-empty custID
     * selects between the two storage schemes.
     */
    private String order, custID;
    private int clientType;

    /**
     * Read from global data in onCreate: 0 takes applyID from the APPLYID string, 1 takes it from
     * DetailApplyId, and any other value leaves applyID null.
     */
    private int flag = 0;
    private int HEIGHT, WIDTH;
    private Long applyID;
    private Bitmap bitmap1 = null;
    private Bitmap bitmap2 = null;
    private BaseApplication mApplication;
    /**
     * Starts true and is set false when stored photos are loaded, so Cancel becomes a clear prompt
     * and a later positive answer deletes instead of saving; Confirm sets it back to true.
     */
    private boolean isSave = true;

    private int srcwidth;
    private int srcheight;

    /**
     * Summary posted by sendMessage; its front and back changed flags start false in initView and
     * become true when a new capture arrives.
     */
    OCRCardInfoBO AllInfo = new OCRCardInfoBO();

    private Context context;

    public OtherCardTypePhoto(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_card_type_photo);
        // Subscribes to capture results; onStop removes the subscription.
        EventBus.getDefault().register(this);

        mApplication = BaseApplication.getInstance();

        // Global "FLAG" must already be set before the dialog is first shown.
        flag = (int) mApplication.getGlobalData("FLAG");
        switch (flag) {
            case 0:
                String saveApplyId = (String) mApplication.getGlobalData(Global.APPLYID);
                applyID = Long.parseLong(saveApplyId);
                break;

            case 1:
                applyID = (Long) mApplication.getGlobalData("DetailApplyId");
                break;
        }
        initView();
        initListener();
        setCancelable(false);
        AppManager.getAppManager().finishAllActivity();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.id_photo_title);
        mIvCardOne = (ImageView) findViewById(R.id.iv_card_one);
        mIvCardTwo = (ImageView) findViewById(R.id.iv_card_two);

        // cardType 1 gets one placeholder pair and every other type gets another, until stored or
        // captured bitmaps replace them.
        if (cardType == 1) {
            mIvCardOne.setImageResource(R.drawable.zhengmian);
            mIvCardTwo.setImageResource(R.drawable.fanmian);
        } else {
            mIvCardOne.setImageResource(R.drawable.yeyi);
            mIvCardTwo.setImageResource(R.drawable.yeer);
        }

        mBtCancle = (Button) findViewById(R.id.bt_cancle);
        mBtConfirm = (Button) findViewById(R.id.bt_confirm);

        mTitle.setText(getTitle(cardType));

        // A non-empty custID reads the per-customer stored photos (flag 1); otherwise the common
        // photos keyed by order are read (flag 0).
        if (!StringUtils.isEmpty(custID)) {
            bitmap1 = getBitmap(1, true);
            bitmap2 = getBitmap(1, false);
        } else {
            bitmap1 = getBitmap(0, true);
            bitmap2 = getBitmap(0, false);
        }
        // Both images must exist to count as stored; with either one missing, isSave stays true
        // and Cancel just closes.
        if (bitmap1 != null && bitmap2 != null) {
            mIvCardOne.setImageBitmap(bitmap1);
            mIvCardTwo.setImageBitmap(bitmap2);
            mBtCancle.setText("清空");
            isSave = false;
        }
        AllInfo.setFrontChanged(false);
        AllInfo.setBackChanged(false);
    }

    private void initListener() {
        mIvCardOne.setOnClickListener(this);
        mIvCardTwo.setOnClickListener(this);
        mBtCancle.setOnClickListener(this);
        mBtConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles this dialog's four views and also the prompt buttons, because showDia passes
        // this dialog as the listener for both.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.bt_confirm:
                // Marks the next positive prompt answer as a save; both bitmaps must be present
                // before the prompt appears.
                isSave = true;
                if (bitmap1 == null) {
                    ToastUtils.showShort("请拍摄正面");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                if (bitmap2 == null) {
                    ToastUtils.showShort("请拍摄反面");
                    NBSEventTraceEngine.onClickEventExit();
                    return;
                }
                showDia("", "是否确定保存拍摄的资料");

                break;
            case R.id.bt_cancle:

                // When stored photos are showing, Cancel asks before clearing them; otherwise it
                // simply closes.
                if(!isSave) {
                    showDia("", "点击清空后\n您拍摄的照片将不会被保存\n确认清空吗?");
                } else {
                    dismiss();
                }
                break;

            case R.id.iv_card_one:
                nMainID = 40;
                startCamera();
                break;

            case R.id.iv_card_two:
                nMainID = 50;
                startCamera();
                break;
            // Positive prompt answer. After Confirm, isSave is true, so both bitmaps are stored
            // under the scheme custID selects; after the clear prompt it is false, so the stored
            // photos are deleted instead. Either way the summary is posted and the dialog closes.
            case R.id.btn_pos:
                if (isSave) {
                    if (StringUtils.isEmpty(custID)) {
                        saveBitmap(bitmap1, 0, true);
                        saveBitmap(bitmap2, 0, false);
                    } else {
                        saveBitmap(bitmap1, 1, true);
                        saveBitmap(bitmap2, 1, false);
                    }
                    sendMessage();
                    dismiss();
                } else {

                    if(StringUtils.isEmpty(custID)) {
                        deleteBitmap(0);
                    } else {
                        deleteBitmap(1);
                    }
                    sendMessage();
                    dismiss();

                }

                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public void sendMessage() {
        AllInfo.setIdentification(clientType);
        AllInfo.setCardType(cardType);
        // A non-numeric order throws NumberFormatException here, before anything is posted.
        AllInfo.setOrder(Integer.parseInt(order));

        EventBus.getDefault().post(AllInfo);
    }

    public void showDia(String title, String msg) {
        AlertDialog dialog = new AlertDialog(context);

        if (StringUtils.isEmpty(title))
            title = "信息提示";

        dialog.builder()
                .setTitle(title)
                .setMsg(msg)
                .setCancelable(false)
                .setPositiveButton("确定", this)
                .setNegativeButton("取消", this)
                .show();
    }

    /**
     * Maps card type codes to display titles; any code not listed, including the unset default 0,
     * returns null.
     */
    private String getTitle(int cardType) {
        String title = null;
        switch (cardType) {
            case 1:
                title = "身份证";
                break;
            case 2:
                title = "军人证";
                break;
            case 3:
                title = "护照";
                break;
            case 4:
                title = "出生证";
                break;
            case 6:
                title = "港澳台通行证";
                break;
            case 9:
                title = "其他证件";
                break;
            case 12:
                title = "居民户口簿";
                break;
            default:
                break;
        }
        return title;
    }


    /**
     * Fields are assigned before super.show() because the first show runs onCreate, and initView
     * reads cardType, custID, clientType and order.
     */
    public void showUseOrder(int clientType, int cardType, String order) {
        this.clientType = clientType;
        this.cardType = cardType;
        this.order = order;
        super.show();
    }

    public void showUseID(int clientType, int cardType, String order, String custID) {
        // custID has to be set before delegating so that initView picks the per-customer storage.
        this.custID = custID;
        showUseOrder(clientType, cardType, order);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OCRCardInfoBO bo) {
        // Only events whose identification is 101 are handled; card type 40 or 50 matches the
        // nMainID set before the camera opened and picks the front or back slot.
        if (bo.getIdentification() == 101) {

            String PATH = Environment.getExternalStorageDirectory().toString()
                    + "/wtimage//camera_snap.jpg";
            switch (bo.getCardType()) {
                case 40:
                    // Loads the capture from the path kept in global data, then deletes that file
                    // and the shared snapshot file, logging only the deletions that succeed.
                    AllInfo.setFrontChanged(true);
                    String cardFront = (String) mApplication.getGlobalData("ocrcardfront");
                    bitmap1 = ReadyDataStoreTool.getCardData(cardFront);
                    mIvCardOne.setImageBitmap(bitmap1);
                    boolean delete = FileUtils.deleteFile(cardFront);
                    if (delete) {
                        LogUtils.i("删除文件:" + cardFront);
                    }

                    boolean deleteSnap = FileUtils.deleteFile(PATH);
                    if (deleteSnap) {
                        LogUtils.i("删除文件:" + PATH);
                    }

                    break;
                case 50:
                    AllInfo.setBackChanged(true);
                    String cardBack = (String) mApplication.getGlobalData("ocrcardback");
                    bitmap2 = ReadyDataStoreTool.getCardData(cardBack);
                    mIvCardTwo.setImageBitmap(bitmap2);
                    delete = FileUtils.deleteFile(cardBack);
                    if (delete) {
                        LogUtils.i("删除文件:" + cardBack);
                    }

                    deleteSnap = FileUtils.deleteFile(PATH);
                    if (deleteSnap) {
                        LogUtils.i("删除文件:" + PATH);
                    }

                    break;
            }
        }
    }

    /**
     * Records the stored item for this card type and page as modified for applyID and the given
     * customer; appCustId must parse as a long.
     */
    private void updateState(boolean isFirstPage, String appCustId) {
        ReadyDataStoreTool.ReadyDataType readyDataType = ReadyDataStoreTool.idTypeToReadDataType(this.cardType, isFirstPage);
        Long custId = Long.parseLong(appCustId);
        ReadyDataStoreTool.changeOneItemModifyRecord(context, readyDataType, true, applyID, custId);
    }

    /**
     * Flag 0 stores a common photo keyed by clientType and order; flag 1 stores per-customer data
     * and then records the modification; any other flag does nothing.
     */
    private void saveBitmap(Bitmap bitmap, int flag, boolean isFirstPage) {
        if (flag == 0) {
            ReadyDataStoreTool.saveCommomPhoto(context, clientType, bitmap, order, isFirstPage);
        } else if (flag == 1) {
            ReadyDataStoreTool.savePapersReadyDataBitmap(bitmap, context, String.valueOf(applyID), getPerType(clientType), cardType,
                    isFirstPage, custID);
            updateState(isFirstPage, custID);
        }
    }

    /**
     * Read counterpart of saveBitmap using the same keys; any other flag returns null.
     */
    private Bitmap getBitmap(int flag, boolean isFirstPage) {
        Bitmap bitmap = null;
        if (flag == 0) {
            bitmap = ReadyDataStoreTool.getCommomPhoto(context, clientType, order, isFirstPage);
        } else if (flag == 1) {
            bitmap = ReadyDataStoreTool.getPapersReadyDataBitmap(context, String.valueOf(applyID), getPerType(clientType), cardType,
                    isFirstPage, custID);
        }
        return bitmap;
    }

    /**
     * Removes both stored images under the same key scheme that saveBitmap and getBitmap use.
     */
    private void deleteBitmap(int flag) {
        if (flag == 0) {
            ReadyDataStoreTool.deleteCommomPhoto(context, clientType, order);
        } else if (flag == 1) {
            ReadyDataStoreTool.deletePhoto(context, String.valueOf(applyID), getPerType(clientType), cardType, custID);
        }
    }

    /**
     * Codes 102, 103 and 104 map to APPLICANT, INSURE and BENI; any other code returns null, which
     * is then passed on to the storage calls.
     */
    private ReadyDataStoreTool.PersonType getPerType(int clientType) {
        ReadyDataStoreTool.PersonType perType = null;
        switch (clientType) {
            case 102:
                perType = ReadyDataStoreTool.PersonType.APPLICANT;
                break;
            case 103:
                perType = ReadyDataStoreTool.PersonType.INSURE;
                break;
            case 104:
                perType = ReadyDataStoreTool.PersonType.BENI;
                break;
        }
        return perType;
    }

    private void startCamera() {
        Intent intent = new Intent();
        intent.setClass(context, CameraActivity.class);
        // nMainID is published both through Global.nMainID and as an intent extra.
        Global.nMainID = nMainID;
        intent.putExtra("nMainID", nMainID);
        intent.putExtra("devcode", Devcode.devcode);
        intent.putExtra("flag", 0);

        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


    /**
     * Only type 1 is validated, through IDUtils; every other type returns false.
     */
    public boolean checkCardNum(int cardType, String cardNum) {
        boolean flag = false;
        switch (cardType) {
            case 1:
                flag = IDUtils.checkIdCard(cardNum);
                break;
            default:
                break;
        }
        return flag;
    }

    /**
     * Parses a comma list such as "640x480,320x240" into two sizes; tokens without 'x' are
     * dropped, and null input or an empty result returns null.
     */
    private ArrayList<Camera.Size> splitSize(String str, Camera c) {
        if (str == null)
            return null;
        StringTokenizer tokenizer = new StringTokenizer(str, ",");
        ArrayList<Camera.Size> sizeList = new ArrayList<Camera.Size>();
        Camera.Size size;
        while (tokenizer.hasMoreElements()) {
            size = strToSize(tokenizer.nextToken(), c);
            if (size != null)
                sizeList.add(size);
        }
        if (sizeList.size() == 0)
            return null;
        return sizeList;
    }

    /**
     * Splits at the first 'x', e.g. "1280x720" gives width 1280 and height 720; non-numeric parts
     * throw NumberFormatException.
     */
    private Camera.Size strToSize(String str, Camera c) {
        if (str == null)
            return null;
        int pos = str.indexOf('x');
        if (pos != -1) {
            String width = str.substring(0, pos);
            String height = str.substring(pos + 1);
            return c.new Size(Integer.parseInt(width), Integer.parseInt(height));
        }
        return null;
    }

    @Override
    protected void onStop() {
        // Removes the EventBus subscription made in onCreate.
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
