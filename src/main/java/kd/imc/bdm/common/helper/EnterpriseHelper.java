/*
 * Asks whether an enterprise row exists with this tax number and the channel "lqpt"; an unknown
 * tax number also gives false.
 */
package kd.imc.bdm.common.helper;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 开票企业
 */
public class EnterpriseHelper {

    /** 企业是否走乐企平台通道（企业信息 channel 为 lqpt） */
    public static boolean isLqptChannel(String taxNo) {
        return QueryServiceHelper.exists("bdm_enterprise_baseinfo",
                new QFilter("number", "=", taxNo).and("channel", "=", "lqpt").toArray());
    }
}
