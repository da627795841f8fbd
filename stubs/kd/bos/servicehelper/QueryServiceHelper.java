/*
 * Stand-in for the business platform (kd.bos), not the real one: queries over the in-memory store
 * that return flat rows holding only the selected properties.
 */
package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        Map<String, Object> properties = new LinkedHashMap<>();
        // Each comma-separated name is read as a plain property; unlike the platform, no alias
        // with as or dotted path into entries is resolved.
        for (String field : selectFields.split(",")) {
            properties.put(field.trim(), MemoryStore.type(entityName).getProperties().get(field.trim()));
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(entityName, properties));
        for (DynamicObject found : MemoryStore.find(entityName, filters)) {
            DynamicObject row = rows.addNew();
            properties.keySet().forEach(field -> row.set(field, found.get(field)));
        }
        return rows;
    }

    public static DynamicObject queryOne(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = query(entityName, selectFields, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !MemoryStore.find(entityName, filters).isEmpty();
    }
}
