/*
 * Holds a relative call path; AllEleServiceHelper.doPost appends a request's request_path to the
 * configured service address.
 */
package kd.imc.bdm.common.constant.allele;

/**
 * 数电电子税局接口
 */
public enum AllEleInterfaceTypeEnum {

    LOGIN_CHECK("/api/alle/login/check");

    private final String requestPath;

    AllEleInterfaceTypeEnum(String requestPath) {
        this.requestPath = requestPath;
    }

    public String getRequestPath() {
        return requestPath;
    }
}
