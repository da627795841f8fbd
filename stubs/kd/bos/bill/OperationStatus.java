/*
 * Stand-in for the business platform (kd.bos), not the real one: the status a bill form opens in.
 */
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW,
    VIEW
}
