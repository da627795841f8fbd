/*
 * Stand-in for the business platform (kd.bos), not the real one: what a plug-in asks of its view.
 */
package kd.bos.form;

public interface IFormView {

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void invokeOperation(String operateKey);

    String getPageId();

    void showForm(FormShowParameter parameter);

    <T> T getControl(String key);
}
