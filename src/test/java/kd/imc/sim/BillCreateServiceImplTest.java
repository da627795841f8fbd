/*
 * Calls BillCreateServiceImpl with bill numbers and buyer contact details, then inspects the
 * in-memory store and the issue queue. The tests cover bills pushed to application bills, their
 * relations, the invoices queued, the invoice type chosen, and refusals. The refusals are for
 * empty requests, missing contact, unmatched or duplicate bills, finished applications, unbalanced
 * opera bills, and special invoices without bank data. Each test edits example rows with set
 * before calling, relying on the fixture reloading the data for every test.
 */
package kd.imc.sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryStore;
import kd.imc.sim.formplugin.openapi.service.impl.bill.BillCreateServiceImpl;

class BillCreateServiceImplTest extends PlatformFixture {

    private static final String BILL = "sim_isomerism_bill_data";
    /**
     * Every request built by create carries this mail, because a request needs either a mail or a
     * phone.
     */
    private static final String CONTACT = "\"buyerRecipientMail\":\"buyer@example.com\"";

    /**
     * billNos is the body of the JSON list, for example "B1004","B1006"; more must be empty or
     * start with a comma.
     */
    private static ApiResult create(String billNos, String more) {
        return call(new BillCreateServiceImpl(), "{\"billNos\":[" + billNos + "]," + CONTACT + more + "}");
    }

    /**
     * Finds application bills by number; an empty list means the bill was never pushed.
     */
    private static List<DynamicObject> originalBills(String billNo) {
        return MemoryStore.find("sim_original_bill", new QFilter("billno", "=", billNo).toArray());
    }

    @Test
    void billIsPushedToAnApplicationAndIssued() {
        // Invoice type 02 with a buyer tax number: the tax number is written back onto bill row
        // 11, and the application gets invoice type 026.
        ApiResult result = create("\"B1001\"", ",\"invoiceType\":\"02\",\"buyerTaxpayerId\":\"91310115MA1K000001\"");
        assertTrue(result.getSuccess(), result.getMessage());
        assertEquals("91310115MA1K000001", row(BILL, 11).getString("buyertaxno"));
        DynamicObject original = originalBills("B1001").get(0);
        assertEquals("026", original.getString("invoicetype"));
        // The invoice the application was issued on is its relation's target, and it must be the
        // only message queued.
        List<DynamicObject> relations = MemoryStore.find("sim_bill_inv_relation", new QFilter("sbillid", "=", original.getPkValue()).toArray());
        assertEquals(List.of(relations.get(0).get("tbillid")), queuedInvoices());
    }

    @Test
    void billKeepsItsInvoiceTypeWhenTheRequestSendsNone() {
        set(BILL, 11, "invoicetype", "026");
        // The request sends no invoice type, so the bill's own 026 stays.
        assertTrue(create("\"B1001\"", "").getSuccess());
        assertEquals("026", row(BILL, 11).getString("invoicetype"));
    }

    @Test
    void pushedBillsQueueTheirUnnumberedInvoicesOrIssueNewOnes() {
        // B1006 is already pushed, so its existing unnumbered invoice 23 is queued and no second
        // application is created.
        assertTrue(create("\"B1006\"", "").getSuccess());
        assertEquals(List.of(23L), queuedInvoices());
        assertEquals(1, originalBills("B1006").size(), "not pushed again");
        set("sim_bill_inv_relation", 43, "sbillid", 999L);
        // Relation 43 now points from another bill, so application 32 has no invoice left and a
        // fresh one is issued. The queue is cleared first so that only the fresh invoice is
        // counted.
        queuedInvoices().clear();
        assertTrue(create("\"B1006\"", "").getSuccess());
        // The relation created for application 32 names the fresh invoice, which must be the only
        // message queued.
        DynamicObject issued = MemoryStore.find("sim_bill_inv_relation", new QFilter("sbillid", "=", 32L).toArray()).get(0);
        assertEquals(List.of(issued.get("tbillid")), queuedInvoices());
    }

    @Test
    void targetBillsOfEveryPushedBillAreKept() {
        set("botp_link", 61, "sid", 14L);
        // Adds a link from bill row 16 to application 31, so that application gains another source
        // bill.
        DynamicObject link = new DynamicObject(MemoryStore.type("botp_link"));
        link.set("sentity", BILL);
        link.set("sid", 16L);
        link.set("tentity", "sim_original_bill");
        link.set("tid", 31L);
        MemoryStore.save(link);
        set("sim_original_bill", 31, "validstate", "1");
        set("sim_vatinvoice", 22, "invoiceno", "");
        // The target applications of both bills are kept, so invoices 22 and 23 are each queued
        // once, in any order.
        assertTrue(create("\"B1004\",\"B1006\"", "").getSuccess());
        assertEquals(Set.of(22L, 23L), Set.copyOf(queuedInvoices()));
    }

