/*
 * Stand-in for the business platform (kd.bos), not the real one: a list view of one entity with
 * its plug-in, with no client. It records what the plug-in asks of it (tips, shown forms,
 * refreshes) in events, and does the host's part of the list: packaging a page, running an
 * operation between its before and after events, closing a shown form and following a link click.
 */
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.BeforePackageDataEvent;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class ListView implements IListView {

    private final String entityName;
    private final AbstractListPlugin plugin;
    private final BillList billList = new BillList();
    private final List<String> events = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();

    public ListView(String entityName, AbstractListPlugin plugin) {
        this.entityName = entityName;
        this.plugin = plugin;
        plugin.setView(this);
    }

    public List<String> getEvents() {
        return events;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    @Override
    public void showTipNotification(String message) {
        events.add("tip: " + message);
    }

    @Override
    public void showSuccessNotification(String message) {
        events.add("success: " + message);
    }

    @Override
    public void invokeOperation(String operateKey) {
        if ("refresh".equals(operateKey)) {
            refresh();
        } else {
            doOperation(operateKey);
        }
    }

    @Override
    public String getPageId() {
        return "root" + entityName;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
        events.add("showForm: " + parameter);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return "billlistap".equals(key) ? (T) billList : null;
    }

    @Override
    public void refresh() {
        events.add("refresh");
    }

    /** Packages one page of the given records and hands back what the plug-in made of it. */
    public DynamicObjectCollection packageData(Object... pks) {
        DynamicObjectCollection page = new DynamicObjectCollection(MemoryStore.type(entityName));
        page.addAll(List.of(BusinessDataServiceHelper.load(pks, MemoryStore.type(entityName))));
        BeforePackageDataEvent event = new BeforePackageDataEvent(page);
        plugin.beforePackageData(event);
        return event.getPageData();
    }

    /** Runs the operation on the selected rows, the first one focused. */
    public Donothing doOperation(String operateKey, Object... pks) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (Object pk : pks) {
            rows.add(new ListSelectedRow(pk));
        }
        Donothing operate = new Donothing(operateKey, rows);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        plugin.beforeDoOperation(before);
        if (before.isCancel()) {
            events.add("cancelled: " + operateKey);
            return operate;
        }
        DynamicObject[] objs = BusinessDataServiceHelper.load(pks, MemoryStore.type(entityName));
        OperationResult result = OperationServiceHelper.executeOperate(operateKey, entityName, objs, operate.getOption());
        if (objs.length < pks.length) {
            result.getAllErrorOrValidateInfo().add(() -> "数据不存在或已被删除");
        }
        plugin.afterDoOperation(new AfterDoOperationEventArgs(operate, operateKey, result));
        return operate;
    }

    /** Closes a shown form, telling its close callback. */
    public void closeForm(FormShowParameter parameter) {
        if (parameter.getCloseCallBack() != null) {
            parameter.getCloseCallBack().getPlugin().closedCallBack(new ClosedCallBackEvent(parameter.getCloseCallBack().getActionId()));
        }
    }

    /** A click on a link field of the given row. */
    public void clickLink(String fieldName, Object pk, Object entryPk) {
        ListSelectedRow row = new ListSelectedRow(pk);
        row.setEntryPrimaryKeyValue(entryPk);
        billList.setCurrentSelectedRowInfo(row);
        plugin.billListHyperLinkClick(new HyperLinkClickArgs(fieldName));
    }
}
