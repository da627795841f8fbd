/*
 * Delivers a status callback to a front system. It looks up the callback URL by the payload's
 * systemCode, posts the whole payload as JSON and requires a success flag in the answer. Every
 * failure surfaces as a KDBizException whose message names the system code.
 */
package kd.imc.sim.billcenter.sys;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.util.HttpUtil;

/**
 * 与前端系统的数据交互
 */
public class ExternalSystemDataHandler {

    /**
     * 把状态回调推送到 systemCode 对应前端系统配置的回调地址
     * @throws KDBizException 前端系统未配置回调地址、无法连接或拒绝回调
     */
    public static void dealPushCallBackStatusToFrontSystem(JSONObject param) {
        String systemCode = param.getString("systemCode");
        DynamicObject system = QueryServiceHelper.queryOne("sim_bill_center_system", "callbackurl",
                new QFilter("number", "=", systemCode).toArray());
        // A missing system row and a blank URL are treated as the same failure, and no request is
        // sent.
        if (system == null || StringUtils.isBlank(system.getString("callbackurl"))) {
            throw new KDBizException(String.format(ResManager.loadKDString("前端系统%s未配置状态回调地址！", "ExternalSystemDataHandler_0", "imc-sim-webapi"), systemCode));
        }
        JSONObject answer;
        try {
            // The entire param object is the body, systemCode included.
            answer = JSON.parseObject(HttpUtil.postJson(system.getString("callbackurl"), param.toJSONString()));
        } catch (MsgException e) {
            throw new KDBizException(String.format(ResManager.loadKDString("推送前端系统%s状态回调失败：%s", "ExternalSystemDataHandler_1", "imc-sim-webapi"), systemCode, e.getErrorMsg()));
        }
        // A null parsed answer, or a success flag that is missing or false, counts as a refusal;
        // with no answer the reported description is empty.
        if (answer == null || !answer.getBooleanValue("success")) {
            throw new KDBizException(String.format(ResManager.loadKDString("前端系统%s拒绝状态回调：%s", "ExternalSystemDataHandler_2", "imc-sim-webapi"), systemCode, answer == null ? "" : answer.getString("description")));
        }
    }
}
