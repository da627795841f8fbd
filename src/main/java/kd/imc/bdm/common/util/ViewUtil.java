/*
 * Opens a dynamic form as a modal dialog from a form plugin, optionally with custom parameters and
 * with a close callback routed back to that plugin.
 */
package kd.imc.bdm.common.util;

import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 界面工具
 */
public class ViewUtil {

    /**
     * 以模态窗口打开动态表单
     * @param plugin 当前插件
     * @param caption 标题，为空时用表单自己的标题
     * @param customParams 自定义参数，可为空
     * @param formId 表单标识
     * @param actionId 关闭回调标识，为空时关闭不回调
     */
    public static void openDialog(AbstractFormPlugin plugin, String caption, Map<String, Object> customParams, String formId, String actionId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        parameter.setCaption(caption);
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        // Null params leave the parameter's defaults untouched instead of setting null.
        if (customParams != null) {
            parameter.setCustomParams(customParams);
        }
        // Only a non-null actionId registers a CloseCallBack, which sends the close event back to
        // this plugin under that ID; without one, closing the dialog triggers nothing.
        if (actionId != null) {
            parameter.setCloseCallBack(new CloseCallBack(plugin, actionId));
        }
        // Shown through the calling plugin's own view, so the dialog is a child of that form.
        plugin.getView().showForm(parameter);
    }

    /**
     * Shortcut without a caption; it delegates with a null caption.
     */
    public static void openDialog(AbstractFormPlugin plugin, Map<String, Object> customParams, String formId, String actionId) {
        openDialog(plugin, null, customParams, formId, actionId);
    }
}
