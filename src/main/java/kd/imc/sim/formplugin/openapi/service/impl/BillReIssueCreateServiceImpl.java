/*
 * Runs the whole reverse creation flow but changes three hooks: no amount negation and no invoice
 * occupying, the reissue number, and an application bill as the copy source.
 */
package kd.imc.sim.formplugin.openapi.service.impl;

import org.apache.commons.lang3.tuple.Pair;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.sim.common.vo.BillReverseCreateRequestVo;

/**
 * 重开单据创建：与逆向相同，按重开的状态校验，新单据为发票原开票申请单的副本，关联关系类型为 2
 */
public class BillReIssueCreateServiceImpl extends BillReverseCreateServiceImpl {

    @Override
    protected boolean isReverse() {
        return false;
    }

    @Override
    protected String billNo(BillReverseCreateRequestVo reverseVo) {
        return reverseVo.getReIssueBill() == null ? null : reverseVo.getReIssueBill().getReIssueBillNo();
    }

    @Override
    protected DynamicObject billSource(Pair<DynamicObject, Object[]> checked) {
        // Loads the first source bill id from the check. When there are several source bills, only
        // the first is copied, but each still gets its own relation.
        return BusinessDataServiceHelper.loadSingle(checked.getRight()[0], "sim_original_bill");
    }
}
