package kd.imc.bdm.common.enums;

/**
 * 参数配置项（imc_config 的 key）
 */
public enum CacheKeyEnum {

    /** 账单开票的发票形式：1 纸票，2 电票，其他 数电票 */
    SCII_INVOICE_TYPE("scii_invoice_type"),
    /** 数电电子税局服务地址 */
    ALLELE_SERVICE_URL("allele_service_url");

    private final String key;

    CacheKeyEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
