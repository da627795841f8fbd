/*
 * Gives each test a fresh state. Before each test, it reads the example file, starts the remote
 * servers from its etax section, puts their addresses into the ${etax} and ${front} placeholders,
 * loads the records into the in-memory store, and clears queued messages. After each test it
 * closes the servers. Helpers read and edit rows, call a service with raw JSON, and read the issue
 * queue.
 */
package kd.imc.sim;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.mq.MQFactory;
import kd.bos.servicehelper.MemoryStore;
import kd.imc.sim.common.vo.openapi.RequestVo;
import kd.imc.sim.formplugin.openapi.service.OpenApiService;
import standin.RemoteStandIns;

/** Loads example/data.json into the platform stand-in, with the e-tax and front stand-ins running. */
abstract class PlatformFixture {

    private RemoteStandIns remote;
    /** The e-tax stand-in's taxpayers, which a test may change. */
    JSONObject etax;

    @BeforeEach
    void loadExample() throws Exception {
        String text = Files.readString(Path.of("example/data.json"));
        etax = JSON.parseObject(text).getJSONObject("etax");
        remote = new RemoteStandIns(etax);
        // The addresses are replaced before the records are parsed, so config rows hold the
        // addresses of the running servers.
        text = text.replace("${etax}", remote.etaxUrl()).replace("${front}", remote.frontUrl());
        MemoryStore.load(JSON.parseObject(text).getJSONObject("records"));
        // Clearing the queues keeps messages from an earlier test out of queuedInvoices.
        MQFactory.get().queues().clear();
    }

    @AfterEach
    void stopRemote() {
        remote.close();
    }

    List<JSONObject> callbacks() {
        return remote.getCallbacks();
    }

    static DynamicObject row(String entity, long id) {
        return MemoryStore.get(entity, id);
    }

    /**
     * Changes one field and saves the row back, so the next service call reads the change.
     */
    static void set(String entity, long id, String field, Object value) {
        DynamicObject row = row(entity, id);
        row.set(field, value);
        MemoryStore.save(row);
    }

    static ApiResult call(OpenApiService service, String json) {
        RequestVo request = new RequestVo();
        request.setData(json);
        return service.processer(request);
    }

    /**
     * The invoice issue queue's messages, as a list that a test may clear.
     */
    static List<Object> queuedInvoices() {
        return MQFactory.get().messages("imc/imc_sim_issue_invoice");
    }
}
