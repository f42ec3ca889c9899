// Stand-in for WeChat's web API (/sns/oauth2/access_token, /sns/userinfo) on loopback; gzips its
// replies for clients that accept gzip.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WxApiServer {
    private HttpServer server;
    /** code -> user, each code taken once */
    private final Map<String, JSONObject> codes = new HashMap<>();
    /** access_token -> user */
    private final Map<String, JSONObject> tokens = new HashMap<>();

    /** Starts serving, on any free port for 0; the users and codes outlast a stop. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sns/oauth2/access_token", exchange -> handle(exchange, true));
        server.createContext("/sns/userinfo", exchange -> handle(exchange, false));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String host() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** Signs a user in and returns the code that WeChat hands the app for them. */
    public synchronized String issueCode(String nickname, String headimgurl, int sex) throws JSONException {
        JSONObject user = new JSONObject().put("openid", "o" + UUID.randomUUID().toString().replace("-", ""))
                .put("nickname", nickname).put("headimgurl", headimgurl).put("sex", sex);
        String code = UUID.randomUUID().toString();
        codes.put(code, user);
        return code;
    }

    private void handle(HttpExchange exchange, boolean accessToken) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        String reply;
        try {
            reply = accessToken ? accessToken(query) : userInfo(query);
        } catch (JSONException e) {
            reply = "{\"errcode\":-1,\"errmsg\":\"system error\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        if (String.valueOf(exchange.getRequestHeaders().getFirst("Accept-Encoding")).contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(bytes);
            }
            bytes = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * WeChat rejects a request whose appid or secret is wrong, but this stub checks only code and
     * grant_type. It reports expires_in as 7200, yet its tokens never expire, and it does not
     * store the refresh_token it returns.
     */
    private synchronized String accessToken(Map<String, String> query) throws JSONException {
        JSONObject user = codes.remove(query.get("code"));
        if (user == null || !"authorization_code".equals(query.get("grant_type"))) {
            return "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return new JSONObject().put("access_token", token).put("expires_in", 7200)
                .put("refresh_token", UUID.randomUUID().toString()).put("openid", user.getString("openid"))
                .put("scope", "snsapi_userinfo").toString();
    }

    private synchronized String userInfo(Map<String, String> query) {
        JSONObject user = tokens.get(query.get("access_token"));
        if (user == null || !user.optString("openid").equals(query.get("openid"))) {
            return "{\"errcode\":40001,\"errmsg\":\"invalid credential, access_token is invalid\"}";
        }
        // This stub replies with only openid, nickname, headimgurl and sex, while WeChat's
        // userinfo also carries fields such as province, city, country and privilege.
        return user.toString();
    }
}
