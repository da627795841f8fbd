/*
 * Stand-in for the business platform (kd.bos), not the real one: entity metadata comes from the
 * plain schema file entities.json on the class path.
 */
package kd.bos.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntityMetadataCache {

    private static Map<String, DynamicObjectType> types;

    public static synchronized DynamicObjectType getDataEntityType(String entityName) {
        if (types == null) {
            try (InputStream in = EntityMetadataCache.class.getResourceAsStream("/entities.json")) {
                JSONObject schema = JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
                types = new HashMap<>();
                schema.keySet().forEach(name -> types.put(name, build(name, schema.getJSONObject(name))));
            } catch (IOException e) {
                throw new IllegalStateException("entities.json", e);
            }
        }
        DynamicObjectType type = types.get(entityName);
        if (type == null) {
            throw new IllegalArgumentException("没有实体" + entityName);
        }
        return type;
    }

    private static DynamicObjectType build(String name, JSONObject fields) {
        Map<String, Object> properties = new LinkedHashMap<>();
        fields.forEach((field, kind) -> properties.put(field,
                kind instanceof JSONObject ? build(name + "." + field, (JSONObject) kind) : kind));
        return new DynamicObjectType(name, properties);
    }
}
