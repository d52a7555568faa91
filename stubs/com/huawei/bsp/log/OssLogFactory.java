// Stand-in for the platform logging library: hands each call on to SLF4J.
package com.huawei.bsp.log;

import org.slf4j.LoggerFactory;

public final class OssLogFactory {
    private OssLogFactory() {
    }

    public static OssLog getLog(Class<?> clazz) {
        return new OssLog(LoggerFactory.getLogger(clazz));
    }

    public static OssLog getLogger(Class<?> clazz) {
        return getLog(clazz);
    }
}
