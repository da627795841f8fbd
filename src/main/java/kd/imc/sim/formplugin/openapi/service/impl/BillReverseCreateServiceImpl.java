/*
 * processer runs parse, check, copy, save and answer inside one try block. Subclasses change its
 * behaviour only through isReverse, billNo and billSource. Saves happen in this order: the new
 * bill, then its relations (which need the bill's key), then the occupied invoice for a reverse. A
 * check refusal is answered with its own message; any other exception is logged and answered with
 * a fixed failure text.
 */
package kd.imc.sim.formplugin.openapi.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.sim.common.vo.BillReverseCreateRequestVo;
import kd.imc.sim.common.vo.openapi.RequestVo;
import kd.imc.sim.common.vo.openapi.ResponseVo;
import kd.imc.sim.formplugin.bill.originalbill.workbenchreverse.dto.ReverseBillRelationDTO;

/**
 * 逆向（红冲）单据创建：校验发票后，按请求的单据编号由发票生成金额取反的红字开票申请单，
 * 为发票的每张原开票申请单保存一条指向新单据的票面关联关系，并把发票标记为已占用
 */
public class BillReverseCreateServiceImpl extends AbstractBillReverseServiceImpl {

    private static final Log log = LogFactory.getLog(BillReverseCreateServiceImpl.class);

    /** 是否红冲，重开服务为 false */
    protected boolean isReverse() {
        return true;
    }

    /** 请求的新单据编号 */
    protected String billNo(BillReverseCreateRequestVo reverseVo) {
        return reverseVo.getReverseBill() == null ? null : reverseVo.getReverseBill().getReverseBillNo();
    }

    /** 新单据取值的来源：红冲为发票本身 */
    protected DynamicObject billSource(Pair<DynamicObject, Object[]> checked) {
        return checked.getLeft();
    }

    @Override
    public ApiResult processer(RequestVo requestVo) {
        // Null or blank data is answered before any parsing. Malformed JSON instead throws inside
        // the try block and gets the fixed failure message.
        if (requestVo == null || StringUtils.isBlank(requestVo.getData())) {
            return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), ResManager.loadKDString("数据传入为空", "BillReverseCreateServiceImpl_0", "imc-sim-webapi"));
        }
        try {
            BillReverseCreateRequestVo reverseVo = JSON.parseObject(requestVo.getData(), BillReverseCreateRequestVo.class);
            // The check receives the request and the mode. It returns the invoice on the left and
            // the ids of its source application bills on the right. Its refusals reach the caller
            // as MsgException messages.
            Pair<DynamicObject, Object[]> checked = checkInvoiceNoExsit(reverseVo, isReverse());
            DynamicObject invoice = checked.getLeft();
            DynamicObject source = billSource(checked);
            DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("sim_original_bill");
            // Copies each property whose name also exists on the source, except id, so the new
            // bill keeps its own key. For a reverse the source is the invoice, so only fields with
            // the same names carry over; for example, an invoice totalamount of 300 is copied as
            // 300.
            for (String name : bill.getDataEntityType().getProperties().keySet()) {
                if (!"id".equals(name) && source.getDataEntityType().getProperties().containsKey(name)) {
                    bill.set(name, source.get(name));
                }
            }
            // The requested number replaces any billno copied from the source.
            bill.set("billno", billNo(reverseVo));
            if (isReverse()) {
                // A red bill negates the copied total, so 300 becomes -300; a reissue keeps the
                // total as it is.
                bill.set("totalamount", bill.getBigDecimal("totalamount").negate());
            }
            ImcSaveServiceHelper.update(new DynamicObject[]{bill});
            List<DynamicObject> relations = new ArrayList<>();
            // Creates one relation per id from the check. For example, an invoice pushed from
            // applications 31 and 32 yields two relations, both pointing at the new bill. The cast
            // requires the ids to be Long.
            for (Object sbillId : checked.getRight()) {
                ReverseBillRelationDTO relation = new ReverseBillRelationDTO();
                relation.setSbillId((Long) sbillId);
                relation.setTbillId((Long) bill.getPkValue());
                relation.setInvoiceId((Long) invoice.getPkValue());
                relation.setInvoiceNo(invoice.getString("invoiceno"));
                // Relation type 1 marks a reverse and 2 a reissue, as stated in the DTO's field
                // rule.
                relation.setRelationType(isReverse() ? "1" : "2");
                relations.add(createBillRelation(relation));
            }
            ImcSaveServiceHelper.update(relations.toArray(new DynamicObject[0]));
            // Only a reverse sets occupystatus to 1; the check then refuses a second reverse of
            // the same invoice. A reissue leaves the invoice unchanged.
            if (isReverse()) {
                invoice.set("occupystatus", "1");
                ImcSaveServiceHelper.update(new DynamicObject[]{invoice});
            }
            // The answer is a JSONObject, not a string. It holds the new bill's id and number and
            // the relation ids, in creation order, as an Object array.
            JSONObject data = new JSONObject();
            data.put("billId", bill.getPkValue());
            data.put("billNo", bill.getString("billno"));
            data.put("relationIds", relations.stream().map(DynamicObject::getPkValue).toArray());
            return ResponseVo.success(data);
        } catch (MsgException e) {
            // A check refusal passes its own message through. Any other exception is logged with
            // its stack trace and replaced by a fixed message, so the caller never sees the raw
            // error.
            return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), e.getErrorMsg());
        } catch (Exception e) {
            log.error("单据创建失败", e);
            return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), ResManager.loadKDString("单据创建失败", "BillReverseCreateServiceImpl_1", "imc-sim-webapi"));
        }
    }
}
