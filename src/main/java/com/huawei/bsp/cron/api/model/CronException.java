package com.huawei.bsp.cron.api.model;

/**
 * A job file or a job definition that cannot be read.
 */
public class CronException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * The cause may be null, as for a job definition that is not a JSON object.
     */
    public CronException(String message, Throwable cause) {
        super(message, cause);
    }
}
