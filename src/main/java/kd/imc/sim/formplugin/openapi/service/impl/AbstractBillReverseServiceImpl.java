/*
 * Shared checks for open-API services that create a reverse or reissue bill from an existing VAT
 * invoice. checkInvoiceNoExsit loads the invoice by code and number. It rejects the invoice unless
 * it came from an application bill with recorded relations and is neither a fully-digital nor a
 * digital-paper invoice. It then applies status checks that depend on the mode, makes sure the
 * requested bill number is unused, and returns the invoice with its distinct source bill ids.
 * createBillRelation turns a relation DTO into a new sim_bill_relation object; neither helper
 * keeps state between calls.
 */
package kd.imc.sim.formplugin.openapi.service.impl;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.helper.AllEleAuthHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.imc.sim.common.utils.InvoiceQFilterUtil;
import kd.imc.sim.common.vo.BillReIssueCreateRequestItemVo;
import kd.imc.sim.common.vo.BillReverseCreateRequestItemVo;
import kd.imc.sim.common.vo.BillReverseCreateRequestVo;
import kd.imc.sim.formplugin.bill.originalbill.workbenchreverse.dto.ReverseBillRelationDTO;
import kd.imc.sim.formplugin.openapi.service.OpenApiService;

import org.apache.commons.lang3.tuple.Pair;

public abstract class AbstractBillReverseServiceImpl implements OpenApiService {

    /**
     * Narrow field list used in reissue mode, covering the fields its checks read; reverse mode
     * instead loads every property of sim_vatinvoice.
     */
    private static final String REISSUE_SELECT_PARAM = String.join(",",
            "buyertype",
            "invoicetype",
            "invoicecode",
            "invoiceno",
            "invoicestatus",
            "occupystatus",
            "iselepaper");

    /**
     * 检查传入的请求对应发票信息存在性，并返回发票信息和相关票面ID
     *
     * @param reverseVo 请求实体
     * @param isReverse 当前功能为红冲功能，还是重开功能
     */
    protected Pair<DynamicObject, Object[]> checkInvoiceNoExsit(BillReverseCreateRequestVo reverseVo, boolean isReverse) {
        // Mode label inserted into the shared error messages, so one message text serves both
        // reverse and reissue.
        String billDescription = isReverse
                ? ResManager.loadKDString("逆向", "AbstractBillReverseServiceImpl_0", "imc-sim-webapi")
                : ResManager.loadKDString("重开", "AbstractBillReverseServiceImpl_1", "imc-sim-webapi");

        // At least one of code and number must be non-blank; when both are blank the method fails
        // before any query runs.
        if (StringUtils.isBlank(reverseVo.getInvoiceCode()) && StringUtils.isBlank(reverseVo.getInvoiceNo())) {
            throw new MsgException(ResManager.loadKDString("发票代码发票号码不能同时为空", "AbstractBillReverseServiceImpl_2", "imc-sim-webapi"));
        }
        String selectParams = isReverse
                ? PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true)
                : REISSUE_SELECT_PARAM;

