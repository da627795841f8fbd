/*
 * Generic wrapper for an e-tax answer: a success flag, a description and a typed data payload,
 * each filled separately in AllEleServiceHelper.doPost.
 */
package kd.imc.bdm.common.dto.allele;

/**
 * 数电电子税局应答
 */
public class AllEleResponseDTO<T> {

    /**
     * Filled with getBooleanValue, so a missing or null "success" becomes false rather than null.
     */
    private Boolean success;
    private String description;
    private T data;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
