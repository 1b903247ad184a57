/*
 * Robolectric tests drive the main activity through the return-visit, receipt and booking screens,
 * then check the rows the back end stores. Each test logs in, opens a menu entry and taps views by
 * id. After each tap the main looper is idled, so work the tap posts runs before the next step.
 * Where a result comes back from the back end, waitFor polls until a view, a dialog or a database
 * row appears. The tests share no state of their own: dialogs are found through ShadowDialog,
 * codes through the outbox, and outcomes through Db queries.
 */
package com.evletix.app.einsu.fragment.calltask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Db;
import backend.Outbox;
import backend.Row;

import cn.org.bjca.anysign.android.api.core.SignatureDialog;
import cn.org.bjca.anysign.android.api.core.UI.SingleInputPanel;

import com.evletix.app.einsu.AppTest;
import com.evletix.app.einsu.R;
import com.evletix.app.einsu.login.MainActivity;
import com.evletix.app.einsu.utils.dedicated.MediaRecordUtils;
import com.evletix.app.einsu.view.wheel.WheelView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Return visits of zhangwei's seeded tasks (backend/data/call), from the left menu of the main
 * screen: the task list (回执\回访), the notices, the identity check with the code texted to the
 * holder (read from the back end's outbox), the questions read aloud by the voice servlet, the
 * customer's signature, the agent's pledge and the upload of the visit's recording; a receipt
 * visit; the booking of a visit time (预约回访). A tablet-sized screen with its SD card mounted.
 */
@Config(qualifiers = "w800dp-h1280dp")
public class CallTaskTest extends AppTest {

    /** Holder 王建国's first visit: identity questions A (birthday) and B (the mobile's middle digits). */
    private static final String VISIT = "880124000600001";
    /**
     * The first two visits text their codes to this number. Its middle digits, 1234 (characters
     * four to seven of 139 1234 5678), are what pickDigits answers.
     */
    private static final String MOBILE = "13912345678";

    /**
     * Runs before every test, so app code that asks for the external storage state finds it
     * mounted.
     */
    @Before
    public void mountSdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * This is the full path of a visit. The task's call_status ends at 6, and the stored file
     * equals the bytes answerEveryQuestion wrote.
     */
    @Test
    public void aVisitIsAnsweredSignedPledgedAndItsRecordingUploaded() throws Exception {
        MainActivity main = openMenu("zhangwei", "回执\\回访");
        startVisit(main, VISIT);
        // Answer A is 1978-06-15. The refusal test turns it to the 16th to make the answer wrong.
        pickDate(main, R.id.er_identity_edit_qes1_birthday, 1978, 6, 15);
        pickDigits(main, R.id.relayout_phoneNum2_center, "1234");
        // sendCode returns only after a new outbox row exists for MOBILE, so the field gets the
        // code the back end just sent.
        type(main, R.id.er_identity_et_sms, sendCode(main, R.id.er_identity_btn_sendSms, MOBILE));
        click(main, R.id.er_identity_btn_startVisit);

        // Keeps the planted bytes so they can be compared with the back end's copy after the
        // upload.
        byte[] recording = answerEveryQuestion(main);
        ListView answers = (ListView) main.findViewById(R.id.er_preview_listview);
        // The preview lists 11 rows, one fewer than the 12 screens answerEveryQuestion passes.
        waitFor("the answers to be listed", () -> answers.getCount() == 11);
        click(main, R.id.er_preview_btn_sign);
        // sign() works on the latest dialog, which is the signature pad the previous click opened.
        sign();
        click(main, R.id.er_preview_btn_submit);
        waitFor("the agent's pledge", () -> main.findViewById(R.id.er_agent_btn_sign) != null);
        // Since the pledge text names the policy number, this shows the pledge belongs to this
        // visit.
        assertTrue(text(main, R.id.er_agent_shengming).contains("本人承诺保单号: " + VISIT));
        click(main, R.id.er_agent_btn_sign);
        sign();
        click(main, R.id.er_agent_btn_finish);
        // The two dialogs come in this order: the confirmation first, then the closing message.
        ok(dialog("确认完成本次回访？"));
        ok(dialog("您已完成回访，谢谢！"));

        Row task = Db.one("select * from eis_call_task where task_id = 600001");
        // This finished visit has status 6. The aborted visit in the refusal test reaches 7, and a
        // customer-signed task sits at 5.
        assertEquals(6, (int) task.integer("call_status"));
        // Question 11 has a null answer_desc, which answers() renders as nothing after "11:".
        assertEquals("[1:是本人, 2:已收到, 3:是本人亲笔签名, 4:是, 5:已说明, 6:了解, 7:了解, 8:了解, 9:已如实告知, 10:了解, 11:]",
                answers(600001));
        // the customer signed the answers, the agent the pledge
        String signedContent = new String(Base64.getMimeDecoder().decode(new JSONObject(Db.one(
                "select datagram from eis_call_sign where task_id = 600001 and sign_kind = 'C'").str("datagram"))
                .getJSONObject("content").getString("data")), StandardCharsets.UTF_8);
        // signedContent is content.data of the stored datagram, decoded with the MIME decoder
        // (which tolerates line breaks in the Base64). The message argument prints the whole text
        // if the check fails.
        assertTrue(signedContent, signedContent.contains("<ANSWER>是本人亲笔签名</ANSWER>"));
        // For the agent's signature, kind 'A', only the row's presence is checked.
        assertNotNull(Db.one("select 1 from eis_call_sign where task_id = 600001 and sign_kind = 'A'"));

        // back on the list the visit waits for its recording
        waitFor("the list", () -> row(main, VISIT) != null);
        // The upload button sits on the visit's own row and must be enabled while the recording is
        // pending.
        View upload = row(main, VISIT).findViewById(R.id.er_policylist_item_btn_upload);
        assertTrue(upload.isEnabled());
        upload.performClick();
        waitFor("the upload page", () -> main.findViewById(R.id.er_upload_tv_ok) != null);
        assertEquals("您已成功完成回访问卷,感谢您的合作!", text(main, R.id.er_upload_tv_ok));
        // The upload finishes asynchronously, so the test polls for the file_type 2 row instead of
        // reading it at once.
        waitFor("the recording to arrive", () -> Db.one("select data from eis_call_file where task_id = 600001"
                + " and file_type = 2") != null);
        // The stored data must be the Base64 of exactly the planted bytes.
        assertEquals(Base64.getEncoder().encodeToString(recording),
                Db.one("select data from eis_call_file where task_id = 600001").str("data"));
        click(main, R.id.er_upload_finish);
        // An absent row can't be awaited, so the test waits for the second visit's row instead.
        // Once the list shows, a null row proves the first visit has left it.
        waitFor("the list without the visit", () -> row(main, "880124000600002") != null);
        assertNull(row(main, VISIT));
    }

    @Test
    public void theIdentityCheckRefusesAWrongCodeAndAWrongAnswerAndTheVisitIsAborted() throws Exception {
        MainActivity main = openMenu("zhangwei", "回执\\回访");
        startVisit(main, VISIT);
        // The day is one off (16 instead of 15), so answer A is wrong but the code can still be
        // checked first.
        pickDate(main, R.id.er_identity_edit_qes1_birthday, 1978, 6, 16);
        pickDigits(main, R.id.relayout_phoneNum2_center, "1234");
        String code = sendCode(main, R.id.er_identity_btn_sendSms, MOBILE);
        // The code changes by one and wraps within four digits: 0427 becomes 0428, and 9999
        // becomes 0000 through % 10000 and %04d.
        type(main, R.id.er_identity_et_sms, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        // Typing the wrong code is enough to raise the code error, with no tap needed.
        ok(dialog("手机验证码有误，请重新输入"));
        click(main, R.id.er_identity_btn_startVisit);
        ok(dialog("手机验证码有误，请重新输入"));
        // Status 1 with 0 failures: a wrong code does not count in fail_times, while the wrong
        // answer below raises it to 1.
        assertEquals("1 0", statusAndFails(600001));

        // With the right code the check reaches the answers, where the wrong birthday is refused.
        type(main, R.id.er_identity_et_sms, code);
        click(main, R.id.er_identity_btn_startVisit);
        ok(dialog("您的回答有误，请返回重新作答，谢谢"));
        assertEquals("1 1", statusAndFails(600001));

        // 终止回访 in the title row
        View stop = main.findViewById(R.id.centerContainer).findViewById(R.id.er_title_tv_stop_visit);
        assertTrue(stop.isShown());
        stop.performClick();
        // The stop menu is a PopupWindow, not a dialog, so it is found through the application's
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_other).performClick();
        ok(dialog("终止本次回访稍后将由电话对您进行回访，您确定要终止吗？"));
        waitFor("the list without the visit", () -> row(main, "880124000600002") != null);
        assertNull(row(main, VISIT));
        // Aborting sets status 7 and keeps the one failure already counted.
        assertEquals("7 1", statusAndFails(600001));
    }

    @Test
    public void otherBankIsAWrongAnswerWhenTheAccountBankIsListed() throws Exception {
        MainActivity main = openMenu("zhangwei", "回执\\回访");
        // 王建国's second visit asks the zodiac (马, born 1978) and the paying bank (中国工商银行, listed)
        startVisit(main, "880124000600002");
        click(main, R.id.er_identity_edit_qes1_animal);
        Dialog animals = ShadowDialog.getLatestDialog();
        // Turns the zodiac wheel to item 5, then okBtn confirms the choice.
        turn(animals, R.id.moneyView, 5);
        animals.findViewById(R.id.okBtn).performClick();
        GridView banks = (GridView) main.findViewById(R.id.er_identity_qes2_gridView);
        // There are eight tiles, and the other-bank tile the test taps is the last one, index 7.
        assertEquals(8, banks.getChildCount());
        // the last tile is 其他银行
        banks.getChildAt(7).findViewById(R.id.er_identity_grawviewitem_bank).performClick();
        type(main, R.id.er_identity_et_sms, sendCode(main, R.id.er_identity_btn_sendSms, MOBILE));
        click(main, R.id.er_identity_btn_startVisit);
        // The failure count is read only once AppTest's answered() holds, so the check's request
        // has come back.
        waitFor("the identity check", () -> answered());
        assertEquals("1 1", statusAndFails(600002));
        // The failure is already stored before the error dialog is dismissed.
        ok(dialog("您的回答有误，请返回重新作答，谢谢"));
    }

    @Test
    public void aTaskOpensWhereItsStatusLeftIt() throws Exception {
        MainActivity main = openMenu("zhangwei", "回执\\回访");
        // no identity questions: the visit turns into a phone call
        startVisit(main, "880124000600005");
        // Opening this task goes straight to the abort message, with no identity page in between.
        ok(dialog("本次回访已终止，之后将为您转电话回访。谢谢！"));
        // the customer signed the answers (5): the agent's pledge is next
        waitFor("the list", () -> row(main, "880124000600004") != null);
        startVisit(main, "880124000600004");
        // This task's code goes to its own holder's mobile, so the outbox is counted for that
        // number.
        type(main, R.id.er_identity_et_sms, sendCode(main, R.id.er_identity_btn_sendSms, "13798765432"));
        click(main, R.id.er_identity_btn_startVisit);
        // With status 5, the identity check leads to the pledge without the questions, and the
        // status stays "5 0".
        waitFor("the agent's pledge", () -> main.findViewById(R.id.er_agent_btn_sign) != null);
        assertTrue(text(main, R.id.er_agent_shengming).contains("本人承诺保单号: 880124000600004"));
        assertEquals("5 0", statusAndFails(600004));
    }

    @Test
    public void aReceiptIsSignedWithTheTextedCode() throws Exception {
        MainActivity main = openMenu("zhangwei", "回执\\回访");
        // startVisit serves receipts too: they use the same row button and notices page, and then
        // screens whose ids start with re_.
        startVisit(main, "880124000600008");
        type(main, R.id.re_identity_et_sms, sendCode(main, R.id.re_identity_btn_sendSms, "13687654321"));
        click(main, R.id.re_identity_btn_startVisit);
        waitFor("the receipt", () -> main.findViewById(R.id.re_electron_btn_sign) != null);
        assertEquals("本人李秀英已收到保单号为880124000600008的保险合同及保险条款，特此签收。",
                text(main, R.id.re_electron_tv_content));
        click(main, R.id.re_electron_btn_sign);
        sign();
        click(main, R.id.re_electron_btn_submit);
        waitFor("the receipt's success", () -> main.findViewById(R.id.successtip) != null);
        assertEquals("您已成功完成回执回销，感谢您的合作！", text(main, R.id.successtip));
        // The receipt is stored by rcpt_id in eis_call_rcpt, not by task. After submit its status
        // is 2 and an 'R' signature row exists.
        assertEquals(2, (int) Db.one("select rcpt_status from eis_call_rcpt where rcpt_id = 650002").integer("rcpt_status"));
        assertNotNull(Db.one("select 1 from eis_call_sign where rcpt_id = 650002 and sign_kind = 'R'"));
    }

    @Test
    public void aBookedVisitTimeIsSavedAndListed() throws Exception {
        MainActivity main = openMenu("zhangwei", "预约回访");
        ListView list = (ListView) main.findViewById(R.id.er_subscribe_listview);
        waitFor("the customers", () -> withText(list, VISIT) != null);
        // withText finds the text view holding the policy, and two getParent steps reach the
        // customer's row, which holds the status and time views.
        View customer = (View) withText(list, VISIT).getParent().getParent();
        assertEquals("未预约", ((TextView) customer.findViewById(R.id.er_subscribe_status)).getText().toString());
        customer.findViewById(R.id.er_subscribe_time).performClick();
        // The booking dialog loads its policies, so the wait requires the latest dialog to be the
        // one with the save button, not just any dialog.
        waitFor("the policies to book", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.er_reserve_save) != null);
        Dialog booking = ShadowDialog.getLatestDialog();
        View policy = withText(booking.findViewById(R.id.er_reserve_list), VISIT);
        ((View) policy.getParent()).findViewById(R.id.reservetimestart).performClick();
        // Idling lets the time picker that the click posts open before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // The wheels are zero-based. The year wheel counts from this year, so its item is 0, or 1
        // when tomorrow falls in the next year.
        turn(picker, R.id.year, tomorrow.getYear() - LocalDate.now().getYear());
        // Month and day items are their values minus one: tomorrow in month 3 on day 5 gives items
        // 2 and 4.
        turn(picker, R.id.month, tomorrow.getMonthValue() - 1);
        turn(picker, R.id.day, tomorrow.getDayOfMonth() - 1);
        // Hour item 10 and minute item 0 give the "10:00" expected below.
        turn(picker, R.id.hour, 10);
        turn(picker, R.id.minute, 0);
        picker.findViewById(R.id.time_confirm).performClick();
        booking.findViewById(R.id.er_reserve_save).performClick();
        ok(dialog("保存成功!"));

        waitFor("the customer booked", () -> withText(list, "已预约") != null);
        // The database's to_char must read tomorrow's date in LocalDate's YYYY-MM-DD form,
        // followed by 10:00.
        assertEquals(tomorrow + " 10:00", Db.one("select to_char(reserve_time, 'YYYY-MM-DD HH24:MI') t"
                + " from eis_call_task where task_id = 600001").str("t"));
    }

    @Test
    public void aRefreshWithNoVisitsLeftEmptiesTheBookingList() throws Exception {
        MainActivity main = openMenu("liuyang", "预约回访");
        ListView list = (ListView) main.findViewById(R.id.er_subscribe_listview);
        waitFor("the customers", () -> withText(list, "880101000600006") != null
                && withText(list, "880101000600007") != null);
        // both of 刘洋's visits end elsewhere (his other device), then he pulls the list down
        call("abortTaskKey", 600006L, 3);
        // Both tasks change in the back end while the list still shows them, so only a refresh can
        // drop them.
        call("abortTaskKey", 600007L, 3);
        // The pull-down gesture is what refreshes the list. The wait that follows needs both
        // customers to be gone.
        pullDown(list);
        waitFor("the list without the customers", () -> withText(list, "880101000600006") == null
                && withText(list, "880101000600007") == null);
    }

    /** Logs in, opens the left menu from the home page and taps the item. */
    private static MainActivity openMenu(String name, String item) throws InterruptedException {
        MainActivity main = logInToMain(R.id.rl_gx, name);
        openMenuEntry(main, item);
        return main;
    }

    /** Taps 开始回访 on the policy's row, reads the notices for their 10 s and taps 我已收到保单. */
    private static void startVisit(MainActivity main, String policy) throws InterruptedException {
        waitFor("the task list", () -> row(main, policy) != null);
        row(main, policy).findViewById(R.id.er_policylist_item_btn_visit).performClick();
        // The accept button turns enabled only after the notices have been read for their time, so
        // the wait checks enabled and not just present.
        waitFor("the notices to be read", () -> main.findViewById(R.id.er_policyknow_btn_getPoclicy) != null
                && main.findViewById(R.id.er_policyknow_btn_getPoclicy).isEnabled());
        ViewPager notices = (ViewPager) main.findViewById(R.id.pager);
        // There is one notice page per eis_call_policy_bill row of the policy. The count is
        // compared as an Integer because Row.integer's result is boxed.
        assertEquals(Db.one("select count(*) n from eis_call_policy_bill where policy_code = ?", policy).integer("n"),
                Integer.valueOf(notices.getAdapter().getCount()));
        click(main, R.id.er_policyknow_btn_getPoclicy);
    }

    /**
     * Answers each question with its first choice once it has been read aloud, then the customer's
     * statement. Robolectric's recorder writes nothing, so the test puts down what the microphone gave
     * at the recorder's file once recording starts; returns those bytes.
     */
    private static byte[] answerEveryQuestion(MainActivity main) throws Exception {
        // Any recognisable bytes will do, since they only need to match the stored copy exactly.
        byte[] recording = "ftyp-M4A-visit-600001".getBytes(StandardCharsets.US_ASCII);
        waitFor("the questions", () -> main.findViewById(R.id.answer_tv_anscontent) != null);
        TextView question = (TextView) main.findViewById(R.id.answer_tv_anscontent);
        for (int q = 1; q <= 12; q++) {
            // For q = 3 the text must start with "3、", and for q = 12 with the statement's
            // opening.
            String start = q == 12 ? "本人(王建国)" : q + "、";
            // Next becomes enabled only after a question has been read aloud, so the wait checks
            // both the text and the button.
            waitFor("question " + q + " to be read", () -> question.getText().toString().startsWith(start)
                    && main.findViewById(R.id.answer_btn_next).isEnabled());
            if (q == 1) {
                // The file is written at question 1, once recording has begun and the recorder's
                // path is set. This path's content is what the first test finds stored after the
                // upload.
                Files.write(Paths.get(MediaRecordUtils.getInstance().getFilePath()), recording);
            }
            GridView choices = (GridView) main.findViewById(R.id.answer_gv_gridview);
            // Screens whose choice grid is not visible are passed with Next alone.
            if (choices.getVisibility() == View.VISIBLE) {
                choices.getChildAt(0).performClick();
            }
            click(main, R.id.answer_btn_next);
        }
        waitFor("the preview", () -> main.findViewById(R.id.er_preview_listview) != null);
        return recording;
    }

    /** A finger drawn down the list from its top, in steps of 20px, then lifted. */
    private static void pullDown(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // There are 19 moves, from y 30 to 390 in 20 px steps, each 16 ms apart. The up at y 400
        // is stamped 500 ms after the last move.
        for (int y = 30; y <= 400; y += 20) {
            t += 16;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 400, 0));
        // Idling runs the refresh the gesture posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the send button and reads the code from the text the back end sent to the mobile. */
    private static String sendCode(MainActivity main, int button, String mobile) throws InterruptedException {
        // The outbox is counted before the tap, so a code from an earlier send can't satisfy the
        // wait.
        int sent = outbox(mobile);
        click(main, button);
        waitFor("the code", () -> outbox(mobile) > sent);
        return Outbox.latestCode(mobile);
    }

    private static int outbox(String mobile) {
        // Counts every row addressed to the mobile, so a later send grows the count by one or
        // more.
        return Db.one("select count(*) n from t_message_outbox where address = ?", mobile).integer("n");
    }

    /** Taps the date field and turns the picker's wheels to the day. */
    private static void pickDate(MainActivity main, int field, int year, int month, int day) {
        click(main, field);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The year, month and day wheels are the picker's first three children, each zero-based.
        // 1978-06-15 becomes items 78, 5 and 14, because the year wheel starts at 1900.
        ViewGroup wheels = (ViewGroup) picker.findViewById(R.id.timepicker);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(year - 1900);
        ((WheelView) wheels.getChildAt(1)).setCurrentItem(month - 1);
        ((WheelView) wheels.getChildAt(2)).setCurrentItem(day - 1);
        picker.findViewById(R.id.btn_confirm).performClick();
    }

    /** Taps the digits field and turns the four wheels to the digits. */
    private static void pickDigits(MainActivity main, int field, String digits) {
        click(main, field);
        Dialog picker = ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.wheel1, R.id.wheel2, R.id.wheel3, R.id.wheel4};
        for (int i = 0; i < wheels.length; i++) {
            // Each character's digit value is the wheel item: '1' - '0' = 1, so "1234" turns the
            // four wheels to 1, 2, 3 and 4. digits needs at least four characters.
            turn(picker, wheels[i], digits.charAt(i) - '0');
        }
        picker.findViewById(R.id.okBtn).performClick();
    }

    /**
     * The view at wheel must be a WheelView, or the cast fails.
     */
    private static void turn(Dialog picker, int wheel, int item) {
        ((WheelView) picker.findViewById(wheel)).setCurrentItem(item);
    }

    /** Writes a stroke on the open signature pad and confirms it. */
    private static void sign() {
        // Idling makes the signature dialog that the previous click opened show before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        SingleInputPanel panel = (SingleInputPanel) ((SignatureDialog) ShadowDialog.getLatestDialog()).getMySingleView();
        View pad = panel.getPad();
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // This draws a zigzag: x rises from 35 to 170 in 15 px steps, and y cycles 40, 60, 20 with
        // i % 3. The up at now + 240 ends the stroke.
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 15,
                    20 + (i % 3) * 20, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 240, MotionEvent.ACTION_UP, 170, 40, 0));
        // OK confirms the stroke, and idling runs what the confirm posts.
        panel.getOkButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The showing message dialog that says msg, once it shows. */
    private static Dialog dialog(String msg) throws InterruptedException {
        // A one-element array lets the lambda store its result. If several dialogs match, the last
        // one wins.
        Dialog[] found = new Dialog[1];
        waitFor("「" + msg + "」", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only showing dialogs count, so a dismissed dialog with the same message is never
                // returned.
                View text = d.isShowing() ? d.findViewById(R.id.tvMsg) : null;
                if (text instanceof TextView && msg.contentEquals(((TextView) text).getText())) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void ok(Dialog dialog) {
        // Taps btnSure and idles, so the work the confirm posts runs before the next step.
        dialog.findViewById(R.id.btnSure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The task's status and wrong identity answers as the back end holds them. */
    private static String statusAndFails(long taskId) {
        Row t = Db.one("select call_status, fail_times from eis_call_task where task_id = ?", taskId);
        // Gives status and failures as "1 0". A null column prints as "null" because the Integer
        // is concatenated.
        return t.integer("call_status") + " " + t.integer("fail_times");
    }

    /** The task's answers as the back end holds them. */
    private static String answers(long taskId) {
        StringBuilder s = new StringBuilder();
        // Rows in q_sn order become "q:answer" joined by ", ". Rows (1, 是本人) and (11, null) give
        // "[1:是本人, 11:]".
        for (Row a : Db.query("select q_sn, answer_desc from eis_call_answer where task_id = ? order by q_sn", taskId)) {
            s.append(s.length() == 0 ? "" : ", ").append(a.integer("q_sn")).append(':')
                    .append(a.str("answer_desc") == null ? "" : a.str("answer_desc"));
        }
        return "[" + s + "]";
    }

    /** The task list's row of the policy, or null. */
    private static View row(MainActivity main, String policy) {
        ListView list = (ListView) main.findViewById(R.id.er_policy_listview);
        // Only the rows laid out now are searched, so a policy scrolled off screen reads as
        // absent. A missing list returns null too.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), policy) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Idles so the handlers the click posts run before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(MainActivity main, int field, String text) {
        ((EditText) main.findViewById(field)).setText(text);
        // setText alone triggers the code check, as the refusal test's error dialog shows, so the
        // looper is idled here too.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
