package kd.imc.sim.formplugin.openapi.service.impl;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.imc.bdm.common.constant.ApiErrCodeEnum;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.sim.common.vo.BillReverseCreateRequestVo;
import kd.imc.sim.common.vo.openapi.RequestVo;
import kd.imc.sim.common.vo.openapi.ResponseVo;
import kd.imc.sim.formplugin.bill.originalbill.workbenchreverse.dto.ReverseBillRelationDTO;

/**
 * 逆向（红冲）单据创建：校验发票后，为发票的每张原开票申请单保存一条票面关联关系，返回关系ID
 */
public class BillReverseCreateServiceImpl extends AbstractBillReverseServiceImpl {

    /** 是否红冲，重开服务为 false */
    protected boolean isReverse() {
        return true;
    }

    @Override
    public ApiResult processer(RequestVo requestVo) {
        if (requestVo == null || StringUtils.isBlank(requestVo.getData())) {
            return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), "数据传入为空");
        }
        try {
            BillReverseCreateRequestVo reverseVo = JSON.parseObject(requestVo.getData(), BillReverseCreateRequestVo.class);
            Pair<DynamicObject, Object[]> checked = checkInvoiceNoExsit(reverseVo, isReverse());
            List<DynamicObject> relations = new ArrayList<>();
            for (Object sbillId : checked.getRight()) {
                ReverseBillRelationDTO relation = new ReverseBillRelationDTO();
                relation.setSbillId((Long) sbillId);
                relation.setInvoiceId((Long) checked.getLeft().getPkValue());
                relation.setInvoiceNo(checked.getLeft().getString("invoiceno"));
                relation.setRelationType(isReverse() ? "1" : "2");
                relations.add(createBillRelation(relation));
            }
            ImcSaveServiceHelper.update(relations.toArray(new DynamicObject[0]));
            return ResponseVo.success(relations.stream().map(DynamicObject::getPkValue).toArray());
        } catch (MsgException e) {
            return ResponseVo.fail(ApiErrCodeEnum.ERROR.getCode(), e.getErrorMsg());
        }
    }
}
