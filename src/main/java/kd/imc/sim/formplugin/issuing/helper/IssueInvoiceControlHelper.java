/*
 * Turns application bills into pending invoices in two saved batches. First it creates one
 * sim_vatinvoice per bill, copying six header fields and setting fixed statuses. Then it creates
 * one sim_bill_inv_relation per bill–invoice pair. The relations read each invoice's primary key
 * and bill number, which is why they are built only after the invoice batch is saved. Last, the
 * invoices are optionally posted to the issue queue and the array is returned.
 */
package kd.imc.sim.formplugin.issuing.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.sim.common.helper.issueinvoice.IssueInvoiceMqHelper;

/**
 * 开票申请单开具
 */
public class IssueInvoiceControlHelper {

    private static final Log LOG = LogFactory.getLog(IssueInvoiceControlHelper.class);

    /**
     * 为每张开票申请单生成一张待开具发票（购方类型 4：开票申请单下推）和票单关系
     * @param issueType 开具类型，1 为正常开具
     * @param autoIssue 是否自动开具
     * @param submitIssue 是否提交开具队列
     * @param source 调用来源
     * @return 生成的发票
     */
    public static DynamicObject[] issueInvoice(DynamicObject[] originalBills, int issueType, boolean autoIssue, boolean submitIssue, String source) {
        LOG.info("issueInvoice, bills:{}, issueType:{}, autoIssue:{}, source:{}", originalBills.length, issueType, autoIssue, source);
        // Index i of invoices always belongs to index i of originalBills, and the relation loop
        // depends on this pairing. An empty input gives an empty result, and both saves then get
        // empty batches.
        DynamicObject[] invoices = new DynamicObject[originalBills.length];
        for (int i = 0; i < originalBills.length; i++) {
            DynamicObject bill = originalBills[i];
            invoices[i] = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
            // Only these six fields are copied. Because billno is copied, each relation's tbillno
            // equals the number of its application bill.
            for (String property : new String[]{"billno", "invoicetype", "buyername", "buyertaxno", "salertaxno", "totalamount"}) {
                invoices[i].set(property, bill.get(property));
            }
            // Every new invoice starts at status 0 and unoccupied, with buyer type 4 (pushed from
            // an application bill) and iselepaper 0. The reverse checks later require buyer type
            // 4.
            invoices[i].set("invoicestatus", "0");
            invoices[i].set("occupystatus", "0");
            invoices[i].set("buyertype", "4");
            invoices[i].set("iselepaper", "0");
        }
        ImcSaveServiceHelper.update(invoices);
        DynamicObject[] relations = new DynamicObject[originalBills.length];
        for (int i = 0; i < originalBills.length; i++) {
            relations[i] = BusinessDataServiceHelper.newDynamicObject("sim_bill_inv_relation");
            relations[i].set("sbillid", originalBills[i].getPkValue());
            relations[i].set("tbillid", invoices[i].getPkValue());
            relations[i].set("ttable", "sim_vatinvoice");
            relations[i].set("tbillno", invoices[i].getString("billno"));
        }
        ImcSaveServiceHelper.update(relations);
        // Only when submitIssue is true are the invoices queued for issuing; otherwise they stay
        // saved but pending.
        if (submitIssue) {
            IssueInvoiceMqHelper.submitInvoice2MQ(invoices);
        }
        return invoices;
    }
}
