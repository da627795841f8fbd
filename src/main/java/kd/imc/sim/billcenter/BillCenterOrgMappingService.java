/*
 * Checks sim_bill_center_system for a row with the given system code whose systemtype is "opera";
 * an unknown code gives false.
 */
package kd.imc.sim.billcenter;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 账单中心前端系统配置（sim_bill_center_system）
 */
public class BillCenterOrgMappingService {

    /** 系统编码对应的前端系统是否为 Opera 系统 */
    public boolean dealCheckSystemCodeIsOpera(String systemCode) {
        return QueryServiceHelper.exists("sim_bill_center_system",
                new QFilter("number", "=", systemCode).and("systemtype", "=", "opera").toArray());
    }
}
