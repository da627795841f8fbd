/*
 * Stand-in for the business platform (kd.bos), not the real one: follows the push links that the
 * stand-in operation service records in botp_link.
 */
package kd.bos.servicehelper.botp;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryStore;

public class BFTrackerServiceHelper {

    public static Map<String, HashSet<Long>> findTargetBills(String entityName, Long[] ids) {
        Map<String, HashSet<Long>> targets = new HashMap<>();
        for (DynamicObject link : MemoryStore.find("botp_link",
                new QFilter("sentity", "=", entityName).and("sid", "in", ids).toArray())) {
            targets.computeIfAbsent(link.getString("tentity"), name -> new HashSet<>()).add(link.getLong("tid"));
        }
        return targets;
    }
}
