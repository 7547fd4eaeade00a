/*
 * Runs a submitted AI as a Docker container and talks to it through a ContestGameProcess over
 * standard input and output. init starts a fresh container and reads the AI's name as its first
 * line. think then sends one turn's input and reads one line back, each read bounded by
 * timeoutMilisecond through ExecutorUtil.get. close stops the process and force-removes the
 * container through the ID file Docker writes for it.
 */
package online.dratatro;

import contest.game.ai.AI;
import contest.game.ai.ContestGameProcess;

import java.io.File;
import java.util.List;
import java.util.Random;

import online.ExecutorUtil;
import online.OnlineUtil;

public class DockerAI extends AI {

    private static final Random random = new Random();
    private static final String dir = "cid/";

    static {
        // The cid directory holds one container-ID file per running container and is created if
        // absent.
        File file = new File(dir);
        if (!file.exists() || file.isFile()) {
            file.mkdir();
        }
    }

    private final ContestGameProcess contestGameProcess;
    private final String name;
    private String AIname;
    /**
     * Path of the current container's ID file, or null when no container is tracked.
     */
    private String cid = null;

    public DockerAI(String name, boolean outputTest, boolean errorTest) {
        this.name = name;
        this.contestGameProcess = new ContestGameProcess(outputTest, errorTest);
    }

    @Override
    public boolean init(long seed) {
        try {
            close();
            // A random file name keeps concurrent containers from sharing an ID file.
            cid = dir + Math.abs(random.nextLong()) + ".cid";
            // docker runのオプション
            String[] exe = {"docker", "run", "-i", "-u", "user" + random.nextInt(100),
                    "--ulimit", "nproc=128",
                    "--cpu-period=100000",
                    "--cpu-quota=100000",
                    "--read-only=true",
                    "--net=none",
                    "--rm=true",
                    "--cidfile=" + cid,
                    "--memory=1024m",
                    "--",
                    name};
            if (!contestGameProcess.open(exe)) {
                return false;
            }
            // The first line the AI prints is its name. No line within the timeout makes init
            // fail.
            AIname = ExecutorUtil.get(() -> contestGameProcess.readLine(), OnlineUtil.timeoutMilisecond);
            return AIname != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void close() {
        try {
            contestGameProcess.close();

            // Docker writes the container ID into the cid file, and the shell reads it to
            // force-remove the container. Clearing cid makes a second close skip this step.
            if (cid != null) {
                Process process = Runtime.getRuntime().exec(new String[]{"bash", "-c", String.format("cat -- %s | xargs docker rm -f", cid)});
                process.waitFor();
                new File(cid).delete();
                cid = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String think(String input) {
        // Returns the single reply line with a newline added. It returns null on end of stream or
        // an exception.
        return ExecutorUtil.get(() -> {
            try {

                contestGameProcess.write(input);
                contestGameProcess.flush();
                StringBuffer sb = new StringBuffer();

                String tmp = contestGameProcess.readLine();
                if (tmp == null) return null;
                sb.append(tmp).append("\n");

                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }, OnlineUtil.timeoutMilisecond);
    }

    @Override
    public String getName() {
        return AIname;
    }

    /**
     * Returns the process's own list of captured output lines.
     */
    public List<String> getStdoutStderrBuffer() {
        return contestGameProcess.syncedList;
    }

}
