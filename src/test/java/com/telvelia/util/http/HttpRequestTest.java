package com.telvelia.util.http;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests made through HttpClientFactory's requester reach a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;
    private String base;
    /** Per request: method, Authorization, Content-Type, Tunnel-Headers and body, as the server got them. */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            synchronized (seen) {
                seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Authorization")
                        + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                        + " " + exchange.getRequestHeaders().getFirst("Tunnel-Headers") + " " + body);
            }
            boolean denied = exchange.getRequestURI().getPath().startsWith("/denied");
            byte[] reply = (denied ? "denied" : "reply to " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(denied ? 401 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String basic(String credentials) {
        return "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void requestsReachTheServerWithCredentialsAndHeaders() {
        HttpRequester requester = HttpClientFactory.getInstance().createClient();

        HttpRequester.HttpResult get = requester.getString(base + "/cgi-bin/param.cgi?action=list", "admin", "secret", 5000, false);
        assertEquals(200, get.statusCode);
        assertEquals("reply to /cgi-bin/param.cgi?action=list\r\n", get.body);

        HttpRequester.HttpResult json = requester.postJson(base + "/api/settings", "admin", "secret", "{\"a\":1}", 5000, false);
        assertEquals(200, json.statusCode);
        assertEquals("reply to /api/settings\r\n", json.body);

        HttpResponse tunnel = requester.postTunnel(base + "/cgi-bin/tunnel", "admin", "secret", "q=1", 5000,
                new LinkedList<>(Arrays.asList("root", "nvr1", "cam2")), false);
        assertEquals(200, tunnel.statusCode);

        assertEquals("GET " + basic("admin:secret") + " null null ", seen.get(0));
        assertEquals("PUT " + basic("admin:secret") + " application/json null {\"a\":1}", seen.get(1));
        assertEquals("POST " + basic("admin:secret") + " application/x-www-form-urlencoded {\"target\":\"S_{nvr1}/S_{cam2}\"} q=1", seen.get(2));
    }

    /** A refused reply keeps its status but no body; with no server at all the status is 0. */
    @Test
    public void failedRequestsGiveTheStatusWithoutBody() throws Exception {
        HttpRequester requester = HttpClientFactory.getInstance().createClient();
        HttpRequester.HttpResult denied = requester.getString(base + "/denied", "admin", "wrong", 5000, false);
        assertEquals(401, denied.statusCode);
        assertEquals("", denied.body);

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        HttpResponse none = requester.getRaw("http://127.0.0.1:" + closedPort + "/", "admin", "secret", 2000, false);
        assertEquals(0, none.statusCode);
        assertEquals(null, none.stream);
    }
}
