/*
 * Carries the number requested for a red reverse bill; the reverse service sets it as the new
 * bill's billno.
 */
package kd.imc.sim.common.vo;

/**
 * 逆向单据
 */
public class BillReverseCreateRequestItemVo {

    private String reverseBillNo;

    public String getReverseBillNo() {
        return reverseBillNo;
    }

    public void setReverseBillNo(String reverseBillNo) {
        this.reverseBillNo = reverseBillNo;
    }
}
