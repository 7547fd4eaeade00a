/*
 * Runs a series of matches between two networked AI clients. It follows the same turn loop as the
 * local runner, except that progress messages go to both clients and a client's own timeout flag
 * also counts as a failure. A series can be declared void if a client timed out and did not answer
 * the server check. Otherwise the result is built once as JSON, sent to both clients, staged, and
 * its log file deleted. When both user records load, ratings are updated Elo-style with
 * RATING_CONST and a history row is written. The opponent links and replay upload also depend on
 * both records loading.
 */
package contest.game;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

import online.ExecutorUtil;
import online.OnlineAI;
import online.OnlineUtil;
import online.qualetia.table.History;
import online.qualetia.table.User;
import online.dratatro.S3Util;

/**
 * ゲーム実行クラス
 */
public class GameOnline {

  /**
   * 試合情報
   */
  private final GameInfo gi;

  /**
   * 終了フラグ
   */
  private boolean isEnd;

  /**
   * These are kept beside gi because the user record, timeout state and messaging are read from
   * OnlineAI directly.
   */
  private final OnlineAI ai0;
  private final OnlineAI ai1;

  /**
   * 対戦の実行
   *
   * @param ai0        AI0
   * @param ai1        AI1
   * @param num        試合数
   * @param randomSeed 乱数のシード値
   */
  public GameOnline(OnlineAI ai0, OnlineAI ai1, int num, long randomSeed) {
    gi = new GameInfo(GameConst.NEW_GAME_CONFIG, ai0, ai1, num, randomSeed);
    this.ai0 = ai0;
    this.ai1 = ai1;
  }

