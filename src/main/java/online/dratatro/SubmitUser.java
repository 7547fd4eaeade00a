/*
 * Holds one contest submission (name, token, base64 source and language) and turns it into a
 * Docker image. check builds a "check:" image, validates it with AIcheck and only then uploads the
 * JSON form to S3. runClient later reloads that JSON when the S3 object is newer than the last one
 * seen, rebuilds an "ai:" image if needed and runs a Client against it in a background task.
 */
package online.dratatro;

import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.google.gson.Gson;

import contest.util.file.CommandFile;

import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Date;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import online.Client;
import online.ExecutorUtil;
import online.OnlineUtil;

public class SubmitUser implements Comparable<SubmitUser>{
    private static final Logger logger = Logger.getLogger(SubmitUser.class.getSimpleName());
    private static final String current = new File(".").getAbsoluteFile().getParent();
    private static final String aiPrefix = "ai:";
    private static final String checkPrefix = "check:";
    final static String AIDirectory = current + "/ai/";
    public final String name;
    private String token;
    private String source;
    private ProgrammingLanguage lang;
    /**
     * volatile because runClient sets it while a callback given to ExecutorUtil.start clears it,
     * possibly on another thread.
     */
    private volatile boolean isRun;
    private S3ObjectSummary s3;
    /**
     * Last-modified time of the S3 object whose contents were last copied in; null until the first
     * load, which forces a download.
     */
    private Date prev;
    private boolean isBuild;

    {
        isRun = false;
        prev = null;
        isBuild = false;
    }

    public SubmitUser(String name, String token, String source, ProgrammingLanguage lang) {
        this.name = name;
        this.token = token;
        this.source = source;
        this.lang = lang;
    }

    /**
     * Gson writes every non-static, non-transient field, so the JSON carries the token and source
     * as well as the run state.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    static SubmitUser fromJson(String json) {
        if (json == null || "".equals(json)) {
            return null;
        }
        SubmitUser submitUser = new Gson().fromJson(json, SubmitUser.class);
        // isRun is cleared whatever the JSON held, so a freshly loaded user can always be started
        // by runClient.
        submitUser.isRun = false;
        return submitUser;
    }


    /**
     * S3からロードする
     */
    static SubmitUser fromS3(S3ObjectSummary object) {
        SubmitUser submitUser = fromJson(S3Util.download(object));
        if (submitUser == null) {
            return null;
        }
        submitUser.s3 = object;
        return submitUser;
    }

