/*
 * Builds platform ApiResult answers for the open API services: success wraps the data, and fail
 * sets the error code after creating the result with the message.
 */
package kd.imc.sim.common.vo.openapi;

import kd.bos.entity.api.ApiResult;

/**
 * 开放接口结果
 */
public class ResponseVo {

    public static ApiResult success(Object data) {
        return ApiResult.success(data);
    }

    public static ApiResult fail(String errorCode, String message) {
        ApiResult result = ApiResult.fail(message);
        result.setErrorCode(errorCode);
        return result;
    }
}
