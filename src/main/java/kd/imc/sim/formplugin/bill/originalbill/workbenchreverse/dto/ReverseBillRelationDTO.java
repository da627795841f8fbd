/*
 * Gathers the values of one relation row that links an original application bill, the invoice
 * issued from it, and the reverse or reissue bill created from that invoice. The reverse service
 * fills one of these for each source bill id and passes it to createBillRelation, which builds the
 * row to be saved.
 */
package kd.imc.sim.formplugin.bill.originalbill.workbenchreverse.dto;

/**
 * 票面关联关系（sim_bill_relation）
 */
public class ReverseBillRelationDTO {

    /** 原开票申请单ID */
    private Long sbillId;
    /** 新建的逆向或重开单据ID */
    private Long tbillId;
    /** 原发票ID */
    private Long invoiceId;
    /**
     * Taken from the invoice's invoiceno field, next to its id.
     */
    private String invoiceNo;
    /** 1 逆向，2 重开 */
    private String relationType;

    public Long getSbillId() {
        return sbillId;
    }

    public void setSbillId(Long sbillId) {
        this.sbillId = sbillId;
    }

    public Long getTbillId() {
        return tbillId;
    }

    public void setTbillId(Long tbillId) {
        this.tbillId = tbillId;
    }

    public Long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(Long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }
}
