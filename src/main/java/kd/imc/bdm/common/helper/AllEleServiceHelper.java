/*
 * Posts a request DTO to the e-tax service and rebuilds the JSON answer as a typed
 * AllEleResponseDTO. The base address comes from imc_config through ImcConfigUtil. The request's
 * request_path is appended to it, and the tax number is sent as a "taxNo" header.
 */
package kd.imc.bdm.common.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.resource.ResManager;
import kd.imc.bdm.common.dto.allele.AllEleLoginRequestDTO;
import kd.imc.bdm.common.dto.allele.AllEleResponseDTO;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.util.HttpUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;

/**
 * 数电电子税局服务调用，地址取参数配置 allele_service_url
 */
public class AllEleServiceHelper {

    public static <T> AllEleResponseDTO<T> doPost(String taxNo, AllEleLoginRequestDTO request, Class<T> dataClass) {
        String url = ImcConfigUtil.getValue(CacheKeyEnum.ALLELE_SERVICE_URL);
        // A blank or missing setting stops the call with a MsgException before any network request
        // is made.
        if (StringUtils.isBlank(url)) {
            throw new MsgException(ResManager.loadKDString("未配置数电电子税局服务地址", "AllEleServiceHelper_0", "imc-sim-webapi"));
        }
        // HttpUtil throws MsgException when the connection fails or the status is not 200, so only
        // a 200 body reaches the parser.
        JSONObject answer = JSON.parseObject(HttpUtil.postJson(url + request.getRequest_path(), JSON.toJSONString(request), "taxNo", taxNo));
        AllEleResponseDTO<T> response = new AllEleResponseDTO<>();
        response.setSuccess(answer.getBooleanValue("success"));
        response.setDescription(answer.getString("description"));
        // getObject converts the "data" value to dataClass; when the key is absent, data stays
        // null even if success is true.
        response.setData(answer.getObject("data", dataClass));
        return response;
    }
}
