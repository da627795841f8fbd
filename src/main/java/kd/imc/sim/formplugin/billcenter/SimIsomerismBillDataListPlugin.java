/*
 * Adds checks and navigation to the sim_isomerism_bill_data list. beforeDoOperation guards
 * operations by key: custom_issue gets a batch-size option of "0"; delete replaces the platform
 * delete with a status-checked delete done row by row; push is refused for non-issuable rows or a
 * selection spanning several organisations; creategiftreceipt is limited to one selected row.
 * afterDoOperation opens the matching dialog or form after an operation. Dialogs opened with the
 * action id openGetBillData or creategiftreceipt make the list refresh when they close, via
 * closedCallBack. Clicking an invoice number or a gift status link opens the related invoice or
 * gift receipt instead of the default link behaviour.
 */
package kd.imc.sim.formplugin.billcenter;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.imc.bdm.common.util.ViewUtil;
import kd.imc.sim.billcenter.BillCenterInvoiceCommonService;

/**
 * 单据中心-异构数据
 *
 */
public class SimIsomerismBillDataListPlugin extends AbstractListPlugin {

    private static Log logger = LogFactory.getLog(SimIsomerismBillDataListPlugin.class);

    public void beforeDoOperation(BeforeDoOperationEventArgs args) {

        // Base handling runs first. Each branch below then tests the key of the operation about to
        // run.
        super.beforeDoOperation(args);
        //获取当前操作参数
        FormOperate operate = (FormOperate)args.getSource();
        //开具时不进行  分批处理操作
        if ("custom_issue".equals(operate.getOperateKey())) {
            // The option variable is set here because it must be on the operation's option before
            // the operation executes. The value is passed as the string "0".
            operate.getOption().setVariableValue("batchop_batchsize", "0");
        }else if ("delete".equals(operate.getOperateKey())) {
            //取消平台标准删除
            args.setCancel(true);
            //处理数据删除方法
            dealCheckDeleteDataMethod(operate);
        }else if ("push".equals(operate.getOperateKey())){
            //处理下推操作方法
            dealCheckPushDataMethod(operate);
        }else if ("creategiftreceipt".equals(operate.getOperateKey())) {
            //仅允许勾选一条数据进行小票码生成
            ListSelectedRowCollection listSelectedRowCollection = operate.getListSelectedData();
            // Selecting zero or one row lets the operation continue. The creategiftreceipt branch
            // of afterDoOperation relies on this when it uses only the first success id.
            if (listSelectedRowCollection.size() > 1){
                getView().showTipNotification(ResManager.loadKDString("仅允许勾选一条数据进行生成小票码。",
                        "SimIsomerismBillData_9",
                        "imc-sim-webapi",
                        new Object[0]));
                // Cancelling here stops the operation after the tip is shown, so no receipt is
                // created for a multi-row selection.
                args.setCancel(true);
            }
        }
    }

    /**
     * 处理下推操作方法
     * @param operate 当前操作参数值
     */
    private void dealCheckPushDataMethod(FormOperate operate) {
        //获取账单信息
        BillCenterInvoiceCommonService billCenterInvoiceCommonService = new BillCenterInvoiceCommonService();

        //获取当前操作选中的单据记录信息
        ListSelectedRowCollection listSelectedRowCollection = operate.getListSelectedData();

        //统计选中数据组织主体个数
        Set<Long> orgIdSet = new HashSet<>(listSelectedRowCollection.size());

        //循环所有选中的异构数据记录信息
        for (ListSelectedRow listSelectedRow : listSelectedRowCollection){
            //获取当前操作的记录数据ID
            Long pkId = (Long)listSelectedRow.getPrimaryKeyValue();
            //加载当前账单数据
            DynamicObject dynamicObject = billCenterInvoiceCommonService.dealLoadSingleObject(pkId);
            // Records that can't be loaded are skipped. They neither fail the check nor count
            // toward the organisation set.
            if (dynamicObject != null){
                //获取账单编号
                String billNo = dynamicObject.getString("billno");
                //获取数据下推状态
                String pushstatus = dynamicObject.getString("pushstatus");
                //获取发票状态
                String invoice_status = dynamicObject.getString("invoice_status");

                // Only the pair pushstatus "-2" with invoice_status "-1" is blocked. The first
                // such row throws, and the rows after it are not checked.
                if ("-2".equals(pushstatus) && "-1".equals(invoice_status)){
                    String tipMsg = String.format(ResManager.loadKDString("此账单编号：%1$s，对应的账单可开票总金额为0，不允许下推操作！","SimIsomerismBillData_7","imc-sim-webapi",new Object[0]),billNo);
                    throw new KDBizException(tipMsg);
                }

                //封装当前选中行数据所在的组织主体信息
                DynamicObject orgObject = dynamicObject.getDynamicObject("org");
                // Rows with no org add nothing to the set. So a selection mixing one organisation
                // with org-less rows still passes.
                if (orgObject != null){
                    //记录当前选中的数据所在主体ID
                    orgIdSet.add(orgObject.getLong("id"));
                }
            }
        }

        //当前数量大于1，说明出现了不同组织主体，不允许进行推送申请单
        if (orgIdSet.size() > 1){
            // For example, rows in organisations 100, 100 and 200 give the set {100, 200}, whose
            // size is 2, so the push is refused. Rows that are all in organisation 100 collapse to
            // size 1 and pass.
            String tipMsg = ResManager.loadKDString("当前勾选的账单中心数据，出现多个不同组织主体，不允许一起下推开票申请单！","SimIsomerismBillData_8","imc-sim-webapi",new Object[0]);
            throw new KDBizException(tipMsg);
        }
    }

