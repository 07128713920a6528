/*
 * Stand-in for Qihoo 360's user server (https://openapi.360.cn/user/me.json), served by HttpsStandIn. It knows
 * the users behind the access tokens that the 360 SDK stand-in (Matrix) issued at login and answers one's id,
 * name and avatar; an unknown or missing token gets an error JSON without a user.
 */
package stubs.servers;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;

public final class QihooUserServer {

    private QihooUserServer() {
    }

    public static void start() throws Exception {
        HttpsStandIn.context("/user/me.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String token = null;
                for (String pair : HttpsStandIn.request(exchange).split("&")) {
                    if (pair.startsWith("access_token=")) {
                        token = URLDecoder.decode(pair.substring("access_token=".length()), "UTF-8");
                    }
                }
                String userId = token == null ? null : Matrix.issuedTokens.get(token);
                JSONObject reply = new JSONObject();
                try {
                    if (userId == null) {
                        reply.put("error_code", "4010201").put("error", "invalid access token");
                    } else {
                        reply.put("id", userId).put("name", "360user_" + userId)
                                .put("avatar", "https://openapi.360.cn/avatar/" + userId + ".jpg");
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                HttpsStandIn.reply(exchange, reply.toString());
            }
        });
    }
}
