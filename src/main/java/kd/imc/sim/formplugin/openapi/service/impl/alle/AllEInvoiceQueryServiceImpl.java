/*
 * Open-API handler that looks up one VAT invoice for a seller tax number and returns it as a
 * fully-digital invoice DTO serialized to JSON. It checks the JSON payload and confirms the seller
 * enterprise may issue invoices. It then filters by serial number, invoice number or both, and
 * reloads the full invoice for conversion. Validation and lookup failures come back as fail
 * results.
 */
package kd.imc.sim.formplugin.openapi.service.impl.alle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.constant.ShowTipsConstant;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.openapi.alle.AllEInvoiceRequestDTO;
import kd.imc.bdm.common.openapi.helper.AllEApiHelper;
import kd.imc.sim.common.helper.allele.ApiAllEHelper;
import kd.imc.sim.common.vo.openapi.RequestVo;
import kd.imc.sim.common.vo.openapi.ResponseVo;
import kd.imc.sim.formplugin.openapi.service.OpenApiService;

/**
 * @Description： 数电票发票查询接口
 */

public class AllEInvoiceQueryServiceImpl implements OpenApiService {
    private static final Log log = LogFactory.getLog(AllEInvoiceQueryServiceImpl.class);
    @Override
    public ApiResult processer(RequestVo requestVo) {
        // 数据传入空返回
        if (null == requestVo || StringUtils.isBlank(requestVo.getData())) {
            return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(),
                    ResManager.loadKDString("数据传入为空", "AllEInvoiceQueryServiceImpl_0", "imc-sim-webapi"));
        }
        // A payload that is not valid JSON gets a fail result of its own.
        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(requestVo.getData());
        } catch (JSONException e) {
            log.error("数电发票查询请求参数不是JSON", e);
            return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), ResManager.loadKDString("数据格式错误", "AllEInvoiceQueryServiceImpl_6", "imc-sim-webapi"));
        }
        // 流水号
        String serialNo = jsonObject.getString("serialNo");
        // 销方纳税人识别号
        String taxNo = jsonObject.getString("sellerTaxpayerId");
        // 发票号码
        String invoiceNum = jsonObject.getString("invoiceNum");
        // 空值校验
        if(StringUtils.isEmpty(serialNo)
            && StringUtils.isEmpty(invoiceNum)){
            // At least one of serial number and invoice number is required; the seller tax number
            // is required in every case.
            return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), ResManager.loadKDString("流水号和发票号码不能同时为空", "AllEInvoiceQueryServiceImpl_1", "imc-sim-webapi"));
        }
        if(StringUtils.isEmpty(taxNo)){
            return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), ResManager.loadKDString("销方纳税人识别号不能为空", "AllEInvoiceQueryServiceImpl_2", "imc-sim-webapi"));
        }
        try {
            // The enterprise record is matched on number equal to the seller tax number, and the
            // permission helper then decides using that loaded object.
            DynamicObject epInfo = BusinessDataServiceHelper.loadSingle("bdm_enterprise_baseinfo","",
                    new QFilter("number","=", taxNo).toArray());
            //校验纳税人号有无开票权限
            boolean hasPermission = ApiAllEHelper.checkIssueInvoicePermission(epInfo);
            if(!hasPermission){
                return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), String.format(ShowTipsConstant.TAXNO_UN_AUTH, taxNo));
            }

            // 发票查询过滤条件
            QFilter qFilter = new QFilter("salertaxno", "=", taxNo);
            // Each identifier that is given narrows the seller filter; when both are given, the
            // invoice must match the serial as billno and the invoice number.
            if(StringUtils.isNotEmpty(serialNo)){
                qFilter.and("billno", "=", serialNo);
            }
            if(StringUtils.isNotEmpty(invoiceNum)){
                qFilter.and("invoiceno", "=", invoiceNum);
            }

            // Only id and number are selected here, which is enough to test whether the invoice
            // exists.
            DynamicObject invoiceDO = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "id,invoiceno", qFilter.toArray());

            if(invoiceDO == null){
                return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(),
                        ResManager.loadKDString("发票不存在", "AllEInvoiceQueryServiceImpl_3", "imc-sim-webapi"));
            }
            // Reloads the invoice by primary key with all its fields, because the converter needs
            // more than the two fields selected above.
            invoiceDO = BusinessDataServiceHelper.loadSingle(invoiceDO.getPkValue(),"sim_vatinvoice");
            AllEInvoiceRequestDTO invoiceVo = new AllEApiHelper().transferAllEInvoiceVO(invoiceDO);
            return ResponseVo.success(SerializationUtils.toJsonString(invoiceVo));
        } catch (MsgException ice) {
            // Business errors put their own message into the result; any other exception is logged
            // and reported with a generic message.
            return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), String.format(ResManager.loadKDString("发票查询失败：%s", "AllEInvoiceQueryServiceImpl_4", "imc-sim-webapi"), ice.getErrorMsg()));
        } catch (Exception e) {
            log.error("数电api查询授信额度失败", e);
            return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), ResManager.loadKDString("获取授信额度失败", "AllEInvoiceQueryServiceImpl_5", "imc-sim-webapi"));
        }
    }
}