    /**
     * 单据一览界面操作完成事件
     * @param afterDoOperationEventArgs 单据一览界面操作完成事件参数对象
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);

        // The operation key selects the follow-up action. Keys not listed fall to the default
        // branch and do nothing.
        String operateKey = afterDoOperationEventArgs.getOperateKey();

        switch (operateKey){
            // This opens sim_get_bill_data with the action id openGetBillData, so closedCallBack
            // refreshes the list when that dialog closes.
            case "hand_sync_bill_data":{
                //获取同步账单中心数据，选择条件界面
                dealOpenGetBillDataMethod();
            }
            break;
            // Same action id as the hand-sync case, so closing the scan dialog also refreshes the
            // list.
            case "scan_load_bill":{
                //同步账单中心数据，扫描二维码同步订单数据
                dealScanLoadBillDataMethod();
            }
            break;
            case "custom_issue":
                //处理发票开具界面
                OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
                // The dialog opens only when the operation result reports success. The successful
                // primary keys are passed to sim_bill_center_process under the key "pks".
                if (operationResult.isSuccess()){
                    Map<String, Object> param = new HashMap<>(4);
                    List<Object> success = operationResult.getSuccessPkIds();
                    param.put("pks", success);
                    ViewUtil.openDialog(this, param, "sim_bill_center_process", "sim_bill_center_process");
                }
                break;
            case "creategiftreceipt":
                OperationResult createGiftReceiptResult = afterDoOperationEventArgs.getOperationResult();
                // The form opens in ADDNEW mode in a new main tab. The first success id is used
                // both in the page id and as the billcenterId parameter; beforeDoOperation allows
                // only one selected row for this operation.
                if (createGiftReceiptResult.isSuccess()){
                    //打开小票码管理界面
                    BillShowParameter listParam = new BillShowParameter();
                    listParam.setStatus(OperationStatus.ADDNEW);
                    listParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                    // The CloseCallBack set below carries the action id creategiftreceipt, which
                    // closedCallBack answers with a refresh.
                    listParam.setFormId("sim_gift_receipt");
                    //设置页面标识，方便同一个动态表单被同时打开多次(不设置，默认是同一个)，但界面不断被刷新
                    listParam.setPageId(getView().getPageId() + createGiftReceiptResult.getSuccessPkIds().get(0));
                    //将账单中心ID传递下去
                    listParam.setCustomParam("billcenterId",createGiftReceiptResult.getSuccessPkIds().get(0));
                    //设置页面关闭回调引入
                    listParam.setCloseCallBack(new CloseCallBack(this, "creategiftreceipt"));
                    //打开新界面
                    getView().showForm(listParam);
                }
                break;
            // Disabling a gift receipt needs no dialog; only the list is refreshed so the row's
            // state is shown again.
            case "disablegiftreceipt":
                //刷新列表中的数据
                getView().invokeOperation("refresh");
                break;
            default:
                break;
        }
    }

    /**
     * 同步账单中心数据，扫描二维码同步订单数据
     */
    private void dealScanLoadBillDataMethod() {
        //自定义传入参数对象
        Map<String, Object> customParams = new HashMap<>();
        // opType "scanQrcode" is what sets this open of sim_push_status_condition apart. The log
        // list plugin opens the same form with no custom parameters.
        customParams.put("opType","scanQrcode");
        //构建弹窗界面标题名称
        String tipMsg = ResManager.loadKDString("扫描二维码同步订单数据","SimIsomerismBillData_0","imc-sim-webapi",new Object[0]);
        // The action id openGetBillData links the close of this dialog to the refresh in
        // closedCallBack.
        ViewUtil.openDialog(this,
                tipMsg,
                customParams,
                "sim_push_status_condition",
                "openGetBillData");
    }

