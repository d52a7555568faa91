/*
 * Pairs a job's registration key with its fields; equality and hash cover both, so the same job
 * read twice under one key is one entry in a hash set.
 */
package com.huawei.bsp.cron.api.model;

import java.util.Objects;

/**
 * A job read from a job file, with the key that it is registered under.
 */
public class CronJobInfo {

    private final CronJobKey jobKey;

    private final JobJson job;

    public CronJobInfo(CronJobKey jobKey, JobJson job) {
        this.jobKey = jobKey;
        this.job = job;
    }

    public CronJobKey getJobKey() {
        return jobKey;
    }

    public JobJson getJob() {
        return job;
    }

    @Override
    public boolean equals(Object other) {
        // A null argument fails instanceof, so equals(null) is false without a separate check.
        if (!(other instanceof CronJobInfo)) {
            return false;
        }
        CronJobInfo that = (CronJobInfo) other;
        return Objects.equals(jobKey, that.jobKey) && Objects.equals(job, that.job);
    }

    @Override
    public int hashCode() {
        return Objects.hash(jobKey, job);
    }
}
