package com.evletix.app.einsu.fragment.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import backend.Db;
import backend.Outbox;
import backend.Row;

import cn.org.bjca.anysign.android.api.core.SignatureDialog;
import cn.org.bjca.anysign.android.api.core.SignatureDialogManager;
import cn.org.bjca.anysign.android.api.core.UI.SingleInputPanel;
import cn.org.bjca.anysign.android.api.plugin.CameraActivity;

import com.evletix.app.einsu.AppTest;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.fragment.problem.ER_ProblemAccountInfoPreviewFragment;
import com.evletix.app.einsu.fragment.problem.ER_ProblemPaymentRecordFragment;
import com.evletix.app.einsu.login.MainActivity;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAccountBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyNoticeBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyServiceBO;
import com.evletix.intserv.einsu.apply.bmodel.BankAccountBO;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The second half of selling a policy, as liuyang does it on a tablet: he sells it through the
 * screens and chooses 空中签名 on the preview (NewApplyTest); the holder signs on his phone from the
 * QR code, the agent on the pad; the application is confirmed, underwritten, paid and issued. Then
 * the rules it rests on: organ 124's first-interview questionnaire, which an agent must have done
 * before a sale is confirmed; organ 102's check of the holder's face before he signs; no confirmation while a signature is missing, and a refused debit as the
 * pay screen shows it (its application saved as the data-entry screens save one).
 *
 * The preview's pad signing (CA) needs the 人身投保提示书 and 代理人报告书 signed, whose screens pass
 * a placeholder CA channel the signing SDK refuses; the sky sign is the way the code allows here.
 */
@Config(qualifiers = "w1280dp-h800dp")
public class SignAndPayTest extends AppTest {

    private static final Long USER = 1002L;          // liuyang@agent
    private static final Long AGENT = 10002L;
    private static final String DEVICE = "test-device";

    private static final String HOLDER = "王建国";
    private static final String ID_NO = idNo("11010519850612003");
    private static final String MOBILE = "13912345678";
    /** An ICBC debit card and an ICBC credit card (their BINs). */
    private static final String DEBIT_CARD = "6222020200112233445";
    private static final String CREDIT_CARD = "6259650000001234";

    private MainActivity main;
    private long lastPress;

    @Before
    public void prepare() {
        new File(DataBaseLoader.DATABASE_SAVE_PATH).mkdirs();
        // the back end's queued steps (confirmation, underwriting, issue) come due quickly
        setQueueMillis("300");
    }

