/*
 * The single entry point that each open API service implements: it takes the request wrapper and
 * returns an ApiResult.
 */
package kd.imc.sim.formplugin.openapi.service;

import kd.bos.entity.api.ApiResult;
import kd.imc.sim.common.vo.openapi.RequestVo;

/**
 * 开放接口服务
 */
public interface OpenApiService {

    ApiResult processer(RequestVo requestVo);
}
