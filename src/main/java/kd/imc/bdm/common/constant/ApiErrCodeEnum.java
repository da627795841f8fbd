package kd.imc.bdm.common.constant;

/**
 * 开放接口错误码
 */
public enum ApiErrCodeEnum {

    ERROR("9999", "系统错误"),
    BILL_PUSH_BILL_ERROR("2001", "账单推送错误");

    private final String code;
    private final String description;

    ApiErrCodeEnum(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
