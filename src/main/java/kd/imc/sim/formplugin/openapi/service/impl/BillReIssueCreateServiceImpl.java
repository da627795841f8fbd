package kd.imc.sim.formplugin.openapi.service.impl;

/**
 * 重开单据创建：与逆向相同，按重开的状态校验，关联关系类型为 2
 */
public class BillReIssueCreateServiceImpl extends BillReverseCreateServiceImpl {

    @Override
    protected boolean isReverse() {
        return false;
    }
}
