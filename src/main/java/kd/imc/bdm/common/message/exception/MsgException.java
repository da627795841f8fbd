/*
 * Unchecked exception that also keeps its message in a separate field, which callers read through
 * getErrorMsg.
 */
package kd.imc.bdm.common.message.exception;

/**
 * 业务提示异常，消息直接返回给调用方
 */
public class MsgException extends RuntimeException {

    private final String errorMsg;

    public MsgException(String errorMsg) {
        super(errorMsg);
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
