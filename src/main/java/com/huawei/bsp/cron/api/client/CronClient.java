package com.huawei.bsp.cron.api.client;

import com.fasterxml.jackson.core.type.TypeReference;
import com.huawei.bsp.cron.api.model.JobJson;
import com.huawei.bsp.deploy.util.SystemUtil;
import com.huawei.bsp.log.OssLog;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.clientsdk.JsonUtil;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Client for the cron schedule REST API: get, register and delete a job by ID under
 * /rest/plat/cron/v1/schedules. Each call adds the deploy group policy header and fails with
 * ServiceException on any non-200 status.
 */
public class CronClient {

    private static final OssLog LOG = OssLogFactory.getLog(CronClient.class);

    private static final String GROUP_POLICY_HEADER_FROM_CRON = "Cron-Forward-Filter";

    private static final String GROUP_POLICY_HEADER_TO_CRON = "XX-Forward-Filter";

    /**
     * Both environment values are read once at class load, so a change after startup has no effect
     * on later requests.
     */
    private static final String GROUP = SystemUtil.getenv("APP_GROUP_NAME");

    private static final String POLICY = SystemUtil.getenv("APP_FORWARD_POLICY");

    /**
     * Get a job
     *
     * @param jobId the job ID
     * @return the job, or null if the response body is empty
     * @throws ServiceException if the call is unsuccessful
     */
    public JobJson jobGet(String jobId) throws ServiceException {
        if (jobId == null) {
            throw new ServiceException("Missing the required parameter 'jobId' when calling jobGet", 400);
        }
        // jobId is copied into the path as is.
        String path = "/rest/plat/cron/v1/schedules/{jobId}".replace("{jobId}", jobId);

        RestfulParametes parameters = new RestfulParametes();
        parameters.putHttpContextHeader(GROUP_POLICY_HEADER_FROM_CRON, getDeployGroupPolicy());
        // The second filter header is always given a null value, while the first carries the group
        // policy, or null when no group is set.
        parameters.putHttpContextHeader(GROUP_POLICY_HEADER_TO_CRON, null);

        // call method to create HTTP request
        RestfulResponse response = CronHttpClientUtil.get(path, parameters);

        String resContent = response.getResponseContent();
        // Only 200 counts as success; any other status, including other 2xx codes, is thrown with
        // that status as the error code.
        if (response.getStatus() == 200) {
            // A 200 with a null or blank body means the job does not exist, and the caller gets
            // null rather than an exception.
            if (null != resContent && !resContent.trim().isEmpty()) {
                try {
                    return JsonUtil.unMarshal(response.getResponseContent(), new TypeReference<JobJson>() {
                    });
                } catch (IOException e) {
                    // A body that is not valid JobJson is reported as status 400, and the parse
                    // error is not passed on.
                    throw new ServiceException("bad_param", 400);
                }
            } else {
                LOG.warn("get job failed, didn't exist the job: {}", jobId);
                return null;
            }
        } else {
            throw new ServiceException("get job failed.", response.getStatus());
        }
    }

    /**
     * Register a job
     *
     * @param jobId   a Job ID,it corresponds to the registered ID
     * @param jobJson job model
     * @throws ServiceException if the call is unsuccessful
     */
    public void jobPut(String jobId, JobJson jobJson) throws ServiceException {
        // verify the required parameter
        if (jobId == null) {
            throw new ServiceException("Missing the required parameter 'jobId' when calling jobPut", 400);
        }
        if (jobJson == null) {
            throw new ServiceException("Missing the required parameter 'jobJson' when calling jobPut", 400);
        }

        // The path is built as in jobGet.
        String path = "/rest/plat/cron/v1/schedules/{jobId}".replace("{jobId}", jobId);
        RestfulParametes parameters = new RestfulParametes();

        try {
            String jobJsonStr = JsonUtil.marshal(jobJson);
            parameters.setRawData(jobJsonStr);

            // Unlike get and delete, which use context headers, this call sends its headers as the
            // header map along with Content-Type.
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("Content-Type", "application/json");
            headerMap.put(GROUP_POLICY_HEADER_FROM_CRON, getDeployGroupPolicy());
            headerMap.put(GROUP_POLICY_HEADER_TO_CRON, null);
            parameters.setHeaderMap(headerMap);

        } catch (IOException e) {
            throw new ServiceException("bad_param", 400);
        }

        // call method to create HTTP request
        RestfulResponse response = CronHttpClientUtil.put(path, parameters);

        if (response.getStatus() == 200) {
            LOG.warn("add job successfully:{}", jobId);
        } else {
            throw new ServiceException("job put failed, jobId: " + jobId, response.getStatus());
        }
    }

    /**
     * Delete a job
     *
     * @param jobId a Job ID,it corresponds to the deleted ID
     * @throws ServiceException if the call is unsuccessful
     */
    public void jobDelete(String jobId) throws ServiceException {
        if (jobId == null) {
            throw new ServiceException("Missing the required parameter 'jobId' when calling JobDelete ", 400);
        }
        String path = "/rest/plat/cron/v1/schedules/{jobId}".replace("{jobId}", jobId);

        RestfulParametes parameters = new RestfulParametes();
        parameters.putHttpContextHeader(GROUP_POLICY_HEADER_FROM_CRON, getDeployGroupPolicy());
        parameters.putHttpContextHeader(GROUP_POLICY_HEADER_TO_CRON, null);

        // send request
        RestfulResponse response = CronHttpClientUtil.delete(path, parameters);

        if (response.getStatus() == 200) {
            LOG.warn("delete job successfully:{}", jobId);
        } else {
            throw new ServiceException("delete job failed.", response.getStatus());
        }
    }

    /**
     * Builds the group filter value. With APP_GROUP_NAME "g1" and no APP_FORWARD_POLICY the result
     * is "filter=group,value=g1,policy=limit", and with the policy "all" it is
     * "filter=group,value=g1,policy=all". With no group the result is null.
     */
    private String getDeployGroupPolicy() {
        if (GROUP == null || GROUP.isEmpty()) {
            return null;
        }
        if (POLICY == null || POLICY.isEmpty()) {
            return "filter=group,value=" + GROUP + ",policy=limit";
        }
        return "filter=group,value=" + GROUP + ",policy=" + POLICY;
    }

}
