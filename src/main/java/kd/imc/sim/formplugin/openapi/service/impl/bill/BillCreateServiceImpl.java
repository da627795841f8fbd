/*
 * Takes a request carrying bill numbers and buyer contact details, checks the matching bill-center
 * records, and moves them on toward invoice issuing. processer parses the JSON and rejects blank
 * input or a request with neither phone nor mail, then loads the bill-center records and runs a
 * duplicate check followed by an amount check. Records with no downstream bills get the request's
 * invoice data and are pushed by "pushandsave" into sim_original_bill records, which are issued
 * right away. Records already pushed are first checked for an original bill in validstate "2".
 * Their original bills are then either issued again or, when invoice relations exist, their
 * invoices that have no number are queued. Each helper returns an error message, a flag or an
 * ApiResult, and processer turns every failure into ResponseVo.fail with the same error code.
 */
package kd.imc.sim.formplugin.openapi.service.impl.bill;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.helper.OrgHelper;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.sim.billcenter.BillCenterInvoiceCommonService;
import kd.imc.sim.billcenter.BillCenterOrgMappingService;
import kd.imc.sim.billcenter.sys.OperaCommonLogicService;
import kd.imc.sim.common.helper.issueinvoice.IssueInvoiceMqHelper;
import kd.imc.sim.common.vo.openapi.RequestVo;
import kd.imc.sim.common.vo.openapi.ResponseVo;
import kd.imc.sim.formplugin.issuing.helper.IssueInvoiceControlHelper;
import kd.imc.sim.formplugin.openapi.service.OpenApiService;

import org.apache.commons.lang3.StringUtils;

/**
 * Description: 单据接收开票
 *
 */
public class BillCreateServiceImpl implements OpenApiService {

    private static final Log LOG = LogFactory.getLog(BillCreateServiceImpl.class);


