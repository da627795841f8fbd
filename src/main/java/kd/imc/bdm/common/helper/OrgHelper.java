/*
 * Builds an "in" filter on one property from a list of ID values.
 */
package kd.imc.bdm.common.helper;

import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * 组织及ID过滤
 */
public class OrgHelper {

    /** 属性值在给定ID中的过滤条件 */
    public static QFilter getIdFilter(List<Object> ids, String property) {
        return new QFilter(property, "in", ids);
    }
}
