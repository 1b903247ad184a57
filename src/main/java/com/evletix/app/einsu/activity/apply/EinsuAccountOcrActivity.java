/*
 * Lets the user type or confirm a bank card number, choose or type the bank, and take a new card
 * photo, then hands these back to the opener. onCreate fills the fields from the intent extras and
 * shows a card photo stored earlier. The camera path runs takePhoto, then
 * onRequestPermissionsResult if the permission must be asked, then onActivityResult, which only
 * keeps the bitmap in memory. confirm checks the input and writes that bitmap to the ready-data
 * store only at that point, so cancelling leaves stored data as it was. getPersonType picks the
 * same storage slot for the read in onCreate and the save in confirm, so both use the same photo.
 */
package com.evletix.app.einsu.activity.apply;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.evletix.app.einsu.R;
import com.evletix.app.einsu.utils.dedicated.ReadyDataStoreTool;
import com.evletix.app.einsu.utils.generic.StringUtils;
import com.evletix.app.einsu.utils.generic.ToastUtils;
import com.evletix.intserv.einsu.pay.bmodel.PayBankBO;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡拍照识别页：由账户录入页打开（BANKNAME、BANKNUM、ACCTYPE、APPLYID、BIZTYPE、DOHAVEBITMAP、BANKBOLIST）。
 * 银行卡照片由设备相机（ACTION_IMAGE_CAPTURE）拍摄并存入应备资料；本地没有识别引擎，
 * 卡号由用户在本页录入或确认，银行从可选银行中选择。确定时以结果码88返回
 * OCR_RESULT_BANK_NAME、OCR_RESULT_BANK_NUM，新拍了照片时另返回OCR_RESULT_BANK_PHOTO_PATH。
 */
public class EinsuAccountOcrActivity extends Activity implements View.OnClickListener {

    /** 调用方onActivityResult识别的结果码 */
    public static final int RESULT_OCR = 88;

