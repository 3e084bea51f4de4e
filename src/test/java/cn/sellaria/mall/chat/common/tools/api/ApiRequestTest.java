/*
 * Replaces AppTestBase's Backend for these tests with a local HttpServer on a free port that
 * answers every path with the current reply field and records the last path and body. JUnit runs
 * the base class's @Before first, so startServer's stubs.http.base wins over startBackend's, and
 * stopServer runs before the base clears the property. send issues a fixed phone login through
 * ApiRequest and drains the main looper until the callback fires. Each test sets reply, calls
 * send, then checks the recorded request, the parsed response or LoginCache.
 */
package cn.sellaria.mall.chat.common.tools.api;

import cn.sellaria.mall.chat.AppTestBase;
import cn.sellaria.mall.chat.bean.entity.Login;
import cn.sellaria.mall.chat.bean.request.LoginRequest;
import cn.sellaria.mall.chat.bean.response.LoginResponse;
import cn.sellaria.mall.chat.common.core.CoreApplication;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What a JSON request sends (the request's fields, through BeanUtils.toMap) and how its reply comes back (the
 * envelope, its error paths and the login store), through ApiRequest as the app sends its requests. A small
 * server answers each test's fixed reply and records what it gets.
 */
public class ApiRequestTest extends AppTestBase {

