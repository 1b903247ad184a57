/*
 * Two flows against seeded data, each through call(...) from AppTest. The pay test reads the
 * premium of problem case 800001 and saves a new account application for it. It then confirms that
 * application and expects it paid on the next query, with the premium's status moved on. The call
 * test asks for an SMS code for task 600001. It checks that a wrong code is refused, the right one
 * accepted and the same code refused on reuse.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evletix.app.einsu.AppTest;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.call.bmodel.CustInfoBO;
import com.evletix.intserv.einsu.call.bmodel.ResultBO;
import com.evletix.intserv.einsu.pay.bmodel.PayApplyBO;
import com.evletix.intserv.einsu.pay.bmodel.PayPremBO;

import java.text.SimpleDateFormat;

import org.junit.Test;

/**
 * The state the pay and call services keep, through the app's own client (HttpAsyncPostUtils, the keys
 * of remote_request_setting.xml, the parameters as the screens build them): a payment application
 * moves to paid as the pay transit screen polls it, and a call task takes the SMS code it sent and
 * refuses another.
 */
public class PayCallFlowTest extends AppTest {

    private static final Long USER = 1001L;          // zhangwei@agent
    private static final String DEVICE = "test-device";

    @Test
    public void aConfirmedPaymentIsPaid() throws Exception {
        // the premium the seeded short-payment problem case 800001 asks for (ER_ProblemHandleFragment)
        PayPremBO prem = (PayPremBO) call("queryPremDetailByBusi", 3, 800001L, 3, DEVICE);
        assertEquals(Integer.valueOf(2), prem.getPremStatus());

        // ER_ProblemSetAccountFragment: a new account for the premium
        PayApplyBO account = new PayApplyBO();
        account.setAccBank("0001");
        account.setAccType(7);
        account.setPayWay(16);
        account.setAccCode("6222021001234567890");
        account.setAccName("孙立新");
        account.setCertiType(1);
        account.setCertiCode("310115197806150038");
        account.setNextIsApply(0);
        account.setVerifyResult(1);
        Results saved = (Results) call("saveApplyInfo", USER, prem.getPayPremId(), account,
                prem.getApplyList().size() + 1, 3, DEVICE);
        assertEquals(saved.getErrDesc(), 1, saved.getResultCode());
        Long payApplyId = Long.valueOf(saved.getResultDesc());
        PayApplyBO before = (PayApplyBO) call("queryPayApplyBo", payApplyId, 3, DEVICE);
        // Checked before confirming, so status 12 afterwards shows that the confirm changed it.
        assertNotEquals(Integer.valueOf(12), before.getAppStatus());

        // 9: the bank answers later; EinsuPayConfirmTransitFragment polls queryPayApplyBo
        Results confirmed = (Results) call("confirmApply", payApplyId, 3, DEVICE);
        assertEquals(confirmed.getErrDesc(), 9, confirmed.getResultCode());
        // A single query right after confirm must already show 12; there is no wait loop here.
        PayApplyBO paid = (PayApplyBO) call("queryPayApplyBo", payApplyId, 3, DEVICE);
        assertEquals(Integer.valueOf(12), paid.getAppStatus());
        // The premium record itself moves from status 2 to 3 once its application is paid.
        assertEquals(Integer.valueOf(3), ((PayPremBO) call("queryPremDetail", prem.getPayPremId(), 3, DEVICE))
                .getPremStatus());
    }

    @Test
    public void aCallTaskTakesTheCodeItSentAndRefusesAnother() throws Exception {
        // ER_IdentityFragment: the code comes back to the app
        String code = (String) call("sendSms", 600001L);
        // The code is returned to the caller and must be exactly four digits; the failure message
        // shows what came back.
        assertTrue(code, code.matches("\\d{4}"));

        // the seeded task's first visit also asks its identity questions (AB: birthday, mobile)
        CustInfoBO answers = new CustInfoBO();
        answers.setBirthday(new SimpleDateFormat("yyyy-MM-dd").parse("1978-06-15"));
        answers.setMobile("13912345678");
        // Picks a four-digit code that is sure to differ from the real one.
        answers.setMsgCode(code.equals("0000") ? "1111" : "0000");
        ResultBO wrong = (ResultBO) call("verifyCustInfo", 600001L, answers, 3, DEVICE);
        assertEquals(Integer.valueOf(0), wrong.getResult());
        // A wrong code gives result 0 with error code 1030.
        assertEquals("1030", wrong.getErrCode());

        answers.setMsgCode(code);
        ResultBO right = (ResultBO) call("verifyCustInfo", 600001L, answers, 3, DEVICE);
        assertEquals(right.getErrDesc(), Integer.valueOf(1), right.getResult());
        // a code is good once
        assertEquals(Integer.valueOf(0), ((ResultBO) call("verifyCustInfo", 600001L, answers, 3, DEVICE)).getResult());
    }
}