    @Test
    public void anApplicationIsSignedConfirmedPaidAndIssued() throws Exception {
        String code = openPreview();
        assertEquals(code, text(main.findViewById(R.id.tv_apply_NO)));
        assertEquals("3,910.0", text(main.findViewById(R.id.tv_insurance_total)));
        assertEquals("空中签名未完成!", text(main.findViewById(R.id.tv_skysign_total_status)));

        signAndConfirm();
        // he leaves the app and comes back while the confirmation page asks the back end, and
        // again while the payment page does: each goes on asking
        waitFor("the confirmation (" + message() + ")", () -> centre(main) instanceof EinsuConfirmApplyTransitFragment);
        leaveAndReturnWhilePolling();
        waitFor("underwriting (" + message() + ")", () -> centre(main) instanceof EinsuAutoUwConclusion);
        assertEquals(code, text(main.findViewById(R.id.tv_insu_number)));
        assertEquals("您的信息审核已通过!", text(main.findViewById(R.id.tv_red_tip_text)));
        tap(main.findViewById(R.id.btn_continue_pay));
        waitFor("the account (" + message() + ")", () -> centre(main) instanceof ER_ProblemAccountInfoPreviewFragment
                && main.findViewById(R.id.submit).isEnabled() && answered());
        assertEquals("中国工商银行  借记卡  " + DEBIT_CARD, text(main.findViewById(R.id.tv_bank_info)));
        assertEquals("3910.00元", text(main.findViewById(R.id.tv_money)));
        tap(main.findViewById(R.id.submit));
        waitFor("the payment (" + ShadowToast.getTextOfLatestToast() + ", " + message() + ")",
                () -> centre(main) instanceof EinsuPayConfirmTransitFragment);
        leaveAndReturnWhilePolling();

        waitFor("the issue (" + message() + ")", () -> centre(main) instanceof EinsuApplyCompletedFragment
                && !text(main.findViewById(R.id.tv_pay_tip_info)).isEmpty());
        assertEquals("投保成功", text(main.findViewById(R.id.tv_rect_out_tip)));
        assertEquals("恭喜您承保申请成功!", text(main.findViewById(R.id.tv_top_red_tip_text)));
        assertEquals("您账户尾号3445,即时转账成功,本次转账金额3,910.0元人民币",
                text(main.findViewById(R.id.tv_pay_tip_info)));

        Row apply = Db.one("select * from eis_insu_apply where apply_code = ?", code);
        assertEquals("14 1 1", apply.integer("apply_status") + " " + apply.integer("fee_status") + " "
                + apply.integer("verify_result"));
        assertNotNull(apply.str("policy_code"));
        assertEquals("已承保，待打印保单", Db.one("select state_name from eis_core_state where p_status_id = ?",
                apply.integer("p_status_id")).str("state_name"));
        // the agent's datagram and signature image, and the holder's signature on the phone
        assertNotNull(Db.one("select 1 from eis_insu_apply_ca_sign where busi_id = ? and sub_busi_id = ?"
                + " and sign_cate = 1", apply.lng("apply_id"), AGENT));
        assertNotNull(Db.one("select 1 from eis_insu_apply_file where apply_id = ? and file_type = 4"
                + " and sub_res_type = 4 and sub_res_id = ?", apply.lng("apply_id"), AGENT));
        assertNull(Db.one("select 1 from eis_insu_apply_sky_sign where apply_id = ? and sign_status <> 2",
                apply.lng("apply_id")));
        Row paid = Db.one("select a.app_status, a.amount, p.prem_status from eis_pay_apply a join eis_pay_prem p"
                + " on p.pay_prem_id = a.pay_prem_id where p.busi_cate = 1 and p.apply_id = ?", apply.lng("apply_id"));
        assertEquals("12 3910.00 3", paid.integer("app_status") + " " + paid.dec("amount") + " "
                + paid.integer("prem_status"));
    }

    @Test
    public void organ124ConfirmsOnlyTheSaleOfAnAgentWhoseFirstInterviewQuestionnaireIsDone() throws Exception {
        // zhangwei has not filled in his questionnaire: 确认 offers it instead
        main = new NewApplyTest().sellUpToTheSkySign("zhangwei");
        signOnPhone(scanQr(R.id.iv_apply), NewApplyTest.HOLDER_ID);
        agentSigns();
        confirm();
        waitForMessage("请您先完成《首单面谈问卷》再投保");
        tap(shownWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "填写首单面谈问卷"));
        waitFor("the questionnaire", () -> centre(main) instanceof EinsuNewAgentFirstFaceQuestionsFragment);

