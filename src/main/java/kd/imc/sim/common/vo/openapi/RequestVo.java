/*
 * Wraps the raw JSON text of an open API call; the reverse service refuses null or blank data
 * before parsing it.
 */
package kd.imc.sim.common.vo.openapi;

/**
 * 开放接口请求，data 为 JSON 报文
 */
public class RequestVo {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
