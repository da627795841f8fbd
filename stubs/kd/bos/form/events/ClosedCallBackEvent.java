/*
 * Stand-in for the business platform (kd.bos), not the real one: raised on the opening plug-in
 * when a form opened with a CloseCallBack closes.
 */
package kd.bos.form.events;

public class ClosedCallBackEvent {

    private final String actionId;

    public ClosedCallBackEvent(String actionId) {
        this.actionId = actionId;
    }

    public String getActionId() {
        return actionId;
    }
}
