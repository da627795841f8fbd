/*
 * Compares the amounts in an Opera bill's items and payments entries, either as totals or folio by
 * folio. Both checks use sumByFolio, which groups each entry's amounts by folio_no.
 */
package kd.imc.sim.billcenter.sys;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Opera 账单金额校验：消费项（items）与支付项（payments）
 */
public class OperaCommonLogicService {

    /** 消费项总金额与支付项总金额是否相等 */
    public boolean dealCheckItemPaymentAmountMethod(DynamicObject bill) {
        BigDecimal items = sumByFolio(bill, "items").values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal payments = sumByFolio(bill, "payments").values().stream().reduce(BigDecimal.ZERO, BigDecimal::add);
        // compareTo ignores scale, so 10.0 and 10.00 are equal here, which equals would not
        // accept; two empty entries give zero and zero, which also passes.
        return items.compareTo(payments) == 0;
    }

    /** 每个 FOLIO_NO 内明细项总额与支付项总额是否相等 */
    public boolean dealComparedAmountIsEqualMethod(DynamicObject bill) {
        Map<String, BigDecimal> items = sumByFolio(bill, "items");
        Map<String, BigDecimal> payments = sumByFolio(bill, "payments");
        Set<String> folios = new HashSet<>(items.keySet());
        folios.addAll(payments.keySet());
        // Takes the union of folio numbers, so a folio found on one side only is compared with
        // zero. For example, items {A:100} against payments {A:60, B:40} fails here but passes the
        // total check.
        return folios.stream().allMatch(folio ->
                items.getOrDefault(folio, BigDecimal.ZERO).compareTo(payments.getOrDefault(folio, BigDecimal.ZERO)) == 0);
    }

    private static Map<String, BigDecimal> sumByFolio(DynamicObject bill, String entry) {
        Map<String, BigDecimal> sums = new HashMap<>();
        for (DynamicObject row : bill.getDynamicObjectCollection(entry)) {
            // String.valueOf turns a null folio_no into the key "null", so all such rows are
            // grouped together. Every amount must be non-null, because merge rejects null values.
            sums.merge(String.valueOf(row.getString("folio_no")), row.getBigDecimal("amount"), BigDecimal::add);
        }
        return sums;
    }
}
