/*
 * Drives one insurance application at a time through the apply services by key, each via call(...)
 * inherited from AppTest, and casts every reply to the type the screen would read. One test saves
 * a holder and an insured and reads them back, then has a minor holder refused. The other fills in
 * beneficiaries, product, service and account, uploads the requested images, signs, confirms and
 * polls until underwriting reaches status 12. Result code 1 means success throughout, and each new
 * record's id comes back as a decimal string in getResultDesc().
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evletix.app.einsu.AppTest;
import com.evletix.intserv.basic.util.Results;
import com.evletix.intserv.einsu.apply.bmodel.AddressBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAccountBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyAgentBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyCustomerBO;
import com.evletix.intserv.einsu.apply.bmodel.ApplyServiceBO;
import com.evletix.intserv.einsu.apply.bmodel.BankAccountBO;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * The apply-flow services of the back-end stand-in through the app's own client (HttpAsyncPostUtils,
 * the keys of remote_request_setting.xml, the parameters as the screens build them): a saved
 * application comes back, and a confirmed one moves through underwriting as the transit screen polls.
 */
public class ApplyFlowTest extends AppTest {

    private static final Long USER = 1001L;          // zhangwei@agent
    /**
     * Must match the agent id that newApplication saves, since queryApplyDetail is asserted to
     * return it and queryReadyDataConf is called with it.
     */
    private static final Long AGENT = 10001L;
    private static final String DEVICE = "test-device";

    @Before
    public void quickQueue() {
        setQueueMillis("1500");
    }

    @Test
    public void aSavedApplicationComesBack() throws Exception {
        Long applyId = newApplication();
        // The int after applyId picks the role: 1 saves the holder and 2 the insured, as the
        // holder and insured-list assertions below show.
        Results holder = (Results) call("saveApplyCustomer", USER, applyId, 1, 3, holder(), DEVICE);
        // errDesc is the assertion message, so a failing save shows the server's own reason.
        assertEquals(holder.getErrDesc(), 1, holder.getResultCode());
        // A fresh holder() copy is reused as the insured; only the relation id differs, and 5 is
        // checked on the insured below.
        ApplyCustomerBO insured = holder();
        insured.setHoldRelaId(5);
        Results saved = (Results) call("saveApplyCustomer", USER, applyId, 2, 3, insured, DEVICE);
        assertEquals(saved.getErrDesc(), 1, saved.getResultCode());

        ApplyBO apply = (ApplyBO) call("queryApplyDetail", USER, applyId, 3, DEVICE);
        assertEquals(applyId, apply.getApplyId());
        // Saving both customers is expected to leave the application at status 4.
        assertEquals(Integer.valueOf(4), apply.getApplyStatus());
        assertNotNull(apply.getSerialNumber());
        assertEquals(AGENT, apply.getDetail().getAgentInfo().getAgentId());
        assertEquals("李雷", apply.getDetail().getHolder().getName());
        assertEquals(ID_NO, apply.getDetail().getHolder().getIdNo());
        assertEquals("浦东新区世纪大道100号", apply.getDetail().getHolder().getLiveAddress().getAddress());
        // Each save's resultDesc is the new customer id that the detail must carry.
        assertEquals(Long.valueOf(holder.getResultDesc()), apply.getDetail().getHolder().getAppCustId());
        assertEquals(1, apply.getDetail().getInsuList().size());
        assertEquals(Long.valueOf(saved.getResultDesc()), apply.getDetail().getInsuList().get(0).getAppCustId());
        assertEquals(Integer.valueOf(5), apply.getDetail().getInsuList().get(0).getHoldRelaId());
        assertEquals("李雷", apply.getApplyName());

        // a holder under 18 is refused in the reply, the saved one stays
        ApplyCustomerBO minor = holder();
        minor.setBirthday(new SimpleDateFormat("yyyy-MM-dd").parse("2015-06-01"));
        minor.setIdNo(idNo("31011520150601001"));
        // A refusal comes back as result code 2 with the reason in errDesc, not as an exception.
        Results refused = (Results) call("saveApplyCustomer", USER, applyId, 1, 3, minor, DEVICE);
        assertEquals(2, refused.getResultCode());
        assertEquals("投保人年龄必须大于等于18岁", refused.getErrDesc());
    }

