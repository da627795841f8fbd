/*
 * Sends JSON POST requests with the JDK HttpClient and returns the body as a string, turning every
 * failure into a MsgException. One shared client with a 10-second connect timeout serves all
 * calls, and each request also has a 30-second overall timeout.
 */
package kd.imc.bdm.common.util;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import kd.bos.dataentity.resource.ResManager;
import kd.imc.bdm.common.message.exception.MsgException;

/**
 * 对外系统的 HTTP 调用
 */
public class HttpUtil {

    /**
     * Shared by all calls and threads; JDK HttpClient instances are immutable and thread-safe.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    /**
     * POST 一段 JSON，返回应答内容
     * @param headers 请求头，名、值交替
     * @throws MsgException 连接失败或应答不是 200
     */
    public static String postJson(String url, String json, String... headers) {
        try {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30))
                    .header("Content-Type", "application/json;charset=UTF-8")
                    .POST(HttpRequest.BodyPublishers.ofString(json, StandardCharsets.UTF_8));
            // Headers come as name/value pairs; an odd trailing name has no value and is dropped.
            // For example, ("taxNo", "x", "y") sends only taxNo: x.
            for (int i = 0; i + 1 < headers.length; i += 2) {
                request.header(headers[i], headers[i + 1]);
            }
            HttpResponse<String> response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            // Only exactly 200 counts as success; 201 or 204 also raise MsgException.
            if (response.statusCode() != 200) {
                throw new MsgException(String.format(ResManager.loadKDString("请求%s失败，状态码%d", "HttpUtil_0", "imc-sim-webapi"), url, response.statusCode()));
            }
            return response.body();
        } catch (IOException | IllegalArgumentException e) {
            throw new MsgException(String.format(ResManager.loadKDString("请求%s失败：%s", "HttpUtil_1", "imc-sim-webapi"), url, e.getMessage()));
        } catch (InterruptedException e) {
            // Restores the interrupt flag before converting the exception, so the caller's thread
            // still sees the interruption.
            Thread.currentThread().interrupt();
            throw new MsgException(String.format(ResManager.loadKDString("请求%s被中断", "HttpUtil_2", "imc-sim-webapi"), url));
        }
    }
}
