/*
 * Converts a stored invoice record into the all-electric API's invoice summary by copying nine
 * properties one to one.
 */
package kd.imc.bdm.common.openapi.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.openapi.alle.AllEInvoiceRequestDTO;

/**
 * 数电票开放接口转换
 */
public class AllEApiHelper {

    /** 发票（sim_vatinvoice）转为数电票发票信息 */
    public AllEInvoiceRequestDTO transferAllEInvoiceVO(DynamicObject invoice) {
        // Builds a new DTO on every call, so callers can change the result without touching the
        // record.
        AllEInvoiceRequestDTO invoiceVo = new AllEInvoiceRequestDTO();
        // billno becomes the serial number, so the API's serial points to the bill and not to the
        // invoice.
        invoiceVo.setSerialNo(invoice.getString("billno"));
        invoiceVo.setInvoiceCode(invoice.getString("invoicecode"));
        invoiceVo.setInvoiceNum(invoice.getString("invoiceno"));
        invoiceVo.setInvoiceType(invoice.getString("invoicetype"));
        invoiceVo.setInvoiceStatus(invoice.getString("invoicestatus"));
        invoiceVo.setSellerTaxpayerId(invoice.getString("salertaxno"));
        invoiceVo.setBuyerName(invoice.getString("buyername"));
        invoiceVo.setBuyerTaxpayerId(invoice.getString("buyertaxno"));
        invoiceVo.setTotalAmount(invoice.getBigDecimal("totalamount"));
        return invoiceVo;
    }
}
