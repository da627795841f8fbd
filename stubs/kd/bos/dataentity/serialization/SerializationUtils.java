/*
 * Stand-in for the business platform (kd.bos), not the real one: JSON serialization handed on to
 * fastjson.
 */
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;

public class SerializationUtils {

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
