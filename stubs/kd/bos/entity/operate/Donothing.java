/*
 * Stand-in for the business platform (kd.bos), not the real one: an operation with no built-in
 * work, for keys whose work is done by plug-ins.
 */
package kd.bos.entity.operate;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.operate.FormOperate;

public class Donothing extends FormOperate {

    public Donothing(String operateKey, ListSelectedRowCollection listSelectedData) {
        super(operateKey, listSelectedData);
    }
}
