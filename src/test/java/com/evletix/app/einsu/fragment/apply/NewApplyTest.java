package com.evletix.app.einsu.fragment.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import backend.Db;
import backend.Row;

import com.evletix.app.einsu.AppTest;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.activity.apply.EinsuAccountOcrActivity;
import com.evletix.app.einsu.activity.apply.EinsuProductInfoActivity;
import com.evletix.app.einsu.base.BaseApplication;
import com.evletix.app.einsu.constant.Global;
import com.evletix.app.einsu.dao.DataBaseLoader;
import com.evletix.app.einsu.login.MainActivity;
import com.evletix.app.einsu.view.wheel.WheelView;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The first half of selling a policy: 新建投保 on the home page, the seller, the notice book (which
 * creates the application), the holder, the insured, the beneficiaries, the product and a rider, the
 * notices, the service and the pay account, up to the preview. A tablet-sized screen, as the app is made
 * for.
 */
@Config(qualifiers = "w1280dp-h800dp")
public class NewApplyTest extends AppTest {

    private MainActivity main;

    /**
     * The app keeps its dictionary database where a device keeps an installed app's databases,
     * /data/data/<package>/databases (DataBaseLoader); the host gets that folder here.
     */
    @Before
    public void deviceDataFolder() {
        new File(DataBaseLoader.DATABASE_SAVE_PATH).mkdirs();
    }

    @Test
    public void anAgentSellsAPolicyUpToThePreview() throws Exception {
        sellUpToTheSkySign("liuyang");

        Long applyId = Long.valueOf((String) BaseApplication.getInstance().getGlobalData(Global.APPLYID));
        Row apply = Db.one("select * from eis_insu_apply where apply_id = ?", applyId);
        assertEquals(HOLDER, apply.str("apply_name"));
        assertEquals(HOLDER, apply.str("insured_name"));
        assertEquals("1001", apply.str("product_code"));
        assertEquals(5, (int) apply.integer("apply_status"));
        assertEquals(1, (int) apply.integer("air_sign"));
        Row insured = Db.one("select * from eis_insu_apply_customer where apply_id = ? and cust_type = 2", applyId);
        assertEquals(5, (int) insured.integer("hold_rela_id"));
        assertEquals(HOLDER_ID, insured.str("id_no"));
        Row product = Db.one("select * from eis_insu_apply_product where apply_id = ? and product_code = '1001'", applyId);
        assertEquals(0, new BigDecimal("100000").compareTo(product.dec("amount")));
        assertEquals(0, new BigDecimal("3850").compareTo(product.dec("premium")));
        Row rider = Db.one("select * from eis_insu_apply_product where apply_id = ? and product_code = '2001'", applyId);
        assertEquals(0, new BigDecimal("50000").compareTo(rider.dec("amount")));
        assertEquals(0, new BigDecimal("60").compareTo(rider.dec("premium")));
    }

    /**
     * The agent (one who may have the customers sign on their phones) sells 1001 with its accident
     * rider through the screens up to the preview and chooses 空中签名 there; the QR codes show
     * (SignAndPayTest goes on from here). Returns the main screen.
     */
    MainActivity sellUpToTheSkySign(String agent) throws Exception {
        sellUpToThePreview(agent, "港澳台居民居住证", HOLDER_ID, "中国香港", true);
        // the agent may have the customers sign on their phones: 空中签名 is chosen over CA签名
        assertTrue(main.findViewById(R.id.inclu_ca_sign_choose_btn).isShown());
        tap(R.id.inclu_sky_sign_choose_btn);
        waitFor("the QR code", () -> ((ImageView) main.findViewById(R.id.iv_apply)).getDrawable() != null);
        return main;
    }

