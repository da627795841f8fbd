/*
 * Tests the bill-center data list plugin through a list view: custom issue, delete, push, creating
 * and disabling gift receipts, the bill sync dialogs, and the invoice number and gift status
 * links. Each test asserts what the view records: the forms shown with their parameters, events
 * such as refresh or cancelled, and KDBizException refusal messages.
 */
package kd.imc.sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.list.ListView;
import kd.imc.sim.billcenter.BillCenterInvoiceCommonService;
import kd.imc.sim.formplugin.billcenter.SimIsomerismBillDataListPlugin;

class SimIsomerismBillDataListPluginTest extends PlatformFixture {

    private static final String BILL = "sim_isomerism_bill_data";
    private final ListView view = new ListView(BillCenterInvoiceCommonService.ENTITY, new SimIsomerismBillDataListPlugin());

    private FormShowParameter shown() {
        return view.getShownForms().get(0);
    }

    /**
     * Runs the job and returns its refusal message; the test fails if no refusal is raised.
     */
    private String refusal(Runnable job) {
        return assertThrows(KDBizException.class, job::run).getMessage();
    }

    @Test
    void customIssueRunsUnbatchedAndOpensTheProcessForm() {
        // The operation runs with batch size 0, which the test name calls unbatched, and the
        // process form gets both selected keys in order.
        assertEquals("0", view.doOperation("custom_issue", 11L, 15L).getOption().getVariableValue("batchop_batchsize"));
        assertEquals("sim_bill_center_process", shown().getFormId());
        assertEquals(List.of(11L, 15L), shown().getCustomParams().get("pks"));
    }

    @Test
    void deleteRemovesAllowedRowsUntilARefusedOne() {
        // Rows are handled in selection order: 15 is deleted, 12 is refused, and 11, coming after
        // the refusal, is left alone.
        assertEquals("当前账单中心的数据不能够删除！", refusal(() -> view.doOperation("delete", 15L, 12L, 11L)));
        assertNull(row(BILL, 15));
        assertNotNull(row(BILL, 12));
        assertNotNull(row(BILL, 11));
        // The success and refresh events still appear for the row removed before the refusal.
        assertEquals(List.of("success: 删除成功！", "refresh"), view.getEvents());
    }

    @Test
    void deleteGuards() {
        // Row 11, with invoice status 3 and pushstatus -1, may be deleted.
        view.doOperation("delete", 11L);
        assertNull(row(BILL, 11), "invoice_status 3 with pushstatus -1 may go");
        // The plugin does the deletion itself and cancels the platform's own delete.
        assertTrue(view.getEvents().contains("cancelled: delete"), "the platform's own delete is cancelled");
        refusal(() -> view.doOperation("delete", 14L));
        // Invoice status 2 or 7 blocks deleting row 15, and so does pushstatus 0 with status -1.
        for (String invoiceStatus : new String[] {"2", "7"}) {
            set(BILL, 15, "invoice_status", invoiceStatus);
            refusal(() -> view.doOperation("delete", 15L));
        }
        set(BILL, 15, "invoice_status", "-1");
        set(BILL, 15, "pushstatus", "0");
        refusal(() -> view.doOperation("delete", 15L));
        assertNotNull(row(BILL, 15));
    }

    @Test
    void pushGuards() {
        // Row 13's billable total is 0, and rows 11 and 14 belong to different organizations; both
        // pushes are refused.
        assertEquals("此账单编号：B1003，对应的账单可开票总金额为0，不允许下推操作！", refusal(() -> view.doOperation("push", 11L, 13L)));
        assertEquals("当前勾选的账单中心数据，出现多个不同组织主体，不允许一起下推开票申请单！", refusal(() -> view.doOperation("push", 11L, 14L)));
        // Neither this push nor the one below is expected to raise a refusal.
        view.doOperation("push", 11L, 15L, 99L);
        set(BILL, 13, "invoice_status", "3");
        // Once row 13's invoice status is 3, pushing it together with row 14 is no longer refused.
        view.doOperation("push", 13L, 14L);
    }

    @Test
    void giftReceiptIsCreatedForOneRowOnly() {
        // Selecting two rows gives a tip and cancels the operation.
        view.doOperation("creategiftreceipt", 11L, 15L);
        assertEquals(List.of("tip: 仅允许勾选一条数据进行生成小票码。", "cancelled: creategiftreceipt"), view.getEvents());
        // With one row, the gift receipt form opens in add mode and gets the bill id.
        view.doOperation("creategiftreceipt", 11L);
        BillShowParameter form = (BillShowParameter) shown();
        assertEquals("sim_gift_receipt", form.getFormId());
        assertEquals(OperationStatus.ADDNEW, form.getStatus());
        assertEquals(11L, form.getCustomParams().get("billcenterId"));
        // Closing the gift receipt form refreshes the list.
        view.closeForm(form);
        assertEquals("refresh", view.getEvents().get(view.getEvents().size() - 1));
    }

    @Test
    void billSyncDialogsRefreshTheListWhenClosed() {
        // The dialogs are shown in call order; the scan operation passes opType scanQrcode.
        view.doOperation("hand_sync_bill_data", 11L);
        view.doOperation("scan_load_bill", 11L);
        assertEquals("sim_get_bill_data", view.getShownForms().get(0).getFormId());
        assertEquals("sim_push_status_condition", view.getShownForms().get(1).getFormId());
        assertEquals("scanQrcode", view.getShownForms().get(1).getCustomParams().get("opType"));
        view.getShownForms().forEach(view::closeForm);
        // Each closed dialog adds one refresh.
        assertEquals(2, view.getEvents().stream().filter("refresh"::equals).count());
    }

    @Test
    void disablingAGiftReceiptRefreshesTheList() {
        view.doOperation("disablegiftreceipt", 11L);
        assertEquals(List.of("refresh"), view.getEvents());
    }

    @Test
    void invoiceLinkShowsTheClickedLinesInvoice() {
        view.clickLink("invoiceno", 11L, 1101L);
        assertEquals("sim_invoice_show", shown().getFormId());
        assertEquals(21L, shown().getCustomParams().get("id"));
    }

    @Test
    void invoiceLinkRefusals() {
        // An unknown bill, a line without an invoice, and a missing line are each refused.
        assertEquals("当前账单中心的数据不存在！", refusal(() -> view.clickLink("invoiceno", 99L, 1101L)));
        assertEquals("当前发票数据不存在！", refusal(() -> view.clickLink("invoiceno", 12L, 1201L)));
        assertEquals("当前发票数据不存在！", refusal(() -> view.clickLink("invoiceno", 11L, null)));
        // A line that belongs to another bill opens nothing and raises no refusal.
        view.clickLink("invoiceno", 11L, 1201L);
        assertTrue(view.getShownForms().isEmpty(), "a line of another bill opens nothing");
    }

    @Test
    void giftStatusLinkShowsTheBillsGiftReceipt() {
        // Bill 11 opens its gift receipt 51 in view mode.
        view.clickLink("giftstatus", 11L, null);
        BillShowParameter form = (BillShowParameter) shown();
        assertEquals(OperationStatus.VIEW, form.getStatus());
        assertEquals(51L, form.getPkId());
        // Bill 15 opens no further form.
        view.clickLink("giftstatus", 15L, null);
        assertEquals(1, view.getShownForms().size());
    }
}
