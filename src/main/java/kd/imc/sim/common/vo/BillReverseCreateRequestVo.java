/*
 * Request body that fastjson parses from the open API data string, for both reverse and reissue
 * creation. The invoice code and number name the invoice that the check looks up. The reverse
 * service reads only reverseBill and the reissue service reads only reIssueBill, so the other item
 * may be absent.
 */
package kd.imc.sim.common.vo;

/**
 * 逆向（红冲）、重开单据创建请求
 */
public class BillReverseCreateRequestVo {

    private String invoiceCode;
    private String invoiceNo;
    /**
     * When this item is null, the reverse service's billNo returns null and the new bill is given
     * a null number.
     */
    private BillReverseCreateRequestItemVo reverseBill;
    private BillReIssueCreateRequestItemVo reIssueBill;

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public BillReverseCreateRequestItemVo getReverseBill() {
        return reverseBill;
    }

    public void setReverseBill(BillReverseCreateRequestItemVo reverseBill) {
        this.reverseBill = reverseBill;
    }

    public BillReIssueCreateRequestItemVo getReIssueBill() {
        return reIssueBill;
    }

    public void setReIssueBill(BillReIssueCreateRequestItemVo reIssueBill) {
        this.reIssueBill = reIssueBill;
    }
}
