package com.huawei.bsp.cron.impl.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.cron.api.model.CronException;
import com.huawei.bsp.cron.api.model.CronJobInfo;
import com.huawei.bsp.cron.api.model.CronJobKey;
import com.huawei.bsp.cron.api.model.JobJson;

/**
 * Builds the cron model from the JSON of a job file.
 */
public final class CronModelUtil {

    /**
     * One mapper shared by all calls.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private CronModelUtil() {

    }

    /**
     * read one job.
     *
     * @param appName the app that the job belongs to
     * @param jobName the job's field name in its file
     * @param jobNode the job's definition, a JSON object
     * @return the job and its key
     */
    public static CronJobInfo fromJson(String appName, String jobName, JsonNode jobNode) {
        // Arrays, strings, numbers and nulls are refused here with a CronException that has no
        // cause.
        if (!jobNode.isObject()) {
            throw new CronException("cron job " + jobName + " is not a JSON object", null);
        }
        // Nested objects and arrays are kept inside the fields as maps and lists, unchanged in
        // content.
        return new CronJobInfo(new CronJobKey(appName, jobName), MAPPER.convertValue(jobNode, JobJson.class));
    }
}
