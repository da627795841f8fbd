/*
 * Carries the number requested for a reissued bill; the reissue service sets it as the new bill's
 * billno.
 */
package kd.imc.sim.common.vo;

/**
 * 重开单据
 */
public class BillReIssueCreateRequestItemVo {

    private String reIssueBillNo;

    public String getReIssueBillNo() {
        return reIssueBillNo;
    }

    public void setReIssueBillNo(String reIssueBillNo) {
        this.reIssueBillNo = reIssueBillNo;
    }
}
