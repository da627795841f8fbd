/*
 * Receives the data part of a login-check answer; AllEleServiceHelper.doPost binds the JSON "data"
 * object to this class through fastjson, matching keys to the setter names.
 */
package kd.imc.bdm.common.dto.allele;

/**
 * 数电电子税局登录检测结果
 */
public class AllEleLoginResponseDTO {

    /**
     * Every field is a boxed type and stays null when the answer leaves its key out, so callers
     * must check for null before unboxing loginType, needAuth or etaxAccountType.
     */
    private Integer loginType;
    private Boolean needAuth;
    private String loginWebUrl;
    /** 办税账号类型，-1 为无登录账号 */
    private Integer etaxAccountType;
    private String companyName;
    private String taxNo;

    public Integer getLoginType() {
        return loginType;
    }

    public void setLoginType(Integer loginType) {
        this.loginType = loginType;
    }

    public Boolean getNeedAuth() {
        return needAuth;
    }

    public void setNeedAuth(Boolean needAuth) {
        this.needAuth = needAuth;
    }

    public String getLoginWebUrl() {
        return loginWebUrl;
    }

    public void setLoginWebUrl(String loginWebUrl) {
        this.loginWebUrl = loginWebUrl;
    }

    public Integer getEtaxAccountType() {
        return etaxAccountType;
    }

    public void setEtaxAccountType(Integer etaxAccountType) {
        this.etaxAccountType = etaxAccountType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getTaxNo() {
        return taxNo;
    }

    public void setTaxNo(String taxNo) {
        this.taxNo = taxNo;
    }
}