        // zhoumin, of the same organ, has: her sale goes on to underwriting
        main = new NewApplyTest().sellUpToTheSkySign("zhoumin");
        signAndConfirm();
        waitFor("underwriting (" + message() + ")", () -> centre(main) instanceof EinsuAutoUwConclusion);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = Lens.class)
    public void organ102ChecksTheHoldersFaceBeforeHeSigns() throws Exception {
        // no rider: a short-term one asks the holder to copy the risk statement before he signs
        main = new NewApplyTest().sellUpToThePreview("wuting", "身份证", NewApplyTest.HOLDER_ID_CARD, "中国", false);
        // the holder's signature block: a tip, then the front camera takes his picture
        tap(main.findViewById(R.id.iclu_single_sign1));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Activity camera = Robolectric.buildActivity(CameraActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        Lens.picture = face();
        tap(described(camera, "拍照"));
        // the camera screen finds his face before it offers 确定
        waitFor("the face on the camera screen", () -> described(camera, "确定") != null
                && described(camera, "确定").isEnabled());
        tap(described(camera, "确定"));

        waitFor("the signing pad (" + ShadowToast.getTextOfLatestToast() + ")",
                () -> ShadowDialog.getLatestDialog() instanceof SignatureDialog && ShadowDialog.getLatestDialog().isShowing());
        Long applyId = Long.valueOf((String) BaseApplication.getInstance().getGlobalData(Global.APPLYID));
        Row check = Db.one("select c.result, a.cust_type from eis_insu_face_check c join eis_insu_apply_customer a"
                + " on a.app_cust_id = c.app_cust_id where c.apply_id = ?", applyId);
        assertEquals("1 1", check.integer("result") + " " + check.integer("cust_type"));
    }

    /**
     * A face before the front camera: skin, brows, eyes, nose and mouth on a grey wall, as a JPEG
     * turned a quarter as its sensor (mounted at 270°) records it; the camera screen turns it upright.
     */
    private static byte[] face() {
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.rotate(90, 150, 150);
        c.drawColor(Color.rgb(90, 90, 100));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(225, 190, 160));
        c.drawOval(75, 55, 225, 245, p);
        p.setColor(Color.rgb(60, 40, 30));
        c.drawRect(90, 108, 135, 117, p);
        c.drawRect(165, 108, 210, 117, p);
        p.setColor(Color.rgb(40, 30, 30));
        c.drawOval(100, 125, 130, 141, p);
        c.drawOval(170, 125, 200, 141, p);
        p.setColor(Color.rgb(200, 160, 130));
        c.drawRect(143, 140, 157, 190, p);
        p.setColor(Color.rgb(150, 60, 60));
        c.drawOval(120, 200, 180, 216, p);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /** The camera screen's button showing with the word (its content description), or null. */
    private static View described(Activity screen, String word) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The device's camera: it focuses at once, and a shot hands on the picture in front of its lens. */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {
        static byte[] picture;

        @Implementation
        @Override
        protected void autoFocus(Camera.AutoFocusCallback focused) {
            focused.onAutoFocus(true, null);
        }

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, null);
        }
    }

    @Test
    public void noConfirmationWhileASignatureIsMissing() throws Exception {
        String code = openPreview();

        // not read to the end
        press(R.id.tv_confirm);
        waitForMessage("请向下滑动页面,阅读所有预览信息");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSure));
        // the agent has not signed
        confirm();
        waitForMessage("代理人签名未完成!");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSure));

        // the agent signs, but the holder has not signed on his phone: the back end refuses the
        // agent's signature and the preview stays
        agentSigns();
        confirm();
        waitForMessage("您的此次操作将通过第三方CA(数字证书认证中心)进行电子认证,合法有效.");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSure));
        waitForMessage("投保人尚未完成空中签名，请稍后再签");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSure));
        assertTrue(centre(main) instanceof EinsuInsurePreviewFragment);

        Row apply = Db.one("select * from eis_insu_apply where apply_code = ?", code);
        assertEquals("5 0", apply.integer("apply_status") + " " + apply.integer("verify_result"));
        assertNull(Db.one("select 1 from eis_insu_apply_ca_sign where busi_id = ?", apply.lng("apply_id")));
    }

    @Test
    public void aRefusedDebitIsShownOnThePayScreen() throws Exception {
        main = logInToMain(R.id.rl_gx, "liuyang");
        Long applyId = readyForPreview(CREDIT_CARD);
        String code = signedOnThePadAndUnderwritten(applyId);

        // 首期缴费 in the left menu; the premium's row, its record, and the account it is paid from
        openMenuEntry(main, "首期缴费");
        waitFor("the premium in the list", () -> centre(main) instanceof EinsuFirstStagePaymentFragment
                && shownWithText(main.findViewById(R.id.lv_first_stage_payment_list), code) != null);
        View row = (View) shownWithText(main.findViewById(R.id.lv_first_stage_payment_list), code).getParent();
        while (row.findViewById(R.id.btn_handle) == null) {
            row = (View) row.getParent();
        }
        assertEquals("待缴费", text(row.findViewById(R.id.btn_handle)));
        tap(row.findViewById(R.id.btn_handle));
        waitFor("the payment record", () -> centre(main) instanceof ER_ProblemPaymentRecordFragment
                && shownWithText(main.findViewById(R.id.reason_list), "继续缴费") != null);
        tap(shownWithText(main.findViewById(R.id.reason_list), "继续缴费"));
        waitFor("the account (" + message() + ")", () -> centre(main) instanceof ER_ProblemAccountInfoPreviewFragment
                && main.findViewById(R.id.submit).isEnabled());
        assertEquals("中国工商银行  借记卡  " + CREDIT_CARD, text(main.findViewById(R.id.tv_bank_info)));
        tap(main.findViewById(R.id.submit));

        // the bank refuses the debit: the pay screen says why and leads back to the list
        waitFor("the payment (" + message() + ")", () -> centre(main) instanceof EinsuPayConfirmTransitFragment);
        waitForMessage("信用卡账户不能扣缴保费");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos));
        waitFor("the premium list", () -> centre(main) instanceof EinsuFirstStagePaymentFragment);

        Row refused = Db.one("select a.app_status, a.pay_result, p.prem_status from eis_pay_apply a join eis_pay_prem p"
                + " on p.pay_prem_id = a.pay_prem_id where p.busi_cate = 1 and p.apply_id = ?", applyId);
        assertEquals("6 信用卡账户不能扣缴保费 2", refused.integer("app_status") + " " + refused.str("pay_result") + " "
                + refused.integer("prem_status"));
        assertEquals(Integer.valueOf(12), Db.one("select apply_status from eis_insu_apply where apply_id = ?", applyId)
                .integer("apply_status"));
    }

    // ------------------------------------------------------------------ the application

    /**
     * A holder insuring himself, product 1001, his notices, the service, the account he pays from
     * and the ready data the branch asks for, saved as the data-entry screens save them (status 4).
     */
    private Long readyForPreview(String card) throws Exception {
        ApplyAgentBO agent = new ApplyAgentBO();
        agent.setAgentId(AGENT);
        agent.setAgentCode("A101010002");
        agent.setOrganId("10101");
        agent.setSellChannel(1);
        ApplyBO basic = new ApplyBO();
        basic.setApplyCate(0);
        basic.setApplyStatus(0);
        Long applyId = Long.valueOf(ok(call("saveApplyBasic", USER, basic, agent, 3, DEVICE)).getResultDesc());

        Long holderId = Long.valueOf(ok(call("saveApplyCustomer", USER, applyId, 1, 3, holder(), DEVICE)).getResultDesc());
        ApplyCustomerBO insured = holder();
        insured.setHoldRelaId(5);
        Long insuredId = Long.valueOf(ok(call("saveApplyCustomer", USER, applyId, 2, 3, insured, DEVICE))
                .getResultDesc());
        call("saveApplyBene", USER, applyId, insuredId, 2, new ArrayList<>(), 3, DEVICE);

        ApplyBO apply = (ApplyBO) call("queryApplyDetail", USER, applyId, 3, DEVICE);
        apply.getDetail().setProductList(product1001());
        ok(call("saveApplyProduct", apply, 3, DEVICE));

        ApplyCustomerBO answered = new ApplyCustomerBO();
        answered.setAppCustId(insuredId);
        answered.setName(HOLDER);
        List<ApplyNoticeBO> notices = new ArrayList<>();
        notices.add(notice(1, "4", "a"));
        notices.add(notice(1, "4", "b"));
        notices.add(notice(2, "3", "a"));
        answered.setNoticeList(notices);
        List<ApplyCustomerBO> customers = new ArrayList<>();
        customers.add(answered);
        ok(call("saveApplyNoticeList", USER, applyId, customers, 3, DEVICE));

        ApplyServiceBO service = new ApplyServiceBO();
        service.setLinkIsLive(1);
        service.setLinkAddress(address("朝阳区建国路88号院3号楼1201室", "100022"));
        service.setReportNoticeWay(1);
        service.setNoticeNoticeWay(4);
        ok(call("saveApplyService", USER, applyId, service, null, 3, DEVICE));

        // EinsuPayMessFargemnt.saveBankInfo: the holder's card pays and receives
        ApplyAccountBO account = new ApplyAccountBO();
        account.setPayWay(16);
        account.setPayNext(1);
        account.setDrawIsCharge(1);
        account.setChargeAccount(card(card));
        account.setDrawAccount(card(card));
        apply = (ApplyBO) call("queryApplyDetail", USER, applyId, 3, DEVICE);
        apply.getDetail().setAccount(account);
        Long accountId = Long.valueOf(ok(call("saveApplyAccount", apply, 3, DEVICE)).getResultDesc());

        // EinsuReadyDataFragment: the photos the branch asks for
        @SuppressWarnings("unchecked")
        Map<String, String> conf = (Map<String, String>) call("queryReadyDataConf", USER, applyId, 3, DEVICE);
        if (conf.containsKey("1")) {
            upload(applyId, 1, holderId, PHOTO, 101);
        }
        if (conf.containsKey("4")) {
            upload(applyId, 3, accountId, PHOTO, 102);
        }
        assertEquals(Integer.valueOf(4), ((ApplyBO) call("queryApplyDetail", USER, applyId, 3, DEVICE)).getApplyStatus());
        return applyId;
    }

    private static final byte[] PHOTO = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};

    /**
     * liuyang sells the policy through the screens and chooses 空中签名 on the preview
     * (NewApplyTest.sellUpToTheSkySign); returns the apply code.
     */
    private String openPreview() throws Exception {
        main = new NewApplyTest().sellUpToTheSkySign("liuyang");
        Long applyId = Long.valueOf((String) BaseApplication.getInstance().getGlobalData(Global.APPLYID));
        return Db.one("select apply_code from eis_insu_apply where apply_id = ?", applyId).str("apply_code");
    }

    /**
     * The holder signed the preview on the pad and it was confirmed (the calls the preview sends
     * then), and the back end underwrote it; returns the apply code.
     */
    private String signedOnThePadAndUnderwritten(Long applyId) throws Exception {
        ApplyBO preview = (ApplyBO) call("getPreviewApplyBo", USER, applyId, 3, DEVICE);
        byte[] datagram = "{\"signatures\":[{\"cid\":200}]}".getBytes(StandardCharsets.UTF_8);
        HashMap<String, Object> args = new HashMap<>();
        args.put("userId", USER);
        args.put("applyId", applyId);
        args.put("holderId", preview.getDetail().getHolder().getAppCustId());
        args.put("agentId", AGENT);
        args.put("md5Key", md5(datagram));
        args.put("signCate", 1);
        ok(call("applyCASignCommon", args, datagram, 3, DEVICE));
        upload(applyId, 1, preview.getDetail().getHolder().getAppCustId(), PHOTO, 4);
        assertEquals(3, ((Results) call("confirmInsureApply", USER, applyId, 3, DEVICE)).getResultCode());
        long end = System.currentTimeMillis() + 10000;
        while (((ApplyBO) call("queryApplyDetail", USER, applyId, 3, DEVICE)).getApplyStatus() != 12) {
            assertTrue("underwriting", System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
        return preview.getApplyCode();
    }

    private static ApplyCustomerBO holder() throws Exception {
        ApplyCustomerBO c = new ApplyCustomerBO();
        c.setName(HOLDER);
        c.setGender(1);
        c.setBirthday(new SimpleDateFormat("yyyy-MM-dd").parse("1985-06-12"));
        c.setIdType(1);
        c.setIdNo(ID_NO);
        c.setIdValidate(new SimpleDateFormat("yyyy-MM-dd").parse("2035-06-12"));
        c.setMarriage(1);
        c.setIsSmoked(0);
        c.setMobile(MOBILE);
        c.setCountryCode("CHN");
        c.setLiveAddress(address("朝阳区建国路88号院3号楼1201室", "100022"));
        c.setCorpAddress(address("朝阳区光华路1号嘉里中心北楼20层", "100020"));
        c.setCorpName("建国贸易有限公司");
        c.setJobCode("0001001");
        c.setJobName("内勤");
        return c;
    }

    private static AddressBO address(String text, String zip) {
        AddressBO a = new AddressBO();
        a.setDist("110105");
        a.setAddress(text);
        a.setFullAddr("北京市 " + text);
        a.setZip(zip);
        return a;
    }

    private static BankAccountBO card(String number) {
        BankAccountBO c = new BankAccountBO();
        c.setAccCustType(1);
        c.setAcctType(7);
        c.setAcctBank("0001");
        c.setAcctCode(number);
        c.setAcctName(HOLDER);
        c.setAccIdType(1);
        c.setAccIdNo(ID_NO);
        c.setAccMobile(MOBILE);
        return c;
    }

    private static ApplyNoticeBO notice(int cate, String subject, String item) {
        ApplyNoticeBO n = new ApplyNoticeBO();
        n.setNoticeCate(cate);
        n.setSubjectCode(subject);
        n.setItemCode(item);
        n.setYesNo("N");
        return n;
    }

    private static void upload(Long applyId, int subResType, Long subResId, byte[] data, int fileType)
            throws Exception {
        ok(call("uploadFile", USER, applyId, subResType, subResId, 3, DEVICE, data, fileType, 1, md5(data)));
    }

    private static Results ok(Object reply) {
        Results r = (Results) reply;
        assertEquals(r.getErrDesc(), 1, r.getResultCode());
        return r;
    }

    // ------------------------------------------------------------------ the customer's phone

    /** Reads the QR code the preview shows, as the customer's phone camera does; returns its address. */
    private String scanQr(int image) throws Exception {
        ImageView view = (ImageView) main.findViewById(image);
        waitFor("the QR code", () -> view.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /**
     * The customer opens the QR code's page (on the stand-in), has a code texted to him and signs with
     * his ID number and the code.
     */
    private static void signOnPhone(String qrUrl, String idNo) throws Exception {
        URL url = new URL(qrUrl);
        String page = qrUrl.substring(0, qrUrl.indexOf('?'));
        assertEquals(System.getProperty("einsu.server") + "/einsu/h5sign/apply", page);
        String qr = url.getQuery().replaceAll(".*qr=(\\d+).*", "$1");
        assertTrue(http(page + "?" + url.getQuery(), null).contains("获取短信验证码"));
        assertTrue(http(page, "s=sendCode&qr=" + qr).contains("验证码已发送"));
        String code = Outbox.latest(MOBILE).replaceAll(".*验证码为(\\d{6}).*", "$1");
        assertTrue(http(page, "s=sign&qr=" + qr + "&idNo=" + idNo + "&code=" + code).contains("已完成空中签名"));
    }

    private static String http(String address, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
        if (form != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ------------------------------------------------------------------ what the agent does

    /** Taps the agent's signature block, writes two strokes in the SDK's pad and confirms them. */
    private void agentSigns() {
        tap(main.findViewById(R.id.iclu_single_sign3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue("the signature pad", ShadowDialog.getLatestDialog() instanceof SignatureDialog
                && ShadowDialog.getLatestDialog().isShowing());
        SingleInputPanel panel = (SingleInputPanel) SignatureDialogManager.getInstance().getSignView();
        long base = SystemClock.uptimeMillis();
        stroke(panel.getPad(), base, new int[][]{{40, 50, 0}, {60, 55, 16}, {80, 70, 32}, {100, 60, 48}});
        stroke(panel.getPad(), base, new int[][]{{50, 90, 300}, {85, 92, 320}, {120, 90, 340}});
        tap(panel.getOkButton());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iclu_single_sign3).findViewById(R.id.iv_show_sign_pannel)
                .getVisibility());
    }

    private static void stroke(View pad, long base, int[][] points) {
        long down = base + points[0][2];
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, base + points[i][2], action, points[i][0], points[i][1], 0);
            pad.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** The holder signs on his phone, the agent on the pad; 确认, and the CA notice taken note of. */
    private void signAndConfirm() throws Exception {
        signOnPhone(scanQr(R.id.iv_apply), NewApplyTest.HOLDER_ID);
        agentSigns();
        confirm();
        waitForMessage("您的此次操作将通过第三方CA(数字证书认证中心)进行电子认证,合法有效.");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSure));
    }

    /** Reads the preview to its end and presses 确认. */
    private void confirm() throws InterruptedException {
        ScrollView sv = (ScrollView) main.findViewById(R.id.sv);
        sv.scrollTo(0, sv.getChildAt(0).getHeight());
        idle();
        press(R.id.tv_confirm);
    }

    /**
     * Waits the 3 s a transit page waits before it asks the back end, then leaves the app (home key)
     * while the answer is on its way and comes back to it.
     */
    private void leaveAndReturnWhilePolling() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        leaveAndReturn(main);
    }

    /** Presses the button, not twice within a second (the preview ignores a second press then). */
    private void press(int button) throws InterruptedException {
        long wait = lastPress + 1100 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        lastPress = System.currentTimeMillis();
        tap(main.findViewById(button));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static void waitForMessage(String text) throws InterruptedException {
        waitFor("「" + text + "」 (" + message() + ")", () -> text.equals(message()));
    }

    /** The message of the dialog on top (the app's tip and alert dialogs), or "". */
    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return "";
        }
        View msg = d.findViewById(R.id.tvMsg) != null ? d.findViewById(R.id.tvMsg) : d.findViewById(R.id.txt_msg);
        return msg != null ? ((TextView) msg).getText().toString() : text(d.getWindow().getDecorView());
    }

}
