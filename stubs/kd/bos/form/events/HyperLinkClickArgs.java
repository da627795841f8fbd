/*
 * Stand-in for the business platform (kd.bos), not the real one: a click on a list field shown as a
 * link; a plug-in may cancel the default handling.
 */
package kd.bos.form.events;

public class HyperLinkClickArgs {

    private final String fieldName;
    private boolean cancel;

    public HyperLinkClickArgs(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
