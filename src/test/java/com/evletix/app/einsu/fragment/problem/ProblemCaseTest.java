package com.evletix.app.einsu.fragment.problem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import backend.Db;
import backend.Row;

import cn.org.bjca.anysign.android.api.core.SignatureDialog;
import cn.org.bjca.anysign.android.api.core.UI.SingleInputPanel;

import com.evletix.app.einsu.AppTest;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.activity.apply.EinsuAccountOcrActivity;
import com.evletix.app.einsu.login.MainActivity;
import com.evletix.app.einsu.view.RadioSwitch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Problem cases, opened from the left menu of the main screen: a short payment paid from a new
 * account and signed for (the customer's signature stops at the signing SDK, whose channel the
 * screen leaves a placeholder); a failed transfer paid in real time, and one moved to a new account
 * for the batch transfer; then the list's statuses and a closed case's reply, a signed case
 * closed, an answer that takes the customer's opinion, a payment left unfinished taken up from the
 * payment record, and a refused debit. A landscape tablet, so each screen shows whole.
 */
@Config(qualifiers = "w1280dp-h800dp")
public class ProblemCaseTest extends AppTest {

    private static final String REFUSED = "保存问题件选项失败：问题件已签名或已处理完毕，不能修改处理选项";

    @Test
    public void aShortPaymentIsPaidFromANewAccountAndWaitsForTheSignature() throws Exception {
        MainActivity main = openCase("liuyang", "WT101000800006");
        tap(main, "缴费");
        chooseBankAndCard(main, "中国工商银行", "6222020200112233445");
        main.findViewById(R.id.btn_submit).performClick();
        waitFor("the account preview", () -> main.findViewById(R.id.tv_money) != null);
        assertEquals("中国工商银行  借记卡  6222020200112233445", text(main, R.id.tv_bank_info));
        assertEquals("560.00元", text(main, R.id.tv_money));

        main.findViewById(R.id.submit).performClick();
        waitFor("the pay result", () -> main.findViewById(R.id.tv_tip) != null);
        assertEquals("支付成功,请前去问题件回销页面,签名回销问题件!", text(main, R.id.tv_tip));
        Row paid = Db.one("select a.app_status, p.prem_status from eis_pay_apply a join eis_pay_prem p"
                + " on p.pay_prem_id = a.pay_prem_id where p.prob_id = 800006");
        assertEquals("12 3", paid.integer("app_status") + " " + paid.integer("prem_status"));
        assertEquals("3 1", caseState(800006));

        main.findViewById(R.id.btn).performClick();
        waitFor("the signature page", () -> main.findViewById(R.id.holder_sign_img) != null);
        assertEquals("缴费", text(main, R.id.option_txt));
        assertFalse(main.findViewById(R.id.submit).isEnabled());
        main.findViewById(R.id.holder_sign_img).performClick();
        sign();
        assertTrue(main.findViewById(R.id.submit).isEnabled());
        main.findViewById(R.id.submit).performClick();
        // the screen's CA channel is a placeholder the signing SDK refuses, so it has no datagram to send
        waitFor("the refusal", () -> dialogText().contains("签名数据为空:2"));
        assertEquals("3 1", caseState(800006));
    }

