/*
 * Lists an entity's property names from cached metadata as one comma-separated string.
 */
package kd.imc.bdm.common.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;

/**
 * 实体属性工具
 */
public class PropertieUtil {

    /**
     * 实体的全部属性，逗号分隔
     * @param containEntry 是否包含分录属性（分录名.属性名）
     */
    public static String getAllPropertiesSplitByComma(String entityName, boolean containEntry) {
        List<String> names = new ArrayList<>();
        // Properties typed as DynamicObjectType are entries. They are skipped unless containEntry
        // is set; then each child is listed as entry.child, for example items.amount.
        EntityMetadataCache.getDataEntityType(entityName).getProperties().forEach((name, kind) -> {
            if (!(kind instanceof DynamicObjectType)) {
                names.add(name);
            } else if (containEntry) {
                ((DynamicObjectType) kind).getProperties().keySet().forEach(entryName -> names.add(name + "." + entryName));
            }
        });
        // The order follows the metadata's property iteration; an entity without properties gives
        // an empty string.
        return String.join(",", names);
    }
}
