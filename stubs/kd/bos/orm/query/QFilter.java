/*
 * Stand-in for the business platform (kd.bos), not the real one: a condition on one property with
 * "=" or "in", joined to others with and, evaluated against records in memory.
 */
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        // The platform's QFilter also accepts other comparisons such as >, <, != and like; any of
        // those ends here in an IllegalArgumentException before a filter is built.
        if (!"=".equals(cp) && !"in".equals(cp)) {
            throw new IllegalArgumentException("stand-in QFilter takes = or in, not " + cp);
        }
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject obj) {
        Object actual = obj.get(property);
        Collection<?> wanted = !"in".equals(cp) ? Collections.singletonList(value)
                : value instanceof Object[] ? Arrays.asList((Object[]) value) : (Collection<?>) value;
        return wanted.stream().anyMatch(one -> same(actual, one)) && ands.stream().allMatch(filter -> filter.test(obj));
    }

    private static boolean same(Object actual, Object wanted) {
        if (actual == null || wanted == null) {
            return actual == wanted;
        }
        if (actual instanceof Number && wanted instanceof Number) {
            return new BigDecimal(actual.toString()).compareTo(new BigDecimal(wanted.toString())) == 0;
        }
        return actual.toString().equals(wanted.toString());
    }
}
