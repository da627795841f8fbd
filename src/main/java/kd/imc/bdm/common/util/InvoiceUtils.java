/*
 * Counts a type code as all-electric when it equals the ALL_E_SPECIAL or ALL_E_NORMAL code; null
 * gives false.
 */
package kd.imc.bdm.common.util;

import kd.imc.bdm.common.constant.InvoiceType;

/**
 * 发票工具
 */
public class InvoiceUtils {

    /** 是否数电票（数电专票、数电普票） */
    public static boolean isAllEInvoice(String invoiceType) {
        return InvoiceType.ALL_E_SPECIAL.getTypeCode().equals(invoiceType) || InvoiceType.ALL_E_NORMAL.getTypeCode().equals(invoiceType);
    }
}
