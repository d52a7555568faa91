package com.huawei.bsp.cron.api.model;

import java.util.Objects;

/**
 * The ID that a job is registered under: the app name and the job's name, joined by a dot.
 */
public class CronJobKey {

    private final String appName;

    private final String jobName;

    public CronJobKey(String appName, String jobName) {
        this.appName = appName;
        this.jobName = jobName;
    }

    public String key() {
        return appName + "." + jobName;
    }

    /**
     * Compares both parts, not key(): app "a.b" with job "c" and app "a" with job "b.c" both give
     * "a.b.c" yet stay unequal.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CronJobKey)) {
            return false;
        }
        CronJobKey that = (CronJobKey) other;
        return Objects.equals(appName, that.appName) && Objects.equals(jobName, that.jobName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appName, jobName);
    }
}
