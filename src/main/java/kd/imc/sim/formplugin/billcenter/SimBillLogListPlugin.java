/*
 * Shows bill-center log records in a list and lets the user re-send a status callback or open a
 * condition dialog. Before each page is packaged, every row's log record is reloaded, and its
 * stored request and callback strings are copied into the row's display fields. After an
 * operation, the operation key selects the action. push_callback_status checks the focused log
 * record, builds a small JSON object from it and hands it to ExternalSystemDataHandler.
 * push_bill_status opens the sim_push_status_condition dialog.
 */
package kd.imc.sim.formplugin.billcenter;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.operate.Donothing;
import kd.bos.exception.KDBizException;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.util.ViewUtil;
import kd.imc.sim.billcenter.BillCenterInvoiceLogService;
import kd.imc.sim.billcenter.sys.ExternalSystemDataHandler;

import org.apache.commons.lang3.StringUtils;

/**
 * 账单中心日志相关业务单据处理插件
 * 
 */
public class SimBillLogListPlugin extends AbstractListPlugin {

    private static Log logger = LogFactory.getLog(SimBillLogListPlugin.class);

    /**
     * 数据包列表界面事件
     * @param e  数据包事件
     */
    public void beforePackageData(BeforePackageDataEvent e) {

        //获取当前分页数据对象
        DynamicObjectCollection pageData = e.getPageData();
        for(DynamicObject data : pageData){
            // The full log record is reloaded by the row's primary key because the two tag fields
            // are read from that loaded record, not from the page row itself. This costs one
            // service call per row on the page.
            DynamicObject billLogObject = BillCenterInvoiceLogService.loadSingle(data.getPkValue());
            //注意：获取数据库表中的字段内容，此字段是字符串格式
            //请求参数
            String innerParamTag = billLogObject.getString("inner_param_tag");
            //回调内容
            String outterParamTag = billLogObject.getString("outter_param_tag");
            //分别向界面对应的字段赋值
            data.set("inner_param", innerParamTag);
            // The values are written into the same row objects that belong to pageData, and that
            // same collection is handed back by setPageData below.
            data.set("outter_param", outterParamTag);
        }

        //向单页面对象进行赋值
        e.setPageData(pageData);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // Base handling runs before the dispatch. Operation keys other than the two below do
        // nothing here.
        super.afterDoOperation(afterDoOperationEventArgs);

        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if("push_callback_status".equals(operateKey)){
            //推送前端系统状态回调
            dealPushCallBackStatusToFrontSystem(afterDoOperationEventArgs);
        }else if ("push_bill_status".equals(operateKey)){
            //打开账单数据获取设置条件界面
            dealOpenPushBillStatusMethod();
        }
    }

    /**
     * 打开账单数据获取设置条件界面
     */
    private void dealOpenPushBillStatusMethod() {
        // Neither custom parameters nor a close-callback action id are passed, so closing this
        // dialog triggers no follow-up in this class.
        ViewUtil.openDialog(this,
                ResManager.loadKDString("获取账单数据","SimBillLogListPlugin_0","imc-sim-webapi",new Object[0]),
                null,
                "sim_push_status_condition",
                null);
    }

    /**
     * 推送前端系统状态回调
     * @param afterDoOperationEventArgs 操作完成事件参数对象
     */
    private void dealPushCallBackStatusToFrontSystem(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // The source is cast to Donothing. The focused row, not the set of checked rows, decides
        // which single log record is pushed.
        Donothing donothing = (Donothing) afterDoOperationEventArgs.getSource();
        ListSelectedRow listSelectedRow = donothing.getListFocusRow();
        //获取日志记录ID
        Long pkId = (Long)listSelectedRow.getPrimaryKeyValue();

        DynamicObject dynamicObject = BillCenterInvoiceLogService.loadSingle(pkId);

        // A missing record falls through to the error in the else branch, so nothing is sent.
        if (dynamicObject != null){
            //获取请求-系统编码
            String systemCode = dynamicObject.getString("system_code");
            //获取请求- 请求参数
            String innerParam = dynamicObject.getString("inner_param_tag");
            //获取订单号
            String billNo = dynamicObject.getString("billno");
            String operateType = dynamicObject.getString("operate_type");
            // Records with operate_type "1" are rejected before the field checks. For example, a
            // record with operate_type "1" and all three fields filled still raises this error.
            if ("1".equals(operateType)){
                String errorMsg = ResManager.loadKDString("当前选择的记录不属于结果状态回传处理的数据！","SimBillLogListPlugin_3","imc-sim-webapi",new Object[0]);
                throw new KDBizException(errorMsg);
            }
            // StringUtils.isEmpty treats both null and "" as empty, so each of the three values
            // must hold at least one character.
            if (StringUtils.isEmpty(systemCode) || StringUtils.isEmpty(innerParam) || StringUtils.isEmpty(billNo)){
                throw new KDBizException(ResManager.loadKDString("当前选中的日志数据系统编码、订单号、请求参数为空！","SimBillLogListPlugin_1","imc-sim-webapi",new Object[0]));
            }

            //构建请求参数
            JSONObject jsonObject = new JSONObject();
            // The handler receives the stored request string under innerParam as-is, as a string
            // value, not parsed into nested JSON.
            jsonObject.put("systemCode",systemCode);
            jsonObject.put("innerParam",innerParam);
            jsonObject.put("billNo",billNo);

            // The serialized request is logged before sending, so the exact payload is recorded
            // even if the push then fails.
            logger.info("dealPushCallBackStatusToFrontSystem, 手工推送回调通知的请求参数:{}", SerializationUtils.toJsonString(jsonObject));

            //推送前端系统状态回调参数
            ExternalSystemDataHandler.dealPushCallBackStatusToFrontSystem(jsonObject);
        }else{
            throw new KDBizException(ResManager.loadKDString("当前选中的日志数据记录不存在！","SimBillLogListPlugin_2","imc-sim-webapi",new Object[0]));
        }
    }
}
