/*
 * Stand-in for the business platform (kd.bos), not the real one: an entity type is a name and its
 * properties, read from the schema file entities.json. A property is "string", "long", "decimal",
 * "ref:<entity>", or a nested type for an entry collection.
 */
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.Map;

public class DynamicObjectType {

    private final String name;
    private final Map<String, Object> properties;

    public DynamicObjectType(String name, Map<String, Object> properties) {
        this.name = name;
        this.properties = properties;
        properties.putIfAbsent("id", "long");
    }

    public String getName() {
        return name;
    }

    /** Property name to its kind: a type string, or the DynamicObjectType of an entry. */
    public Map<String, Object> getProperties() {
        return properties;
    }
}