    /**
     * 处理数据删除方法
     * @param operate  单据一览界面操作参数对象
     */
    private void dealCheckDeleteDataMethod(FormOperate operate) {
        //获取当前操作选中的数据记录信息
        BillCenterInvoiceCommonService billCenterInvoiceCommonService = new BillCenterInvoiceCommonService();
        //获取当前操作选中的单据记录信息
        ListSelectedRowCollection listSelectedRowCollection = operate.getListSelectedData();

        // Rows are handled one at a time. If a row fails its status check, that row throws, but
        // eligible rows before it in the selection have already been deleted. Each deletion shows
        // its own success tip and refreshes the list. Rows whose record can't be loaded are
        // skipped.
        for (ListSelectedRow listSelectedRow : listSelectedRowCollection){
            //获取当前操作的记录数据ID
            Long pkId = (Long)listSelectedRow.getPrimaryKeyValue();
            //加载当前账单数据
            DynamicObject dynamicObject = billCenterInvoiceCommonService.dealLoadSingleObject(pkId);
            if (dynamicObject != null){
                //获取发票状态
                String invoice_status = dynamicObject.getString("invoice_status");
                //获得业务下推状态
                String pushStatus = dynamicObject.getString("pushstatus");
                // invoice_status "1", "2" or "7" blocks deletion at once. Otherwise pushstatus
                // "0", "1" or "2" blocks it. For example, invoice_status "3" with pushstatus "-1"
                // passes both checks and is deleted.
                if ("1".equals(invoice_status)
                        || "2".equals(invoice_status)
                        || "7".equals(invoice_status)){
                    String tipMsg = ResManager.loadKDString("当前账单中心的数据不能够删除！","SimIsomerismBillData_1","imc-sim-webapi",new Object[0]);
                    throw new KDBizException(tipMsg);
                }else {
                    if ("0".equals(pushStatus)
                            || "1".equals(pushStatus)
                            || "2".equals(pushStatus)){
                        String tipMsg = ResManager.loadKDString("当前账单中心的数据不能够删除！","SimIsomerismBillData_1","imc-sim-webapi",new Object[0]);
                        throw new KDBizException(tipMsg);
                    }else {
                        // The filter matches only the current row's id, so each call removes
                        // exactly the record being checked.
                        QFilter qFilter = new QFilter("id", "=", pkId);
                        DeleteServiceHelper.delete("sim_isomerism_bill_data", new QFilter[]{qFilter});

                        String tipMsg = ResManager.loadKDString("删除成功！","SimIsomerismBillData_2","imc-sim-webapi",new Object[0]);
                        //提示删除成功！
                        this.getView().showSuccessNotification(tipMsg);
                        //刷新列表中的数据
                        IListView listView = (IListView) this.getView();
                        // The view is cast to IListView to call refresh. This happens inside the
                        // loop, once per deleted row.
                        listView.refresh();
                    }
                }

            }
        }
    }

    /**
     * 获取同步账单中心数据，选择条件界面
     */
    private void dealOpenGetBillDataMethod() {

        //构建弹窗界面标题名称
        String tipMsg = ResManager.loadKDString("同步账单中心数据","SimIsomerismBillData_3","imc-sim-webapi",new Object[0]);
        ViewUtil.openDialog(this,
                tipMsg,
                null,
                "sim_get_bill_data",
                "openGetBillData");
    }