    private HttpServer server;
    /**
     * Set by each test before send; the handler returns it with status 200 for any path.
     */
    private String reply;
    /**
     * path and body hold only the latest request, overwritten by each send.
     */
    private String path;
    private String body;
    /**
     * Kept so tests can compare the sent timestamp with the one held by the request object.
     */
    private LoginRequest request;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Runs on the server's own thread; send returns only after the callback, by which
                // time the request has been handled and recorded.
                path = exchange.getRequestURI().getPath();
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream read = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    read.write(buffer, 0, n);
                }
                body = read.toString("UTF-8");
                byte[] out = reply.getBytes("UTF-8");
                // The content length is the encoded byte count, not the character count, since
                // replies carry Chinese text.
                exchange.sendResponseHeaders(200, out.length);
                OutputStream stream = exchange.getResponseBody();
                stream.write(out);
                stream.close();
            }
        });
        server.start();
        System.setProperty("stubs.http.base", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Sends a phone login as LoginActivity does, and waits for what the callback gets. */
    private LoginResponse send() {
        request = new LoginRequest();
        request.setType("loginWithMobile");
        request.setPhone("13900000001");
        request.setPassword("e14fcd72fc01736928c70c08a0328de5");
        // One-element array so the anonymous callback can hand its response back to this method.
        final LoginResponse[] got = new LoginResponse[1];
        new ApiRequest<LoginResponse>().query(request, LoginResponse.class, new ResponseCallback<LoginResponse>() {
            @Override
            public void onResponse(LoginResponse response) {
                got[0] = response;
            }
        });
        // The callback is delivered on the main looper, which waitUntil drains while polling.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[0] != null;
            }
        });
        return got[0];
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // %032x left-pads with zeros because BigInteger drops leading zero bytes: a digest
        // starting with 0x0a still gives 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void requestCarriesTheCommonFieldsTheSignAndTheLoggedInUser() throws Exception {
        reply = "{\"code\":\"S0000\",\"msg\":\"ok\",\"data\":{}}";
        LoginCache.saveToken("tk7");
        LoginCache.saveUid("7");
        send();
        assertEquals("/api/mobile/interface.do", path);
        JsonObject sent = new Gson().fromJson(body, JsonObject.class);
        // The exact key set shows that fields left null on LoginRequest are omitted and that
        // serverUrl is not serialized.
        assertEquals("no serverUrl, no null fields", new HashSet<String>(Arrays.asList("namespace", "type", "source",
                "timestamp", "version", "sign", "token", "uid", "phone", "password")), sent.keySet());
        assertEquals("hd", sent.get("namespace").getAsString());
        assertEquals("loginWithMobile", sent.get("type").getAsString());
        assertEquals("android", sent.get("source").getAsString());
        // ApiRequest stamps the request object itself, so the timestamp can be read back after the
        // call.
        assertEquals(request.getTimestamp(), sent.get("timestamp").getAsString());
        assertNotNull(CoreApplication.clientVersion);
        assertEquals(CoreApplication.clientVersion, sent.get("version").getAsString());
        // The sign is the MD5 hex of the key constant followed by that timestamp.
        assertEquals(md5("YOUR_APP_SIGN_KEY" + request.getTimestamp()), sent.get("sign").getAsString());
        assertEquals("tk7", sent.get("token").getAsString());
        assertEquals("7", sent.get("uid").getAsString());
        assertEquals("13900000001", sent.get("phone").getAsString());
        assertEquals("e14fcd72fc01736928c70c08a0328de5", sent.get("password").getAsString());

        // After clearLogin the same request carries neither token nor uid, not even as empty
        // values.
        LoginCache.clearLogin();
        send();
        sent = new Gson().fromJson(body, JsonObject.class);
        assertFalse(sent.has("token") || sent.has("uid"));
    }

    @Test
    public void replyEnvelopeSuccessEmptyDataAndUnparsable() {
        reply = "{\"code\":\"S0000\",\"msg\":\"登录成功\",\"data\":{\"id\":\"7\",\"token\":\"tk7\",\"nickname\":\"阿明\"}}";
        LoginResponse response = send();
        assertTrue(LoginResponse.isSuccess(response));
        assertEquals("登录成功", response.getMsg());
        assertEquals("7", response.getData().getId());
        assertEquals("tk7", response.getData().getToken());
        assertEquals("阿明", response.getData().getNickname());

        // an object reply whose data is an empty list keeps the server's own code and message
        reply = "{\"code\":\"E0010\",\"msg\":\"暂无数据\",\"data\":[]}";
        response = send();
        assertEquals("E0010", response.getCode());
        assertEquals("暂无数据", response.getMsg());

        // A non-JSON body still reaches the callback, as a response with code -2.
        reply = "<html><body>502 Bad Gateway</body></html>";
        response = send();
        assertFalse(LoginResponse.isSuccess(response));
        assertEquals("-2", response.getCode());
        assertEquals("数据解析异常", response.getMsg());
    }

    @Test
    public void loginStoreKeptOnOtherFailuresAndClearedOnE0027() {
        Login login = new Login();
        login.setId("7");
        login.setNickname("阿明");
        LoginCache.saveToken("tk7");
        LoginCache.saveUid("7");
        LoginCache.saveLogin(login);
        assertEquals("tk7", LoginCache.getToken());
        assertEquals("7", LoginCache.getUid());
        assertEquals("阿明", LoginCache.getLogin().getNickname());
        assertTrue(LoginCache.isLoggedIn());

        // A failure other than E0027 leaves the stored token, uid and Login untouched.
        reply = "{\"code\":\"E0001\",\"msg\":\"参数错误\"}";
        assertFalse(LoginResponse.isSuccess(send()));
        assertEquals("tk7", LoginCache.getToken());
        assertEquals("7", LoginCache.getUid());
        assertNotNull(LoginCache.getLogin());

        // E0027 clears all three stores and still passes the server's message to the callback.
        reply = "{\"code\":\"E0027\",\"msg\":\"登录已失效\"}";
        assertEquals("登录已失效", send().getMsg());
        assertNull(LoginCache.getToken());
        assertNull(LoginCache.getUid());
        assertNull(LoginCache.getLogin());
        assertFalse(LoginCache.isLoggedIn());
    }

    @Test
    public void unreachableServerStillAnswersTheCallback() {
        // With the server stopped the connection fails, yet the callback still gets a failed
        // response with a non-empty message.
        server.stop(0);
        LoginResponse response = send();
        assertFalse(LoginResponse.isSuccess(response));
        assertTrue(response.getMsg() != null && response.getMsg().length() > 0);
    }
}
