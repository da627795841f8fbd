/*
 * Passes an enterprise only when it is non-null and its enable property is exactly "1".
 */
package kd.imc.sim.common.helper.allele;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 数电票开放接口校验
 */
public class ApiAllEHelper {

    /** 企业是否存在且已启用开票 */
    public static boolean checkIssueInvoicePermission(DynamicObject enterprise) {
        return enterprise != null && "1".equals(enterprise.getString("enable"));
    }
}
