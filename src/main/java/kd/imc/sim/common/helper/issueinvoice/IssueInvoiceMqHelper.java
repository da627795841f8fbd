/*
 * Publishes the primary key of each given invoice to the issue queue in the imc region, one
 * message per invoice.
 */
package kd.imc.sim.common.helper.issueinvoice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mq.MQFactory;
import kd.bos.mq.MessagePublisher;

/**
 * 发票开具队列
 */
public class IssueInvoiceMqHelper {

    public static final String REGION = "imc";
    public static final String QUEUE = "imc_sim_issue_invoice";

    /** 把发票ID提交到开具队列，由开具服务取出开具 */
    public static void submitInvoice2MQ(DynamicObject[] invoices) {
        MessagePublisher publisher = MQFactory.get().createSimplePublisher(REGION, QUEUE);
        try {
            for (DynamicObject invoice : invoices) {
                publisher.publish(invoice.getPkValue());
            }
        } finally {
            // Runs in finally, so the publisher is closed even when a publish fails partway, after
            // earlier keys have already been sent.
            publisher.close();
        }
    }
}