        // At most one invoice is loaded; if nothing matches, the not-found message shows both
        // request values, blank ones included.
        DynamicObject invoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", selectParams,
                InvoiceQFilterUtil.getInvoiceByCodeAndNo(reverseVo.getInvoiceCode(), reverseVo.getInvoiceNo()).toArray());
        if (invoice == null) {
            throw new MsgException(String.format(
                    ResManager.loadKDString("发票代码%1$s,发票号码%2$s不存在",
                            "AbstractBillReverseServiceImpl_3", "imc-sim-webapi"),
                    reverseVo.getInvoiceCode(), reverseVo.getInvoiceNo()));
        }
        // The comparison is on a string literal, so a null buyertype also fails this check with
        // the not-from-application message.
        if (!"4".equals(invoice.getString("buyertype"))) {
            throw new MsgException(String.format(
                    ResManager.loadKDString("发票代码%1$s,发票号码%2$s非开票申请单下推，无法创建%3$s单据",
                            "AbstractBillReverseServiceImpl_4", "imc-sim-webapi"),
                    reverseVo.getInvoiceCode(), reverseVo.getInvoiceNo(), billDescription));
        }

        // 数电票暂时屏蔽
        if (InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype"))) {
            throw new MsgException(String.format(
                    ResManager.loadKDString("发票号码%1$s为数电票，暂不支持数电票创建%2$s单据",
                            "AbstractBillReverseServiceImpl_5", "imc-sim-webapi"),
                    reverseVo.getInvoiceNo(), billDescription));
        }

        // Relation rows link this invoice (tbillid) to its source bills (sbillid); having none is
        // reported with the same message as the buyertype check.
        DynamicObject[] relations = BusinessDataServiceHelper.load("sim_bill_inv_relation", "sbillid",
                new QFilter("tbillid", "=", invoice.getPkValue()).toArray());
        if (relations.length == 0) {
            throw new MsgException(String.format(
                    ResManager.loadKDString("发票代码%1$s,发票号码%2$s非开票申请单下推，无法创建%3$s单据",
                            "AbstractBillReverseServiceImpl_4", "imc-sim-webapi"),
                    reverseVo.getInvoiceCode(), reverseVo.getInvoiceNo(), billDescription));
        }

        //校验是否电子纸票
        if (AllEleAuthHelper.isElePaper(invoice.getString("iselepaper"))) {
            throw new MsgException(String.format(
                    ResManager.loadKDString("发票号码%1$s为数电纸票，暂不支持创建%2$s单据",
                            "AbstractBillReverseServiceImpl_6", "imc-sim-webapi"),
                    reverseVo.getInvoiceNo(), billDescription));
        }

        // 校验发票状态
        String billNo = "";
        // Status and occupancy are read as strings, and a null value matches none of the literal
        // codes checked below.
        String invoiceStatus = invoice.getString("invoicestatus");
        if (isReverse) {
            // Reverse mode: an occupied invoice already has a reverse bill, and statuses 3 and 6
            // are rejected with the already-reversed and voided messages.
            if ("1".equals(invoice.getString("occupystatus"))) {
                throw new MsgException(String.format(
                        ResManager.loadKDString("发票代码%1$s,发票号码%2$s存在对应的逆向单据",
                                "AbstractBillReverseServiceImpl_7", "imc-sim-webapi"),
                        reverseVo.getInvoiceCode(), reverseVo.getInvoiceNo()));
            }
            if ("3".equals(invoiceStatus)) {
                throw new MsgException(String.format(
                        ResManager.loadKDString("发票代码%1$s,发票号码%2$s已红冲，无法创建逆向单据",
                                "AbstractBillReverseServiceImpl_8", "imc-sim-webapi"),
                        reverseVo.getInvoiceCode(), reverseVo.getInvoiceNo()));
            }
            if ("6".equals(invoiceStatus)) {
                throw new MsgException(String.format(
                        ResManager.loadKDString("发票代码%1$s,发票号码%2$s已作废，无法创建逆向单据",
                                "AbstractBillReverseServiceImpl_9", "imc-sim-webapi"),
                        reverseVo.getInvoiceCode(), reverseVo.getInvoiceNo()));
            }
            // The reverse bill number is optional; if there is no item or the number is blank, the
            // uniqueness check below is skipped.
            BillReverseCreateRequestItemVo reverseBill = reverseVo.getReverseBill();
            if (reverseBill != null) {
                billNo = reverseBill.getReverseBillNo();
            }
        } else {
            // Reissue mode rejects only status 0 and does not look at occupystatus.
            if ("0".equals(invoiceStatus)) {
                throw new MsgException(String.format(
                        ResManager.loadKDString("发票代码%1$s,发票号码%2$s未作废或红冲，无法创建重开单据",
                                "AbstractBillReverseServiceImpl_10", "imc-sim-webapi"),
                        reverseVo.getInvoiceCode(), reverseVo.getInvoiceNo()));
            }
            BillReIssueCreateRequestItemVo reIssueBill = reverseVo.getReIssueBill();
            if (reIssueBill != null) {
                billNo = reIssueBill.getReIssueBillNo();
            }
        }
        // A supplied bill number must not already exist in sim_original_bill; otherwise the
        // request fails and asks for a new number.
        if (StringUtils.isNotBlank(billNo)) {
            if (QueryServiceHelper.exists("sim_original_bill", new QFilter("billno", "=", billNo).toArray())) {
                throw new MsgException(String.format(ResManager.loadKDString("单据编号%s已存在，请重新输入", "AbstractBillReverseServiceImpl_11", "imc-sim-webapi"), billNo));
            }
        }
        // 获取发票对应的票面ID
        Object[] sbillIds = Arrays.stream(relations).map(relation -> relation.getLong("sbillid")).distinct().toArray();
        // The ids are de-duplicated, so two relation rows that both point to source bill 10 give a
        // single 10 in the returned array.
        return Pair.of(invoice, sbillIds);
    }


    /**
     * 创建票面关联关系
     *
     * @param billRelation 关联关系dto
     */
    protected DynamicObject createBillRelation(ReverseBillRelationDTO billRelation) {
        // The object is only built in memory here; nothing in this method saves it, so the caller
        // must persist it.
        DynamicObject oBillRelation = BusinessDataServiceHelper.newDynamicObject("sim_bill_relation");
        // Field values come from the DTO, so the relation is only as complete as the DTO the
        // caller filled.
        DynamicObjectUtil.bean2DynamicObject(billRelation, oBillRelation);
        return oBillRelation;
    }

}
