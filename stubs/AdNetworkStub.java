/*
 * Stand-in for the ad network and its helper servers that the app names: ip-api.com,
 * media.adinall.com, app.adinall.com, 203.0.113.10, media.adnetwork.example,
 * console.channel.example and the tracking URLs of its ads. It is not the real service but one plain
 * HTTP server that the app reaches through the JVM's proxy setting (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT), so the app's URLs stay as written and no request leaves this machine.
 * It answers from what is asked, with the ads and places in stubs/ads.properties, and prints every
 * request it gets. Run from the project folder: java stubs/AdNetworkStub.java PORT
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AdNetworkStub {

    private static final Properties data = new Properties();

    public static void main(String[] args) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs/ads.properties"), StandardCharsets.UTF_8)) {
            data.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", AdNetworkStub::answer);
        server.start();
        System.out.println("stand-in ad network on 127.0.0.1:" + args[0]);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = params(query);
        System.out.println("stub: " + exchange.getRequestMethod() + " " + host + path + (query == null ? "" : "?" + query));

        int status = 200;
        String body;
        if (path.equals("/json")) {
            String address = exchange.getRemoteAddress().getAddress().getHostAddress();
            String[] place = data.getProperty("place." + address, "0,0").split(",");
            body = "{\"status\":\"success\",\"query\":" + quote(address) + ",\"lat\":" + place[0] + ",\"lon\":" + place[1] + "}";
        } else if (path.equals("/q") && "androidactivation".equals(params.get("type"))) {
            body = "{\"Result\":" + quote("activated " + params.get("uuid")) + "}";
        } else if (path.equals("/q") && "androidurl".equals(params.get("type"))) {
            body = "{\"Result\":" + quote(data.getProperty("home.url")) + "}";
        } else if (path.equals("/api.m")) {
            body = ad(host, params);
        } else if (path.equals("/imp") || path.equals("/clk")) {
            body = "ok";
        } else {
            status = 404;
            body = "not served by the stand-in";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // An ad for the adtype asked for, with tracking URLs that come back here through the proxy.
    private static String ad(String host, Map<String, String> params) {
        String adtype = params.get("adtype");
        String adm = data.getProperty("ad." + adtype + ".adm");
        if (adm == null) {
            return "{\"returncode\":\"204\",\"ads\":[]}";
        }
        String adid = params.get("adid");
        String track = "?adid=" + adid + "&adtype=" + adtype;
        return "{\"returncode\":\"200\",\"adid\":" + quote(adid) + ",\"ads\":[{"
                + "\"admt\":" + data.getProperty("ad." + adtype + ".admt")
                + ",\"adct\":" + data.getProperty("ad." + adtype + ".adct")
                + ",\"adm\":" + quote(adm)
                + ",\"imgtracking\":[" + quote("http://" + host + "/imp" + track) + "]"
                + ",\"thclkurl\":[" + quote("http://" + host + "/clk" + track) + "]}]}";
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < ' ') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
