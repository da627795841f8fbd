/*
 * Maps each open-API error constant to the fixed string code that getCode returns.
 */
package kd.imc.bdm.common.constant;

/**
 * 开放接口错误码
 */
public enum ApiErrCodeEnum {

    ERROR("9999"),
    BILL_PUSH_BILL_ERROR("2001");

    private final String code;

    ApiErrCodeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
