package kd.imc.sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
        return call(new BillReverseCreateServiceImpl(), "{\"invoiceCode\":\"031001900111\",\"invoiceNo\":\"" + invoiceNo
                + "\",\"reverseBill\":{\"reverseBillNo\":\"" + billNo + "\"}}");
    }

    private static ApiResult reissue(String invoiceNo, String billNo) {
        return call(new BillReIssueCreateServiceImpl(), "{\"invoiceCode\":\"031001900111\",\"invoiceNo\":\"" + invoiceNo
                + "\",\"reIssueBill\":{\"reIssueBillNo\":\"" + billNo + "\"}}");
    }

    private static DynamicObject savedRelation(ApiResult result) {
        assertTrue(result.getSuccess(), result.getMessage());
        return row("sim_bill_relation", (Long) ((Object[]) result.getData())[0]);
    }

    @Test
    void reverseSavesARelationToTheInvoicesSourceBill() {
        DynamicObject relation = savedRelation(reverse("00000001", "R0001"));
        assertEquals(31L, relation.getLong("sbillid"));
        assertEquals(21L, relation.getLong("invoiceid"));
        assertEquals("1", relation.getString("relationtype"));
    }

    @Test
    void reissueSavesARelationForAReversedInvoice() {
        DynamicObject relation = savedRelation(reissue("00000003", ""));
        assertEquals(24L, relation.getLong("invoiceid"));
        assertEquals("2", relation.getString("relationtype"));
    }

    @Test
    void invoiceChecksOfBothModes() {
        assertEquals("发票代码发票号码不能同时为空",
                call(new BillReverseCreateServiceImpl(), "{\"reverseBill\":{\"reverseBillNo\":\"R0001\"}}").getMessage());
        assertEquals("发票代码031001900111,发票号码00000009不存在", reverse("00000009", "").getMessage());
        set("sim_vatinvoice", 21, "buyertype", "1");
        assertEquals("发票代码031001900111,发票号码00000001非开票申请单下推，无法创建逆向单据", reverse("00000001", "").getMessage());
        set("sim_vatinvoice", 21, "buyertype", "4");
        set("sim_vatinvoice", 24, "invoicetype", "081");
        assertEquals("发票号码00000003为数电票，暂不支持数电票创建重开单据", reissue("00000003", "").getMessage());
        set("sim_bill_inv_relation", 41, "tbillid", 999L);
        assertEquals("发票代码031001900111,发票号码00000001非开票申请单下推，无法创建逆向单据", reverse("00000001", "").getMessage());
        set("sim_bill_inv_relation", 41, "tbillid", 21L);
        set("sim_vatinvoice", 21, "iselepaper", "1");
        assertEquals("发票号码00000001为数电纸票，暂不支持创建逆向单据", reverse("00000001", "").getMessage());
        assertTrue(MemoryStore.tables().getOrDefault("sim_bill_relation", Map.of()).isEmpty());
    }

    @Test
    void statusChecksDependOnTheMode() {
        assertEquals("发票代码031001900111,发票号码00000001未作废或红冲，无法创建重开单据", reissue("00000001", "").getMessage());
        assertEquals("发票代码031001900111,发票号码00000003已红冲，无法创建逆向单据", reverse("00000003", "").getMessage());
        set("sim_vatinvoice", 24, "invoicestatus", "6");
        assertEquals("发票代码031001900111,发票号码00000003已作废，无法创建逆向单据", reverse("00000003", "").getMessage());
        set("sim_vatinvoice", 24, "occupystatus", "1");
        assertEquals("发票代码031001900111,发票号码00000003存在对应的逆向单据", reverse("00000003", "").getMessage());
        assertTrue(reissue("00000003", "").getSuccess(), "reissue does not look at occupystatus");
        assertEquals("单据编号SN0001已存在，请重新输入", reissue("00000003", "SN0001").getMessage());
        assertEquals("单据编号SN0001已存在，请重新输入", reverse("00000001", "SN0001").getMessage());
    }

    @Test
    void sourceBillsAreCountedOnce() {
        set("sim_bill_inv_relation", 42, "tbillid", 21L);
        assertEquals(1, ((Object[]) reverse("00000001", "").getData()).length);
        set("sim_bill_inv_relation", 42, "sbillid", 32L);
        assertEquals(List.of(31L, 32L), List.of((Object[]) reverse("00000001", "").getData()).stream()
                .map(id -> row("sim_bill_relation", (Long) id).getLong("sbillid")).toList());
    }
}
