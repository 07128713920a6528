/*
 * Stand-in for Vivo's order server (https://pay.vivo.com.cn/vivoPay/getVivoOrderNum), served by HttpsStandIn.
 * It checks an order request's MD5 signature (SignUtil over the other fields, less signMethod, with the app
 * key it was started with) and answers a new Vivo order number with the Vivo signature for the SDK's pay;
 * a request with missing fields or a bad signature gets an error JSON without an order.
 */
package stubs.servers;

import com.branozo.onesdk.utils.SignUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class VivoOrderServer {
    private static final String[] REQUIRED = {"version", "storeId", "appId", "storeOrder", "notifyUrl", "orderTime",
            "orderAmount", "orderTitle", "orderDesc", "signature", "signMethod"};

    /** The fields of the last order request, for tests that check what the app sent. */
    public static volatile Map<String, String> lastRequest = Collections.emptyMap();

    private VivoOrderServer() {
    }

    public static void start(final String appKey) throws Exception {
        HttpsStandIn.context("/vivoPay/getVivoOrderNum", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> fields = new HashMap<String, String>();
                for (String pair : HttpsStandIn.request(exchange).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
                lastRequest = Collections.unmodifiableMap(new HashMap<String, String>(fields));
                HttpsStandIn.reply(exchange, answer(fields, appKey));
            }
        });
    }

    private static String answer(Map<String, String> fields, String appKey) {
        try {
            JSONObject reply = new JSONObject();
            for (String name : REQUIRED) {
                if (!fields.containsKey(name)) {
                    return reply.put("respCode", "400").put("respMsg", "missing " + name).toString();
                }
            }
            String signature = fields.remove("signature");
            String signMethod = fields.remove("signMethod");
            if (!"MD5".equals(signMethod) || !SignUtil.getMD5Sign(fields, appKey).equals(signature)) {
                return reply.put("respCode", "403").put("respMsg", "signature error").toString();
            }
            String vivoOrder = UUID.randomUUID().toString().replace("-", "");
            Map<String, String> order = new HashMap<String, String>();
            order.put("appId", fields.get("appId"));
            order.put("storeOrder", fields.get("storeOrder"));
            order.put("orderAmount", fields.get("orderAmount"));
            order.put("vivoOrder", vivoOrder);
            reply.put("respCode", "200").put("respMsg", "success").put("vivoOrder", vivoOrder)
                    .put("orderAmount", fields.get("orderAmount"))
                    .put("vivoSignature", SignUtil.getMD5Sign(order, appKey));
            return reply.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