    @Test
    public void aConfirmedApplicationIsUnderwrittenAsTheTransitScreenPolls() throws Exception {
        Long applyId = newApplication();
        ApplyCustomerBO holder = holder();
        // The holder's id is needed later as the sub-resource of its image uploads and in the
        // signing arguments.
        Long holderId = Long.valueOf(((Results) call("saveApplyCustomer", USER, applyId, 1, 3, holder, DEVICE))
                .getResultDesc());
        // The object is changed only after the holder save, so the holder record has no relation
        // id while the insured gets 5.
        holder.setHoldRelaId(5);
        Long insuredId = Long.valueOf(((Results) call("saveApplyCustomer", USER, applyId, 2, 3, holder, DEVICE))
                .getResultDesc());
        call("saveApplyBene", USER, applyId, insuredId, 2, new ArrayList<>(), 3, DEVICE);

        // Re-read so saveApplyProduct gets the application as the server now holds it, with both
        // customers, plus the product list.
        ApplyBO apply = (ApplyBO) call("queryApplyDetail", USER, applyId, 3, DEVICE);
        apply.getDetail().setProductList(product1001());
        assertEquals(1, ((Results) call("saveApplyProduct", apply, 3, DEVICE)).getResultCode());
        assertEquals(1, ((Results) call("saveApplyService", USER, applyId, new ApplyServiceBO(), null, 3, DEVICE))
                .getResultCode());
        ApplyAccountBO account = new ApplyAccountBO();
        account.setPayWay(16);
        account.setDrawIsCharge(1);
        BankAccountBO card = new BankAccountBO();
        card.setAcctBank("0001");
        card.setAcctCode("6222020200112233445");
        card.setAcctName("李雷");
        account.setChargeAccount(card);
        apply.getDetail().setAccount(account);
        // The account's id is the sub-resource the card image is uploaded against below.
        Long accountId = Long.valueOf(((Results) call("saveApplyAccount", apply, 3, DEVICE)).getResultDesc());

        // the ready data the branch asks for: the holder's ID and the paying card
        @SuppressWarnings("unchecked")
        Map<String, String> conf = (Map<String, String>) call("queryReadyDataConf", AGENT, applyId, 3, DEVICE);
        // Both keys ask for data; the two uploads that follow use sub-resource type 1 with the
        // holder's id and type 3 with the account's id.
        assertEquals("1", conf.get("1"));
        assertEquals("1", conf.get("4"));
        // One byte array serves as every image; upload sends its MD5 along with it.
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
        upload(applyId, 1, holderId, photo, 101);
        upload(applyId, 3, accountId, photo, 102);

        ApplyBO preview = (ApplyBO) call("getPreviewApplyBo", USER, applyId, 3, DEVICE);
        // Building the preview moves the application to status 5 and gives it an application code.
        assertEquals(Integer.valueOf(5), preview.getApplyStatus());
        assertNotNull(preview.getApplyCode());
        // the premium the trial computed for the product is the application's
        BigDecimal premium = preview.getDetail().getProductList().get(0).getPremium();
        assertEquals(1, premium.signum());
        // compareTo rather than equals, since BigDecimal.equals also compares scale: 100.0 and
        // 100.00 compare as 0 but are not equal.
        assertEquals(0, premium.compareTo(preview.getDetail().getDiscountPrem()));
        assertEquals(1, ((Results) call("checkApply", USER, applyId, 3, DEVICE)).getResultCode());
        // not signed yet: refused
        assertEquals(2, ((Results) call("confirmInsureApply", USER, applyId, 3, DEVICE)).getResultCode());

        byte[] signature = "<signRequest/>".getBytes("UTF-8");
        HashMap<String, Object> args = new HashMap<>();
        args.put("userId", USER);
        args.put("applyId", applyId);
        args.put("holderId", holderId);
        args.put("agentId", AGENT);
        // md5Key is the digest of the exact bytes sent with this call.
        args.put("md5Key", md5(signature));
        args.put("signCate", 1);
        assertEquals(1, ((Results) call("applyCASignCommon", args, signature, 3, DEVICE)).getResultCode());
        upload(applyId, 1, holderId, photo, 4);
        // Once signed and the holder's fileType 4 image is uploaded, confirming gives result code
        // 3 instead of the earlier 2.
        assertEquals(3, ((Results) call("confirmInsureApply", USER, applyId, 3, DEVICE)).getResultCode());

        // EinsuConfirmApplyTransitFragment: 5 (verified, no message) keeps polling, 9 keeps polling, 12 goes to pay
        ApplyBO polled = (ApplyBO) call("queryApplyDetail", USER, applyId, 3, DEVICE);
        assertEquals(Integer.valueOf(5), polled.getApplyStatus());
        assertEquals(Integer.valueOf(1), polled.getVerifyResult());
        assertNull(polled.getMqPagePoint());
        List<Integer> seen = new ArrayList<>();
        seen.add(polled.getApplyStatus());
        // The loop gives up after 20 seconds; the assertion message then lists the statuses it
        // reached.
        long end = System.currentTimeMillis() + 20000;
        while (polled.getApplyStatus() != 12 && System.currentTimeMillis() < end) {
            Thread.sleep(300);
            polled = (ApplyBO) call("queryApplyDetail", USER, applyId, 3, DEVICE);
            // Only changes are recorded, so repeated polls of one status count once and seen must
            // be exactly 5, 9, 12 in that order.
            if (!seen.get(seen.size() - 1).equals(polled.getApplyStatus())) {
                seen.add(polled.getApplyStatus());
            }
        }
        assertEquals("statuses seen " + seen, List.of(5, 9, 12), seen);
        assertEquals("1", polled.getUwDecision());
        assertNull(polled.getMqPagePoint());
        // confirmed: no more changes
        assertEquals(2, ((Results) call("saveApplyCustomer", USER, applyId, 1, 3, holder(), DEVICE)).getResultCode());
    }

