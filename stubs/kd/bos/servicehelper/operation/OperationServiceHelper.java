/*
 * Stand-in for the business platform (kd.bos), not the real one. The platform runs operations
 * through configured operation plug-ins and conversion rules that are not part of this program, so
 * here: "pushandsave" converts each record into a record of the rule's target entity (properties
 * of the same name and kind are carried over), saves it and records the link; "delete" deletes;
 * every other operation succeeds for all records without changing data.
 */
package kd.bos.servicehelper.operation;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.servicehelper.QueryServiceHelper;

public class OperationServiceHelper {

    /** Conversion rules: source entity to the entity it is pushed to. */
    private static final Map<String, String> PUSH_RULES = Map.of("sim_isomerism_bill_data", "sim_original_bill");

    public static OperationResult executeOperate(String operateKey, String entityName, DynamicObject[] objs, OperateOption option) {
        OperationResult result = new OperationResult();
        for (DynamicObject obj : objs) {
            if ("pushandsave".equals(operateKey)) {
                if (QueryServiceHelper.exists("botp_link", new QFilter("sentity", "=", entityName).and("sid", "=", obj.getPkValue()).toArray())) {
                    String message = String.format("下推失败：单据%s已下推，不能重复下推", obj.getString("billno"));
                    result.getAllErrorOrValidateInfo().add(() -> message);
                    continue;
                }
                push(entityName, obj, PUSH_RULES.get(entityName));
            } else if ("delete".equals(operateKey)) {
                MemoryStore.delete(entityName, new QFilter("id", "=", obj.getPkValue()).toArray());
            }
            result.getSuccessPkIds().add(obj.getPkValue());
        }
        return result;
    }

    private static void push(String entityName, DynamicObject source, String targetName) {
        DynamicObject target = BusinessDataServiceHelper.newDynamicObject(targetName);
        Map<String, Object> sourceProperties = source.getDataEntityType().getProperties();
        target.getDataEntityType().getProperties().forEach((name, kind) -> {
            if (!"id".equals(name) && !(kind instanceof DynamicObjectType) && kind.equals(sourceProperties.get(name))) {
                target.set(name, source.get(name));
            }
        });
        MemoryStore.save(target);
        DynamicObject link = BusinessDataServiceHelper.newDynamicObject("botp_link");
        link.set("sentity", entityName);
        link.set("sid", source.getPkValue());
        link.set("tentity", targetName);
        link.set("tid", target.getPkValue());
        MemoryStore.save(link);
    }
}
