/*
 * Tests the reverse and reissue services against example invoice 00000001 (row 21, pushed from
 * application 31) and invoice 00000003 (row 24). It checks the red bill with its negated total,
 * the relation fields, and occupystatus after a reverse; the copy made by a reissue; the invoice
 * checks both modes share; the status checks that depend on the mode; and that each source bill
 * yields one relation.
 */
package kd.imc.sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.servicehelper.MemoryStore;
import kd.imc.sim.formplugin.openapi.service.impl.BillReIssueCreateServiceImpl;
import kd.imc.sim.formplugin.openapi.service.impl.BillReverseCreateServiceImpl;

class BillReverseServicesTest extends PlatformFixture {

    private static ApiResult reverse(String invoiceNo, String billNo) {
        // Every call uses invoice code 031001900111; only the invoice number and the requested
        // bill number vary.
        return call(new BillReverseCreateServiceImpl(), "{\"invoiceCode\":\"031001900111\",\"invoiceNo\":\"" + invoiceNo
                + "\",\"reverseBill\":{\"reverseBillNo\":\"" + billNo + "\"}}");
    }

    private static ApiResult reissue(String invoiceNo, String billNo) {
        return call(new BillReIssueCreateServiceImpl(), "{\"invoiceCode\":\"031001900111\",\"invoiceNo\":\"" + invoiceNo
                + "\",\"reIssueBill\":{\"reIssueBillNo\":\"" + billNo + "\"}}");
    }

    /**
     * These services return the JSONObject itself as data, so it is cast rather than parsed.
     */
    private static JSONObject created(ApiResult result) {
        assertTrue(result.getSuccess(), result.getMessage());
        return (JSONObject) result.getData();
    }

    private static DynamicObject relation(JSONObject created, int index) {
        // relationIds is the Object array built in processer; it holds the Long keys of
        // sim_bill_relation rows.
        return row("sim_bill_relation", (Long) ((Object[]) created.get("relationIds"))[index]);
    }

    @Test
    void reverseCreatesARedBillAndOccupiesTheInvoice() {
        JSONObject created = created(reverse("00000001", "R0001"));
        DynamicObject bill = row("sim_original_bill", created.getLongValue("billId"));
        assertEquals("R0001", bill.getString("billno"));
        // compareTo ignores scale, so any scale of -300 passes; the invoice's 300 was negated.
        assertEquals(0, new BigDecimal("-300").compareTo(bill.getBigDecimal("totalamount")));
        DynamicObject relation = relation(created, 0);
        assertEquals(31L, relation.getLong("sbillid"));
        assertEquals(bill.getPkValue(), relation.get("tbillid"));
        assertEquals(21L, relation.getLong("invoiceid"));
        assertEquals("1", relation.getString("relationtype"));
        assertEquals("1", row("sim_vatinvoice", 21).getString("occupystatus"));
        // The first reverse occupied invoice 21, so a second reverse of it is refused.
        assertEquals("发票代码031001900111,发票号码00000001存在对应的逆向单据", reverse("00000001", "R0002").getMessage());
    }

    @Test
    void reissueCopiesTheSourceBillOfAReversedInvoice() {
        JSONObject created = created(reissue("00000003", "RI0001"));
        DynamicObject bill = row("sim_original_bill", created.getLongValue("billId"));
        assertEquals("RI0001", bill.getString("billno"));
        // The org value of 100 shows the copy came from the source application; the total stays
        // positive.
        assertEquals(100L, bill.getLong("org"));
        assertEquals(0, new BigDecimal("300").compareTo(bill.getBigDecimal("totalamount")));
        assertEquals(24L, relation(created, 0).getLong("invoiceid"));
        assertEquals("2", relation(created, 0).getString("relationtype"));
    }

