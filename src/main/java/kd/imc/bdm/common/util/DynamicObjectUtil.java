/*
 * Copies a plain bean into an entity object by reflection, matching each lower-cased field name
 * against the entity's property keys.
 */
package kd.imc.bdm.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 实体对象工具
 */
public class DynamicObjectUtil {

    /** 把 bean 的字段值写入同名（不区分大小写）的实体属性，实体没有的字段跳过 */
    public static void bean2DynamicObject(Object bean, DynamicObject dynamicObject) {
        // Reads only fields declared on the bean's own class, so inherited fields are skipped. For
        // example, a field named buyerName is written to the property buyername if that key
        // exists.
        for (Field field : bean.getClass().getDeclaredFields()) {
            String name = field.getName().toLowerCase();
            // Static fields are left out, so constants never overwrite entity data.
            if (!Modifier.isStatic(field.getModifiers()) && dynamicObject.getDataEntityType().getProperties().containsKey(name)) {
                try {
                    field.setAccessible(true);
                    dynamicObject.set(name, field.get(bean));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
