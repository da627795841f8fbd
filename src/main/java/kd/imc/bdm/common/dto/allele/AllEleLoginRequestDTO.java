/*
 * Carries the body of a login-check request to the e-tax service; AllEleServiceHelper.doPost
 * serialises the whole object as JSON, so the JSON keys follow the getter names.
 */
package kd.imc.bdm.common.dto.allele;

/**
 * 数电电子税局登录检测请求
 */
public class AllEleLoginRequestDTO {

    /**
     * Plays two roles: it is appended to the service address as the call path, and through its
     * getter it is also sent as a body field.
     */
    private String request_path;
    private String longLinkName;
    private String account;
    private Boolean checkAuth;

    public String getRequest_path() {
        return request_path;
    }

    public void setRequest_path(String request_path) {
        this.request_path = request_path;
    }

    public String getLongLinkName() {
        return longLinkName;
    }

    public void setLongLinkName(String longLinkName) {
        this.longLinkName = longLinkName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Boolean getCheckAuth() {
        return checkAuth;
    }

    public void setCheckAuth(Boolean checkAuth) {
        this.checkAuth = checkAuth;
    }
}
