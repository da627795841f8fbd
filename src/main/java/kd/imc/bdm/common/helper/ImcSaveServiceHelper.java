/*
 * Saves the given entity objects in one call to the platform save service and returns what that
 * service returns.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 数据保存
 */
public class ImcSaveServiceHelper {

    public static DynamicObject[] update(DynamicObject[] dynamicObjects) {
        return SaveServiceHelper.save(dynamicObjects);
    }
}
