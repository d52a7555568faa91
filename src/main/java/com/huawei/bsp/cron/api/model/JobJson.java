package com.huawei.bsp.cron.api.model;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A job as the cron service stores it. Every field of the job's definition is kept as it is given.
 */
public class JobJson {

    /**
     * Insertion order keeps the fields in the order given when written out, while equals and
     * hashCode ignore that order.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    /**
     * Each entry is written as a top-level JSON property; the map itself is returned, not a copy.
     */
    @JsonAnyGetter
    public Map<String, Object> getFields() {
        return fields;
    }

    @JsonAnySetter
    public void setField(String name, Object value) {
        fields.put(name, value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof JobJson && fields.equals(((JobJson) other).fields);
    }

    @Override
    public int hashCode() {
        return fields.hashCode();
    }
}