    @Test
    public void aFailedTransferAnsweredByRealTimePaymentIsPaidAtOnce() throws Exception {
        MainActivity main = openCase("zhangwei", "WT124000800002");
        // while the case shows signed on another device, the back end refuses the answer: the page says why and stays
        Db.update("update eis_prob_task set prob_status = 4 where prob_id = 800002");
        tap(main, "转实时支付");
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), REFUSED) != null);
        tapInDialog("确定");
        assertEquals(null, main.findViewById(R.id.bank_list));
        Db.update("update eis_prob_task set prob_status = 2 where prob_id = 800002");
        tap(main, "转实时支付");
        chooseBankAndCard(main, "中国工商银行", "6222020200112233445");
        assertTrue(((RadioSwitch) main.findViewById(R.id.pay_type)).isChecked());
        main.findViewById(R.id.btn_submit).performClick();
        waitFor("the account preview", () -> main.findViewById(R.id.tv_money) != null);
        assertEquals("立即缴费|3560.00元", texts(main.getWindow().getDecorView(), R.id.tv_pay_type, R.id.tv_money));

        main.findViewById(R.id.submit).performClick();
        waitFor("the pay result", () -> main.findViewById(R.id.tv_tip) != null);
        assertEquals("支付成功,请前去问题件回销页面,签名回销问题件!", text(main, R.id.tv_tip));
        assertEquals("3 2", caseState(800002));
        main.findViewById(R.id.btn).performClick();
        waitFor("the signature page", () -> main.findViewById(R.id.holder_sign_img) != null);
        assertEquals("转实时支付", text(main, R.id.option_txt));
    }

    @Test
    public void aFailedTransferAnsweredWithANewAccountBooksTheBatchTransfer() throws Exception {
        MainActivity main = openCase("chenjing", "WT101000800008");
        tap(main, "修改账号");
        chooseBankAndCard(main, "中国建设银行", "6217000200112233445");
        assertFalse(((RadioSwitch) main.findViewById(R.id.pay_type)).isChecked());
        main.findViewById(R.id.btn_submit).performClick();
        waitFor("the account preview", () -> main.findViewById(R.id.tv_money) != null);
        assertEquals("12000.00元", text(main, R.id.tv_money));
        // the transfer's day: today, as the date box opens
        main.findViewById(R.id.tv_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        main.findViewById(R.id.submit).performClick();
        waitFor("the pay result", () -> main.findViewById(R.id.tv_tip) != null);
        assertEquals("支付成功,请前去问题件回销页面,签名回销问题件!", text(main, R.id.tv_tip));
        Row booked = Db.one("select a.pay_way from eis_pay_apply a join eis_pay_prem p on p.pay_prem_id = a.pay_prem_id"
                + " where p.prob_id = 800008 and a.acc_code = '6217000200112233445'");
        assertEquals(3, (int) booked.integer("pay_way"));
        assertEquals("3 1", caseState(800008));
    }

    @Test
    public void theListShowsEachCasesStatusAndADoneCaseOpensItsReply() throws Exception {
        MainActivity main = openList("zhangwei");
        assertEquals("孙立新|孙立新|124050000700001|短缴|待处理|处理", row(main, "WT124000800001", R.id.tv_applicant,
                R.id.tv_insured, R.id.tv_apply_code, R.id.tv_problem_type, R.id.tv_prob_status, R.id.btn));
        assertEquals("钱慧|钱晓雨|转账不成功|待处理|处理", row(main, "WT124000800002", R.id.tv_applicant, R.id.tv_insured,
                R.id.tv_problem_type, R.id.tv_prob_status, R.id.btn));
        // signed, waiting for its photos: still to be handled
        assertEquals("新老客户|待处理|处理", row(main, "WT124000800005", R.id.tv_problem_type, R.id.tv_prob_status, R.id.btn));
        assertEquals("其他|已处理|查看", row(main, "WT124000800004", R.id.tv_problem_type, R.id.tv_prob_status, R.id.btn));

        row(main, "WT124000800004").findViewById(R.id.btn).performClick();
        ER_ProblemLookUpFragment lookUp = waitForFragment(main, ER_ProblemLookUpFragment.class);
        waitFor("the reply", () -> lookUp.bit != null);
        assertEquals("480x300", lookUp.bit.getWidth() + "x" + lookUp.bit.getHeight());

        // the agent leaves the app (home key) and comes back to the reply
        leaveAndReturn(main);
        assertFalse(lookUp.bit.isRecycled());
    }

    @Test
    public void aSignedCaseIsClosedFromTheList() throws Exception {
        MainActivity main = openCase("zhangwei", "WT124000800005");
        waitFor("the signature page", () -> main.findViewById(R.id.holder_sign_img) != null);
        // signed before: the pads are shut and the saved opinion shows
        assertFalse(main.findViewById(R.id.holder_sign_img).isEnabled());
        assertEquals("是同一人|是同一人，旧证件已换领", texts(main.getWindow().getDecorView(), R.id.option_txt, R.id.cus_opinion));
        main.findViewById(R.id.submit).performClick();
        waitFor("the success page", () -> main.findViewById(R.id.back_home) != null);
        assertEquals("6 1", caseState(800005));

        main.findViewById(R.id.back_home).performClick();
        waitFor("the list again", () -> main.findViewById(R.id.lv_problem_list) != null
                && withText(main.findViewById(R.id.lv_problem_list), "WT124000800005") != null);
        assertEquals("已处理|查看", row(main, "WT124000800005", R.id.tv_prob_status, R.id.btn));
    }

    @Test
    public void anAnswerWithoutPaymentNeedsTheCustomersOpinion() throws Exception {
        MainActivity main = openCase("zhangwei", "WT124000800003");
        tap(main, "不是同一人");
        waitFor("the opinion page", () -> main.findViewById(R.id.cus_opinion) instanceof EditText);
        assertEquals("不是同一人", text(main, R.id.option_txt));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_group2).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btn_group1).getVisibility());

        main.findViewById(R.id.submit).performClick();
        assertEquals("请填写客户意见", ShadowToast.getTextOfLatestToast());
        assertEquals("2 null", caseState(800003));

        // the customer settles on the first answer after all, and says why
        main.findViewById(R.id.same_people).performClick();
        assertEquals("是同一人", text(main, R.id.option_txt));
        ((EditText) main.findViewById(R.id.cus_opinion)).setText("被保险人更名，已提供户籍证明");
        // while the case shows signed on another device, the back end refuses the answer: the page says why and stays
        Db.update("update eis_prob_task set prob_status = 4 where prob_id = 800003");
        main.findViewById(R.id.submit).performClick();
        settle(main);
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), REFUSED) != null);
        tapInDialog("确定");
        assertEquals(null, main.findViewById(R.id.holder_sign_img));
        Db.update("update eis_prob_task set prob_status = 2 where prob_id = 800003");
        main.findViewById(R.id.submit).performClick();
        waitFor("the signature page", () -> main.findViewById(R.id.holder_sign_img) != null);
        assertEquals("是同一人", text(main, R.id.option_txt));
        assertEquals("被保险人更名，已提供户籍证明", text(main, R.id.cus_opinion));
        assertEquals("3 1", caseState(800003));
        assertEquals("被保险人更名，已提供户籍证明",
                Db.one("select apply_opinion from eis_prob_task where prob_id = 800003").str("apply_opinion"));
    }

    @Test
    public void aPaymentLeftUnfinishedIsTakenUpFromThePaymentRecord() throws Exception {
        MainActivity main = openCase("liuyang", "WT101000800006");
        tap(main, "缴费");
        chooseBankAndCard(main, "中国建设银行", "6217000200112233445");
        main.findViewById(R.id.btn_submit).performClick();
        waitFor("the account preview", () -> main.findViewById(R.id.tv_money) != null);
        // the agent goes back without paying, and answers the case again
        main.findViewById(R.id.er_title_tv_index).performClick();
        tap(main, "缴费");
        waitFor("the payment record", () -> main.findViewById(R.id.reason_list) != null
                && ((ViewGroup) main.findViewById(R.id.reason_list)).getChildCount() == 1);
        View record = ((ViewGroup) main.findViewById(R.id.reason_list)).getChildAt(0);
        assertEquals("中国建设银行|6217000200112233445|立即缴费|560.00元|缴费未完成，请点击“继续缴费”按钮进行付费操作|继续缴费",
                texts(record, R.id.tv_bank, R.id.tv_cardnum, R.id.tv_paytype, R.id.tv_amount, R.id.tv_result,
                        R.id.problem_re_request));
        assertFalse(main.findViewById(R.id.add_pay).isEnabled());

        record.findViewById(R.id.problem_re_request).performClick();
        waitFor("the account page", () -> main.findViewById(R.id.btn_submit) != null);
        settle(main);
        assertEquals("6217000200112233445", text(main, R.id.problem_card_no));
        main.findViewById(R.id.btn_submit).performClick();
        waitFor("the account preview", () -> main.findViewById(R.id.tv_money) != null);
        main.findViewById(R.id.submit).performClick();
        waitFor("the pay result", () -> main.findViewById(R.id.tv_tip) != null);
        assertEquals("支付成功,请前去问题件回销页面,签名回销问题件!", text(main, R.id.tv_tip));
        // the same payment application, paid
        Row applies = Db.one("select count(*) n, max(a.app_status) st from eis_pay_apply a join eis_pay_prem p"
                + " on p.pay_prem_id = a.pay_prem_id where p.prob_id = 800006");
        assertEquals("1 12", applies.integer("n") + " " + applies.integer("st"));
    }

    @Test
    public void aRefusedDebitShowsTheBanksReasonAndLeadsBackToHandling() throws Exception {
        MainActivity main = openCase("liuyang", "WT101000800006");
        tap(main, "缴费");
        waitFor("the account page", () -> main.findViewById(R.id.btn_submit) != null);
        settle(main);
        main.findViewById(R.id.btn_submit).performClick();
        assertTrue(dialogText(), dialogText().contains("请识别银行卡\n请选择银行\n请填写银行卡号\n"));
        tapInDialog("确定");

        // a card of another bank than the one picked
        chooseBankAndCard(main, "中国工商银行", "6217000200112233445");
        main.findViewById(R.id.btn_submit).performClick();
        waitFor("the card check", () -> dialogText().contains("您输入的账号与所属银行不相符，可能会造成无法支付，请确认是否继续支付？"));
        tapInDialog("是");
        waitFor("the account preview", () -> main.findViewById(R.id.tv_money) != null);
        main.findViewById(R.id.submit).performClick();
        waitFor("the pay result", () -> main.findViewById(R.id.tv_tip) != null);
        assertEquals("支付失败,请返回处理问题件后继续支付!", text(main, R.id.tv_tip));
        assertEquals("账号与开户银行不符", text(main, R.id.tv_failinfo));
        assertEquals("2 1", caseState(800006));

        main.findViewById(R.id.btn).performClick();
        waitFor("the handle page", () -> withText(main.getWindow().getDecorView(), "缴费") != null);
        // the failed debit is no payment under way: paying again starts from a new account
        tap(main, "缴费");
        waitFor("the account page", () -> main.findViewById(R.id.btn_submit) != null);
    }

    /** Opens the left menu from the home page, taps 问题件 and waits for the agent's cases. */
    private MainActivity openList(String name) throws InterruptedException {
        // 陈静 sells through the bank channel (银保)
        MainActivity main = logInToMain("chenjing".equals(name) ? R.id.rl_yx : R.id.rl_gx, name);
        openMenuEntry(main, "问题件");
        waitFor("the problem list", () -> main.findViewById(R.id.lv_problem_list) != null
                && ((ViewGroup) main.findViewById(R.id.lv_problem_list)).getChildCount() > 2);
        return main;
    }

    /** The list's row of a case. */
    private static View row(MainActivity main, String probCode) {
        return (View) withText(main.findViewById(R.id.lv_problem_list), probCode).getParent();
    }

    /** The texts of the row's views, joined by '|'. */
    private static String row(MainActivity main, String probCode, int... views) {
        return texts(row(main, probCode), views);
    }

    private static String texts(View row, int... views) {
        StringBuilder s = new StringBuilder();
        for (int id : views) {
            s.append(s.length() == 0 ? "" : "|").append(((TextView) row.findViewById(id)).getText());
        }
        return s.toString();
    }

    /** Opens the list and taps the case's button (处理), waiting for the page it leads to. */
    private MainActivity openCase(String name, String probCode) throws InterruptedException {
        MainActivity main = openList(name);
        row(main, probCode).findViewById(R.id.btn).performClick();
        settle(main);
        return main;
    }

    /** The fragment of the class the main screen shows, once it shows. */
    private static <T extends Fragment> T waitForFragment(MainActivity main, Class<T> type) throws InterruptedException {
        Object[] found = new Object[1];
        waitFor(type.getSimpleName(), () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isResumed()) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Runs the main looper until no progress dialog shows. */
    private static void settle(MainActivity main) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the screen's requests", AppTest::answered);
    }

    /** Taps the view showing the text. */
    private static void tap(MainActivity main, String text) throws InterruptedException {
        waitFor(text, () -> withText(main.getWindow().getDecorView(), text) != null);
        withText(main.getWindow().getDecorView(), text).performClick();
        settle(main);
    }

    /**
     * On the account page: taps the bank, then the card photo, where the camera takes the card and the
     * number is typed and the bank picked, as the card screen asks.
     */
    private static void chooseBankAndCard(MainActivity main, String bank, String cardNo) throws InterruptedException {
        waitFor("the account page", () -> main.findViewById(R.id.bank_list) != null);
        settle(main);
        GridView banks = (GridView) main.findViewById(R.id.bank_list);
        for (int i = 0; i < banks.getChildCount(); i++) {
            if (withText(banks.getChildAt(i), bank.replace("中国", "")) != null) {
                banks.performItemClick(banks.getChildAt(i), i, i);
            }
        }
        main.findViewById(R.id.card_a).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        EinsuAccountOcrActivity card = Robolectric.buildActivity(EinsuAccountOcrActivity.class, open).setup().get();
        card.findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(card).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF2E7D32);
        shadowOf(card).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ((EditText) card.findViewById(R.id.card_no)).setText(cardNo);
        Spinner spinner = (Spinner) card.findViewById(R.id.sp_bank);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (bank.equals(spinner.getAdapter().getItem(i))) {
                spinner.setSelection(i);
            }
        }
        card.findViewById(R.id.btn_confirm).performClick();
        shadowOf(main).receiveResult(open, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a stroke on the signing pad the SDK shows and accepts it. */
    private static void sign() {
        shadowOf(Looper.getMainLooper()).idle();
        SingleInputPanel panel = (SingleInputPanel) ((SignatureDialog) ShadowDialog.getLatestDialog()).getMySingleView();
        View pad = panel.getPad();
        float w = pad.getWidth();
        float h = pad.getHeight();
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.5f, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, w * (0.2f + i * 0.06f),
                    h * (i % 2 == 0 ? 0.6f : 0.4f), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, w * 0.8f, h * 0.5f, 0));
        panel.getOkButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapInDialog(String text) {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The case's status and answer as the back end holds them. */
    private static String caseState(long probId) {
        Row t = Db.one("select prob_status, option_decided from eis_prob_task where prob_id = ?", probId);
        return t.integer("prob_status") + " " + t.integer("option_decided");
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The texts of the latest dialog that shows, joined by '|'. */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }
}
