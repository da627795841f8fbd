/*
 * Open-API handler that reports whether a taxpayer can currently issue fully-digital invoices
 * through the e-tax bureau login. For most taxpayers it checks the account if one is given, then
 * posts a login-check request to the e-tax service. For taxpayers on the channel detected by
 * EnterpriseHelper.isLqptChannel it builds a fixed response locally and makes no call. Either way
 * the response is flattened into JSON with a derived canOperateIssue flag, and errors come back as
 * fail results.
 */
package kd.imc.sim.formplugin.openapi.service.impl.alle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.constant.allele.AllEleInterfaceTypeEnum;
import kd.imc.bdm.common.constant.allele.AllEleLonType;
import kd.imc.bdm.common.dto.allele.AllEleLoginRequestDTO;
import kd.imc.bdm.common.dto.allele.AllEleLoginResponseDTO;
import kd.imc.bdm.common.dto.allele.AllEleResponseDTO;
import kd.imc.bdm.common.helper.AllEleAuthHelper;
import kd.imc.bdm.common.helper.AllEleServiceHelper;
import kd.imc.bdm.common.helper.EnterpriseHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.sim.common.vo.openapi.RequestVo;
import kd.imc.sim.common.vo.openapi.ResponseVo;
import kd.imc.sim.formplugin.openapi.service.OpenApiService;

/**
 * @Description： 数电登录检测接口
 */

public class AllELoginCheckServiceImpl implements OpenApiService {

    private static final Log log = LogFactory.getLog(AllELoginCheckServiceImpl.class);
    @Override
    public ApiResult processer(RequestVo requestVo) {
        if (null == requestVo) {
            return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(),
                    ResManager.loadKDString("数据传入为空", "AllELoginCheckServiceImpl_0", "imc-sim-webapi"));
        }
        try {
            // Parsing sits inside the try block, so a malformed payload ends in the generic
            // failure result instead of escaping.
            JSONObject jsonObject = JSON.parseObject(requestVo.getData());
            log.info("数电电子税局登录检测传输的参数为：{}", jsonObject.toJSONString());
            String taxpayerId = jsonObject.getString("taxpayerId");
            if(StringUtils.isEmpty(taxpayerId)){
                return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(),
                        ResManager.loadKDString("开票企业税号为空", "AllELoginCheckServiceImpl_1", "imc-sim-webapi"));
            }
            AllEleLoginResponseDTO responseDTO;
            // This branch makes the remote call; the else branch handles the detected channel
            // without contacting the e-tax service.
            if(!EnterpriseHelper.isLqptChannel(taxpayerId)){
                Boolean checkAuth = jsonObject.getBoolean("checkAuth");
                // An absent checkAuth flag defaults to false.
                if(checkAuth == null){
                    checkAuth = false;
                }

                AllEleLoginRequestDTO loginRequest = new AllEleLoginRequestDTO();
                loginRequest.setRequest_path(AllEleInterfaceTypeEnum.LOGIN_CHECK.getRequestPath());
                loginRequest.setLongLinkName("");
                String account = jsonObject.getString("account");
                // The account is checked only when one is supplied; a non-blank message from the
                // helper ends the call with the bill-push error code instead of the generic code.
                if(StringUtils.isNotBlank(account)){
                    String msg = AllEleAuthHelper.checkIssueAccount(taxpayerId,account);
                    if(StringUtils.isNotBlank(msg)){
                        return ResponseVo.fail(ApiErrCodeEnum.BILL_PUSH_BILL_ERROR.getCode(), msg);
                    }
                }
                // A blank or null account is still passed to the request unchanged.
                loginRequest.setAccount(account);
                loginRequest.setCheckAuth(checkAuth);

                // The post is keyed by the taxpayer id, and the whole result is logged before its
                // success flag is read.
                AllEleResponseDTO<AllEleLoginResponseDTO> result = AllEleServiceHelper.doPost(taxpayerId,loginRequest,AllEleLoginResponseDTO.class);
                log.info("数电电子税局登录检测返回为：{}", JSON.toJSONString(result));
                // On failure the service's own description is used, falling back to the localized
                // message when that description is blank.
                if(!result.getSuccess()){
                    String description = result.getDescription();
                    return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(),
                            StringUtils.isBlank(description) ? ResManager.loadKDString("数电电子税局登录检测失败", "AllELoginCheckServiceImpl_2", "imc-sim-webapi") : description);
                }
                responseDTO = result.getData();
            }else{
                // Fixed local response with no auth needed and account type 1, which is not -1, so
                // canOperateIssue below comes out true.
                responseDTO = new AllEleLoginResponseDTO();
                responseDTO.setLoginType(AllEleLonType.AUTO_LOGIN);
                responseDTO.setNeedAuth(false);
                responseDTO.setLoginWebUrl("");
                responseDTO.setEtaxAccountType(1);
                responseDTO.setCompanyName("");
                responseDTO.setTaxNo(taxpayerId);
            }
            JSONObject json = new JSONObject();
            // canOperateIssue is true only when no auth is needed and either the login type equals
            // AUTO_LOGIN or the account type is not -1; for example needAuth false with account
            // type 3 gives true whatever the login type, while needAuth true always gives false.
            json.put("canOperateIssue", responseDTO.getNeedAuth() == false &&
                    (AllEleLonType.AUTO_LOGIN.equals(responseDTO.getLoginType()) || responseDTO.getEtaxAccountType() != -1));
            json.put("loginType", responseDTO.getLoginType());
            json.put("needAuth", responseDTO.getNeedAuth());
            json.put("loginWebUrl", responseDTO.getLoginWebUrl());
            json.put("etaxAccountType", responseDTO.getEtaxAccountType());
            json.put("companyName", responseDTO.getCompanyName());
            json.put("taxNo", responseDTO.getTaxNo());
            return ResponseVo.success(json.toJSONString());
        } catch (MsgException ice) {
            // MsgException text is added after the failure prefix; any other exception is logged
            // and reported with the plain failure message.
            return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), String.format(ResManager.loadKDString("数电电子税局登录检测失败：%s", "AllELoginCheckServiceImpl_3", "imc-sim-webapi"), ice.getErrorMsg()));
        } catch (Exception e) {
            log.error("数电电子税局登录检测失败", e);
            return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), ResManager.loadKDString("数电电子税局登录检测失败", "AllELoginCheckServiceImpl_2", "imc-sim-webapi"));
        }
    }
}