  /**
   * 実際に対戦を行う
   */
  public void run() {
    gi.init();
    GameSimulator simulator = new GameSimulator(gi.gameSeed);
    long elapsedTime0 = 0;
    long elapsedTime1 = 0;
    List<String> inputList0 = new ArrayList<>();
    List<String> inputList1 = new ArrayList<>();
    List<Long> thinkTimeList0 = new ArrayList<>();
    List<Long> thinkTimeList1 = new ArrayList<>();
    inputList0.add(ai0.getName());
    inputList1.add(ai1.getName());

    isEnd = false;
    int battleCount = 0;

    // These labels, which include the client kind, go only to standard output. The clients receive
    // the plain user names.
    String ai0Name = ai0.user.name + (ai0.isDocker() ? "(Docker)" : "(User)");
    String ai1Name = ai1.user.name + (ai1.isDocker() ? "(Docker)" : "(User)");

    System.out.println(ai0Name + " - " + ai1Name);
    infoSend(ai0.user.name + " - " + ai1.user.name);
    for (; ; ) {
      if (isEnd) {
        break;
      }
      boolean isFailAI0 = false;
      boolean isFailAI1 = false;
      long timeLimitms0 = (GameConst.TIME_LIMIT - elapsedTime0) / 1000000;
      long timeLimitms1 = (GameConst.TIME_LIMIT - elapsedTime1) / 1000000;
      simulator.setThinkTimeLeft(timeLimitms0, timeLimitms1);
      String input0 = simulator.toInputString(0, timeLimitms0, timeLimitms1);
      String input1 = simulator.toInputString(1, timeLimitms1, timeLimitms0);
      /**
       * AI思考を動かすためのスレッドクラス
       */
      class ThinkThread implements Runnable {
        public String output = null;
        private final String input;
        private final OnlineAI player;
        private long thinkTime;

        public ThinkThread(String input, OnlineAI player) {
          this.input = input;
          this.player = player;
        }

        @Override
        public void run() {
          long start = System.nanoTime();
          try {
            this.output = player.think(input);
          } catch (Exception e) {
            output = null;
          }
          // A client timeout, an exception or empty output is charged timeoutMilisecond converted
          // to ns plus 1 ms. A value of 20000 ms, for example, gives 20,001,000,000 ns.
          if (player.isTimeout() || output == null || output.isEmpty()) {
            thinkTime = OnlineUtil.timeoutMilisecond * 1000L * 1000 + 1000 * 1000;
          } else {
            thinkTime = System.nanoTime() - start;
          }
        }
      }
      ThinkThread th0 = new ThinkThread(input0, ai0);
      ThinkThread th1 = new ThinkThread(input1, ai1);
      try {
        Future<?> future0 = ExecutorUtil.start(th0);
        Future<?> future1 = ExecutorUtil.start(th1);
        future0.get();
        future1.get();
        elapsedTime0 += th0.thinkTime;
        elapsedTime1 += th1.thinkTime;
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (th0.output != null && th1.output != null) {
        simulator.step(th0.output, th1.output);
        inputList0.add(simulator.getCommand(0).normalizedCommandToString());
        inputList1.add(simulator.getCommand(1).normalizedCommandToString());
      } else {
        // These failure flags, which include the client's timeout state, are computed only when at
        // least one output is null.
        isFailAI0 = ai0.isTimeout() || th0.output == null || th0.output.isEmpty() ||
            th0.output.equals("\n") || th0.output.equals("\r") || th0.output.equals("\r\n");
        if (isFailAI0) {
          inputList0.add("0 0\r\n");
        } else {
          inputList0.add(th0.output);
        }
        isFailAI1 = ai1.isTimeout() || th1.output == null || th1.output.isEmpty() ||
            th1.output.equals("\n") || th1.output.equals("\r") || th1.output.equals("\r\n");
        if (isFailAI1) {
          inputList1.add("0 0\r\n");
        } else {
          inputList1.add(th1.output);
        }
      }

      thinkTimeList0.add(th0.thinkTime);
      thinkTimeList1.add(th1.thinkTime);
      boolean isTimeover0 = elapsedTime0 > GameConst.TIME_LIMIT;
      boolean isTimeover1 = elapsedTime1 > GameConst.TIME_LIMIT;
      if (simulator.end() || isFailAI0 || isFailAI1 || isTimeover0 || isTimeover1) {
        if (isFailAI0) {
          // Any failure is announced with the per-move time-limit message, whatever the actual
          // cause.
          infoSend("1Pが1手の時間制限(20秒)をオーバーしました");
        }
        if (isFailAI1) {
          infoSend("2Pが1手の時間制限(20秒)をオーバーしました");
        }
        if (isTimeover0) {
          infoSend("1Pが1試合の時間制限をオーバーしました");
        }
        if (isTimeover1) {
          infoSend("2Pが1試合の時間制限をオーバーしました");
        }

        simulator.setTimeoutStatus(isFailAI0, isFailAI1, isTimeover0, isTimeover1);

        int wp = simulator.getWinnerId();

        String next = "";
        if (simulator.isDrawInHealthCheck()) {
          next = "スコア判定により";
        }
        switch (wp) {
          case 0:
            gi.win0++;
            infoSend(next + "1Pの勝利です");
            break;
          case 1:
            gi.win1++;
            infoSend(next + "2Pの勝利です");
            break;
          default:
            infoSend("引き分けとなります");
        }

        int gameNum = gi.getAllBattle();
        isEnd |= ++battleCount >= gameNum; // 全試合完了
        if (gi.win0 >= (gameNum / 2 + 1) || gi.win1 >= (gameNum / 2 + 1)) {
          gi.setAllBattle(battleCount); // 全試合完了（真）
          isEnd = true;
        }
        if (!isEnd) {
          simulator.init(gi.gameSeed + battleCount, false);
          elapsedTime0 = 0;
          elapsedTime1 = 0;
          gi.initAI();
        }
        infoSend(ai0.user.name + " " + gi.win0 + " - " + gi.win1 + " " + ai1.user.name);
      }
    }
    // This check happens after the loop and before gi.close. On return, no result, log, rating or
    // replay is produced for the series.
    if (ai0.isTimeout() && ai0.isDocker() && !ai0.isServerPing()) {
      infoSend("1P側クライアントが異常終了しました。無効試合となります");
      return;
    }
    if (ai1.isTimeout() && ai1.isDocker() && !ai1.isServerPing()) {
      infoSend("2P側クライアントが異常終了しました。無効試合となります");
      return;
    }
    gi.close();

    GameResult result = new GameResult(gi,
        inputList0.toArray(new String[0]),
        inputList1.toArray(new String[0]),
        thinkTimeList0,
        thinkTimeList1,
        true);

    State winner = State.Draw;
    String winnerName = "draw";
    if (gi.win1 > gi.win0) {
      winner = State.win1;
      winnerName = ai1.user.name + "_win";
    } else if (gi.win0 > gi.win1) {
      winner = State.win0;
      winnerName = ai0.user.name + "_win";
    }

    infoSend(winnerName);

    // Each AI name gets _win or _lose, or nothing on a draw, followed by the score and the winner
    // label. If ai0 wins 2-1, this gives "A_win-B_lose-2-1_" plus ai0's user name and "_win".
    String fileName = ai0.getName()
        + (winner == State.Draw ? "" : winner == State.win0 ? "_win" : "_lose") + "-"
        + ai1.getName()
        + (winner == State.Draw ? "" : winner == State.win1 ? "_win" : "_lose") + "-" + gi.win0 + "-" + gi.win1 + "_"
        + winnerName;
    // The JSON is built once and the same text goes to both clients and to the replay upload.
    String json = result.getJSON();
    ai0.gameLogSend(fileName, json);
    ai0.gameEndSend();
    ai1.gameLogSend(fileName, json);
    ai1.gameEndSend();

    result.stagingOutputResult(fileName);
    result.deleteLog(OnlineUtil.STORE_LOGFILE);

    User u0 = new User(ai0.user.name);
    User u1 = new User(ai1.user.name);

    // Each expectation is 1 / (1 + 10^(diff / 400)). At equal ratings both are 0.5, so a draw
    // changes nothing and a win moves the ratings by +16 and -16 with RATING_CONST 32.
    if (u0.isOK && u1.isOK) {
      String historyWinner = "";
      u0.matchtime++;
      u1.matchtime++;
      if (winner == State.Draw) {
        u0.draw++;
        u1.draw++;
        double expect0 = 1 / (1 + Math.pow(10, (u1.rating - u0.rating) / 400.0));
        double expect1 = 1 / (1 + Math.pow(10, (u0.rating - u1.rating) / 400.0));
        u0.rating += Math.round(GameConst.RATING_CONST * (0.5 - expect0));
        u1.rating += Math.round(GameConst.RATING_CONST * (0.5 - expect1));
      } else {
        User win, lose;
        if (winner == State.win0) {
          win = u0;
          lose = u1;
        } else {
          win = u1;
          lose = u0;
        }
        win.win++;
        lose.lose++;
        historyWinner = win.name;
        // In this branch, expect0 is the winner's expected score and expect1 is the loser's.
        double expect0 = 1 / (1 + Math.pow(10, (lose.rating - win.rating) / 400.0));
        double expect1 = 1 / (1 + Math.pow(10, (win.rating - lose.rating) / 400.0));
        win.rating += Math.round(GameConst.RATING_CONST * (1 - expect0));
        lose.rating += Math.round(GameConst.RATING_CONST * (0 - expect1));
      }
      // The history row stores the new ratings before both users are saved. historyWinner stays
      // empty on a draw.
      History.insert(ai0.user.name, u0.rating, ai1.user.name, u1.rating, historyWinner, winnerName);
      u0.update();
      u1.update();
    }
    if (u0.isOK && u1.isOK) {
      ai0.prevVersus = ai1.user;
      ai1.prevVersus = ai0.user;
      Date now = new Date();
      String replayBucket = S3Util.bucketName + "-replay";
      // The replay key joins two date formats of the current time with the result file name and
      // ".json".
      String replayFileName = OnlineUtil.s3dateFormat.format(now) + OnlineUtil.dateFormat.format(new Date()) + "_" + fileName + ".json";
      S3Util.upload(replayBucket, replayFileName, json);
    }
  }

  /**
   * Every message goes to both clients, ai0 first.
   */
  private void infoSend(String text) {
    ai0.infoSend(text);
    ai1.infoSend(text);
  }

  enum State {
    win0, win1, Draw
  }
}