    /**
     * 处理页面的关闭回调事件
     * @param closedCallBackEvent 页面的关闭回调事件参数对象
     */
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        //刷新列表
        IListView listView = (IListView) this.getView();
        //获取当前返回消息
        String actionId = closedCallBackEvent.getActionId();
        // A dialog closed with the action id openGetBillData refreshes the list directly and logs
        // the localized message. Other action ids except creategiftreceipt are ignored.
        if ("openGetBillData".equals(actionId)){
            listView.refresh();

            String msg = ResManager.loadKDString("自动刷新成功！","SimIsomerismBillData_4","imc-sim-webapi",new Object[0]);
            logger.info(msg);
        }else if ("creategiftreceipt".equals(actionId)){
            //刷新列表中的数据
            getView().invokeOperation("refresh");
        }
    }

    /**
     * 列表界面超链接点击事件
     * @param args  超链接点击事件参数
     */
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Cancelling the click stops the platform's default link handling, so only the invoice
        // lookup below runs.
        if ("invoiceno".equals(args.getFieldName())){
            //cancel属性为true,不走系统默认流程
            args.setCancel(true);
            // The current row supplies both the bill record id and the entry id of the clicked
            // invoice line.
            BillList billList = this.getView().getControl("billlistap");
            //获取当前单据体行数的数据ID
            ListSelectedRow row = billList.getCurrentSelectedRowInfo();
            //获取当前异构数据记录ID
            Object pkId = row.getPrimaryKeyValue();
            // Both null and an empty-string key count as "no record" and lead to the error in the
            // outer else.
            if (pkId != null && !"".equals(pkId)){
                //id是上面代码得到id值
                DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(pkId, "sim_isomerism_bill_data");
                // The bill record is loaded again to reach its invoice entry collection. If it is
                // missing, the user gets an error.
                if (dynamicObject == null){
                    String tipMsg = ResManager.loadKDString("当前账单中心的数据不存在！","SimIsomerismBillData_5","imc-sim-webapi",new Object[0]);
                    throw new KDBizException(tipMsg);
                }

                //获取系统当前单据体的数据ID
                Object entryPkId = row.getEntryPrimaryKeyValue();
                // Without an entry id there is no invoice line to match, so the same "invoice
                // missing" error is raised.
                if (entryPkId != null && !"".equals(entryPkId)){
                    DynamicObjectCollection invoiceCollection = dynamicObject.getDynamicObjectCollection("invoice");
                    for (DynamicObject invoiceItemObject : invoiceCollection){
                        Long invoiceItemId = invoiceItemObject.getLong("id");
                        // The entry id object is compared with a Long through equals, so it
                        // matches only when it is a Long of the same value. If no line matches,
                        // the loop ends and nothing is opened.
                        if (entryPkId.equals(invoiceItemId)){
                            //获取当前发票号码
                            String invoiceNo = invoiceItemObject.getString("invoiceno");

                            // The invoice is found only by its number in sim_vatinvoice. Its id,
                            // not its number, is then passed to the display form.
                            QFilter qFilter = new QFilter("invoiceno", "=", invoiceNo);
                            DynamicObject invoiceObject = BusinessDataServiceHelper.loadSingle("sim_vatinvoice", new QFilter[]{qFilter});
                            if (invoiceObject == null){
                                String tipMsg = ResManager.loadKDString("当前发票数据不存在！","SimIsomerismBillData_6","imc-sim-webapi",new Object[0]);
                                throw new KDBizException(tipMsg);
                            }
                            //发票数据ID
                            long invoiceId = invoiceObject.getLong("id");
                            //打开发票展示界面
                            Map<String, Object> map = Maps.newHashMapWithExpectedSize(1);
                            map.put("id",invoiceId);
                            // This opens sim_invoice_show with the invoice id under the key "id".
                            // No close-callback action id is given, so closing it triggers nothing
                            // here.
                            ViewUtil.openDialog(this,
                                    map,
                                    "sim_invoice_show",
                                    null
                            );
                            // Returns after the first matching invoice line, so at most one
                            // invoice dialog opens per click.
                            return;
                        }
                    }
                }else {
                    String tipMsg = ResManager.loadKDString("当前发票数据不存在！","SimIsomerismBillData_6","imc-sim-webapi",new Object[0]);
                    throw new KDBizException(tipMsg);
                }
            }else {
                // Reached when the row's primary key is null or empty.
                String tipMsg = ResManager.loadKDString("当前账单中心的数据不存在！","SimIsomerismBillData_5","imc-sim-webapi",new Object[0]);
                throw new KDBizException(tipMsg);
            }
        }else if ("giftstatus".equals(args.getFieldName())){
            // The default handling is cancelled here as well. The gift receipt is looked up by
            // billcenterid, the field the creategiftreceipt flow fills from the billcenterId
            // parameter.
            args.setCancel(true);
            BillList billList = this.getView().getControl("billlistap");
            //获取当前单据体行数的数据ID
            ListSelectedRow row = billList.getCurrentSelectedRowInfo();
            //获取当前异构数据记录ID
            Object pkId = row.getPrimaryKeyValue();
            //根据账单中心ID获取唯一一条记录
            DynamicObject giftReceipt = QueryServiceHelper.queryOne("sim_gift_receipt", "id",
                    new QFilter("billcenterid", "=", pkId).toArray());
            // If no receipt exists for this bill, the click does nothing visible, since the
            // default handling was already cancelled.
            if (giftReceipt != null){
                //获取小票Id
                long giftReceiptId = giftReceipt.getLong("id");
                //打开小票码管理界面
                BillShowParameter listParam = new BillShowParameter();
                // VIEW mode, together with the receipt's primary key, opens the existing receipt
                // read-only. The page id built from the receipt id lets different receipts open in
                // separate tabs.
                listParam.setStatus(OperationStatus.VIEW);
                listParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                listParam.setFormId("sim_gift_receipt");
                //设置页面标识，方便同一个动态表单被同时打开多次(不设置，默认是同一个)，但界面不断被刷新
                listParam.setPageId(getView().getPageId() + giftReceiptId);
                //表单标识，设置后即根据ID的值进行查看单据
                listParam.setPkId(giftReceiptId);
                //打开新界面
                getView().showForm(listParam);
            }
        }
    }
}
