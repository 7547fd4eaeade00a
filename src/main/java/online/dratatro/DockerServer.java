/*
 * Keeps a set number of submitted AIs running by polling the S3 bucket every ten seconds. Each
 * object key maps to a SubmitUser. An existing one is kept and given the fresh object summary, a
 * new one is built from S3, and keys gone from the bucket drop out when the map is rebuilt. Idle
 * users are sorted and then picked with RandomUtil.linear and started one by one until
 * DOCKER_SUMETIME_AI are running or none are left idle.
 */
package online.dratatro;

import com.amazonaws.services.s3.model.S3ObjectSummary;

import contest.util.parameter.BuildInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import online.OnlineUtil;
import online.RandomUtil;

public class DockerServer {

    private static final Logger logger = Logger.getLogger("DockerServer");

    public static void main(String[] args) {
        try {
            new DockerServer().run();
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "", e);
            System.exit(1);
        }
    }

    private DockerServer() {
    }

    private void run() throws IOException {
        Random random = new Random();
        HashMap<String, SubmitUser> map = new HashMap<>();
        logger.info(String.format("running as accept server %s", BuildInfo.getVersion()));
        while (true) {
            try {
                Thread.sleep(1000 * 10);
                // The map is rebuilt on each pass, so only keys still listed in the bucket
                // survive.
                final HashMap<String, SubmitUser> nextmap = new HashMap<>();
                for (S3ObjectSummary s : S3Util.getList()) {
                    SubmitUser u = map.get(s.getKey());
                    if (u == null) u = SubmitUser.fromS3(s);
                    else u.setS3(s);
                    // An object that could not be read is tried again on the next pass
                    if (u != null) nextmap.put(s.getKey(), u);
                }
                map = nextmap;
                ArrayList<SubmitUser> users = new ArrayList<>();
                for (SubmitUser user : map.values()) {
                    if (!user.isRun()) users.add(user);
                }
                Collections.sort(users);
                // map.size() minus users.size() is the number running. For example, with 5 known,
                // 3 idle and a target of 4, two idle users are started.
                while (map.size() - users.size() < OnlineUtil.DOCKER_SUMETIME_AI) {
                    if (0 >= users.size()) break;
                    int index = RandomUtil.linear(random, users.size());
                    SubmitUser user = users.get(index);
                    users.remove(user);
                    user.runClient();
                }
            } catch (Exception e) {
                // A failed pass is logged as a warning, and polling goes on.
                logger.log(Level.WARNING, "", e);
            }
        }
    }
}
