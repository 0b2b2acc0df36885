// PC stand-in: the env server the pad asks for the PC's address of a user name (GET /services/env?userName=).
package pcstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Answers {"code":"0","value":"<PcInfoBean JSON>"} when the name is the teacher's user name or phone, with this
 * stand-in's loopback address and TCP port; {"code":"1"} for any other name.
 */
final class LoginSide implements Side {
    @Override
    public void http(PcStandIn pc, HttpServer server) {
        server.createContext("/services/env", ex -> {
            PcStandIn.log("HTTP " + ex.getRequestMethod() + " " + ex.getRequestURI());
            String name = "";
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("userName=")) {
                    name = URLDecoder.decode(pair.substring("userName=".length()), StandardCharsets.UTF_8);
                }
            }
            JsonObject reply = new JsonObject();
            if (name.equals(pc.teacher("userName")) || name.equals(pc.teacher("phone"))) {
                JsonObject info = new JsonObject();
                JsonArray ips = new JsonArray();
                ips.add("127.0.0.1");
                info.add("ips", ips);
                info.addProperty("port", String.valueOf(pc.getTcpPort()));
                info.addProperty("username", pc.teacher("userName"));
                reply.addProperty("code", "0");
                reply.addProperty("value", info.toString());
            } else {
                reply.addProperty("code", "1");
            }
            PcStandIn.log("HTTP env for '" + name + "': " + reply);
            PcHttp.reply(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        });
    }
}
