/*
 * Names the bill-centre log entity and loads one log record by primary key through the platform
 * data service.
 */
package kd.imc.sim.billcenter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 账单中心日志
 */
public class BillCenterInvoiceLogService {

    /** 日志实体 */
    public static final String ENTITY = "sim_bill_invoice_log";

    /** 按主键加载日志记录，不存在时为 null */
    public static DynamicObject loadSingle(Object pkId) {
        return BusinessDataServiceHelper.loadSingle(pkId, ENTITY);
    }
}
