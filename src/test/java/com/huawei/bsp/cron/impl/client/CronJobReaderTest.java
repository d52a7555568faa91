/*
 * Checks how CronJobReader.readCronJob treats its set of paths: a .txt path yields no jobs, while
 * broken.json or notajob.json makes it throw CronException.
 */
package com.huawei.bsp.cron.impl.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bsp.cron.api.model.CronException;

import java.util.Set;

import org.junit.jupiter.api.Test;

class CronJobReaderTest {

    @Test
    void readsJsonFilesOnlyAndStopsAtOnesThatHoldNoJobs() {
        assertTrue(CronJobReader.readCronJob(Set.of("jobs/a.txt")).isEmpty());
        // the same jobs read under two names collapse into one entry each
        assertEquals(2, CronJobReader.readCronJob(Set.of("jobs/a.json", "jobs/../jobs/a.json")).size());
        // The two bad files throw instead of being skipped, unlike the .txt file, which is simply
        // ignored.
        assertThrows(CronException.class, () -> CronJobReader.readCronJob(Set.of("jobs/broken.json")));
        assertThrows(CronException.class, () -> CronJobReader.readCronJob(Set.of("jobs/notajob.json")));
    }
}
