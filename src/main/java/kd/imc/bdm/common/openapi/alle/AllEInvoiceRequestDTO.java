/*
 * Flat invoice summary for the all-electric invoice open API, filled from a sim_vatinvoice record
 * by AllEApiHelper.transferAllEInvoiceVO, one property per field.
 */
package kd.imc.bdm.common.openapi.alle;

/**
 * 数电票发票信息
 */
public class AllEInvoiceRequestDTO {

    /** 流水号（单据编号） */
    private String serialNo;
    /** 发票代码 */
    private String invoiceCode;
    /** 发票号码 */
    private String invoiceNum;
    /** 发票种类 */
    private String invoiceType;
    /** 发票状态 */
    private String invoiceStatus;
    /** 销方纳税人识别号 */
    private String sellerTaxpayerId;
    /** 购方名称 */
    private String buyerName;
    /** 购方纳税人识别号 */
    private String buyerTaxpayerId;
    /** 价税合计 */
    private java.math.BigDecimal totalAmount;

    /**
     * Filled from the record's billno, so it identifies the source bill rather than the invoice
     * number.
     */
    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    /**
     * A blank code is accepted; InvoiceQFilterUtil then filters by invoice number alone.
     */
    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceNum() {
        return invoiceNum;
    }

    public void setInvoiceNum(String invoiceNum) {
        this.invoiceNum = invoiceNum;
    }

    /**
     * Holds the type code as stored; InvoiceUtils.isAllEInvoice tests it against the InvoiceType
     * codes by exact string match.
     */
    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    /**
     * Copied from invoicestatus as a raw string; this layer does not map status values.
     */
    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getSellerTaxpayerId() {
        return sellerTaxpayerId;
    }

    public void setSellerTaxpayerId(String sellerTaxpayerId) {
        this.sellerTaxpayerId = sellerTaxpayerId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerTaxpayerId() {
        return buyerTaxpayerId;
    }

    public void setBuyerTaxpayerId(String buyerTaxpayerId) {
        this.buyerTaxpayerId = buyerTaxpayerId;
    }

    /**
     * BigDecimal keeps the amount exact; it is copied from totalamount without any rounding or
     * change of scale here.
     */
    public java.math.BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(java.math.BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
