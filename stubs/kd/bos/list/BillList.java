/*
 * Stand-in for the business platform (kd.bos), not the real one: the list control and the row the
 * user acted on.
 */
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRow;

public class BillList {

    private ListSelectedRow currentSelectedRowInfo;

    public ListSelectedRow getCurrentSelectedRowInfo() {
        return currentSelectedRowInfo;
    }

    public void setCurrentSelectedRowInfo(ListSelectedRow currentSelectedRowInfo) {
        this.currentSelectedRowInfo = currentSelectedRowInfo;
    }
}
