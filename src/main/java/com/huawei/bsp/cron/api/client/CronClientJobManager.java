/*
 * Registers the cron jobs read from a set of job files with the cron service, then deletes jobs
 * listed by ID, retrying on one background thread until both steps succeed in the same pass. init
 * submits a single task that calls reloadAppJobs and, only if every job was put, deleteJobs. After
 * any failure it sleeps ten seconds and starts a new pass. The task reads jobFiles and deleteIds
 * on every pass, and a null set counts as success with nothing to do.
 */
package com.huawei.bsp.cron.api.client;

import com.huawei.bsp.cron.api.model.CronJobInfo;
import com.huawei.bsp.cron.impl.client.CronJobReader;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CronClientJobManager {
    private static final OssLog LOG = OssLogFactory.getLog(CronClientJobManager.class);

    /**
     * Pause between passes, in milliseconds: 1000 * 10 = 10,000 ms.
     */
    private static final int WAIT_TIME = 1000 * 10;

    /**
     * Holds the jobs from the latest read only, because each pass clears and refills it before
     * putting them.
     */
    private Set<CronJobInfo> cronJobs = new HashSet<CronJobInfo>();

    private CronClient cronClient = new CronClient();

    private Set<String> deleteIds = null;

    private Set<String> jobFiles = null;

    public void init() {
        LOG.info("start cron client job manager.");
        // The one-thread pool runs the retry loop off the caller's thread, so init returns without
        // waiting for registration.
        ExecutorService executor = Executors.newFixedThreadPool(1);

        Callable<Boolean> task = new Callable<Boolean>() {

            boolean jobsRegistered = false;

            // Set only after a pass has registered every job, so a pass whose registration fails
            // keeps the old value but still cannot exit.
            boolean oldJobsDeleted = false;

            @Override
            public Boolean call() throws Exception {
                LOG.info("loading client jobs.");

                try {
                    while (true) {
                        try {
                            jobsRegistered = reloadAppJobs();

                            // Deletions wait until every job is put, so a retry puts all jobs
                            // again, including ones already registered.
                            if (jobsRegistered) {
                                oldJobsDeleted = deleteJobs();
                            }
                        } catch (RuntimeException e) {
                            // A pass that throws, such as on a job file that cannot be read, is
                            // retried like a failed call.
                            LOG.error("load jobs failed, retry later. ", e);
                            jobsRegistered = false;
                        }
                        if (jobsRegistered && oldJobsDeleted) {
                            executor.shutdownNow();
                            LOG.warn("load cron jobs successful.");
                            return true;
                        }
                        // An interrupt here is caught by the outer handler and ends the task
                        // instead of retrying.
                        Thread.sleep(WAIT_TIME);
                    }

                } catch (Throwable e) {
                    // Any Throwable that escapes a pass, such as an interrupt or an Error, ends
                    // all retries; init never reads the future returned by submit, so the false
                    // result goes unused.
                    LOG.error("load jobs failed. ", e);
                    return false;
                }
            }
        };

        executor.submit(task);
        // shutdown accepts no new tasks but lets the submitted task run to completion, so the
        // worker thread ends when the loop returns.
        executor.shutdown();
    }

    public Set<String> getDeleteIds() {
        return deleteIds;
    }

    public void setDeleteIds(Set<String> deleteIds) {
        this.deleteIds = deleteIds;
    }

    public Set<String> getJobFiles() {
        return jobFiles;
    }

    public void setJobFiles(Set<String> jobFiles) {
        this.jobFiles = jobFiles;
    }

    private boolean reloadAppJobs() {

        if (jobFiles == null) {
            LOG.warn("didn't exist any cronjob file to add");
            return true;
        }

        // A RuntimeException thrown while reading the files reaches the loop's handler and counts
        // as a failed pass.
        Set<CronJobInfo> tmpCronJobSet = CronJobReader.readCronJob(this.jobFiles);
        cronJobs.clear();
        cronJobs.addAll(tmpCronJobSet);
        Iterator<CronJobInfo> it = cronJobs.iterator();

        while (it.hasNext()) {
            CronJobInfo cronJobInfo = it.next();
            try {
                // The first failed put ends the pass, so jobs later in the set's iteration order
                // are not tried until the next pass.
                cronClient.jobPut(cronJobInfo.getJobKey().key(), cronJobInfo.getJob());
            } catch (ServiceException e) {
                LOG.error("registerd job failed, response status: " + e.getHttpCode(), e);
                return false;
            }
        }

        return true;
    }

    private boolean deleteJobs() {
        if (deleteIds == null) {
            LOG.warn("didn't exist any cronjob file to delete");
            return true;
        }

        Iterator<String> it = deleteIds.iterator();

        while (it.hasNext()) {
            String deleteId = it.next();
            try {
                // As with puts, the first failed delete ends the pass and the remaining IDs wait
                // for the next one.
                cronClient.jobDelete(deleteId);
            } catch (ServiceException e) {
                LOG.error("delete job failed");
                return false;
            }
        }
        return true;
    }

}
