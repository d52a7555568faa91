// Stand-in for the cron schedule service and the SIA token endpoint, on 127.0.0.1 at the port that
// is given: java stubserver.StubServer PORT. Jobs are kept in memory; a schedule request with an
// x-access-token that this server did not issue is refused with 401.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {
    private static final String SCHEDULES = "/rest/plat/cron/v1/schedules/";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Map<String, String> jobs = new ConcurrentHashMap<>();

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private StubServer() {
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("stand-in server listening on 127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port) throws IOException {
        StubServer stub = new StubServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(SCHEDULES, stub::schedule);
        server.createContext("/rest/sia/v1/tokens/jwt/sia", stub::token);
        server.start();
        return server;
    }

    private void schedule(HttpExchange exchange) throws IOException {
        String jobId = exchange.getRequestURI().getPath().substring(SCHEDULES.length());
        String token = exchange.getRequestHeaders().getFirst("x-access-token");
        if (token != null && !tokens.contains(token)) {
            reply(exchange, 401, "");
        } else if (jobId.isEmpty() || jobId.contains("/")) {
            reply(exchange, 404, "");
        } else if ("PUT".equals(exchange.getRequestMethod())) {
            jobs.put(jobId, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply(exchange, 200, "");
        } else if ("GET".equals(exchange.getRequestMethod())) {
            reply(exchange, 200, jobs.getOrDefault(jobId, ""));
        } else if ("DELETE".equals(exchange.getRequestMethod())) {
            jobs.remove(jobId);
            reply(exchange, 200, "");
        } else {
            reply(exchange, 405, "");
        }
    }

    private void token(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "");
            return;
        }
        JsonNode request;
        try {
            request = MAPPER.readTree(exchange.getRequestBody());
        } catch (IOException e) {
            request = null;
        }
        if (request == null || request.path("jwt").asText().isBlank() || request.path("domain").asText().isBlank()) {
            reply(exchange, 400, "");
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        reply(exchange, 200, MAPPER.createObjectNode().put("token", token).toString());
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