    /**
     * サーバ側からsourceの提出をして、AIをチェックするためにチェック用のdocker imageを作る。
     */
    boolean check(PrintStream stream) {

        try {
            if (!dockerBuild(checkPrefix, stream)) {
                return false;
            }
            DockerAI dockerAI = new DockerAI(checkPrefix + name, true, true);
            if (!AIcheck.check(dockerAI)) {
                for (String s : dockerAI.getStdoutStderrBuffer()) {
                    stream.println(s);
                }
                //提出をエラーにするAIがある場合、保存する意味がない
                return false;
            }
            // Stored as "<name>.json" only after the check passed, so a submission that fails the
            // check is never uploaded.
            if (!S3Util.upload(name + ".json", this.toJson())) {
                return false;
            }
            logger.info(name + " update");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Dockerization
     *
     * @param tagPrefix checkとしてAIチェックをするためのビルドか、contestをするためのビルドか
     */
    boolean dockerBuild(String tagPrefix, PrintStream stream) throws Exception {
        // For name "u1" this is AIDirectory + "u1/" + lang.filename, and the whole u1 folder is
        // wiped first so files from an earlier submission don't remain.
        String path = AIDirectory + name + "/" + lang.filename;
        //フォルダごとAI用のフォルダを削除
        delete(new File(path).getParentFile());
        //ファイルを書き込む
        ZipUtil.writeFileBase64(path, source);
        //zipファイルだったら解凍をする。
        if (lang == ProgrammingLanguage.zip) {
            ZipUtil.decodeZip(path);
        }
        try {
            class Build implements Runnable {
                boolean success = false;
                boolean isEnd = false;
                Process process = null;

                @Override
                public void run() {
                    try {
                        //dockerイメージをビルド
                        String[] buildCommand = {"docker", "build", "-q", "-f", lang.name() + ".Dockerfile",
                                "--build-arg", "name=" + name, "-t", tagPrefix + name, "."};
                        process =  Runtime.getRuntime().exec(buildCommand);
                        process.waitFor();
                        // isEnd is set only after waitFor returns, so a build still running when
                        // startJoin returns is reported below as a timeout.
                        isEnd = true;
                        success = process.exitValue() == 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            Build build = new Build();
            ExecutorUtil.startJoin(build, OnlineUtil.buildTimeoutMilisecond);

            if (stream != null) {
                if (!build.isEnd) {
                    stream.println(String.format("ビルド失敗。タイムアウトしました。 %d sec over", OnlineUtil.buildTimeoutMilisecond / 1000));
                } else if (build.success) {
                    stream.println("ビルド成功。");
                } else if (!build.success) {
                    stream.println("ビルド失敗。");
                    // On failure the quiet build output is read to its end so it can be scanned
                    // for intermediate container IDs.
                    InputStreamReader reader = new InputStreamReader(build.process.getInputStream());
                    StringBuilder sb = new StringBuilder();
                    char[] ca = new char[1024];
                    int length;
                    while (true) {
                        length = reader.read(ca);
                        if (length == -1)
                            break;
                        sb.append(ca, 0, length);
                    }
                    // ビルド途中のコンテナからエラーログを取り出す
                    Matcher matcher = Pattern.compile("---> Running in ([0-9a-f]+)").matcher(sb.toString());
                    String errFile = String.format("ai/%s/err", name);
                    // Each "---> Running in <hex id>" line names an intermediate container whose
                    // /err file is copied to ai/<name>/err and printed, so several matches print
                    // several logs through the same local file.
                    while (matcher.find()) {
                        String containerId = matcher.group(1);
                        String[] execCommand = {"docker", "cp", containerId + ":/err", errFile};
                        Runtime.getRuntime().exec(execCommand).waitFor();
                        String data = CommandFile.read(errFile);
                        if (data.length() > 10000000) {
                            stream.println("logfileが大き過ぎるため、送信できません(size >= 10000000)");
                        } else {
                            if (data.length() > 0) {
                                stream.println(data);
                            }
                        }
                    }
                }
            }
            // The process is destroyed whether or not the build finished, which also ends a build
            // that ran past the timeout.
            if (build.process != null) {
                build.process.destroy();
            }
            return build.success;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 引数のFileをディレクトリごと再帰的に削除する
     */
    void delete(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        File[] files = file.listFiles();
        for (File f : files) {
            delete(f);
        }
        file.delete();
    }

    /**
     * コンテストサーバにサポートするAIとして、実行する
     */
    void runClient() {
        if (isRun) {
            throw new RuntimeException();
        }
        isRun = true;
        ExecutorUtil.start(() -> {
            try {
                // Reloads only when nothing was loaded yet or the S3 object changed since; a
                // failing reload throws before prev and isBuild change.
                if (prev == null || prev.before(s3.getLastModified())) {
                    SubmitUser user = fromS3(s3);
                    source = user.source;
                    lang = user.lang;
                    token = user.token;
                    // Set once the new submission is in hand, so a failed download is tried again
                    prev = s3.getLastModified();
                    isBuild = false;
                }
                // A failed build returns without setting isBuild, so the next run tries building
                // again.
                if (!isBuild && !dockerBuild(aiPrefix, null)) {
                    logger.warning(String.format("fail build User:%s", name));
                    return;
                }
                isBuild = true;
                Client client = new Client(this);
                client.run(new DockerAI(aiPrefix + name, false, false));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 35 * 60 * 1000, () -> isRun = false);
    }

    boolean isRun() {
        return isRun;
    }

    public void setS3(S3ObjectSummary s3) {
        this.s3 = s3;
    }

    @Override
    public int compareTo(SubmitUser o) {
        // Earlier S3 modification times sort first; both users need an S3 summary set.
        return s3.getLastModified().compareTo(o.s3.getLastModified());
    }

    public String getToken() {
        return token;
    }
}
