/*
 * Stand-in for two kinds of server that this program sends to and that can't be had here: the
 * remote e-tax service (its login check) and the front systems that take bill status callbacks.
 * Both listen on this machine (loopback, a free port) and answer from their own state: the
 * e-tax service from the taxpayers it was given, a front system by keeping each callback it takes.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import org.apache.commons.lang3.StringUtils;

public class RemoteStandIns implements AutoCloseable {

    /** Taxpayer number to {companyName, loginType, authed, loggedAccount, accounts: {account: accountType}}. */
    private final JSONObject taxpayers;
    private final List<JSONObject> callbacks = new ArrayList<>();
    private final HttpServer etax;
    private final HttpServer front;

    public RemoteStandIns(JSONObject taxpayers) throws IOException {
        this.taxpayers = taxpayers == null ? new JSONObject() : taxpayers;
        etax = start("/", this::loginCheck);
        front = start("/", this::callback);
    }

    public String etaxUrl() {
        return "http://127.0.0.1:" + etax.getAddress().getPort();
    }

    public String frontUrl() {
        return "http://127.0.0.1:" + front.getAddress().getPort();
    }

    /** The callbacks the front system took, in order. */
    public synchronized List<JSONObject> getCallbacks() {
        return new ArrayList<>(callbacks);
    }

    @Override
    public void close() {
        etax.stop(0);
        front.stop(0);
    }

    private JSONObject loginCheck(HttpExchange exchange, JSONObject body) {
        if (!"/api/alle/login/check".equals(exchange.getRequestURI().getPath())) {
            return null;
        }
        String taxNo = exchange.getRequestHeaders().getFirst("taxNo");
        JSONObject taxpayer = taxpayers.getJSONObject(taxNo);
        if (taxpayer == null) {
            return answer(false, "税号" + taxNo + "未在电子税局登记", null);
        }
        JSONObject accounts = taxpayer.containsKey("accounts") ? taxpayer.getJSONObject("accounts") : new JSONObject();
        String account = StringUtils.defaultIfBlank(body.getString("account"), taxpayer.getString("loggedAccount"));
        if (account != null && !accounts.containsKey(account)) {
            return answer(false, "账号" + account + "不是税号" + taxNo + "的办税人员", null);
        }
        boolean needAuth = body.getBooleanValue("checkAuth") && !taxpayer.getBooleanValue("authed");
        JSONObject data = new JSONObject();
        data.put("loginType", taxpayer.getInteger("loginType"));
        data.put("needAuth", needAuth);
        data.put("loginWebUrl", needAuth ? etaxUrl() + "/auth?taxNo=" + taxNo : "");
        data.put("etaxAccountType", account == null ? -1 : accounts.getInteger(account));
        data.put("companyName", taxpayer.getString("companyName"));
        data.put("taxNo", taxNo);
        return answer(true, null, data);
    }

    private synchronized JSONObject callback(HttpExchange exchange, JSONObject body) {
        if (StringUtils.isBlank(body.getString("billNo"))) {
            return answer(false, "回调缺少订单号", null);
        }
        callbacks.add(body);
        return answer(true, "第" + callbacks.size() + "条回调已接收", null);
    }

    private static JSONObject answer(boolean success, String description, Object data) {
        JSONObject answer = new JSONObject();
        answer.put("success", success);
        answer.put("description", description);
        answer.put("data", data);
        return answer;
    }

    /** Serves JSON posts; an answer of null is a 404. */
    private static HttpServer start(String path, BiFunction<HttpExchange, JSONObject, JSONObject> handler) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject reply = handler.apply(exchange, StringUtils.isBlank(request) ? new JSONObject() : JSON.parseObject(request));
            byte[] bytes = reply == null ? new byte[0] : reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }
}
