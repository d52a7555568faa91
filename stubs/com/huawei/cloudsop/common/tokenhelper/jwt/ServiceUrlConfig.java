// Stand-in for the platform sign-in token library: looks a URL up in the properties file that the
// system property sia.url.config names, whose lines map a path prefix to "type,service". The
// longest prefix that the URL starts with wins; with none, or no file, the result is null.
package com.huawei.cloudsop.common.tokenhelper.jwt;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public final class ServiceUrlConfig {
    private static final ServiceUrlConfig INSTANCE = new ServiceUrlConfig();

    private ServiceUrlConfig() {
    }

    public static ServiceUrlConfig getInstance() {
        return INSTANCE;
    }

    public ServiceConfig getUrlInfo(String url) {
        String file = System.getProperty("sia.url.config");
        if (file == null) {
            return null;
        }
        Properties table = new Properties();
        try (Reader reader = Files.newBufferedReader(Paths.get(file))) {
            table.load(reader);
        } catch (IOException e) {
            return null;
        }
        String match = null;
        for (String prefix : table.stringPropertyNames()) {
            if (url.startsWith(prefix) && (match == null || prefix.length() > match.length())) {
                match = prefix;
            }
        }
        if (match == null) {
            return null;
        }
        String[] entry = table.getProperty(match).split(",", 2);
        return new ServiceConfig(entry[0].trim(), entry.length > 1 ? entry[1].trim() : "");
    }
}
