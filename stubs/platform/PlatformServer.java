// Stand-in for the platform server (index.php, which can't be had here): a small HTTP server on
// 127.0.0.1 that answers the four actions the app sends from what it is sent and what it was
// started with: the banned accounts and their reasons, the H5 pay page (or null) and the
// review-prompt strings (or null).
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformServer {
    private final Map<String, String> banned;
    private final String h5Page;
    private final String feedbackStr;
    private final String storeStr;
    private final Map<String, String> uids = new ConcurrentHashMap<>();
    /** token to session id of each sign-in */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private HttpServer server;
    private int orders;

    public PlatformServer(Map<String, String> banned, String h5Page, String feedbackStr, String storeStr) {
        this.banned = banned;
        this.h5Page = h5Page;
        this.feedbackStr = feedbackStr;
        this.storeStr = storeStr;
    }

    /** Starts on a free port and gives the address of index.php. */
    public String start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/index.php", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/index.php";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(read(exchange.getRequestBody())));
        JSONObject answer;
        try {
            answer = answer(params);
        } catch (Exception e) {
            answer = new JSONObject(Map.of("status", "false"));
        }
        byte[] body = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(Map<String, String> params) throws Exception {
        JSONObject answer = new JSONObject().put("status", "false");
        switch (String.valueOf(params.get("action"))) {
            case "user.login_by_third_token":
                JSONObject validate = new JSONObject(params.get("validate_info"));
                String account = validate.optString("uid");
                if (account.isEmpty() || validate.optString("state").isEmpty()) {
                    return answer;
                }
                if (banned.containsKey(account)) {
                    return answer.put("errorno", "3").put("errortext", banned.get(account));
                }
                String token = UUID.randomUUID().toString();
                String sid = UUID.randomUUID().toString();
                sessions.put(token, sid);
                uids.putIfAbsent(account, String.valueOf(10000 + uids.size() + 1));
                return answer.put("status", "true").put("token", token).put("uid", uids.get(account))
                        .put("sid", sid).put("nickname", account);
            case "game.info":
                if (!sessions.containsKey(String.valueOf(params.get("token")))) {
                    return answer;
                }
                return answer.put("status", "true").put("down_url",
                        "https://game.platform.example/index.html?accessToken=" + params.get("token"));
            case "order.create":
                answer.put("order_id", "0");
                String session = sessions.get(String.valueOf(params.get("token")));
                if (session == null || !session.equals(params.get("sid"))
                        || !(Double.parseDouble(params.get("coins")) > 0)) {
                    return answer;
                }
                String orderId = String.valueOf(++orders);
                if (h5Page != null) {
                    return answer.put("message", h5Page + "?order_id=" + orderId);
                }
                return answer.put("status", "true").put("order_id", orderId).put("sdk_params", new JSONObject()
                        .put("je", params.get("coins")).put("mark", orderId).put("productName", params.get("item_name")));
            case "game.local_config":
                if (feedbackStr == null && storeStr == null) {
                    return answer;
                }
                JSONObject config = new JSONObject().put("feedbackStr", feedbackStr == null ? "" : feedbackStr)
                        .put("storeStr", storeStr == null ? "" : storeStr);
                return answer.put("status", "true").put("local_config", config.toString());
            default:
                return answer;
        }
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        return bytes.toString("UTF-8");
    }

    private static Map<String, String> parse(String query) throws java.io.IOException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
