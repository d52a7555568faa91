// The README's example: registers the job of example/jobs/demo.json through CronClientJobManager
// and reads it back with CronClient.jobGet, against the running stand-in server.
import com.huawei.bsp.cron.api.client.CronClient;
import com.huawei.bsp.cron.api.client.CronClientJobManager;

import java.util.Set;

public class RegisterExample {
    public static void main(String[] args) throws Exception {
        CronClientJobManager manager = new CronClientJobManager();
        manager.setJobFiles(Set.of("jobs/demo.json"));
        manager.init();
        // Gives the registration started by init time to reach the server before the job is read.
        Thread.sleep(2000);
        System.out.println(new CronClient().jobGet("demo.nightly-report").getFields());
    }
}
