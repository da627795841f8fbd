/*
 * Loads bill-centre records from sim_isomerism_bill_data and writes invoice header values from a
 * request onto them. The key table pairs each bill property with its request parameter name.
 * dealUpdateBillInvoiceDataMethod walks that table for each bill and then saves all bills in one
 * batch.
 */
package kd.imc.sim.billcenter;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;

/**
 * 账单中心数据（sim_isomerism_bill_data）
 */
public class BillCenterInvoiceCommonService {

    public static final String ENTITY = "sim_isomerism_bill_data";

    /** 账单属性与开票请求参数的对应 */
    private static final Map<String, String> INVOICE_DATA_KEYS = new LinkedHashMap<>();

    static {
        // LinkedHashMap keeps insertion order, so properties are set in this order; to support
        // another header field, add its pair here.
        INVOICE_DATA_KEYS.put("invoicetype", "invoiceType");
        INVOICE_DATA_KEYS.put("buyerproperty", "buyerProperty");
        INVOICE_DATA_KEYS.put("buyername", "buyerName");
        INVOICE_DATA_KEYS.put("buyertaxno", "buyerTaxpayerId");
        INVOICE_DATA_KEYS.put("buyeraddrtel", "buyerAddressAndTel");
        INVOICE_DATA_KEYS.put("buyerbankacc", "buyerBankAndAccount");
        INVOICE_DATA_KEYS.put("buyerphone", "buyerRecipientPhone");
        INVOICE_DATA_KEYS.put("buyeremail", "buyerRecipientMail");
    }

    /** 按主键加载账单，不存在时为 null */
    public DynamicObject dealLoadSingleObject(Long pkId) {
        return BusinessDataServiceHelper.loadSingle(pkId, ENTITY);
    }

    public DynamicObject[] getBillCenterData(QFilter qFilter) {
        return BusinessDataServiceHelper.load(ENTITY, "", qFilter.toArray());
    }

    /** 把请求中的开票和抬头信息写入账单并保存，请求未传或值为空的项保留账单原值 */
    public void dealUpdateBillInvoiceDataMethod(DynamicObject[] bills, JSONObject param) {
        for (DynamicObject bill : bills) {
            INVOICE_DATA_KEYS.forEach((property, key) -> {
                // Only a null value is skipped. An empty string is not null and does overwrite:
                // for example, {"buyerName":""} clears buyername, so only absent keys or JSON
                // nulls keep the old value.
                if (param.get(key) != null) {
                    bill.set(property, param.getString(key));
                }
            });
        }
        // All bills are saved in one call after every change has been applied; an empty array
        // still reaches the save service.
        ImcSaveServiceHelper.update(bills);
    }
}
