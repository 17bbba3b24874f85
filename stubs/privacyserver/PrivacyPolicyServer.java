// Stand-in for the game's privacy-policy server (not rebuilt): on a loopback port, it answers
// every request with the JSON body {"id": version id, "data": policy URL} that it was started with.
// Tests and the README's start command run it; the app finds it through its setting
// privacy_policy_version_url.
package privacyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class PrivacyPolicyServer {
    private final HttpServer server;

    public PrivacyPolicyServer(int port, String versionId, String policyUrl) throws Exception {
        final byte[] body = new JSONObject().put("id", versionId).put("data", policyUrl)
                .toString().getBytes("UTF-8");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }
}
