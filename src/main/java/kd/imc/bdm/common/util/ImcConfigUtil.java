/*
 * Reads one setting from imc_config by its key string and returns the stored value.
 */
package kd.imc.bdm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.enums.CacheKeyEnum;

/**
 * 参数配置（imc_config）读取
 */
public class ImcConfigUtil {

    /** 配置项的值，未配置时为 null */
    public static String getValue(CacheKeyEnum key) {
        // queryOne returns at most one row; if there is no row, the setting is absent and the
        // result is null.
        DynamicObject config = QueryServiceHelper.queryOne("imc_config", "value", new QFilter("key", "=", key.getKey()).toArray());
        return config == null ? null : config.getString("value");
    }
}