    /**
     * The agent sells 1001, with its accident rider or without, through the screens up to the preview,
     * the holder insuring himself with the certificate; returns the main screen.
     */
    MainActivity sellUpToThePreview(String agent, String certificate, String idNo, String country, boolean rider)
            throws Exception {
        startNewApply(agent);
        readNoticeBook();
        fillHolder(certificate, idNo, country);
        toProducts();
        addProduct("1001", "100000");
        if (rider) {
            // its name lists its riders under it: the accident rider, one unit
            tap(((View) productBox(main.findViewById(R.id.left_product_list), "1001").getParent()).findViewById(R.id.item_text));
            addProduct("2001", "1");
        }
        tap(R.id.tv_calculate);
        String total = rider ? "3,910.0" : "3,850.0";
        // the premium, and the rule check that follows it (a progress dialog covers 下一步 until then)
        waitFor("the premium", () -> total.equals(text(main.findViewById(R.id.tv_total_money))) && answered());
        tap(R.id.next_step);
        answer("放弃");   // the gift insurance the branch offers
        next(R.id.next_step, EinsuHealthNotifyFragment.class);
        answerHealth();
        next(R.id.next_step, EinsuFinanceInforFragment.class);
        answerFinance();
        tap(R.id.next_step);
        answer("是");     // the income as told
        waitFor("the service screen", () -> centre(main) instanceof EinsuServiceInforFragment && answered());
        tap(R.id.report_paper);
        tap(R.id.notice_note);
        // the pay page opens the pay account form while it has no account
        next(R.id.service_next_step, EinsuInputAccountInfoFragment.class);
        waitFor("the banks", NewApplyTest::answered);
        photographCard("6222020200112233445", "中国工商银行");
        next(R.id.bt_confirm, EinsuPayMessFargemnt.class);
        waitFor("the pay account", () -> "6222020200112233445".equals(text(main.findViewById(R.id.tv_card_number))));
        tap(R.id.next_step);
        answer("确定");   // the account as shown
        // the card photo is ready data the branch collects: it is uploaded before the preview
        waitFor("the ready data", () -> centre(main) instanceof EinsuReadyDataFragment && answered());
        ShadowToast.reset();   // a former sale's upload toast
        tap(R.id.btn_2);
        waitFor("the upload", () -> "上传应备资料成功".equals(ShadowToast.getTextOfLatestToast()));
        tap(R.id.btn_2);
        waitFor("the preview", () -> centre(main) instanceof EinsuInsurePreviewFragment && answered()
                && shownWithText(centre(main).getView(), "1001 康宁重疾") != null
                && (!rider || shownWithText(centre(main).getView(), "2001 附加安心意外") != null));
        assertEquals(R.id.tv_name, shownWithText(centre(main).getView(), HOLDER).getId());
        return main;
    }