    // ------------------------------------------------------------------ helpers

    private static final String ID_NO = idNo("31011519860520001");

    /**
     * Starts an empty application (category 0, status 0) for the agent and returns its id; every
     * test begins here.
     */
    private Long newApplication() throws Exception {
        ApplyAgentBO agent = new ApplyAgentBO();
        agent.setAgentId(AGENT);
        agent.setAgentCode("A124010001");
        agent.setOrganId("12401");
        agent.setSellChannel(1);
        ApplyBO apply = new ApplyBO();
        apply.setApplyCate(0);
        apply.setApplyStatus(0);
        Results r = (Results) call("saveApplyBasic", USER, apply, agent, 3, DEVICE);
        assertEquals(r.getErrDesc(), 1, r.getResultCode());
        return Long.valueOf(r.getResultDesc());
    }

    /**
     * Returns a new adult holder on each call, so a test can change one copy without touching
     * another; the id number is the shared ID_NO.
     */
    private static ApplyCustomerBO holder() throws Exception {
        ApplyCustomerBO c = new ApplyCustomerBO();
        c.setName("李雷");
        c.setGender(1);
        c.setBirthday(new SimpleDateFormat("yyyy-MM-dd").parse("1986-05-20"));
        c.setIdType(1);
        c.setIdNo(ID_NO);
        c.setMobile("13900001111");
        AddressBO live = new AddressBO();
        live.setDist("310115");
        live.setAddress("浦东新区世纪大道100号");
        c.setLiveAddress(live);
        return c;
    }

    /**
     * Uploads with the data's MD5 alongside and fails the test with the server's reason unless the
     * result code is 1.
     */
    private void upload(Long applyId, int subResType, Long subResId, byte[] data, int fileType) throws Exception {
        Results r = (Results) call("uploadFile", USER, applyId, subResType, subResId, 3, DEVICE, data, fileType, 1,
                md5(data));
        assertEquals(r.getErrDesc(), 1, r.getResultCode());
    }
}