    /**
     * These request codes are compared only inside this activity: 1 routes the camera result in
     * onActivityResult, and 2 routes the permission answer in onRequestPermissionsResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;

    private ImageView mIvPhoto;
    private EditText mEtCardNo;
    private EditText mEtBankName;
    private Spinner mSpBank;

    /**
     * Read once from the intent and used by confirm and getPersonType; mApplyId also names the
     * storage folder, and confirm passes it to Long.valueOf when it writes the modify record.
     */
    private String mApplyId;
    private String mAccType;
    private String mBizType;
    /**
     * Holds only banks that have a name; entry i of this list sits at spinner position i + 1
     * because position 0 is the prompt.
     */
    private List<PayBankBO> mBankList = new ArrayList<PayBankBO>();
    /** A photo taken on this screen, saved only on confirm. */
    private Bitmap mNewPhoto;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.einsu_account_ocr_dialog_activity);

        Intent intent = getIntent();
        String bankName = intent.getStringExtra("BANKNAME");
        String bankNum = intent.getStringExtra("BANKNUM");
        mAccType = intent.getStringExtra("ACCTYPE");
        mApplyId = intent.getStringExtra("APPLYID");
        mBizType = intent.getStringExtra("BIZTYPE");
        boolean haveBitmap = intent.getBooleanExtra("DOHAVEBITMAP", false);
        // The list arrives as a plain Serializable, so each element is checked on its own: entries
        // of another type or with no bank name are dropped, and the name.equals call below never
        // sees a null name.
        Serializable banks = intent.getSerializableExtra("BANKBOLIST");
        if (banks instanceof List) {
            for (Object o : (List<Object>) banks) {
                if (o instanceof PayBankBO && ((PayBankBO) o).getBankName() != null) {
                    mBankList.add((PayBankBO) o);
                }
            }
        }

        mIvPhoto = (ImageView) findViewById(R.id.iv_bank_card_photo);
        mEtCardNo = (EditText) findViewById(R.id.card_no);
        mEtBankName = (EditText) findViewById(R.id.et_bank_name);
        mSpBank = (Spinner) findViewById(R.id.sp_bank);

        // An empty or missing number leaves the field as the layout has it.
        if (!StringUtils.isEmpty(bankNum)) {
            mEtCardNo.setText(bankNum);
        }
        // The bank is picked from the banks the account page offers; without a list it is typed.
        if (mBankList.size() > 0) {
            List<String> names = new ArrayList<String>();
            names.add("请选择银行");
            // selected stays 0, the prompt, when no name matches, and only the first match counts;
            // for example banks [A, B, B] with bankName B give names [prompt, A, B, B] and
            // selection 2.
            int selected = 0;
            for (int i = 0; i < mBankList.size(); i++) {
                String name = mBankList.get(i).getBankName();
                names.add(name);
                if (selected == 0 && !StringUtils.isEmpty(bankName) && name.equals(bankName)) {
                    selected = i + 1;
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpBank.setAdapter(adapter);
            mSpBank.setSelection(selected);
            mEtBankName.setVisibility(View.GONE);
        } else {
            mSpBank.setVisibility(View.GONE);
            // With no list the passed name becomes editable text, and confirm returns whatever the
            // field then holds, even an empty string.
            mEtBankName.setText(bankName);
        }

        // The stored photo is loaded only when the opener says one exists and an apply id is there
        // to find it; a null bitmap leaves the layout's placeholder in place.
        if (haveBitmap && !StringUtils.isEmpty(mApplyId)) {
            Bitmap stored = ReadyDataStoreTool.getReadyDataBitmap(this, mApplyId, getPersonType(),
                    ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, "1");
            if (stored != null) {
                mIvPhoto.setImageBitmap(stored);
            }
        }

        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        mIvPhoto.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping either the button or the photo itself starts a new capture.
            case R.id.btn_take_photo:
            case R.id.iv_bank_card_photo:
                takePhoto();
                break;
            case R.id.btn_confirm:
                confirm();
                break;
            case R.id.btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    private void takePhoto() {
        // The app declares CAMERA, so the camera intent needs that permission granted first.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which calls takePhoto again on a
            // grant, so the capture starts without a second tap.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // startActivityForResult throws ActivityNotFoundException when no app handles image
        // capture; the catch turns that into a toast.
        try {
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("没有可用的相机");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            return;
        }
        // An empty grantResults, as after an interrupted request, is handled as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            ToastUtils.showShort("没有相机权限，无法拍摄银行卡");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a result without extras returns early and keeps the photo already
        // on screen, whether new or stored.
        if (requestCode != REQUEST_TAKE_PHOTO || resultCode != RESULT_OK || data == null
                || data.getExtras() == null) {
            return;
        }
        // Without EXTRA_OUTPUT the camera hands back the picture in the "data" extra.
        Object photo = data.getExtras().get("data");
        // Each capture replaces mNewPhoto, so only the last one taken is saved on confirm.
        if (photo instanceof Bitmap) {
            mNewPhoto = (Bitmap) photo;
            mIvPhoto.setImageBitmap(mNewPhoto);
        }
    }

    private void confirm() {
        // Spaces are stripped before the checks, so "6222 0200" becomes "62220200"; the check
        // allows only digits and sets no length rule.
        String cardNo = mEtCardNo.getText().toString().replace(" ", "");
        if (StringUtils.isEmpty(cardNo)) {
            ToastUtils.showShort("请输入银行卡号");
            return;
        }
        if (!cardNo.matches("[0-9]+")) {
            ToastUtils.showShort("银行卡号只能是数字");
            return;
        }
        String bankName;
        if (mBankList.size() > 0) {
            int pos = mSpBank.getSelectedItemPosition();
            // Position 0 is the prompt, and -1 means nothing is selected; both are rejected.
            if (pos <= 0) {
                ToastUtils.showShort("请选择银行");
                return;
            }
            // pos - 1 maps the spinner position back to mBankList because of the prompt row.
            bankName = mBankList.get(pos - 1).getBankName();
        } else {
            bankName = mEtBankName.getText().toString().trim();
        }

        Intent data = new Intent();
        data.putExtra("OCR_RESULT_BANK_NAME", bankName);
        data.putExtra("OCR_RESULT_BANK_NUM", cardNo);
        // A photo is saved only when one was taken here and an apply id exists; otherwise the
        // result carries just the name and the number.
        if (mNewPhoto != null && !StringUtils.isEmpty(mApplyId)) {
            ReadyDataStoreTool.PersonType personType = getPersonType();
            byte[] bytes = ReadyDataStoreTool.Bitmap2Bytes(mNewPhoto);
            boolean saved = ReadyDataStoreTool.saveReadyData(bytes, this, mApplyId, personType,
                    ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT, "1");
            // A failed save adds no path, so the opener keeps whatever photo it already had.
            if (saved) {
                // The apply flow's account pages mark the card photo as changed (0 pay, 1 receive).
                if (!"2".equals(mBizType)) {
                    // BIZTYPE 2 gets no modify record; the last argument is 1 when ACCTYPE is 2
                    // and 0 otherwise.
                    ReadyDataStoreTool.changeOneItemModifyRecord(this, ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT,
                            true, Long.valueOf(mApplyId), "2".equals(mAccType) ? 1L : 0L);
                }
                // The path is rebuilt by getPhotoPath, not returned by saveReadyData, so the two
                // must name the file the same way.
                data.putExtra("OCR_RESULT_BANK_PHOTO_PATH", getPhotoPath(personType));
            }
        }
        // RESULT_OCR is returned even when no photo was saved; only the photo path extra is
        // missing then.
        setResult(RESULT_OCR, data);
        finish();
    }

    /**
     * BIZTYPE 2 is the first-stage payment; otherwise ACCTYPE 2 is the receiving account and 1 the
     * paying one.
     */
    private ReadyDataStoreTool.PersonType getPersonType() {
        // BIZTYPE is checked first, so BIZTYPE 2 gives FRISTPAY whatever ACCTYPE holds; null or
        // other values fall through to PAY.
        if ("2".equals(mBizType)) {
            return ReadyDataStoreTool.PersonType.FRISTPAY;
        }
        if ("2".equals(mAccType)) {
            return ReadyDataStoreTool.PersonType.RECEIVE;
        }
        return ReadyDataStoreTool.PersonType.PAY;
    }

    /**
     * Where ReadyDataStoreTool keeps the card photo: files/tp_readydata/applyId/person_bankcardfront_1.jpg.
     */
    private String getPhotoPath(ReadyDataStoreTool.PersonType personType) {
        // The name is assembled by hand, for example apply id 123 gives files/tp_readydata/123/
        // followed by the person text, "_", the card-front text and "_1.jpg".
        File dir = new File(new File(getFilesDir(), "tp_readydata"), mApplyId);
        return new File(dir, personType.getText() + "_"
                + ReadyDataStoreTool.ReadyDataType.BANK_CARD_FRONT.getText() + "_1.jpg").getAbsolutePath();
    }
}
