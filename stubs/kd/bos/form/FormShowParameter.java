/*
 * Stand-in for the business platform (kd.bos), not the real one: what a form is opened with.
 */
package kd.bos.form;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormShowParameter {

    private String formId;
    private String caption;
    private String pageId;
    private final OpenStyle openStyle = new OpenStyle();
    private final Map<String, Object> customParams = new LinkedHashMap<>();
    private CloseCallBack closeCallBack;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams.putAll(customParams);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    /** What is shown, for printing. */
    protected Map<String, Object> describe() {
        Map<String, Object> shown = new LinkedHashMap<>();
        shown.put("formId", formId);
        shown.put("caption", caption);
        shown.put("showType", openStyle.getShowType());
        shown.put("pageId", pageId);
        shown.put("customParams", customParams);
        shown.put("closeActionId", closeCallBack == null ? null : closeCallBack.getActionId());
        return shown;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(describe());
    }
}
