/*
 * Tests the all-electronic invoice query and the e-tax login check against the fixture's example
 * records and its local e-tax server. The query tests cover one found invoice and four refusal
 * messages. The login tests cover the answer fields, how canOperateIssue depends on the taxpayer's
 * login type and logged account, and refusals, including an account that belongs to another
 * taxpayer and a missing service address.
 */
package kd.imc.sim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import kd.bos.entity.api.ApiResult;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.sim.formplugin.openapi.service.impl.alle.AllEInvoiceQueryServiceImpl;
import kd.imc.sim.formplugin.openapi.service.impl.alle.AllELoginCheckServiceImpl;

class AllEServicesTest extends PlatformFixture {

    private static final String SELLER = "91310000MA1FL0001X";

    /**
     * Asserts success, showing the service message if it fails, then parses data; these services
     * return their data as a JSON string.
     */
    private static JSONObject data(ApiResult result) {
        assertTrue(result.getSuccess(), result.getMessage());
        return JSON.parseObject((String) result.getData());
    }

    /**
     * Returns only the message, because the query refusals are compared by their text.
     */
    private static String query(String json) {
        return call(new AllEInvoiceQueryServiceImpl(), json).getMessage();
    }

    private static ApiResult login(String json) {
        return call(new AllELoginCheckServiceImpl(), json);
    }

    @Test
    void invoiceIsFoundBySellerAndSerialOrNumber() {
        // Looks the invoice up by seller tax number with both a serial number and an invoice
        // number given.
        JSONObject invoice = data(call(new AllEInvoiceQueryServiceImpl(),
                "{\"sellerTaxpayerId\":\"" + SELLER + "\",\"serialNo\":\"SN0001\",\"invoiceNum\":\"00000001\"}"));
        assertEquals("031001900111", invoice.getString("invoiceCode"));
        assertEquals("上海某科技有限公司", invoice.getString("buyerName"));
        assertEquals(300, invoice.getIntValue("totalAmount"));
    }

    @Test
    void invoiceQueryRefusals() {
        // Refusals in order: neither serial nor number given, no seller, a seller without issuing
        // rights, and an invoice number with no match.
        assertEquals("流水号和发票号码不能同时为空", query("{\"sellerTaxpayerId\":\"" + SELLER + "\"}"));
        assertEquals("销方纳税人识别号不能为空", query("{\"serialNo\":\"SN0001\"}"));
        assertEquals("税号91110000MA0NOAUTH3没有开票权限", query("{\"sellerTaxpayerId\":\"91110000MA0NOAUTH3\",\"serialNo\":\"SN0001\"}"));
        assertEquals("发票不存在", query("{\"sellerTaxpayerId\":\"" + SELLER + "\",\"serialNo\":\"SN0001\",\"invoiceNum\":\"24310000000000000002\"}"));
    }

    @Test
    void loginIsCheckedAtTheETaxService() {
        // With checkAuth and an account, the answer asks for authentication, reports issuing as
        // not possible, and gives the company name and account type 3.
        JSONObject answer = data(login("{\"taxpayerId\":\"" + SELLER + "\",\"checkAuth\":true,\"account\":\"13800000001\"}"));
        assertTrue(answer.getBooleanValue("needAuth"));
        assertFalse(answer.getBooleanValue("canOperateIssue"));
        assertEquals("华东酒店有限公司", answer.getString("companyName"));
        assertEquals(3, answer.getIntValue("etaxAccountType"));
    }

    @Test
    void canOperateIssueNeedsNoAuthAndAutoLoginOrAnAccount() {
        assertTrue(data(login("{\"taxpayerId\":\"" + SELLER + "\"}")).getBooleanValue("canOperateIssue"));
        // This etax object was handed to the remote server at setup, so editing it in place
        // changes what the following login calls see.
        JSONObject taxpayer = etax.getJSONObject(SELLER);
        taxpayer.put("loginType", 2);
        assertTrue(data(login("{\"taxpayerId\":\"" + SELLER + "\"}")).getBooleanValue("canOperateIssue"));
        // Once the logged account is removed, the account type comes back as -1 and issuing is no
        // longer possible.
        taxpayer.remove("loggedAccount");
        JSONObject noAccount = data(login("{\"taxpayerId\":\"" + SELLER + "\"}"));
        assertEquals(-1, noAccount.getIntValue("etaxAccountType"));
        assertFalse(noAccount.getBooleanValue("canOperateIssue"));
        // This taxpayer is answered without the e-tax server, as the assertion message states.
        JSONObject lqpt = data(login("{\"taxpayerId\":\"91440000MA5LQPT02Y\"}"));
        assertTrue(lqpt.getBooleanValue("canOperateIssue"), "answered locally, the e-tax service does not know it");
    }

    @Test
    void loginCheckRefusals() {
        assertEquals("开票企业税号为空", login("{}").getMessage());
        ApiResult foreignAccount = login("{\"taxpayerId\":\"" + SELLER + "\",\"account\":\"13900000009\"}");
        // An account not registered for the taxpayer is refused with the bill push error code, not
        // the general one.
        assertEquals(ApiErrCodeEnum.BILL_PUSH_BILL_ERROR.getCode(), foreignAccount.getErrorCode());
        assertEquals("账号13900000009不是税号" + SELLER + "的开票账号", foreignAccount.getMessage());
        assertEquals("税号91110000MA0NOAUTH3未在电子税局登记", login("{\"taxpayerId\":\"91110000MA0NOAUTH3\"}").getMessage());
        set("imc_config", 2, "value", "");
        // Blanking config row 2 just before this call removes the e-tax service address, so the
        // login check reports it as not configured.
        assertEquals("数电电子税局登录检测失败：未配置数电电子税局服务地址", login("{\"taxpayerId\":\"" + SELLER + "\"}").getMessage());
    }
}
