/*
 * Stand-in for the house ad server, which can't be had here: it is not the real service.
 * It runs in the caller's own process on a free port of 127.0.0.1. POST /getad answers
 * {"data": [...]} with the ads of a data file beside it, less the asking app's own;
 * GET /image/<kind>/<file> serves the small PNG files under image/ beside it.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServerStub {

    /** The paths asked for, in order. */
    public final List<String> served = new CopyOnWriteArrayList<String>();
    private final HttpServer server;
    private final String dataFile;

    public AdServerStub(String dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/getad", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    String appId = new JSONObject(new String(read(exchange.getRequestBody()), "UTF-8")).getString("app_id");
                    JSONArray ads = new JSONArray(new String(read(resource(AdServerStub.this.dataFile)), "UTF-8"));
                    JSONArray data = new JSONArray();
                    for (int i = 0; i < ads.length(); i++) {
                        if (!appId.equals(ads.getJSONObject(i).optString("app_id"))) {
                            data.put(ads.getJSONObject(i));
                        }
                    }
                    answer(exchange, 200, "application/json", new JSONObject().put("data", data).toString().getBytes("UTF-8"));
                } catch (Exception e) {
                    answer(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
                }
            }
        });
        server.createContext("/image/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream image = resource(exchange.getRequestURI().getPath().substring(1));
                if (image == null) {
                    answer(exchange, 404, "text/plain", new byte[0]);
                } else {
                    answer(exchange, 200, "image/png", read(image));
                }
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private InputStream resource(String path) {
        return AdServerStub.class.getResourceAsStream("/adserver/" + path);
    }

    private void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        served.add(exchange.getRequestURI().getPath());
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