    @Test
    void billOfAFinishedApplicationIsRefused() {
        set("botp_link", 61, "tid", 31L);
        // One bill's application has already finished issuing, so the whole request is refused
        // before the other bill is pushed.
        assertEquals("当前账单数据关联的开票申请单已经完成开票，请勿重新提交开票！", create("\"B1006\",\"B1004\"", "").getMessage());
        assertTrue(originalBills("B1004").isEmpty(), "the unpushed bill is not pushed either");
    }

    @Test
    void requestAndBillChecks() {
        // Empty text and a request without billNos are both treated as having no data.
        assertEquals("数据传入为空", call(new BillCreateServiceImpl(), "").getMessage());
        assertEquals("数据传入为空", call(new BillCreateServiceImpl(), "{" + CONTACT + "}").getMessage());
        assertEquals("邮箱和短信必须填写其中一项!", call(new BillCreateServiceImpl(), "{\"billNos\":[\"B1001\"]}").getMessage());
        // A phone alone is enough to meet the contact rule.
        assertTrue(call(new BillCreateServiceImpl(), "{\"billNos\":[\"B1004\"],\"buyerRecipientPhone\":\"13800000000\"}").getSuccess());
        assertEquals("未匹配到相关的账单中心数据！", create("\"B9999\"", "").getMessage());
        set(BILL, 15, "billno", "B1001");
        // Giving row 15 the number B1001 makes two bills match that number, which is refused.
        assertEquals("当前订单号:B1001，在账单中心出现多笔相同的数据，不能够提交开票申请！", create("\"B1001\"", "").getMessage());
    }

    @Test
    void operaBillsNeedBalancedAmounts() {
        // B1005's consumption total differs from its payment total, so self-service issuing is
        // refused.
        assertEquals("当前订单编号:B1005，对应的消费项总金额与支付项总金额不相等，不支持自助开票，请联系客服手工开票！", create("\"B1005\"", "").getMessage());
        DynamicObject bill = row(BILL, 11);
        // Setting a folio number on the second payment of B1001 makes the totals within one folio
        // differ.
        bill.getDynamicObjectCollection("payments").get(1).set("folio_no", "F1");
        MemoryStore.save(bill);
        assertEquals("当前订单编号:B1001，中FOLIO_NO内明细项总额和支付项总额不等，不支持自助开票，请手工处理开票！", create("\"B1001\"", "").getMessage());
        set(BILL, 15, "system_code", "POS");
        // Changing row 15 to system code POS skips the balance check, so B1005 now succeeds. B1001
        // stays unpushed after its refusal.
        assertTrue(create("\"B1005\"", "").getSuccess(), "only opera bills are checked");
        assertTrue(originalBills("B1001").isEmpty());
    }

    @Test
    void invoiceTypeFollowsTheSettingAndSpecialInvoicesNeedTheBank() {
        String bankMissing = "开具纸质或电子专票时，银行账号、地址信息必填！";
        // Type 01 needs a bank and an account. No value, a NULL bank, or a value without a
        // comma-separated account are refused; BankA,123 passes and gives type 028.
        assertEquals(bankMissing, create("\"B1004\"", ",\"invoiceType\":\"01\"").getMessage());
        assertEquals(bankMissing, create("\"B1004\"", ",\"invoiceType\":\"01\",\"buyerBankAndAccount\":\"NULL,123\"").getMessage());
        assertEquals(bankMissing, create("\"B1004\"", ",\"invoiceType\":\"01\",\"buyerBankAndAccount\":\"BankA\"").getMessage());
        assertTrue(create("\"B1004\"", ",\"invoiceType\":\"01\",\"buyerBankAndAccount\":\"BankA,123\"").getSuccess());
        assertEquals("028", originalBills("B1004").get(0).getString("invoicetype"));
        set("imc_config", 1, "value", "1");
        // With config row 1 set to 1, a type 02 request for B1001 becomes type 007.
        create("\"B1001\"", ",\"invoiceType\":\"02\"");
        assertEquals("007", originalBills("B1001").get(0).getString("invoicetype"));
        set("imc_config", 1, "value", "");
        // Once the setting is cleared again, B1003 gets type 081 without any bank data.
        assertTrue(create("\"B1003\"", ",\"invoiceType\":\"01\"").getSuccess(), "all-e special needs no bank");
        assertEquals("081", originalBills("B1003").get(0).getString("invoicetype"));
    }
}
