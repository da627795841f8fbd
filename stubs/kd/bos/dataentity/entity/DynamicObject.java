/*
 * Stand-in for the business platform (kd.bos), not the real one: a record of an entity type held
 * as a map of values. A reference property keeps the referenced id and is resolved through the
 * in-memory store when read; an entry property holds a DynamicObjectCollection.
 */
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.servicehelper.MemoryStore;

public class DynamicObject {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Object get(String name) {
        Object kind = type.getProperties().get(name);
        if (kind == null) {
            throw new IllegalArgumentException("实体" + type.getName() + "没有属性" + name);
        }
        if (kind instanceof DynamicObjectType && values.get(name) == null) {
            values.put(name, new DynamicObjectCollection((DynamicObjectType) kind));
        }
        return values.get(name);
    }

    public void set(String name, Object value) {
        get(name);
        values.put(name, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
    }

    public Object getPkValue() {
        return values.get("id");
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    public DynamicObject getDynamicObject(String name) {
        Object id = get(name);
        String kind = String.valueOf(type.getProperties().get(name));
        if (id == null || !kind.startsWith("ref:")) {
            return null;
        }
        DynamicObject target = MemoryStore.get(kind.substring(4), id);
        if (target == null) {
            target = new DynamicObject(MemoryStore.type(kind.substring(4)));
            target.set("id", id);
        }
        return target;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    /** The values as plain maps and lists, entries included, for copying and printing. */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        values.forEach((name, value) -> {
            if (value instanceof DynamicObjectCollection) {
                List<Object> rows = new ArrayList<>();
                ((DynamicObjectCollection) value).forEach(row -> rows.add(row.toMap()));
                value = rows;
            }
            map.put(name, value);
        });
        return map;
    }

    @Override
    public String toString() {
        return com.alibaba.fastjson.JSON.toJSONString(toMap());
    }
}
