/*
 * The start of the example: does the host platform's part for the bill-centre list plug-ins and the
 * open API services, runs one job on the records of a data file and prints what came back.
 *
 *   <data.json> package log <pk...>                   packages a page of the log list
 *   <data.json> op <log|bill> <operateKey> <pk...>     runs an operation on the selected rows, the first focused
 *   <data.json> close <log|bill> <operateKey> <pk...>  the same, then closes each form the operation opened
 *   <data.json> link bill <field> <pk> [entryPk]       clicks a link field of a row
 *   <data.json> api <service> <json | @file>           calls an open API service
 *
 * The data file is {"records": {entity: [record, ...]}, "etax": {taxNo: {...}}}. The e-tax service
 * and front-system stand-ins are started on this machine; ${etax} and ${front} in the data file
 * stand for their addresses, so the settings there point at them.
 */
package kd.imc.sim;

import com.alibaba.fastjson.JSON;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.operate.Donothing;
import kd.bos.exception.KDBizException;
import kd.bos.mq.MQFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.MemoryStore;
import kd.imc.sim.billcenter.BillCenterInvoiceCommonService;
import kd.imc.sim.billcenter.BillCenterInvoiceLogService;
import kd.imc.sim.common.vo.openapi.RequestVo;
import kd.imc.sim.formplugin.billcenter.SimBillLogListPlugin;
import kd.imc.sim.formplugin.billcenter.SimIsomerismBillDataListPlugin;
import kd.imc.sim.formplugin.openapi.service.OpenApiService;
import kd.imc.sim.formplugin.openapi.service.impl.BillReIssueCreateServiceImpl;
import kd.imc.sim.formplugin.openapi.service.impl.BillReverseCreateServiceImpl;
import kd.imc.sim.formplugin.openapi.service.impl.alle.AllEInvoiceQueryServiceImpl;
import kd.imc.sim.formplugin.openapi.service.impl.alle.AllELoginCheckServiceImpl;
import kd.imc.sim.formplugin.openapi.service.impl.bill.BillCreateServiceImpl;
import standin.RemoteStandIns;

public class Start {

    /** The open API services by name, as the platform registers them. */
    private static final Map<String, OpenApiService> SERVICES = Map.of(
            "AllEInvoiceQueryServiceImpl", new AllEInvoiceQueryServiceImpl(),
            "AllELoginCheckServiceImpl", new AllELoginCheckServiceImpl(),
            "BillCreateServiceImpl", new BillCreateServiceImpl(),
            "BillReverseCreateServiceImpl", new BillReverseCreateServiceImpl(),
            "BillReIssueCreateServiceImpl", new BillReIssueCreateServiceImpl());

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.out.println("usage: <data.json> package|op|close|link|api ... (see Start.java); services: " + SERVICES.keySet());
            System.exit(2);
        }
        String text = Files.readString(Path.of(args[0]));
        try (RemoteStandIns remote = new RemoteStandIns(JSON.parseObject(text).getJSONObject("etax"))) {
            text = text.replace("${etax}", remote.etaxUrl()).replace("${front}", remote.frontUrl());
            MemoryStore.load(JSON.parseObject(text).getJSONObject("records"));
            Map<String, String> before = snapshot();
            try {
                run(Arrays.copyOfRange(args, 1, args.length));
            } catch (KDBizException e) {
                System.out.println("refused: " + e.getMessage());
            }
            Map<String, String> after = snapshot();
            after.forEach((key, row) -> {
                if (!row.equals(before.get(key))) {
                    System.out.println((before.containsKey(key) ? "changed: " : "added: ") + key + " " + row);
                }
            });
            before.keySet().stream().filter(key -> !after.containsKey(key)).forEach(key -> System.out.println("deleted: " + key));
            MQFactory.get().queues().forEach((queue, messages) -> System.out.println("queued to " + queue + ": " + messages));
            remote.getCallbacks().forEach(callback -> System.out.println("front system took: " + callback));
        }
    }

    private static void run(String[] job) throws Exception {
        if ("api".equals(job[0])) {
            OpenApiService service = SERVICES.get(job[1]);
            if (service == null) {
                throw new IllegalArgumentException("no service " + job[1] + "; services: " + SERVICES.keySet());
            }
            RequestVo request = new RequestVo();
            request.setData(job[2].startsWith("@") ? Files.readString(Path.of(job[2].substring(1))) : job[2]);
            System.out.println("result: " + JSON.toJSONString(service.processer(request)));
            return;
        }
        ListView view = "log".equals(job[1])
                ? new ListView(BillCenterInvoiceLogService.ENTITY, new SimBillLogListPlugin())
                : new ListView(BillCenterInvoiceCommonService.ENTITY, new SimIsomerismBillDataListPlugin());
        try {
            if ("package".equals(job[0])) {
                view.packageData(ids(job, 2)).forEach(row -> System.out.println("row: " + row));
            } else if ("link".equals(job[0])) {
                view.clickLink(job[2], Long.valueOf(job[3]), job.length > 4 ? Long.valueOf(job[4]) : null);
            } else {
                Donothing operate = view.doOperation(job[2], ids(job, 3));
                System.out.println("operation " + job[2] + " options: " + operate.getOption());
                if ("close".equals(job[0])) {
                    new ArrayList<>(view.getShownForms()).forEach(view::closeForm);
                }
            }
        } finally {
            view.getEvents().forEach(event -> System.out.println("view: " + event));
        }
    }

    private static Object[] ids(String[] job, int from) {
        return Arrays.stream(job, from, job.length).map(Long::valueOf).toArray();
    }

    private static Map<String, String> snapshot() {
        Map<String, String> rows = new LinkedHashMap<>();
        MemoryStore.tables().forEach((entity, table) -> table.forEach((id, row) -> rows.put(entity + " " + id, row.toString())));
        return rows;
    }
}
