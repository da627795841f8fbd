/*
 * Stand-in for the business platform (kd.bos), not the real one: one error or validation message
 * of an operation.
 */
package kd.bos.entity.operate.result;

public interface IOperateInfo {

    String getMessage();
}