    @Test
    void invoiceChecksOfBothModes() {
        // Malformed JSON falls into the generic catch, which gives the fixed failure message.
        assertEquals("单据创建失败", call(new BillReverseCreateServiceImpl(), "{bad").getMessage());
        assertEquals("发票代码发票号码不能同时为空",
                call(new BillReverseCreateServiceImpl(), "{\"reverseBill\":{\"reverseBillNo\":\"R0001\"}}").getMessage());
        assertEquals("发票代码031001900111,发票号码00000009不存在", reverse("00000009", "").getMessage());
        set("sim_vatinvoice", 21, "buyertype", "1");
        // With buyer type 1 the invoice does not count as pushed from an application, so it is
        // refused.
        assertEquals("发票代码031001900111,发票号码00000001非开票申请单下推，无法创建逆向单据", reverse("00000001", "").getMessage());
        set("sim_vatinvoice", 21, "buyertype", "4");
        set("sim_vatinvoice", 24, "invoicetype", "081");
        // Invoice type 081 is refused for a reissue.
        assertEquals("发票号码00000003为数电票，暂不支持数电票创建重开单据", reissue("00000003", "").getMessage());
        set("sim_bill_inv_relation", 41, "tbillid", 999L);
        // Relation 41 now targets another invoice, which also counts as not pushed from an
        // application.
        assertEquals("发票代码031001900111,发票号码00000001非开票申请单下推，无法创建逆向单据", reverse("00000001", "").getMessage());
        set("sim_bill_inv_relation", 41, "tbillid", 21L);
        set("sim_vatinvoice", 21, "iselepaper", "1");
        // iselepaper 1 is refused for a reverse.
        assertEquals("发票号码00000001为数电纸票，暂不支持创建逆向单据", reverse("00000001", "").getMessage());
        // None of the refused calls left a relation or a bill behind; the two application bills
        // are the example's own.
        assertTrue(MemoryStore.tables().getOrDefault("sim_bill_relation", Map.of()).isEmpty());
        assertEquals(2, MemoryStore.tables().get("sim_original_bill").size());
    }

    @Test
    void statusChecksDependOnTheMode() {
        // A reissue needs a voided or reversed invoice, while a reverse needs one that is neither.
        assertEquals("发票代码031001900111,发票号码00000001未作废或红冲，无法创建重开单据", reissue("00000001", "").getMessage());
        assertEquals("发票代码031001900111,发票号码00000003已红冲，无法创建逆向单据", reverse("00000003", "").getMessage());
        set("sim_vatinvoice", 24, "invoicestatus", "6");
        // Status 6 is reported as voided.
        assertEquals("发票代码031001900111,发票号码00000003已作废，无法创建逆向单据", reverse("00000003", "").getMessage());
        set("sim_vatinvoice", 24, "occupystatus", "1");
        // occupystatus 1 alone blocks a reverse, even of this invoice.
        assertEquals("发票代码031001900111,发票号码00000003存在对应的逆向单据", reverse("00000003", "").getMessage());
        assertTrue(reissue("00000003", "").getSuccess(), "reissue does not look at occupystatus");
        // A requested number that is already used is refused in both modes.
        assertEquals("单据编号SN0001已存在，请重新输入", reissue("00000003", "SN0001").getMessage());
        assertEquals("单据编号SN0001已存在，请重新输入", reverse("00000001", "SN0001").getMessage());
    }

    @Test
    void sourceBillsAreCountedOnce() {
        set("sim_bill_inv_relation", 42, "tbillid", 21L);
        // With relation 42 also pointing at invoice 21, only one relation is created, so a source
        // bill reached twice counts once.
        assertEquals(1, ((Object[]) created(reverse("00000001", "")).get("relationIds")).length);
        set("sim_vatinvoice", 21, "occupystatus", "0");
        set("sim_bill_inv_relation", 42, "sbillid", 32L);
        // The invoice is freed again and relation 42 now comes from application 32, so the two
        // sources get one relation each, in the order 31, 32.
        JSONObject created = created(reverse("00000001", ""));
        assertEquals(List.of(31L, 32L), List.of(relation(created, 0).getLong("sbillid"), relation(created, 1).getLong("sbillid")));
    }
}