    @Test
    public void theNoticeBookAndTheHolderFormRefuseWhatTheirRulesRefuse() throws Exception {
        startNewApply("liuyang");
        tap(R.id.chbox_einsu_agree);
        assertEquals("为保障您的权益,请您完整阅读所有的人身投保提示书", message());
        answer("确定");
        assertFalse(((CheckBox) main.findViewById(R.id.chbox_einsu_agree)).isChecked());
        readNoticeBook();

        fillHolder();
        type(R.id.et_applicant_cardnum, "123456" + HOLDER_ID.substring(6));
        refused("投保人的港澳台居民居住证号码长度必须是18位，且必须以810000、820000、830000开头，请重新输入！");
        type(R.id.et_applicant_cardnum, HOLDER_ID);
        pickInGrid(R.id.tv_applicant_country, "中国");
        refused("当证件类型为“港澳台居民居住证”时，仅支持国籍为“中国香港”、“中国澳门”、“中国台湾”的选项，请修改，谢谢!");
        pickInGrid(R.id.tv_applicant_country, "中国香港");
        // the branch asks for the photo of an ID card, which only the licensed OCR camera takes
        pickPopup(R.id.tv_select, "身份证");
        refused("请完成证件类型拍摄");

        pickDate(R.id.tv_applicant_birth, LocalDate.now().minusYears(17));
        assertEquals("投保人年龄必须大于等于18岁,请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(main.findViewById(R.id.tv_applicant_birth)));
    }

    /**
     * wuting's organ (102) asks neither for the holder's live address nor for the photo of his ID card:
     * an ID number with a letter among its first 17 characters is refused with the form's message, and
     * a live zip code typed without the live address is taken (the address stays unsaved).
     */
    @Test
    public void theHolderFormRefusesALetteredIdNumberAndTakesALiveZipCodeAlone() throws Exception {
        startNewApply("wuting");
        readNoticeBook();
        fillHolder("身份证", "1101051949123100AX", "中国", false);
        refused("请输入正确的身份证号码");
        type(R.id.et_applicant_cardnum, HOLDER_ID_CARD);
        next(R.id.next_step, EinsuInsuredInforFragment.class);
        Row holder = Db.one("select * from eis_insu_apply_customer where apply_id = ? and cust_type = 1",
                Long.valueOf((String) BaseApplication.getInstance().getGlobalData(Global.APPLYID)));
        assertEquals(HOLDER_ID_CARD, holder.str("id_no"));
        assertEquals(null, holder.str("live_address_full_addr"));
    }

    @Test
    public void theProductPageRefusesAnAmountOutsideTheProductsLimits() throws Exception {
        startNewApply("liuyang");
        readNoticeBook();
        fillHolder();
        toProducts();
        addProduct("1001", "10000");
        tap(R.id.tv_calculate);
        waitFor("the rule", () -> ("1.康宁重疾保额不能低于50000\r\n").equals(text(main.findViewById(R.id.tv_rule)))
                && answered());
        tap(R.id.next_step);
        assertEquals("康宁重疾保额不能低于50000", message());
        answer("确定");
        assertTrue(centre(main) instanceof EinsuProductInfoFragment);

        changeProduct(0, "1005000");
        tap(R.id.tv_calculate);
        waitFor("the rule", () -> ("1.康宁重疾保额不能高于1000000\r\n").equals(text(main.findViewById(R.id.tv_rule)))
                && answered());
        changeProduct(0, "155000");
        tap(R.id.tv_calculate);
        waitFor("the rule", () -> ("1.康宁重疾保额须为10000的整数倍递增\r\n").equals(text(main.findViewById(R.id.tv_rule)))
                && answered());
        assertEquals(null, Db.one("select 1 from eis_insu_apply_product where apply_id = ?",
                Long.valueOf((String) BaseApplication.getInstance().getGlobalData(Global.APPLYID))));
    }

    /**
     * The agent types in the product search while the products are still loading: the screen waits for
     * them, and a search typed then narrows the tree to the product it names.
     */
    @Test
    public void aProductSearchTypedWhileTheProductsLoadWaitsForThem() throws Exception {
        startNewApply("liuyang");
        readNoticeBook();
        fillHolder();
        toProducts();
        assertEquals(null, productBox(main.findViewById(R.id.left_product_list), "1001"));
        type(R.id.et_search, "1002");
        waitFor("the products", () -> productBox(main.findViewById(R.id.left_product_list), "1001") != null);
        type(R.id.et_search, "1002");
        assertEquals(null, productBox(main.findViewById(R.id.left_product_list), "1001"));
        assertTrue(productBox(main.findViewById(R.id.left_product_list), "1002") != null);
    }

    /**
     * The back end gives 1001 no benefit category; the agent backdates it five days: the answer (追溯成功,
     * or the dates' refusal) names no product as unfit for backdating.
     */
    @Test
    public void aProductWithoutABenefitCategoryIsBackdated() throws Exception {
        Db.update("update eis_insu_product set benefit_cate = null where product_id = 1001");
        startNewApply("liuyang");
        readNoticeBook();
        fillHolder();
        toProducts();
        addProduct("1001", "100000");
        pickDate(R.id.trace_to, LocalDate.now().minusDays(5));
        ShadowToast.reset();
        tap(R.id.iv_zhuisu);
        if (!"追溯成功".equals(ShadowToast.getTextOfLatestToast())) {
            assertFalse(message(), message().contains("不符合追溯要求"));
        }
    }

    /**
     * On the beneficiary screen the agent types a name in the first row, adds a second row and deletes
     * the first: the row left (numbered 1 now) is filled and saved, and the product screen follows.
     */
    @Test
    public void theRowLeftAfterTheFirstBeneficiaryIsDeletedIsSaved() throws Exception {
        startNewApply("liuyang");
        readNoticeBook();
        fillHolder();
        next(R.id.next_step, EinsuInsuredInforFragment.class);
        pickPopup(R.id.cs_certificate_type, "本人");
        next(R.id.next_step, EinsuBeneficiaryInfoFragment.class);
        waitFor("the beneficiary screen", NewApplyTest::answered);
        type(R.id.apply_einsu_beneName, "王小明");
        tap(R.id.apply_bene_add);
        tap(R.id.iv_delete_syr);   // the first row's
        assertEquals("确定要删除第1个受益人吗?", message());
        answer("确定");
        assertEquals("1", text(main.findViewById(R.id.tv_order)));
        fillSpouseAsBeneficiary();
        next(R.id.einsu_next_page, EinsuProductInfoFragment.class);
        Long applyId = Long.valueOf((String) BaseApplication.getInstance().getGlobalData(Global.APPLYID));
        assertEquals(1, Db.query("select * from eis_insu_apply_bene where apply_id = ?", applyId).size());
        Row bene = Db.one("select * from eis_insu_apply_bene where apply_id = ?", applyId);
        assertEquals("李美玲", bene.str("name"));
        assertEquals("810000199509200024", bene.str("id_no"));
    }

    /**
     * Once 空中签名 is chosen the back end takes no change to the application until 返回修改 on the
     * preview: the agent goes back from the preview to the service screen, then to the finance notice
     * and the health notice, and goes on from each; each screen stays with the back end's reason.
     */
    @Test
    public void aNoticeTheBackEndRefusesToSaveStaysOnItsScreen() throws Exception {
        sellUpToTheSkySign("liuyang");
        pressBackTo(EinsuServiceInforFragment.class);
        tap(R.id.service_next_step);
        staysWithTheSkySignRefusal(EinsuServiceInforFragment.class);

        pressBackTo(EinsuFinanceInforFragment.class);
        // the page shows his choices again but his income fields empty: he writes them again
        View income = subject(R.id.einsu_finance_page, 0);
        type((EditText) income.findViewWithTag("a").findViewById(R.id.et_notice_fill1), "60");
        type((EditText) income.findViewWithTag("a").findViewById(R.id.et_notice_fill2), "90");
        tap(R.id.next_step);
        answer("是");     // the income as told
        staysWithTheSkySignRefusal(EinsuFinanceInforFragment.class);

        pressBackTo(EinsuHealthNotifyFragment.class);
        answerHealth();
        tap(R.id.next_step);
        staysWithTheSkySignRefusal(EinsuHealthNotifyFragment.class);
    }

    // ------------------------------------------------------------------ the screens

    /** Logs in, taps 新建投保 and goes past the seller to the notice book. */
    private void startNewApply(String agent) throws InterruptedException {
        main = logInToMain(R.id.rl_gx, agent);
        waitFor("the home page", () -> centre(main) instanceof EinsuHeadPageFragmentNew);
        waitFor("the agent's data", () -> BaseApplication.getInstance().getGlobalData("ApplyAgentBO") != null
                && answered());
        tap(R.id.ll_new_insu);
        // organ 124 first asks the policy's term: a longer one takes the customer's needs analysis
        Dialog term = ShadowDialog.getLatestDialog();
        if (term != null && term.isShowing() && term.findViewById(R.id.cb_one_more) != null) {
            tap(term.findViewById(R.id.cb_one_more));
            tap(term.findViewById(R.id.bt_next));
            waitFor("the needs analysis", () -> centre(main) instanceof EinsuQuestionPageOneFragment);
            answerNeedsAnalysis();
        }
        waitFor("the seller screen", () -> centre(main) instanceof EinsuAgentOrgFragment);
        next(R.id.btn_next, EinsuKnowFragmentNew.class);
        waitFor("the notice book", () -> main.findViewById(R.id.tv_loading_tip).getVisibility() == View.GONE);
    }

    /**
     * The needs analysis's four pages for the holder: critical illness cover for life, no product type
     * of interest, a yearly premium; its result page recommends the products that meet the needs.
     */
    private void answerNeedsAnalysis() throws InterruptedException {
        type(R.id.que_name, HOLDER);
        pickDate(R.id.que_birthday, BIRTHDAY);
        tap(main.findViewById(R.id.rg_gender).findViewWithTag("1"));
        next(R.id.einsu_next_page, EinsuQuestionPageTwoFragment.class);
        tap(R.id.que_b);
        type(R.id.b_money, "100000");
        tap(R.id.b_protect_life);
        next(R.id.einsu_next_page, EinsuQuestionPageThreeFragment.class);
        tap(R.id.cb_d);
        next(R.id.einsu_next_page, EinsuQuestionPageFourFragment.class);
        tap(R.id.cb_que_b);
        type(R.id.et_every_money, "4000");
        type(R.id.et_every_year, "20");
        next(R.id.einsu_next_page, EinsuQuestionPreviewFragment.class);
        waitFor("the recommendation", NewApplyTest::answered);
        tap(R.id.einsu_next_page);
    }

    /** Reads the notice book to its end, agrees and goes on: the application is created. */
    private void readNoticeBook() throws InterruptedException {
        // a web view lays its page out on a device; here the page is given its height
        main.findViewById(R.id.wv_insure_book).setMinimumHeight(5000);
        idle();
        ((ScrollView) main.findViewById(R.id.tdsv)).scrollTo(0, 100000);
        tap(R.id.chbox_einsu_agree);
        next(R.id.bt_next, EinsuApplicantInforFragment.class);
    }

    /** A Hong Kong resident of 40 with his residence permit (no ID photo asked for it). */
    private void fillHolder() {
        fillHolder("港澳台居民居住证", HOLDER_ID, "中国香港");
    }

    /** A man of 40 showing the certificate, of the country, his link address the same as his live one. */
    private void fillHolder(String certificate, String idNo, String country) {
        fillHolder(certificate, idNo, country, true);
    }

    /**
     * A man of 40 showing the certificate, of the country; without the live address he gives only its zip
     * code, and his link address apart.
     */
    private void fillHolder(String certificate, String idNo, String country, boolean liveAddress) {
        type(R.id.et_applicant_name, HOLDER);
        pickPopup(R.id.tv_select, certificate);
        tap(main.findViewById(R.id.sbv_applicant_sex).findViewById(R.id.swith_left));
        pickDate(R.id.tv_applicant_birth, BIRTHDAY);
        type(R.id.et_applicant_cardnum, idNo);
        pickDate(R.id.tv_applicant_effective, LocalDate.now().plusYears(3));
        tap(main.findViewById(R.id.sbv_applicant_issmoking).findViewById(R.id.swith_right));
        tap(R.id.married);
        type(R.id.et_applicant_phone, "13912345678");
        pickInGrid(R.id.tv_applicant_country, country);
        type(R.id.et_now_zip_code, "100022");
        if (liveAddress) {
            pickInGrid(R.id.tv_now_province, "北京市");
            pickInGrid(R.id.tv_now_city, "市辖区");
            pickInGrid(R.id.tv_now_area, "朝阳区");
            type(R.id.et_now_address, "建国路88号院3号楼1201室");
            tap(R.id.cb_sameup);
        } else {
            pickInGrid(R.id.tv_link_province, "北京市");
            pickInGrid(R.id.tv_link_city, "市辖区");
            pickInGrid(R.id.tv_link_area, "朝阳区");
            type(R.id.et_link_address, "建国路88号院3号楼1201室");
            type(R.id.et_link_zip_code, "100022");
        }
        type(R.id.et_corp_name, "大文贸易有限公司");
        pickInGrid(R.id.tv_corp_province, "北京市");
        pickInGrid(R.id.tv_corp_city, "市辖区");
        pickInGrid(R.id.tv_corp_area, "朝阳区");
        type(R.id.et_corp_address, "光华路1号嘉里中心北楼20层");
        pickJob(R.id.tv_job, "内勤");
    }

    private static final String HOLDER = "陈大文";
    private static final LocalDate BIRTHDAY = LocalDate.of(LocalDate.now().getYear() - 40, 6, 15);
    /** 810000, the birthday, a sequence number and the check digit. */
    static final String HOLDER_ID = "810000" + BIRTHDAY.toString().replace("-", "") + "0039";
    /** His ID card's number: Beijing's 朝阳区, the birthday, a man's sequence number, the check digit. */
    static final String HOLDER_ID_CARD = idNo("110105" + BIRTHDAY.toString().replace("-", "") + "003");

    /** From the holder form: he insures himself, his wife is the beneficiary; on to the products. */
    private void toProducts() throws InterruptedException {
        next(R.id.next_step, EinsuInsuredInforFragment.class);
        pickPopup(R.id.cs_certificate_type, "本人");
        next(R.id.next_step, EinsuBeneficiaryInfoFragment.class);
        fillSpouseAsBeneficiary();
        next(R.id.einsu_next_page, EinsuProductInfoFragment.class);
    }

    /**
     * 个险 offers no statutory beneficiary (the box is hidden): his wife takes the whole benefit. She
     * is a Hong Kong resident too, with her residence permit (no branch asks for its photo).
     */
    private void fillSpouseAsBeneficiary() {
        pickPopup(R.id.cs_certificate_cate, "配偶");
        type(R.id.apply_einsu_beneName, "李美玲");
        pickPopup(R.id.apply_einsu_benecardtype, "港澳台居民居住证");
        tap(main.findViewById(R.id.sbv_reco_sex).findViewById(R.id.swith_right));
        pickDate(R.id.apply_einsu_benebirthday, LocalDate.of(1995, 9, 20));
        type(R.id.apply_einsu_benecardnum, "810000199509200024");
        pickDate(R.id.apply_einsu_benecardtime, LocalDate.now().plusYears(3));
        type(R.id.apply_einsu_bene_order, "1");
        type(R.id.apply_einsu_bene_ratio, "100");
    }

    /** Ticks the product in the tree and enters its amount on the product screen that opens. */
    private void addProduct(String code, String amount) throws InterruptedException {
        View[] box = new View[1];
        waitFor("product " + code + " in the tree", () -> (box[0] = productBox(main.findViewById(R.id.left_product_list), code)) != null);
        tap(box[0]);
        enterAmount(amount);
    }

    /** Taps the chosen product at the position and changes its amount on the product screen. */
    private void changeProduct(int position, String amount) throws InterruptedException {
        ListView chosen = (ListView) main.findViewById(R.id.einsu_product_select_list);
        chosen.performItemClick(chosen.getChildAt(position), position, position);
        idle();
        enterAmount(amount);
    }

    /**
     * On the product screen the product page opened: its first terms, the amount, 确定; the product
     * page resumes as the platform resumes it, and checks the products before the agent goes on.
     */
    private void enterAmount(String amount) throws InterruptedException {
        Intent open = shadowOf(main).getNextStartedActivity();
        Instrumentation platform = InstrumentationRegistry.getInstrumentation();
        platform.callActivityOnPause(main);
        EinsuProductInfoActivity product = Robolectric.buildActivity(EinsuProductInfoActivity.class, open).setup().get();
        type((EditText) product.findViewById(R.id.et_amount), amount);
        tap(product.findViewById(R.id.btn_confirm));
        assertTrue(product.isFinishing());
        platform.callActivityOnResume(main);
        idle();
        waitFor("the product check", NewApplyTest::answered);
    }

    private static View productBox(View v, String code) {
        if (v.getId() == R.id.item_text && ((TextView) v).getText().toString().startsWith(code + " ")) {
            return ((View) v.getParent()).findViewById(R.id.isSelect);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = productBox(((ViewGroup) v).getChildAt(i), code);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Height, weight and waist, and no to every other question. */
    private void answerHealth() throws InterruptedException {
        waitFor("the health questions", () -> main.findViewById(R.id.einsu_health_page) != null);
        View size = subject(R.id.einsu_health_page, 0);
        type((EditText) size.findViewWithTag("a").findViewById(R.id.et_notice_fill), "175");
        type((EditText) size.findViewWithTag("b").findViewById(R.id.et_notice_fill), "70");
        type((EditText) size.findViewWithTag("d").findViewById(R.id.et_notice_fill), "82");
        tap(R.id.cb_all_no);
    }

    /** His income from his pay, a home, and no to every other question. */
    private void answerFinance() throws InterruptedException {
        waitFor("the finance questions", () -> main.findViewById(R.id.einsu_finance_page) != null);
        View income = subject(R.id.einsu_finance_page, 0);
        type((EditText) income.findViewWithTag("a").findViewById(R.id.et_notice_fill1), "60");
        type((EditText) income.findViewWithTag("a").findViewById(R.id.et_notice_fill2), "90");
        tap(income.findViewWithTag("b").findViewWithTag("cb1"));
        tap(subject(R.id.einsu_finance_page, 1).findViewById(R.id.cb_notice_2));
        tap(R.id.cb_all_no);
    }

    /**
     * Taps the card photo: the card screen opens, the camera takes the card, the number and the bank
     * are confirmed there, and the form gets them.
     */
    private void photographCard(String cardNo, String bank) {
        tap(R.id.card_a);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        EinsuAccountOcrActivity ocr = Robolectric.buildActivity(EinsuAccountOcrActivity.class, open).setup().get();
        tap(ocr.findViewById(R.id.btn_take_photo));
        Intent camera = shadowOf(ocr).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF2E7D32);
        shadowOf(ocr).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        type((EditText) ocr.findViewById(R.id.card_no), cardNo);
        Spinner banks = (Spinner) ocr.findViewById(R.id.sp_bank);
        for (int i = 0; i < banks.getAdapter().getCount(); i++) {
            if (bank.equals(banks.getAdapter().getItem(i))) {
                banks.setSelection(i);
            }
        }
        tap(ocr.findViewById(R.id.btn_confirm));
        shadowOf(main).receiveResult(open, shadowOf(ocr).getResultCode(), shadowOf(ocr).getResultIntent());
        idle();
    }

    /** The subject at the index on a notice page. */
    private View subject(int page, int index) {
        return ((ViewGroup) main.findViewById(page)).getChildAt(index);
    }

    // ------------------------------------------------------------------ what a user does

    private void next(int button, Class<? extends Fragment> screen) throws InterruptedException {
        tap(button);
        waitFor(screen.getSimpleName() + " (" + ShadowToast.getTextOfLatestToast() + ", " + dialogText() + ")",
                () -> screen.isInstance(centre(main)));
    }

    /** Once the save is answered: the back end's refusal of a sky-signed application is shown, and the screen stays. */
    private void staysWithTheSkySignRefusal(Class<? extends Fragment> screen) throws InterruptedException {
        waitFor(screen.getSimpleName() + "'s save", NewApplyTest::answered);
        assertEquals("投保单正在空中签名，请先返回修改", message());
        answer("确定");
        assertTrue(screen.isInstance(centre(main)));
    }

    /** Presses the device's back key, once each screen has its data, until the screen shows. */
    private void pressBackTo(Class<? extends Fragment> screen) throws InterruptedException {
        for (int i = 0; i < 10 && !screen.isInstance(centre(main)); i++) {
            waitFor("the screen's data", NewApplyTest::answered);
            main.onBackPressed();
            idle();
        }
        waitFor(screen.getSimpleName(), () -> screen.isInstance(centre(main)) && answered());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        tap(main.findViewById(id));
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private void type(int id, String text) {
        type((EditText) main.findViewById(id), text);
    }

    private static void type(EditText field, String text) {
        field.setText(text);
    }

    /** Turns the wheels of the date box the field opens to the date and confirms it. */
    private void pickDate(int field, LocalDate date) {
        tap(field);
        Dialog box = ShadowDialog.getLatestDialog();
        LinearLayout wheels = (LinearLayout) box.findViewById(R.id.timepicker);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(date.getYear() - 1900);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(date.getMonthValue() - 1);
        ((WheelView) wheels.getChildAt(2)).setCurrentItem(date.getDayOfMonth() - 1);
        tap(box.findViewById(R.id.btn_confirm));
    }

    /** Picks the named entry in the grid of names the field opens (countries, provinces, cities). */
    private void pickInGrid(int field, String name) {
        tap(field);
        AdapterView<?> grid = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
        pickItem(grid, name);
    }

    /** Picks the named entry in the list the field drops down. */
    private void pickPopup(int field, String name) {
        tap(field);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pickItem((ListView) popup.getContentView().findViewById(R.id.certificates_list), name);
    }

    /** Searches the occupation box for the keyword and picks the first result. */
    private void pickJob(int field, String keyword) {
        tap(field);
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.search_text_keyword)).setText(keyword);
        idle();
        ListView results = (ListView) box.findViewById(R.id.search_result_list);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        idle();
    }

    private static void pickItem(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (name.equals(text(item).trim())) {
                list.performItemClick(item, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError(name + " is not among " + text(list));
    }

    /** Waits for a dialog showing the button and taps it. */
    private static void answer(String button) throws InterruptedException {
        View[] found = new View[1];
        waitFor("a dialog with " + button, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            found[0] = d != null && d.isShowing() ? shownWithText(d.getWindow().getDecorView(), button) : null;
            return found[0] != null;
        });
        tap(found[0]);
    }

    /** Taps 下一步 of the holder form: the form stays, its dialog tells the refusal. */
    private void refused(String why) throws InterruptedException {
        tap(R.id.next_step);
        assertEquals(why, message());
        answer("确定");
        assertTrue(centre(main) instanceof EinsuApplicantInforFragment);
    }

    /** The message of the dialog showing (its R.id.txt_msg, or the choice dialog's R.id.tvMsg), trimmed. */
    private static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        View msg = d.getWindow().getDecorView().findViewById(R.id.txt_msg);
        if (msg == null) {
            msg = d.getWindow().getDecorView().findViewById(R.id.tvMsg);
        }
        return text(msg).trim();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "no dialog" : text(d.getWindow().getDecorView());
    }
}
