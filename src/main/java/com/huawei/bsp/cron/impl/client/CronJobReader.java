/*
 * Builds the set of cron jobs for this app from JSON files whose paths are given relative to the
 * app root. readCronJob resolves each path, readCronNode checks the file's suffix, readability and
 * type, and readJobDefine parses the file into a Jackson tree. Each field of that tree becomes one
 * CronJobInfo tagged with the app name. Files failing the checks are logged and skipped, but a
 * read or parse error aborts the whole call with CronException.
 */
package com.huawei.bsp.cron.impl.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.cron.api.model.CronException;
import com.huawei.bsp.cron.api.model.CronJobInfo;
import com.huawei.bsp.cron.impl.model.CronModelUtil;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * read cron jobs from json files located under the app root.
 */
public final class CronJobReader {
    private static final OssLog LOG = OssLogFactory.getLogger(CronJobReader.class);

    /**
     * Resolved once when the class loads, so later changes to the environment are not seen.
     */
    private static final String APP_ROOT = DefaultEnvUtil.getAppRoot();

    private static final String APP_NAME = DefaultEnvUtil.getAppName();

    private static final String CRON_JOB_SUFFIX = ".json"; //$NON-NLS-1$

    /**
     * private constructor.
     */
    private CronJobReader() {

    }

    /**
     * read app jobs files.
     * 
     * @param jobFiles app jobs files, relative to the app root
     * @return app jobs files info
     */
    public static Set<CronJobInfo> readCronJob(Set<String> jobFiles) {
        Set<CronJobInfo> appJobSet = new HashSet<>();
        Iterator<String> it = jobFiles.iterator();
        while (it.hasNext()) {
            // Each entry is joined under the app root, e.g. "conf/jobs.json" becomes
            // appRoot/conf/jobs.json.
            File cronJobsFile = new File(APP_ROOT, it.next());
            List<JsonNode> cronNodes = readCronNode(cronJobsFile);
            for (JsonNode cronNode : cronNodes) {
                // Field names become job names; a root that is not an object has no fields, so it
                // adds no jobs.
                Iterator<Map.Entry<String, JsonNode>> jobNodeItr = cronNode.fields();
                while (jobNodeItr.hasNext()) {
                    Map.Entry<String, JsonNode> jobNode = jobNodeItr.next();
                    appJobSet.add(CronModelUtil.fromJson(APP_NAME, jobNode.getKey(), jobNode.getValue()));
                }
            }
        }
        return appJobSet;
    }

    /**
     * read json node by cron job file.
     * 
     * @param cronJobFile cron json file
     * @return json's node
     */
    private static List<JsonNode> readCronNode(File cronJobFile) {
        List<JsonNode> nodeList = new ArrayList<JsonNode>();
        // The suffix test is case-sensitive, so "jobs.JSON" falls into the wrong-name branch.
        if (cronJobFile.toString().endsWith(CRON_JOB_SUFFIX) && cronJobFile.canRead() && cronJobFile.isFile()) {
            JsonNode cronNode = readJobDefine(cronJobFile);
            if (cronNode != null) {
                nodeList.add(cronNode);
            }
        } else if (!cronJobFile.toString().endsWith(CRON_JOB_SUFFIX)) {
            LOG.error("cron job file name is wrong!");
        } else {
            LOG.error("cron job file may can't read or not a file!");
        }
        return nodeList;
    }

    private static JsonNode readJobDefine(File cronDefineJson) {
        ObjectMapper mapper = new ObjectMapper();
        InputStream in = null;
        try {
            in = new FileInputStream(cronDefineJson);
            return mapper.readTree(in);
        } catch (IOException e) {
            LOG.error("read {} fail", cronDefineJson, e);
            // Wrapping the IOException means one bad file ends the whole readCronJob call, not
            // just that file.
            throw new CronException(cronDefineJson + " read error", e);
        } finally {
            // A close failure is only logged, so it cannot replace the parsed tree or the original
            // exception.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                LOG.error("close file error", e);
            }
        }
    }
}
