/*
 * Stand-in for the business platform (kd.bos), not the real one: the platform's database is
 * replaced by this in-memory store, one table of records per entity. Reads hand out copies, so a
 * change counts only once it is saved, as with the real ORM.
 */
package kd.bos.servicehelper;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public final class MemoryStore {

    private static final Map<String, Map<Long, DynamicObject>> TABLES = new LinkedHashMap<>();
    private static long nextId = 1_000_000L;

    private MemoryStore() {
    }

    public static DynamicObjectType type(String entityName) {
        return EntityMetadataCache.getDataEntityType(entityName);
    }

    /** Replaces the whole content by the records given as {entity: [record, ...]}. */
    public static synchronized void load(JSONObject records) {
        TABLES.clear();
        for (String entityName : records.keySet()) {
            for (Object row : records.getJSONArray(entityName)) {
                save(fromMap(type(entityName), (Map<?, ?>) row));
            }
        }
    }

    /** Every table by entity name, each record by id, for printing what a job changed. */
    public static synchronized Map<String, Map<Long, DynamicObject>> tables() {
        Map<String, Map<Long, DynamicObject>> copy = new LinkedHashMap<>();
        TABLES.forEach((name, rows) -> copy.put(name, new LinkedHashMap<>(rows)));
        return copy;
    }

    public static synchronized DynamicObject get(String entityName, Object pk) {
        DynamicObject row = pk == null || "".equals(pk) ? null : table(entityName).get(Long.valueOf(pk.toString()));
        return row == null ? null : copy(row);
    }

    public static synchronized List<DynamicObject> find(String entityName, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject row : table(entityName).values()) {
            if (filters == null || Arrays.stream(filters).allMatch(filter -> filter.test(row))) {
                found.add(copy(row));
            }
        }
        return found;
    }

    /** Inserts or replaces the record, giving it and its entry rows an id where they have none. */
    public static synchronized void save(DynamicObject obj) {
        assignIds(obj);
        table(obj.getDataEntityType().getName()).put((Long) obj.getPkValue(), copy(obj));
    }

    public static synchronized int delete(String entityName, QFilter[] filters) {
        List<DynamicObject> found = find(entityName, filters);
        found.forEach(row -> table(entityName).remove((Long) row.getPkValue()));
        return found.size();
    }

    private static Map<Long, DynamicObject> table(String entityName) {
        type(entityName);
        return TABLES.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    private static void assignIds(DynamicObject obj) {
        Object id = obj.getPkValue();
        if (id == null || Long.valueOf(0L).equals(id)) {
            obj.set("id", ++nextId);
        } else {
            obj.set("id", Long.valueOf(id.toString()));
            nextId = Math.max(nextId, (Long) obj.getPkValue());
        }
        obj.getDataEntityType().getProperties().forEach((name, kind) -> {
            if (kind instanceof DynamicObjectType) {
                obj.getDynamicObjectCollection(name).forEach(MemoryStore::assignIds);
            }
        });
    }

    private static DynamicObject copy(DynamicObject obj) {
        return fromMap(obj.getDataEntityType(), obj.toMap());
    }

    private static DynamicObject fromMap(DynamicObjectType type, Map<?, ?> values) {
        DynamicObject obj = new DynamicObject(type);
        values.forEach((key, value) -> {
            String name = key.toString();
            obj.get(name);
            Object kind = type.getProperties().get(name);
            if (kind instanceof DynamicObjectType) {
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(name);
                for (Object row : (List<?>) value) {
                    rows.add(fromMap((DynamicObjectType) kind, (Map<?, ?>) row));
                }
            } else if (value == null || "string".equals(kind)) {
                obj.set(name, value == null ? null : value.toString());
            } else {
                obj.set(name, "decimal".equals(kind) ? new BigDecimal(value.toString()) : Long.valueOf(value.toString()));
            }
        });
        return obj;
    }
}
