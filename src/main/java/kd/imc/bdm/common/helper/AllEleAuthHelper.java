/*
 * Checks against the enterprise master data that an issuing account belongs to a tax number, and
 * reads the paper-invoice flag.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 数电开票账号及票种校验
 */
public class AllEleAuthHelper {

    /**
     * 校验开票账号是否为企业维护的账号
     * @return 错误信息，校验通过为 null
     */
    public static String checkIssueAccount(String taxNo, String account) {
        // Loads the enterprise by tax number; if no record exists, the result is reported as a
        // message rather than an exception.
        DynamicObject enterprise = BusinessDataServiceHelper.loadSingle("bdm_enterprise_baseinfo", new QFilter("number", "=", taxNo).toArray());
        if (enterprise == null) {
            return String.format(ResManager.loadKDString("税号%s未维护开票企业", "AllEleAuthHelper_0", "imc-sim-webapi"), taxNo);
        }
        // Scans the accounts entry in order and passes on the first exact, case-sensitive match;
        // an empty entry falls through to the error. The account must not be null, because equals
        // is called on it.
        for (DynamicObject row : enterprise.getDynamicObjectCollection("accounts")) {
            if (account.equals(row.getString("account"))) {
                return null;
            }
        }
        return String.format(ResManager.loadKDString("账号%s不是税号%s的开票账号", "AllEleAuthHelper_1", "imc-sim-webapi"), account, taxNo);
    }

    /** 是否数电纸票 */
    public static boolean isElePaper(String isElePaper) {
        // Only the exact string "1" counts; null or any other value gives false.
        return "1".equals(isElePaper);
    }
}
