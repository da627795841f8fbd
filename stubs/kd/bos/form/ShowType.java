/*
 * Stand-in for the business platform (kd.bos), not the real one: how a form is shown.
 */
package kd.bos.form;

public enum ShowType {
    Modal,
    MainNewTabPage
}
