/*
 * Ties each invoice-kind constant to a fixed three-digit string code, which callers compare
 * against stored or requested invoice types.
 */
package kd.imc.bdm.common.constant;

/**
 * 发票种类
 */
public enum InvoiceType {

    PAPER_SPECIAL_INVOICE("004"),
    PAPER_NOMAL_INVOICE("007"),
    ELECTRICAL_NORMAL_INVOICE("026"),
    ELECTRICAL_SPECIAL_INVOICE("028"),
    ALL_E_SPECIAL("081"),
    ALL_E_NORMAL("082");

    private final String typeCode;

    InvoiceType(String typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * InvoiceUtils compares this code by exact string equality, so the leading zeros matter.
     */
    public String getTypeCode() {
        return typeCode;
    }
}
