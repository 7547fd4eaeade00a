/*
 * Accepts AI submissions over a socket, authenticates each one, and queues it for one background
 * checker that works through the queue one entry at a time. Each connection is read on its own
 * executor task. The task parses a single JSON line into a SubmitUser, turns away a name already
 * in the queue, verifies the token, and adds the entry. Every ten seconds the checker runs the
 * head entry's check. On success it registers the user in the database, then closes the socket and
 * tells each connection still waiting its place in the queue. The shared queue is the only state
 * between the accept tasks and the checker.
 */
package online.dratatro;

import contest.util.parameter.BuildInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.stream.Collectors;

import network.ProconApiClient;

import online.ExecutorUtil;
import online.OnlineUtil;
import online.qualetia.mysql;
import online.qualetia.table.User;

public class AcceptServer {

    private static final Logger logger = Logger.getLogger("AcceptServer");
    static {
        // The %g in the file name is the FileHandler generation number. If the log file cannot be
        // opened, the trace is printed and the server runs without file logging.
        try {
            FileHandler fh = new FileHandler("codevs_%g.log");
            fh.setFormatter(new SimpleFormatter());
            logger.addHandler(fh);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        try {
            new AcceptServer().run();
        } catch (Throwable e) {
            logger.log(Level.SEVERE, "", e);
            System.exit(1);
        }
    }

    private AcceptServer() {

    }

    private void run() throws IOException {

        logger.info(String.format("running as accept server [%s] (%s)",
                Arrays.stream(OnlineUtil.PROF.CHECK_SERVERS).collect(Collectors.joining(",")),
                BuildInfo.getVersion()));
        // Holds one connection: the socket, the parsed submission, and the stream used for
        // replies. set must succeed before isAuth or addUser is called, because both use user and
        // stream.
        class CheckUser {
            final Socket socket;
            SubmitUser user;
            PrintStream stream;

            CheckUser(Socket socket) {
                this.socket = socket;
            }

            public boolean set() {
                try {
                    // A client that sends no line within 10 seconds makes readLine throw. That
                    // lands in the catch and set returns false.
                    socket.setSoTimeout(1000 * 10);
                    BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    String json = br.readLine();
                    stream = new PrintStream(socket.getOutputStream());
                    // The size limit is checked on the raw line before parsing. A connection
                    // closed before any line makes readLine return null, so json.length throws and
                    // set returns false.
                    if (json.length() > OnlineUtil.MAX_JSONSIZE) {
                        print(stream, "ファイルが大き過ぎます");
                        return false;
                    }

                    user = SubmitUser.fromJson(json);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            /**
             * Verifies the name and token with the API client and replies with the outcome. On an
             * exception it replies with an error and closes the socket itself.
             */
            public boolean isAuth() {
                try {
                    if (!ProconApiClient.getInstance().isTokenauth(user.name, user.getToken())) {
                        print(stream, "トークンが一致していません", user.name, user.getToken());
                        return false;
                    }
                    print(stream, "トークン認証成功", "チェックキューに挿入");
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                print(stream, "エラーが発生して失敗しました");
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }

            /**
             * Any matching row means the user exists. An SQL error is reported as not existing.
             */
            private boolean checkUserExistence(String user) {
                String sql = "SELECT * from user WHERE name = ?";
                try (PreparedStatement prepared = mysql.getConnection().prepareStatement(sql)) {
                    prepared.setString(1, user);
                    return prepared.executeQuery().next();
                } catch (SQLException e) {
                    e.printStackTrace();
                    return false;
                }
            }

            /**
             * Does nothing and returns false for a name already in the user table. Otherwise it
             * inserts the user and replies only on success.
             */
            private boolean addUser(String userName, String userToken) {
                if (checkUserExistence(userName)) {
                    return false;
                }
                boolean result = User.addUser(userName, userToken);
                if (result) {
                    print(stream, "ゲームサーバのDBにユーザを登録しました");
                }
                return result;
            }
        }
        // Bounded at 65535 entries, and shared by the accept tasks and the checker.
        ArrayBlockingQueue<CheckUser> queue = new ArrayBlockingQueue<>(65535);

        ExecutorUtil.start(() -> {
            while (true) {
                try {
                    Thread.sleep(1000 * 10);
                    {
                        // peek leaves the entry at the head while it is checked. That keeps its
                        // name visible to the duplicate scan until remove runs after the socket is
                        // closed.
                        CheckUser checkUser = queue.peek();
                        if (checkUser != null) {
                            print(checkUser.stream, "チェック開始");
                            if (checkUser.user.check(checkUser.stream)) {
                                print(checkUser.stream, "チェック成功。AIを保存します");
                                // DBに保存
                                checkUser.addUser(checkUser.user.name, checkUser.user.getToken());
                            } else {
                                print(checkUser.stream, "チェックに失敗しました。再提出してください。");
                            }
                            checkUser.socket.close();
                            queue.remove(checkUser);
                        }
                    }
                    int size = queue.size();
                    int sum = 0;
                    // Tells every connection still waiting its position, for example "check
                    // queue... 2 / 3" for the second of three.
                    for (CheckUser checkUser : queue) {
                        print(checkUser.stream, "check queue... " + ++sum + " / " + size);
                    }
                } catch (Exception e) {
                    // Catching here keeps the checker loop alive after any failure in one round.
                    e.printStackTrace();
                }
            }
        });

        // Each accepted socket is handed to its own task, so a slow client does not hold up the
        // accept loop.
        try (ServerSocket serverSocket = new ServerSocket(OnlineUtil.DOCKER_PORT)) {
            logger.info("AcceptServer run, port = " + OnlineUtil.DOCKER_PORT);
            while (true) {
                Socket socket = serverSocket.accept();
                ExecutorUtil.start(() -> {
                    try {
                        CheckUser checkUser = new CheckUser(socket);
                        boolean addQueue = false;
                        if (checkUser.set()) {
                            // One submission at a time looks for the user in the queue and adds it
                            synchronized (queue) {
                                boolean exist = false;
                                for (CheckUser user : queue) {
                                    exist |= checkUser.user.name.equals(user.user.name);
                                }
                                if (exist) {
                                    print(checkUser.stream, "既にチェックキューに入っています");
                                } else if (checkUser.isAuth()) {
                                    addQueue = true;
                                    queue.add(checkUser);
                                }
                            }
                        }
                        // A submission that was not queued has its connection closed here, while a
                        // queued one stays open for the checker's replies.
                        if (!addQueue) {
                            checkUser.socket.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        }

    }

    /**
     * Writes the arguments as one line in array form; for example, print(s, "a", "b") writes "[a,
     * b]". No arguments, or a deepToString of "[]", writes nothing.
     */
    void print(PrintStream stream, Object... objects) {
        if (objects.length == 0)
            return;
        String str = Arrays.deepToString(objects);
        if ("[]".equals(str))
            return;
        stream.println(str);
    }
}
