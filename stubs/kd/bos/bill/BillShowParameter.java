/*
 * Stand-in for the business platform (kd.bos), not the real one: what a bill form is opened with.
 */
package kd.bos.bill;

import java.util.Map;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {

    private OperationStatus status;
    private Object pkId;

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    @Override
    protected Map<String, Object> describe() {
        Map<String, Object> shown = super.describe();
        shown.put("status", status);
        shown.put("pkId", pkId);
        return shown;
    }
}
