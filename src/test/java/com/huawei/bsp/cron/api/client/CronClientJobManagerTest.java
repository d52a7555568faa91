package com.huawei.bsp.cron.api.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.bsp.cron.api.model.JobJson;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import stubserver.StubServer;

class CronClientJobManagerTest {

    @Test
    void registersJobFilesAndDeletesOldIdsOnceTheServiceIsUp() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("restclient.url", "http://127.0.0.1:" + port);
        CronClientJobManager manager = new CronClientJobManager();
        manager.setJobFiles(Set.of("jobs/a.json", "jobs/b.json"));
        manager.setDeleteIds(Set.of("testapp.old"));
        manager.init();
        // Leaves the manager time to try at least once while no server listens.
        Thread.sleep(1000);

        HttpServer server = StubServer.start(port);
        try {
            CronClient client = new CronClient();
            // The old ID is put only after the server starts, so the test passes only if a pass
            // after this put deletes it.
            client.jobPut("testapp.old", new JobJson());
            long deadline = System.currentTimeMillis() + 30_000;
            while (client.jobGet("testapp.old") != null && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertEquals(null, client.jobGet("testapp.old"));
            assertEquals(Map.of("cron", "0 * * * * ?", "url", "/rest/testapp/v1/tick", "method", "POST"),
                client.jobGet("testapp.tick").getFields());
            assertEquals("0 0 2 * * ?", client.jobGet("testapp.report").getFields().get("cron"));
            assertEquals("DELETE", client.jobGet("testapp.cleanup").getFields().get("method"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void keepsRetryingAfterAPassThatThrows() throws Exception {
        HttpServer server = StubServer.start(0);
        System.setProperty("restclient.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            CronClientJobManager manager = new CronClientJobManager();
            manager.setJobFiles(Set.of("jobs/broken.json"));
            manager.init();
            Thread.sleep(1000);
            // The b.json job can only appear if a pass runs after the broken one and reads the new
            // set.
            manager.setJobFiles(Set.of("jobs/b.json"));

            CronClient client = new CronClient();
            long deadline = System.currentTimeMillis() + 30_000;
            while (client.jobGet("testapp.cleanup") == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertEquals("DELETE", client.jobGet("testapp.cleanup").getFields().get("method"));
        } finally {
            server.stop(0);
        }
    }
}
