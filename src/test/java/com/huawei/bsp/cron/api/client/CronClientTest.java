package com.huawei.bsp.cron.api.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.huawei.bsp.cron.api.model.JobJson;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulFactory;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubserver.StubServer;

class CronClientTest {
    private static final String PATH = "/rest/plat/cron/v1/schedules/";

    private static HttpServer server;

    private final CronClient client = new CronClient();

    @BeforeAll
    static void startStandIn() throws Exception {
        server = StubServer.start(0);
        System.setProperty("restclient.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterAll
    static void stopStandIn() {
        server.stop(0);
    }

    @Test
    void putGetAndDeleteJob() throws Exception {
        JobJson job = new JobJson();
        job.setField("cron", "0 * * * * ?");
        job.setField("retry", 3);
        client.jobPut("app.tick", job);
        // JobJson equality compares the field maps, so both fields must come back with equal
        // values.
        assertEquals(job, client.jobGet("app.tick"));
        client.jobDelete("app.tick");
        assertNull(client.jobGet("app.tick"));
    }

    @Test
    void failedGetsCarryTheirStatus() throws Exception {
        assertEquals(400, assertThrows(ServiceException.class, () -> client.jobGet(null)).getHttpCode());
        RestfulParametes notAJob = new RestfulParametes();
        notAJob.setRawData("[1, 2]");
        RestfulFactory.getRestInstance().put(PATH + "app.list", notAJob);
        assertEquals(400, assertThrows(ServiceException.class, () -> client.jobGet("app.list")).getHttpCode());
        assertEquals(404, assertThrows(ServiceException.class, () -> client.jobGet("app/tick")).getHttpCode());
    }

    @Test
    void siaTokenIsAttachedOnlyWhenOneIsIssued(@TempDir Path dir) throws Exception {
        Path table = dir.resolve("urls.properties");
        // Maps the schedules path to auth type sia and service cron; with client auth enabled and
        // a JWT set, a token is expected to be fetched and attached.
        Files.writeString(table, PATH + "=sia,cron\n");
        System.setProperty("sia.client.enabled", "true");
        System.setProperty("sia.url.config", table.toString());
        System.setProperty("sia.jwt", "service-jwt");
        try {
            // the stand-in answers 401 to a token that it did not issue
            RestfulParametes withToken = new RestfulParametes();
            // A 200 together with a non-blank header means the fetched token was sent and
            // accepted.
            assertEquals(200, CronHttpClientUtil.get(PATH + "app.tick", withToken).getStatus());
            assertFalse(StringUtils.isBlank(withToken.getHttpContextHeaders().get("x-access-token")));

            // Leaves the service empty; the test expects no token request and no header.
            Files.writeString(table, PATH + "=sia,\n");
            RestfulParametes withoutToken = new RestfulParametes();
            assertEquals(200, CronHttpClientUtil.get(PATH + "app.tick", withoutToken).getStatus());
            assertFalse(withoutToken.getHttpContextHeaders().containsKey("x-access-token"));

            // a token reply with no token field gives no token, not an exception
            Files.writeString(table, PATH + "=sia,cron\n");
            // A throwaway server answers every request, token or schedule, with 200 and {}.
            HttpServer noToken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            noToken.createContext("/", exchange -> {
                exchange.sendResponseHeaders(200, 2);
                exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
                exchange.close();
            });
            noToken.start();
            System.setProperty("restclient.url", "http://127.0.0.1:" + noToken.getAddress().getPort());
            try {
                RestfulParametes noTokenReply = new RestfulParametes();
                assertEquals(200, CronHttpClientUtil.get(PATH + "app.tick", noTokenReply).getStatus());
                assertFalse(noTokenReply.getHttpContextHeaders().containsKey("x-access-token"));
            } finally {
                noToken.stop(0);
                System.setProperty("restclient.url", "http://127.0.0.1:" + server.getAddress().getPort());
            }
        } finally {
            System.clearProperty("sia.client.enabled");
            System.clearProperty("sia.url.config");
            System.clearProperty("sia.jwt");
        }
    }
}
