/*
 * Builds an invoice lookup filter from a code and a number, leaving out a blank side.
 */
package kd.imc.sim.common.utils;

import org.apache.commons.lang3.StringUtils;

import kd.bos.orm.query.QFilter;

/**
 * 发票查询条件
 */
public class InvoiceQFilterUtil {

    /** 按发票代码、号码查询，为空的一项不作条件（数电票没有发票代码） */
    public static QFilter getInvoiceByCodeAndNo(String invoiceCode, String invoiceNo) {
        // A blank number falls back to filtering on the code alone, whatever the code holds.
        if (StringUtils.isBlank(invoiceNo)) {
            return new QFilter("invoicecode", "=", invoiceCode);
        }
        QFilter filter = new QFilter("invoiceno", "=", invoiceNo);
        if (StringUtils.isNotBlank(invoiceCode)) {
            // When both are present, the code condition is added to the number condition on the
            // same filter.
            filter.and("invoicecode", "=", invoiceCode);
        }
        return filter;
    }
}