    @Override
    public ApiResult processer(RequestVo requestVo) {
        // A null request and blank data get the same message as an empty billNos array further
        // down, so callers cannot tell these cases apart.
        if (null == requestVo || StringUtils.isBlank(requestVo.getData())) {
            return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), ResManager.loadKDString("数据传入为空","BillCreateServiceImpl_0","imc-sim-webapi",new Object[0]));
        } else {
            JSONObject param;
            try {
                param = JSONObject.parseObject(requestVo.getData());
            } catch (JSONException e) {
                LOG.error("单据开票请求参数不是JSON", e);
                return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), ResManager.loadKDString("数据格式错误","BillCreateServiceImpl_10","imc-sim-webapi",new Object[0]));
            }

            LOG.info("单据开票请求参数:" + param);

            // billNos must be a JSON array; a missing key gives null and fails the check below.
            JSONArray billNos = param.getJSONArray("billNos");

            if (billNos == null || billNos.isEmpty()) {
                return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), ResManager.loadKDString("数据传入为空","BillCreateServiceImpl_0","imc-sim-webapi",new Object[0]));
            }

            // Each element is read with getString, so numeric entries become text, e.g. 1001
            // becomes "1001", before they are used in the billno filter.
            List<String> billList = new ArrayList<>(billNos.size());
            for(int i=0;i<billNos.size();i++) {
                billList.add(billNos.getString(i));
            }

            String systemCode = param.getString("sysSource");
            LOG.info("系统编码:{}, 订单号列表:{}",systemCode, billList.toArray());

            //1. 校验是否填写了手机号码或邮箱
            String buyerRecipientPhone = param.getString("buyerRecipientPhone");
            String buyerRecipientMail = param.getString("buyerRecipientMail");
            LOG.info("buyerRecipientPhone:{}, buyerRecipientMail:{}", buyerRecipientPhone,buyerRecipientMail);
            // Either contact is enough; only when both are null or "" does the request fail before
            // any data is read.
            if (StringUtils.isEmpty(buyerRecipientPhone)
                    && StringUtils.isEmpty(buyerRecipientMail)) {
                String errorMsg = ResManager.loadKDString("邮箱和短信必须填写其中一项!","BillCreateServiceImpl_1","imc-sim-webapi",new Object[0]);
                return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(),errorMsg);
            }

            //2. 账单中心是否存在数据
            BillCenterInvoiceCommonService billCenterInvoiceCommonService = new BillCenterInvoiceCommonService();
            // One query matches every requested number; numbers with no record are simply absent
            // from the result, and only an empty result is an error.
            QFilter qFilter = new QFilter("billno","in",billList);
            DynamicObject[] dynamicObjects = billCenterInvoiceCommonService.getBillCenterData(qFilter);
            if(dynamicObjects.length < 1) {
                String errorMsg = ResManager.loadKDString("未匹配到相关的账单中心数据！","BillCreateServiceImpl_2","imc-sim-webapi",new Object[0]);
                return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), errorMsg);
            }

            //3. 判断账单中心数据，是否发现多笔参数
            String errorMsg = dealCheckBillCenterDataMethod(dynamicObjects);
            // The duplicate check runs before the amount check, so a bill that is both duplicated
            // and unbalanced reports the duplicate message.
            if(StringUtils.isNotEmpty(errorMsg)) {
                return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), errorMsg);
            }

            //4. 账单中心是否存在异常数据
            errorMsg = dealCheckBillCenterDataIsException(dynamicObjects);
            if(StringUtils.isNotEmpty(errorMsg)) {
                return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), errorMsg);
            }

            // 校验账单是否已经开票
            List<DynamicObject> unPushBillList = new ArrayList<>();
            Map<String, HashSet<Long>> hasPushTargetBillMap = new HashMap<>();
            //5. 校验账单中心数据是否已下推，区分未下推和已下推的账单
            for(DynamicObject dynamicObject : dynamicObjects) {
                // Each record is traced on its own; an empty map means nothing has been pushed
                // from it yet.
                Map<String, HashSet<Long>> targetBills =  BFTrackerServiceHelper.findTargetBills("sim_isomerism_bill_data",new Long[]{dynamicObject.getLong("id")});
                if(targetBills.isEmpty()) {
                    unPushBillList.add(dynamicObject);
                }else {
                    targetBills.forEach((k, v) -> hasPushTargetBillMap.computeIfAbsent(k, x -> new HashSet<>()).addAll(v));
                }
            }

            // This check runs before any new push, so a matching original bill stops the whole
            // request, including the records that were never pushed.
            if(!hasPushTargetBillMap.isEmpty()){
                boolean flag = dealCheckApplyBillIsFinishMethod(hasPushTargetBillMap);
                if(flag){
                    String tipMsg = ResManager.loadKDString("当前账单数据关联的开票申请单已经完成开票，请勿重新提交开票！","BillCreateServiceImpl_9","imc-sim-webapi",new Object[0]);
                    return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), tipMsg);
                }
            }

            //6. 判断开具纸质或专用发票时（银行账号、地址 信息必填，非专用发票： 银行账号、地址可空）
            if(!unPushBillList.isEmpty()){
                LOG.info("BillCreateServiceImpl 账单中心未下推:{}", unPushBillList.size());
                // wrapInvoiceType also writes the mapped code back into param, and step 7 then
                // stores that mapped code on the bills, so this call must come first.
                String invoiceType = wrapInvoiceType(param);
                LOG.info("BillCreateServiceImpl, invoiceType:{}", invoiceType);
                boolean flag = dealCheckPaperSpecialInvoiceData(invoiceType,param);
                if(flag){
                    String tipMsg = ResManager.loadKDString("开具纸质或电子专票时，银行账号、地址信息必填！","BillCreateServiceImpl_3","imc-sim-webapi",new Object[0]);
                    return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), tipMsg);
                }
                //7. 更新账单的开票和抬头信息
                billCenterInvoiceCommonService.dealUpdateBillInvoiceDataMethod(unPushBillList.toArray(new DynamicObject[0]), param);

                //8. 如果没有进行下推的情况
                if(hasPushTargetBillMap.isEmpty()) {
                    // When no record was pushed before, the push result is returned as the API
                    // result.
                    return dealPushOpenInvoiceMethod(unPushBillList.toArray(new DynamicObject[0]), invoiceType);
                }
                // 未下推的账单下推开票，再继续处理已下推的账单
                ApiResult pushResult = dealPushOpenInvoiceMethod(unPushBillList.toArray(new DynamicObject[0]), invoiceType);
                if (!pushResult.getSuccess()) {
                    return pushResult;
                }
            }

            // Reached when pushed records exist, either straight away or after the unpushed ones
            // have been pushed above without a failure.
            LOG.info("BillCreateServiceImpl 账单中心已下推:{}", hasPushTargetBillMap.size());
            //9. 如果该单据已经下推了
            HashSet<Long> originalBillIds = hasPushTargetBillMap.get("sim_original_bill");
            DynamicObject[] originalBillList = BusinessDataServiceHelper.load(originalBillIds.toArray(), EntityMetadataCache.getDataEntityType("sim_original_bill"));
            List<Object> commonBillIds = new ArrayList<>(originalBillList.length);
            for(DynamicObject dynamicObject : originalBillList){
                commonBillIds.add(dynamicObject.getPkValue());
            }
            // Relations are looked up by source bill id (sbillid); tbillid gives the target
            // invoice id used below.
            DynamicObjectCollection relations = QueryServiceHelper.query("sim_bill_inv_relation",
                String.join(",","tbillid","ttable","tbillno"),
                OrgHelper.getIdFilter(commonBillIds,"sbillid").toArray());
            // No relation means no invoice exists yet for these original bills, so they are issued
            // with the same arguments dealPushOpenInvoiceMethod uses.
            if(relations.isEmpty()){
                IssueInvoiceControlHelper.issueInvoice(originalBillList, 1, true, true, "IMAC");
            }else {
                // Loads the related sim_vatinvoice records by their tbillid values.
                DynamicObject[] invoices = BusinessDataServiceHelper.load(relations.stream().map(r -> r.get("tbillid")).toArray(), EntityMetadataCache.getDataEntityType("sim_vatinvoice"));
                List<DynamicObject> unIssueList = new ArrayList<>();
                for (DynamicObject dynamicObject : invoices){
                    // 没开票无发票编号
                    if(StringUtils.isEmpty(dynamicObject.getString("invoiceno"))){
                        unIssueList.add(dynamicObject);
                    }
                }
                // Invoices that already have a number are left out; the list may be empty and is
                // still submitted.
                IssueInvoiceMqHelper.submitInvoice2MQ(unIssueList.toArray(new DynamicObject[0]));
            }
            // Success is reported once the issue call or the queue submission returns.
            return ResponseVo.success(ResManager.loadKDString("提交成功","BillCreateServiceImpl_4","imc-sim-webapi",new Object[0]));
        }
    }

    /**校验开票申请单是否完成*/
    private boolean dealCheckApplyBillIsFinishMethod(Map<String, HashSet<Long>> hasPushTargetBillMap){
        // Only the ids stored under sim_original_bill are checked; other target entities in the
        // map are ignored.
        HashSet<Long> originalBillIds = hasPushTargetBillMap.get("sim_original_bill");
        DynamicObject[] originalBillList = BusinessDataServiceHelper.load(originalBillIds.toArray(),
                EntityMetadataCache.getDataEntityType("sim_original_bill"));
        for (DynamicObject dynamicObject : originalBillList) {
            Object pkId = dynamicObject.getPkValue();
            // Each bill is read again by primary key, and a null result is skipped rather than
            // treated as an error.
            DynamicObject originalBill = BusinessDataServiceHelper.loadSingle(pkId, "sim_original_bill");
            if (originalBill != null) {
                String billNo = originalBill.getString("billno");
                String validState = originalBill.getString("validstate");
                LOG.info("dealCheckApplyBillIsFinishMethod, billNo:{}, validState:{}, pkId:{}",
                        billNo, validState, pkId);
                // The first bill whose validstate is "2" returns true at once; the rest are not
                // read.
                if ("2".equals(validState)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the message for the first record that fails one of the two amount checks, or null
     * when all pass; records whose system code dealCheckSystemCodeIsOpera rejects are not checked
     * at all.
     */
    private String dealCheckBillCenterDataIsException(DynamicObject[] dynamicObjects) {
        OperaCommonLogicService operaCommonLogicService = new OperaCommonLogicService();
        BillCenterOrgMappingService billCenterOrgMappingService = new BillCenterOrgMappingService();
        for(DynamicObject dynamicObject : dynamicObjects){
            // 系统编码
            if(dynamicObject != null) {
                String systemCode = dynamicObject.getString("system_code");
                boolean isOpera = billCenterOrgMappingService.dealCheckSystemCodeIsOpera(systemCode);
                if (isOpera) {
                    String billNo = dynamicObject.getString("billno");
                    // 消费项总金额与支付项总金额是否相等
                    boolean flag = operaCommonLogicService.dealCheckItemPaymentAmountMethod(dynamicObject);
                    if (!flag) {
                        String tipMsg = String.format(ResManager.loadKDString("当前订单编号:%1$s，对应的消费项总金额与支付项总金额不相等，不支持自助开票，请联系客服手工开票！","BillCreateServiceImpl_5","imc-sim-webapi",new Object[0]), billNo);
                        return tipMsg;
                    }

                    // 中FOLIO_NO内明细项总额是否相等
                    boolean isEqualFlag = operaCommonLogicService.dealComparedAmountIsEqualMethod(dynamicObject);
                    if (!isEqualFlag) {
                        String tipMsg = String.format(ResManager.loadKDString("当前订单编号:%1$s，中FOLIO_NO内明细项总额和支付项总额不等，不支持自助开票，请手工处理开票！","BillCreateServiceImpl_6","imc-sim-webapi",new Object[0]), billNo);
                        return tipMsg;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 开具纸质或电子专票时，银行账号、地址信息必填
     */
    private boolean dealCheckPaperSpecialInvoiceData(String invoiceType,JSONObject param) {
        // A true result means required bank data is missing. Only the paper special and electronic
        // special codes are checked; every other code, ALL_E_SPECIAL included, returns false.
        if(StringUtils.isNotEmpty(invoiceType) && (InvoiceType.PAPER_SPECIAL_INVOICE.getTypeCode().equals(invoiceType) || InvoiceType.ELECTRICAL_SPECIAL_INVOICE.getTypeCode().equals(invoiceType))){
            // 获取银行账号地址信息
            String buyerBankAndAccount = param.getString("buyerBankAndAccount");
            LOG.info("dealCheckPaperSpecialInvoiceData, invoiceType:{}, buyerBankAndAccount:{}", invoiceType,buyerBankAndAccount);
            if(StringUtils.isEmpty(buyerBankAndAccount)){
                return true;
            }
            // The value is expected as "bank,account". For example, "BankA,123" passes; "BankA"
            // and "BankA," both split into one element and fail; "NULL,123" fails; "," splits into
            // an empty array and fails.
            String[] bankAndAccountArray = buyerBankAndAccount.split(",");
            if(bankAndAccountArray == null || bankAndAccountArray.length == 0){
                return true;
            }
            if(bankAndAccountArray.length == 1){
                return true;
            }else{
                String buyerbank = bankAndAccountArray[0];
                String buyerbankacc = bankAndAccountArray[1];
                // The literal text "NULL" counts as missing, just like an empty part.
                if(StringUtils.isEmpty(buyerbank) || "NULL".equals(buyerbank) || StringUtils.isEmpty(buyerbankacc) || "NULL".equals(buyerbankacc)){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Counts records per systemCode-billNo key and returns a message for a key seen more than
     * once, or null. For example, two records with system code S1 and bill B7 both give "S1-B7",
     * the count reaches 2, and the message names B7.
     */
    private String dealCheckBillCenterDataMethod(DynamicObject[] dynamicObjects){
        Map<String,Integer> billCenterMap = new HashMap<>(dynamicObjects.length);
        Map<String,String> billNoMap = new HashMap<>(dynamicObjects.length);
        for(DynamicObject dynamicObject : dynamicObjects) {
            String systemCode = dynamicObject.getString("system_code");
            String billNo = dynamicObject.getString("billno");
            LOG.info("dealCheckBillCenterDataMethod, systemCode:{}, billNo:{}", systemCode,billNo);
            String key = systemCode + "-" + billNo;
            billNoMap.put(key, billNo);
            if (billCenterMap.containsKey(key)) {
                Integer num = billCenterMap.get(key);
                billCenterMap.put(key,num + 1);
            } else {
                billCenterMap.put(key,1);
            }
        }
        LOG.info("dealCheckBillCenterDataMethod, billCenterMap大小:{}", billCenterMap.size());
        // HashMap order is not defined, so when several keys are duplicated, which bill number
        // gets reported is not fixed.
        for(Map.Entry<String,Integer> entryObject : billCenterMap.entrySet()) {
           String key = entryObject.getKey();
           Integer num = entryObject.getValue();
           if(num != null && num > 1) {
               // The bill number is read back from billNoMap, not cut out of the key.
               String billNo = billNoMap.get(key);
               String errorMsg = String.format(ResManager.loadKDString("当前订单号:%1$s，在账单中心出现多笔相同的数据，不能够提交开票申请！","BillCreateServiceImpl_7","imc-sim-webapi",new Object[0]), billNo);
               return errorMsg;
           }
        }
        return null;
    }

    /**
     * 封装开票类型
     * */
    private String wrapInvoiceType(JSONObject param) {
        String invoiceType = param.getString("invoiceType");
        // The configured value decides the invoice form: "1" picks a paper type, "2" an electronic
        // type, and anything else, null included, an all-electronic type.
        String value = ImcConfigUtil.getValue(CacheKeyEnum.SCII_INVOICE_TYPE);
        // "01" maps to a special type; for example, "01" with config "2" gives the electronic
        // special code.
        if("01".equals(invoiceType)){
            if("1".equals(value)){
                //专票纸票
                invoiceType = InvoiceType.PAPER_SPECIAL_INVOICE.getTypeCode();
            }else if("2".equals(value)){
                //专票电票
                invoiceType = InvoiceType.ELECTRICAL_SPECIAL_INVOICE.getTypeCode();
            }else {
                // 全电
                invoiceType = InvoiceType.ALL_E_SPECIAL.getTypeCode();
            }
        }else if("02".equals(invoiceType)){
            // "02" maps to a normal type in the same way; any other request value passes through
            // unchanged.
            if("1".equals(value)){
                invoiceType = InvoiceType.PAPER_NOMAL_INVOICE.getTypeCode();
            }else if("2".equals(value)){
                invoiceType = InvoiceType.ELECTRICAL_NORMAL_INVOICE.getTypeCode();
            }else {
                // 全电
                invoiceType = InvoiceType.ALL_E_NORMAL.getTypeCode();
            }
        }
        // The mapped code replaces the request value in param, so later readers of param see the
        // mapped code.
        param.put("invoiceType",invoiceType);
        return invoiceType;
    }

    /**下推开票申请单*/
    private ApiResult dealPushOpenInvoiceMethod(DynamicObject[] dynamicObjects, String invoiceType){
        // Any exception thrown inside the try, including a failed cast below, is logged and
        // returned as a failure that carries the exception message.
        try {

            LOG.info("dealPushOpenInvoiceMethod invoiceType:{} ",dynamicObjects[0].getString("invoicetype"));
            // Pushes all given records in one operation; on failure nothing past the error return
            // runs.
            OperationResult operationResult = OperationServiceHelper.executeOperate("pushandsave", "sim_isomerism_bill_data", dynamicObjects, null);
            if (!operationResult.isSuccess()) {
                // Only the first error or validation message is reported.
                String message = operationResult.getAllErrorOrValidateInfo().get(0).getMessage();
                String errorMsg = message;
                // With full-width colons, only the second segment is kept, e.g. "A：B：C" gives "B";
                // text without one is returned whole.
                if (StringUtils.isNotEmpty(message) && message.contains("：")) {
                    String[] messageArr = message.split("：");
                    errorMsg = messageArr[1];
                }
                return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), errorMsg);
            }

            //下推成功后，自动进行开票.
            List<Object> successPkIds = operationResult.getSuccessPkIds();
            // Success keys are cast to Long for the tracker call; a key of another type throws and
            // ends up in the catch.
            Long[] pushedBillIds = new Long[successPkIds.size()];
            for(int i=0;i<pushedBillIds.length;i++) {
                pushedBillIds[i] = (Long)successPkIds.get(i);
            }
            // Traces the pushed records again to find the sim_original_bill records the push
            // created.
            Map<String, HashSet<Long>> targetBills =  BFTrackerServiceHelper.findTargetBills("sim_isomerism_bill_data",pushedBillIds);
            HashSet<Long> originalBillIds = targetBills.get("sim_original_bill");
            DynamicObject[] originalBillList = BusinessDataServiceHelper.load(originalBillIds.toArray(), EntityMetadataCache.getDataEntityType("sim_original_bill"));
            for (DynamicObject dynamicObject : originalBillList) {
                //设置开票类型
                String buyerProperty = dynamicObject.getString("buyerproperty");
                LOG.info("dealPushOpenInvoiceMethod, buyerProperty:{}", buyerProperty);
                // Overwrites each original bill's invoicetype with the mapped type passed in by
                // processer.
                dynamicObject.set("invoicetype",invoiceType);

            }
            // The new invoice types are saved before the bills are issued.
            ImcSaveServiceHelper.update(originalBillList);
            IssueInvoiceControlHelper.issueInvoice(originalBillList,1,true,true,"IMAC");
        } catch (Exception e) {
            LOG.error("dealPushOpenInvoiceMethod error", e);
            String errorMsg = e.getMessage();
            return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), String.format(ResManager.loadKDString("下推开票申请单失败，错误内容:%1$s", "BillCreateServiceImpl_8", "imc-sim-webapi", new Object[0]), errorMsg));
        }
        // Reached only when the push succeeded and issuing threw no exception.
        return ResponseVo.success(ResManager.loadKDString("提交成功","BillCreateServiceImpl_4","imc-sim-webapi",new Object[0]));
    }
}
