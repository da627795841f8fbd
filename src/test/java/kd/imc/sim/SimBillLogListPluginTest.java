/*
 * Tests the bill-center log list plugin through a list view. Page data shows the stored parameter
 * text. push_callback_status sends a log's status to its front system's callback address and
 * refuses wrong or incomplete selections. push_bill_status opens the condition form.
 */
package kd.imc.sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDBizException;
import kd.bos.mvc.list.ListView;
import kd.imc.sim.billcenter.BillCenterInvoiceLogService;
import kd.imc.sim.formplugin.billcenter.SimBillLogListPlugin;

class SimBillLogListPluginTest extends PlatformFixture {

    private final ListView view = new ListView(BillCenterInvoiceLogService.ENTITY, new SimBillLogListPlugin());

    @Test
    void pageRowsShowTheirLogParameters() {
        // Builds the page rows for logs 1 and 2.
        DynamicObjectCollection rows = view.packageData(1L, 2L);
        assertEquals("{\"success\":true}", rows.get(0).getString("outter_param"));
        assertEquals("{\"billNo\":\"B1002\"}", rows.get(1).getString("inner_param"));
    }

    @Test
    void callbackStatusIsSentToTheFrontSystem() {
        // The first callback received is that of log 1, carrying its system code, bill number and
        // inner parameters.
        view.doOperation("push_callback_status", 1L, 2L);
        JSONObject sent = callbacks().get(0);
        assertEquals("OPERA", sent.getString("systemCode"));
        assertEquals("B1001", sent.getString("billNo"));
        assertEquals("{\"billNo\":\"B1001\",\"status\":\"issued\"}", sent.getString("innerParam"));
    }

    @Test
    void callbackStatusRefusals() {
        // Each refusal raises KDBizException with its own message: a log of another kind, a log
        // missing its code, bill or parameters, an unknown id, and a system with no callback
        // address.
        assertRefused("当前选择的记录不属于结果状态回传处理的数据！", 2L);
        assertRefused("当前选中的日志数据系统编码、订单号、请求参数为空！", 3L);
        assertRefused("当前选中的日志数据记录不存在！", 99L);
        assertRefused("前端系统POS未配置状态回调地址！", 4L);
        // an address that is no front system: the e-tax stand-in answers 404 there
        set("sim_bill_center_system", 1, "callbackurl", row("imc_config", 2).getString("value") + "/callback");
        // Only the start of the failure message is fixed, and the front system receives nothing.
        assertTrue(assertThrows(KDBizException.class, () -> view.doOperation("push_callback_status", 1L))
                .getMessage().startsWith("推送前端系统OPERA状态回调失败"));
        assertTrue(callbacks().isEmpty());
    }

    /**
     * Asserts that the operation on this log raises KDBizException with exactly this message.
     */
    private void assertRefused(String message, Long pk) {
        assertEquals(message, assertThrows(KDBizException.class, () -> view.doOperation("push_callback_status", pk)).getMessage());
    }

    @Test
    void pushBillStatusOpensTheConditionDialog() {
        view.doOperation("push_bill_status", 1L);
        assertEquals("sim_push_status_condition", view.getShownForms().get(0).getFormId());
    }
}
